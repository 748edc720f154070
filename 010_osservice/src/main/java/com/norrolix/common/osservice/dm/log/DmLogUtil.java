/*
 * Reads server log files incrementally and turns their lines into DmLog entries. getContents
 * returns only the lines added since the offset stored on the DmLogFile, and it advances that
 * offset. The caller then feeds each line to parseDmLog along with the previous result. Lines that
 * do not start a new entry are merged into that previous entry. The caller therefore threads the
 * last returned DmLog through successive calls.
 */
package com.norrolix.common.osservice.dm.log;

import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 日志处理工具类
 * 
 *
 */
public class DmLogUtil {
	
	public static List<String> getContents(DmLogFile logFile) throws Exception {
		RandomAccessFile file = null;
		ByteArrayOutputStream output = null;
		BufferedReader br = null;
		try {
			// 判定文件是否存在，如果文件不存在直接返回空即可
			File tmpFile = new File(logFile.getFilePath());
			// A missing file is not an error; the stored offset is left unchanged.
			if (!tmpFile.exists()) {
				return Collections.emptyList();
			}
			// 判定日志文件的编码
			if (StringUtil.isEmpty(logFile.getEncoding())) {
				// Encoding is detected once and cached on the DmLogFile, so later reads reuse it.
				logFile.setEncoding(FileUtil.getFileEncode(tmpFile));
			}
			// 打开文件并定位到上次读取的位置
			file = new RandomAccessFile(tmpFile, "r");
			if (file.length() < logFile.getOffset()) {
				logFile.setOffset(0L);
			}
			file.seek(logFile.getOffset());
			// When the file has shrunk below the saved offset, the offset is reset and the file
			// is read again from the start.
			long totalSize = file.length() - logFile.getOffset();
			if (totalSize <= 0) {
				return Collections.emptyList();
			}
			// The buffer below is sized with an int, so a tail longer than Integer.MAX_VALUE bytes
			// cannot be buffered.
			if (totalSize > Integer.MAX_VALUE) {
				throw new Exception("File too large!");
			}
			output = new ByteArrayOutputStream((int) totalSize);
			byte[] buffer = new byte[1024];
			int n = 0;
			// Reads to the current end of file rather than stopping at totalSize, so bytes
			// appended during the loop are included.
			while ((n = file.read(buffer)) != -1) {
				output.write(buffer, 0, n);
			}
			// The offset becomes the byte position reached, so the next call starts there; a line
			// still being written is returned as it stands, and its remainder comes back as a
			// separate line next time.
			logFile.setOffset(file.getFilePointer());
			// 将读取的数据按照编码方式解析为数据，进而按照行来进行拆分
			String line = output.toString(logFile.getEncoding());
			br = new BufferedReader(new StringReader(line));
			List<String> lines = new ArrayList<String>();
			while ((line = br.readLine()) != null) {
				lines.add(line);
			}
			return lines;
		} finally {
			MiscUtil.close(br);
			MiscUtil.close(output);
			MiscUtil.close(file);
		}
	}
	
	/**
	 * 解析达梦日志
	 * @param type
	 * @param line
	 * @param lastDmLog
	 * @return
	 */
	public static DmLog parseDmLog(String type, String line, DmLog lastDmLog) {
		// CSSM and MONITOR logs use the monitor layout, where the date sits in the second and
		// third fields; every other type uses the server layout.
		if (Typeable.TYPE_CSSM.equals(type) || Typeable.TYPE_MONITOR.equals(type)) {
			return parseMonitorLog(line, lastDmLog);
		} else {
			return parseDmLog(line, lastDmLog);
		}
	}
	
	/**
	 * 解析达梦日志
	 * @param line
	 * @param lastDmLog 前一个日志，如果当前日志解析失败会将其内容追加到上一条日志中
	 * @return
	 */
	private static DmLog parseDmLog(String line, DmLog lastDmLog) {
		DmLog dmLog = new DmLog();
		dmLog.setRawContent(line);
		// 拆分日志行，判定第3列是否为日志级别，至少应该有3列
		String [] lineArr = line.split("\\s+");
		// Splitting on whitespace: a continuation line such as "at x" yields two fields and is
		// merged. A line with leading whitespace yields an empty first field, which counts towards
		// the three.
		if (lineArr.length < 3) {
			// 行数据不足3个字段，可能该日志为多行日志的后面一部分信息，判定是否有上一次的日志，有则将其拼接到上一次的日志中
			if (lastDmLog != null) {
				lastDmLog.setRawContent(lastDmLog.getRawContent() + SystemUtil.LINE_SEPARATOR + line);
				// Returns the previous object itself, so the caller can tell a merge from a new
				// entry by identity.
				return lastDmLog;
			}
			// 其他情况返回当前日志
			return dmLog;
		}
		// 第一列为日期，第二列为时间，第三列应该为日志级别；日期时间解析失败时可能是多行日志的部分日志，追加到上一条日志中
		Date date = DateUtil.parse(lineArr[0] + " " + lineArr[1], "yyyy-MM-dd HH:mm:ss.SSS");
		// With no previous entry, an unparseable line becomes its own entry with ts 0, and its
		// third field is still used for the level.
		if (date == null && lastDmLog != null) {
			lastDmLog.setRawContent(lastDmLog.getRawContent() + SystemUtil.LINE_SEPARATOR + line);
			return lastDmLog;
		}
		if (date != null) {
			dmLog.setTs(date.getTime());
		}
		dmLog.setLogLevel(parseDmLogLevel(lineArr[2]));
		return dmLog;
	}
	
