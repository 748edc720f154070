package com.norrolix.common.excel;

/**
 * Hands out the package's readers and writers (the implementations are package-private), as
 * 021's WordHandlerFactory does for Word. Large .xlsx files are read with the public
 * OpenXMLExcelStreamReader.
 */
public class ExcelHandlerFactory {

	/**
	 * Type codes for the int overloads. The readers take only the first two; TYPE_JXL is a writer
	 * type only.
	 */
	public static final int TYPE_POI_2007 = 0;
	public static final int TYPE_POI_2003 = 1;
	public static final int TYPE_JXL = 2;

	/**
	 * A .xlsx suffix, in any case, picks the XSSF reader; every other name gets the HSSF (.xls)
	 * reader.
	 */
	public static final ExcelReader getExcelReader(String fileName) {
		return getExcelReader(fileName.toLowerCase().endsWith(".xlsx") ? TYPE_POI_2007 : TYPE_POI_2003);
	}

	/**
	 * TYPE_POI_2007 or TYPE_POI_2003; any other type gives null.
	 */
	public static final ExcelReader getExcelReader(int type) {
		if (type == TYPE_POI_2007) {
			return new POI2007ExcelReader();
		} else if (type == TYPE_POI_2003) {
			return new POIExcelReader();
		}
		// TYPE_JXL also ends here, as there is no JXL reader.
		return null;
	}

	/**
	 * A .xlsx suffix picks the streaming SXSSF writer; every other name gets the POI .xls writer.
	 */
	public static final ExcelWriter getExcelWriter(String fileName) {
		// A null name throws NullPointerException before any writer is made.
		return getExcelWriter(fileName.toLowerCase().endsWith(".xlsx") ? TYPE_POI_2007 : TYPE_POI_2003);
	}

	/**
	 * TYPE_POI_2007, TYPE_POI_2003 or TYPE_JXL (.xls); any other type gives null.
	 */
	public static final ExcelWriter getExcelWriter(int type) {
		if (type == TYPE_POI_2007) {
			return new POI2007ExcelWriter();
		} else if (type == TYPE_POI_2003) {
			return new POIExcelWriter();
		} else if (type == TYPE_JXL) {
			return new JxlExcelWriter();
		}
		return null;
	}
}
