/*
 * Holds the fixed names for the DM executables, OS service names, service script and template
 * files, and run-parameter keys. It also translates short type codes into service-name prefixes
 * and executable names, and back again. The two forward lookups switch on the type code and throw
 * a RuntimeException for any code they do not list. The reverse lookup matches a service-name
 * prefix and returns an empty string when nothing matches. The codes BP, SP, DB, BS and MP share
 * one service prefix and one executable, so the reverse lookup can only recover "DB" for them.
 */
package com.norrolix.common.osservice.dm;

/**
 * 达梦服务操作类型
 */
public class DmOsService implements Typeable {

	// 可执行文件名称
	public static final String EXE_NAME_DB = "database";
	public static final String EXE_NAME_AMON = "dmamon";
	public static final String EXE_NAME_JMON = "dmjmon";
	public static final String EXE_NAME_IMON = "dmimon";
	public static final String EXE_NAME_RWWATCH = "dmrww";
	public static final String EXE_NAME_WMON = "dmwmon";
	public static final String EXE_NAME_WATCH = "dmwatch";
	public static final String EXE_NAME_WATCHER = "dmwatcher";
	public static final String EXE_NAME_MONITOR = "dmmonitor";
	public static final String EXE_NAME_DMSERVER = "dmserver";
    public static final String EXE_NAME_CSS = "dmcss";
    public static final String EXE_NAME_CSSM = "dmcssm";
	public static final String EXE_NAME_ASM = "dmasmsvr";
	public static final String EXE_NAME_ASMM = "dmasmsvrm";
	public static final String EXE_NAME_AP = "dmap";
	public static final String EXE_NAME_GRP_MON = "dmgrpmon";
	
	// 服务名称
	public static final String SVC_NAME_DB = "DmService";
	public static final String SVC_NAME_AMON = "DmAuditMonitorService";
	public static final String SVC_NAME_JMON = "DmJobMonitorService";
	public static final String SVC_NAME_IMON = "DmInstanceMonitorService";
	public static final String SVC_NAME_WATCH = "DmWatchService";
	public static final String SVC_NAME_WMON = "DmWatchMonitorService";
	public static final String SVC_NAME_RWWATCH = "DmRWWatchService";
	public static final String SVC_NAME_WATCHER = "DmWatcherService";
	public static final String SVC_NAME_MONITOR = "DmMonitorService";
	public static final String SVC_NAME_CSS = "DmCSSService";
	public static final String SVC_NAME_CSSM = "DmCSSMonitorService";
	public static final String SVC_NAME_ASM = "DmASMSvrService";
	public static final String SVC_NAME_ASMM = "DmASMSvrmService";
	public static final String SVC_NAME_AP = "DmAPService";
    public static final String SVC_NAME_GRPMON = "DmGroupMonitorService";
	
	/** 注册表Dm子项 */
	public static final String REGISTRY_DM_NAME = "Norrolix";
	/** windows服务程序 */
	public static final String DM_SVC_EXE = "dmsvc.exe";
	
	/**
	 * These are systemd unit names; SYSTEMD_AFTER_DEFAULT joins two targets with a space and uses
	 * network-online.target rather than network.target.
	 */
	public static final String NETWORK_TARGET_STR = "network.target";
	public static final String REMOTE_FS_TARGET_STR = "remote-fs.target";
	public static final String SYSTEMD_AFTER_DEFAULT = "network-online.target remote-fs.target";
	
	/** 服务描述文件 */
	public static final String SERVICE_DESC_FILE_NAME = "service_desc_list";
	/** linux系统服务模版目录 */
	public static final String DM_SVC_TEMPLATE_DIR_NAME = "service_template";
	public static final String _REPLACE_SELF_DM_HOME = "_REPLACE_SELF_DM_HOME";
    public static final String DM_HOME = "DM_HOME";
	/**
	 * DM配置服务的脚本
	 */
	public static final String DM_SERVICE_INSTALL_SHELL_NAME = "dm_service_installer.sh";
	/** 卸载DM配置服务的脚本 */
	public static final String DM_SERVICE_UNINSTALL_SHELL_NAME = "dm_service_uninstaller.sh";
	/** 运行参数中的启动等待时间 */
	public static final String RUN_PARAMS_START_WAIT_TIME = "start_wait_time";
	/** 停止等待标志 */
	public static final String RUN_PARAMS_STOP_WAIT_FLAG = "stop_wait_flag";
	/** 停止时的kill信号 */
	public static final String RUN_PARAMS_STOP_KILL_SIGNAL = "stop_kill_signal";

	@Override
	public String getType() {
		return null;
	}

	@Override
	public void setType(String type) {
	}

