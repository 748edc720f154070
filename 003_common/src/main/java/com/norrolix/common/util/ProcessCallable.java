/*
 * Runs an external command through ProcessBuilder and records its outcome in a shared
 * ProcessProcessor. call() starts the process with an optional working directory and extra
 * environment entries, and can feed a string to its stdin. When hasInfo is true, it reads stdout
 * and stderr on two threads, which store the collected text in the processor when their streams
 * end. With a processor attached, call() blocks until the process exits, stores the exit code,
 * then gives the readers up to TIMEOUT_SEC more. Other threads can poll the processor with
 * waitProcessProcessorValid and use throwException to build an error that carries the captured
 * output.
 */
package com.norrolix.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;

/**
 * 外部exe运行类
 */
public class ProcessCallable implements Callable<Object> {
	private String[] commandArray;
	private String[] envArray;
	private String execDir;
	private ProcessProcessor processProcessor;
	/**
	 * Text written to the process's stdin after it starts; null or empty means nothing is written.
	 */
	private String input;
	/**
	 * When false, no threads drain stdout/stderr and stdin is not closed unless input is set, so
	 * info, errorInfo and the wait for readers are all skipped.
	 */
	private boolean hasInfo;

	/**
	 * Grace period in seconds after the process exits for the reader threads to finish filling
	 * info and errorInfo; call() polls in 100 ms steps, so 5 allows at most 50 checks.
	 */
	private static int TIMEOUT_SEC = 5;

	/**
	 * Initializes a new
	 * @param commandList            命令行参数列表
	 * @param execDir
	 *            执行命令的当前路径
	 * @param processProcessor
	 *            输入输出控制
	 */
	public ProcessCallable(List<String> commandList, String execDir, ProcessProcessor processProcessor) {
		this(commandList, null, execDir, processProcessor, true);
	}

	/**
	 * Initializes a new
	 * @param commandList            命令行参数列表
	 * @param envList	环境变量参数列表
	 * @param execDir
	 *            执行命令的当前路径
	 * @param processProcessor
	 *            输入输出控制
	 */
	public ProcessCallable(List<String> commandList, List<String> envList, String execDir, ProcessProcessor processProcessor) {
		this(commandList, envList, execDir, processProcessor,true);
	}

	/**
	 * Initializes a new
	 * @param commandList            命令行参数列表
	 * @param execDir
	 *            执行命令的当前路径
	 * @param processProcessor
	 *            输入输出控制
	 * @param hasInfo
	 *            是否有输出信息(外部exe命令是否有信息输出，设置为false时，在exe运行结束或exe出现异常时
	 *            不保证processProcessor.exitValue/errorInfo/info的结果正确性)
	 */
	public ProcessCallable(List<String> commandList, String execDir, ProcessProcessor processProcessor, boolean hasInfo) {
		this(commandList,null, execDir, processProcessor, hasInfo);
	}

	/**
	 * Initializes a new
	 * @param commandList            命令行参数列表
	 * @param envList	环境变量参数列表
	 * @param execDir
	 *            执行命令的当前路径
	 * @param processProcessor
	 *            输入输出控制
	 * @param hasInfo
	 *            是否有输出信息(外部exe命令是否有信息输出，设置为false时，在exe运行结束或exe出现异常时
	 *            不保证processProcessor.exitValue/errorInfo/info的结果正确性)
	 */
	public ProcessCallable(List<String> commandList, List<String> envList, String execDir, ProcessProcessor processProcessor, boolean hasInfo) {
		this.commandArray = commandList.toArray(new String[0]);
		// A null envList leaves envArray null, so call() adds nothing and the child inherits this
		// JVM's environment unchanged.
		if(envList != null)
		this.envArray = envList.toArray(new String[0]);
		this.execDir = execDir;
		this.processProcessor = processProcessor;
		this.hasInfo = hasInfo;
	}

	public ProcessCallable(String[] commandArray, String execDir, ProcessProcessor processProcessor) {
		this(commandArray, execDir, processProcessor, true);
	}

	public ProcessCallable(String[] commandArray, String execDir, ProcessProcessor processProcessor, boolean hasInfo) {
		this(commandArray, null, execDir, processProcessor, hasInfo);
	}

