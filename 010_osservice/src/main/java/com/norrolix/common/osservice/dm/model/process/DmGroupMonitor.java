/*
 * Holds the ini path of a group monitor service, with the names that path is stored under in the
 * registry and in a service script.
 */
package com.norrolix.common.osservice.dm.model.process;

/**
 * dm数据守护组监视器服务配置类
 * 
 */
public class DmGroupMonitor extends BaseDmProcess {

	private static final long serialVersionUID = 1L;

	/**
	 * ini 路径在注册表中的值名
	 */
	public static final String REG_PATH = "path";

	/**
	 * ini 路径在服务脚本中的变量名
	 */
	public static final String SH_PATH = "INI_PATH";

	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
