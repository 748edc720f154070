/*
 * Writes Excel 2007 (.xlsx) workbooks through POI's streaming SXSSF model, which keeps only a
 * window of recent rows in memory and flushes older rows to temporary files.
 * createWorkbook(String) records the target path in a static map keyed by the workbook. write
 * looks the path up and writes there, and close disposes the temporary data and drops the map
 * entry, so write has to come before close. The cell setters create missing rows and cells on
 * demand. The typed setter creates its data format and number styles once per writer instance and
 * reuses them on later calls.
 */
package com.norrolix.common.excel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * excel2007的生产实现
 *
 */
class POI2007ExcelWriter implements ExcelWriter {
	
	/**
	 * Static map from each workbook to the path given to createWorkbook(String), shared by all
	 * writer instances; only close removes an entry.
	 */
	private static Map<SXSSFWorkbook,String> workbookMap = new HashMap<SXSSFWorkbook,String>();
	
	
	/**
	 * Assigned on the first call of the typed setCellValueWithWorkbook from that call's workbook
	 * and kept afterwards; the style fields below are filled the same way, each on the first cell
	 * of its type group.
	 */
	protected DataFormat format = null;
	protected CellStyle generalStyle = null;
	protected CellStyle intStyle = null;
	protected CellStyle timeStyle = null;
	protected CellStyle dateStyle = null;
	protected CellStyle timestampStyle = null;
	
	
	/**
	 * The path is only stored here and is first opened in write, so a bad path fails at write
	 * time, not here.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public Object createWorkbook(String file) throws ExcelException {
		SXSSFWorkbook sxssfWorkbook = new SXSSFWorkbook();
		workbookMap.put(sxssfWorkbook, file);
		return sxssfWorkbook;
	}

	@Override
	public Object createWorkbook(OutputStream os) throws ExcelException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Accepts both the in-memory XSSF and the streaming SXSSF workbook and moves the new sheet to
	 * position page. If the try block throws, the catch block runs the same steps once more, and
	 * an exception from that second attempt propagates to the caller.
	 */
	@Override
	public Object createSheet(Object workbook, String sheetname, int page) {
		try{
			if(workbook instanceof XSSFWorkbook){
				XSSFWorkbook xssfWorkbook = (XSSFWorkbook)workbook;
				XSSFSheet sheet = xssfWorkbook.createSheet(sheetname);
				xssfWorkbook.setSheetOrder(sheetname, page);
				return sheet;
			}
			SXSSFWorkbook sxssfWorkbook = (SXSSFWorkbook) workbook;
			SXSSFSheet sheet = sxssfWorkbook.createSheet(sheetname);
			sxssfWorkbook.setSheetOrder(sheetname, page);
			return sheet;
		}catch(Exception e){
			if(workbook instanceof XSSFWorkbook){
				XSSFWorkbook xssfWorkbook = (XSSFWorkbook)workbook;
				XSSFSheet sheet = xssfWorkbook.createSheet(sheetname);
				xssfWorkbook.setSheetOrder(sheetname, page);
				return sheet;
			}
			SXSSFWorkbook sxssfWorkbook = (SXSSFWorkbook) workbook;
			SXSSFSheet sheet = sxssfWorkbook.createSheet(sheetname);
			sxssfWorkbook.setSheetOrder(sheetname, page);
			return sheet;
		}
	}

	@Override
	public Object findSheetByName(Object workbook, String sheetname) {
		SXSSFWorkbook sxssfWorkbook = (SXSSFWorkbook) workbook;
		return sxssfWorkbook.getSheet(sheetname);
	}

	@Override
	public Object findSheetByPage(Object workbook, int page) {
		SXSSFWorkbook sxssfWorkbook = (SXSSFWorkbook) workbook;
		return sxssfWorkbook.getSheetAt(page);
	}
	
	/**
	 * 获取Excel表格个数
	 * @param workbook
	 * @return
	 */
	@Override
	public int getSheetCount(Object workbook) {
		SXSSFWorkbook sxssfWorkbook = (SXSSFWorkbook) workbook;
		return sxssfWorkbook.getNumberOfSheets();
	}
	
	
	/**
	 * The file name comes from workbookMap, so only workbooks made by createWorkbook(String) have
	 * a target. The stream is closed by try-with-resources, and an IOException is rethrown as
	 * ExcelException.
	 */
	@Override
	public void write(Object workbook) throws ExcelException {
		SXSSFWorkbook sxssfWorkbook = (SXSSFWorkbook) workbook;
		String fileName = workbookMap.get(sxssfWorkbook);
		try(FileOutputStream fos = new FileOutputStream(fileName)){
			sxssfWorkbook.write(fos);
		}catch(IOException e){
			throw new ExcelException(e);
		}
	}

