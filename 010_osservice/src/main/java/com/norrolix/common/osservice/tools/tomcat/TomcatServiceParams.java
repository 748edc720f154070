/*
 * Collects a prunsrv command and its options for TomcatServiceUtil.install, which writes each
 * option with a non-null value as an argument --Key=value. Each named setter stores its value
 * under a fixed option key, so setting one twice keeps the last value. The LinkedHashMap keeps the
 * options in the order they were first set, and that is the order on the command line. getOptions
 * returns the live map, so options without a setter can be put into it directly.
 */
package com.norrolix.common.osservice.tools.tomcat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * procrun(prunsrv) 服务参数：命令(//IS//name)及 --Key=value 选项
 */
public class TomcatServiceParams {

	private String prunsrvPath;

	private String command;

	/**
	 * Putting a key again keeps its first position. For example, setJvm, then setStartMode, then
	 * setJvm again still puts --Jvm before --StartMode.
	 */
	private final Map<String, String> options = new LinkedHashMap<String, String>();

	public String getPrunsrvPath() { return prunsrvPath; }
	public void setPrunsrvPath(String prunsrvPath) { this.prunsrvPath = prunsrvPath; }
	public String getCommand() { return command; }
	public void setCommand(String command) { this.command = command; }
	public Map<String, String> getOptions() { return options; }

	public void setDisplayName(String v) { options.put("DisplayName", v); }
	public void setDescription(String v) { options.put("Description", v); }
	public void setInstall(String v) { options.put("Install", v); }
	public void setLogPath(String v) { options.put("LogPath", v); }
	public void setStdError(String v) { options.put("StdError", v); }
	public void setStdOutput(String v) { options.put("StdOutput", v); }
	public void setJvm(String v) { options.put("Jvm", v); }
	public void setStartMode(String v) { options.put("StartMode", v); }
	public void setStopMode(String v) { options.put("StopMode", v); }
	public void setStartPath(String v) { options.put("StartPath", v); }
	public void setStopPath(String v) { options.put("StopPath", v); }
	public void setStartClass(String v) { options.put("StartClass", v); }
	public void setStopClass(String v) { options.put("StopClass", v); }
	public void setStopMethod(String v) { options.put("StopMethod", v); }
	public void setStartParams(String v) { options.put("StartParams", v); }
	public void setClasspath(String v) { options.put("Classpath", v); }
	public void setJvmOptions(String v) { options.put("JvmOptions", v); }
	public void setStartup(String v) { options.put("Startup", v); }
	public void setJvmMs(String v) { options.put("JvmMs", v); }
	public void setJvmMx(String v) { options.put("JvmMx", v); }
}
