/*
 * Starts, finds, inspects and stops operating-system processes by running platform commands
 * through ProcessCallable and parsing their text output. Every process lookup goes through
 * getProcessList, which runs wmic or ps and turns each process into a map with pid, cmd_line and
 * name keys. It then keeps only the entries whose command line contains every filter string;
 * getFilterList builds those filters from a ProcessParams. startProcess and exec wrap commands in
 * helper scripts, which getProcessStartScriptFilePath copies from classpath templates into a
 * temporary directory on each use. createPidFile writes this JVM's pid to a file and registers a
 * shutdown hook plus TERM and INT handlers that remove it.
 */
package com.norrolix.common.osservice.os;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.osservice.os.model.ExecData;
import com.norrolix.common.osservice.os.model.ProcessCmdLine;
import com.norrolix.common.osservice.os.model.ProcessParam;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.CommonThread;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.ProcessCallable;
import com.norrolix.common.util.ProcessCallable.ProcessProcessor;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import sun.misc.Signal;
import sun.misc.SignalHandler;

/**
 * All members are static and the only field besides the constants is the logger, so no setup call
 * is needed before any method.
 */
public class ProcessUtil {
	private static final Log log = LogFactory.getLog(ProcessUtil.class);
	
	/**
	 * Names of classpath templates under the script/resource package;
	 * getProcessStartScriptFilePath writes each to a file named by the text before its last
	 * underscore plus .bat or .sh, so start_process_with_su_sh.txt becomes
	 * start_process_with_su.sh.
	 */
	public static final String START_PROCESS_COMMON_SH = "start_process_common_sh.txt";
	public static final String START_PROCESS_COMMON_BAT = "start_process_common_bat.txt";
	public static final String START_PROCESS_WITH_SU_SH = "start_process_with_su_sh.txt";
	public static final String START_PROCESS_BACKGROUND_BAT = "start_process_background_bat.txt";
	
	/**
	 * Read only by exec as a system property that defaults to false; any value other than a
	 * case-insensitive true leaves the su path in force.
	 */
	private static final String EXEC_IGNORE_SU_STR = "exec_ignore_su"; //linux下，非root的当前用户执行exec命令且指定的用户与当前用户相同时，直接执行，而不是通过su命令切换用户执行
	
	/**
	 * 启动一个进程。
	 * @param cmdline 要执行的命令行。如“db_svc.exe”、"d:\temp a\a.bat"。
	 * @param tmpDirPath 临时目录路径。临时目录要有权限。
	 * @throws Exception <li>文件或者用户没有权限
	 * <li>文件不存在</li>
	 */
	public static void startProcess(String cmdline, String tmpDirPath) throws Exception{
		// ProcessCallable.getCmdArray splits the line into arguments; the array overload does all
		// the remaining work.
		startProcess(ProcessCallable.getCmdArray(cmdline), tmpDirPath);
	}
	
	/**
	 * 启动一个进程。
	 * @param commands 要执行的命令的数组。如果命令行中包含空格，那么可以使用""包括。如“db_svc.exe”、以下命令都是等效的：<br>
	 * new String[]{"d:\\temp a\\a.bat", "a", "b"}<br>
	 * new String[]{"\"D:\\temp a\\a.bat\"", "a", "b"}
	 * @param tmpDirPath 临时目录路径。临时目录要有权限。
	 * @throws Exception <li>文件或者用户没有权限
	 * <li>文件不存在</li>
	 */
	public static void startProcess(String[] commands, String tmpDirPath) throws Exception{
		// An empty array is rejected before anything runs; a blank first element is not, and it
		// reaches the file check below only when it ends in the script suffix.
		if(commands == null || commands.length == 0){
			throw new Exception("failed to start process: no commands!");
		}
		List<String> commandList = new ArrayList<String>();
		String path = StringUtil.trimToEmpty(commands[0]);
		// Only a first element ending in .bat on Windows, or .sh elsewhere, compared without case,
		// is checked for existence here; any other command is left to fail at launch.
		boolean isFile = SystemUtil.isWindows() ? CStringUtil.endWithIgnoreCase(path, ".bat") : CStringUtil.endWithIgnoreCase(path, ".sh");
		if(isFile){
			File tmpFile = new File(path);
			if(!tmpFile.exists()){
				throw new Exception("failed to start process: file(" + path + ") does not exist!");
			}
		}
		
		// A command whose first element is already a #!/bin/ script runs as given; anything else
		// is prefixed with the background start script on Windows or the su start script
		// elsewhere, and the original arguments follow it.
		if(ProcessUtil.isScriptStartCommand(Arrays.asList(commands)) == false){
			commandList.add(ProcessUtil.getProcessStartScriptFilePath(tmpDirPath,
					SystemUtil.isWindows() ? ProcessUtil.START_PROCESS_BACKGROUND_BAT : ProcessUtil.START_PROCESS_WITH_SU_SH));
			for(int i = 0; i < commands.length; i++){
				String tmpStr = StringUtil.trimToEmpty(commands[i]);
				// Blank arguments are dropped in the wrapped form, so an empty argument cannot be
				// passed through the start script.
				if(StringUtil.isNotEmpty(tmpStr)){
					if(SystemUtil.isWindows()){
						// On Windows, embedded quotes are doubled and the argument is wrapped in
						// quotes, so a"b becomes "a""b"; elsewhere one pair of surrounding quotes
						// is removed and the value is passed literally.
						tmpStr = tmpStr.replace("\"", "\"\"");
						tmpStr = "\"" +tmpStr+ "\"";
					}
					else{
						if(tmpStr.startsWith("\"") && tmpStr.endsWith("\"")){
							tmpStr = tmpStr.substring(1, tmpStr.length()-1);
						}
					}
					commandList.add(tmpStr);
				}
			}
		}
		else{
			commandList.addAll(Arrays.asList(commands));
		}
	
		ProcessProcessor processProcessor = new ProcessProcessor();
		// call() runs the command in the calling thread; success is read from the processor
		// afterwards and turned into an exception that carries the joined command line.
		ProcessCallable processCallable = new ProcessCallable(commandList, null, processProcessor, false);
		processCallable.call();
		
		if(processProcessor.isSuccess() == false){
			processCallable.throwException("failed to start process: " + StringUtil.join(commandList.toArray(new String[0]), " "));
		}
	}
	
