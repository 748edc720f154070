/*
 * Writes, runs and optionally deletes shell or batch scripts that start and stop database server
 * processes and their helper processes, and converts between a typed process model and that
 * process's command-line parameters. startDmProcess and stopDmProcess take a BaseDmProcess, name a
 * script after its service type and write it into the model's bin directory: a batch file when
 * getOS() returns 1, otherwise the text from LinuxServiceShellWriter. They run it through
 * ProcessCallable and, on failure, look for an error message in log files. getProcessParams and
 * getDmProcess map a model to parameters and back for each service type, and getGrepStrList
 * supplies the strings used to find a running PID. Every method is static and no state is kept
 * between calls.
 */
package com.norrolix.common.osservice.dm;

import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.dm.model.process.BaseDmProcess;
import com.norrolix.common.osservice.dm.model.process.DmAP;
import com.norrolix.common.osservice.dm.model.process.DmASMSvr;
import com.norrolix.common.osservice.dm.model.process.DmASMSvrM;
import com.norrolix.common.osservice.dm.model.process.DmAuditMonitor;
import com.norrolix.common.osservice.dm.model.process.DmCSS;
import com.norrolix.common.osservice.dm.model.process.DmCSSMonitor;
import com.norrolix.common.osservice.dm.model.process.DmGroupMonitor;
import com.norrolix.common.osservice.dm.model.process.DmInstanceMonitor;
import com.norrolix.common.osservice.dm.model.process.DmJobMonitor;
import com.norrolix.common.osservice.dm.model.process.DmMonitor;
import com.norrolix.common.osservice.dm.model.process.DmServer;
import com.norrolix.common.osservice.dm.model.process.DmWatcher;
import com.norrolix.common.osservice.dm.script.LinuxServiceShellWriter;
import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.osservice.os.model.ProcessCmdLine;
import com.norrolix.common.osservice.os.model.ProcessParam;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.Pair;
import com.norrolix.common.util.ProcessCallable;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.ProcessData;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 达梦进程工具类
 */
public class DmProcessUtil {

    /**
     * 获取bin下的达梦启动脚本路径
     *
     * @param binPath bin路径
     * @return 达梦启动脚本路径
     */
    public static List<String> getDmProcessScriptPathsInBinPath(String binPath) {
        // The result is only ever a list of full file paths; an empty binPath or a path that does
        // not exist yields an empty list rather than an error.
        List<String> pathList = new ArrayList<String>();
        if (StringUtil.isEmpty(binPath)) {
            return pathList;
        }
        File binDirFile = new File(binPath);
        if (!binDirFile.exists()) {
            return pathList;
        }
        // Only regular files directly inside the directory are examined; subdirectories are not
        // searched.
        for (File tmpFile : binDirFile.listFiles()) {
            if (tmpFile.isFile()) {
                String fileName = tmpFile.getName();
                // A file qualifies only when its name starts with "Dm" and
                // DmOsService.getTypeByOsServiceName maps the whole file name, extension included,
                // to a non-empty type.
                if (fileName.startsWith("Dm")) {
                    String type = DmOsService.getTypeByOsServiceName(fileName);
                    if (StringUtil.isNotEmpty(type)) {
                        pathList.add(tmpFile.getPath());
                    }
                }
            }
        }
        return pathList;
    }

    /**
     * 获取达梦进程启动脚本绝对路径
     *
     * @param dmProcess          dm进程模型
     * @param dmProcessScriptProps 达梦进程启动脚本属性
     * @return 达梦进程启动脚本绝对路径
     */
    public static String getDmProcessScriptPath(BaseDmProcess dmProcess, DmProcessScriptProps dmProcessScriptProps) {
        // The script goes in <dmHome>/<binDirName>. Its name is the service-name prefix for the
        // model's service type, then the configured postfix or, if none is set, "_" plus a freshly
        // generated id, then ".bat" when getOS() is 1 and ".sh" otherwise. With prefix P and
        // postfix "_svc" on a non-1 OS this gives <dmHome>/<binDirName>/P_svc.sh. Without a
        // postfix every call returns a different path, so callers must keep the first result.
        File binDirFile = new File(dmProcess.getDmHome(), dmProcess.getBinDirName());
        String serviceType = DmOsServiceTypeUtil.getServiceType(dmProcess);
        String scriptFileName = DmOsServiceTypeUtil.getOsServiceNamePrefix(serviceType) + (StringUtil.isEmpty(dmProcessScriptProps.getScriptPostfix()) ? "_" + IdGenerator.generate() : dmProcessScriptProps.getScriptPostfix()) + (SystemUtil.getOS() == 1 ? ".bat" : ".sh");
        File startScriptFile = new File(binDirFile, scriptFileName);
        return startScriptFile.getPath();
    }

