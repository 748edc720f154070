/*
 * Generates the text of a shell control script for one service type, in the style of an init
 * script offering start, stop, status, restart and condrestart actions. The type comes either as a
 * bare string, in which case most path variables are written as %NAME% placeholders, or from a
 * BaseDmProcess whose paths, keys and options init copies into fields. pack writes the sections in
 * a fixed order: header comment, variable definitions, echo helpers, helper functions,
 * kill_cur_prog, start_service, stop_service, the other actions, and finally the top-level
 * dispatcher on $1. Variables that the parameter section computes at top level, such as
 * GREP_FULL_STR, DCR_INI_PARAM and KILL_SIGNAL, are read later by those functions when the
 * dispatcher calls them.
 */
package com.norrolix.common.osservice.dm.script;

import com.norrolix.common.osservice.dm.DmOsServiceTypeUtil;
import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.common.osservice.dm.model.process.BaseDmProcess;
import com.norrolix.common.osservice.dm.model.process.DmAP;
import com.norrolix.common.osservice.dm.model.process.DmASMSvr;
import com.norrolix.common.osservice.dm.model.process.DmASMSvrM;
import com.norrolix.common.osservice.dm.model.process.DmAuditMonitor;
import com.norrolix.common.osservice.dm.model.process.DmCSS;
import com.norrolix.common.osservice.dm.model.process.DmCSSMonitor;
import com.norrolix.common.osservice.dm.model.process.DmGroupMonitor;
import com.norrolix.common.osservice.dm.model.process.DmJobMonitor;
import com.norrolix.common.osservice.dm.model.process.DmMonitor;
import com.norrolix.common.osservice.dm.model.process.DmServer;
import com.norrolix.common.osservice.dm.model.process.DmWatcher;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * linux下服务shell脚本写器。
 * 
 */
public class LinuxServiceShellWriter extends LinuxShellWriter {

	/**
	 * 服务类型。
	 */
	private String serviceType;

	/**
	 * 达梦数据库安装路径，DM_HOME变量。
	 */
	private String dmHome;

	/**
	 * 安装路径下的bin文件夹名称，用于DM_BIN_DIR变量。
	 */
	private String binName = "bin";

	/**
	 * ini配置文件路径，INI_PATH变量。
	 */
	private String iniFilePath;

	/**
	 * 是否使用DM7格式的监视器/守护进程配置。
	 */
	private boolean isDM7;
	/**
	 * DCR配置文件路径，DCR_INI_PATH变量。
	 */
	private String dcrIniFilePath;

	/**
	 * DPC运行模式，DPC_MODE变量。
	 */
	private String dpcMode;

	/**
	 * 签名密钥口令，SIGNKEY_PASS变量。
	 */
	private String signkeyPass;

	/**
	 * 加密密钥口令，ENCKEY_PASS变量。
	 */
	private String enckeyPass;

	/**
	 * dmap.ini路径，DMAP_INI_PATH变量。
	 */
	private String dmapIniFilePath;

	/**
	 * 是否是mount模式启动，START_MODE变量。
	 */
	private boolean mount = false;

	/**
	 * 用户ID，USER_ID变量。
	 */
	private String userId;

	/**
	 * 密钥路径，SSL_PATH变量。
	 */
	private String sslPath;

	/**
	 * 密钥密码，SSL_PWD变量。
	 */
	private String sslPwd;

	/**
	 * Shell variable name for the disabled flag; creatParamPart assigns it and
	 * createServiceEndPart tests it, so both read this one constant and stay in step.
	 */
	public static final String SH_IS_DISABLED = "IS_DISABLED";

	/**
	 * Spelled the same as the get_param_value shell function and dispatcher action that
	 * createFuncPart and createServiceEndPart emit.
	 */
	public static final String GET_PARAM_VALUE = "get_param_value";
	/**
	 * 是否禁用，IS_DISABLED变量。
	 */
	private boolean isDisable = false;

	/**
	 * With an empty dmHome, creatParamPart writes DM_HOME as the _REPLACE_SELF_DM_HOME
	 * placeholder. With no process, init copies nothing, so path variables become %NAME%
	 * placeholders and USER_ID, SSL_PATH and SSL_PWD are written empty.
	 */
	public LinuxServiceShellWriter(String serviceType) {
		this("", serviceType);
	}

	/**
	 * Uses "bin" as the folder name, so DM_BIN_DIR becomes "$DM_HOME/bin".
	 */
	public LinuxServiceShellWriter(String dmHome, String serviceType) {
		this(dmHome, "bin", serviceType);
	}

	/**
	 * init gets a null process here, so only serviceType is set and every per-type field keeps its
	 * default.
	 */
	public LinuxServiceShellWriter(String dmHome, String binName, String serviceType) {
		this.dmHome = dmHome;
		this.binName = binName;
		init(serviceType, null);
	}

	/**
	 * The type is derived from the process itself. init then casts the process to the concrete
	 * class for that type, so the process object must be an instance of the class its derived type
	 * expects, or a ClassCastException is thrown.
	 */
	public LinuxServiceShellWriter(BaseDmProcess dmProcess) {
		this.dmHome = dmProcess.getDmHome();
		this.binName = dmProcess.getBinDirName();
		this.serviceType = DmOsServiceTypeUtil.getServiceType(dmProcess);
		init(this.serviceType, dmProcess);
	}

	/**
	 * Chooses a branch by type and copies only the settings that type's script uses; fields of
	 * other types stay null. A type that matches no branch copies nothing, and IMON deliberately
	 * reads no settings.
	 */
	private void init(String serviceType, BaseDmProcess dmProcess) {
		this.serviceType = serviceType;
		if (dmProcess != null) {
			// Database server types carry the most settings: ini and DCR paths, the mount flag,
			// the DPC mode and both key passphrases all become script variables in creatParamPart.
			if (Typeable.isDb(serviceType)) {
				DmServer dmserver = (DmServer) dmProcess;
				this.iniFilePath = dmserver.getPath();
				this.dcrIniFilePath = dmserver.getDcrIniPath();
				this.mount = dmserver.isMount();
				this.dpcMode = dmserver.getDPCMode();
				this.signkeyPass = dmserver.getSignkeyPass();
				this.enckeyPass = dmserver.getEnckeyPass();
			}
			else if (Typeable.equals(serviceType, "AP")) {
				DmAP dmap = (DmAP) dmProcess;
				this.dmapIniFilePath = dmap.getDmapIniPath();
			}
			else if (Typeable.equals(serviceType, "AMON")) {
				DmAuditMonitor dmAuditMonitor = (DmAuditMonitor) dmProcess;
				this.iniFilePath = dmAuditMonitor.getPath();
				this.dcrIniFilePath = dmAuditMonitor.getDcrIniPath();
				this.userId = dmAuditMonitor.getUserId();
				this.sslPath = dmAuditMonitor.getSslPath();
				this.sslPwd = dmAuditMonitor.getSslPwd();

			}
			else if (Typeable.equals(serviceType, "ASM")) {
				DmASMSvr dmASMSvr = (DmASMSvr) dmProcess;
				this.dcrIniFilePath = dmASMSvr.getDcrIniPath();
			}
			else if (Typeable.equals(serviceType, "ASMM")) {
				DmASMSvrM dmASMSvr = (DmASMSvrM) dmProcess;
				this.dcrIniFilePath = dmASMSvr.getDcrIniPath();
			}
			else if (Typeable.equals(serviceType, "CSS")) {
				DmCSS dmCSS = (DmCSS) dmProcess;
				this.dcrIniFilePath = dmCSS.getDcrIniPath();
			}
			else if (Typeable.equals(serviceType, "CSSM")) {
				DmCSSMonitor dmCSSMonitor = (DmCSSMonitor) dmProcess;
				this.iniFilePath = dmCSSMonitor.getIniPath();
			}
			else if (Typeable.equals(serviceType, "IMON")) {
				// 无需读取配置
			}
			else if (Typeable.equals(serviceType, "JMON")) {
				DmJobMonitor dmJobMonitor = (DmJobMonitor) dmProcess;
				this.userId = dmJobMonitor.getUserId();
				this.sslPath = dmJobMonitor.getSslPath();
				this.sslPwd = dmJobMonitor.getSslPwd();
			}
			else if (Typeable.equals(serviceType, "MONITOR")) {
				DmMonitor dmMonitor = (DmMonitor) dmProcess;
				// A non-empty DM7 path takes priority and sets isDM7. That later makes
				// STARTUP_PARAMS pass the ini path as a bare quoted argument instead of
				// path="...". Example: a DM7 path of /d/m.ini yields "/d/m.ini", while the other
				// case yields path="/d/m.ini".
				if (StringUtil.isNotEmpty(dmMonitor.getPathForDm7())) {
					this.iniFilePath = dmMonitor.getPathForDm7();
					this.isDM7 = true;
				} else {
					this.iniFilePath = dmMonitor.getPath();
				}
			}
			else if (Typeable.equals(serviceType, "WATCHER")) {
				DmWatcher dmWatcher = (DmWatcher) dmProcess;
				// Same DM7 rule as the monitor branch: a non-empty DM7 path wins and switches the
				// start argument format.
				if (StringUtil.isNotEmpty(dmWatcher.getPathForDm7())) {
					this.iniFilePath = dmWatcher.getPathForDm7();
					this.isDM7 = true;
				} else {
					this.iniFilePath = dmWatcher.getPath();
				}
			}
			else if (Typeable.equals(serviceType, "GRPMON")) {
				DmGroupMonitor dmGroupMonitor = (DmGroupMonitor) dmProcess;
				this.iniFilePath = dmGroupMonitor.getPath();
			}
		}
	}

	/**
	 * 打包写器内容。
	 */
	@Override
	protected void pack() {

		// 创建注释头部分
		creatHeadCommentPart(serviceType);

		// 创建参数定义
		creatParamPart(serviceType);

		// 创建执行成功或失败输出信息
		creatEchoSuccessAndErrotPart();

		// 创建其他函数
		createFuncPart(serviceType);

		// Emitted after get_pid is defined and before stop_service, which runs it with its output
		// redirected into the service log.
		createKillprocPart();

		// 创建启动函数
		createStartPart(serviceType);

		// 创建停止函数
		createStopPart();

		// 创建其他函数
		createOtherFuncPart(serviceType);

		// 创建脚本结束部分
		createServiceEndPart(serviceType);
	}

