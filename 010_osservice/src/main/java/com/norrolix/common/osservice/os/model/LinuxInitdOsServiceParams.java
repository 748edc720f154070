package com.norrolix.common.osservice.os.model;

/**
 * os 服务-linux init.d 服务参数，继承基类
 */
public class LinuxInitdOsServiceParams extends OsServiceParams {
	
	/**
	 * The SCRIPT_* constants are the allowed values of scriptAction. Any other int is stored
	 * without being checked.
	 */
	private static final long serialVersionUID = -4066657519140211522L;
	/**
	 * 移动
	 */
	public static final int SCRIPT_MOVE = 1;
	/**
	 * 拷贝
	 */
	public static final int SCRIPT_COPY = 2;
	/**
	 * 链接
	 */
	public static final int SCRIPT_LN = 3;

	/**
	 * 启动运行级别
	 */
	private String startLevel;

	/**
	 * 退出级别
	 */
	private String killLevel;

	/**
	 * 脚本路径
	 */
	private String scriptPath;

	/**
	 * 脚本路径动作 move-移动，copy-拷贝，ln-软链接，默认move
	 */
	private int scriptAction = SCRIPT_MOVE;

	/**
	 * 获取启动运行级别
	 * @return 启动运行级别
	 */
	public String getStartLevel() {
		// Run levels are kept as raw strings and are not validated here.
		return startLevel;
	}

	/**
	 * 设置启动运行级别
	 * @param startLevel 启动运行级别
	 */
	public void setStartLevel(String startLevel) {
		this.startLevel = startLevel;
	}

	/**
	 * 获取退出级别
	 * @return 退出级别
	 */
	public String getKillLevel() {
		return killLevel;
	}

	/**
	 * 设置退出级别
	 * @param killLevel 退出级别
	 */
	public void setKillLevel(String killLevel) {
		this.killLevel = killLevel;
	}

	/**
	 * 获取脚本路径
	 * @return 脚本路径
	 */
	public String getScriptPath() {
		return scriptPath;
	}

	/**
	 * 设置脚本路径
	 * @param scriptPath 脚本路径
	 */
	public void setScriptPath(String scriptPath) {
		this.scriptPath = scriptPath;
	}

	/**
	 * 获取脚本路径动作
	 * @return scriptAction 脚本路径动作 move-移动，copy-拷贝，ln-软链接，默认move
	 */
	public int getScriptAction() {
		return scriptAction;
	}

	/**
	 * 设置脚本路径动作
	 * @param scriptAction 脚本路径动作 move-移动，copy-拷贝，ln-软链接，默认move
	 */
	public void setScriptAction(int scriptAction) {
		// Expected to be SCRIPT_MOVE, SCRIPT_COPY or SCRIPT_LN. The default is SCRIPT_MOVE.
		this.scriptAction = scriptAction;
	}
}
