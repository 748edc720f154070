/*
 * Only plain getters and setters; the list and map are stored and returned by reference, so
 * callers share them.
 */
package com.norrolix.common.excel;

import java.util.List;
import java.util.Map;

/**
 * An .xlsx workbook as OpenXMLExcelStreamReader sees it: the file, its sheets and its shared
 * strings by position.
 */
public class WorkBook {

	private String encoding;

	private String excelFile;

	private List<Sheet> sheets;

	/**
	 * Keyed by each string's position in the shared-strings part; a cell of type s stores that
	 * position as its value.
	 */
	private Map<Integer, String> sharedStringMap;

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getExcelFile() {
		return excelFile;
	}

	public void setExcelFile(String excelFile) {
		this.excelFile = excelFile;
	}

	public List<Sheet> getSheets() {
		return sheets;
	}

	public void setSheets(List<Sheet> sheets) {
		this.sheets = sheets;
	}

	public Map<Integer, String> getSharedStringMap() {
		return sharedStringMap;
	}

	public void setSharedStringMap(Map<Integer, String> sharedStringMap) {
		this.sharedStringMap = sharedStringMap;
	}
}
