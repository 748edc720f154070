/*
 * Configuration for the css service: a dcr ini path and a no-console flag, with REG, SH and EXE
 * key names for the dcr path and REG and SH key names for a dfs ini path.
 */
package com.norrolix.common.osservice.dm.model.process;

/**
 * dm css服务配置类
 * 
 */
public class DmCSS extends BaseDmProcess {

	private static final long serialVersionUID = 1L;

	public static final String REG_DCR_INI_PATH = "path";

	public static final String SH_DCR_INI_PATH = "DCR_INI_PATH";

	/**
	 * Only the key names for the dfs ini path are kept here; the class has no field that holds its
	 * value.
	 */
	public static final String REG_DFS_INI_PATH = "dfs_ini_path";

	public static final String SH_DFS_INI_PATH = "DFS_INI_PATH";

	public static final String EXE_DCR_INI = "dcr_ini";

	public static final String EXE_NO_CONSOLE = "-noconsole";

	private String dcrIniPath;

	private boolean noConsole;

	public String getDcrIniPath() {
		return dcrIniPath;
	}

	public void setDcrIniPath(String dcrIniPath) {
		this.dcrIniPath = dcrIniPath;
	}

	public static String getDcrIniPathParamKey(boolean isWin) {
		return isWin ? REG_DCR_INI_PATH : SH_DCR_INI_PATH;
	}

	/**
	 * Returns "dfs_ini_path" when isWin is true, else "DFS_INI_PATH".
	 */
	public static String getDfsIniPathParamKey(boolean isWin) {
		return isWin ? REG_DFS_INI_PATH : SH_DFS_INI_PATH;
	}

	public boolean isNoConsole() {
		return noConsole;
	}

	public void setNoConsole(boolean noConsole) {
		this.noConsole = noConsole;
	}

}