    /**
     * (启动)非服务方式或者服务方式的达梦进程
     *
     * @param dmProcess          dm进程模型
     * @param dmProcessScriptProps 达梦进程启动脚本属性
     * @return (boolean)进程是否启动
     * @throws Exception 获取dm进程或执行脚本文件失败
     */
    public static boolean startDmProcess(BaseDmProcess dmProcess, DmProcessScriptProps dmProcessScriptProps) throws Exception {
        // Kept so the log directory can later be found as a sibling of bin.
        File binDirFile = new File(dmProcess.getDmHome(), dmProcess.getBinDirName());
        // Computed once and reused for writing, probing, running and deleting, because an empty
        // postfix would produce a new random name on each call to getDmProcessScriptPath.
        File startScriptFile = new File(getDmProcessScriptPath(dmProcess, dmProcessScriptProps));
        // Working directory for the probe and launch: the OS temp directory by default, replaced
        // by the executable's bin directory in the getOS() == 1 branch.
        String execDir = SystemUtil.getCurOsTmpDirPath();
        StringBuilder sb = new StringBuilder();
        if (SystemUtil.getOS() == 1) {
            // The parameters built from the model give the full executable command line that the
            // batch script will contain.
            ProcessParams processParams = getProcessParams(dmProcess);
            execDir = processParams.getBinDirPath();
            String cmd = ProcessUtil.getProcessCmdLineStr(processParams);
            if (dmProcessScriptProps.isBackgroundRun()) {
                sb.append("@echo off").append(SystemUtil.LINE_SEPARATOR);
                // Background mode wraps the command in a VBScript WScript.Shell Run call with
                // window style 0, so it runs without a visible window. Double quotes inside the
                // command are doubled because the command sits inside a VBScript string literal:
                // "C:\a b\x.exe" path=... becomes ""C:\a b\x.exe"" path=....
                sb.append("start mshta vbscript:createobject(\"wscript.shell\").run(\"").append(cmd.replace("\"", "\"\"")).append("\",0)(window.close)&&exit").append(SystemUtil.LINE_SEPARATOR);
            } else {
                // Foreground mode writes the command itself, followed by a blank line and EXIT
                // when isNeedExit is set.
                sb.append(cmd);
                sb.append(SystemUtil.LINE_SEPARATOR);
                if(dmProcessScriptProps.isNeedExit()){
                    sb.append(SystemUtil.LINE_SEPARATOR).append("EXIT");
                }
            }
        } else {
            // On other systems the script body comes from the model. The script is later called
            // with "status" or "start" as its first argument, and stopDmProcess calls the same
            // kind of script with "stop".
            LinuxServiceShellWriter linuxServiceShellWriter = new LinuxServiceShellWriter(dmProcess);
            sb.append(linuxServiceShellWriter.getScriptContent());
        }
        // Every script ends with a trailing line separator.
        sb.append(SystemUtil.LINE_SEPARATOR);
        try {
            // Any failure while writing, changing the owner or setting permissions is rethrown as
            // "Failed to create file(...)" with the cause attached.
            FileUtil.writeText(startScriptFile, sb.toString(), SystemUtil.CURRENT_OS_ENCODING);
            if (SystemUtil.getOS() != 1) {
                // Outside getOS() == 1 the script is given the owner and group stored on the
                // model, which getDmProcess reads from the bin directory. It is then set to mode
                // 755 so it can be executed.
                SystemUtil.chownToFile(startScriptFile, dmProcess.getOwnerAndGroup(), false);
                SystemUtil.chmod755ToFile(startScriptFile);
            }
        } catch (Exception e) {
            throw new Exception("Failed to create file(" + startScriptFile.getPath() + ")", e);
        }
        try {
            // Probe before starting. When getOS() is 1 the probe matches a running process against
            // the same parameters. Otherwise it runs "<script> status" and treats a successful run
            // as the process being up. If the process is already running, the method returns true
            // and no start command is issued.
            boolean exist = false;
            if (SystemUtil.getOS() == 1) {
                exist = ProcessUtil.isExistProcess(getProcessParams(dmProcess));
            } else {
                ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
                ProcessCallable processCallable = new ProcessCallable(Arrays.asList(startScriptFile.getPath(), "status"), execDir, processProcessor);
                processCallable.call();
                exist = processProcessor.isSuccess();
            }
            //若当前进程已经启动，直接返回
            if (exist) {
                return true;
            }
        } catch (Throwable e) {

        }
        // Any Throwable from the probe has been swallowed above, so a failed status check falls
        // through to a real start attempt.
        List<String> commandList = new ArrayList<String>();
        if (SystemUtil.getOS() == 1) {
            //如果cmd中路径中存在空格的情况需要成对引号去包围路径
            commandList.add("cmd.exe");
            // Builds cmd /c start "" call "<script>". The empty "" is the window-title argument of
            // start, so the quoted script path is not taken as a title. Because start is used
            // without /wait, cmd returns once the new window has been launched.
            commandList.add("/c");
            commandList.add("start");
            commandList.add("\"\"");
            commandList.add("call");
            commandList.add("\"" + startScriptFile.getPath() + "\"");
        } else {
            // Runs "<script> start" followed by each scriptRunParams pair in its toString form. A
            // null list adds nothing.
            commandList.add(startScriptFile.getPath());
            commandList.add("start");
            if (dmProcessScriptProps.getScriptRunParams() != null) {
                for (Pair<String, String> param : dmProcessScriptProps.getScriptRunParams()) {
                    commandList.add(param.toString());
                }
            }
        }
        // The processor records success and error output of the launched command for the checks
        // below.
        ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
        try {
            ProcessCallable processCallable = new ProcessCallable(commandList, execDir, processProcessor);
            processCallable.call();
        } catch (Exception e) {
            // A launch exception is wrapped with the script path. The finally block still deletes
            // the script when isDeleteScript is set, so the log lookups below rely only on the
            // script's name.
            throw new Exception("Failed to execute file(" + startScriptFile.getPath() + ")", e);
        } finally {
            if (dmProcessScriptProps.isDeleteScript()) {
                startScriptFile.delete();
            }
        }
        // Failure handling takes the first non-empty text from: the command's error output, then
        // log/<script>_err.log, then log/<script>.log, where log is the sibling of the bin
        // directory. With bin /opt/dm/bin and script S.sh the files are /opt/dm/log/S.sh_err.log
        // and /opt/dm/log/S.sh.log. Read errors on these files are ignored.
        if (!processProcessor.isSuccess()) {
            String errorLog = StringUtil.trimToEmpty(processProcessor.getErrorInfo());
            if (StringUtil.isEmpty(errorLog)) {
                File logDirFile = new File(binDirFile.getParent(), "log");
                if (logDirFile.exists() && logDirFile.isDirectory()) {//尝试获取脚本err日志
                    File tmpLogFile = new File(logDirFile.getPath(), startScriptFile.getName() + "_err.log");
                    if (tmpLogFile.exists()) {
                        try {
                            errorLog = StringUtil.trimToEmpty(FileUtil.readText(tmpLogFile));
                        } catch (Exception e) {
                        }
                    }
                }
            }
            if (StringUtil.isEmpty(errorLog)) {//尝试获取脚本log日志
                File logDirFile = new File(binDirFile.getParent(), "log");
                if (logDirFile.exists() && logDirFile.isDirectory()) {
                    File tmpLogFile = new File(logDirFile.getPath(), startScriptFile.getName() + ".log");
                    if (tmpLogFile.exists()) {
                        try {
                            errorLog = StringUtil.trimToEmpty(FileUtil.readText(tmpLogFile));
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // A message found anywhere becomes an exception. A failure with no message at all is
            // reported only as false.
            if (StringUtil.isNotEmpty(errorLog)) {
                throw new Exception("Failed to start dm process:" + errorLog);
            } else {
                return false;
            }
        }
        // True here means only that the launch command succeeded as judged by the processor; no
        // status check follows it.
        return true;
    }

    /**
     * Runs an arbitrary command line through a fixed wrapper script, start_dm_process.bat or .sh,
     * kept in tmpDirPath. That directory is created if it is missing.
     */
    public static void startDmProcess(String cmdline, String tmpDirPath) throws Exception {
        List<String> commandList = new ArrayList<String>();
        File tmpDirFile = new File(tmpDirPath);
        if (!tmpDirFile.exists()) {
            tmpDirFile.mkdirs();
        }
        File scriptFile = new File(tmpDirFile, "start_dm_process" + (SystemUtil.getOS() == 1 ? ".bat" : ".sh"));
        //1.写脚本文件
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            String str = "";
            // The template is the classpath resource named after the script with '.' replaced by
            // '_' plus ".txt", for example start_dm_process_sh.txt. Each line is trimmed before
            // being rejoined with the OS line separator, so indentation in the template is lost.
            // If the resource is absent or reading fails, the error is swallowed and sb stays
            // empty.
            InputStream inputStream = ProcessUtil.class.getClassLoader().getResourceAsStream("com/norrolix/common/osservice/dm/script/resource/" + scriptFile.getName().replace(".", "_") + ".txt");
            if (inputStream != null) {
                br = new BufferedReader(new InputStreamReader(inputStream, SystemUtil.CURRENT_OS_ENCODING));
                while ((str = br.readLine()) != null) {
                    str = StringUtil.trimToEmpty(str);
                    sb.append(str).append(SystemUtil.LINE_SEPARATOR);
                }
            }
        } catch (Exception e) {
        } finally {
            if (br != null) {
                br.close();
            }
        }
        // The script is rewritten only when it is absent or when its length differs from the built
        // text's length; otherwise the existing file is reused.
        if (!scriptFile.exists() || sb.length() != scriptFile.length()) {
            FileUtil.writeText(scriptFile, sb.toString());
        }

        if (!SystemUtil.isWindows()) {
            // The wrapper must be executable because it is run directly as the first command
            // element.
            SystemUtil.chmod755ToFile(scriptFile);
        }

        // The wrapper script is the program, and the tokens of cmdline become its arguments.
        commandList.add(scriptFile.getPath());
        String[] cmdArr = ProcessCallable.getCmdArray(cmdline);
        for (int i = 0; i < cmdArr.length; i++) {
            // Blank tokens are dropped. Outside Windows, a token wrapped in double quotes loses
            // them, so "\"/opt/dm/bin/dmserver\"" is passed as /opt/dm/bin/dmserver; on Windows
            // the quotes are kept.
            String tmpStr = StringUtil.trimToEmpty(cmdArr[i]);
            if (StringUtil.isNotEmpty(tmpStr)) {
                if (tmpStr.startsWith("\"") && tmpStr.endsWith("\"") && !SystemUtil.isWindows()) {
                    tmpStr = tmpStr.substring(1, tmpStr.length() - 1);
                }
                commandList.add(tmpStr);
            }
        }
        ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
        // No working directory is given here, unlike the other launches. A failed run is raised
        // through throwException with the whole command joined by spaces.
        ProcessCallable processCallable = new ProcessCallable(commandList, null, processProcessor, false);
        processCallable.call();
        if (!processProcessor.isSuccess()) {
            processCallable.throwException("Failed to start process: " + StringUtil.join(commandList.toArray(new String[]{}), " "));
        }
    }

    /**
     * 停止非服务方式或服务方式的达梦进程
     *
     * @param dmProcess          dm进程模型
     * @param dmProcessScriptProps 达梦进程启动脚本属性
     * @return (boolean)进程是否停止成功
     * @throws Exception 获取dm进程或执行脚本文件失败
     */
    public static boolean stopDmProcess(BaseDmProcess dmProcess, DmProcessScriptProps dmProcessScriptProps) throws Exception {
        // The script name is built the same way as in getDmProcessScriptPath, so an empty postfix
        // again gives a one-off random name.
        File binDirFile = new File(dmProcess.getDmHome(), dmProcess.getBinDirName());
        String serviceType = DmOsServiceTypeUtil.getServiceType(dmProcess);
        String scriptFileName = DmOsServiceTypeUtil.getOsServiceNamePrefix(serviceType) + (StringUtil.isEmpty(dmProcessScriptProps.getScriptPostfix()) ? "_" + IdGenerator.generate() : dmProcessScriptProps.getScriptPostfix()) + (SystemUtil.getOS() == 1 ? ".bat" : ".sh");
        File stopScriptFile = new File(binDirFile, scriptFileName);
        StringBuilder sb = new StringBuilder();
        if (SystemUtil.getOS() == 1) {
            // When getOS() is 1, the running process is found by PID using getGrepStrList. No
            // match means it is already stopped, so the method returns true and writes no script.
            // More than one match throws rather than kill an ambiguous process. Exactly one match,
            // for example [4312], yields "taskkill /F /PID 4312", which forcibly ends it.
            List<Integer> pidList = ProcessUtil.getProcessIdList(getGrepStrList(dmProcess), true);
            if (pidList.size() == 0) {
                return true;
            } else if (pidList.size() != 1) {
                throw new Exception("The queried PID is not unique!");
            }
            sb.append("taskkill /F /PID ").append(pidList.get(0)).append(SystemUtil.LINE_SEPARATOR);
        } else {
            // Other systems reuse the same generated service script as the start path and drive it
            // with a "stop" argument.
            LinuxServiceShellWriter linuxServiceShellWriter = new LinuxServiceShellWriter(dmProcess);
            sb.append(linuxServiceShellWriter.getScriptContent());
        }
        sb.append(SystemUtil.LINE_SEPARATOR);
        // Unlike the start path, write, chown and chmod errors here propagate without being
        // wrapped.
        FileUtil.writeText(stopScriptFile, sb.toString(), SystemUtil.CURRENT_OS_ENCODING);
        if (SystemUtil.getOS() != 1) {
            SystemUtil.chownToFile(stopScriptFile, dmProcess.getOwnerAndGroup(), false);
            SystemUtil.chmod755ToFile(stopScriptFile);
        }
        List<String> commandList = new ArrayList<String>();
        commandList.add(stopScriptFile.getPath());
        // Arguments are only passed outside getOS() == 1; the taskkill batch needs none.
        if (SystemUtil.getOS() != 1) {
            //如果是Linux系，需要将操作系统服务控制信息通过参数传达过去
            commandList.add("stop");
            if (dmProcessScriptProps.getScriptRunParams() != null) {
                for (Pair<String, String> param : dmProcessScriptProps.getScriptRunParams()) {
                    commandList.add(param.toString());
                }
            }
        }
        ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
        try {
            // The stop script always runs from the OS temp directory. The finally block deletes it
            // when isDeleteScript is set, whether the run succeeded or failed.
            ProcessCallable processCallable = new ProcessCallable(commandList, SystemUtil.getCurOsTmpDirPath(), processProcessor);
            processCallable.call();
        } catch (Exception e) {
            throw new Exception("Failed to execute file(" + stopScriptFile.getPath() + ")", e);
        } finally {
            if (dmProcessScriptProps.isDeleteScript()) {
                stopScriptFile.delete();
            }
        }
        // Only two message sources are tried on failure: the command's error output, then
        // log/<script>.log beside the bin directory. There is no _err.log step here.
        if (!processProcessor.isSuccess()) {
            String errorLog = "";
            if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(processProcessor.getErrorInfo()))) {
                errorLog = StringUtil.trimToEmpty(processProcessor.getErrorInfo());
            } else {
                File logDirFile = new File(binDirFile.getParent(), "log");
                if (logDirFile.exists() && logDirFile.isDirectory()) {
                    File tmpLogFile = new File(logDirFile.getPath(), stopScriptFile.getName() + ".log");
                    if (tmpLogFile.exists()) {
                        try {
                            errorLog = StringUtil.trimToEmpty(FileUtil.readText(tmpLogFile));
                        } catch (Exception e) {
                        }
                    }
                }
            }
            if (StringUtil.isNotEmpty(errorLog)) {
                throw new Exception("Failed to stop dm process:" + errorLog);
            }
            // Failure without any message returns false instead of throwing.
            return false;
        }
        return true;
    }

    /**
     * Stops a process by running an already existing script as "<path> stop <params...>" from the
     * OS temp directory. The script is never deleted. A null or empty params array adds no extra
     * arguments.
     */
    public static boolean stopDmProcess(String stopScriptFilePath, String... params) throws Exception {
        List<String> commandList = new ArrayList<String>();
        commandList.add(stopScriptFilePath);
        commandList.add("stop");
        if (params != null && params.length > 0) {
            for (String param : params) {
                commandList.add(param);
            }
        }
        ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
        try {
            ProcessCallable processCallable = new ProcessCallable(commandList, SystemUtil.getCurOsTmpDirPath(), processProcessor);
            processCallable.call();
        } catch (Exception e) {
            throw new Exception("Failed to execute file(" + stopScriptFilePath + ")", e);
        }
        if (!processProcessor.isSuccess()) {
            String errorLog = "";
            if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(processProcessor.getErrorInfo()))) {
                errorLog = StringUtil.trimToEmpty(processProcessor.getErrorInfo());
            } else {
                // Here the log directory is looked for inside the script's own directory: for
                // /opt/dm/bin/S.sh the file checked is /opt/dm/bin/log/S.sh.log. The model-based
                // overload looks beside the bin directory instead.
                File logDirFile = new File(new File(stopScriptFilePath).getParent(), "log");
                if (logDirFile.exists() && logDirFile.isDirectory()) {
                    File tmpLogFile = new File(logDirFile.getPath(), new File(stopScriptFilePath).getName() + ".log");
                    if (tmpLogFile.exists()) {
                        try {
                            errorLog = StringUtil.trimToEmpty(FileUtil.readText(tmpLogFile));
                        } catch (Exception e) {
                        }
                    }
                }
            }
            if (StringUtil.isNotEmpty(errorLog)) {
                throw new Exception("Failed to stop dm process:" + errorLog);
            }
            return false;
        }
        return true;
    }

    /**
     * Returns the strings used to match one running process. The first entry is always the
     * executable path in the bin directory, with ".exe" when getOS() is 1, followed by
     * type-specific arguments. The model is cast to the subclass implied by its service type, so a
     * model whose class does not match its type fails with ClassCastException. Types without a
     * branch, such as GRPMON, and IMON match on the executable alone.
     */
    private static List<String> getGrepStrList(BaseDmProcess dmProcess) {
        List<String> grepStrList = new ArrayList<String>();
        String serviceType = DmOsServiceTypeUtil.getServiceType(dmProcess);
        File binDirFile = new File(dmProcess.getDmHome(), dmProcess.getBinDirName());
        File exeFile = new File(binDirFile, DmOsServiceTypeUtil.getOsServiceExeName(serviceType, true) + (SystemUtil.getOS() == 1 ? ".exe" : ""));
        grepStrList.add(exeFile.getPath());
        if (Typeable.equals(serviceType, "AMON")) {
            DmAuditMonitor dmAuditMonitor = (DmAuditMonitor) dmProcess;
            grepStrList.add(dmAuditMonitor.getPath());
            grepStrList.add(dmAuditMonitor.getDcrIniPath());
            grepStrList.add(dmAuditMonitor.getUserId());
        } else if (Typeable.equals(serviceType, "AP")) {
            DmAP dmAP = (DmAP) dmProcess;
            grepStrList.add(dmAP.getDmapIniPath());
        } else if (Typeable.equals(serviceType, "JMON")) {
            DmJobMonitor dmJobMonitor = (DmJobMonitor) dmProcess;
            grepStrList.add(dmJobMonitor.getUserId());
        } else if (Typeable.equals(serviceType, "IMON")) {
            //实例监视器只按可执行文件匹配
        } else if (Typeable.isDb(serviceType)) {
            DmServer dmServer = (DmServer) dmProcess;
            // For database types the dcr ini path is added only when it is non-empty;
            // getProcessParams adds it unconditionally.
            grepStrList.add(dmServer.getPath());
            if (StringUtil.isNotEmpty(dmServer.getDcrIniPath())) {
                grepStrList.add(dmServer.getDcrIniPath());
            }
        } else if (Typeable.equals(serviceType, "WATCHER")) {
            DmWatcher dmWatcher = (DmWatcher) dmProcess;
            // The Dm7 form of the path is preferred whenever it is set; otherwise the plain path
            // is used.
            grepStrList.add(StringUtil.isNotEmpty(dmWatcher.getPathForDm7()) ? dmWatcher.getPathForDm7() : dmWatcher.getPath());
        } else if (Typeable.equals(serviceType, "MONITOR")) {
            DmMonitor dmMonitor = (DmMonitor) dmProcess;
            grepStrList.add(StringUtil.isNotEmpty(dmMonitor.getPathForDm7()) ? dmMonitor.getPathForDm7() : dmMonitor.getPath());
        } else if (Typeable.equals(serviceType, "ASM")) {
            DmASMSvr dmASMSvr = (DmASMSvr) dmProcess;
            grepStrList.add(dmASMSvr.getDcrIniPath());
        } else if (Typeable.equals(serviceType, "ASMM")) {
            DmASMSvrM dmASMSvr = (DmASMSvrM) dmProcess;
            grepStrList.add(dmASMSvr.getDcrIniPath());
        } else if (Typeable.equals(serviceType, "CSS")) {
            DmCSS dmCSS = (DmCSS) dmProcess;
            grepStrList.add(dmCSS.getDcrIniPath());
        } else if (Typeable.equals(serviceType, "CSSM")) {
            DmCSSMonitor dmCSSMonitor = (DmCSSMonitor) dmProcess;
            grepStrList.add(dmCSSMonitor.getIniPath());
        }
        return grepStrList;
    }

    /**
     * Builds the executable location and its key/value arguments for each service type. This is
     * the inverse of getDmProcess: paths written with type 5 for WATCHER and MONITOR are read back
     * there as the Dm7 path. The numeric and boolean arguments to ProcessParam are interpreted by
     * that class. GRPMON has no branch and gets no arguments.
     */
    private static ProcessParams getProcessParams(BaseDmProcess dmProcess) {
        String serviceType = DmOsServiceTypeUtil.getServiceType(dmProcess);
        ProcessParams processParams = new ProcessParams();
        List<ProcessParam> paramList = processParams.getParamList();
        File binDirFile = new File(dmProcess.getDmHome(), dmProcess.getBinDirName());
        processParams.setExeFilePath(binDirFile.getPath(), DmOsServiceTypeUtil.getOsServiceExeName(serviceType, true));
        if (Typeable.equals(serviceType, "AMON")) {
            DmAuditMonitor dmAuditMonitor = (DmAuditMonitor) dmProcess;
            paramList.add(new ProcessParam("path", dmAuditMonitor.getPath()));
            paramList.add(new ProcessParam("dcr_ini", dmAuditMonitor.getDcrIniPath(), 3));
            // The full user id is used as the command argument, while getGrepStrList matches on
            // getUserId.
            paramList.add(new ProcessParam("userid", dmAuditMonitor.getFullUserId()));
        } else if (Typeable.equals(serviceType, "AP")) {
            DmAP dmAP = (DmAP) dmProcess;
            paramList.add(new ProcessParam("dmap_ini", dmAP.getDmapIniPath(), 3));
        } else if (Typeable.equals(serviceType, "JMON")) {
            DmJobMonitor dmJobMonitor = (DmJobMonitor) dmProcess;
            paramList.add(new ProcessParam("userid", dmJobMonitor.getFullUserId()));
        } else if (Typeable.equals(serviceType, "IMON")) {
            //实例监视器无启动参数
        } else if (Typeable.isDb(serviceType)) {
            DmServer dmServer = (DmServer) dmProcess;
            paramList.add(new ProcessParam("path", dmServer.getPath(), true));
            paramList.add(new ProcessParam("dcr_ini", dmServer.getDcrIniPath(), 3, true));
            if (dmServer.isMount()) {
                // Flag-style options such as mount and -noconsole are added with an empty value
                // and type 2, and only their presence is read back by getDmProcess.
                paramList.add(new ProcessParam("mount", "", 2));
            }
            //dpc mode start dmserver param
            if (StringUtil.isNotEmpty(dmServer.getDPCMode())) {
                // Optional server options are appended only when set, so an empty value leaves
                // them off the command line entirely.
                paramList.add(new ProcessParam("dpc_mode", dmServer.getDPCMode(), 1));
            }
            //signkey start dmserver param
            if (StringUtil.isNotEmpty(dmServer.getSignkeyPass())) {
                paramList.add(new ProcessParam("signkey_pass", dmServer.getSignkeyPass(), 1));
            }
            //enckey start dmserver param
            if (StringUtil.isNotEmpty(dmServer.getEnckeyPass())) {
                paramList.add(new ProcessParam("enckey_pass", dmServer.getEnckeyPass(), 1));
            }
            paramList.add(new ProcessParam("-noconsole", "", 2));
        } else if (Typeable.equals(serviceType, "WATCHER")) {
            DmWatcher dmWatcher = (DmWatcher) dmProcess;
            if (StringUtil.isNotEmpty(dmWatcher.getPathForDm7())) {
                paramList.add(new ProcessParam("path", dmWatcher.getPathForDm7(), 5, true));
            } else {
                paramList.add(new ProcessParam("path", dmWatcher.getPath(), true));
            }
            paramList.add(new ProcessParam("-noconsole", "", 2));
        } else if (Typeable.equals(serviceType, "MONITOR")) {
            DmMonitor dmMonitor = (DmMonitor) dmProcess;
            if (StringUtil.isNotEmpty(dmMonitor.getPathForDm7())) {
                paramList.add(new ProcessParam("path", dmMonitor.getPathForDm7(), 5, true));
            } else {
                paramList.add(new ProcessParam("path", dmMonitor.getPath(), true));
            }
        } else if (Typeable.equals(serviceType, "ASM")) {
            DmASMSvr dmASMSvr = (DmASMSvr) dmProcess;
            paramList.add(new ProcessParam("dcr_ini", dmASMSvr.getDcrIniPath(), true));
            paramList.add(new ProcessParam("-noconsole", "", 2));
        } else if (Typeable.equals(serviceType, "ASMM")) {
            DmASMSvrM dmASMSvr = (DmASMSvrM) dmProcess;
            paramList.add(new ProcessParam("dcr_ini", dmASMSvr.getDcrIniPath(), true));
            paramList.add(new ProcessParam("-noconsole", "", 2));
        } else if (Typeable.equals(serviceType, "CSS")) {
            DmCSS dmCSS = (DmCSS) dmProcess;
            paramList.add(new ProcessParam("dcr_ini", dmCSS.getDcrIniPath(), true));
            paramList.add(new ProcessParam("-noconsole", "", 2));
        } else if (Typeable.equals(serviceType, "CSSM")) {
            DmCSSMonitor dmCSSMonitor = (DmCSSMonitor) dmProcess;
            paramList.add(new ProcessParam("ini_path", dmCSSMonitor.getIniPath(), true));
        }

        return processParams;
    }

    public static BaseDmProcess getDmProcess(ProcessParams processParams) {
        // The bin directory is the parent of the executable. The service type comes from the
        // executable's file name without its extension.
        File execFile = new File(ProcessUtil.getExecFilePath(processParams));
        return getDmProcess(execFile.getParent(), DmOsServiceTypeUtil.getServiceType(FileUtil.getFileNameWithoutExtension(execFile.getPath())), processParams.getParamList());
    }

    /**
     * Creates the model subclass for serviceType and copies the recognised keys from paramList
     * into it. Unknown keys are ignored, a duplicate key lets the last value win, and a null list
     * leaves every type-specific field unset. An unrecognised service type throws RuntimeException
     * instead of returning null.
     */
    public static BaseDmProcess getDmProcess(String binPath, String serviceType, List<ProcessParam> paramList) {
        File binDirFile = new File(binPath);
        BaseDmProcess dmProcess = null;
        if (Typeable.equals(serviceType, "AMON")) {
            dmProcess = new DmAuditMonitor();
            DmAuditMonitor dmAuditMonitor = (DmAuditMonitor) dmProcess;
            if (paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("path")) {
                        dmAuditMonitor.setPath(processParam.getValue());
                    } else if (processParam.getKey().equals("dcr_ini")) {
                        dmAuditMonitor.setDcrIniPath(processParam.getValue());
                    } else if (processParam.getKey().equals("userid")) {
                        dmAuditMonitor.setFullUserId(processParam.getValue());
                    }
                }
            }
        } else if (Typeable.equals(serviceType, "AP")) {
            dmProcess = new DmAP();
            DmAP dmAP = (DmAP) dmProcess;
            if (paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("dmap_ini")) {
                        dmAP.setDmapIniPath(processParam.getValue());
                    }
                }
            }
        } else if (Typeable.equals(serviceType, "JMON")) {
            dmProcess = new DmJobMonitor();
            DmJobMonitor dmJobMonitor = (DmJobMonitor) dmProcess;
            if (paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("userid")) {
                        dmJobMonitor.setFullUserId(processParam.getValue());
                    }
                }
            }
        } else if (Typeable.equals(serviceType, "IMON")) {
            dmProcess = new DmInstanceMonitor();
        } else if (Typeable.isDb(serviceType)) {
            dmProcess = new DmServer();
            DmServer dmServer = (DmServer) dmProcess;
            if (paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("dcr_ini")) {
                        dmServer.setDcrIniPath(processParam.getValue());
                    } else if (processParam.getKey().equals("path")) {
                        dmServer.setPath(processParam.getValue());
                    } else if (processParam.getKey().equals("mount")) {
                        // Flag keys set their boolean on presence alone; their value is not
                        // examined.
                        dmServer.setMount(true);
                    } else if (processParam.getKey().equals("ddfs")) {
                        dmServer.setDdfs(true);
                    }
                    //dpc mode start dmserver param
                    else if (processParam.getKey().equals("dpc_mode")) {
                        dmServer.setDPCMode(processParam.getValue());
                    } else if (processParam.getKey().equals("-noconsole")) {
                        dmServer.setNoConsole(true);
                    }
                    //signkey_pass
                    else if (StringUtil.equals(processParam.getKey(), "signkey_pass")) {
                        dmServer.setSignkeyPass(processParam.getValue());
                    }
                    //enckey_pass
                    else if (StringUtil.equals(processParam.getKey(), "enckey_pass")) {
                        dmServer.setEnckeyPass(processParam.getValue());
                    }
                }
            }
        } else if (Typeable.equals(serviceType, "WATCHER")) {
            dmProcess = new DmWatcher();
            DmWatcher dmWatcher = (DmWatcher) dmProcess;
            if (paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("path")) {
                        // Type 5 marks the Dm7 form of the path, matching how getProcessParams
                        // writes it; any other type sets the plain path.
                        if (processParam.getType() == 5) {
                            dmWatcher.setPathForDm7(processParam.getValue());
                        } else {
                            dmWatcher.setPath(processParam.getValue());
                        }
                    } else if (processParam.getKey().equals("-noconsole")) {
                        dmWatcher.setNoConsole(true);
                    }
                }
            }
        } else if (Typeable.equals(serviceType, "MONITOR")) {
            dmProcess = new DmMonitor();
            DmMonitor dmMonitor = (DmMonitor) dmProcess;
            if (paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("path")) {
                        if (processParam.getType() == 5) {
                            dmMonitor.setPathForDm7(processParam.getValue());
                        } else {
                            dmMonitor.setPath(processParam.getValue());
                        }
                    }
                }
            }
        } else if (Typeable.equals(serviceType, "GRPMON")) {
            dmProcess = new DmGroupMonitor();
            DmGroupMonitor dmGroupMonitor = (DmGroupMonitor) dmProcess;
            if (paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("path")) {
                        dmGroupMonitor.setPath(processParam.getValue());
                    }
                }
            }
        } else if (Typeable.equals(serviceType, "ASM")) {
            dmProcess = new DmASMSvr();
            DmASMSvr dmASMSvr = (DmASMSvr) dmProcess;
            if (paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("dcr_ini")) {
                        dmASMSvr.setDcrIniPath(processParam.getValue());
                    } else if (processParam.getKey().equals("-noconsole")) {
                        dmASMSvr.setNoConsole(true);
                    }
                }
            }
        } else if (Typeable.equals(serviceType, "ASMM")) {
            dmProcess = new DmASMSvrM();
            DmASMSvrM dmASMSvr = (DmASMSvrM) dmProcess;
            if (paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("dcr_ini")) {
                        dmASMSvr.setDcrIniPath(processParam.getValue());
                    } else if (processParam.getKey().equals("-noconsole")) {
                        dmASMSvr.setNoConsole(true);
                    }
                }
            }
        } else if (Typeable.equals(serviceType, "CSS")) {
            dmProcess = new DmCSS();
            DmCSS dmCSS = (DmCSS) dmProcess;
            if (paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("dcr_ini")) {
                        dmCSS.setDcrIniPath(processParam.getValue());
                    } else if (processParam.getKey().equals("-noconsole")) {
                        dmCSS.setNoConsole(true);
                    }
                }
            }
        } else if (Typeable.equals(serviceType, "CSSM")) {
            dmProcess = new DmCSSMonitor();
            DmCSSMonitor dmCSSMonitor = (DmCSSMonitor) dmProcess;
            if (paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("ini_path")) {
                        dmCSSMonitor.setIniPath(processParam.getValue());
                    }
                }
            }
        } else throw new RuntimeException("Error Type:" + serviceType);
        // The bin path is split so that /opt/dm/bin gives binDirName "bin" and dmHome /opt/dm.
        // This is the layout the start and stop methods rebuild with new File(dmHome, binDirName).
        dmProcess.setBinDirName(binDirFile.getName());
        dmProcess.setDmHome(binDirFile.getParent());
        if (SystemUtil.getOS() != 1) {
            // Outside getOS() == 1, the owner and group of the bin directory are recorded so that
            // scripts written later can be chowned to them.
            String[] ownerGroupPower = SystemUtil.getOwnerGroupPowerOfDirForLinux(binPath);
            dmProcess.setOwnerAndGroup(ownerGroupPower);
        }
        return dmProcess;
    }


    /**
     * Writes a three-part sh script: the shebang, an export that prepends the bin directory to the
     * library path variable, and the dmserver command with iniPath as its argument. With variable
     * name L, bin /opt/dm/bin and ini /data/dm.ini it writes export L="/opt/dm/bin:$L" and then
     * /opt/dm/bin/dmserver /data/dm.ini. Any failure is rethrown with the target path, and the
     * file is made mode 755.
     */
    public static void createLinuxStartInstSh(String shFilePath, String binPath, String iniPath) throws Exception {
        try {
            File shFile = new File(shFilePath);
            File binDirFile = new File(binPath);
            StringBuilder shContent = new StringBuilder();
            shContent.append("#!/bin/sh").append(SystemUtil.LINE_SEPARATOR);
            String pathName = SystemUtil.getLibPathName();
            shContent.append("export ").append(pathName).append("=\"").append(binDirFile.getPath()).append(":$").append(pathName).append("\"");
            shContent.append(SystemUtil.LINE_SEPARATOR);
            shContent.append(binPath + SystemUtil.FILE_SEPARATOR + "dmserver ").append(iniPath);
            FileUtil.writeText(shFile, shContent.toString(), SystemUtil.CURRENT_OS_ENCODING);
            SystemUtil.chmod755ToFile(shFile);
        } catch (Exception e) {
            throw new Exception("Failed to create file(" + shFilePath + ")", e);
        }
    }

    /**
     * Normalises parsed command-line parameters. Entries with a non-blank value are copied with a
     * lower-cased key and a trimmed value. Bare tokens (empty value) are interpreted only for
     * database and WATCHER types; any other bare token is dropped. For a database type,
     * {"/dbs/dm.ini":"", "MOUNT":"", "DCR_INI":" /d/x.ini "} becomes {path=/dbs/dm.ini,
     * mount=true, dcr_ini=/d/x.ini}.
     */
    private static Map<String, String> getParamMap(String serviceType, Map<String, String> oldParamMap) {
        Map<String, String> paramMap = new HashMap<String, String>();
        if (oldParamMap != null) {
            for (String key : oldParamMap.keySet()) {
                String value = StringUtil.trimToEmpty(oldParamMap.get(key));
                if (StringUtil.isEmpty(value)) {
                    if (Typeable.isDb(serviceType)) {
                        String realValue = key;
                        // A bare token is taken as the ini path if it ends with dm.ini in any case
                        // or names an existing file; the original text, not the lower-cased one,
                        // is stored.
                        if (realValue.toLowerCase().endsWith("dm.ini") || new File(realValue).exists()) {
                            paramMap.put("path", realValue);
                        } else if (realValue.toLowerCase().equals("mount")) {
                            paramMap.put("mount", "true");
                        }
                        //-noconsole
                        else if (realValue.toLowerCase().equals("-noconsole")) {
                            paramMap.put("-noconsole", "true");
                        }
                    } else if (StringUtil.equals(serviceType, "WATCHER")) {
                        value = key;
                        // For WATCHER only the path is recognised, by a dmwatcher.ini suffix or an
                        // existing file.
                        if (value.toLowerCase().endsWith("dmwatcher.ini") || new File(value).exists()) {
                            paramMap.put("path", value);
                        }
                    }
                } else {
                    paramMap.put(key.toLowerCase(), value);
                }
            }
        }
        return paramMap;
    }

    /**
     * Parses a raw command line and rewrites its parameter map in the normalised form of
     * getParamMap.
     */
    public static ProcessCmdLine getDmProcessCmdLine(String commandLine) throws Exception {
        ProcessCmdLine processCmdLine = ProcessUtil.getProcessCmdLine(commandLine);
        String exeFileName = StringUtil.trimToEmpty(processCmdLine.getExeFileName()).toLowerCase();
        if (StringUtil.isEmpty(exeFileName)) {
            // An empty executable name returns the parsed result unchanged.
            return processCmdLine;
        }
        if (exeFileName.indexOf(".") != -1) {
            // The extension is cut at the first dot, so "dmserver.exe" becomes "dmserver"; the
            // name has already been lower-cased above.
            exeFileName = exeFileName.substring(0, exeFileName.indexOf("."));
        }
        String serviceType = null;
        try {
            serviceType = DmOsServiceTypeUtil.getServiceType(exeFileName);
        } catch (Exception e) {
            // If the name is not a recognised service type, an empty ProcessCmdLine is returned
            // rather than the parsed one.
            return new ProcessCmdLine();
        }
        Map<String, String> newMap = getParamMap(serviceType, processCmdLine.getParamMap());
        processCmdLine.setParamMap(newMap);
        return processCmdLine;
    }

    /**
     * Finds the bin directory of whatever process listens on the port. The port is mapped to a
     * PID, then to its executable path, and the parent of the canonical executable file is
     * returned, so a symlinked executable reports its target's directory. Missing process data, an
     * empty path or any failure while resolving the file gives ""; exceptions from the PID lookup
     * itself propagate.
     */
    public static String getDmBinPathByPort(int port) throws Exception {
        int pid = ProcessUtil.getProcessId(port);
        ProcessData processData = SystemUtil.getProcessData(pid, false);
        if (processData == null) {
            return "";
        } else {
            String path = StringUtil.trimToEmpty(processData.getPath());
            if (StringUtil.isEmpty(path)) {
                return "";
            } else {
                try {
                    File exeFile = new File(path);
                    return exeFile.getCanonicalFile().getParent();
                } catch (Throwable e) {
                    return "";
                }
            }
        }
    }
}
