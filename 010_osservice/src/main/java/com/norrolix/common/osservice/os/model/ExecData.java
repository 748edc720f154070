/*
 * Bundles the inputs for running one shell command as a mutable object with public fields. These
 * cover the command, optional user and password, working directory, environment, timeout, the
 * nohup and stream-merge flags, optional handlers for standard output and error, and a callback
 * given the started process. Only verifyPwd starts with a non-default value (true); every other
 * field starts null, zero or false.
 */
package com.norrolix.common.osservice.os.model;

import com.norrolix.common.util.AsyncInputStreamHandle;

import java.io.Serializable;
import java.util.Map;

/**
 * os服务 命令执行 执行命令实体
 * 其中成员变量out/err为数据接收器，用以接收并处理输出流/错误流。
 * 不定义接收器，执行器会默认直接将输出通过控制台输出。
 *
 */
public class ExecData implements Serializable {

	private static final long serialVersionUID = -8034053660473152429L;

	/**
	 * sh shell路径
	 */
	public static final String SHELL_SH = "/bin/sh";
	/**
	 * bash shell路径
	 */
	public static final String SHELL_BASH = "/bin/bash";

	/**
	 * 命令执行超时-预定义返回码
	 */
	public static final int EXEC_ERROR_TIMEOUT = -3;
	
	/**
	 * 无法执行命令-预定义返回码
	 */
	public static final int EXEC_ERROR_NO_EXEC = -11;

	/**
	 * 执行的命令
	 */
	public String command;
	
	/**
	 * 是否校验用户密码
	 */
	public boolean verifyPwd = true;
	
	/**
	 * 执行的用户，未设置则为当前用户
	 */
	public String user;
	
	/**
	 * 执行的用户密码，为ssh用户登录密码，verifyPwd为true强制校验密码
	 */
	public String passwd;
	
	/**
	 * 执行命令工作目录，默认为用户目录
	 */
	public String workingDirectory;
	
	/**
	 * 执行命令环境变量，传递命令启动执行的环境变量
	 */
	public Map<String, String> environment;

	/**
	 * 执行超时时间
	 */
	public long timeout;

	/**
	 * 是否nohup
	 */
	public boolean nohup;

	/**
	 * 输出流处理，为null时直接输出到控制台
	 */
	public AsyncInputStreamHandle out;

	/**
	 * 错误流处理，为null时直接输出到控制台
	 */
	public AsyncInputStreamHandle err;
	
	/**
	 * 主要用于模拟nohup，使程序或进程独立于终端运行
	 */
	public AfterStart afterStart;
	
	/**
	 * 是否合并错误流
	 */
	public boolean redirectErrorStream;

	/**
	 * Being a single-method interface lets callers supply the post-start step as a lambda.
	 */
	@FunctionalInterface
	public interface AfterStart{
		void execute(Process process);
	}
}
