/*
 * Holds the shared vocabulary of type strings for monitored objects: operating systems, group
 * kinds, top-level and middle-tier process kinds, server process kinds, standby and node modes,
 * and RAFT roles. Implementers supply only getType and setType and inherit the classification
 * defaults. Each default passes getType to a static check, which walks one of the constant arrays
 * below with the null-safe equals. Adding a new kind to a category means adding it to the matching
 * array, or the isX checks will not see it.
 */
package com.norrolix.common.osservice.dm;

/**
 * 带类型标识的对象统一接口
 *
 */
public interface Typeable {
	
	/** 操作系统类型 */
	public static final String OS_TYPE_WINDOWS = "Windows";
	/** 操作系统类型 */
	public static final String OS_TYPE_LINUX = "Linux";
	/** 操作系统类型 */
	public static final String OS_TYPE_MACOS = "macOS";
	/** 操作系统类型 */
	public static final String OS_TYPE_OTHER = "Other";
	
	/**
	 * Group type labels; GROUP_TYPE_DB is the parent database group and the constants after it up
	 * to GROUP_TYPE_DB_OTHER name its sub-kinds.
	 */
	public static final String GROUP_TYPE_MF = "MF GROUP";
	public static final String GROUP_TYPE_DB = "DB";
	public static final String GROUP_TYPE_DB_DW = "DW";
	public static final String GROUP_TYPE_DB_RW = "RW";
	public static final String GROUP_TYPE_DB_DSC = "DSC";
	public static final String GROUP_TYPE_DB_MPP = "MPP";
	public static final String GROUP_TYPE_DB_DPC = "DPC";
	public static final String GROUP_TYPE_DB_DPC_RAFT = "RAFT";
	public static final String GROUP_TYPE_DB_MCOPY = "MCOPY";
	public static final String GROUP_TYPE_DB_OTHER = "OTHER";
	public static final String GROUP_TYPE_PROCESS = "PROCESS GROUP";
	
	/** 组类型的枚举（用于控制查询） */
	public static enum GroupRetrievalType{
		/**
		 * Used to pick which family of groups a query returns.
		 */
		DB,
		MF,
		PROCESS
		;
	}
	/**
	 * Holds the DB group type and seven of its sub-kinds; MF GROUP, PROCESS GROUP and RAFT are not
	 * in it, so code that walks this array never meets them.
	 */
	public static final String[] GROUP_TYPES = new String[] {GROUP_TYPE_DB, GROUP_TYPE_DB_DW, GROUP_TYPE_DB_RW, GROUP_TYPE_DB_DSC, GROUP_TYPE_DB_MPP, GROUP_TYPE_DB_DPC, 
			GROUP_TYPE_DB_MCOPY, GROUP_TYPE_DB_OTHER};

	/** 顶层对象类型 */
	public static final String TYPE_MF = "MF";
	/** 顶层对象类型 */
	public static final String TYPE_PROCESS = "Process";
	/**
	 * Each _DESC constant is the display text paired with the type constant just above it.
	 */
	public static final String TYPE_PROCESS_DESC = "常规进程";
	
	/** 中间层对象类型 */
	public static final String TYPE_DATABASE_SERVER = "Database";
	public static final String TYPE_DATABASE_SERVER_DESC = "数据库";
	/** 中间层对象类型 */
	public static final String TYPE_MIDDLEWARE = "Middleware";
	public static final String TYPE_MIDDLEWARE_DESC = "中间件";
	/** 中间层对象类型 */
	public static final String TYPE_APPLICATION_SERVER = "AppServer";
	public static final String TYPE_APPLICATION_SERVER_DESC = "应用服务器";
	
	/** 普通进程指定类型 */
	public static final String TYPE_DEM = "DEM";
	public static final String TYPE_DEM_DESC = "达梦企业管理器";
	
