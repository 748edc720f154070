/*
 * Reports CPU usage through the Sigar native library and JVM heap usage through Runtime.
 */
package com.norrolix.common.util;

import org.hyperic.sigar.CpuPerc;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;
import org.hyperic.sigar.cmd.Shell;

public class SystemInfo {

	private static Shell shell;                   // shell
	private static Sigar sigar;                   // 跨平台服务器监控工具

	private static Runtime runtime;               // java runtime
	/**
	 * Read once at class load, since the JVM's maximum heap stays fixed while it runs.
	 */
	private static long maxMemory;    			  // JVM Max memory

	static {
		runtime = Runtime.getRuntime();
		maxMemory = runtime.maxMemory();
	}

	/**
	 * Loads Sigar only once; the context class loader is swapped for this class's loader during
	 * loading and always restored afterwards.
	 */
	private synchronized static void initiateSigar() {
		if(shell == null){
			//避免sigar使用的某些ClassLoader不能加载到本地库的问题
			ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
			Thread.currentThread().setContextClassLoader(SystemInfo.class.getClassLoader());
			try{
				System.loadLibrary("sigar");
				shell = new Shell();
				sigar = shell.getSigar();
			}finally{
				Thread.currentThread().setContextClassLoader(oldLoader);
			}
		}
	}
	
	/**
	 * 获取当前操作系统CPU使用率
	 */
	public synchronized static double getCpuUsage() {
		initiateSigar();
		try {
			CpuPerc cpuPerc = sigar.getCpuPerc();
			return cpuPerc.getCombined();            // combined百分比；即kernel+user的百分比;-1表示获取失败
		} catch (SigarException e) {
			e.printStackTrace();
		}
		
		// Reached only after a SigarException.
		return -1;
	}

	/**
	 * 获取当前系统内存使用情况
	 */
	public static double getMemUsage() {
		
		// Asks for a collection first so the figure leaves out garbage that can be freed.
		runtime.gc();
		long freeMemory = runtime.freeMemory();
		
		// Used heap over maximum heap: 512 MB total with 128 MB free and a 1024 MB maximum gives
		// 0.375.
		double jvmMemUsed = (double)(runtime.totalMemory() - freeMemory)/maxMemory;
		return jvmMemUsed;
	}

	public static void main(String[] args) {
		System.out.println(getMemUsage());
	}
}