	/**
	 * 根据服务类型返回服务名称前缀
	 * @param type
	 * @return
	 */
    public static String getOsServiceNamePrefix(String type){
    	String serviceName = null;
    	// A switch on a String calls hashCode on it, so a null type throws NullPointerException
    	// before the default branch is reached. Any other unlisted code, such as a lowercase "db",
    	// reaches the default and throws.
    	switch (type) {
		  // Five codes fall through to the same DmService prefix, so the prefix alone does not
		  // tell their services apart.
		  case "BP":
		  case "SP":
		  case "DB":
		  case "BS":
		  case "MP":
			  serviceName = SVC_NAME_DB;
		    break;
		  case "JMON":
			  serviceName = SVC_NAME_JMON;
		    break;
		  case "AMON":
			  serviceName = SVC_NAME_AMON;
			  break;
		  case "IMON":
			  serviceName = SVC_NAME_IMON;
			  break;
		  case "MONITOR":
			  serviceName = SVC_NAME_MONITOR;
			  break;
		  case "GRPMON":
			  serviceName = SVC_NAME_GRPMON;
			  break;
		  case "WATCHER":
			  serviceName = SVC_NAME_WATCHER;
			  break;
		  case "CSS":
			  serviceName = SVC_NAME_CSS;
			  break;
		  case "CSSM":
			  serviceName = SVC_NAME_CSSM;
			  break;
		  case "ASM":
			  serviceName = SVC_NAME_ASM;
			  break;
		  case "ASMM":
			  serviceName = SVC_NAME_ASMM;
			  break;
		  case "AP":
			  serviceName = SVC_NAME_AP;
			  break;
		  default:
			  throw new RuntimeException("Error Type: " + type);
		}
    	return serviceName;
    }
    
    /**
     * 根据类型返回可执行文件名称
     * @param type
     * @param isRealExe 是否真是可执行文件名称
     * @return
     */
    public static String getOsServiceExeName(String type, boolean isRealExe){
    	String serviceName = null;
    	// This switch uses the same code set as getOsServiceNamePrefix and fails the same way on
    	// null or unknown codes, so the two switches must be extended together when a type is
    	// added.
    	switch (type) {
		  case "BP":
		  case "SP":
		  case "DB":
		  case "BS":
		  case "MP": {
			  // For type "DB", isRealExe true gives "dmserver" and false gives "database". Every
			  // non-database type ignores the flag.
			  serviceName = isRealExe ? EXE_NAME_DMSERVER : EXE_NAME_DB;
			  break;
		  }
        case "IMON":
          serviceName = EXE_NAME_IMON;
          break;
        case "JMON":
			  serviceName = EXE_NAME_JMON;
		    break;
		  case "AMON":
			  serviceName = EXE_NAME_AMON;
			  break;
		  case "MONITOR":
			  serviceName = EXE_NAME_MONITOR;
			  break;
		  case "GRPMON":
			  serviceName = EXE_NAME_GRP_MON;
			  break;
		  case "WATCHER":
			  serviceName = EXE_NAME_WATCHER;
			  break;
		  case "CSS":
			  serviceName = EXE_NAME_CSS;
			  break;
		  case "CSSM":
			  serviceName = EXE_NAME_CSSM;
			  break;
		  case "ASM":
			  serviceName = EXE_NAME_ASM;
			  break;
		  case "ASMM":
			  serviceName = EXE_NAME_ASMM;
			  break;
		  case "AP":
			  serviceName = EXE_NAME_AP;
			  break;
		  default:
			  throw new RuntimeException("Error Type: " + type);
		}
    	return serviceName;
    }

    /**
     * 按操作系统服务名称返回类型
     * @param serviceName 服务名称
     * @return
     */
    public static String getTypeByOsServiceName(String serviceName){
    	// A null or empty name yields "" instead of an exception, the same result as a name that
    	// matches no prefix.
    	if (serviceName == null || serviceName.length() == 0) {
			return "";
		}
    	
    	// Matching is by prefix, so a name with a postfix still resolves: "DmJobMonitorServiceA"
    	// gives "JMON". None of the listed prefixes is a prefix of another, so the branch order
    	// does not change the result.
    	if (serviceName.startsWith(SVC_NAME_AMON)) {
			return "AMON";
		} else if (serviceName.startsWith(SVC_NAME_AP)) {
			return "AP";
		} else if (serviceName.startsWith(SVC_NAME_ASM)) {
			return "ASM";
		} else if (serviceName.startsWith(SVC_NAME_ASMM)) {
			return "ASMM";
		} else if (serviceName.startsWith(SVC_NAME_CSS)) {
			return "CSS";
		} else if (serviceName.startsWith(SVC_NAME_CSSM)) {
			return "CSSM";
		} else if (serviceName.startsWith(SVC_NAME_DB)) {
			return "DB";
		}else if (serviceName.startsWith(SVC_NAME_IMON)) {
      return "IMON";
    }else if (serviceName.startsWith(SVC_NAME_JMON)) {
			return "JMON";
		} else if (serviceName.startsWith(SVC_NAME_MONITOR)) {
			return "MONITOR";
		} else if (serviceName.startsWith(SVC_NAME_GRPMON)) {
			return "GRPMON";
		} else if (serviceName.startsWith(SVC_NAME_WATCHER)) {
			return "WATCHER";
		}  
    	
    	// Names that have no branch, such as DmWatchService or DmRWWatchService, also end here
    	// with "".
    	return "";
    }
}
