/*
 * Carries the values a service script fills into a generated start-daemon script.
 * AgentServiceScript sets the app name, description, service name, PID-file line, startup command
 * and main class, then passes the object to createStartDaemonScript.
 */
package com.norrolix.common.osservice.tools.script.model;

public class DaemonScriptTemplate {
	private String appName;
	private String serviceDesc;
	private String serviceName;
	/**
	 * Holds a whole shell assignment rather than a bare path, e.g.
	 * PID_FILE_PATH="/opt/agent/service/DmAgentService.pid".
	 */
	private String pidFilePathFunction;
	/**
	 * Full command that starts the application, such as the agent's start.sh followed by -d and
	 * the agent.ini path.
	 */
	private String startupCmdline;
	private String startupDaemon;	//optional
	private String mainClass;
	
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getServiceDesc() {
		return serviceDesc;
	}
	public void setServiceDesc(String serviceDesc) {
		this.serviceDesc = serviceDesc;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public String getPidFilePathFunction() {
		return pidFilePathFunction;
	}
	public void setPidFilePathFunction(String pidFilePathFunction) {
		this.pidFilePathFunction = pidFilePathFunction;
	}
	public String getStartupCmdline() {
		return startupCmdline;
	}
	public void setStartupCmdline(String startupCmdline) {
		this.startupCmdline = startupCmdline;
	}
	public String getStartupDaemon() {
		return startupDaemon;
	}
	public void setStartupDaemon(String startupDaemon) {
		this.startupDaemon = startupDaemon;
	}
	public String getMainClass() {
		return mainClass;
	}
	public void setMainClass(String mainClass) {
		this.mainClass = mainClass;
	}
	
}