	/**
	 * dispose removes the streaming temporary files; after this the map no longer knows the
	 * workbook's path, so write cannot be used for it again.
	 */
	@Override
	public void close(Object workbook) throws ExcelException {
		((SXSSFWorkbook) workbook).dispose();
		workbookMap.remove((SXSSFWorkbook)workbook);
	}
	
	
	/********************************Excel表格级别********************************/
	
	/**
	 * 设置Excel表格的名称
	 * @param sheet
	 * @param name
	 */
	@Override
	public void setName(Object sheet, String name) {
		// The sheet's index is looked up through its own workbook, so callers need only the sheet
		// object to rename it.
		org.apache.poi.ss.usermodel.Sheet mySheet = (org.apache.poi.ss.usermodel.Sheet) sheet;
		mySheet.getWorkbook().setSheetName(mySheet.getWorkbook().getSheetIndex(mySheet), name);
	}
	
	@Override
	public void insertColumn(Object sheet, int column) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeColumn(Object sheet, int column) {
		throw new UnsupportedOperationException();
	}

	/**
	 * 插入一行
	 * @param sheet
	 * @param row
	 */
	@Override
	public void insertRow(Object sheet, int row) {
		// Creates a row at that index; existing rows below are not shifted down.
		org.apache.poi.ss.usermodel.Sheet mySheet = (org.apache.poi.ss.usermodel.Sheet)sheet;
		mySheet.createRow(row);
	}

	/**
	 * 移除一行
	 * @param sheet
	 * @param row
	 */
	@Override
	public void removeRow(Object sheet, int row) {
		// A row that does not exist is ignored, so removing an empty index is a no-op.
		org.apache.poi.ss.usermodel.Sheet mySheet = (org.apache.poi.ss.usermodel.Sheet) sheet;
		Row myRow = mySheet.getRow(row);
		if(myRow != null) {
			mySheet.removeRow(myRow);
		}
	}

	/**
	 * 设置单元格的值
	 * @param sheet
	 * @param row
	 * @param column
	 * @param value
	 * @param format
	 * @throws ExcelException 
	 */
	@Override
	public void setCellValue(Object sheet, int row, int column, String value, Object format)
			throws ExcelException {
		setCellValue(sheet, row, column, value, format, null);
	}
	
	@Override
	public void setCellValue(Object sheet, int row, int column, String value, Object format, Object cellType)
		throws ExcelException {
		// format must be a CellStyle, such as one from getCellFormat; with null the cell keeps its
		// current style.
		org.apache.poi.ss.usermodel.Sheet mySheet = (org.apache.poi.ss.usermodel.Sheet)sheet;
		Row myRow = mySheet.getRow(row);
		if (myRow == null) {
			myRow = mySheet.createRow(row);
		}
		Cell myCell = myRow.getCell(column);
		if (myCell == null) {
			myCell = myRow.createCell(column);
		}
		if(format != null) {
			CellStyle style = (CellStyle) format;
			myCell.setCellStyle(style);
		}
		// The check is by identity with CellType.NUMERIC: "12.5" is stored as the number 12.5, and
		// a non-numeric string throws NumberFormatException from parseDouble. Any other cellType,
		// including null, stores the text.
		if(cellType == CellType.NUMERIC) {
			myCell.setCellValue(Double.parseDouble(value));
		} else {
			myCell.setCellValue(value);
		}
	}

	/**
	 * 获取Cell的格式
	 * @param workbook
	 * @param fontName
	 * @param size
	 * @param boldStyle
	 * @param fontColor
	 * @return
	 */
	@Override
	public Object getCellFormat(Object workbook, String fontName, int size, boolean boldStyle, int fontColor)
			throws ExcelException {
		// Each call adds a new style and font to the workbook, so callers should reuse the
		// returned style rather than create one per cell. A blank fontName or a size of -1 keeps
		// the default font settings.
		SXSSFWorkbook sxssfWorkbook = (SXSSFWorkbook) workbook;
		CellStyle cellStyle = sxssfWorkbook.createCellStyle();
		Font myFont = sxssfWorkbook.createFont();
		if((fontName != null) && (fontName.trim().length() > 0)) {
			myFont.setFontName(fontName);
		}
		if(size != -1) {
			myFont.setFontHeightInPoints((short)size);
		}
		if(boldStyle) {
			myFont.setBold(boldStyle);
		}
		//设置字体颜色
        switch(fontColor) {
        	case 1:
        		myFont.setColor(IndexedColors.RED.getIndex());
        		break;
        	case 2:
        		myFont.setColor(IndexedColors.BLACK.getIndex());
        		break;
        	case 3:
        		myFont.setColor(IndexedColors.BLUE.getIndex());
        		break;
        	case 4:
        		myFont.setColor(IndexedColors.ORANGE.getIndex());
        		break;
        	case 5:
        		myFont.setColor(IndexedColors.GREEN.getIndex());
        		break;
        	case 6:
        		myFont.setColor(IndexedColors.WHITE.getIndex());
        		break;
        	case 7:
        		myFont.setColor(IndexedColors.YELLOW.getIndex());
        		break;
        }
        cellStyle.setFont(myFont);
        return cellStyle;
	}