	/** 普通进程指定类型 */
	public static final String TYPE_AGENT = "DMAgent";
	public static final String TYPE_AGENT_DESC = "达梦代理程序";

	
	/** 数据库服务指定类型 */
	public static final String TYPE_DB = "DB";
	/** 数据库服务指定类型 */
	public static final String TYPE_MP = "MP";
	/** 数据库服务指定类型 */
	public static final String TYPE_SP = "SP";
	/** 数据库服务指定类型 */
	public static final String TYPE_BP = "BP";
	/** 数据库服务指定类型 */
	public static final String TYPE_BS = "BS";
	/** 数据库服务指定类型 */
	public static final String TYPE_ASM = "ASM";
	/** 数据库服务指定类型 */
	public static final String TYPE_ASMM = "ASMM";
	/** 数据库服务指定类型 */
	public static final String TYPE_CSS = "CSS";
	/** 数据库服务指定类型 */
	public static final String TYPE_CSSM = "CSSM";
	/** 数据库服务指定类型(监视器) */
	public static final String TYPE_MONITOR = "MONITOR";
	/** 数据库服务指定类型(监视器) */
	public static final String TYPE_WATCHER = "WATCHER";
	/** 数据库服务指定类型 */
	public static final String TYPE_AMON = "AMON";
	/** 数据库服务指定类型 */
	public static final String TYPE_JMON = "JMON";
	/** 数据库服务指定类型 */
	public static final String TYPE_IMON = "IMON";
	/** 数据库服务指定类型 */
	public static final String TYPE_AP = "AP";
	/** 数据库服务指定类型 */
	public static final String TYPE_GRPMON = "GRPMON";
	
	/**
	 * MF_TYPES has a single entry, so isMf is true only for "MF".
	 */
	public static final String [] MF_TYPES = {TYPE_MF};
	/**
	 * PROCESS_TYPES and PROCESS_TYPE_DESCS are parallel by index (for example index 1 pairs
	 * TYPE_DEM with TYPE_DEM_DESC), so both arrays must be reordered or extended together.
	 */
	public static final String [] PROCESS_TYPES = {TYPE_PROCESS, TYPE_DEM, TYPE_AGENT, TYPE_DATABASE_SERVER,
			TYPE_MIDDLEWARE, TYPE_APPLICATION_SERVER};
	public static final String [] PROCESS_TYPE_DESCS = {TYPE_PROCESS_DESC, TYPE_DEM_DESC, TYPE_AGENT_DESC, TYPE_DATABASE_SERVER_DESC,
			TYPE_MIDDLEWARE_DESC, TYPE_APPLICATION_SERVER_DESC};
	/** 数据库类型 */
	public static final String [] DB_TYPES = {TYPE_DB, TYPE_MP, TYPE_SP, TYPE_BP, TYPE_BS};
	/**
	 * These are the first eleven entries of DM_EXE_TYPES, running from TYPE_DB to TYPE_WATCHER
	 * without the five trailing monitor kinds.
	 */
	public static final String [] DM_PROCESS_TYPES_PRESENT = {TYPE_DB, TYPE_MP, TYPE_SP, TYPE_BP, TYPE_BS, TYPE_ASM, TYPE_ASMM, TYPE_CSS, TYPE_CSSM, TYPE_MONITOR, TYPE_WATCHER};
	public static final String [] DM_EXE_TYPES = {TYPE_DB, TYPE_MP, TYPE_SP, TYPE_BP, TYPE_BS, TYPE_ASM, TYPE_ASMM, TYPE_CSS, TYPE_CSSM, TYPE_MONITOR, TYPE_WATCHER,
			TYPE_AMON, TYPE_JMON, TYPE_IMON, TYPE_AP, TYPE_GRPMON};
	/** DPC类型 */
	public static final String [] DPC_TYPES = {TYPE_MP, TYPE_SP, TYPE_BP, TYPE_BS};
	
