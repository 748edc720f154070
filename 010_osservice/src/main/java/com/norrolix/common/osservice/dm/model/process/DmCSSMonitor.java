/*
 * Configuration for the css monitor service, holding one ini path and the REG, SH and EXE key
 * names for it.
 */
package com.norrolix.common.osservice.dm.model.process;

/**
 * dm css监视器服务配置类
 */
public class DmCSSMonitor extends BaseDmProcess {

	private static final long serialVersionUID = 1L;

	public static final String REG_INI_PATH = "path";

	public static final String SH_INI_PATH = "INI_PATH";

	public static final String EXE_INI_PATH = "ini_path";

	private String iniPath;

	public String getIniPath() {
		return iniPath;
	}

	public void setIniPath(String iniPath) {
		this.iniPath = iniPath;
	}

	/**
	 * Returns "path" when isWin is true, else "INI_PATH".
	 */
	public static String getIniPathParamKey(boolean isWin) {
		return isWin ? REG_INI_PATH : SH_INI_PATH;
	}

}
