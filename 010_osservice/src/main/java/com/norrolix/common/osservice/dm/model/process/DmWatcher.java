/*
 * Configuration for the watcher process: an ini path, a separate pathForDm7 value and a no-console
 * flag. It holds REG, SH and EXE key names for the path and the "-noconsole" argument string.
 */
package com.norrolix.common.osservice.dm.model.process;

/**
 * dm守护进程配置类
 * 
 */
public class DmWatcher extends BaseDmProcess {

	private static final long serialVersionUID = 1L;

	public static final String REG_PATH = "path";

	public static final String SH_PATH = "INI_PATH";

	public static final String EXE_PATH = "path";

	private String path;

	/**
	 * Has no key constant, and the static key lookup covers only path.
	 */
	private String pathForDm7;

	public static final String EXE_NO_CONSOLE = "-noconsole";

	/**
	 * False unless setNoConsole is called.
	 */
	private boolean noConsole;

	public void setPath(String path) {
		this.path = path;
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

	/**
	 * Returns "path" when isWin is true, else "INI_PATH".
	 */
	public static String getPathParamKey(boolean isWin) {
		return isWin ? REG_PATH : SH_PATH;
	}

	public boolean isNoConsole() {
		return noConsole;
	}

	public void setNoConsole(boolean noConsole) {
		this.noConsole = noConsole;
	}

}