	/** 备库类型 */
	public static final String ARCH_TYPE_LOCAL = "LOCAL";
	/**
	 * Each _CN constant is the display text for the ARCH_TYPE value declared just above it.
	 */
	public static final String ARCH_TYPE_LOCAL_CN = "主库";
	/** 备库类型 */
	public static final String ARCH_TYPE_REMOTE = "REMOTE";
	public static final String ARCH_TYPE_REMOTE_CN = "主库";
	/** 备库类型 */
	public static final String ARCH_TYPE_SUBSCRIBE = "SUBSCRIBE";
	public static final String ARCH_TYPE_SUBSCRIBE_CN = "订阅备库";
	/** 备库类型 */
	public static final String ARCH_TYPE_ASYNC = "ASYNC";
	public static final String ARCH_TYPE_ASYNC_CN = "异步备库";
	/** 备库类型 */
	public static final String ARCH_TYPE_SYNC = "SYNC";
	public static final String ARCH_TYPE_SYNC_CN = "同步备库";
	/** 备库类型 */
	public static final String ARCH_TYPE_REALTIME = "REALTIME";
	public static final String ARCH_TYPE_REALTIME_CN = "实时备库";
	/** 备库类型 */
	public static final String ARCH_TYPE_TIMELY = "TIMELY";
	public static final String ARCH_TYPE_TIMELY_CN = "即时备库";
	/** 备库类型 */
	public static final String ARCH_TYPE_RAFT = "RAFT";
	public static final String ARCH_TYPE_RAFT_CN = "备库";
	/** 备库类型 */
	public static final String ARCH_TYPE_STANDBY = "_STANDBY_";
	public static final String ARCH_TYPE_STANDBY_CN = "备库";
	/** 普通库模式 */
	public static final String MODE_NORMAL_CN = "普通库";
	/** 节点模式 */
	public static final String EP_MODE_CONTROL = "control node";
	/** 节点模式 */
	public static final String EP_MODE_NORMAL = "normal node";
	/** 节点模式 */
	public static final String EP_MODE_CONTROL_CN = "主控";
	/** 节点模式 */
	public static final String EP_MODE_NORMAL_CN = "普通";
	/** RAFT角色 */
	public static final String RAFT_LEADER = "LEADER";
	/** RAFT角色 */
	public static final String RAFT_CANDIDATE = "CANDIDATE";
	/** RAFT角色 */
	public static final String RAFT_FOLLOWER = "FOLLOWER";
	/** RAFT角色 */
	public static final String RAFT_LEARNER = "LEARNER";
	/** RAFT角色 */
	public static final String RAFT_SHADOW = "SHADOW";
	
	/**
	 * 获取信息的类型
	 * @return
	 */
	public String getType();
	
	/**
	 * 设置信息的类型
	 * @param type
	 */
	public void setType(String type);
	
	/**
	 * 匹配两个类型值是否相同，两者都是null值时也判定为真
	 * @param type1
	 * @param type2
	 * @return
	 */
	public static boolean equals(String type1, String type2){
		// Both null gives true, and only one null gives false, so null never throws here.
		return type1==null?type2==null:type1.equals(type2);
	}
	
	/** 判定当前对象是否DPC节点 */
	public default boolean isDpc() {
		// Same pattern in every default below: the object's own type goes to the static overload,
		// so a null type yields false, because none of the arrays contains null.
		return isDpc(getType());
	}
	/** 判定指定类型是否DPC节点 */
	public static boolean isDpc(final String type) {
		// DPC_TYPES is DB_TYPES without TYPE_DB, so "DB" is a database but not a DPC node.
		for (String dbType : DPC_TYPES) {
			if (equals(type, dbType)) {
				return true;
			}
		}
		return false;
	}
	
	/** 判定当前对象是否MF组件 */
	public default boolean isMf() {
		return isMf(getType());
	}
	
	/** 判定指定类型是否MF组件 */
	public static boolean isMf(final String type) {
		for (String mfType : MF_TYPES) {
			if (equals(type, mfType)) {
				return true;
			}
		}
		return false;
	}
	
	/** 判定当前对象是否是数据库 */
	public default boolean isDb() {
		return isDb(getType());
	}
	
	/** 判定指定类型是否是数据库 */
	public static boolean isDb(final String type) {
		for (String dbType : DB_TYPES) {
			if (equals(type, dbType)) {
				return true;
			}
		}
		return false;
	}
	
	/** 判定当前对象是否是进程 */
	public default boolean isProcess() {
		return isProcess(getType());
	}
	
	/** 判定指定类型是否是进程 */
	public static boolean isProcess(final String type) {
		for (String processType : PROCESS_TYPES) {
			if (equals(type, processType)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判定当前类型是否为给定类型中的任意一个
	 * @param types
	 * @return
	 */
	public default boolean isAnyType(String ... types) {
		// With no arguments the loop never runs and the result is false; a null argument matches
		// when getType() is null.
		for (String type : types) {
			if (equals(getType(), type)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判定是否是指定类型
	 * @return
	 */
	public default boolean isType(String type) {
		return equals(getType(), type);
	}
	
	/**
	 * 判定当前类型是否不是指定类型
	 * @param type
	 * @return
	 */
	public default boolean isNotType(String type) {
		// A null type is "not" a given non-null type, but is not "not" null.
		return !isType(type);
	}
	
	
}
