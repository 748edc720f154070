/*
 * Configuration for the monitor service, holding an ini path and a separate pathForDm7 value, with
 * REG, SH and EXE key names for the path only.
 */
package com.norrolix.common.osservice.dm.model.process;

/**
 * dm监视器服务配置类
 * 
 */
public class DmMonitor extends BaseDmProcess {

	private static final long serialVersionUID = 1L;

	public static final String REG_PATH = "path";

	public static final String SH_PATH = "INI_PATH";

	public static final String EXE_PATH = "path";

	private String path;

	/**
	 * Has no key constant of its own, and the static key lookup covers only path.
	 */
	private String pathForDm7;

	public void setPath(String path) {
		this.path = path;
	}

	public static String getPathParamKey(boolean isWin) {
		return isWin ? REG_PATH : SH_PATH;
	}

	public void setPathForDm7(String pathForDm7) {
		this.pathForDm7 = pathForDm7;
	}

	public String getPath() {
		return path;
	}

	public String getPathForDm7() {
		return pathForDm7;
	}

}
