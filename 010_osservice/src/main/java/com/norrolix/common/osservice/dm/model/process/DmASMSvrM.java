/*
 * Configuration for the asmsvrm service process, with the same dcr ini path, no-console flag and
 * key constants as the asm service class. It is kept as a separate type with the same members.
 */
package com.norrolix.common.osservice.dm.model.process;

/**
 * dm asmsvrm服务进程配置类
 * 
 */
public class DmASMSvrM extends BaseDmProcess {

	private static final long serialVersionUID = 1L;

	public static final String REG_DCR_INI_PATH = "path";

	public static final String SH_DCR_INI_PATH = "DCR_INI_PATH";

	public static final String EXE_DCR_INI = "dcr_ini";

	public static final String EXE_NO_CONSOLE = "-noconsole";

	private String dcrIniPath;

	/**
	 * False unless setNoConsole is called, because the constructor sets nothing.
	 */
	private boolean noConsole;

	public DmASMSvrM() {
	}

	public String getDcrIniPath() {
		return dcrIniPath;
	}

	public void setDcrIniPath(String dcrIniPath) {
		this.dcrIniPath = dcrIniPath;
	}

	/**
	 * Returns "path" when isWin is true, else "DCR_INI_PATH".
	 */
	public static String getDcrIniPathParamKey(boolean isWin) {
		return isWin ? REG_DCR_INI_PATH : SH_DCR_INI_PATH;
	}

	public boolean isNoConsole() {
		return noConsole;
	}

	public void setNoConsole(boolean noConsole) {
		this.noConsole = noConsole;
	}

}