	/**
	 * Initializes a new
	 * @param commandArray            命令行参数列表
	 * @param envArray	环境变量参数列表
	 * @param execDir
	 *            执行命令的当前路径
	 * @param processProcessor
	 *            输入输出控制
	 * @param hasInfo
	 *            是否有输出信息(外部exe命令是否有信息输出，设置为false时，在exe运行结束或exe出现异常时
	 *            不保证processProcessor.exitValue/errorInfo/info的结果正确性)
	 */
	public ProcessCallable(String[] commandArray,String []envArray, String execDir, ProcessProcessor processProcessor,
			boolean hasInfo) {
		// The arrays are stored as given, not copied, so changes the caller makes to them before
		// call() runs affect the command that is started.
		this.commandArray = commandArray;
		this.envArray = envArray;
		this.execDir = execDir;
		this.processProcessor = processProcessor;
		this.hasInfo = hasInfo;
	}

	public void setInput(String input) {
		this.input = input;
	}

	public void throwException(String msg) throws Exception {
		throwException(msg, null);
	}

	/**
	 * Always throws an Exception whose message is msg, followed by two line separators and the
	 * captured stderr text, or the stdout text if stderr is empty, or msg alone if both are empty;
	 * e, when given, becomes the cause. processProcessor must be non-null. Example: msg "convert
	 * failed" with errorInfo "bad file" gives "convert failed", two separators, then "bad file".
	 */
	public void throwException(String msg, Exception e) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(msg);
		if (StringUtil.isNotEmpty(processProcessor.getErrorInfo())) {
			sb.append(SystemUtil.LINE_SEPARATOR);
			sb.append(SystemUtil.LINE_SEPARATOR);
			sb.append(processProcessor.getErrorInfo());
		} else if (StringUtil.isNotEmpty(processProcessor.getInfo())) {
			sb.append(SystemUtil.LINE_SEPARATOR);
			sb.append(SystemUtil.LINE_SEPARATOR);
			sb.append(processProcessor.getInfo());
		}
		if (e == null) {
			throw new Exception(sb.toString());
		} else {
			throw new Exception(sb.toString(), e);
		}
	}

	@Override
	public Object call() throws Exception {
		Process p = null;

		try {
			ProcessBuilder processBuilder = new ProcessBuilder();
			processBuilder.command(commandArray);
			if (StringUtil.isNotEmpty(execDir))
				processBuilder.directory(new File(execDir));
			
			// Each entry must look like KEY=VALUE, and both sides are trimmed. Entries with no '='
			// or an empty key are skipped, and a later entry for the same key overwrites an
			// earlier one. Example: " PATH = /bin " sets PATH to "/bin", while "=x" and "FOO" are
			// ignored.
			if(envArray != null && envArray.length > 0){
				 Map<String, String> map = processBuilder.environment();
				 for(int i=0; i< envArray.length; i++){
					String tmpStr = envArray[i];
					int index = tmpStr.indexOf('=');
					if (index == -1)
						continue;
					String key = StringUtil.trimToEmpty(tmpStr.substring(0, index));
					if (StringUtil.isEmpty(key)) {
						continue;
					}
					String value = StringUtil.trimToEmpty(tmpStr.substring(index + 1));
					 map.put(key, value);
				 }
			 }
			 p = processBuilder.start();

			Thread errorThread = null;
			Thread infoThread = null;
			// Each stream gets its own thread, so neither pipe fills up and holds the process
			// while the other is read. Each thread appends a line separator after every line,
			// including the last, and hands the text to the processor only at end of stream.
			if (hasInfo) {
				final BufferedReader err = new BufferedReader(
						new InputStreamReader(p.getErrorStream(), SystemUtil.CURRENT_OS_ENCODING));
				final BufferedReader br = new BufferedReader(
						new InputStreamReader(p.getInputStream(), SystemUtil.CURRENT_OS_ENCODING));
				errorThread = new Thread(new Runnable() {
					public void run() {
						String errorStr = "";
						StringBuilder errorSb = new StringBuilder();
						try {
							while ((errorStr = err.readLine()) != null) {
								errorSb.append(errorStr).append(SystemUtil.LINE_SEPARATOR);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (processProcessor != null) {
							processProcessor.setErrorInfo(errorSb.toString());
						}
					}
				});
				errorThread.start();

				infoThread = new Thread(new Runnable() {
					public void run() {
						String infoStr = "";
						StringBuilder infoSb = new StringBuilder();
						try {
							while ((infoStr = br.readLine()) != null) {
								infoSb.append(infoStr).append(SystemUtil.LINE_SEPARATOR);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}

						if (processProcessor != null) {
							processProcessor.setInfo(infoSb.toString());
						}
					}
				});
				infoThread.start();
			}

			// The input is encoded with the platform default charset, not CURRENT_OS_ENCODING as
			// the readers use. Stdin is closed so the process sees end of input, and any failure
			// here is ignored.
			if (StringUtil.isNotEmpty(input)) {
				// 指定input，则写入OutputStream
				try {
					p.getOutputStream().write(input.getBytes());
					p.getOutputStream().close();
				} catch (Throwable e) {
				}
			}

			// With hasInfo, stdin is closed even when no input was given, so a command that reads
			// stdin gets end of input instead of waiting.
			if (hasInfo) {
				// 关闭标准输入
				p.getOutputStream().close();
			}

			// Without a processor call() does not wait: it returns the running Process right after
			// starting it.
			if (processProcessor != null) {
				processProcessor.process = p;
				// exitValue is set before the reader threads may have finished, so isValid() can
				// turn true while info and errorInfo are still empty; the loop below gives them up
				// to TIMEOUT_SEC more.
				processProcessor.exitValue = p.waitFor();
				if (hasInfo) {
					int timeValue = TIMEOUT_SEC * 1000;
					while (timeValue > 0 && (infoThread.isAlive() || errorThread.isAlive())) {
						try {
							Thread.sleep(100);
						} catch (Exception e) {
						}
						timeValue -= 100;
					}
				}
			}

			return p;
		} catch (Exception e) {
			// On any failure, including a failed start, exitValue -1 marks the processor valid but
			// unsuccessful. The exception message replaces errorInfo, and then the exception is
			// rethrown.
			if (processProcessor != null) {
				processProcessor.exitValue = -1;
				processProcessor.setErrorInfo(e.getMessage());
			}
			throw e;
		}
	}

	/**
	 * Sleeps in 200 ms steps until the processor has an exit value. It returns only once some
	 * call() stores one, and interrupts are swallowed.
	 */
	public static void waitProcessProcessorValid(ProcessProcessor processProcessor) {
		while (!processProcessor.isValid()) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Like the method above, but gives up after about maxWaitTime ms: 1000 allows at most 5
	 * sleeps, and 0 or less returns at once. Callers must check isValid() afterwards, since
	 * nothing reports the timeout.
	 */
	public static void waitProcessProcessorValid(ProcessProcessor processProcessor, int maxWaitTime) {
		while (!processProcessor.isValid() && maxWaitTime > 0) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			maxWaitTime -= 200;
		}
	}

	/**
	 * 外部exe的的输入/输出类
	 */
	public static class ProcessProcessor {
		/**
		 * These public fields are written directly by call() and its reader threads, so one
		 * instance links a caller with one run.
		 */
		public Process process;
		public String errorInfo = "";
		public String info = "";
		public int exitValue;

		public ProcessProcessor() {

			reset();
		}

		/**
		 * Clears all results so the same processor can be reused for another run.
		 */
		public void reset() {
			// Integer.MIN_VALUE is the "no result yet" sentinel that isValid() tests; any real
			// exit code, or the -1 set by call() on failure, counts as valid.
			exitValue = Integer.MIN_VALUE;
			info = "";
			errorInfo = "";
			process = null;
		}

		/**
		 * 命令执行结果是否合法
		 * @return
		 */
		public boolean isValid() {
			if (exitValue != Integer.MIN_VALUE)
				return true;
			else
				return false;
		}

		/**
		 * 命令是否执行成功
		 * @return
		 */
		public boolean isSuccess() {
			if (exitValue == 0)
				return true;
			else
				return false;
		}

		/**
		 * 设置返回值
		 * @param exitValue
		 */
		public void setExitValue(int exitValue) {
			this.exitValue = exitValue;
		}

		/**
		 * 获取错误信息
		 * @return
		 */
		public String getErrorInfo() {
			return errorInfo;
		}

		/**
		 * 设置错误信息
		 * @param errorInfo
		 */
		public void setErrorInfo(String errorInfo) {
			this.errorInfo = errorInfo;
		}

		/**
		 * 获取输出信息
		 * @return
		 */
		public String getInfo() {
			return info;
		}

		/**
		 * 设置输出信息
		 * @param info
		 */
		public void setInfo(String info) {
			this.info = info;
		}
	}

	/**
	 * Splits on whitespace only, with no quote handling: a "b c" (the last two in double quotes)
	 * yields three tokens, the last two keeping their quote characters.
	 */
	public static String[] getCmdArray(String command) {
		StringTokenizer st = new StringTokenizer(command);
		String[] cmdarray = new String[st.countTokens()];
		for (int i = 0; st.hasMoreTokens(); i++)
			cmdarray[i] = st.nextToken();
		return cmdarray;
	}
	
}
