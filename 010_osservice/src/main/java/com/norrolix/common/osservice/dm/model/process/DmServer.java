/*
 * Configuration for a database server instance: ini path, dcr ini path, mount and ddfs flags, a
 * dpc mode string, a no-console flag and signkey and enckey passwords. Static methods map each
 * setting to its REG key when isWin is true or to its SH name otherwise. The EXE constants give
 * the names used as executable arguments.
 */
package com.norrolix.common.osservice.dm.model.process;

/**
 * dm数据库实例配置类
 * 
 */
public class DmServer extends BaseDmProcess {

	private static final long serialVersionUID = 2011537922126130407L;

	public static final String REG_PATH = "path";

	public static final String SH_PATH = "INI_PATH";

	/**
	 * The REG key is "model", while the SH name is "START_MODE" and the EXE name is "mount"; all
	 * three refer to the mount flag.
	 */
	public static final String REG_MOUNT = "model";

	public static final String SH_MOUNT = "START_MODE";

	public static final String REG_DCR_INI = "dcr_ini_path";

	public static final String SH_DCR_INI = "DCR_INI_PATH";

	public static final String REG_DDFS = "ddfs";

	public static final String SH_DDFS = "DDFS_FLAG";

	public static final String EXE_PATH = "path";

	public static final String EXE_DCR_INI = "dcr_ini";

	public static final String EXE_MOUNT = "mount";

	public static final String EXE_DDFS = "ddfs";

	public static final String EXE_NO_CONSOLE = "-noconsole";

	public static final String EXE_DPC_MODE = "dpc_mode";

	public static final String REG_DPC_MODE = "dpc_mode";

	public static final String SH_DPC_MODE = "DPC_MODE";

	/**
	 * The SP, MP and BP strings are values for dpcMode; setDPCMode stores any string and does not
	 * check it against them.
	 */
	public static final String SP = "SP";

	public static final String MP = "MP";

	public static final String BP = "BP";

	public static final String EXE_SIGNKEY_PASS = "signkey_pass";

	public static final String REG_SIGNKEY_PASS = "signkey_pass";

	/**
	 * Computed from EXE_SIGNKEY_PASS when the class loads, giving "SIGNKEY_PASS".
	 */
	public static final String SH_SIGNKEY_PASS = EXE_SIGNKEY_PASS.toUpperCase();

	public static final String EXE_ENCKEY_PASS = "enckey_pass";

	public static final String REG_ENCKEY_PASS = "enckey_pass";

	/**
	 * Built the same way, giving "ENCKEY_PASS".
	 */
	public static final String SH_ENCKEY_PASS = EXE_ENCKEY_PASS.toUpperCase();

	private String path;

	/**
	 * Both mount and ddfs default to false, since the constructor sets no fields.
	 */
	private boolean mount;

	private boolean ddfs;

	private String dcrIniPath;

	private String dpcMode;

	private boolean noConsole;

	private String signkeyPass;

	private String enckeyPass;

	public DmServer() {
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isMount() {
		return mount;
	}

	public void setMount(boolean mount) {
		this.mount = mount;
	}

	public boolean isDdfs() {
		return ddfs;
	}

	public void setDdfs(boolean ddfs) {
		this.ddfs = ddfs;
	}

	public String getDcrIniPath() {
		return dcrIniPath;
	}

	public void setDcrIniPath(String dcrIniPath) {
		this.dcrIniPath = dcrIniPath;
	}

	public static String getPathParamKey(boolean isWin) {
		return isWin ? REG_PATH : SH_PATH;
	}

	public static String getMountParamKey(boolean isWin) {
		return isWin ? REG_MOUNT : SH_MOUNT;
	}

	public static String getDcrIniPathParamKey(boolean isWin) {
		return isWin ? REG_DCR_INI : SH_DCR_INI;
	}

	/**
	 * Returns "ddfs" when isWin is true, else "DDFS_FLAG".
	 */
	public static String getDDFSParamKey(boolean isWin) {
		return isWin ? REG_DDFS : SH_DDFS;
	}

	/**
	 * Returns "dpc_mode" when isWin is true, else "DPC_MODE".
	 */
	public static String getDPCModeParamKey(boolean isWin) {
		return isWin ? REG_DPC_MODE : SH_DPC_MODE;
	}

	public static String getSignkeyPassParamKey(boolean isWin) {
		return isWin ? REG_SIGNKEY_PASS : SH_SIGNKEY_PASS;
	}

	public static String getEnckeyPassParamKey(boolean isWin) {
		return isWin ? REG_ENCKEY_PASS : SH_ENCKEY_PASS;
	}

	public String getDPCMode() {
		return dpcMode;
	}

	public void setDPCMode(String dpcMode) {
		this.dpcMode = dpcMode;
	}

	public boolean isNoConsole() {
		return noConsole;
	}

	public void setNoConsole(boolean noConsole) {
		this.noConsole = noConsole;
	}

	public String getSignkeyPass() {
		return signkeyPass;
	}

	public void setSignkeyPass(String signkeyPass) {
		this.signkeyPass = signkeyPass;
	}

	public String getEnckeyPass() {
		return enckeyPass;
	}

	public void setEnckeyPass(String enckeyPass) {
		this.enckeyPass = enckeyPass;
	}

}
