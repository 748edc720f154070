/*
 * Collects the string keys for a service's run parameters and three start-mode values. The keys
 * cover ini paths, server and instance settings, key passwords, the start mode, and the connection
 * user's credentials, address and SSL settings. It holds only constants and has no behaviour of
 * its own.
 */
package com.norrolix.common.osservice.dm;

/**
 * 服务相关的常量
 *
 */
public class DmOsServiceConstant {

	/** 配置文件路径 */
	public static final String INI_PATH_KEY = "iniPath";
	/** dcr ini 文件路径 */
	public static final String DCR_INI_PATH_KEY = "dcrIniPath";
	/** dmap配置文件路径 */
	public static final String DMAP_INI_PATH_KEY = "dmapIniPath";
	/** 服务端 */
	public static final String SERVER_KEY = "server";
	/** dpcMode */
	public static final String DPC_MODE_KEY = "dpcMode";
	/** 实例名称 */
	public static final String INSTANCE_NAME_KEY = "instanceName";
	/** 端口 */
	public static final String PORT_KEY = "port";
	/** 数据路径 */
	public static final String DATA_PATH_KEY = "dataPath";
	/** 控制文件路径 */
	public static final String CTL_PATH_KEY = "ctlPath";
	/** 临时文件路径 */
	public static final String TEMP_PATH_KEY = "tempPath";
	/** 签名文件密码 */
	public static final String SIGNKEY_PASS_KEY = "signkeyPass";
	/** 加密文件密码 */
	public static final String ENCKEY_PASS_KEY = "enckeyPass";
	/** 启动模式 */
	public static final String START_MODE_KEY = "startMode";
	
	/**
	 * The three start-mode values are all lowercase, so a case-sensitive equals against "OPEN"
	 * will not match START_MODE_OPEN.
	 */
	public static final String START_MODE_OPEN = "open";
	public static final String START_MODE_MOUNT = "mount";
	public static final String START_MODE_UNKNOWN = "unknown";

	/** 连接实例- 用户 */
	public static final String USER_ID_KEY = "userId";
	/** 连接实例- 用户名 */
	public static final String USER_ID_NAME_KEY = "userIdName";
	/** 连接实例- 用户密码 */
	public static final String USER_ID_PASSWORD_KEY = "userIdPassword";
	/** 连接实例- 用户IP */
	public static final String USER_ID_IP_KEY = "userIdIp";
	/** 连接实例- 用户端口 */
	public static final String USER_ID_PORT_KEY = "userIdPort";
	/** 连接实例- 用户ssl证书 */
	public static final String USER_ID_SSLPATH_KEY = "userIdSslPath";
	/** 连接实例- 用户ssl密码 */
	public static final String USER_ID_SSLPWD_KEY = "userIdSslPwd";

}
