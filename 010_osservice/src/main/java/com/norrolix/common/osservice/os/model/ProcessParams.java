/*
 * Builds a process command line from an executable location and an ordered list of ProcessParam
 * entries. setExeFilePath must be called first to set the directory and base name, and optionally
 * the extension pair. getProcessCmdLineStr then quotes the full executable path and appends each
 * entry according to its type, and removeProcessParam drops the first entry with a given key. The
 * list is handed out directly, so callers add entries through getParamList.
 */
package com.norrolix.common.osservice.os.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * os 进程参数实体
 * 
 */
public class ProcessParams implements Serializable {

	private static final long serialVersionUID = 8531304154960848731L;

	/**
	 * 参数列表
	 */
	private List<ProcessParam> paramList;

	/**
	 * 程序文件所在目录(不包含文件名)
	 */
	private String binDirPath;

	/**
	 * 文件名字符串（不包含后缀名）
	 */
	private String fileNameWithoutExtension;

	/**
	 * [0]为exe文件后缀名，[1]默认为空
	 */
	private String[] fileExtensions = new String[] { "exe", "" };

	/**
	 * 构造函数
	 */
	public ProcessParams() {
		// Starts empty rather than null so getParamList().add works right after construction.
		paramList = new ArrayList<ProcessParam>();
	}

	/**
	 * 获取参数列表
	 * @return 参数列表
	 */
	public List<ProcessParam> getParamList() {
		return paramList;
	}

	/**
	 * 设置参数列表
	 * @param paramList 参数列表
	 */
	public void setParamList(List<ProcessParam> paramList) {
		this.paramList = paramList;
	}

	/**
	 * 设置文件路径，必须实现
	 * @param binDirPath 文件所在目录(不包含文件名)
	 * @param fileNameWithoutExtension 文件名(不包含后缀名)
	 */
	public void setExeFilePath(String binDirPath, String fileNameWithoutExtension) {
		this.binDirPath = binDirPath;
		this.fileNameWithoutExtension = fileNameWithoutExtension;
	}

	/**
	 * 设置文件路径，必须实现
	 * @param binDirPath 文件所在目录(不包含文件名)
	 * @param fileNameWithoutExtension 文件名(不包含后缀名)
	 * @param fileExtensions 文件后缀(exe和非exe都使用)
	 */
	public void setExeFilePath(String binDirPath, String fileNameWithoutExtension,
			String[] fileExtensions) {
		this.binDirPath = binDirPath;
		this.fileNameWithoutExtension = fileNameWithoutExtension;
		// Stored as given; getProcessCmdLineStr reads index 0 on Windows and index 1 otherwise, so
		// the array needs at least two elements.
		this.fileExtensions = fileExtensions;
	}

	/**
	 * 获取文件所在目录(不包含文件名)
	 * @return 文件所在目录(不包含文件名)
	 */
	public String getBinDirPath() {
		return binDirPath;
	}

	/**
	 * 获取文件名(不包含后缀名)
	 * @return 文件名(不包含后缀名)
	 */
	public String getFileNameWithoutExtension() {
		return fileNameWithoutExtension;
	}

	/**
	 * 获取文件后缀，[0]为exe文件后缀名，[1]默认为空
	 * @return 文件后缀,默认为exe和空
	 */
	public String[] getFileExtensions() {
		return fileExtensions;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		return sb.toString();
	}

	/**
	 * 获取完整的进程命令行，格式为cmdline= 最前面的所有的字符串，包含文件路径，首字符为"，末尾字符为"或\，依配置
	 * @param isWin 是否为windows
	 * @return 命令行
	 */
	public String getProcessCmdLineStr(boolean isWin) {
		StringBuilder sb = new StringBuilder();
		String fileExtension = getFileExtensions()[isWin ? 0 : 1];
		String fileSeparator = isWin ? "\\" : "/";
		String binPath = this.getBinDirPath();

		// A null binDirPath fails here with NullPointerException, so setExeFilePath must come
		// first; the separator is appended only when missing.
		if (!binPath.endsWith(fileSeparator)) {
			binPath += fileSeparator;
		}

		// Example: "/opt/app", "agent" and isWin false pick the empty extension, giving
		// "/opt/app/agent"; on Windows "C:\app" gives "C:\app\agent.exe".
		String exeFilePath = binPath + getFileNameWithoutExtension()
				+ ((fileExtension == null || fileExtension.length() == 0) ? "" : "." + fileExtension);

		/**
		 * 进程开头总是 "路径"
		 */
		sb.append("\"").append(exeFilePath).append("\"");
		/**
		 * 循环参数，遵循paramList的顺序
		 */
		for (int i = 0; i < this.getParamList().size(); i++) {
			ProcessParam processParam = this.getParamList().get(i);
			String key = processParam.getKey();
			// Null becomes empty and values are trimmed, so a value of only spaces counts as empty
			// below.
			String value = processParam.getValue() == null ? "" : processParam.getValue().trim();

			/**
			 * 至少需要key字段
			 */
			if (key == null || key.length() == 0) {
				throw new RuntimeException("The process params's key is not empty!");
			}

			// 开始依据类型追加
			if (processParam.getType() == 1) {
				// key=value
				if (value.length() == 0) {
					// Type 1 rejects an empty value, whereas type 3 omits the whole entry instead.
					throw new RuntimeException("The process params's value is not empty!");
				}
				sb.append(" ").append(key).append("=");
				// With isPath set, key "-c" and value " conf " append -c="conf".
				if (processParam.isPath()) {
					sb.append("\"");
				}
				sb.append(value);
				if (processParam.isPath()) {
					sb.append("\"");
				}
			}else if (processParam.getType() == 3) {
				//key[=value]
				if (value.length() != 0) {
					sb.append(" ").append(key).append("=");
					if (processParam.isPath()) {
						sb.append("\"");
					}
					sb.append(value);
					if (processParam.isPath()) {
						sb.append("\"");
					}
				}
			} else if (processParam.getType() == 2) {
				// key
				sb.append(" ").append(key);
			} else if (processParam.getType() == 5) {
				//value
				sb.append(" ").append(value);
			} else if (processParam.getType() == 4) {
				//[key]
				// 忽略
			} else {
				// Any other type aborts the whole build, and no partial string is returned.
				throw new RuntimeException("The process params's type is error!");
			}
		}
		String str = sb.toString();
		// Trimming drops a trailing space left when the last entry is type 5 with an empty value.
		return str == null ? "" : str.trim();
	}

	/**
	 * 删除指定key ,存在多个相同key只删除第一个
	 * @param key 主键
	 */
	public void removeProcessParam(String key) {
		// 执行删除
		if (paramList == null || paramList.size() == 0) {
			return;
		}
		List<ProcessParam> newParamList = new ArrayList<ProcessParam>();
		newParamList.addAll(paramList);
		for (int i = 0; i < newParamList.size(); i++) {
			ProcessParam item = newParamList.get(i);
			if (item.getKey() != null && item.getKey().equals(key)) {
				// Removing by index from the original list is sound because the copy keeps the
				// same order and the loop stops after the first match. For example, keys [a, b, a]
				// with "a" become [b, a]. A null key argument never matches.
				paramList.remove(i);
				break;
			}
		}
	}
}
