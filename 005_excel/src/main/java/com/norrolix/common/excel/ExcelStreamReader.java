package com.norrolix.common.excel;

import com.norrolix.common.xml.XMLStreamReader;

import java.util.List;
import java.util.zip.ZipFile;

/**
 * 扩展Excel的读取操作，支持大数据量的流式读写
 */
public interface ExcelStreamReader extends ExcelReader {
	/**
	 * 获取xlsx文件指定索引行的值
	 * @param sheet 当前sheet
	 * @param sheetStreamReader sheet对应的xml流读取类
	 * @param sharedStrings 共享String对象，2007excel文件用来读取内容数据
	 * @return
	 */
	public String[] getRow(Object sheet, Object sheetStreamReader, Object sharedStrings) throws Exception;

	/**
	 * 
	 * @param sharedStrings
	 * @param sheetStreamReader
	 * @param line
	 * @return 总共声明四列，则数组长度固定为4，列中无值也需要去解析，如某行中解析ABC，D列无值，则需保证返回值为[A,B,C,D]
	 */
	public String[][] getRow(Object sharedStrings, Object sheetStreamReader, int line) throws Exception;
	
	/**
	 * 
	 * @param sharedStrings
	 * @param sheetStreamReader
	 * @param lineStart
	 * @param batchSize
	 * @return 总共声明四列，则数组长度固定为4，列中无值也需要去解析，如某行中解析ABC，D列无值，则需保证返回值为[A,B,C,D]
	 */
	public List<String[][]> getRows(Object sharedStrings, Object sheetStreamReader, int lineStart,int batchSize) throws Exception;
	
	/**
	 * 适合随机读操作
	 * @param sr
	 * @param result 行数据
	 * @param index 行下标
	 * @return
	 */
	public String getCellValue(Object sr,String[][] result,int index) throws Exception;
	
	/**
	 * 获取指定sheet的流式读取类
	 * @param zip excel压缩包读取对象
	 * @param sharedStrings 
	 * @param sheet
	 * @return
	 */
	public XMLStreamReader getSheetStreamReader(ZipFile zip,Object sharedStrings,Object sheet) throws Exception;
}
