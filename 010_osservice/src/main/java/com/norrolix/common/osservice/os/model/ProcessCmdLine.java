/*
 * Holds a process command line: the raw text, the program file name, its directory and the parsed
 * parameters by name.
 */
package com.norrolix.common.osservice.os.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * os 进程命令行：程序名、所在目录及参数表；空实例表示未找到
 */
public class ProcessCmdLine implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cmdLine;

	private String exeFileName;

	private String binDirPath;

	/**
	 * Starts as an empty map rather than null, so callers can read or fill it on an instance that
	 * found nothing; the getter returns this same map.
	 */
	private Map<String, String> paramMap = new HashMap<String, String>();

	public String getCmdLine() {
		return cmdLine;
	}

	public void setCmdLine(String cmdLine) {
		this.cmdLine = cmdLine;
	}

	public String getExeFileName() {
		return exeFileName;
	}

	public void setExeFileName(String exeFileName) {
		this.exeFileName = exeFileName;
	}

	public String getBinDirPath() {
		return binDirPath;
	}

	public void setBinDirPath(String binDirPath) {
		this.binDirPath = binDirPath;
	}

	public Map<String, String> getParamMap() {
		return paramMap;
	}

	public void setParamMap(Map<String, String> paramMap) {
		this.paramMap = paramMap;
	}
}