	@Override
	public void setCellAlignment(Object format, int align) throws ExcelException {
		// Codes: 0 center, 1 fill, 2 left, 3 right, 4 general, 5 justify; other values change
		// nothing. The style is changed in place, so every cell sharing it is affected.
		CellStyle cellStyle = (CellStyle) format;
		if(align == 0) { // 居中
		     cellStyle.setAlignment(HorizontalAlignment.CENTER);
		}else if (align == 2){
			cellStyle.setAlignment(HorizontalAlignment.LEFT);
		}else if (align == 3){
			cellStyle.setAlignment(HorizontalAlignment.RIGHT);
		}else if (align == 1){
			cellStyle.setAlignment(HorizontalAlignment.FILL);
		}else if (align == 5){
			cellStyle.setAlignment(HorizontalAlignment.JUSTIFY);
		}else if (align == 4){
			cellStyle.setAlignment(HorizontalAlignment.GENERAL);
		}
	}

	/**
	 * CellRangeAddress takes (firstRow, lastRow, firstCol, lastCol), so the parameters are
	 * reordered here; both corners are inclusive.
	 */
	@Override
	public void mergeCells(Object sheet, int row0, int column0, int row1, int column1)
			throws ExcelException {
		((org.apache.poi.ss.usermodel.Sheet)sheet).addMergedRegion(new CellRangeAddress(row0, row1, column0, column1));
	}

	@Override
	public void setCellValueWithWorkbook(Object sheet, int row, int column, String value, Object format,
			Object workbook) throws ExcelException {
		// The sheet must be an SXSSFSheet and the workbook the one that owns it.
		SXSSFWorkbook myWorkbook = (SXSSFWorkbook) workbook;
        SXSSFSheet mySheet=(SXSSFSheet) sheet;
        //2007版的excel一个sheet里面只有1百多万行   不够解决方案是先分表
        if ( row>=1048575) {
        	if(row%1048575 == 0 && column == 0){
        		mySheet = (SXSSFSheet) this.findSheetByName(myWorkbook, mySheet.getSheetName()+"("+(row/1048575+1)+")");
        	}else{
        		mySheet = (SXSSFSheet)this.findSheetByName(myWorkbook, mySheet.getSheetName()+"("+(row/1048575+1)+")");
        	}
			row = row % 1048575;
		}
        SXSSFRow row1 = mySheet.getRow(row);
        if (row1 == null) {
            row1 = mySheet.createRow(row);
        }
        Cell myCell = row1.getCell(column);
        if (myCell == null) {
        	myCell = row1.createCell(column);
        }
        if(format != null) {
        	CellStyle style = (CellStyle) format;
        	myCell.setCellStyle(style);
        }
        // This overload always stores the value as text.
        myCell.setCellValue(value);
	}
	
