/*
 * Configuration for the audit monitor: an ini path, a dcr ini path and a user id with an optional
 * SSL path and password. Static methods pick the REG or SH key name for each of these. The two
 * full-user-id methods pack the three credential fields into one "user#sslPath@sslPwd" string and
 * unpack it again.
 */
package com.norrolix.common.osservice.dm.model.process;

/**
 * dm审计监视器配置类
 * 
 */
public class DmAuditMonitor extends BaseDmProcess {

	private static final long serialVersionUID = 1L;

	public static final String REG_USER_ID = "userid";

	public static final String SH_USER_ID = "USER_ID";

	public static final String REG_SSL_PATH = "sslpath";

	public static final String SH_SSL_PATH = "SSL_PATH";

	public static final String REG_SSL_PWD = "sslpwd";

	public static final String SH_SSL_PWD = "SSL_PWD";

	public static final String REG_PATH = "path";

	public static final String SH_PATH = "INI_PATH";

	/**
	 * The Windows key here is "dcr_ini_path", while REG_PATH uses "path"; the two keys are
	 * separate entries.
	 */
	public static final String REG_DCR_INI = "dcr_ini_path";

	public static final String SH_DCR_INI = "DCR_INI_PATH";

	public static final String EXE_DCR_INI = "dcr_ini";

	public static final String EXE_USER_ID = "userid";

	public static final String EXE_PATH = "path";

	private String path;

	private String dcrIniPath;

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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDcrIniPath() {
		return dcrIniPath;
	}

	public void setDcrIniPath(String dcrIniPath) {
		this.dcrIniPath = dcrIniPath;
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

	public static String getPathParamKey(boolean isWin) {
		return isWin ? REG_PATH : SH_PATH;
	}

	public static String getDcrIniPathParamKey(boolean isWin) {
		return isWin ? REG_DCR_INI : SH_DCR_INI;
	}

	/**
	 * Appends userId, then "#" and the trimmed sslPath only when sslPath has non-blank text. Then,
	 * only inside that branch, it appends "@" and the trimmed sslPwd, so a password is dropped
	 * when there is no path. Example: userId "u", sslPath " /k ", sslPwd "p" gives "u#/k@p". A
	 * null userId is appended as the text "null".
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
	 * Reverses getFullUserId. It cuts at the last '@' for sslPwd, then at the last '#' in the rest
	 * for sslPath, and keeps what remains as userId. Example: "u#/k@p" sets sslPwd "p", sslPath
	 * "/k", userId "u". Null or empty input changes nothing. If a separator is absent, the
	 * matching field keeps its old value. An '@' or '#' inside the user id itself is also taken as
	 * a separator.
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
