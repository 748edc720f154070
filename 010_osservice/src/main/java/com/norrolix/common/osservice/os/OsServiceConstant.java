/*
 * Picks, once when the class is loaded, the directory where init-style service scripts live on the
 * running OS. It also holds fixed names for systemd unit files, default unit dependencies, and the
 * integer codes for service state and start type. The static block asks SystemUtil for the OS code
 * and, on Linux, checks isSampleUbuntu and whether /etc/rc.d/init.d exists. The result goes into
 * LINUX_INITD_SERVICE_DIR, which every OS branch fills, not just Linux. Because the check runs
 * only at class load, a directory created later is not seen.
 */
package com.norrolix.common.osservice.os;

import com.norrolix.common.util.SystemUtil;

import java.io.File;

public class OsServiceConstant {
	/**
	 * Linux initd创建的servier的脚本默认存放目录，Hpux aix中有 多种存放目录 sles11/centos/kylin/redhat下为/etc/rc.d/init.d目录有，为/etc/init.d目录
	 */
	public static String LINUX_INITD_SERVICE_DIR;
	/**
	 * linux通常存放目录
	 */
	private static final String LINUX_COMMON_INITD_SERVICE_DIR = "/etc/rc.d/init.d";
	/**
	 * Used both for Ubuntu-like hosts and as the Linux fallback when /etc/rc.d/init.d is missing;
	 * it holds the same text as SOLARIS_INITD_SERVICE_DIR.
	 */
	private static final String LINUX_UNCOMMON_INITD_SERVICE_DIR = "/etc/init.d";
	/**
	 * solaris创建的servier的脚本存放目录
	 */
	private final static String SOLARIS_INITD_SERVICE_DIR = "/etc/init.d";
	/**
	 * aix创建的servier的脚本存放目录
	 */
	private static final String AIX_INITD_SERVICE_DIR = "/etc/rc.d/init.d";
	/**
	 * hpux创建的servier的脚本存放目录
	 */
	private static final String HPUX_INITD_SERVICE_DIR = "/sbin/init.d";

	/**
	 * freebsd创建的servier的脚本存放目录
	 */
	private static final String BSD_INITD_SERVICE_DIR = "/usr/local/etc/rc.d";

	static{
		// 2-linux，3-solaris，4-aix，5-hpux，6-bsd
		if (SystemUtil.getOS() == 2) {
			// Ubuntu-like hosts take /etc/init.d without looking at the file system at all.
			if (SystemUtil.isSampleUbuntu()) {
				LINUX_INITD_SERVICE_DIR = LINUX_UNCOMMON_INITD_SERVICE_DIR;
			} else {
				// ubuntu以外的linux处理
				File common = new File(LINUX_COMMON_INITD_SERVICE_DIR);
				// Both checks are needed so that a plain file at that path is never taken as the
				// script directory.
				if (common.exists() && common.isDirectory()) {
					// 使用/etc/rc.d/init.d
					LINUX_INITD_SERVICE_DIR = LINUX_COMMON_INITD_SERVICE_DIR;
				} else {
					// 使用/etc/init.d
					LINUX_INITD_SERVICE_DIR = LINUX_UNCOMMON_INITD_SERVICE_DIR;
				}
			}
		} else if (SystemUtil.getOS() == 3) {
			LINUX_INITD_SERVICE_DIR = SOLARIS_INITD_SERVICE_DIR;
		} else if (SystemUtil.getOS() == 4) {
			LINUX_INITD_SERVICE_DIR = AIX_INITD_SERVICE_DIR;
		} else if (SystemUtil.getOS() == 5) {
			LINUX_INITD_SERVICE_DIR = HPUX_INITD_SERVICE_DIR;
		} else if (SystemUtil.getOS() == 6) {
			LINUX_INITD_SERVICE_DIR = BSD_INITD_SERVICE_DIR;
		} else {
			// Any OS code outside 2 to 6 falls back to /etc/rc.d/init.d, the same path chosen for
			// AIX.
			LINUX_INITD_SERVICE_DIR = LINUX_COMMON_INITD_SERVICE_DIR;
		}
	}

	/**
	 * systemd格式配置文件后缀名
	 */
	public static final String SYSTEMD_CONFIG_POSTFIX = ".service";
	/**
	 * systemd创建的servier的脚本存放目录1
	 */
	public static final String SYSTEMD_PATH_ETC = "/etc/systemd/system";
	/**
	 * systemd创建的servier的脚本存放目录2
	 */
	public static final String SYSTEMD_PATH_USR = "/usr/lib/systemd/system";
	/**
	 * systemd创建的servier的脚本存放目录3
	 */
	public static final String SYSTEMD_PATH_LIB = "/lib/systemd/system";

	public static final String NETWORK_TARGET_STR = "network.target";
	public static final String REMOTE_FS_TARGET_STR = "remote-fs.target";
	public static final String NETWORK_ONLINE_TARGET_STR = "network-online.target";
	public static final String SYSTEMD_WANTS_DEFAULT = NETWORK_ONLINE_TARGET_STR;
	/**
	 * Space-separated, so it reads "network-online.target remote-fs.target", the list form systemd
	 * accepts in one After= setting; the Wants default uses only the first of these.
	 */
	public static final String SYSTEMD_AFTER_DEFAULT = NETWORK_ONLINE_TARGET_STR + " " + REMOTE_FS_TARGET_STR;

	/**
	 * 状态-停止
	 */
	public static final int STATUS_STOPPED = 2;
	/**
	 * 状态-未知
	 */
	public static final int STATUS_UNKNOWN = -1;
	/**
	 * 状态-暂停
	 */
	public static final int STATUS_PAUSED = 3;
	/**
	 * 状态-运行
	 */
	public static final int STATUS_RUNNING = 1;

	/**
	 * 启动类型-手动
	 */
	public static final int START_TYPE_DEMAND = 2;
	/**
	 * 启动类型-未知
	 */
	public static final int START_TYPE_UNKNOWN = -1;
	/**
	 * 启动类型-禁用
	 */
	public static final int START_TYPE_DISABLED = 3;
	/**
	 * 启动类型-自动
	 */
	public static final int START_TYPE_AUTO = 1;
}