	/**
	 * Copies a script template from the classpath into tmpDirPath and returns the copy's path,
	 * creating the directory first when it is missing.
	 */
	private static String getProcessStartScriptFilePath(String tmpDirPath, String scriptTempletFileName) throws Exception{
		File tmpDirFile = new File(tmpDirPath);
		if(tmpDirFile.exists() == false){
			tmpDirFile.mkdirs();
		}
		// The target name drops the last underscore-separated suffix of the template name and adds
		// .bat when the OS code is 1, otherwise .sh; start_process_common_sh.txt becomes
		// start_process_common.sh.
		File scriptFile = new File(tmpDirFile, 
				scriptTempletFileName.substring(0, scriptTempletFileName.lastIndexOf("_")) + (SystemUtil.getOS() == 1 ? ".bat" : ".sh"));
		
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		InputStream is = null;
		try{
			String str = "";
			is = ProcessUtil.class.getClassLoader().getResourceAsStream("com/norrolix/common/osservice/os/script/resource/" + scriptTempletFileName);
			if(is != null){
				br = new BufferedReader(new InputStreamReader(is, SystemUtil.CURRENT_OS_ENCODING));
				while((str = br.readLine()) != null){
					// Lines are rejoined with the platform line separator, so the written file
					// uses this system's line endings whatever the template contains.
					sb.append(str).append(SystemUtil.LINE_SEPARATOR);
				}
			}
		}
		finally{	
			MiscUtil.close(is);
			MiscUtil.close(br);
		}
		
		// The file is rewritten only when it is missing or its byte length differs from the
		// character count of the template text; an existing file of the same length is reused
		// unchanged.
		if (!scriptFile.exists() || sb.length() != scriptFile.length()){
			FileUtil.writeText(scriptFile, sb.toString());
		}
		
		// Execute permission for user, group and others is set on every call outside Windows, so
		// users other than the owner, such as the target of su, can run the script.
		if(SystemUtil.isWindows() == false){
			SystemUtil.chmodXXXToFile(scriptFile, "ugo+x", false);
		}
		
		return scriptFile.getPath();
	}
	
	public static String getExecFilePath(ProcessParams processParams){
		// Index 0 of the extension array is used when the OS code is 1, index 1 otherwise; with
		// bin dir /opt/app/bin, name svr and extensions {exe, empty}, any other code gets
		// /opt/app/bin/svr with no trailing dot.
		String fileExtension = processParams.getFileExtensions()[1 == SystemUtil.getOS() ? 0 : 1];
		return processParams.getBinDirPath() + SystemUtil.FILE_SEPARATOR 
				+ processParams.getFileNameWithoutExtension() 
				+ (StringUtil.isEmpty(fileExtension) ? "" : "." + fileExtension);
	}
	