	/**
	 * colTypeInfo 字段类型信息，对应于 JDBC类型
	 * @param sheet
	 * @param row
	 * @param column
	 * @param value
	 * @param colTypeInfo
	 * @param workbook
	 * @throws ExcelException
	 */
	@Override
	public void setCellValueWithWorkbook(Object sheet, int row, int column, Object value, int colTypeInfo,
			Object workbook) throws ExcelException {
		// Same row redirection as the text overload; only the value handling below differs.
		SXSSFWorkbook myWorkbook = (SXSSFWorkbook) workbook;
        SXSSFSheet mySheet=(SXSSFSheet) sheet;
        //2007版的excel一个sheet里面只有1百多万行 超过分页处理
        if ( row>=1048575) {
        	if(row%1048575 == 0 && column == 0){
        		mySheet = (SXSSFSheet) this.findSheetByName(myWorkbook, mySheet.getSheetName()+"("+(row/1048575+1)+")");
        	}else{
        		mySheet = (SXSSFSheet)this.findSheetByName(myWorkbook, mySheet.getSheetName()+"("+(row/1048575+1)+")");
        	}
			row = row % 1048575;
		}
        SXSSFRow row1 = mySheet.getRow(row);
        if (row1 == null) {
            row1 = mySheet.createRow(row);
        }
        Cell myCell = row1.getCell(column);
        if (myCell == null) {
        	myCell = row1.createCell(column);
        }
        if(format == null) {
        	format = myWorkbook.createDataFormat();
        }
        switch(colTypeInfo) {
        case Types.BIT:
        case Types.TINYINT:
        case Types.BIGINT:
        case Types.INTEGER:
        case Types.SMALLINT:
                // Integer JDBC types get the "0_ " format. A String is parsed and a Number is
                // converted. Values within ±999999999999999 (15 digits) are stored as numbers with
                // intStyle. Anything else, such as the 16-digit "1234567890123456" or unparseable
                // text, is stored as unstyled text. A null value reaches value.toString() and
                // throws NullPointerException.
                if(intStyle == null) {
                    intStyle = myWorkbook.createCellStyle();
                    intStyle.setDataFormat(format.getFormat("0_ "));
                }
                boolean writeAsNum = false;
                Double val = null;
                if(value instanceof String){
                    try {
                    	val = Double.parseDouble(((String)value).toString());
                    }catch(Exception ex){
                    }
                }else if(value instanceof Number){
                	val = ((Number)value).doubleValue();
                }
    	        //不超过15位整数时按数值写入，否则按字符串写入
    	        if(val!=null&&val>=-999999999999999.0&&val<=999999999999999.0){
    	        	writeAsNum = true;
    	        	myCell.setCellValue(val);
    	        }else{
    	        	myCell.setCellValue(value.toString());
    	        }
                if(writeAsNum) {
                    myCell.setCellStyle(intStyle);
                }
                break;
        // Parsed from the value's text; if parsing fails, the text itself is stored, still
        // carrying the General style.
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.REAL:
                if(generalStyle == null) {
                    generalStyle = myWorkbook.createCellStyle();
                    generalStyle.setDataFormat(format.getFormat("General"));
                }
                myCell.setCellStyle(generalStyle);
                try{
                	myCell.setCellValue(Double.parseDouble(value.toString()));	
                }catch(Exception ex){
                	myCell.setCellValue(value.toString());
                }
                break;
        case Types.FLOAT:
        case Types.DOUBLE:
                if(generalStyle == null) {
                    generalStyle = myWorkbook.createCellStyle();
                    generalStyle.setDataFormat(format.getFormat("General"));
                }
                myCell.setCellStyle(generalStyle);
                // The value is cast to Double, so a Float or String passed with FLOAT or DOUBLE
                // throws ClassCastException.
                myCell.setCellValue(((Double) value).doubleValue());
                break;
        // DATE, TIME and TIMESTAMP values are stored as their toString text, with the matching
        // format style attached to the cell.
        case Types.DATE:
                if(dateStyle == null) {
                    dateStyle = myWorkbook.createCellStyle();
                    dateStyle.setDataFormat(format.getFormat("yyyy-M-d"));
                }
                myCell.setCellStyle(dateStyle);
                myCell.setCellValue(value.toString());
                break;
        case Types.TIME :
                if(timeStyle == null) {
                    timeStyle = myWorkbook.createCellStyle();
                    timeStyle.setDataFormat(format.getFormat("HH:mm:ss.000"));
                }
                myCell.setCellStyle(timeStyle);
                myCell.setCellValue(value.toString());
                break;
        case Types.TIMESTAMP :
                if(timestampStyle == null) {
                    timestampStyle = myWorkbook.createCellStyle();
                    timestampStyle.setDataFormat(format.getFormat("yyyy-M-d HH:mm:ss.000"));
                }
                myCell.setCellStyle(timestampStyle);
                myCell.setCellValue(value.toString());
                break;
            // Any other JDBC type is stored as plain text.
            default:
                myCell.setCellValue(value.toString());
                break;
        }
    }

	/**
	 * 添加一行数据，当前为空实现
	 * @param workbook
	 * @param sheet
	 * @param row
	 */
	@Override
	public void addRow(Object workbook, Object sheet, Object[] row) {
	}

	/**
	 * 设置(行)栏位的列宽   width<=0时忽略该参数的设置  column<0时忽略该参数的设置
	 */
	@Override
	public void setColumnWidth(Object sheet, int column, int width){
		// Width is in POI units of 1/256 of a character width, so 256*20 gives about 20
		// characters.
		if(width > 0 && column >=0){
			SXSSFSheet mySheet=(SXSSFSheet) sheet;
			mySheet.setColumnWidth(column,width);
		}
	}
}
