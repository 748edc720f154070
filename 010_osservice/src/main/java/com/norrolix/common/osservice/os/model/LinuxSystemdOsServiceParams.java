package com.norrolix.common.osservice.os.model;

/**
 * os 服务-linux systemd 服务参数，继承基类，增加systemd配置文件相关信息。
 * 
 */
public class LinuxSystemdOsServiceParams extends OsServiceParams {
	
	/**
	 * Systemd-specific fields are all plain strings, passed through as set with no validation or
	 * defaults here.
	 */
	private static final long serialVersionUID = -1987987149467727735L;
	/**
	 * forking
	 */
	public static final String TYPE_FORKING_STR = "forking";
	/**
	 * Candidate value for killMode. TYPE_FORKING_STR is a candidate value for type.
	 */
	public static final String KILL_MODE_PROCESS = "process";

	/**
	 * 执行文件路径
	 */
	private String execStart;

	/**
	 * 配置文件描述
	 */
	private String desc;

	/**
	 * 配置文件类型
	 */
	private String type;

	/**
	 * pid 文件路径
	 */
	private String pidFile;

	/**
	 * 停止执行文件路径
	 */
	private String execStop;

	/**
	 * 执行用户
	 */
	private String user;

	/**
	 * 执行用户组
	 */
	private String group;

	/**
	 * 依赖服务
	 */
	private String after;

	/**
	 * wants参数
	 */
	private String wants;

	/**
	 * 环境文件
	 */
	private String envFile;

	/**
	 * restart
	 */
	private String restart;

	/**
	 * restartSec
	 */
	private String restartSec;

	/**
	 * restartForceExitStatus
	 */
	private String restartForceExitStatus;

	/**
	 * iszb 标记
	 */
	private String isZB;

	/**
	 * killMode
	 */
	private String killMode;

	/**
	 * 设置iszb标记
	 * @param isZB tag
	 */
	public void setIsZB(String isZB) {
		this.isZB = isZB;
	}

	/**
	 * 获取iszb标记
	 * @return  tag
	 */
	public String getIsZB() {
		return isZB;
	}

	/**
	 * 获取restart
	 * @return the restart
	 */
	public String getRestart() {
		return restart;
	}

	/**
	 * 设置restart
	 * @param restart
	 *            the restart to set
	 */
	public void setRestart(String restart) {
		this.restart = restart;
	}

	/**
	 * 获取restartForceExitStatus
	 * @return the restartForceExitStatus
	 */
	public String getRestartForceExitStatus() {
		return restartForceExitStatus;
	}

	/**
	 * 设置restartForceExitStatus
	 * @param restartForceExitStatus
	 *            the restartForceExitStatus to set
	 */
	public void setRestartForceExitStatus(String restartForceExitStatus) {
		this.restartForceExitStatus = restartForceExitStatus;
	}

	/**
	 * 获取执行文件路径
	 * @return the execStart
	 */
	public String getExecStart() {
		return execStart;
	}

	/**
	 * 设置执行文件路径
	 * @param execStart
	 *            the execStart to set
	 */
	public void setExecStart(String execStart) {
		this.execStart = execStart;
	}

	/**
	 * 获取描述
	 * @return the desc
	 */
	@Override
	public String getDesc() {
		// Overrides the base accessor but reads this class's own desc field, which hides the
		// protected base field. The base desc stays unchanged when this setter is used.
		return desc;
	}

	/**
	 * 设置描述
	 * @param desc
	 *            the desc to set
	 */
	@Override
	public void setDesc(String desc) {
		// Writes only the subclass field, so code that reads OsServiceParams.desc directly will
		// not see this value.
		this.desc = desc;
	}

	/**
	 * 获取类型
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * 设置类型
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 获取pid文件路径
	 * @return the pidFile
	 */
	public String getPidFile() {
		return pidFile;
	}

	/**
	 * 设置pid文件路径
	 * @param pidFile
	 *            the pidFile to set
	 */
	public void setPidFile(String pidFile) {
		this.pidFile = pidFile;
	}

	/**
	 * 获取停止执行文件路径
	 * @return the execStop
	 */
	public String getExecStop() {
		return execStop;
	}

	/**
	 * 设置停止执行文件路径
	 * @param execStop
	 *            the execStop to set
	 */
	public void setExecStop(String execStop) {
		this.execStop = execStop;
	}

	/**
	 * 获取执行用户
	 * @return the user
	 */
	public String getUser() {
		// Kept separately from any user field in the base class; null means no user was set.
		return user;
	}

	/**
	 * 设置执行用户
	 * @param user
	 *            the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * 获取执行用户组
	 * @return the group
	 */
	public String getGroup() {
		return group;
	}

	/**
	 * 设置执行用户组
	 * @param group
	 *            the group to set
	 */
	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * 获取依赖服务
	 * @return the after
	 */
	public String getAfter() {
		// Space-separated list of units, like OsServiceConstant.SYSTEMD_AFTER_DEFAULT. No default
		// is applied here, so it is null until set.
		return after;
	}

	/**
	 * 设置依赖服务
	 * @param after
	 *            the after to set
	 */
	public void setAfter(String after) {
		this.after = after;
	}

	/**
	 * 获取环境文件
	 * @return the envFile
	 */
	public String getEnvFile() {
		return envFile;
	}

	/**
	 * 设置环境文件
	 * @param envFile
	 *            the envFile to set
	 */
	public void setEnvFile(String envFile) {
		this.envFile = envFile;
	}

	/**
	 * 获取restartSec
	 * @return the restartSec
	 */
	public String getRestartSec() {
		return restartSec;
	}

	/**
	 * 设置restartSec
	 * @param restartSec
	 *            the restartSec to set
	 */
	public void setRestartSec(String restartSec) {
		this.restartSec = restartSec;
	}

	/**
	 * 获取killMode
	 * @return the killMode
	 */
	public String getKillMode() {
		return killMode;
	}

	/**
	 * 设置killMode
	 * @param killMode
	 *            the killMode to set
	 */
	public void setKillMode(String killMode) {
		this.killMode = killMode;
	}

	/**
	 * 获取wants
	 * @return the wants
	 */
	public String getWants() {
		// Null until set; OsServiceConstant.SYSTEMD_WANTS_DEFAULT is only a candidate value.
		return wants;
	}

	/**
	 * 设置wants
	 * @param wants
	 *            the wants to set
	 */
	public void setWants(String wants) {
		this.wants = wants;
	}

}