	/**
	 * 判断进程是否存在。
	 * @param processParams 进程关键参数
	 * @return true 表示存在该进程;false 表示不存在该进程
	 * @throws Exception 判断进程是否存在的过程中出错（比如权限错误、执行命令出错等）
	 */
	public static boolean isExistProcess(ProcessParams processParams) throws Exception {
		// The path and the parameter filters from getFilterList must all appear in one command
		// line; a null processParams gives no filters, so any running process counts as a match.
		if (getProcessIdList(getFilterList(processParams)).size() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断进程是否存在。
	 * @param pid 进程ID
	 * @return true 表示存在该进程;false 表示不存在该进程
	 * @throws Exception 判断进程是否存在的过程中出错（比如权限错误、执行命令出错等）
	 */
	public static boolean isExistProcess(int pid) throws Exception{
		// Non-positive ids return false without listing processes; otherwise the unfiltered
		// process list is scanned, with the int boxed to Integer for contains.
		if(pid <= 0){
			return false;
		}
		return getProcessIdList(new ArrayList<String>()).contains(pid);
	}
	
	/**
	 * 返回相应进程的命令行。
	 * @see getProcessCmdLineStr(ProcessParams processParams, boolean isWin)。
	 */
	public static String getProcessCmdLineStr(ProcessParams processParams){
		return processParams.getProcessCmdLineStr(SystemUtil.isWindows());
	}
	
	/**
	 * 返回进程的命令行。
	 * @param processParams 进程关键参数
	 * @param isWin 是否按Windows平台生成
	 * @return 进程启动命令行
	 */
	public static String getProcessCmdLineStr(ProcessParams processParams, boolean isWin){
		return processParams.getProcessCmdLineStr(isWin);
	}
	
	/**
	 * 获得当前Java进程的进程ID
	 * @return 进程ID
	 */
	public static int getProcessId() {
		RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
		String name = runtimeMXBean.getName();
		// Relies on the runtime name having the form pid@host; unlike getCurrentProcessId, any
		// other form throws NumberFormatException here instead of returning -1.
		return Integer.parseInt(name.split("@")[0]);
	}
	
	/**
	 * 返回进程号
	 * @param process
	 * @return 进程号，取不到时返回0
	 */
	public static int getProcessId(Process process) {
		// Process.pid() gives the native pid on every platform; the private "pid" and "handle"
		// fields cannot be read by reflection on Java 17.
		try {
			// The long pid is narrowed to int, and 0 is returned when the Process implementation
			// cannot report one.
			return (int) process.pid();
		} catch (UnsupportedOperationException e) {
			return 0;
		}
	}
	
	/**
	 * 根据进程的全路径+启动参数关键字查找进程。该方法可以在类Unix平台和Windows平台中使用。
	 * 该方法的具体使用方式见<b>isExistProcess(ProcessParams processParams)</b>。
	 * 示例1：根据命令行关键字（全路径）查找进程：strList列表中只有一个元素：DM_HOME_PATH/bin/dmasmsvr
	 * 示例2：根据命令行关键字（全路径+TEMPSQL_SHARED）查找进程：strList列表中元素为：DM_HOME_PATH/bin/dmasmsvr、TEMPSQL_SHARED
	 * 注意：列表第一个元素为：DM_HOME_PATH/bin/dmasmsvr，<b>与getProcessCmdLineStr(ProcessParams processParams)</b>中本地进程命令行的binDirPath有关系
	 * @param strList 进程的全路径+启动参数关键字列表（其中第一个字符串表示进程的全路径），进程命令行需包含所有关键字
	 * @return 符合条件的进程ID列表
	 */
	public static List<Integer> getProcessIdList(List<String> strList) throws Exception{
		// Case is ignored by default only when the OS code is 1; elsewhere matching is
		// case-sensitive unless the two-argument overload is used.
		return getProcessIdList(strList, SystemUtil.getOS() == 1);
	}
	
	public static int getProcessId(int port) throws Exception{
		// The port lookup parses netstat output and returns 0 when no line matches the port.
		if (SystemUtil.getOS() == 1) {
			return getProcessIdForWindows(port);
		}
		return getProcessIdForLinux(port);
	}
	
	/**
	 * 根据进程的全路径+启动参数关键字查找进程。该方法可以在类Unix平台和Windows平台中使用。
	 * 该方法的具体使用方式见<b>isExistProcess(ProcessParams processParams)</b>。
	 * 示例1：根据命令行关键字（全路径）查找进程：strList列表中只有一个元素：DM_HOME_PATH/bin/dmasmsvr
	 * 示例2：根据命令行关键字（全路径+TEMPSQL_SHARED）查找进程：strList列表中元素为：DM_HOME_PATH/bin/dmasmsvr、TEMPSQL_SHARED
	 * 注意：列表第一个元素为：DM_HOME_PATH/bin/dmasmsvr，<b>与getProcessCmdLineStr(ProcessParams processParams)</b>中本地进程命令行的binDirPath有关系
	 * @param strList 进程的全路径+启动参数关键字列表（其中第一个字符串表示进程的全路径），进程命令行需包含所有关键字
	 * @param ignoreCase 是否忽略大小写
	 * @return 符合条件的进程ID列表
	 */
	public static List<Integer> getProcessIdList(List<String> strList, boolean ignoreCase) throws Exception{
		// A null list is treated as no filter, so every process that has a pid is returned.
		if(strList == null){
			strList = new ArrayList<String>();
		}

		List<Map<String, String>> list = getProcessList(strList, ignoreCase);
		List<Integer> pidList = new ArrayList<Integer>();
		for(Map<String, String> map : list){
			String pidStr = StringUtil.trimToEmpty(map.get("pid"));
			if(StringUtil.isNotEmpty(pidStr)){
				pidList.add(Integer.parseInt(pidStr));
			}
		}
		
		return pidList;
	}
	
	/**
	 * 停止指定进程号的进程。
	 * @param pid
	 * @throws Exception 执行相应系统命令的过程中出错（比如权限错误、执行命令出错或者执行结果返回非0等）
	 */
	public static void stopProcessByPID(int pid) throws Exception{
		stopProcessByPID(pid, -1);
	}
	
	/**
	 * 停止指定进程号的进程。
	 * @param pid	进程号
	 * @param signal 以数字形式提供的信号，只针对非Windows平台有效
	 * @throws Exception 执行相应系统命令的过程中出错（比如权限错误、执行命令出错或者执行结果返回非0等）
	 */
	public static void stopProcessByPID(int pid, int signal) throws Exception{
		// Rejected before any command runs.
		if (pid <= 0) {
			throw new Exception("pid(" + pid + ") is illegal!");
		}
		List<String> commandList = new ArrayList<String>();
		// OS code 1 builds taskkill /F /PID pid and ignores signal; elsewhere a non-negative
		// signal is added as an option, so pid 1234 with signal 9 gives kill -9 1234, while signal
		// -1 gives plain kill 1234.
		if (SystemUtil.getOS() == 1) {
			commandList.add("taskkill");
			commandList.add("/F");
			commandList.add("/PID");
		} else {
			commandList.add("kill");
			if (signal >= 0) {
				commandList.add("-" + signal);
			}
		}
		commandList.add(String.valueOf(pid));

		ProcessProcessor processProcessor = new ProcessProcessor();
		ProcessCallable processCallable = new ProcessCallable(commandList, null, processProcessor);
		processCallable.call();
		if (processProcessor.isSuccess() == false) {
			processCallable.throwException("Failed to execute " + StringUtil.join(commandList.toArray(new String[0]), " "));
		}
	}
	
	/**
	 * 停止指定进程。指定进程不存在时，该方法会忽略。
	 * @param processParams 进程关键参数
	 * @param onlyOne 是否只存在一个进程（如果为true，那么在查找的时候发现有多个进程时会抛出异常）
	 * @throws Exception <li>多个进程的情况下，如果onlyOne设置为true</li>
	 * <li>执行相应系统命令的过程中出错（比如权限错误、执行命令出错或者执行结果返回非0等）</li>
	 */
	public static void stopProcess(ProcessParams processParams, boolean onlyOne) throws Exception{
		// The uniqueness check runs before any kill, so with onlyOne nothing is stopped when two
		// or more processes match; no match stops nothing and returns normally.
		List<Integer> pidList = getProcessIdList(getFilterList(processParams));
		if(onlyOne && pidList.size() > 1){
			throw new Exception("The pid is not unique!");
		}
		// Processes are stopped in list order with no signal option; the first failure throws and
		// leaves the remaining matches running.
		for(int pid : pidList){
			stopProcessByPID(pid);
		}
	}
	
	/**
	 * The first filter is always the executable path from getExecFilePath; after it come only
	 * parameters of type 1 or 3 with a non-empty value, each matched as a plain substring.
	 */
	private static List<String> getFilterList(ProcessParams processParams){
		if(processParams == null){
			return new ArrayList<String>();
		}
		List<String> filterList = new ArrayList<String>();
		filterList.add(ProcessUtil.getExecFilePath(processParams));
		if(processParams.getParamList() != null){
			for(int i = 0; i < processParams.getParamList().size(); i++){
				ProcessParam processParam = processParams.getParamList().get(i);
				if((processParam.getType() == 1 
						|| processParam.getType() == 3)
						&& StringUtil.isNotEmpty(processParam.getValue())){
					filterList.add(processParam.getValue());
				}	
			}
			return filterList;
		}
		return filterList;
	}
	
	/**
	 * 执行一条命令，根据参数设置是否返回进程标准输出和错误输出的信息。
	 * @param bin 命令所在目录
	 * @param paramArr 命令和参数数组。例如new String[]{"chmod", "77",absolutePath}
	 * @param input 在执行命令时需要模拟输入的字符串，比如输入y，则该参数值设置为y。没有则设置为null
	 * @param hasInfo	如果为true,表示需要返回执行结果的信息，即命令有输出；否则表示不返回信息，但如果进程返回的不是0，则仍然会抛出异常。
	 * @return	hasInfo为true，表示返回执行结果的标准输出和错误输出，以换行符进行分割，先是标准输出，再是错误输出;
	 * <br>hasInfo为false时，该方法会返回空字符，但如果进程返回的不是0，则仍然会抛出异常。
	 * @throws Exception <li>执行相应系统命令的过程中出错（比如权限错误、执行命令出错或者执行结果返回非0等）</li>
	 */
	public static String execCommand(String bin, String[] paramArr, String input, boolean hasInfo) throws Exception{
		ProcessProcessor processProcessor = new ProcessProcessor();
		List<String> envList = new ArrayList<String>();
		// Outside OS codes 1 and 2, the bin directory is exported as one library search variable
		// chosen by the OS code (4, 5, 7, or 3 and 6); other codes get no extra environment, and
		// null is passed instead of an empty list.
		if(SystemUtil.getOS() != 2 && SystemUtil.getOS() != 1){
			if(4 == SystemUtil.getOS()){
				envList.add("LIBPATH=" + bin);
			}
			else if(5 == SystemUtil.getOS()){
				envList.add("SHLIB_PATH=" + bin);
			}
			else if(7 == SystemUtil.getOS()){
				envList.add("DYLD_LIBRARY_PATH=" + bin);
			}
			else if(3 == SystemUtil.getOS() || 6 == SystemUtil.getOS()){
				envList.add("LD_LIBRARY_PATH=" + bin);
			}
		}
		ProcessCallable processCallable = new ProcessCallable(Arrays.asList(paramArr), 
				envList.size() > 0 ? envList : null, bin, processProcessor, hasInfo);
		// input may be null when nothing has to be typed into the process.
		processCallable.setInput(input);
		processCallable.call();
		
		// The text is built before the success check, but a failure still throws, so it is
		// returned only on success; stdout and stderr are each trimmed and joined by one line
		// separator, so ok with an empty error stream gives ok followed by a separator.
		String cmdInfo = hasInfo ? (StringUtil.trimToEmpty(processProcessor.getInfo()) + SystemUtil.LINE_SEPARATOR + StringUtil.trimToEmpty(processProcessor.getErrorInfo())) : "";
		if(processProcessor.isSuccess() == false){
			processCallable.throwException("Failed to execute " + StringUtil.join(paramArr, " "));
		}
		return cmdInfo;
	}
	
	/**
	 * Runs netstat -tulpn and returns the pid from the first line with any field ending in :port;
	 * the leading colon keeps port 80 from matching a field ending in :8080.
	 */
	private static int getProcessIdForLinux(int port) throws Exception{
		ProcessProcessor processProcessor = new ProcessProcessor();
		List<String> commandList = new ArrayList<String>();
		commandList.add("netstat");
		commandList.add("-tulpn");
		ProcessCallable processCallable = new ProcessCallable(commandList, null, processProcessor);
		processCallable.call();
		
		if(processProcessor.isSuccess() == false){
			processCallable.throwException("Failed to execute " + StringUtil.join(commandList.toArray(new String[0]), " "));
		}
		String[] strArr = StringUtil.trimToEmpty(processProcessor.getInfo()).split(SystemUtil.LINE_SEPARATOR);
		for(String line : strArr){
			line = StringUtil.trimToEmpty(line);
			if(StringUtil.isEmpty(line)){
				continue;
			}
			// Fields are split on single spaces and the empty pieces between runs of spaces are
			// dropped, so the list holds only the real columns.
			String[] fields = line.split(" ");
			List<String> list = new ArrayList<String>();
			boolean flag = false;
			for(String str : fields){
				str = StringUtil.trimToEmpty(str);
				if(StringUtil.isEmpty(str)){
					continue;
				}
				if(str.endsWith(":" + port)){
					flag = true;
				}
				list.add(str);
			}
			if(flag){
				// 最后一列形如 "pid/程序名"
				String str = list.get(list.size() - 1);
				if(StringUtil.isInteger(str)){
					return Integer.parseInt(str);
				}
				int index = str.indexOf('/');
				if(index != -1){
					str = str.substring(0, index);
					if(StringUtil.isInteger(str)){
						return Integer.parseInt(str);
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Runs netstat -ano and checks only the second column, the local address, so a foreign
	 * endpoint using the same port does not count.
	 */
	private static int getProcessIdForWindows(int port) throws Exception{
		ProcessProcessor processProcessor = new ProcessProcessor();
		List<String> commandList = new ArrayList<String>();
		commandList.add("netstat");
		commandList.add("-ano");
		ProcessCallable processCallable = new ProcessCallable(commandList, null, processProcessor);
		processCallable.call();
		
		if(processProcessor.isSuccess() == false){
			processCallable.throwException("Failed to execute " + StringUtil.join(commandList.toArray(new String[0]), " "));
		}
		String[] strArr = StringUtil.trimToEmpty(processProcessor.getInfo()).split(SystemUtil.LINE_SEPARATOR);
		for(String line : strArr){
			line = StringUtil.trimToEmpty(line);
			if(StringUtil.isEmpty(line)){
				continue;
			}
			String[] fields = line.split(" ");
			List<String> list = new ArrayList<String>();
			boolean flag = false;
			for(String str : fields){
				str = StringUtil.trimToEmpty(str);
				if(StringUtil.isEmpty(str)){
					continue;
				}
				if(list.size() == 1 && str.endsWith(":" + port)){
					flag = true;
				}
				list.add(str);
			}
			if(flag){
				return Integer.parseInt(list.get(list.size() - 1));
			}
		}
		return 0;
	}
	
	/**
	 * 根据进程的命令行，获取进程对应的pid列表。<br>
	 * 查找进程的时候，会根据进程的命令行来判断。所涉及到的关键属性包括：<b>binDirPath</b>、<b>execFileName</b>、<b>paramList</b>。<br>
	 * Windows下命令行之间比较的时候忽略大小写
	 * @param processParams 包含进程命令行信息的对象
	 * @return pid列表
	 * @throws Exception <li>获取进程信息的过程中出错（比如权限错误、运行时错误等）</li>
	 */
	public static List<Integer> getProcessId(ProcessParams processParams) throws Exception{
		List<String> filterList = getFilterList(processParams);
		
		return getProcessIdList(filterList);
	}
	
	public static List<Map<String, String>> getProcessList(List<String> filterList) throws Exception {
		return getProcessList(filterList, false);
	}
	
	/**
	 * 根据过滤条件，获得进程列表。
	 * @param filterList
	 * 		过滤命令行的关键字，命令行包含所有关键字时才会返回。如果为null或空，则全部返回
	 * @param ignoreCase
	 * 		是否忽略大小写。如果为true，则不管在命令行中的，还是filterList列表中的值，都会忽略大小写。Windows下总是忽略大小写。
	 * @return 返回List<Map<String, String>>。结构如下:<br>
	 * map.get("pid")，string类型，进程pid。<br>
	 * map.get("cmd_line")，string类型，进程启动的命令行。
	 * <br>map.get("name")，string类型，进程名称。<br>Windows下取自wmic的Name。Linux下，是取cmd_line下执行文件的名称，如果该文件不存在，则是cmd_line的第一个参数。
	 * @throws Exception 
	 */
	public static List<Map<String, String>> getProcessList(List<String> filterList, boolean ignoreCase) throws Exception{
		// OS code 1 lists processes with wmic and always ignores case; every other code uses ps
		// and honours ignoreCase.
		if(1 == SystemUtil.getOS()){
			return getProcessListForWindows(filterList);
		}
		else{
			return getProcessListForLinux(filterList, ignoreCase);
		}
	}
	
	/**
	 * wmic /VALUE prints each process as Name=Value lines; the parser relies on CommandLine=
	 * coming first in each record, because that line closes the previous map and opens a new one.
	 */
	private static List<Map<String, String>> getProcessListForWindows(List<String> filterList) throws Exception{
		List<String> commandList = new ArrayList<String>();
		commandList.add("wmic");
		commandList.add("process");
		commandList.add("get");
		commandList.add("processid,name,commandline");
		commandList.add("/VALUE");
		ProcessProcessor processProcessor = new ProcessProcessor();
		
		ProcessCallable processCallable = new ProcessCallable(commandList, null, processProcessor);
		processCallable.call();
		
		if(processProcessor.isSuccess() == false){
			processCallable.throwException("Failed to execute " + StringUtil.join(commandList.toArray(new String[0]), " "));
		}
		
		String str = StringUtil.trimToEmpty(processProcessor.getInfo());
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = null;
		for(String tmpStr : str.split(SystemUtil.LINE_SEPARATOR)){
			tmpStr = StringUtil.trimToEmpty(tmpStr); 
			if(StringUtil.isEmpty(tmpStr)){
				continue;
			}
			if(tmpStr.startsWith("CommandLine=")){
				tmpStr = StringUtil.trimToEmpty(tmpStr.substring("CommandLine=".length()));
				// A map is stored only when the next record starts or the loop ends; a process
				// with an empty CommandLine still yields a map, which the filter step drops
				// whenever filters are given.
				if(map != null && map.size() > 0){
					list.add(map);
				}
				map = new HashMap<String, String>();
				map.put("cmd_line", tmpStr);
			}
			else if(tmpStr.startsWith("Name=")){
				tmpStr = StringUtil.trimToEmpty(tmpStr.substring("Name=".length()));
				map.put("name", tmpStr);
			}
			else if(tmpStr.startsWith("ProcessId=")){
				tmpStr = StringUtil.trimToEmpty(tmpStr.substring("ProcessId=".length()));
				map.put("pid", tmpStr);
			}
		}
		if(map != null && map.size() > 0){
			list.add(map);
		}
		
		return getProcessList(list, filterList, true);
	}
	
	/*
	 * 解析 ps -eo pid,args 的输出
	 */
	private static List<Map<String, String>> getProcessListForLinux(List<String> filterList, boolean ignoreCase) throws Exception{
		List<String> commandList = new ArrayList<String>();
		commandList.add("ps");
		commandList.add("-eo");
		commandList.add("pid,args");
		
		ProcessProcessor processProcessor = new ProcessProcessor();	
		
		ProcessCallable processCallable = new ProcessCallable(commandList, null, processProcessor);
		processCallable.call();
		
		if(processProcessor.isSuccess() == false){
			processCallable.throwException("Failed to execute " + StringUtil.join(commandList.toArray(new String[0]), " "));
		}
		
		// Each valid line yields pid, cmd_line and name, so 1234 /usr/bin/java -jar a.jar gives
		// pid 1234, cmd_line /usr/bin/java -jar a.jar and name java when that file exists.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String str = StringUtil.trimToEmpty(processProcessor.getInfo());
		for(String tmpStr : str.split(SystemUtil.LINE_SEPARATOR)){
			tmpStr = StringUtil.trimToEmpty(tmpStr); 
			if(StringUtil.isEmpty(tmpStr)){
				continue;
			}
			int index = tmpStr.indexOf(" ");
			if(index == -1){
				//无效行
				continue;
			}
			String pidStr = StringUtil.trimToEmpty(tmpStr.substring(0, index));
			// The header line, whose first column is not a number, is skipped here along with any
			// malformed line.
			if(StringUtil.isEmpty(pidStr) || !StringUtil.isInteger(pidStr)){
				continue;
			}
			
			String args = StringUtil.trimToEmpty(tmpStr.substring(index));
			if(StringUtil.isEmpty(args)){
				continue;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("cmd_line", args);
			map.put("pid", pidStr);
			
			// The name is the file name of the first token when that path exists on disk;
			// otherwise it is the token itself.
			index = args.indexOf(" ");
			if(index == -1){
				File file = new File(args);
				if(file.exists()){
					map.put("name", file.getName());
				}
				else{
					map.put("name", args);
				}
			}
			else{
				String filePath = StringUtil.trimToEmpty(args.substring(0, index));
				File file = new File(filePath);
				if(file.exists()){
					map.put("name", file.getName());
				}
				else{
					map.put("name", filePath);
				}
			}
			
			list.add(map);
		}
		return getProcessList(list, filterList, ignoreCase);
	}
	
	/**
	 * Keeps the processes whose trimmed command line contains every non-empty filter as a
	 * substring; with a null or empty filter list the input is returned as it is, including
	 * entries with an empty command line.
	 */
	private static List<Map<String, String>> getProcessList(List<Map<String, String>> processList, List<String> filterList, boolean ignoreCase){
		if(filterList == null || filterList.size() == 0){
			return processList;
		}
		List<Map<String, String>> newProcessList = new ArrayList<Map<String, String>>();
		for(Map<String, String> map : processList){
			String str = StringUtil.trimToEmpty(map.get("cmd_line"));
			// With ignoreCase both sides are lower-cased, so the filter /OPT/App matches /opt/app.
			if(ignoreCase){
				str = str.toLowerCase();
			}
			if(StringUtil.isEmpty(str)){
				continue;
			}
			boolean flag = true;
			for(String filterStr : filterList){
				if(StringUtil.isEmpty(filterStr)){
					continue;
				}
				if(ignoreCase){
					filterStr = filterStr.toLowerCase();
				}
				if(!str.contains(filterStr)){
					flag = false;
					break;
				}
			}
			if(flag == true){
				newProcessList.add(map);
			}
		}
		return newProcessList;
	}
	
	/**
	 * 该方法用于获取进程号所对应的进程命令行信息。
	 * @param pid 进程号
	 * @return
	 * @throws Exception 获取进程信息的过程中出错（比如权限错误、运行时错误等）
	 */
	public static ProcessCmdLine getProcessCmdLineByPid(int pid) throws Exception{
		// An unknown pid gives an empty ProcessCmdLine rather than null or an exception.
		String cmdLine = getCommandLineByPid(pid);
		if(StringUtil.isEmpty(cmdLine)){
			return new ProcessCmdLine();
		}
	
		return getProcessCmdLine(cmdLine);
	}
	
	private static String getCommandLineByPid(int pid) throws Exception{
		// The whole process list is fetched and scanned for the first entry whose integer pid
		// equals the argument.
		List<Map<String, String>> list = getProcessList(null);
		if(list == null){
			return "";
		}
		for(int i = 0; i < list.size(); i++){
			Map<String, String> map = list.get(i);
			if(map.size() > 0){
				String pidStr = StringUtil.trimToEmpty(map.get("pid"));
				if(StringUtil.isNotEmpty(pidStr) && StringUtil.isInteger(pidStr) && Integer.parseInt(pidStr) == pid){
					return StringUtil.trimToEmpty(map.get("cmd_line"));
				}
			}
		}
		return "";
	}
	
	/**
	 * Parses a command line into executable name, directory and a parameter map; text containing
	 * NUL characters is split on NUL instead of by getCmdArray, and the stored line then shows
	 * each NUL as a space.
	 */
	public static ProcessCmdLine getProcessCmdLine(String cmdLine){
		ProcessCmdLine processCmdLine = new ProcessCmdLine();
		processCmdLine.setCmdLine(cmdLine);
		
		String[] strArr = ProcessCallable.getCmdArray(cmdLine);
		if(cmdLine.indexOf(0) != -1){
			processCmdLine.setCmdLine(cmdLine.replace('\0', ' '));
			strArr = cmdLine.split("\0");
		}
		
		List<String> strList = new ArrayList<String>();
		for(int i = 0; i < strArr.length; ++i){
			String str = StringUtil.trimToEmpty(strArr[i]);
			if(StringUtil.isNotEmpty(str)){
				strList.add(str);
			}
		}
		if(strList.size() == 0){
			return processCmdLine;
		}
		String exeFilePath = strList.get(0);
		// One pair of surrounding quotes is removed before File splits the path into name and
		// parent; getParent returns null for a bare name.
		if(exeFilePath.startsWith("\"") && exeFilePath.endsWith("\"")){
			exeFilePath = exeFilePath.substring(1, exeFilePath.length()-1);
		}
		File file = new File(exeFilePath);
		try{
			processCmdLine.setExeFileName(StringUtil.trimToEmpty(file.getName()));
			processCmdLine.setBinDirPath(StringUtil.trimToEmpty(file.getParent()));
		}
		catch(Exception e){
		}
		
		// For /opt/app/bin/svr, NUL, PORT=5236, NUL, -v the result has exe name svr, bin dir
		// /opt/app/bin, and params port=5236 and -v with an empty value.
		strList.remove(0);
		Map<String, String> paramMap = new HashMap<String, String>();
		processCmdLine.setParamMap(paramMap);
		for(int i = 0; i < strList.size(); i++){
			String tmpStr = strList.get(i);
			if(tmpStr.startsWith("\"") && tmpStr.endsWith("\"")){
				tmpStr = tmpStr.substring(1, tmpStr.length()-1);
			}
			// Keys are trimmed and lower-cased and values lose one pair of quotes; a token without
			// = becomes a key exactly as written with an empty value, and a repeated key keeps its
			// last value.
			int index = tmpStr.indexOf("=");
			if(index != -1){
				String key = StringUtil.trimToEmpty(tmpStr.substring(0, index)).toLowerCase();
				String value = StringUtil.trimToEmpty(tmpStr.substring(index+1)); 

				if (value.startsWith("\"") && value.endsWith("\"")){
					value = value.substring(1, value.length()-1);
				}
				paramMap.put(key, value);
			}
			else{
				paramMap.put(tmpStr, "");
			}
		}
		return processCmdLine;
	}
	
	/**
	 * 生成pid文件，写入当前进程的pid，并在程序退出时删除该pid文件.
	 * @param pidFileProp 定义或指定 PID 文件位置的系统属性名或环境变量名;比如-Dxxx.svr.pid=/var/log/xxx/xxx.svr.pid。该参数名对应的参数值为空时或者指定的pid文件不能创建时，那么不会生成pid文件
	 */
	public static void createPidFile(String pidFileProp){
		//追加挂钩
		addDeletePidFileHook(pidFileProp);
		
		// The hook and signal handlers are already installed here even when no pid file is
		// configured; the name is looked up as a system property first, then as an environment
		// variable, and nothing is written when both are blank.
		String pidFilePath = StringUtil.trimToEmpty(System.getProperty(pidFileProp));
		if(StringUtil.isEmpty(pidFilePath)){
			pidFilePath = StringUtil.trimToEmpty(System.getenv(pidFileProp));
		}
		if (StringUtil.isEmpty(pidFilePath)) {
			return;
		}
		
		int pid = SystemUtil.getPID();
		File pidFile = new File(pidFilePath);
		try {
			// An existing regular file is overwritten with the pid; otherwise the file must be
			// creatable, and a missing parent directory or a directory at that path only logs an
			// error and never throws.
			if((pidFile.exists() && pidFile.isFile()) || pidFile.createNewFile()){
				FileUtil.writeText(pidFile, pid + "");
			}
			else{
				log.error("Failed to generate the PID file(" + pidFilePath + ")!");
			}
		} catch (IOException e) {
			log.error("Failed to generate the PID file(" + pidFilePath + ")!", e);
		}
	}
	
	/**
	 * Each call installs one more shutdown hook and replaces the TERM and INT handlers, so the pid
	 * file is removed on normal exit and on those two signals.
	 */
	private static void addDeletePidFileHook(final String pidFileProp){
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			
			@Override
			public void run() {
				deletePidFile(pidFileProp);
			}
		}));
		
		String[] sigArr = {"TERM", "INT"};
		for (int i=0; i<sigArr.length; i++) {
			Signal.handle(new Signal(sigArr[i]),  
		            new SignalHandler () {
		                // The handler deletes the file and exits with status 0, which also runs
		                // the shutdown hook; that second delete finds no file and does nothing.
		                public void handle(Signal sig) {  
		                    deletePidFile(pidFileProp);
		                    System.exit(0);
		                }
		        });
		}
	}
	
	private static void deletePidFile(String pidFileProp){
		// The path is resolved again when the file is deleted, so changing the system property
		// after createPidFile changes which file is removed.
		String pidFilePath = StringUtil.trimToEmpty(System.getProperty(pidFileProp));
		if(StringUtil.isEmpty(pidFilePath)){
			pidFilePath = StringUtil.trimToEmpty(System.getenv(pidFileProp));
		}
		if (StringUtil.isEmpty(pidFilePath)){
			return;
		}
		
		File pidFile = new File(pidFilePath);
		if(pidFile.exists()){
			try{
				// A false result from delete and any exception are both ignored, so a failed
				// removal is silent.
				pidFile.delete();
			}
			catch(Exception e) {}
		}
	}
	
	/**
	 * 将命令行启动字符串按空格切分为列表。在解析过程中，会去掉参数中的双引号
	 * @param startCommand 命令启动过程中解析
	 * @return 返回的是List<String>类型的列表，参数值中不包含两边的空格和双引号
	 */
	public static List<String> splitStartCommand(String startCommand){
		return splitStartCommand(startCommand, true);
	}
	
	/**
	 * 将命令行启动字符串按空格切分为列表。
	 * @param startCommand 命令启动过程中解析
	 * @param removeQoute 是否解析过程中去除双引号
	 * @return 返回的是List<String>类型的列表，参数值中不包含两边的空格
	 */
	public static List<String> splitStartCommand(String startCommand, boolean removeQoute){
		// StringTokenizer treats a run of spaces as one separator, yields no empty tokens and does
		// not understand quoting, so with removeQoute the input "/a b/c.sh" x splits into /a,
		// b/c.sh and x.
		List<String> startParams = new ArrayList<String>();
		//按空格分割
		StringTokenizer st = new StringTokenizer(startCommand," ");
		while (st.hasMoreTokens()) {
			String s = st.nextToken().trim();
			if(removeQoute){
				//将字符串中的双引号都去掉
				s = s.replace("\"", "");
			}
			startParams.add(s);
		}
		return startParams;
	}
	
	/**
	 * 该startCommand首先切分，然后判断第一个组分是否是一个脚本文件。<br>
	 * 判断规则：第一个组分表示的文件长度不小于20，并且内容是以"#!/bin/"打头。
	 * @param startCommand 命令启动过程中解析
	 * @return true表示是脚本启动命令，否则不是
	 */
	public static boolean isScriptStartCommand(String startCommand){
		return isScriptStartCommand(ProcessUtil.splitStartCommand(startCommand));
	}
	
	/**
	 * 判断参数列表第一个组分是否是一个脚本文件。<br>
	 * 判断规则：第一个组分表示的文件长度不小于20，并且内容是以"#!/bin/"打头。
	 * @param startParams 启动命令列表
	 * @return true表示是脚本启动命令，否则不是
	 */
	public static boolean isScriptStartCommand(List<String> startParams){
		// True only for a regular file of at least 20 bytes whose text from
		// FileUtil.readText(file, 10), trimmed, starts with #!/bin/; a relative first element is
		// resolved against the working directory, and any read error counts as false.
		if(startParams == null || startParams.size() == 0){
			return false;
		}
		
		File scriptFile = new File(startParams.get(0));
		if(scriptFile.isFile() && scriptFile.length() >= 20){
			try {
				String str = StringUtil.trimToEmpty(FileUtil.readText(scriptFile, 10));
				if (!str.startsWith("#!/bin/")) {
					return false;
				}
			} catch (Throwable e) {
				return false;
			}
		}
		else{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Runs data.command in a child process, optionally as another user through su, and returns its
	 * exit value or one of the negative codes below.
	 */
	public static int exec(ExecData data) throws Exception {
		// With verifyPwd set, user and password are both required and are checked by
		// SystemUtil.verifyOsPassword before anything starts; on Windows the user must also equal
		// the current OS user ignoring case, and verification errors are wrapped with the cause
		// kept.
		if (data.verifyPwd) {
			if (StringUtil.isEmpty(data.user) || StringUtil.isEmpty(data.passwd)){
				throw new Exception("user name or password can not be empty!");
			}
			
			if (SystemUtil.isWindows() && !StringUtil.equalsIgnoreCase(SystemUtil.getCurrentOSUserName(), data.user)){
				throw new Exception("user name must be the same as the current process user in Windows");
			}
			
			boolean flag = false;
			try{
				flag = SystemUtil.verifyOsPassword(data.user, data.passwd);
			}
			catch(Throwable e){
				throw new Exception("failed to verify user name and password!", e);
			}
			if(!flag){
				throw new Exception("user name and password are incorrect!");
			}
		}
		
		Process process = null;
		Boolean success = null;
		try{
			String[] commandParams = ProcessCallable.getCmdArray(data.command); 
			List<String> commmandList = new ArrayList<String>();
			ProcessBuilder processBuilder = null;
			if (SystemUtil.isWindows()){
				commmandList.add("cmd.exe");
				commmandList.add("/c");
				// start with an empty title argument followed by call lets cmd return without
				// waiting for the command; in that case no output handlers are attached.
				if(data.nohup){
					commmandList.add("start");
					commmandList.add("");
					commmandList.add("call");
				}
				commmandList.addAll(Arrays.asList(commandParams));
			} else{
				// bash runs directly only when both user and passwd are empty; a user with an
				// empty password, or the reverse, still goes through su.
				if (StringUtil.isEmpty(data.user) && StringUtil.isEmpty(data.passwd)){//不需要su切换用户的方式
					 commmandList.add("/bin/bash");
				}
				else{
					boolean ignoreSU = false;
					// su is skipped only when the exec_ignore_su property is true, the OS code is
					// 2, this process is not root and the requested user exactly equals the
					// current user.
					if(Boolean.parseBoolean(System.getProperty(EXEC_IGNORE_SU_STR,  "false")) && SystemUtil.getOS() == 2 && !SystemUtil.isRoot() && StringUtil.equals(SystemUtil.getCurrentOSUserName(), data.user)){
						ignoreSU = true;
					}
					if(ignoreSU){
						commmandList.add("/bin/bash");
					}
					else{
						// "--" ends su's options, so options of the command (e.g. "ls -l") reach it
						commmandList.addAll(Arrays.asList(new String[]{"su", "-", data.user, "-s", "/bin/bash", "--"}));
					}
				}
				
				// A single token runs as bash -c token, or through the common start script under
				// nohup; several tokens always go through the start script, so ls and -l become
				// /bin/bash, the path of start_process_common.sh, ls, -l.
				if(commandParams.length == 1){	
					if(data.nohup){
						commmandList.add(getProcessStartScriptFilePath(SystemUtil.CURRENT_OS_TMPDIR, START_PROCESS_COMMON_SH));
						commmandList.add("nohup");
					}
					else{
						commmandList.add("-c");
					}
					commmandList.addAll(Arrays.asList(commandParams));
				}
				else{
					commmandList.add(getProcessStartScriptFilePath(SystemUtil.CURRENT_OS_TMPDIR, START_PROCESS_COMMON_SH));
					if(data.nohup){
						commmandList.add("nohup");
					}
					commmandList.addAll(Arrays.asList(commandParams));
				}
			}
			processBuilder = new ProcessBuilder(commmandList.toArray(new String[0]));
				
			if(StringUtil.isNotEmpty(data.workingDirectory)){
				processBuilder.directory(new File(data.workingDirectory));
			}
			
			if(data.environment != null){
				processBuilder.environment().putAll(data.environment);
			}
			
			if(data.redirectErrorStream){
				processBuilder.redirectErrorStream(true);
			}
			
			// Streams without a handler go straight to this process's console.
			if(data.out == null){
				processBuilder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
			}
			// stderr is inherited only when there is no handler for it and it is not merged into
			// stdout.
			if(data.err == null && !data.redirectErrorStream){
				processBuilder.redirectError(ProcessBuilder.Redirect.INHERIT);
			}
			
			process = processBuilder.start();
			
			// afterStart sees the process before any stream handler or password writer starts.
			if(data.afterStart != null){
				data.afterStart.execute(process);
			}
			
			// With nohup on Windows the handlers are not attached; in every other case they read
			// the streams whenever they are present.
			if (data.out != null && (!data.nohup || !SystemUtil.isWindows())) {
				data.out.start(process.getInputStream());
			}
			
			if (data.err != null && (!data.nohup || !SystemUtil.isWindows())) {
				data.err.start(process.getErrorStream());
			}
			
			CommonThread outThread = null;
			// 设置密码
			if (!SystemUtil.isWindows() && StringUtil.isNotEmpty(data.passwd)) {
				final OutputStream os = process.getOutputStream();
				outThread = new CommonThread(true) {
					public void run() {
						OutputStreamWriter osr = null;
						try {
							osr = new OutputStreamWriter(os, SystemUtil.CURRENT_OS_ENCODING);
							osr.write(data.passwd.toCharArray());
							osr.write(SystemUtil.LINE_SEPARATOR);
							osr.flush();
						} catch (Throwable e) {
							log.error("execute error - set password", e);
						}
					}
				};
				outThread.start();
			}
			
			// timeout is in seconds, and zero or less waits without limit; on expiry destroy is
			// requested, but the code below still waits for the stream handlers and the password
			// thread.
			if(data.timeout > 0){
				success = process.waitFor(data.timeout, TimeUnit.SECONDS);
				if(!success){
					process.destroy();
				}
			}
			else{
				process.waitFor();
			}
			
			// Handlers are drained before returning so their output is complete, and the password
			// thread is joined last.
			if (data.out != null) {
				data.out.waitFinish();
			}
			
			if (data.err != null) {
				data.err.waitFinish();
			}
			
			if (outThread != null) {
				outThread.join();
			}
			
		}
		finally{
			// All three process streams are closed even when starting or waiting throws.
			if(process != null){	
				MiscUtil.close(process.getOutputStream());
				MiscUtil.close(process.getInputStream());
				MiscUtil.close(process.getErrorStream());
			}
		}
		
		// exitValue is read only on paths where waitFor returned normally and reported that the
		// process had ended.
		if(data.timeout > 0){
			if(success == null){
				return -11;
			}
			else{
				// 超时返回-3
				return success ? process.exitValue() : -3;
			}
		}
		else{
			return process.exitValue();
		}
	}
	
	/**
	 * 获取当前Java进程的进程id
	 * @return 进程id，取不到时返回-1
	 */
	public static int getCurrentProcessId(){
		// Parses the runtime name the same way as getProcessId(), but any failure, a missing @ or
		// an @ at position 0 yields -1 instead of an exception.
		try{
			String jvmName = ManagementFactory.getRuntimeMXBean().getName();
			int index = jvmName.indexOf('@');
			if(index < 1){
				return -1;
			}
			return Integer.valueOf(jvmName.substring(0, index));
		}
		catch(Throwable e){
			return -1;
		}
	}
	
	public static void main(String[] args) {
	}
}