	/**
	 * 解析监视器日志
	 * @param line
	 * @param lastDmLog 前一个日志，如果当前日志解析失败会将其内容追加到上一条日志中
	 * @return
	 */
	private static DmLog parseMonitorLog(String line, DmLog lastDmLog) {
		DmLog dmLog = new DmLog();
		dmLog.setRawContent(line);
		// 拆分日志行，第2、3列为日期时间，至少应该有3列
		String [] lineArr = line.split("\\s+");
		if (lineArr.length < 3) {
			// 行数据不足3个字段，可能该日志为多行日志的后面一部分信息，判定是否有上一次的日志，有则将其拼接到上一次的日志中
			if (lastDmLog != null) {
				lastDmLog.setRawContent(lastDmLog.getRawContent() + SystemUtil.LINE_SEPARATOR + line);
				return lastDmLog;
			}
			// 其他情况返回当前日志
			return dmLog;
		}
		// The first field is skipped; for example "X [yyyy-MM-dd HH:mm:ss:SSS] ..." joins fields 1
		// and 2 into the bracketed form.
		String dateText = lineArr[1] + " " + lineArr[2];
		Date date = null;
		// The format is chosen by shape: a leading bracket gives a colon-separated millisecond
		// form, a trailing colon gives a form without milliseconds, and anything else gives the
		// dotted millisecond form.
		if (dateText.startsWith("[")) {
			date = DateUtil.parse(dateText, "[yyyy-MM-dd HH:mm:ss:SSS]");
		} else if (dateText.endsWith(":")) {
			date = DateUtil.parse(dateText, "yyyy-MM-dd HH:mm:ss:");
		} else {
			date = DateUtil.parse(dateText, "yyyy-MM-dd HH:mm:ss.SSS");
		}
		if (date == null && lastDmLog != null) {
			lastDmLog.setRawContent(lastDmLog.getRawContent() + SystemUtil.LINE_SEPARATOR + line);
			return lastDmLog;
		}
		if (date != null) {
			dmLog.setTs(date.getTime());
		}
		// Monitor entries never set a level, so they keep the default 0, which is LOG_LEVEL_INFO.
		return dmLog;
	}
	
	/**
	 * 解析日志级别
	 * @param logLevelText
	 * @return
	 */
	private static byte parseDmLogLevel(String logLevelText) {
		// Substring checks in the fixed order INFO, WARNING, ERROR, FATAL; the first hit wins, so
		// "[ERROR]" gives 2 and unrecognised text gives INFO.
		if (logLevelText.contains(DmLog.LOG_LEVEL_INFO_TEXT)) {
			return DmLog.LOG_LEVEL_INFO;
		}
		if (logLevelText.contains(DmLog.LOG_LEVEL_WARNING_TEXT)) {
			return DmLog.LOG_LEVEL_WARNING;
		}
		if (logLevelText.contains(DmLog.LOG_LEVEL_ERROR_TEXT)) {
			return DmLog.LOG_LEVEL_ERROR;
		}
		if (logLevelText.contains(DmLog.LOG_LEVEL_FATAL_TEXT)) {
			return DmLog.LOG_LEVEL_FATAL;
		}
		return DmLog.LOG_LEVEL_INFO;
	}
	
	/**
	 * dbType is not consulted. Start returns the single readiness marker, and stop returns the two
	 * shutdown markers that a log scan can look for.
	 */
	public static String[] getFinishText(final String dbType, final boolean start) {
		if (start) {
			return new String[] { "[for dem]SYSTEM IS READY." };
		} else {
			return new String[] { "[for dem]SYSTEM SHUTDOWN SUCCESS." ,
					"[for dem]SYSTEM SHUTDOWN ABORT."};
		}
	}
	
	public static void main(String[] args) throws Exception {
	}

}
