/*
 * Adds the Windows-only values to the common service parameters: the path that the service runs
 * and the names of the services it depends on. The list is stored as given and starts as null.
 */
package com.norrolix.common.osservice.os.model;

import java.util.List;

/**
 * os 服务-windows 服务参数，继承基类
 */
public class WindowsOsServiceParams extends OsServiceParams {

	private static final long serialVersionUID = 1L;

	/**
	 * sc create 的 binPath（注册表 ImagePath）
	 */
	private String binPath;

	/**
	 * 依赖服务列表
	 */
	private List<String> depServiceList;

	public String getBinPath() {
		return binPath;
	}

	public void setBinPath(String binPath) {
		this.binPath = binPath;
	}

	public List<String> getDepServiceList() {
		return depServiceList;
	}

	public void setDepServiceList(List<String> depServiceList) {
		this.depServiceList = depServiceList;
	}
}
