package com.norrolix.common.osservice.os.model;

import java.io.Serializable;

/**
 * os 服务参数基类
 */
public class OsServiceParams implements Serializable {

	/**
	 * Base class shared by the init.d and systemd parameter types. Both constructors guarantee
	 * non-null serviceState and serviceStartType objects.
	 */
	private static final long serialVersionUID = -8153267525932316913L;

	/**
	 * 服务名称
	 */
	protected String serviceName;

	/**
	 * 是否自动启动
	 */
	protected boolean auto;

	/**
	 * 显示名称
	 */
	protected String displayName;

	/**
	 * 描述
	 */
	protected String desc;
	
	/**
	 * 服务类型
	 */
	protected String serviceType;

	/**
	 * 执行文件地址
	 */
	protected String executePath;

	/**
	 * 主机名
	 */
	protected String hostName;

	/**
	 * 服务当前状态
	 */
	protected OsServiceState serviceState;

	/**
	 * 服务启动类型
	 */
	protected OsServiceStartType serviceStartType;

	/**
	 * 依赖服务
	 */
	protected String dependentService = "";

	/**
	 * 服务状态
	 *
	 */
	public static class OsServiceState implements Serializable {

		/**
		 * RUNNING, STOPPED, PAUSED and UNKNOWN hold the same numbers as the STATUS_* constants in
		 * OsServiceConstant. Keep them in step.
		 */
		private static final long serialVersionUID = -554195115578269748L;

		/**
		 * 运行中
		 */
		public static final int RUNNING = 1;

		/**
		 * 停止
		 */
		public static final int STOPPED = 2;

		/**
		 * 暂停
		 */
		public static final int PAUSED = 3;

		/**
		 * 未知
		 */
		public static final int UNKNOWN = -1;

		/**
		 * 状态
		 */
		private int state;

		/**
		 * construct
		 */
		public OsServiceState() {
			// Defaults to UNKNOWN (-1) when no state is given.
			state = -1;
		}

		/**
		 * construct
		 * @param state 服务状态
		 */
		public OsServiceState(int state) {
			this.state = state;
		}

		/**
		 * 获取状态
		 * @return 状态
		 */
		public int getState() {
			return state;
		}

		/**
		 * 设置状态，取值范围参见OsService。STATUS_*
		 * @param state 状态
		 */
		public void setState(int state) {
			this.state = state;
		}
	}


	/**
	 * 服务启动类型
	 *
	 */
	public static class OsServiceStartType implements Serializable {

		/**
		 * These codes match OsServiceConstant.START_TYPE_*. Keep them in step.
		 */
		private static final long serialVersionUID = -1277611709093186712L;

		/**
		 * 未知
		 */
		public static final int UNKNOWN = -1;

		/**
		 * 自动
		 */
		public static final int AUTO = 1;

		/**
		 * 手动
		 */
		public static final int DEMAND = 2;

		/**
		 * 禁用
		 */
		public static final int DISABLED = 3;

		/**
		 * 启动类型
		 */
		private int startType;

		/**
		 * construct
		 */

		public OsServiceStartType() {
			// Defaults to UNKNOWN (-1).
			startType = -1;
		}

		/**
		 * construct
		 * @param startType 服务启动类型
		 */
		public OsServiceStartType(int startType) {
			this.startType = startType;
		}

		/**
		 * 获取启动类型
		 * @return 启动类型
		 */
		public int getStartType() {
			return startType;
		}

		/**
		 * 设置启动类型，取值范围参见OsService.START_TYPE_*
		 * @param startType 启动类型
		 */
		public void setStartType(int startType) {
			this.startType = startType;
		}
	}

	/**
	 * 构造函数
	 */
	public OsServiceParams() {
		// Both constructors end in initService, so the state and start-type holders start as
		// UNKNOWN rather than null.
		initService();
	}

	/**
	 * 构造函数
	 */
	public OsServiceParams(String displayName, String serviceName, String executePath) {
		this.displayName = displayName;
		this.serviceName = serviceName;
		this.executePath = executePath;
		// initService runs after the field assignments and touches only the state holders, so the
		// names passed in are kept.
		initService();
	}

	/**
	 * 获取服务名称
	 * @return 服务名称
	 */
	public String getServiceName() {
		return serviceName;
	}

	/**
	 * 设置服务名称
	 * @param serviceName 服务名称
	 */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * 获取服务自启动
	 * @return 服务自启动
	 */
	public boolean isAuto() {
		return auto;
	}

	/**
	 * 设置服务自启动
	 * @param auto 服务自启动
	 */
	public void setAuto(boolean auto) {
		this.auto = auto;
	}

	/**
	 * 获取服务显示名称
	 * @return 服务显示名称
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * 设置服务显示名称
	 * @param displayName 服务显示名称
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * 获取服务的描述
	 * @return 服务描述
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * 设置服务描述
	 * @param desc 服务描述
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * 获取服务文件路径
	 * @return 服务文件路径
	 */
	public String getExecutePath() {
		return executePath;
	}


	/**
	 * 获取服务主机名
	 * @return 服务主机名
	 */
	public String getHostName() {
		return hostName;
	}

	/**
	 * 获取服务类型
	 * @return 服务类型
	 */
	public String getServiceType() {
		return serviceType;
	}

	/**
	 * 设置服务文件路径
	 * @param executePath 服务执行路径
	 */
	public void setExecutePath(String executePath) {
		this.executePath = executePath;
	}

	/**
	 * 设置服务主机名
	 * @param hostName 服务主机名
	 */
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	/**
	 * 设置服务类型 init.d，systemd
	 * @param serviceType 服务类型
	 */
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	/**
	 * Defaults to an empty string, not null.
	 */
	public String getDependentService() {
		return dependentService;
	}

	public void setDependentService(String dependentService) {
		this.dependentService = dependentService;
	}

	/**
	 * 服务启动类型
	 * @return serviceStartType 取值范围参见OsService.START_TYPE_*
	 */
	public OsServiceStartType getServiceStartType() {
		return serviceStartType;
	}

	/**
	 * 设置服务启动类型
	 * @param serviceStartType 取值范围参见OsService.START_TYPE_*
	 */
	public void setServiceStartType(OsServiceStartType serviceStartType) {
		this.serviceStartType = serviceStartType;
	}

	/**
	 * 服务当前状态
	 * @return serviceState 取值范围参见OsService.STATUS_*
	 */
	public OsServiceState getServiceState() {
		return serviceState;
	}

	/**
	 * 设置服务当前状态
	 * @param serviceState 取值范围参见OsService.STATUS_*
	 */
	public void setServiceState(OsServiceState serviceState) {
		// Accepts null, which undoes the non-null guarantee set up by the constructors.
		this.serviceState = serviceState;
	}

	/**
	 * Always creates fresh holders, which replaces any existing state or start type.
	 */
	private void initService() {
		serviceState = new OsServiceState();
		serviceStartType = new OsServiceStartType();
	}
}
