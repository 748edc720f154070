/*
 * Builds prunsrv command lines and runs them through ProcessCallable. A run that is not reported
 * as successful becomes an exception whose message names the service command or the service name.
 */
package com.norrolix.common.osservice.tools.tomcat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.norrolix.common.util.ProcessCallable;

/**
 * 通过 procrun(prunsrv) 安装、删除 windows 服务
 */
public class TomcatServiceUtil {

	/**
	 * 当前 JRE 的 jvm.dll
	 */
	public static String getJvmPath() {
		// Prefers bin/server/jvm.dll of the running JRE. Otherwise it returns the bin/client path
		// without checking that this path exists.
		File bin = new File(System.getProperty("java.home"), "bin");
		File jvm = new File(bin, "server" + File.separator + "jvm.dll");
		return (jvm.exists() ? jvm : new File(bin, "client" + File.separator + "jvm.dll")).getPath();
	}

	public static void install(TomcatServiceParams params) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(params.getPrunsrvPath());
		cmd.add(params.getCommand());
		for (Map.Entry<String, String> e : params.getOptions().entrySet()) {
			// Options whose value is null are left out instead of being written as --Key=null.
			if (e.getValue() != null) {
				cmd.add("--" + e.getKey() + "=" + e.getValue());
			}
		}
		run(cmd, "Failed to install service " + params.getCommand());
	}

	public static void delete(String prunsrvPath, String serviceName) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(prunsrvPath);
		cmd.add("//DS//" + serviceName);
		run(cmd, "Failed to delete service " + serviceName);
	}

	private static void run(List<String> cmd, String msg) throws Exception {
		ProcessCallable.ProcessProcessor processor = new ProcessCallable.ProcessProcessor();
		ProcessCallable callable = new ProcessCallable(cmd, null, processor);
		callable.call();
		// call() runs the command first; only when the processor then reports no success is
		// throwException called with msg.
		if (!processor.isSuccess()) {
			callable.throwException(msg);
		}
	}
}
