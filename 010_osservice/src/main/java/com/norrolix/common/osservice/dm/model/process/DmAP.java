/*
 * Configuration for the agent process, holding one ini path plus the key names under which that
 * path appears in REG-style, SH-style and EXE-style parameters.
 */
package com.norrolix.common.osservice.dm.model.process;

/**
 * dm代理服务进程配置类
 * 
 */
public class DmAP extends BaseDmProcess {

	private static final long serialVersionUID = 1L;

	public static final String REG_DM_AP_INI_PATH = "dmap_ini_path";
	public static final String SH_DM_AP_INI_PATH = "DMAP_INI_PATH";
	public static final String EXE_DM_AP_INI_PATH = "dmap_ini";

	private String dmapIniPath;

	public String getDmapIniPath() {
		return dmapIniPath;
	}

	public void setDmapIniPath(String dmapIniPath) {
		this.dmapIniPath = dmapIniPath;
	}

	/**
	 * Chooses the lowercase REG key when isWin is true and the uppercase SH variable name
	 * otherwise.
	 */
	public static String getDmapIniPathParamKey(boolean isWin) {
		return isWin ? REG_DM_AP_INI_PATH : SH_DM_AP_INI_PATH;
	}

}