	/**
	 * 创建停止进程部分。
	 */
	private void createKillprocPart() {
                // kill_cur_prog returns 0 when no matching process exists. Otherwise it makes sure
                // the shared log file exists and is owned by DM_HOME's owner, picks a signal, logs
                // the attempt and sends the signal. Unless waiting is disabled, it then polls
                // until the process is gone or the wait budget runs out.
                appendEx("#stop a program.");
		appendEx("kill_cur_prog() {");
		tabNum++;

		appendEx("get_pid");
		appendEx("if [ \"x$pid\" = \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("return 0");
		tabNum--;
		appendEx("fi");
		appendLine();

		appendEx("if [ ! -f \"$SERVICE_LOG_2_FILE\" ]");
		appendEx("then");
		tabNum++;
		appendEx("touch \"$SERVICE_LOG_2_FILE\"");
		appendEx("if [ \"$DIST_OS\" = \"AIX\" ]");
		appendEx("then");
		tabNum++;
		// AIX takes the owner.group form of chown, while the other platforms take owner:group. The
		// same pattern recurs wherever the script creates a file or directory.
		appendEx("chown $OWNER_NAME.$GROUP_NAME \"$SERVICE_LOG_2_FILE\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("chown $OWNER_NAME:$GROUP_NAME \"$SERVICE_LOG_2_FILE\"");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		appendLine();

		// A stop_kill_signal run parameter overrides KILL_SIGNAL. Example: KILL_SIGNAL empty and
		// stop_kill_signal=15 gives kill -15 $pid. When both are empty, the plain kill branch
		// sends the default signal.
		appendEx("TMP_KILL_SIGNAL=\"$KILL_SIGNAL\"");
		appendEx("if [ \"x$PRARM_STOP_KILL_SIGNAL\" != \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("TMP_KILL_SIGNAL=\"$PRARM_STOP_KILL_SIGNAL\"");
		tabNum--;
		appendEx("fi");

		appendEx("echo \"[$(date \"+%Y-%m-%d %H:%M:%S\")]"
				+ " [localhost]"
				+ " [$RANDOM_NUM]"
				+ " [$CUR_SERVICE_NAME]"
				+ " kill(signal:$TMP_KILL_SIGNAL) service($pid) by $CUR_USER_NAME"
				+ "\" >> \"$SERVICE_LOG_2_FILE\"");
		appendLine();
		appendEx("if [ \"x$TMP_KILL_SIGNAL\" != \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("kill \"-$TMP_KILL_SIGNAL\" $pid");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("kill $pid");
		tabNum--;
		appendEx("fi");
		appendLine();
		// $? right after the fi is the exit status of whichever kill ran. Any command inserted
		// between them would replace that status.
		appendEx("RETURN_CODE=$?");
		appendEx("if [ $RETURN_CODE -ne 0 ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \"[$(date \"+%Y-%m-%d %H:%M:%S\")]"
				+ " [localhost]"
				+ " [$RANDOM_NUM]"
				+ " [$CUR_SERVICE_NAME]"
				+ " failed to kill service($pid) by $CUR_USER_NAME"
				+ " (code: $RETURN_CODE)"
				+ "\"  >> \"$SERVICE_LOG_2_FILE\"");
		appendEx("return $RETURN_CODE");
		tabNum--;
		appendEx("fi");
		appendLine();
		// stop_wait_flag=false returns success as soon as the signal has been sent, without
		// confirming that the process has exited.
		appendEx("if [ \"$PRARM_STOP_WAIT_FLAG\" = \"false\" ]");
		appendEx("then");
		tabNum++;
		appendEx("return 0");
		tabNum--;
		appendEx("fi");
		appendLine();

		// Polls every 5 seconds. get_pid rewrites the global $pid, so the loop ends once ps no
		// longer shows the program.
		appendEx("while [ \"x$pid\" != \"x\" ]");
		appendEx("do");
		tabNum++;
		appendEx("sleep 5");

		appendEx("get_pid");
		appendEx("if [ \"x$pid\" = \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \"[$(date \"+%Y-%m-%d %H:%M:%S\")]"
				+ " [localhost]"
				+ " [$RANDOM_NUM]"
				+ " [$CUR_SERVICE_NAME]"
				+ " kill service by $CUR_USER_NAME successfully"
				+ "\"  >> \"$SERVICE_LOG_2_FILE\"");
		appendEx("return 0");
		tabNum--;
		appendEx("fi");
		appendLine();

		// Takes the wait budget from 180 by 5 per poll: 175, 170, ..., 0. The -le 0 test fires
		// after the 36th poll, about 180 seconds after the signal.
		appendEx("KILL_PROG_WAIT_TIME=`expr $KILL_PROG_WAIT_TIME - 5`");
		appendEx("if [ $KILL_PROG_WAIT_TIME -le 0 ]");
		appendEx("then");
		tabNum++;

		// Database types only: when WAIT_OUTTIME_KILL_9 is true, a timeout sends kill -9, and the
		// loop keeps polling and returns 0 once the process disappears. The else opened here wraps
		// the timeout message, so the matching fi below must sit under the same condition or the
		// generated if/fi nesting breaks.
		if (Typeable.isDb(serviceType)) {
			appendEx("if [ \"$WAIT_OUTTIME_KILL_9\" = \"true\" ]");
			appendEx("then");
			tabNum++;
			appendEx("kill -9 $pid");
			tabNum--;
			appendEx("else");
			tabNum++;
		}

		// Writes the timeout message into SERVICE_LOG_FILE; stop_service prints that file when
		// kill_cur_prog returns non-zero.
		appendEx("echo \"kill the process(pid:$pid) had timeout!\" > \"$SERVICE_LOG_FILE\"");
		appendEx("return 1");

		if (Typeable.isDb(serviceType)) {
			tabNum--;
			appendEx("fi");
		}
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("done");
		appendEx("return 0");
		tabNum--;
		appendEx("}");
		appendLine();
	}

	/**
	 * 创建注释头部分。
	 */
	private void creatHeadCommentPart(String serviceType) {
		// Database types get the literal suffix XXX appended to the name shown in the header
		// lines.
		String serviceName = DmOsServiceTypeUtil.getOsServiceNamePrefix(serviceType);
		if (Typeable.isDb(serviceType)) {
			serviceName = serviceName + "XXX";
		}
		appendEx("#!/bin/bash");
		appendEx("#");
		appendEx("#");
		appendEx("# This shell script takes care of starting and stopping");
		appendEx("# the Norrolix " + serviceName + ".");
		appendEx("#");
		// chkconfig reads the runlevels, then the start priority, then the stop priority. Element
		// 1 of the array is therefore written first. Element 0 goes through Integer.valueOf, which
		// throws NumberFormatException for a non-integer and drops leading zeros ("05" becomes 5).
		String[] levelArr = DmOsServiceTypeUtil.getDefaultKAndSLevel(serviceType);
		appendEx("# chkconfig: 2345 " + levelArr[1] + " " + Integer.valueOf(levelArr[0]));
		appendEx("# description: " + DmOsServiceTypeUtil.getDmOsServiceDesc(serviceType, Locale.US) + ".");
		appendEx("# service name: " + serviceName);
		appendEx("# pidfile: $DM_BIN_DIR/pids/$CUR_SERVICE_NAME.pid");
		appendEx("# version: V8.0.0.0");
		appendLine();
		appendEx("### BEGIN INIT INFO");
		// %PROVIDES% is written as a literal placeholder in the LSB INIT INFO block.
		appendEx("# Provides: %PROVIDES%");
		appendEx("# Required-Start: $local_fs $remote_fs");
		appendEx("# Required-Stop: $local_fs $remote_fs");
		appendEx("# Default-Start: 2 3 4 5");
		appendEx("# Default-Stop: 0 1 6");
		appendEx("# Short-Description: start and stop " + DmOsServiceTypeUtil.getOsServiceExeName(serviceType, false)
				+ " service");
		appendEx("### END INIT INFO");
		appendLine();
	}

	/**
	 * 创建参数定义部分。
	 * 
	 * @param serviceType
	 *            服务类型。
	 */
	private void creatParamPart(String serviceType) {

		// shell变量
		if (StringUtil.isNotEmpty(dmHome)) {
			// A known home is written as a quoted literal; otherwise _REPLACE_SELF_DM_HOME is left
			// for later substitution.
			appendEx("DM_HOME=\"" + dmHome + "\"");
		}else{
			appendEx("DM_HOME=\"_REPLACE_SELF_DM_HOME\"");

		}
		// JMON and IMON define no path variables. Every other type must match one of the branches
		// below, or generation fails with a RuntimeException, so a new type needs a branch here
		// and in the STARTUP_PARAMS block further down.
		if (!Typeable.equals(serviceType, "JMON")
				&& !Typeable.equals(serviceType, "IMON")) {
			if (Typeable.equals(serviceType, "AMON")) {
				if (StringUtil.isNotEmpty(iniFilePath)) {
					appendEx("INI_PATH=\"" + iniFilePath + "\"");
				} else {
					// The placeholder is written unquoted as %INI_PATH%. The later shell tests
					// compare against this exact text to treat an unfilled path as absent.
					appendEx("INI_PATH=%INI_PATH%");
				}
				if (StringUtil.isNotEmpty(dcrIniFilePath)) {
					appendEx("DCR_INI_PATH=\"" + dcrIniFilePath + "\"");
				} else {
					appendEx("DCR_INI_PATH=%DCR_INI_PATH%");
				}
			} else if (Typeable.equals(serviceType, "WATCHER")
					|| Typeable.equals(serviceType, "MONITOR")
					|| Typeable.equals(serviceType, "CSSM")) {
				if (StringUtil.isNotEmpty(iniFilePath)) {
					appendEx("INI_PATH=\"" + iniFilePath + "\"");
				} else {
					appendEx("INI_PATH=%INI_PATH%");
				}
			} else if (Typeable.equals(serviceType, "AP")) {

				if (StringUtil.isNotEmpty(dmapIniFilePath)) {
					appendEx("DMAP_INI_PATH=\"" + dmapIniFilePath + "\"");
				} else {
					appendEx("DMAP_INI_PATH=%DMAP_INI_PATH%");
				}

			} else if (Typeable.isDb(serviceType)) {
				if (StringUtil.isNotEmpty(iniFilePath)) {
					appendEx("INI_PATH=\"" + iniFilePath + "\"");
				} else {
					appendEx("INI_PATH=%INI_PATH%");
				}
				if (StringUtil.isNotEmpty(dcrIniFilePath)) {
					appendEx("DCR_INI_PATH=\"" + dcrIniFilePath + "\"");
				} else {
					appendEx("DCR_INI_PATH=%DCR_INI_PATH%");
				}

				// DPC_MODE, SIGNKEY_PASS and ENCKEY_PASS follow the same rule as the paths: the
				// known value is quoted, otherwise a %NAME% placeholder is written. The
				// start-parameter block later skips any of them left empty or as its placeholder.
				if (StringUtil.isNotEmpty(dpcMode)) {
					appendEx("DPC_MODE=\"" + dpcMode + "\"");
				} else {
					appendEx("DPC_MODE=%DPC_MODE%");
				}

				if (StringUtil.isNotEmpty(signkeyPass)) {
					appendEx("SIGNKEY_PASS=\"" + signkeyPass + "\"");
				} else {
					appendEx("SIGNKEY_PASS=%SIGNKEY_PASS%");
				}

				if (StringUtil.isNotEmpty(enckeyPass)) {
					appendEx("ENCKEY_PASS=\"" + enckeyPass + "\"");
				} else {
					appendEx("ENCKEY_PASS=%ENCKEY_PASS%");
				}

			} else if (Typeable.equals(serviceType, "ASM")
					|| Typeable.equals(serviceType, "ASMM")) {
				if (StringUtil.isNotEmpty(dcrIniFilePath)) {
					appendEx("DCR_INI_PATH=\"" + dcrIniFilePath + "\"");
				} else {
					appendEx("DCR_INI_PATH=%DCR_INI_PATH%");
				}

			} else if (Typeable.equals(serviceType, "CSS")) {
				if (StringUtil.isNotEmpty(dcrIniFilePath)) {
					appendEx("DCR_INI_PATH=\"" + dcrIniFilePath + "\"");
				} else {
					appendEx("DCR_INI_PATH=%DCR_INI_PATH%");
				}
			} else if (Typeable.equals(serviceType, "GRPMON")) {
				if (StringUtil.isNotEmpty(iniFilePath)) {
					appendEx("INI_PATH=\"" + iniFilePath + "\"");
				} else {
					appendEx("INI_PATH=%INI_PATH%");
				}
			} else {
				throw new RuntimeException("no support!");
			}
		}
		appendLine();

		// START_MODE holds the configured default. start_service still uses mount when the run
		// argument asks for it, even if START_MODE is open.
		if (Typeable.isDb(serviceType)) {
			appendEx("#mount or open");
			if (mount) {
				appendEx("START_MODE=mount");
			} else {
				appendEx("START_MODE=open");
			}
		} else if (Typeable.equals(serviceType, "AMON")
				|| Typeable.equals(serviceType, "JMON")) {
			if (StringUtil.isNotEmpty(userId)) {
				appendEx("USER_ID=\"" + userId + "\"");
			} else {
				// Empty assignments are allowed; the FULL_USER_ID assembly below adds the SSL
				// parts only when they are non-empty.
				appendEx("USER_ID=");
			}
			if (StringUtil.isNotEmpty(sslPath)) {
				appendEx("SSL_PATH=\"" + sslPath + "\"");
			} else {
				appendEx("SSL_PATH=");
			}
			if (StringUtil.isNotEmpty(sslPwd)) {
				appendEx("SSL_PWD=\"" + sslPwd + "\"");
			} else {
				appendEx("SSL_PWD=");
			}
		}
		// String.valueOf(boolean) writes true or false, and the dispatcher guard tests for exactly
		// "true".
		appendEx(SH_IS_DISABLED + "=" + String.valueOf(this.isDisable));
		// With these defaults, the started program's stdout is sent to /dev/null while its stderr
		// is kept in the _err.log file, which start_service prints on failure.
		appendEx("SAVE_PROC_OUT=false");
		appendEx("SAVE_PROC_ERR=true");
		appendLine();

		// The service name is the script's own file name, so the pid file and log names follow the
		// name the script is installed under. Example: installed as svc1, it uses pids/svc1.pid,
		// log/svc1.log and log/svc1_err.log.
		appendEx("CUR_SERVICE_NAME=`basename \"$0\"`");
		if (Typeable.equals(serviceType, "AMON")
				|| Typeable.equals(serviceType, "JMON")) {
			// AMON and JMON start through svc_ctl_linux with SERVICE_TYPE_NAME as the first
			// argument. For the same reason their GREP_FULL_STR includes that name.
			appendEx("EXEC_PROG_NAME=svc_ctl_linux");
		} else {
			appendEx("EXEC_PROG_NAME=" + DmOsServiceTypeUtil.getOsServiceExeName(serviceType, true));
		}
		appendEx("SERVICE_TYPE_NAME=" + DmOsServiceTypeUtil.getOsServiceExeName(serviceType, false));
		appendEx("DM_BIN_DIR=\"$DM_HOME/" + binName + "\"");
		appendEx("EXEC_PROG_FULL_PATH=\"$DM_BIN_DIR/$EXEC_PROG_NAME\"");
		appendEx("SERVICE_PID_FILE=\"$DM_BIN_DIR/pids/$CUR_SERVICE_NAME.pid\"");
		appendEx("SERVICE_LOG_FILE=\"$DM_HOME/log/$CUR_SERVICE_NAME.log\"");
		appendEx("SERVICE_ERR_FILE=\"$DM_HOME/log/${CUR_SERVICE_NAME}_err.log\"");
		// A single log file shared by every service script under DM_HOME. Each line is tagged with
		// RANDOM_NUM and the service name, so runs can be told apart.
		appendEx("SERVICE_LOG_2_FILE=\"$DM_HOME/log/dmsvc_sh.log\"");
		appendEx("START_SERVICE_LOG_FILE=\"$SERVICE_LOG_FILE\"");
		appendEx("START_SERVICE_ERR_FILE=\"$SERVICE_ERR_FILE\"");
		appendLine();

		appendEx("if [ \"$SAVE_PROC_OUT\" != \"true\" ]");
		appendEx("then");
		tabNum++;
		appendEx("START_SERVICE_LOG_FILE=\"/dev/null\"");
		tabNum--;
		appendEx("fi");
		appendLine();
		appendEx("if [ \"$SAVE_PROC_ERR\" != \"true\" ]");
		appendEx("then");
		tabNum++;
		appendEx("START_SERVICE_ERR_FILE=\"/dev/null\"");
		tabNum--;
		appendEx("fi");
		appendLine();

		if (Typeable.isDb(serviceType)) {
		        // Empty by default. In the no-parameter launch form it is expanded unquoted in
		        // front of the program path, so any words placed here run as a command that
		        // receives the server path and its arguments.
		        appendEx("PRE_STARTUP_COMMANDS=\"\"");
                        appendLine();
		}
		appendEx("#set run params");
		if (Typeable.isDb(serviceType)) {
		        appendEx("#key:");
			appendEx("PARAM_START_MODE=\"\"");
		}
		appendEx("#key:start_wait_time");
		// These are defaults for the keys that analyse_input_params accepts as key=value run
		// arguments. start_wait_time is the number of seconds start_service sleeps before checking
		// for the process.
		appendEx("PRARM_START_WAIT_TIME=15");
		appendEx("#key:stop_wait_flag");
		appendEx("PRARM_STOP_WAIT_FLAG=true");
		appendEx("#key:stop_kill_signal");
		appendEx("PRARM_STOP_KILL_SIGNAL=");
		appendLine();

		// Owner and group come from fields 3 and 4 of ls -ld on DM_HOME. They decide the ownership
		// of every file and directory the script creates and the account that root switches to
		// with su.
		appendEx("OWNER_NAME=`ls -ld \"$DM_HOME/.\" 2>/dev/null | awk 'NR==1{print $3}'`");
		appendEx("GROUP_NAME=`ls -ld \"$DM_HOME/.\" 2>/dev/null | awk 'NR==1{print $4}'`");
		appendLine();
		// Two forms of the same arguments. STARTUP_PARAMS keeps escaped quotes for eval, and
		// PS_STARTUP_PARAMS is the unquoted text as ps shows it, used for GREP_FULL_STR. Example:
		// INI_PATH=/d/dm.ini gives path="/d/dm.ini" and path=/d/dm.ini.
		appendEx("STARTUP_PARAMS=\"\"");
		appendEx("PS_STARTUP_PARAMS=\"\"");
		if (Typeable.equals(serviceType, "AP")) {
			// An empty value and the untouched placeholder both count as not configured, so no
			// dmap_ini argument is passed.
			appendEx("if [ \"x$DMAP_INI_PATH\" != \"x\" -a \"$DMAP_INI_PATH\" != \"%DMAP_INI_PATH%\" ]");
			appendEx("then");
			tabNum++;
			appendEx("STARTUP_PARAMS=\"dmap_ini=\\\"$DMAP_INI_PATH\\\"\"");
			appendEx("PS_STARTUP_PARAMS=\"dmap_ini=$DMAP_INI_PATH\"");
			tabNum--;
			appendEx("fi");
		} else if (Typeable.equals(serviceType, "AMON")
				|| Typeable.equals(serviceType, "JMON")) {
			if (Typeable.equals(serviceType, "AMON")) {
				appendEx("STARTUP_PARAMS=\"path=\\\"$INI_PATH\\\"\"");
				appendEx("PS_STARTUP_PARAMS=\"path=$INI_PATH\"");

				appendEx("if [ \"x$DCR_INI_PATH\" != \"x\" -a \"$DCR_INI_PATH\" != \"%DCR_INI_PATH%\" ]");
				appendEx("then");
				tabNum++;
				appendEx("STARTUP_PARAMS=\"$STARTUP_PARAMS dcr_ini=\\\"$DCR_INI_PATH\\\"\"");
				appendEx("PS_STARTUP_PARAMS=\"$PS_STARTUP_PARAMS dcr_ini=$DCR_INI_PATH\"");
				tabNum--;
				appendEx("fi");
			}

			// FULL_USER_ID is built as USER_ID, then #SSL_PATH, then @SSL_PWD, each part only when
			// non-empty. Example: u/p with SSL path /k and password w gives u/p#/k@w.
			appendEx("FULL_USER_ID=\"$USER_ID\"");
			appendEx("if [ \"x$SSL_PATH\" != \"x\" ]");
			appendEx("then");
			tabNum++;
			appendEx("FULL_USER_ID=\"${FULL_USER_ID}#$SSL_PATH\"");
			tabNum--;
			appendEx("fi");
			appendEx("if [ \"x$SSL_PWD\" != \"x\" ]");
			appendEx("then");
			tabNum++;
			appendEx("FULL_USER_ID=\"${FULL_USER_ID}@$SSL_PWD\"");
			tabNum--;
			appendEx("fi");
			appendLine();
			// sed replaces every /, @ and # with a space. Example: userid=u/p#/k@w becomes
			// userid=u p  k w, and that text goes into PS_STARTUP_PARAMS for the ps match.
			appendEx("PS_TMP_USER_ID=`echo \"userid=$FULL_USER_ID\" | sed  's/[/@#]/ /g'`");
			if (Typeable.equals(serviceType, "AMON")) {
				// AMON puts userid first, ahead of its path and optional dcr_ini; JMON passes only
				// userid.
				appendEx("STARTUP_PARAMS=\"userid=$FULL_USER_ID $STARTUP_PARAMS\"");
				appendEx("PS_STARTUP_PARAMS=\"$PS_TMP_USER_ID $PS_STARTUP_PARAMS\"");
			} else {
				appendEx("STARTUP_PARAMS=\"userid=$FULL_USER_ID\"");
				appendEx("PS_STARTUP_PARAMS=\"$PS_TMP_USER_ID\"");
			}
		} else if (Typeable.equals(serviceType, "IMON")) {
			// 无启动参数
		}else{
			 // Monitor and watcher take the bare quoted path in DM7 format, and path="..."
			 // otherwise.
			 if (Typeable.equals(serviceType, "MONITOR") || Typeable.equals(serviceType, "WATCHER")  ) {
			 	if(isDM7){
			 		appendEx("STARTUP_PARAMS=\"\\\"$INI_PATH\\\"\"");
			 		appendEx("PS_STARTUP_PARAMS=\"$INI_PATH\"");
			 	}else{
			 		appendEx("STARTUP_PARAMS=\"path=\\\"$INI_PATH\\\"\"");
			 		appendEx("PS_STARTUP_PARAMS=\"path=$INI_PATH\"");
			 	}
			} else {
				// CSSM uses the ini_path key, matching the key that get_param_value answers for
				// that type; ASM, ASMM and CSS pass dcr_ini.
				if (Typeable.equals(serviceType, "CSSM")) {
					appendEx("STARTUP_PARAMS=\"ini_path=\\\"$INI_PATH\\\"\"");
					appendEx("PS_STARTUP_PARAMS=\"ini_path=$INI_PATH\"");
				} else if (Typeable.equals(serviceType, "ASM")
						|| Typeable.equals(serviceType, "ASMM")) {
					appendEx("STARTUP_PARAMS=\"dcr_ini=\\\"$DCR_INI_PATH\\\"\"");
					appendEx("PS_STARTUP_PARAMS=\"dcr_ini=$DCR_INI_PATH\"");
				} else if (Typeable.equals(serviceType, "CSS")) {
					appendEx("STARTUP_PARAMS=\"dcr_ini=\\\"$DCR_INI_PATH\\\"\"");
					appendEx("PS_STARTUP_PARAMS=\"dcr_ini=$DCR_INI_PATH\"");
				} else if (Typeable.isDb(serviceType)) {
					appendEx("STARTUP_PARAMS=\"path=\\\"$INI_PATH\\\"\"");
					appendEx("PS_STARTUP_PARAMS=\"path=$INI_PATH\"");

					appendEx("if [ \"x$DCR_INI_PATH\" != \"x\" -a \"$DCR_INI_PATH\" != \"%DCR_INI_PATH%\" ]");
					appendEx("then");
					tabNum++;
					appendEx("STARTUP_PARAMS=\"$STARTUP_PARAMS dcr_ini=\\\"$DCR_INI_PATH\\\"\"");
					appendEx("PS_STARTUP_PARAMS=\"$PS_STARTUP_PARAMS dcr_ini=$DCR_INI_PATH\"");
					tabNum--;
					appendEx("fi");
					appendLine();
					appendEx("if [ \"x$DPC_MODE\" != \"x\" -a \"$DPC_MODE\" != \"%DPC_MODE%\" ]");
					appendEx("then");
					tabNum++;
					appendEx("STARTUP_PARAMS=\"$STARTUP_PARAMS dpc_mode=\\\"$DPC_MODE\\\"\"");
					appendEx("PS_STARTUP_PARAMS=\"$PS_STARTUP_PARAMS dpc_mode=$DPC_MODE\"");
					tabNum--;
					appendEx("fi");
					appendLine();
					appendEx("if [ \"x$SIGNKEY_PASS\" != \"x\" -a \"$SIGNKEY_PASS\" != \"%SIGNKEY_PASS%\" ]");
					appendEx("then");
					tabNum++;
					appendEx("STARTUP_PARAMS=\"$STARTUP_PARAMS signkey_pass=\\\"$SIGNKEY_PASS\\\"\"");
					appendEx("PS_STARTUP_PARAMS=\"$PS_STARTUP_PARAMS signkey_pass=$SIGNKEY_PASS\"");
					tabNum--;
					appendEx("fi");
					appendLine();
					appendEx("if [ \"x$ENCKEY_PASS\" != \"x\" -a \"$ENCKEY_PASS\" != \"%ENCKEY_PASS%\" ]");
					appendEx("then");
					tabNum++;
					appendEx("STARTUP_PARAMS=\"$STARTUP_PARAMS enckey_pass=\\\"$ENCKEY_PASS\\\"\"");
					appendEx("PS_STARTUP_PARAMS=\"$PS_STARTUP_PARAMS enckey_pass=$ENCKEY_PASS\"");
					tabNum--;
					appendEx("fi");
				} else if (Typeable.equals(serviceType, "GRPMON")) {
					appendEx("STARTUP_PARAMS=\"path=\\\"$INI_PATH\\\"\"");
					appendEx("PS_STARTUP_PARAMS=\"path=$INI_PATH\"");
				} else {
					throw new RuntimeException("no support!");
				}
			}
		}

		appendLine();
		if (Typeable.isDb(serviceType)) {
			// Exported for database types only, so the server started from this shell inherits a
			// cap of 4 glibc malloc arenas.
			appendEx("export MALLOC_ARENA_MAX=4");
			appendLine();
		}

		// 用于兼容老版本配置
		appendEx("#compatible with the old version script");
		// A lowercase copy of DM_HOME, kept for older scripts that read dm_home.
		appendEx("dm_home=\"$DM_HOME\"");
		appendLine();

		// 不可变变量
		appendEx("RANDOM_NUM=$RANDOM$RANDOM");
		appendLine();

		// Empty means plain kill. Database types with a configured DCR file use signal 2 instead.
		// Later, stop -s, the stop_kill_signal run parameter or stop_all can replace it.
		appendEx("KILL_SIGNAL=\"\"");
		if (Typeable.isDb(serviceType)) {
			appendEx("if [ \"x$DCR_INI_PATH\" != \"x\" -a \"$DCR_INI_PATH\" != \"%DCR_INI_PATH%\" ]");
			appendEx("then");
			tabNum++;
			appendEx("KILL_SIGNAL=\"2\"");
			tabNum--;
			appendEx("fi");
			appendLine();
		}

		appendEx("#kill process wait time(s)");
		// KILL_PROG_WAIT_TIME is in seconds. WAIT_ASM_TIME_COUNT is a number of attempts 5 seconds
		// apart, so the storage-tool wait lasts at most about 50 seconds.
		appendEx("KILL_PROG_WAIT_TIME=180");
		if (Typeable.isDb(serviceType)) {
			appendEx("WAIT_OUTTIME_KILL_9=false");
			appendLine();
			appendEx("#wait dmasmtool(dmasmtoolm)");
			appendEx("WAIT_ASM_TIME_COUNT=10");
		}
		appendLine();

		appendEx("#os name");
		// uname is normalised (HP-UX64 counts as HP-UX, SunOS becomes Solaris). Each platform's
		// shared-library search variable is then prefixed so the program finds libraries in
		// DM_BIN_DIR; HP-UX uses DM_HOME/tool/bin instead.
		appendEx("DIST_OS=`uname`");
		appendEx("if [ \"$DIST_OS\" = \"HP-UX\" -o \"$DIST_OS\" = \"HP-UX64\" ]");
		appendEx("then");
		tabNum++;
		appendEx("DIST_OS=\"HP-UX\"");
		appendEx("PATH=$PATH:/sbin:/usr/sbin:/usr/bin:/usr/local/bin");
		appendLine();
		appendEx("SHLIB_PATH=\"$DM_HOME/tool/bin:$SHLIB_PATH\""); 
		appendEx("export SHLIB_PATH");
		tabNum--;
		appendEx("elif [ \"$DIST_OS\" = \"SunOS\" ]");
		appendEx("then");
		tabNum++;
		appendEx("DIST_OS=\"Solaris\"");
		appendLine();
		appendEx("LD_LIBRARY_PATH=\"$DM_BIN_DIR:$LD_LIBRARY_PATH\"");
		appendEx("export LD_LIBRARY_PATH");
		tabNum--;
		appendEx("elif [ \"$DIST_OS\" = \"AIX\" ]");
		appendEx("then");
		tabNum++;
		appendEx("LIBPATH=\"$DM_BIN_DIR:$LIBPATH\"");
		appendEx("export LIBPATH");
		tabNum--;
		appendEx("elif [ \"$DIST_OS\" = \"Darwin\" ]");
		appendEx("then");
		tabNum++;
		appendEx("DYLD_LIBRARY_PATH=\"$DM_BIN_DIR:$DYLD_LIBRARY_PATH\"");
		appendEx("export DYLD_LIBRARY_PATH");
		tabNum--;
		appendEx("elif [ \"$DIST_OS\" = \"Linux\" ]");
		appendEx("then");
		tabNum++;
		appendEx("LD_LIBRARY_PATH=\"$DM_BIN_DIR:$LD_LIBRARY_PATH\"");
		appendEx("export LD_LIBRARY_PATH");
		tabNum--;
		appendEx("elif [ \"$DIST_OS\" = \"FreeBSD\" ]");
		appendEx("then");
		tabNum++;
		appendEx("LD_LIBRARY_PATH=\"$DM_BIN_DIR:$LD_LIBRARY_PATH\"");
		appendEx("export LD_LIBRARY_PATH");
		tabNum--;
		appendEx("fi");
		appendLine();

		appendEx("#LOG DIR");
		// The log and pids directories are created at top level, before any action can write into
		// them, and are handed to DM_HOME's owner.
		appendEx("if [ ! -d \"$DM_HOME/log\" ]");
		appendEx("then");
		tabNum++;
		appendEx("mkdir -p \"$DM_HOME/log\"");
		appendEx("if [ \"$DIST_OS\" = \"AIX\" ]");
		appendEx("then");
		tabNum++;
		appendEx("chown $OWNER_NAME.$GROUP_NAME \"$DM_HOME/log\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("chown $OWNER_NAME:$GROUP_NAME \"$DM_HOME/log\"");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		appendLine();

		appendEx("#PIDS");
		appendEx("if [ ! -d \"$DM_BIN_DIR/pids\" ]");
		appendEx("then");
		tabNum++;
		appendEx("mkdir -p \"$DM_BIN_DIR/pids\"");
		appendEx("if [ \"$DIST_OS\" = \"AIX\" ]");
		appendEx("then");
		tabNum++;
		appendEx("chown $OWNER_NAME.$GROUP_NAME \"$DM_BIN_DIR/pids\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("chown $OWNER_NAME:$GROUP_NAME \"$DM_BIN_DIR/pids\"");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		appendLine();

		appendEx("#get dm user");
		// Tries /usr/ucb/whoami first, then whoami from PATH. If neither works, the script writes
		// the message into the service log, prints it and exits 1.
		appendEx("/usr/ucb/whoami >/dev/null 2>/dev/null");
		appendEx("if [ $? -eq 0 ]");
		appendEx("then");
		tabNum++;
		appendEx("CUR_USER_NAME=`/usr/ucb/whoami`");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("whoami >/dev/null 2>/dev/null");
		appendEx("if [ $? -eq 0 ]");
		appendEx("then");
		tabNum++;
		appendEx("CUR_USER_NAME=`whoami`");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("if [ ! -f \"$SERVICE_LOG_FILE\" ]");
		appendEx("then");
		tabNum++;
		appendEx("touch \"$SERVICE_LOG_FILE\"");
		appendEx("if [ \"$DIST_OS\" = \"AIX\" ]");
		appendEx("then");
		tabNum++;
		appendEx("chown $OWNER_NAME.$GROUP_NAME \"$SERVICE_LOG_FILE\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("chown $OWNER_NAME:$GROUP_NAME \"$SERVICE_LOG_FILE\"");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		appendEx("echo \"failed to get whoami!\" > \"$SERVICE_LOG_FILE\"");
		appendEx("cat \"$SERVICE_LOG_FILE\"");
		appendEx("exit 1");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		appendLine();

		appendEx("CUR_PROG_USER_NAME=\"\"");
		// Only root or the owner of DM_HOME may run the script, for any action. This check runs at
		// top level before the disabled guard and the dispatcher.
		appendEx("if [ \"$CUR_USER_NAME\" != \"root\" -a \"$CUR_USER_NAME\" != \"$OWNER_NAME\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \"please change $OWNER_NAME or root to execute the service script, otherwise may be failed !\"");
		appendEx("exit 1");
		tabNum--;
		appendEx("fi");
		appendLine();

		appendEx("# Test Echo");
		// Detects which kind of echo the shell has. If echo -n prints just x, -n suppresses the
		// newline; otherwise a trailing \c does. The coloured status output relies on ECHOOPT and
		// ECHOOPTC.
		appendEx("ECHOTEST=`echo -n \"x\"`");
		appendEx("if [ \"$ECHOTEST\" = \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("ECHOOPT=\"-n \"");
		appendEx("ECHOOPTC=\"\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("ECHOOPT=\"\"");
		appendEx("ECHOOPTC=\"\\c\"");
		tabNum--;
		appendEx("fi");
		appendLine();

		// ECHOEOPT becomes -e only when echo accepts it without printing it, so the \033 escapes
		// used for colour are interpreted.
		appendEx("ECHOETEST=`echo -e \"x\"`");
		appendEx("if [ \"$ECHOETEST\" = \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("ECHOEOPT=\"-e \"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("ECHOEOPT=\"\"");
		tabNum--;
		appendEx("fi");
		appendLine();

		// Used as a user:16 column width in ps -o, so awk's first field holds the full owner name
		// rather than a truncated one.
		appendEx("PS_USER_SHOW_LENGTH=16");
		// Looks for ps in /usr/ucb/ps, then /usr/bin/ps, then /bin/ps. get_pid and get_pid_user
		// branch on the exact path chosen, and the script exits 1 if none is executable.
		appendEx("PS_BIN=\"/usr/ucb/ps\"");
		appendEx("if [ ! -x \"$PS_BIN\" ]");
		appendEx("then");
		tabNum++;
		appendEx("PS_BIN=\"/usr/bin/ps\"");
		appendEx("if [ ! -x \"$PS_BIN\" ]");
		appendEx("then");
		tabNum++;
		appendEx("PS_BIN=\"/bin/ps\"");
		appendEx("if [ ! -x \"$PS_BIN\" ]");
		appendEx("then");
		tabNum++;
		appendEx("if [ ! -f \"$SERVICE_LOG_FILE\" ]");
		appendEx("then");
		tabNum++;
		appendEx("touch \"$SERVICE_LOG_FILE\"");
		appendEx("if [ \"$DIST_OS\" = \"AIX\" ]");
		appendEx("then");
		tabNum++;
		appendEx("chown $OWNER_NAME.$GROUP_NAME \"$SERVICE_LOG_FILE\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("chown $OWNER_NAME:$GROUP_NAME \"$SERVICE_LOG_FILE\"");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		appendEx("echo \"failed to get ps!\" > \"$SERVICE_LOG_FILE\"");
		appendEx("cat \"$SERVICE_LOG_FILE\"");
		appendEx("exit 1");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		appendLine();

		if (Typeable.isDb(serviceType)) {
			// DCR_INI_PARAM is passed as DCR_INI=<path> to the storage tools before start. It is
			// also what the has_dcr_ini action tests.
			appendEx("DCR_INI_PARAM=\"\"");
			appendEx("if [ \"x$DCR_INI_PATH\" != \"x\" -a \"$DCR_INI_PATH\" != \"%DCR_INI_PATH%\" ]");
			appendEx("then");
			tabNum++;
			appendEx("DCR_INI_PARAM=\"DCR_INI=$DCR_INI_PATH\"");
			tabNum--;
			appendEx("fi");
			appendLine();
		}

		// GREP_FULL_STR is the fixed string that get_pid and get_pid_user look for in ps output,
		// so it must match the launched command line exactly; this is why PS_STARTUP_PARAMS drops
		// the quotes. Example: "<bin>/<exe> path=/d/dm.ini". It is fixed here, before
		// analyse_input_params appends recover_check or auxiliary_mode, and grep -F still matches
		// a line carrying those extra trailing arguments.
		appendEx("GREP_FULL_STR=\"\"");
		appendEx("if [ \"x$PS_STARTUP_PARAMS\" = \"x\" ] ");
		appendEx("then");
		tabNum++;
		if (Typeable.equals(serviceType, "AMON")
				|| Typeable.equals(serviceType, "JMON")) {
			appendEx("GREP_FULL_STR=\"$EXEC_PROG_FULL_PATH $SERVICE_TYPE_NAME\"");
		} else {
			appendEx("GREP_FULL_STR=\"$EXEC_PROG_FULL_PATH\"");
		}
		tabNum--;
		appendEx("else");
		tabNum++;
		if (Typeable.equals(serviceType, "AMON")
				|| Typeable.equals(serviceType, "JMON")) {
			appendEx("GREP_FULL_STR=\"$EXEC_PROG_FULL_PATH $SERVICE_TYPE_NAME $PS_STARTUP_PARAMS\"");
		} else {
			appendEx("GREP_FULL_STR=\"$EXEC_PROG_FULL_PATH $PS_STARTUP_PARAMS\"");
		}
		tabNum--;
		appendEx("fi");
		appendLine();
		// Allows unlimited core files for programs started from this script.
		appendEx("ulimit -c unlimited");
		appendLine();
	}

	/**
	 * 创建执行成功或失败的输出信息。
	 */
	private void creatEchoSuccessAndErrotPart() {

		// Status output is printed at column 60, with OK in green or FAILED in red, and the colour
		// is reset afterwards.
		appendEx("BOOTUP=color");
		appendEx("RES_COL=60");
		// The Java literal \\\\033 becomes \\033 in the script. Inside double quotes the shell
		// turns that into \033, and RES_COL expands at assignment, so MOVE_TO_COL holds an echo of
		// \033[60G.
		appendEx("MOVE_TO_COL=\"echo $ECHOEOPT $ECHOOPT \\\\033[${RES_COL}G$ECHOOPTC\"");
		appendEx("SETCOLOR_SUCCESS=\"echo $ECHOEOPT $ECHOOPT \\\\033[1;32m$ECHOOPTC\"");
		appendEx("SETCOLOR_FAILURE=\"echo $ECHOEOPT $ECHOOPT \\\\033[1;31m$ECHOOPTC\"");
		appendEx("SETCOLOR_NORMAL=\"echo $ECHOEOPT $ECHOOPT \\\\033[0;39m$ECHOOPTC\"");
		appendLine();

		appendEx("# -------------------------------functions start------------------------------");
		appendLine();

		// 执行成功的输出信息
		appendEx("echo_success() {");
		tabNum++;
		// On FreeBSD the result is printed as plain [ OK ] text without escape codes.
		appendEx("if [ \"$DIST_OS\" = \"FreeBSD\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \"[ OK ]\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("[ \"$BOOTUP\" = \"color\" ] && $MOVE_TO_COL");
		appendEx("echo $ECHOOPT \"[ $ECHOOPTC\"");
		appendEx("[ \"$BOOTUP\" = \"color\" ] && $SETCOLOR_SUCCESS");
		appendEx("echo $ECHOOPT \"OK$ECHOOPTC\"");
		appendEx("[ \"$BOOTUP\" = \"color\" ] && $SETCOLOR_NORMAL");
		appendEx("echo $ECHOOPT \" ]$ECHOOPTC\"");
		appendEx("echo \"\"");
		tabNum--;
		appendEx("fi");
		// echo_success returns 0 and echo_failure returns 1, so either can also stand as a status.
		appendEx("return 0");
		tabNum--;
		appendEx("}");
		appendLine();

		// 执行失败的输出信息
		appendEx("echo_failure() {");
		tabNum++;
		appendEx("if [ \"$DIST_OS\" = \"FreeBSD\" ]");
		tabNum++;
		appendEx("then");
		appendEx("echo \"[ FAILED ]\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("[ \"$BOOTUP\" = \"color\" ] && $MOVE_TO_COL");
		appendEx("echo $ECHOOPT \"[ $ECHOOPTC\"");
		appendEx("[ \"$BOOTUP\" = \"color\" ] && $SETCOLOR_FAILURE");
		appendEx("echo $ECHOOPT \"FAILED$ECHOOPTC\"");
		appendEx("[ \"$BOOTUP\" = \"color\" ] && $SETCOLOR_NORMAL");
		appendEx("echo $ECHOOPT \" ]$ECHOOPTC\"");
		appendEx("echo \"\"");
		tabNum--;
		appendEx("fi");
		appendEx("return 1");
		tabNum--;
		appendEx("}");
		appendLine();

	}

	/**
	 * 创建其他函数部分。
	 */
	private void createFuncPart(String serviceType) {

		// desc
		appendEx("#show_desc");
		appendEx("show_desc() {");
		tabNum++;
		// The text is taken from DmOsServiceTypeUtil in Locale.US; the header description line
		// uses the same call.
		appendEx("echo \"" + DmOsServiceTypeUtil.getDmOsServiceDesc(serviceType, Locale.US) + "\"");
		tabNum--;
		appendEx("}");
		appendLine();

		// set start mode variable
		if (Typeable.isDb(serviceType)) {
			appendEx("#set param for start_mode(mount)");
			// The first argument after start or restart selects mount mode. The literal argument
			// dm_db_mount_flag also selects it, but only when the environment variable of that
			// name equals mount; anything else clears PARAM_START_MODE.
			appendEx("set_param_start_mode() {");
			tabNum++;
			appendEx("if [ \"$1\" = \"mount\" ]");
			appendEx("then");
			tabNum++;
			appendEx("PARAM_START_MODE=\"mount\"");
			tabNum--;
			appendEx("elif [ \"$1\" = \"dm_db_mount_flag\" -a \"x$dm_db_mount_flag\" = \"xmount\" ]");
			appendEx("then");
			tabNum++;
			appendEx("PARAM_START_MODE=\"mount\"");
			tabNum--;
			appendEx("else");
			tabNum++;
			appendEx("PARAM_START_MODE=\"\"");
			tabNum--;
			appendEx("fi");
			tabNum--;
			appendEx("}");
			appendLine();
		}

		appendEx("#analyse script input params");
		// Receives the full argument list. The action is taken from $1 and then shifted off, so $1
		// and $2 inside are the action's own arguments.
		appendEx("analyse_input_params() {");
		tabNum++;
		appendEx("TMP_METHOD_NAME=\"$1\"");
		appendEx("shift");
		appendLine();
		appendEx("if [ \"$TMP_METHOD_NAME\" = \"start\" "
				+ "-o \"$TMP_METHOD_NAME\" = \"restart\" "
				+ "-o \"$TMP_METHOD_NAME\" = \"condrestart\" ]");
		appendEx("then");
		tabNum++;
		if (Typeable.isDb(serviceType)) {
			appendEx("set_param_start_mode \"$1\"");
		}else{
                    // The ':' no-op keeps the then branch non-empty; an empty branch is a shell
                    // syntax error.
                    appendEx(":");
		}
		tabNum--;
		appendEx("elif [ \"$TMP_METHOD_NAME\" = \"stop\" ]");
		appendEx("then");
		tabNum++;
		if (Typeable.isDb(serviceType) || Typeable.equals(serviceType, "ASM")
				|| Typeable.equals(serviceType, "ASMM")) {
			// For stop, a following "-s SIG" pair sets KILL_SIGNAL. Example: stop -s 9 sets
			// KILL_SIGNAL=9, unless stop_kill_signal is also given, since that overrides it inside
			// kill_cur_prog.
			appendEx("if [ \"x$1\" = \"x-s\" -a \"x$2\" != \"x\" ]");
			appendEx("then");
			tabNum++;
			appendEx("KILL_SIGNAL=\"$2\"");
			tabNum--;
			appendEx("fi");
		}else{
		    appendEx(":");
		}
		tabNum--;
		appendEx("fi");
		appendLine();

		appendEx("#split key=value");
		// Loops over all remaining arguments but handles only those containing '='; bare words
		// such as mount or -s are skipped here.
		appendEx("for TMP_PARAM in \"$@\"");
		appendEx("do");
		tabNum++;
		appendEx("echo \"$TMP_PARAM\" | grep \"=\" >/dev/null 2>&1");
		appendEx("RETURN_CODE=$?");
		appendEx("if [ $RETURN_CODE -ne 0 ]");
		appendEx("then");
		tabNum++;
		appendEx("continue");
		tabNum--;
		appendEx("fi");
		appendLine();

		// cut splits on '=' and keeps fields 1 and 2. Example: a=b=c gives key a and value b, so
		// anything after a second '=' is dropped. An empty key or value, as in start_wait_time=,
		// exits the script with 4.
		appendEx("TMP_KEY=`echo $TMP_PARAM | cut -f1 -d=`");
		appendEx("TMP_VALUE=`echo $TMP_PARAM | cut -f2 -d=`");
		appendEx("if [ \"x$TMP_KEY\" = \"x\" -o \"x$TMP_VALUE\" = \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \"run parameter($TMP_PARAM) is illegal!\"");
		appendEx("exit 4");
		tabNum--;
		appendEx("fi");
		appendLine();

		appendEx("if [ \"$TMP_KEY\" = \"start_wait_time\" ]");
		appendEx("then");
		tabNum++;
		appendEx("PRARM_START_WAIT_TIME=$TMP_VALUE");
		tabNum--;
		appendEx("elif [ \"$TMP_KEY\" = \"stop_wait_flag\" ]");
		appendEx("then");
		tabNum++;
		appendEx("PRARM_STOP_WAIT_FLAG=$TMP_VALUE");
		tabNum--;
		appendEx("elif [ \"$TMP_KEY\" = \"stop_kill_signal\" ]");
		appendEx("then");
		tabNum++;
		appendEx("PRARM_STOP_KILL_SIGNAL=$TMP_VALUE");
		tabNum--;
		// recover_check and auxiliary_mode are appended unchanged to both argument forms and so
		// reach the program. Other unknown keys are silently ignored.
		appendEx("elif [ \"$TMP_KEY\" = \"recover_check\" -o \"$TMP_KEY\" = \"auxiliary_mode\" ]");
		appendEx("then");
		tabNum++;
		appendEx("STARTUP_PARAMS=\"$STARTUP_PARAMS $TMP_PARAM\"");
		appendEx("PS_STARTUP_PARAMS=\"$PS_STARTUP_PARAMS $TMP_PARAM\"");
		tabNum--;
		appendEx("fi");

		tabNum--;
		appendEx("done");
		tabNum--;
		appendEx("}");
		appendLine();

		// get the param's value
		appendEx("#get param's value");
		// Prints one setting for the get_param_value action and nothing for an empty or unknown
		// key. A path still equal to its placeholder is also not printed. The chain begins with
		// the bin test, and each optional branch starts with elif, so any combination of branches
		// closes with the single fi below.
		appendEx("get_param_value() {");
		tabNum++;
		appendEx("if [ \"x$1\" = \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("return");
		tabNum--;
		appendEx("fi");
		appendLine();

		appendEx("if [ \"$1\" = \"bin\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \"$DM_BIN_DIR\"");
		tabNum--;
		if (Typeable.isDb(serviceType) 
				|| Typeable.equals(serviceType, "MONITOR")
				|| Typeable.equals(serviceType, "WATCHER")
				|| Typeable.equals(serviceType, "CSSM")
				|| Typeable.equals("GRPMON", serviceType)) {

			// CSSM answers to ini_path and the other ini-based types to path, matching the keys
			// their STARTUP_PARAMS use.
			if(Typeable.equals(serviceType, "CSSM")){
				appendEx("elif [ \"$1\" = \"ini_path\" ]");
			}else{
				appendEx("elif [ \"$1\" = \"path\" ]");
			}

			appendEx("then");
			tabNum++;
			appendEx("if [ \"$INI_PATH\" != \"%INI_PATH%\" ]");
			appendEx("then");
			tabNum++;
			appendEx("echo \"$INI_PATH\"");
			tabNum--;
			appendEx("fi");
			tabNum--;
		}
		if (Typeable.isDb(serviceType) || Typeable.equals(serviceType, "ASMM")
				|| Typeable.equals(serviceType, "ASM")
				|| Typeable.equals(serviceType, "CSS")) {
			appendEx("elif [ \"$1\" = \"dcr_ini\" ]");
			appendEx("then");
			tabNum++;
			appendEx("if [ \"$DCR_INI_PATH\" != \"%DCR_INI_PATH%\" ]");
			appendEx("then");
			tabNum++;
			appendEx("echo \"$DCR_INI_PATH\"");
			tabNum--;
			appendEx("fi");
			tabNum--;
		}
		if (Typeable.equals(serviceType, "CSS")) {
			appendEx("elif [ \"$1\" = \"dfs_ini\" ]");
			appendEx("then");
			tabNum++;
			appendEx("if [ \"$DFS_INI_PATH\" != \"%DFS_INI_PATH%\" ]");
			appendEx("then");
			tabNum++;
			appendEx("echo \"$DFS_INI_PATH\"");
			tabNum--;
			appendEx("fi");
			tabNum--;
		}
		if (Typeable.equals(serviceType, "AP")) {
			appendEx("elif [ \"$1\" = \"dmap_ini\" ]");
			appendEx("then");
			tabNum++;
			appendEx("if [ \"$DMAP_INI_PATH\" != \"%DMAP_INI_PATH%\" ]");
			appendEx("then");
			tabNum++;
			appendEx("echo \"$DMAP_INI_PATH\"");
			tabNum--;
			appendEx("fi");
			tabNum--;
		}
		appendEx("fi");
		tabNum--;
		appendEx("}");
		appendLine();

		// get the process's user id
		appendEx("#get the pid username");
		// Finds the owner of the running program for stop_service's permission check. The ps form
		// depends on DIST_OS and, on Solaris, on which ps binary was found. grep -v grep removes
		// the pipeline's own grep line, tail -1 keeps the last match, and awk takes the user
		// column.
		appendEx("get_pid_user() {");
		tabNum++;
		appendEx("case \"$DIST_OS\" in");
		tabNum++;

		appendEx("'HP-UX')");
		tabNum++;
		// HP-UX lists all processes with ps -ef and first filters lines that contain $pid
		// anywhere, before matching the full command string.
		appendEx("CUR_PROG_USER_NAME=`$PS_BIN -ef | grep $pid | grep -F \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $1}'`");
		appendEx(";;");
		tabNum--;

		appendEx("'Solaris')");
		tabNum++;
		appendEx("case \"$PS_BIN\" in");
		tabNum++;
		appendEx("'/usr/ucb/ps')");
		tabNum++;
		appendEx("CUR_PROG_USER_NAME=`$PS_BIN -auxww $pid | fgrep \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $1}'`");
		appendEx(";;");
		tabNum--;

		appendEx("'/usr/bin/ps')");
		tabNum++;
		appendEx("CUR_PROG_USER_NAME=`$PS_BIN -p $pid -eo user:$PS_USER_SHOW_LENGTH,args | fgrep \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $1}'`");
		appendEx(";;");
		tabNum--;

		appendEx("'/bin/ps')");
		tabNum++;
		appendEx("CUR_PROG_USER_NAME=`$PS_BIN -p $pid -eo user:$PS_USER_SHOW_LENGTH,args | fgrep \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $1}'`");
		appendEx(";;");
		tabNum--;

		appendEx("*)");
		tabNum++;
		appendEx("echo \"Unsupported ps command $PS_BIN\"");
		appendEx("exit 1");
		appendEx(";;");
		tabNum--;

		tabNum--;
		appendEx("esac");
		appendEx(";;");
		tabNum--;

		appendEx("'AIX')");
		tabNum++;
		appendEx("CUR_PROG_USER_NAME=`$PS_BIN -p $pid -eo user:$PS_USER_SHOW_LENGTH,args | grep -F \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $1}'`");
		appendEx(";;");
		tabNum--;

		appendEx("'FreeBSD')");
		tabNum++;
		appendEx("CUR_PROG_USER_NAME=`$PS_BIN -auxww $pid | fgrep \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $1}'`");
		appendEx(";;");
		tabNum--;

		appendEx("*)");
		tabNum++;
		appendEx("CUR_PROG_USER_NAME=`$PS_BIN -p $pid -eo user:$PS_USER_SHOW_LENGTH,args | grep -F \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $1}'`");
		appendEx(";;");
		tabNum--;
		tabNum--;
		appendEx("esac");
		tabNum--;
		appendEx("}");
		appendLine();

		appendEx("#get the pid");
		// Sets the global pid, which callers read after the call and which stays empty when
		// nothing matches. BSD-style ps -auxww puts the pid in column 2, while -eo pid,args puts
		// it in column 1. If several processes match, the last line wins.
		appendEx("get_pid() {");
		tabNum++;
		appendEx("pid=\"\"");

		appendEx("case \"$DIST_OS\" in");
		tabNum++;
		appendEx("'HP-UX')");
		tabNum++;
		appendEx("pid=`$PS_BIN -ef | grep -F \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $2}'`");
		appendEx(";;");
		tabNum--;

		appendEx("'Solaris')");
		tabNum++;
		appendEx("case \"$PS_BIN\" in");
		tabNum++;

		appendEx("'/usr/ucb/ps')");
		tabNum++;
		appendEx("pid=`$PS_BIN -auxww | fgrep \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $2}'`");
		appendEx(";;");
		tabNum--;

		appendEx("'/usr/bin/ps')");
		tabNum++;
		appendEx("pid=`$PS_BIN -eo pid,args | fgrep \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $1}'`");
		appendEx(";;");
		tabNum--;

		appendEx("'/bin/ps')");
		tabNum++;
		appendEx("pid=`$PS_BIN -eo pid,args | fgrep \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $1}'`");
		appendEx(";;");
		tabNum--;

		// An unrecognised ps path ends the whole script with status 1, not just this function.
		appendEx("*)");
		tabNum++;
		appendEx("echo \"Unsupported ps command $PS_BIN\"");
		appendEx("exit 1");
		appendEx(";;");
		tabNum--;

		tabNum--;
		appendEx("esac");
		appendEx(";;");
		tabNum--;

		appendEx("'AIX')");
		tabNum++;
		appendEx("pid=`$PS_BIN -eo pid,args | grep -F \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $1}'`");
		appendEx(";;");
		tabNum--;

		appendEx("'FreeBSD')");
		tabNum++;
		appendEx("pid=`$PS_BIN -auxww | fgrep \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $2}'`");
		appendEx(";;");
		tabNum--;

		appendEx("*)");
		tabNum++;
		appendEx("pid=`$PS_BIN -eo pid,args | grep -F \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $1}'`");
		appendEx(";;");
		tabNum--;

		tabNum--;
		appendEx("esac");
		tabNum--;
		appendEx("}");
		appendLine();
	}

	/**
	 * 创建启动函数部分。
	 * 
	 * @param serviceType
	 *            服务类型。
	 */
	private void createStartPart(String serviceType) {

		appendEx("# -------------------------------functions end------------------------------");
		appendLine();

		// 启动进程
		appendEx("start_service() {");
		tabNum++;

		// An already running program makes start return 2 before any log entry is written.
		appendEx("get_pid");
		appendEx("if [ \"x$pid\" != \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \"$CUR_SERVICE_NAME (pid $pid) is running.\"");
		appendEx("return 2");
		tabNum--;
		appendEx("fi");
		appendLine();

		appendEx("if [ ! -f \"$SERVICE_LOG_FILE\" ]");
		appendEx("then");
		tabNum++;
		appendEx("touch \"$SERVICE_LOG_FILE\"");
		appendEx("if [ \"$DIST_OS\" = \"AIX\" ]");
		appendEx("then");
		tabNum++;
		appendEx("chown $OWNER_NAME.$GROUP_NAME \"$SERVICE_LOG_FILE\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("chown $OWNER_NAME:$GROUP_NAME \"$SERVICE_LOG_FILE\"");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		appendLine();
		appendEx("echo $ECHOOPT \"Starting $CUR_SERVICE_NAME: $ECHOOPTC\"");
		// Changes into the bin directory so the program starts there as its working directory.
		appendEx("cd \"$DM_BIN_DIR\"");
		appendLine();

		if (Typeable.isDb(serviceType)) {
			// Mount mode is used if either the run argument or the configured START_MODE asks for
			// it; otherwise TMP_START_MODE stays empty and adds nothing to the command.
			appendEx("TMP_START_MODE=\"\"");
			appendEx("if [ \"$PARAM_START_MODE\" = \"mount\" "
					+ "-o \"$START_MODE\" = \"mount\" ]");
			appendEx("then");
			tabNum++;
			appendEx("TMP_START_MODE=\"mount\"");
			tabNum--;
			appendEx("fi");
			appendLine();

			// Only with a DCR file configured: the script waits until dmasmtool or dmasmtoolm
			// accepts a session fed "exit" on stdin, trying up to WAIT_ASM_TIME_COUNT times 5
			// seconds apart. If the tools never answer, it prints a message and the start still
			// goes ahead.
			appendEx("if [ \"x$DCR_INI_PARAM\" != \"x\" ]");
			appendEx("then");
			tabNum++;
			appendEx("while [ $WAIT_ASM_TIME_COUNT -gt 0 ]");
			appendEx("do");
			tabNum++;
			appendEx("#test dmasmtool");
			appendEx("\"$DM_BIN_DIR/dmasmtool\" \"$DCR_INI_PARAM\" >/dev/null 2>&1 <<EOF");
			// Lines inside a here-document are written without indentation, because the shell only
			// recognises the EOF terminator when it stands alone at the start of a line.
			appendEx("exit", true);
			appendEx("EOF", true);
			appendLine();

			// $? right after the here-document command is the tool's exit status; 0 ends the
			// waiting loop.
			appendEx("IS_READY_FLAG=$?");
			appendEx("if [ $IS_READY_FLAG -eq 0 ]");
			appendEx("then");
			tabNum++;
			appendEx("break;");
			tabNum--;
			appendEx("fi");
			appendLine();

			appendEx("#test dmasmtoolm");
			appendEx("\"$DM_BIN_DIR/dmasmtoolm\" \"$DCR_INI_PARAM\" >/dev/null 2>&1 <<EOF");
			appendEx("exit", true);
			appendEx("EOF", true);
			appendLine();

			appendEx("IS_READY_FLAG=$?");
			appendEx("if [ $IS_READY_FLAG -eq 0 ]");
			appendEx("then");
			tabNum++;
			appendEx("break;");
			tabNum--;
			appendEx("fi");
			appendLine();

			appendEx("echo \"failed to connnect dmasmtool(dmasmtoolm), please wait 5 seconds...\"");
			appendEx("sleep 5");
			appendLine();

			appendEx("WAIT_ASM_TIME_COUNT=`expr $WAIT_ASM_TIME_COUNT - 1`");
			tabNum--;
			appendEx("done");
			appendLine();

			appendEx("if [ $IS_READY_FLAG -eq 0 ]");
			appendEx("then");
			tabNum++;
			appendEx("echo \"connnect dmasmtool(dmasmtoolm) successfully.\"");
			tabNum--;
			appendEx("else");
			tabNum++;
			appendEx("echo \"failed to connnect dmasmtool(dmasmtoolm).\"");
			tabNum--;
			appendEx("fi");
			tabNum--;
			appendEx("fi");
			appendLine();
		}

		// 增加Log
		appendEx("if [ ! -f \"$SERVICE_LOG_2_FILE\" ]");
		appendEx("then");
		tabNum++;
		appendEx("touch \"$SERVICE_LOG_2_FILE\"");
		appendEx("if [ \"$DIST_OS\" = \"AIX\" ]");
		appendEx("then");
		tabNum++;
		appendEx("chown $OWNER_NAME.$GROUP_NAME \"$SERVICE_LOG_2_FILE\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("chown $OWNER_NAME:$GROUP_NAME \"$SERVICE_LOG_2_FILE\"");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		appendEx("echo \"[$(date \"+%Y-%m-%d %H:%M:%S\")]"
				+ " [localhost]"
				+ " [$RANDOM_NUM]"
				+ " [$CUR_SERVICE_NAME]"
				+ " start service by $CUR_USER_NAME"
				+ "\"  >> \"$SERVICE_LOG_2_FILE\"");
		appendLine();

		// When root runs the script and DM_HOME belongs to someone else, the program is launched
		// through su - as that owner. The EOO delimiter is unquoted, so every variable in the body
		// expands in the calling script before su runs.
		appendEx("if [ \"$CUR_USER_NAME\" = \"root\" -a \"$OWNER_NAME\" != \"root\" ]");
		appendEx("then");
		tabNum++;
		// With no start arguments the command is run directly; otherwise it goes through eval exec
		// so the quoted values inside STARTUP_PARAMS are re-parsed.
		appendEx("if [ \"x$STARTUP_PARAMS\" = \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("su - \"$OWNER_NAME\"<<EOO");
		appendEx("cd \"$DM_BIN_DIR\"", true);
		getStartupCmd(serviceType, false, true);
		appendEx("EOO", true);
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("su - \"$OWNER_NAME\"<<EOO");
		appendEx("cd \"$DM_BIN_DIR\"", true);
		getStartupCmd(serviceType, true, true);
		appendEx("EOO", true);
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("if [ \"x$STARTUP_PARAMS\" = \"x\" ]");
		appendEx("then");
		tabNum++;
		getStartupCmd(serviceType, false, false);
		tabNum--;
		appendEx("else");
		tabNum++;
		getStartupCmd(serviceType, true, false);
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		appendLine();

		// A command ending in & returns 0 at once, so with su this is su's status, and without su
		// it is normally 0. Real success is decided by the pid check after the sleep.
		appendEx("RETURN_CODE=$?");
		appendEx("if [ $RETURN_CODE -eq 0 ]");
		appendEx("then");
		tabNum++;
		// Sleeps start_wait_time seconds (default 15) before looking for the process. A process
		// that exits within that window counts as failed, and the kept stderr file is printed.
		appendEx("sleep $PRARM_START_WAIT_TIME");
		appendEx("get_pid");
		appendEx("if [ \"x$pid\" = \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \"[$(date \"+%Y-%m-%d %H:%M:%S\")]"
				+ " [localhost]"
				+ " [$RANDOM_NUM]"
				+ " [$CUR_SERVICE_NAME]"
				+ " failed to start service by $CUR_USER_NAME"
				+ " (code:$RETURN_CODE)"
				+ "\"  >> \"$SERVICE_LOG_2_FILE\"");
		appendLine();

		appendEx("echo_failure");
		appendLine();
		appendEx("if [ \"$SAVE_PROC_ERR\" = \"true\" ]");
		appendEx("then");
		tabNum++;
		appendEx("cat \"$START_SERVICE_ERR_FILE\"");
		tabNum--;
		appendEx("fi");
		appendEx("return 1");
		tabNum--;
		appendEx("else");
		tabNum++;

		appendEx("echo \"[$(date \"+%Y-%m-%d %H:%M:%S\")]"
				+ " [localhost]"
				+ " [$RANDOM_NUM]"
				+ " [$CUR_SERVICE_NAME]"
				+ " start service($pid) by $CUR_USER_NAME successfully"
				+ "\"  >> \"$SERVICE_LOG_2_FILE\"");
		appendLine();

		appendEx("echo_success");
		// The pid file is created and handed to DM_HOME's owner if missing, then overwritten with
		// the pid found.
		appendEx("if [ ! -f \"$SERVICE_PID_FILE\" ]");
		appendEx("then");
		tabNum++;
		appendEx("touch \"$SERVICE_PID_FILE\"");
		appendEx("if [ \"$DIST_OS\" = \"AIX\" ]");
		appendEx("then");
		tabNum++;
		appendEx("chown $OWNER_NAME.$GROUP_NAME \"$SERVICE_PID_FILE\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("chown $OWNER_NAME:$GROUP_NAME \"$SERVICE_PID_FILE\"");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		appendEx("echo $pid > \"$SERVICE_PID_FILE\"");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("echo_failure");
		appendLine();
		appendEx("if [ \"$SAVE_PROC_ERR\" = \"true\" ]");
		appendEx("then");
		tabNum++;
		appendEx("cat \"$START_SERVICE_ERR_FILE\"");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		appendLine();

		// Reached on the success path and when the launch command itself failed. A failed pid
		// check has already returned 1 above.
		appendEx("return $RETURN_CODE");
		tabNum--;
		appendEx("}");
		appendLine();
	}

	/**
	 * 创建停止函数部分。
	 */
	private void createStopPart() {
		appendEx("stop_service() {");
		tabNum++;

		// Stopping an absent program counts as success and prints that the service is stopped.
		appendEx("get_pid");
		appendEx("if [ \"x$pid\" = \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \"$CUR_SERVICE_NAME service is stopped.\"");
		appendEx("return 0");
		tabNum--;
		appendEx("fi");
		appendLine();

		// 获取进程Owner，并检查用户权限
		appendEx("get_pid_user");
		// A non-root caller may stop only a program running under its own user name; root may stop
		// any. The name comes from get_pid_user.
		appendEx("if [ \"$CUR_USER_NAME\" != \"root\" ] && [ \"$CUR_PROG_USER_NAME\" != \"$CUR_USER_NAME\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \"The process is not current user's, "
				+ "please change $CUR_PROG_USER_NAME or root to stop the process.\"");
		appendEx("return 1");
		tabNum--;
		appendEx("fi");
		appendLine();

		appendEx("if [ ! -f \"$SERVICE_LOG_FILE\" ]");
		appendEx("then");
		tabNum++;
		appendEx("touch \"$SERVICE_LOG_FILE\"");
		appendEx("if [ \"$DIST_OS\" = \"AIX\" ]");
		appendEx("then");
		tabNum++;
		appendEx("chown $OWNER_NAME.$GROUP_NAME \"$SERVICE_LOG_FILE\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("chown $OWNER_NAME:$GROUP_NAME \"$SERVICE_LOG_FILE\"");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		appendLine();
		appendEx("echo $ECHOOPT \"Stopping $CUR_SERVICE_NAME: $ECHOOPTC\"");
		// kill_cur_prog's output and errors replace the contents of the service log, and that log
		// is printed when the return code is non-zero.
		appendEx("kill_cur_prog > \"$SERVICE_LOG_FILE\" 2>&1");
		appendLine();

		appendEx("RETURN_CODE=$?");
		appendEx("if [ $RETURN_CODE -eq 0 ]");
		appendEx("then");
		tabNum++;
		appendEx("echo_success");
		// The pid file is removed only after a successful stop, so status can still report "dead
		// but pid file exists" after a failed one.
		appendEx("rm -f \"$SERVICE_PID_FILE\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("echo_failure");
		appendEx("cat \"$SERVICE_LOG_FILE\"");
		tabNum--;
		appendEx("fi");
		appendEx("return $RETURN_CODE");

		tabNum--;
		appendEx("}");
		appendLine();
	}

	/**
	 * 创建其他函数部分。
	 */
	private void createOtherFuncPart(String serviceType) {

		// 重新启动进程
		appendEx("restart_service() {");
		// stop's result is ignored. If the stop failed and the program is still running,
		// start_service finds it and returns 2.
		tabNum++;
		appendEx("stop_service");
		appendEx("start_service");
		tabNum--;
		appendEx("}");
		appendLine();

		// 重新启动进程
		appendEx("condrestart_service() {");
		tabNum++;
		// Restarts only a running program, and returns 1 without starting anything otherwise.
		appendEx("get_pid");
		appendEx("if [ \"x$pid\" != \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("restart_service");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("echo \"$CUR_SERVICE_NAME service is not running.\"");
		appendEx("return 1");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("}");
		appendLine();

		// 状态函数
		appendEx("status_service() {");
		tabNum++;

		appendEx("get_pid");
		appendEx("if [ \"x$pid\" != \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \"$CUR_SERVICE_NAME (pid $pid) is running.\"");
		appendEx("return 0");
		tabNum--;
		appendEx("fi");
		appendLine();

		appendEx("if [ -f \"$SERVICE_PID_FILE\" ]");
		appendEx("then");
		tabNum++;
		appendEx("read pid < \"$SERVICE_PID_FILE\"");
		appendEx("if [ \"x$pid\" != \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \"$CUR_SERVICE_NAME dead but pid file exists\"");
		appendEx("return 1");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		appendEx("echo \"$CUR_SERVICE_NAME is stopped\"");
		appendEx("return 3");
		tabNum--;
		appendEx("}");
		appendLine();
	}

	/**
	 * 创建脚本结束部分。
	 * 
	 * @param serviceType
	 *            服务类型。
	 */
	private void createServiceEndPart(String serviceType) {

		// 服务禁用了
		appendEx("if [ \"$" + SH_IS_DISABLED + "\" = \"true\" ]");
		appendEx("then");
		tabNum++;
		appendEx("if [ \"$1\" = \"status\" ]");
		appendEx("then");
		tabNum++;
		appendEx("status_service");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("echo \"$CUR_SERVICE_NAME is disabled\"");
		tabNum--;
		appendEx("fi");
		appendEx("exit 0");
		tabNum--;
		appendEx("fi");
		appendLine();

		// 解析用户输入参数
		appendEx("analyse_input_params \"$@\"");
		appendLine();

		appendEx("#see how we were called.");
		appendEx("case \"$1\" in");

		tabNum++;
		appendEx("start)");
		tabNum++;
		appendEx("start_service");
		appendEx(";;");
		tabNum--;

		appendEx("stop)");
		tabNum++;
		appendEx("stop_service");
		appendEx(";;");
		tabNum--;

		if (Typeable.isDb(serviceType) || Typeable.equals(serviceType, "ASM")
				|| Typeable.equals(serviceType, "ASMM")) {
			// stop_all is a stop that sends signal number 30 on AIX and the named SIGUSR1 on other
			// platforms. It is only offered for database and ASM/ASMM types.
			appendEx("stop_all)");
			tabNum++;
			appendEx("if [ \"$DIST_OS\" = \"AIX\" ]");
			appendEx("then");
			tabNum++;
			appendEx("KILL_SIGNAL=\"30\"");
			tabNum--;
			appendEx("else");
			tabNum++;
			appendEx("KILL_SIGNAL=\"SIGUSR1\"");
			tabNum--;
			appendEx("fi");
			appendEx("stop_service");
			appendEx(";;");
			tabNum--;
		}

		appendEx("status)");
		tabNum++;
		appendEx("status_service");
		appendEx(";;");
		tabNum--;

		appendEx("restart)");
		tabNum++;
		appendEx("restart_service");
		appendEx(";;");
		tabNum--;

		if (Typeable.isDb(serviceType)) {
			// has_dcr_ini reports only through the exit status, 0 when a DCR file is configured
			// and 1 when not, and prints nothing.
			appendEx("has_dcr_ini)");
			tabNum++;
			appendEx("if [ \"x$DCR_INI_PARAM\" != \"x\" ]");
			appendEx("then");
			tabNum++;
			appendEx("exit 0");
			tabNum--;
			appendEx("else");
			tabNum++;
			appendEx("exit 1");
			tabNum--;
			appendEx("fi");
			appendEx(";;");
			tabNum--;
		}

		appendEx("desc)");
		tabNum++;
		appendEx("show_desc");
		appendEx(";;");
		tabNum--;

		// get the param's value
		appendEx("get_param_value)");
		tabNum++;
		// Example: "svc1 get_param_value path" prints the ini path; $2 is passed on because the
		// action word itself is $1.
		appendEx("get_param_value \"$2\"");
		appendEx(";;");
		tabNum--;

		appendEx("condrestart)");
		tabNum++;
		appendEx("condrestart_service");
		appendEx(";;");
		tabNum--;

		appendEx("*)");
		tabNum++;
		// Each usage text lists only the actions and arguments that type's script accepts.
		if (Typeable.isDb(serviceType)) {
			appendEx("echo \"Usage: $0 {"
					+ " start [ mount ] |"
					+ " stop [ -s signal ] |"
					+ " stop_all |"
					+ " status |"
					+ " condrestart |"
					+ " restart [ mount ]"
					+ " }\"");
		} 
		else if (Typeable.equals(serviceType, "ASM")
                     || Typeable.equals(serviceType, "ASMM")) {
                        appendEx("echo \"Usage: $0 {"
                                        + " start |"
                                        + " stop [ -s signal ] |"
                                        + " stop_all |"
                                        + " status |"
                                        + " condrestart |"
                                        + " restart"
                                        + " }\"");
                }
		else {
			appendEx("echo \"Usage: $0 {" + " start |"
					+ " stop |" + " status |" + " condrestart |"
					+ " restart" + " }\"");
		}
		appendEx("exit 1");
		appendEx(";;");
		tabNum--;

		tabNum--;
		appendEx("esac");
		appendLine();

		// Exits with the status of the action that ran, so callers see 2 for an already running
		// start, 3 for a stopped status, and so on.
		appendEx("exit $?");
		appendLine();
	}

	/**
	 * 获取脚本中启动命令。
	 * 
	 * @param serviceType
	 *            服务类型。
	 * @param hasStartupParam
	 *            是否有带启动参数。
	 * @param ignoreTab
	 *            是否忽略制表符。
	 */
	private void getStartupCmd(String serviceType, boolean hasStartupParam, boolean ignoreTab) {
		// Writes one background launch line with stdout and stderr sent to the start log files.
		// The form depends on whether start arguments exist and on the type: AMON and JMON add the
		// type name, database types add the prefix commands and mount mode, and some types add
		// -noconsole.
		if (!hasStartupParam) {
			if (Typeable.equals(serviceType, "AMON")
					|| Typeable.equals(serviceType, "JMON")) {

				appendEx("\"$EXEC_PROG_FULL_PATH\" \"$SERVICE_TYPE_NAME\""
								+ " > \"$START_SERVICE_LOG_FILE\" 2>\"$START_SERVICE_ERR_FILE\""
								+ " &", ignoreTab);
			} else {
				if (Typeable.isDb(serviceType)) {
					// PRE_STARTUP_COMMANDS is unquoted, so when empty it expands to nothing;
					// TMP_START_MODE is either empty or mount.
					appendEx("$PRE_STARTUP_COMMANDS \"$EXEC_PROG_FULL_PATH\" -noconsole $TMP_START_MODE"
									+ " > \"$START_SERVICE_LOG_FILE\" 2>\"$START_SERVICE_ERR_FILE\""
									+ " &", ignoreTab);
				} else if (Typeable.equals(serviceType, "WATCHER")
						|| Typeable.equals(serviceType, "CSS")
						|| Typeable.equals(serviceType, "ASM")
						|| Typeable.equals(serviceType, "ASMM")) {

					appendEx("\"$EXEC_PROG_FULL_PATH\" -noconsole"
							+ " > \"$START_SERVICE_LOG_FILE\" 2>\"$START_SERVICE_ERR_FILE\""
							+ " &", ignoreTab);
				} else {
					appendEx("\"$EXEC_PROG_FULL_PATH\""
							+ " > \"$START_SERVICE_LOG_FILE\" 2>\"$START_SERVICE_ERR_FILE\""
							+ " &", ignoreTab);
				}
			}
		} else {
			if (Typeable.equals(serviceType, "AMON")
					|| Typeable.equals(serviceType, "JMON")) {

				// eval re-parses the line, so the escaped quotes around paths in STARTUP_PARAMS
				// keep a path with spaces as one argument. exec then replaces the background
				// subshell with the program. Example: path="/a b/m.ini" reaches the program as
				// path=/a b/m.ini.
				appendEx("eval exec \"\\\"$EXEC_PROG_FULL_PATH\\\"\" \"$SERVICE_TYPE_NAME\" \"$STARTUP_PARAMS\""
								+ " > \"$START_SERVICE_LOG_FILE\" 2>\"$START_SERVICE_ERR_FILE\""
								+ " &", ignoreTab);
			} else {
				if (Typeable.isDb(serviceType)) {
					appendEx("eval exec \"$PRE_STARTUP_COMMANDS\" \"\\\"$EXEC_PROG_FULL_PATH\\\"\" \"$STARTUP_PARAMS\" -noconsole $TMP_START_MODE"
									+ " > \"$START_SERVICE_LOG_FILE\" 2>\"$START_SERVICE_ERR_FILE\""
							        + " &", ignoreTab);
				} else if (Typeable.equals(serviceType, "WATCHER")
						|| Typeable.equals(serviceType, "CSS")
						|| Typeable.equals(serviceType, "ASM")
						|| Typeable.equals(serviceType, "ASMM")) {

					appendEx("eval exec \"\\\"$EXEC_PROG_FULL_PATH\\\"\" \"$STARTUP_PARAMS\" -noconsole"
							+ " > \"$START_SERVICE_LOG_FILE\" 2>\"$START_SERVICE_ERR_FILE\""
					        + " &", ignoreTab);
				} else {
					appendEx("eval exec \"\\\"$EXEC_PROG_FULL_PATH\\\"\" \"$STARTUP_PARAMS\""
									+ " > \"$START_SERVICE_LOG_FILE\" 2>\"$START_SERVICE_ERR_FILE\""
							        + " &", ignoreTab);
				}
			}
		}
	}

	/**
	 * 获取是否禁用。
	 * 
	 * @return 是否禁用。
	 */
	public boolean isDisable() {
		// pack reads this flag when it writes IS_DISABLED.
		return isDisable;
	}

	/**
	 * 设置是否禁用。
	 * 
	 * @param isDisable
	 *            是否禁用。
	 */
	public void setDisable(boolean isDisable) {
		// Only affects script content packed after the call.
		this.isDisable = isDisable;
	}

	/**
	 * Writes one script per type in Typeable.DM_EXE_TYPES using the type-only constructor, so
	 * every script carries the DM_HOME and path placeholders.
	 */
	public static void main(String[] args) throws IOException {

		File outDirFile = new File("E:\\servershells");
		outDirFile.mkdirs();

		List<String> serviceTypeList = Arrays.asList(Typeable.DM_EXE_TYPES);

		createPlatformAllServiceScript(serviceTypeList.toArray(new String[0]), outDirFile);
	}

	private static void createPlatformAllServiceScript(String[] serviceTypeArr, File outDirFile) throws IOException {

		for (String serviceType : serviceTypeArr) {

			String serviceName = DmOsServiceTypeUtil.getOsServiceNamePrefix(serviceType);

			// Types with no OS service name prefix get no script, since the prefix is also the
			// output file name.
			if (StringUtil.isEmpty(serviceName)) {
				continue;
			}

			// 保存到文件
			File file = new File(outDirFile, serviceName);
			LinuxServiceShellWriter serviceFileCreater = new LinuxServiceShellWriter(serviceType);
			// Writes the generated script text as UTF-8, replacing any existing file with the same
			// name.
			FileUtil.writeText(file, serviceFileCreater.getScriptContent(), "UTF-8");
		}
	}
}
