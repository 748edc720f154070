/*
 * Configuration for the job monitor: a user id with an optional SSL path and password, plus static
 * methods that pick the REG or SH key name for each. The full-user-id methods pack these three
 * fields into "user#sslPath@sslPwd" and unpack that string again.
 */
package com.norrolix.common.osservice.dm.model.process;

/**
 * dm数据库作业监视器配置类
 * 
 */
public class DmJobMonitor extends BaseDmProcess {

	private static final long serialVersionUID = 1L;

	public static final String REG_USER_ID = "userid";

	public static final String SH_USER_ID = "USER_ID";

	public static final String REG_SSL_PATH = "sslpath";

	public static final String SH_SSL_PATH = "SSL_PATH";

	public static final String REG_SSL_PWD = "sslpwd";

	public static final String SH_SSL_PWD = "SSL_PWD";

	public static final String EXE_USER_ID = "userid";

	private String userId;
	private String sslPath;
	private String sslPwd;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSslPath() {
		return sslPath;
	}

	public void setSslPath(String sslPath) {
		this.sslPath = sslPath;
	}

	public String getSslPwd() {
		return sslPwd;
	}

	public void setSslPwd(String sslPwd) {
		this.sslPwd = sslPwd;
	}

	public static String getSslPwdParamKey(boolean isWin) {
		return isWin ? REG_SSL_PWD : SH_SSL_PWD;
	}

	public static String getSslPathParamKey(boolean isWin) {
		return isWin ? REG_SSL_PATH : SH_SSL_PATH;
	}

	public static String getUserIDParamKey(boolean isWin) {
		return isWin ? REG_USER_ID : SH_USER_ID;
	}

	/**
	 * Appends userId, then "#" and the trimmed sslPath only when it has non-blank text, and only
	 * then "@" and the trimmed sslPwd. A password without a path is therefore left out. Example:
	 * "u", "/k", "p" gives "u#/k@p", and a null userId appears as "null".
	 */
	public String getFullUserId() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.userId);
		if (this.sslPath != null && this.sslPath.trim().length() > 0) {
			sb.append("#").append(this.sslPath.trim());
			if (this.sslPwd != null && this.sslPwd.trim().length() > 0) {
				sb.append("@").append(this.sslPwd.trim());
			}
		}
		return sb.toString();
	}

	/**
	 * Splits at the last '@' for sslPwd, then at the last '#' of the remainder for sslPath, and
	 * keeps the rest as userId. Example: "u#/k" leaves sslPwd unchanged, sets sslPath "/k" and
	 * sets userId "u". Null or empty input returns without changing any field.
	 */
	public void setFullUserId(String fullUserId) {
		if (fullUserId == null || fullUserId.length() == 0) {
			return;
		}
		int index = fullUserId.lastIndexOf('@');
		if (index != -1) {
			this.sslPwd = fullUserId.substring(index + 1);
			fullUserId = fullUserId.substring(0, index);
		}
		index = fullUserId.lastIndexOf('#');
		if (index != -1) {
			this.sslPath = fullUserId.substring(index + 1);
			fullUserId = fullUserId.substring(0, index);
		}
		this.userId = fullUserId;
	}

}
