/*
 * Creates, queries, starts, stops, enables, disables and deletes operating-system services,
 * choosing on every call between a Windows path and a Linux path from SystemUtil.getOS(). The
 * Windows path runs sc and net commands and reads the service registry keys. The Linux path asks
 * isSystemd() again in each helper, then either drives systemctl and writes unit files or manages
 * init.d scripts and their K/S symlinks in the rc directories. Queries return small integer codes
 * or OsServiceParams objects built from command output and registry values. Every external command
 * runs through a ProcessCallable whose ProcessProcessor collects the exit value and output, and a
 * failed run is handed to throwException.
 */
package com.norrolix.common.osservice.os;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.osservice.dm.DmLinuxServiceUtil;
import com.norrolix.common.osservice.os.model.LinuxInitdOsServiceParams;
import com.norrolix.common.osservice.os.model.LinuxSystemdOsServiceParams;
import com.norrolix.common.osservice.os.model.OsServiceParams;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.osservice.os.model.WindowsOsServiceParams;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.ProcessCallable;
import com.norrolix.common.util.RegistryUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps no mutable state: platform detection, systemd detection and command output are read afresh
 * on each call, so results follow the machine at call time, and each query may start several child
 * processes.
 */
public class OsServiceUtil {

    public static final Log log = LogFactory.getLog(OsServiceUtil.class);

    /**
     * osServiceParams must not be null, because the catch reads its service name. A params object
     * of the wrong subtype for the chosen platform makes the builder's cast fail, and that failure
     * is wrapped here like any other.
     */
    public static void createOsService(OsServiceParams osServiceParams) throws Exception {


        try {
            if (SystemUtil.getOS() == 1) {
                createOsServiceForWindows(osServiceParams);
            } else {
                createOsServiceForLinux(osServiceParams);
            }
        } catch (Exception e) {
            throw new Exception("Failed to create os service(" + osServiceParams.getServiceName() + ").", e);
        }

    }

    //服务启动类型：1、自启动；2、手动启动；3、已禁用；-1、未知

    public static int getOsServiceStartType(String serviceName) throws Exception {

        // On Linux the helper returns only 1 or -1. The five-argument overload below adds the
        // manual and disabled answers from other sources.
        try {

            if (SystemUtil.getOS() == 1) {
                return getOsServiceStartTypeForWindows(serviceName);
            } else {
                return getOsServiceStartTypeForLinux(serviceName);
            }
        } catch (Exception e) {
            throw new Exception("Failed to get service start type", e);
        }
    }

    /**
     * Starts from the generic lookup and, on any OS other than 1, lets the systemd unit, a script
     * under dmHome/bin or an init.d script replace that value. The checks run in that order, and
     * only an enabled systemd unit returns early. Exceptions from the generic lookup are dropped,
     * so a failure there leaves -1 for the checks below to overwrite.
     */
    public static int getOsServiceStartType(String serviceName, boolean isEL7, String el7SystemdPath, String el7ServiceFilePostfix, String dmHome) {

        int osServiceStartType = -1;
        try {
            osServiceStartType = getOsServiceStartType(serviceName);
        } catch (Exception e) {
        }


        // This method reads CURRENT_OS while most of the class calls getOS(). Any value other than
        // 1 enables the Linux checks.
        if (SystemUtil.CURRENT_OS != 1) {

            if (isEL7) {
                // For example, el7SystemdPath "/usr/lib/systemd/system", service "mysvc" and
                // postfix ".service" give /usr/lib/systemd/system/mysvc.service. Both exists() and
                // isFile() must hold, so a directory of that name is ignored.
                File systemctlServiceFile = new File(el7SystemdPath + SystemUtil.FILE_SEPARATOR + serviceName + el7ServiceFilePostfix);
                if (systemctlServiceFile.exists() && systemctlServiceFile.isFile()) {

                    // Only "enabled", case ignored, returns 1 at once. Empty output sets -1, and
                    // other answers such as "disabled" change nothing here. In both cases control
                    // falls through to the script checks below, which always assign a fresh value.
                    String text = StringUtil.trimToEmpty(DmLinuxServiceUtil.getCommandOutText(new String[]{"systemctl", "is-enabled", serviceName + el7ServiceFilePostfix}));
                    if (StringUtil.isEmpty(text)) {
                        osServiceStartType = -1;
                    } else if (text.equalsIgnoreCase("enabled")) {
                        osServiceStartType = 1;
                        return osServiceStartType;
                    }
                }
            }

            // The path is dmHome followed by "/bin/" and the name, e.g. "/opt/app" and "mysvc"
            // give /opt/app/bin/mysvc. An IS_DISABLED of "true" yields 3. "false" or a missing
            // value yields 2, and any other text yields -1.
            String osServiceFilePath = dmHome + new StringBuilder("/bin/").append(serviceName).toString();
            if (new File(osServiceFilePath).exists()) {
                String disabledStr = DmLinuxServiceUtil.getValueForServiceFile(osServiceFilePath, "IS_DISABLED");
                if (StringUtil.equalsIgnoreCase(disabledStr, "true")) {
                    osServiceStartType = 3;
                } else if (StringUtil.equalsIgnoreCase(disabledStr, "false") || StringUtil.isEmpty(disabledStr)) {
                    osServiceStartType = 2;
                } else {
                    osServiceStartType = -1;
                }
            } else if (new File(OsServiceConstant.LINUX_INITD_SERVICE_DIR + "/" + serviceName).exists()) {
                osServiceStartType = 1;
            } else {
                osServiceStartType = -1;
            }

        }

        return osServiceStartType;
    }

    //服务状态：1、运行；2、停止；3、暂停；-1、未知

    public static int getOsServiceStatus(String serviceName, boolean isEL7, String el7SystemdPath, String el7ServiceFilePostfix, String dmHome) {
        // Like the start-type overload, this begins from the generic lookup with exceptions
        // dropped. On non-1 systems it then consults systemd or the service script's own status
        // command.
        int osServiceState = -1;
        try {
            osServiceState = getOsServiceStatus(serviceName);
        } catch (Exception e) {
        }
        if (SystemUtil.CURRENT_OS != 1) {
            if (isEL7) {
                File systemctlServiceFile = new File(el7SystemdPath + SystemUtil.FILE_SEPARATOR + SystemUtil.FILE_SEPARATOR + serviceName + el7ServiceFilePostfix);
                if (systemctlServiceFile.exists() && systemctlServiceFile.isFile()) {
                    // The systemd answer is used only when the unit file exists and the start-type
                    // overload reports 1. Otherwise the script under dmHome is asked instead.
                    int startType = getOsServiceStartType(serviceName, isEL7, el7SystemdPath, el7ServiceFilePostfix, dmHome);
                    if (startType == 1) {
                        // Unlike getOsServiceStatusForLinux, "failed" maps to stopped (2) here.
                        // "unknown", any other word and empty output all give -1, and this branch
                        // returns without reaching the script check.
                        String text = StringUtil.trimToEmpty(DmLinuxServiceUtil.getCommandOutText(new String[]{"systemctl", "is-active", serviceName + el7ServiceFilePostfix}));
                        if (StringUtil.isNotEmpty(text)) {
                            if (text.equalsIgnoreCase("active")) {
                                osServiceState = 1;
                            } else if (text.equalsIgnoreCase("inactive")) {
                                osServiceState = 2;
                            } else if (text.equalsIgnoreCase("failed")) {
                                osServiceState = 2;
                            } else if (text.equalsIgnoreCase("unknown")) {
                                osServiceState = -1;
                            } else {
                                osServiceState = -1;
                            }
                        } else {
                            osServiceState = -1;
                        }
                        return osServiceState;
                    }
                }

            }

            // When DmLinuxServiceUtil gives no existing script, the value from the generic lookup
            // (or -1) is returned unchanged.
            String osServiceFilePath = DmLinuxServiceUtil.getServiceFilePath(dmHome, serviceName);
            if (!new File(osServiceFilePath).exists()) {
                return osServiceState;
            }

            // The script is run with the single argument "status", and its output lines are
            // examined below. No output at all gives -1.
            List<String> textList = DmLinuxServiceUtil.getCommandOutStrList(new String[]{osServiceFilePath, "status"});
            if (textList.size() <= 0) {
                osServiceState = -1;
            } else {
                String text = "";
                // Scans from the last line upward, skipping blank lines and lines containing
                // "logout", and keeps the first other line. For example, ["mysvc is running", "",
                // "logout"] leaves "mysvc is running". If every line is skipped, text ends as the
                // first line's trimmed content.
                for (int i = textList.size() - 1; i >= 0; i--) {
                    text = StringUtil.trimToEmpty(textList.get(i));
                    if (StringUtil.isEmpty(text) || text.contains("logout")) {
                        continue;
                    }
                    break;
                }

                // The tests are substring checks taken in this order. A line containing both
                // "stopped" and "running" therefore gives 2.
                if (text.indexOf("stopped") != -1) {
                    osServiceState = 2;
                } else if (text.indexOf("running") != -1) {
                    osServiceState = 1;
                } else if (text.indexOf("paused") != -1) {
                    osServiceState = 3;
                } else if (text.indexOf("dead but pid file exists") != -1) {
                    // For a "dead but pid file exists" report, the leftover
                    // /var/run/<serviceName>.pid is deleted and the service counts as stopped. A
                    // failed delete is printed and does not change the result.
                    try {
                        new File("/var/run/" + serviceName + ".pid").delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    osServiceState = 2;
                } else {
                    osServiceState = -1;
                }
            }
        }
        return osServiceState;
    }

    /**
     * Every exception from either platform helper is rewrapped with the same message, so callers
     * see one type whichever path failed.
     */
    public static int getOsServiceStatus(String serviceName) throws Exception {

        try {
            if (SystemUtil.getOS() == 1) {
                return getOsServiceStatusForWindows(serviceName);
            } else {
                return getOsServiceStatusForLinux(serviceName);
            }
        } catch (Exception e) {
            throw new Exception("Failed to get service status", e);
        }

    }

    /**
     * True only for state 1. Unknown (-1) and paused (3) both give false, and lookup failures
     * propagate.
     */
    public static boolean isRunningOsService(String serviceName) throws Exception {
        int state = getOsServiceStatus(serviceName);
        if (state == 1) {
            return true;
        }
        return false;
    }

    /**
     * True only for state 2. The -1 and 3 states are not treated as stopped.
     */
    public static boolean isStoppedOsService(String serviceName) throws Exception {

        int state = getOsServiceStatus(serviceName);
        if (state == 2) {
            return true;
        }
        return false;
    }

    /**
     * Stopping comes first when requested. stopOsService throws on failure, so in that case
     * nothing is deleted. On Linux, saveScriptDirPath chooses between moving and deleting an
     * init.d script.
     */
    public static void deleteOsService(String serviceName, boolean stopService, String saveScriptDirPath) throws Exception {

        if (stopService) {
            stopOsService(serviceName);
        }

        if (SystemUtil.getOS() == 1) {
            deleteOsServiceForWindows(serviceName);
        } else {
            deleteOsServiceForLinux(serviceName, saveScriptDirPath);
        }
    }

    public static void startOsService(String serviceName) throws Exception {
        startOsService(serviceName, null);
    }

    /**
     * Creating services requires an administrator on Windows (OS 1) and root elsewhere. Only the
     * current process's privilege is checked.
     */
    public static boolean canCreateService() {
        if (SystemUtil.getOS() == 1) {
            return SystemUtil.isAdminForWindows();
        } else {
            return SystemUtil.isRoot();
        }
    }


    /**
     * startParamList is not read in this method. On Windows an already running service (state 1)
     * returns at once without calling net start. On Linux the start command is issued without a
     * prior status check.
     */
    public static void startOsService(String serviceName, List<String> startParamList) throws Exception {

        ProcessCallable.ProcessProcessor processProcessor = null;
        ProcessCallable processCallable = null;

        if (SystemUtil.getOS() == 1) {
            try {

                // A status lookup that throws, including the net start call below, is caught and
                // rewrapped with the service name.
                int serviceStatus = getOsServiceStatus(serviceName);
                if (serviceStatus == 1) {
                    return;
                }

                String command = "net start " + serviceName;
                String[] commandArray = ProcessCallable.getCmdArray(command);

                processProcessor = new ProcessCallable.ProcessProcessor();
                processCallable = new ProcessCallable(commandArray, null, processProcessor);
                processCallable.call();

            } catch (Exception e) {
                throw new Exception("Failed to start service(" + serviceName + ").", e);
            }

            // This check sits after the try, so whatever throwException raises is not rewrapped by
            // the catch above. processProcessor is never null here, because any failure before
            // this point has already thrown.
            if (!processProcessor.isSuccess()) {
                processCallable.throwException("Failed to start service(" + serviceName + ").");
            }
        } else {
            try {

                List<String> commandList = new ArrayList<String>();
                // systemctl takes the verb before the name, while the service command takes the
                // name first. Both run without a shell and with a null second constructor
                // argument.
                if (isSystemd()) {
                    commandList.add("systemctl");
                    commandList.add("start");
                    commandList.add(serviceName);
                } else {
                    commandList.add("service");
                    commandList.add(serviceName);
                    commandList.add("start");
                }

                processProcessor = new ProcessCallable.ProcessProcessor();
                processCallable = new ProcessCallable(commandList, null, processProcessor);
                processCallable.call();


            } catch (Exception e) {
                throw new Exception("Failed to start service(" + serviceName + ").", e);
            }
            if (!processProcessor.isSuccess()) {
                processCallable.throwException("Failed to start service(" + serviceName + ").");
            }
        }


    }


    /**
     * On Windows a service already reported as stopped (2) returns without running net stop. On
     * Linux the stop command always runs. Every failure, including the one raised through
     * throwException, is wrapped once more with the service name.
     */
    public static void stopOsService(String serviceName) throws Exception {

        try {

            if (SystemUtil.getOS() == 1) {
                int serviceStatus = getOsServiceStatus(serviceName);
                if (serviceStatus == 2) {
                    return;
                }


                ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
                String command = "net stop " + serviceName;
                String[] commandArray = ProcessCallable.getCmdArray(command);
                ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
                processCallable.call();

                if (!processProcessor.isSuccess()) {
                    processCallable.throwException("Failed to stop service(" + serviceName + ").");
                }

            } else {

                List<String> commandList = new ArrayList<String>();
                if (isSystemd()) {
                    commandList.add("systemctl");
                    commandList.add("stop");
                    commandList.add(serviceName);
                } else {
                    commandList.add("service");
                    commandList.add(serviceName);
                    commandList.add("stop");
                }

                ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
                ProcessCallable processCallable = new ProcessCallable(commandList, null, processProcessor);
                processCallable.call();

                if (!processProcessor.isSuccess()) {
                    processCallable.throwException("Failed to stop service(" + serviceName + ").");
                }

            }

        } catch (Exception e) {
            throw new Exception("Failed to stop service(" + serviceName + ").", e);
        }
    }


    /**
     * This is an instance method, unlike the rest of the class. A failed stop throws before start
     * runs, so the service is never started after a stop error.
     */
    public void restartOsService(String serviceName) throws Exception {

        stopOsService(serviceName);
        startOsService(serviceName);

    }


    /**
     * defaultKLevel and defaultSLevel are used only on Linux without systemd, where both must be
     * non-empty. The Windows path and the systemd path ignore them.
     */
    public static int enableOsService(String serviceName, String defaultKLevel, String defaultSLevel) throws Exception {

        if (SystemUtil.getOS() == 1) {
            return enableOsServiceForWindows(serviceName);
        } else {
            return enableOsServiceForLinux(serviceName, defaultKLevel, defaultSLevel);
        }
    }


    /**
     * On Windows this sets the start type to demand, which getOsServiceStartTypeForWindows reports
     * as 2 (manual). On Linux it disables the systemd unit or removes the rc links.
     */
    public static void disableOsService(String serviceName) throws Exception {
        if (SystemUtil.getOS() == 1) {
            disableOsServiceForWindows(serviceName);
        } else {
            disableOsServiceForLinux(serviceName);
        }
    }

    public static boolean isEnableOsService(String serviceName) throws Exception {
        if (SystemUtil.getOS() == 1) {
            return isEnableOsServiceForWindows(serviceName);
        } else {
            return isEnableOsServiceForLinux(serviceName);
        }
    }

    /**
     * On Windows, existence is decided by sc query. On Linux it is decided by looking for unit or
     * init.d files, without asking systemd.
     */
    public static boolean isExistOsService(String serviceName) throws Exception {
        if (SystemUtil.getOS() == 1) {
            return isExistOsServiceForWindows(serviceName);
        } else {
            return isExistOsServiceForLinux(serviceName);
        }
    }


    /**
     * A null or empty filterList keeps every service. Otherwise a service is kept when its name
     * contains any filter entry as a substring, e.g. filter "sql" keeps "mysqld".
     */
    public static List<OsServiceParams> getOsServiceList(List<String> filterList) throws Exception {

        if (SystemUtil.getOS() == 1) {
            return getOsServiceListForWindows(filterList);
        } else {
            return getOsServiceListForLinux(filterList);
        }
    }

    public static OsServiceParams getOsServiceParams(String serviceName) throws Exception {

        if (SystemUtil.getOS() == 1) {
            return getOsServiceParamsForWindows(serviceName);
        } else {
            return getOsServiceParamsForLinux(serviceName);
        }
    }


    /**
     * The status check comes first, so any service not in state 1 yields 0 without querying a PID.
     */
    public static int getProcessIdByServiceName(String serviceName) throws Exception {
        int status = getOsServiceStatus(serviceName);
        if (status != 1) {
            return 0;
        }

        if (SystemUtil.getOS() == 1) {
            return getProcessIdByServiceNameForWindows(serviceName);
        } else {
            return getProcessIdByServiceNameForLinux(serviceName);
        }
    }

    /**
     * Tries the service route first when a name is given. Otherwise, or when that route yields 0,
     * it falls back to ProcessUtil matching and takes the first PID found. An empty match list
     * gives 0.
     */
    public static int getProcessId(String serviceName, ProcessParams processParams) throws Exception {

        if (StringUtil.isNotEmpty(serviceName)) {
            int pid = getProcessIdByServiceName(serviceName);
            if (pid != 0) {
                return pid;
            }
        }

        List<Integer> pidList = ProcessUtil.getProcessId(processParams);
        return pidList.size() > 0 ? pidList.get(0) : 0;


    }


    /**
     * Checks up to four paths, in both the library unit directory and /etc/systemd/system, adding
     * ".service" when the name lacks it. For example "mysvc" tries mysvc and mysvc.service in each
     * directory, while "mysvc.service" tries only that name. On init.d systems, a file of that
     * name in the init.d directory is enough.
     */
    private static boolean isExistOsServiceForLinux(String serviceName) throws Exception {
        if (isSystemd()) {
            List<File> fileList = new ArrayList<File>();
            fileList.add(new File(getUserSystemdPath(), serviceName));
            if (!serviceName.endsWith(".service")) {
                fileList.add(new File(getUserSystemdPath(), serviceName + ".service"));
            }
            fileList.add(new File("/etc/systemd/system", serviceName));
            if (!serviceName.endsWith(".service")) {
                fileList.add(new File("/etc/systemd/system", serviceName + ".service"));
            }
            for (File tmpFile : fileList) {
                if (tmpFile.exists()) {
                    return true;
                }
            }
            return false;
        } else {
            return (new File(OsServiceConstant.LINUX_INITD_SERVICE_DIR, serviceName)).exists();
        }
    }


    private static boolean isExistOsServiceForWindows(String serviceName) throws Exception {
        ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
        String command = "sc query " + serviceName;
        String[] commandArray = ProcessCallable.getCmdArray(command);
        ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
        processCallable.call();
        if (!processProcessor.isSuccess()) {
            // An exit value of 1060 counts as "does not exist" and returns false. Any other failed
            // run goes to throwException, and success means the service exists.
            if (processProcessor.exitValue == 1060) return false;
            processCallable.throwException("Failed o execute 'SC QUERY' for service(" + serviceName + ")");
        }
        return true;
    }

    /**
     * Runs two sc commands in turn: create, then description. If the second fails, the service
     * created by the first stays registered.
     */
    private static void createOsServiceForWindows(OsServiceParams osServiceParams) throws Exception {

        WindowsOsServiceParams params = (WindowsOsServiceParams) osServiceParams;
        String serviceName = params.getServiceName();
        String binPath = params.getBinPath();
        String displayName = params.getDisplayName();
        String serviceDesc = params.getDesc();
        // sc expects a space after each "name=" keyword, hence "binPath= " and "DisplayName= ".
        // The binary path and display name are wrapped in double quotes so embedded spaces
        // survive, and "start= auto" is added only when isAuto() is true.
        String command = "sc create  " + serviceName + "  binPath= \"" + binPath + "\"" + (osServiceParams.isAuto() ? " start= auto" : "")
                + " DisplayName= \"" + displayName + "\"";
        String[] commandArray = ProcessCallable.getCmdArray(command);

        ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
        ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
        processCallable.call();

        if (!processProcessor.isSuccess()) {
            processCallable.throwException("Failed to execute 'SC'. ");
        }

        command = "sc description " + serviceName + " \"" + serviceDesc + "\"";
        commandArray = ProcessCallable.getCmdArray(command);
        processProcessor = new ProcessCallable.ProcessProcessor();
        processCallable = new ProcessCallable(commandArray, null, processProcessor);
        processCallable.call();

        if (!processProcessor.isSuccess()) {
            processCallable.throwException("Failed to set the service's description");
        }

    }

    /**
     * On systemd systems this writes the unit file and enables it. On init.d systems it installs
     * the script into the init.d directory, makes it executable and creates the rc links at the
     * params' kill and start levels.
     */
    private static void createOsServiceForLinux(OsServiceParams osServiceParams) throws Exception {
        if (isSystemd()) {
            LinuxSystemdOsServiceParams params = (LinuxSystemdOsServiceParams) osServiceParams;
            String serviceName = params.getServiceName();
            File serviceFile = new File(getUserSystemdPath(), serviceName + ".service");
            // The unit file always goes to the library unit directory chosen by
            // getUserSystemdPath, never to /etc/systemd/system, and is written in the OS encoding.
            // enableOsServiceForLinux is passed empty levels because its systemd branch does not
            // read them.
            FileUtil.writeText(serviceFile, getSystemdServiceConfigFileContent(params), SystemUtil.CURRENT_OS_ENCODING);

            enableOsServiceForLinux(serviceName, "", "");
        } else {

            LinuxInitdOsServiceParams params = (LinuxInitdOsServiceParams) osServiceParams;
            String serviceName = params.getServiceName();
            // Kill and start levels become text here (a missing one empty, not "null").
            // enableOsServiceForLinux rejects empty values on non-systemd systems.
            String defaultKLevel = StringUtil.trimToEmpty(params.getKillLevel());
            String defaultSLevel = StringUtil.trimToEmpty(params.getStartLevel());

            File systemServiceFile = new File(OsServiceConstant.LINUX_INITD_SERVICE_DIR, serviceName);
            // 3：以符号链接方式安装脚本；1：复制后删除原脚本
            if (params.getScriptAction() == 3) {
                String[] commandArray = {"ln", "-s", params.getScriptPath(), systemServiceFile.getPath()};
                // Runtime.exec runs ln without a shell, and waitFor blocks until the link exists
                // before chmod and enabling follow.
                Process p = Runtime.getRuntime().exec(commandArray);
                p.waitFor();
            } else {
                // Script actions other than 3 copy the script. Action 1 also deletes the source
                // after the copy, and any other value keeps it.
                FileUtil.copy(new File(params.getScriptPath()), systemServiceFile);
                if (params.getScriptAction() == 1) {
                    new File(params.getScriptPath()).delete();
                }
            }

            // The installed script (or the link) is given mode 755 so that the rc links and the
            // service command can execute it.
            SystemUtil.chmod755ToFile(systemServiceFile);

            enableOsServiceForLinux(serviceName, defaultKLevel, defaultSLevel);
        }
    }

    /**
     * Prefers /usr/lib/systemd/system when it is a directory. Otherwise it returns
     * /lib/systemd/system without checking that it exists.
     */
    private static String getUserSystemdPath() {
        File file = new File("/usr/lib/systemd/system");
        if (file.exists() && file.isDirectory()) {
            return "/usr/lib/systemd/system";
        } else {
            return "/lib/systemd/system";
        }
    }

    /**
     * True only when getOS() is 2, both the library and /etc unit directories exist as
     * directories, and "systemctl --version" exits with 0. Any exception while starting or waiting
     * for the process leaves the code at -1, so the answer is false. Every call starts a new
     * process.
     */
    public static boolean isSystemd() {

        if (SystemUtil.getOS() == 2) {
            File userSystemdPathDirFile = new File(getUserSystemdPath());
            File etcSystemdPathDirFile = new File("/etc/systemd/system");
            boolean flag2 = userSystemdPathDirFile.exists() && userSystemdPathDirFile.isDirectory()
                    && etcSystemdPathDirFile.exists() && etcSystemdPathDirFile.isDirectory();

            int returnCode = -1;
            try {
                Process process = Runtime.getRuntime().exec("systemctl --version");
                returnCode = process.waitFor();
            } catch (Throwable e) {
            }

            if (flag2 && returnCode == 0) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    /**
     * Builds a unit file with [Unit], [Service] and [Install] sections. Lines are joined with the
     * platform line separator, and optional keys are written only when their value is non-empty.
     */
    public static String getSystemdServiceConfigFileContent(LinuxSystemdOsServiceParams osServiceParams) {
        StringBuilder sb = new StringBuilder();
        sb.append("[Unit]").append(SystemUtil.LINE_SEPARATOR);
        sb.append("Description=").append(osServiceParams.getDesc()).append(SystemUtil.LINE_SEPARATOR);

        // Required targets are prepended only when missing. For example, an empty After becomes
        // "remote-fs.target network-online.target " (trailing space), and "db.service" becomes
        // "remote-fs.target network-online.target db.service".
        String after = StringUtil.trimToEmpty(osServiceParams.getAfter());
        if (!after.contains("network-online.target")) {
            after = "network-online.target " + after;
        }
        if (!after.contains("remote-fs.target")) {
            after = "remote-fs.target " + after;
        }
        sb.append("After=").append(after).append(SystemUtil.LINE_SEPARATOR);


        // Wants always ends up containing network-online.target. An empty value gives
        // "network-online.target ".
        String wants = StringUtil.trimToEmpty(osServiceParams.getWants());
        if (!wants.contains("network-online.target")) {
            wants = "network-online.target " + wants;
        }
        sb.append("Wants=").append(wants).append(SystemUtil.LINE_SEPARATOR);

        sb.append(SystemUtil.LINE_SEPARATOR);
        sb.append(SystemUtil.LINE_SEPARATOR);
        sb.append("[Service]").append(SystemUtil.LINE_SEPARATOR);
        sb.append("Type=").append(osServiceParams.getType()).append(SystemUtil.LINE_SEPARATOR);
        if (StringUtil.isNotEmpty(osServiceParams.getPidFile())) {
            sb.append("PIDFile=").append(osServiceParams.getPidFile()).append(SystemUtil.LINE_SEPARATOR);
        }
        // getExecStart() must not be null. A value ending in " start" (six characters) has its
        // command part quoted, e.g. "/opt/x/bin/svc start" becomes "\"/opt/x/bin/svc\" start".
        // getOsServiceParamsForLinux undoes exactly this form.
        String tmp = osServiceParams.getExecStart();
        if (tmp.endsWith(" start")) {
            tmp = "\"" + tmp.substring(0, tmp.length() - 6) + "\"" + " start";
        }
        sb.append("ExecStart=").append(tmp).append(SystemUtil.LINE_SEPARATOR);


        // The same quoting for ExecStop uses the five characters " stop", e.g. "/opt/x/bin/svc
        // stop" becomes "\"/opt/x/bin/svc\" stop".
        tmp = osServiceParams.getExecStop();
        if (tmp.endsWith(" stop")) {
            tmp = "\"" + tmp.substring(0, tmp.length() - 5) + "\"" + " stop";
        }
        sb.append("ExecStop=").append(tmp).append(SystemUtil.LINE_SEPARATOR);


        // Boolean.valueOf yields true only for a true value or the text "true" (case ignored).
        // That case writes PrivateTmp=false, and everything else, including null text, writes
        // PrivateTmp=true.
        sb.append(Boolean.valueOf(osServiceParams.getIsZB()) ? "PrivateTmp=false" : "PrivateTmp=true").append(SystemUtil.LINE_SEPARATOR);

        if (StringUtil.isNotEmpty(osServiceParams.getGroup())) {
            sb.append("Group=").append(osServiceParams.getGroup()).append(SystemUtil.LINE_SEPARATOR);
        }
        if (StringUtil.isNotEmpty(osServiceParams.getUser())) {
            sb.append("User=").append(osServiceParams.getUser()).append(SystemUtil.LINE_SEPARATOR);
        }
        if (StringUtil.isNotEmpty(osServiceParams.getKillMode())) {
            sb.append("KillMode=").append(osServiceParams.getKillMode()).append(SystemUtil.LINE_SEPARATOR);
        }
        if (StringUtil.isNotEmpty(osServiceParams.getEnvFile())) {
            sb.append("EnvironmentFile=").append(osServiceParams.getEnvFile()).append(SystemUtil.LINE_SEPARATOR);
        }
        if (StringUtil.isNotEmpty(osServiceParams.getRestart())) {
            sb.append("Restart=").append(osServiceParams.getRestart()).append(SystemUtil.LINE_SEPARATOR);
        }
        if (StringUtil.isNotEmpty(osServiceParams.getRestartSec())) {
            sb.append("RestartSec=").append(osServiceParams.getRestartSec()).append(SystemUtil.LINE_SEPARATOR);
        }
        if (StringUtil.isNotEmpty(osServiceParams.getRestartForceExitStatus())) {
            sb.append("RestartForceExitStatus=").append(osServiceParams.getRestartForceExitStatus()).append(SystemUtil.LINE_SEPARATOR);
        }

        sb.append(SystemUtil.LINE_SEPARATOR);
        // Fixed resource limits are written for every unit. WantedBy=multi-user.target is what
        // lets systemctl enable hook the unit into that target.
        sb.append("TasksMax=infinity").append(SystemUtil.LINE_SEPARATOR);
        sb.append("LimitCORE=infinity").append(SystemUtil.LINE_SEPARATOR);
        sb.append("LimitNOFILE=100000").append(SystemUtil.LINE_SEPARATOR);
        sb.append("LimitNPROC=100000").append(SystemUtil.LINE_SEPARATOR);
        sb.append(SystemUtil.LINE_SEPARATOR);
        sb.append("[Install]").append(SystemUtil.LINE_SEPARATOR);
        sb.append("WantedBy=multi-user.target").append(SystemUtil.LINE_SEPARATOR);
        return sb.toString();
    }

    /**
     * For systemd, the exit status of is-active is not examined; only the printed word decides.
     * "active" gives 1, "inactive" gives 2, and any other word, including "failed", gives -1.
     */
    private static int getOsServiceStatusForLinux(String serviceName) throws Exception {

        if (isSystemd()) {

            ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();

            String[] command = {"systemctl", "is-active", serviceName};
            ProcessCallable processCallable = new ProcessCallable(command, null, processProcessor);
            processCallable.call();

            String text = StringUtil.trimToEmpty(processProcessor.getInfo());
            if (StringUtil.isNotEmpty(text)) {
                if (text.equalsIgnoreCase("active")) {
                    return 1;
                } else if (text.equalsIgnoreCase("inactive")) {
                    return 2;
                } else {
                    return -1;
                }
            }

        } else {

            ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();

            String[] command = {"service", serviceName, "status"};
            ProcessCallable processCallable = new ProcessCallable(command, null, processProcessor);
            processCallable.call();

            // For init.d the status command must succeed or exit 3, the LSB code of a stopped
            // service. The service counts as running only when the output contains "(pid N)" with
            // a non-zero N.
            if (processProcessor.exitValue == 3) {
                return 2;
            }
            if (!processProcessor.isSuccess()) {
                processCallable.throwException("Failed to execute " + StringUtil.join(command, " "));
            }

            String text = StringUtil.trimToEmpty(processProcessor.getInfo());
            if (StringUtil.isNotEmpty(text)) {
                int pid = getPidFromInitdServiceStatus(text);
                if (pid != 0) {
                    return 1;
                }
            }
        }

        // Empty output from either command, or init.d output without a non-zero "(pid N)", ends
        // here as stopped (2).
        return 2;

    }

    /**
     * The registry Start value is read for the service key. An empty value gives -1.
     */
    private static int getOsServiceStartTypeForWindows(String serviceName) throws Exception {
        String value = RegistryUtil.getValue("HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\" + serviceName, "Start");
        if (StringUtil.isEmpty(value)) {
            return -1;
        }
        // The first two characters are dropped and the rest is parsed as hexadecimal. For example
        // "0x3" gives 3, which maps to 2 (manual). A Start value of 2 maps to 1 and 4 maps to 3,
        // and other values give -1.
        int type = Integer.parseInt(value.substring(2, value.length()), 16);

        if (type == 2) {
            return 1;
        } else if (type == 3) {
            return 2;
        } else if (type == 4) {
            return 3;
        } else {
            return -1;
        }
    }


    /**
     * Writes the registry Start value as a REG_DWORD. Input 1, 2 and 3 write "2", "3" and "4"
     * respectively.
     */
    public static boolean setOsServiceStartType(String serviceName, int startType) {

        //1:自启动；2:手动启动；3:已禁用

        String fullKey = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\" + serviceName;
        String name = "Start";
        String regKeyType = "REG_DWORD";
        String value = "1";

        // Any startType other than 1, 2 or 3 leaves value at "1", and that is what gets written.
        switch (startType) {

            case 1: {
                value = "2";
            }
            break;

            case 2: {
                value = "3";
            }
            break;

            case 3: {
                value = "4";
            }
            break;

        }

        return RegistryUtil.addValue(fullKey, name, regKeyType, value);

    }

    /**
     * Returns 1 only when a systemd unit file under DmLinuxServiceUtil's unit path reports exactly
     * "enabled". Every other case, including all init.d systems, returns -1.
     */
    private static int getOsServiceStartTypeForLinux(String serviceName) throws Exception {
        int osServiceStartType = -1;

        if (isSystemd()) {
            File systemctlServiceFile = new File(DmLinuxServiceUtil.getEL7SystemdPath() + SystemUtil.FILE_SEPARATOR + serviceName + ".service");
            if (systemctlServiceFile.exists() && systemctlServiceFile.isFile()) {

                String text = StringUtil.trimToEmpty(DmLinuxServiceUtil.getCommandOutText(new String[]{"systemctl", "is-enabled", serviceName + ".service"}));
                if (StringUtil.isEmpty(text)) {
                    osServiceStartType = -1;
                } else if (text.equalsIgnoreCase("enabled")) {
                    osServiceStartType = 1;
                    return osServiceStartType;
                }
            }

        }

        return osServiceStartType;
    }


    /**
     * Exit value 1060 gives -1 instead of an exception, matching isExistOsServiceForWindows. Other
     * failed runs go to throwException.
     */
    private static int getOsServiceStatusForWindows(String serviceName) throws Exception {
        ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();

        String command = "sc query " + serviceName;
        String[] commandArray = ProcessCallable.getCmdArray(command);
        ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
        processCallable.call();

        if (!processProcessor.isSuccess()) {

            if (processProcessor.exitValue == 1060) {
                return -1;
            }
            processCallable.throwException("Failed to execute 'SC QUERY' for service(" + serviceName + ")");
        }

        String info = processProcessor.getInfo();
        // Output is split on "\r\n". Only the first line starting with "STATE" is judged: a line
        // such as "STATE : 4 RUNNING" gives 1, a line containing STOPPED gives 2, and any other
        // state (e.g. PAUSED) stops the loop with -1.
        String[] strArr = info.split("\r\n");
        for (String tmpStr : strArr) {
            tmpStr = StringUtil.trimToEmpty(tmpStr);
            if (!tmpStr.startsWith("STATE")) {
                continue;
            }

            if (tmpStr.toUpperCase().contains("RUNNING")) {
                return 1;
            } else if (tmpStr.toUpperCase().contains("STOPPED")) {
                return 2;
            } else {
                break;
            }
        }
        return -1;
    }

    /**
     * Produces shell text without running it. The steps match deleteOsServiceForLinux: the disable
     * lines first, then rm -rf of the unit file, or, on init.d systems, rm -rf or mv of the script
     * into saveScriptDirPath. Files that do not exist now add no line.
     */
    public static String createDeleteOsServiceScriptForLinux(String serviceName, String saveScriptDirPath) {
        StringBuilder sb = new StringBuilder();

        sb.append(createDisableOsServiceScriptForLinux(serviceName));

        if (isSystemd()) {
            File serviceConfigFile = new File(getUserSystemdPath(), serviceName + ".service");
            if (serviceConfigFile.exists() && serviceConfigFile.isFile()) {
                sb.append("rm -rf ").append(serviceConfigFile.getPath()).append(SystemUtil.LINE_SEPARATOR);
            }
        } else {

            File systemServiceFile = new File(OsServiceConstant.LINUX_INITD_SERVICE_DIR, serviceName);
            if (systemServiceFile.exists() && systemServiceFile.isFile()) {
                if (StringUtil.isEmpty(saveScriptDirPath)) {
                    sb.append("rm -rf ").append(systemServiceFile.getPath()).append(SystemUtil.LINE_SEPARATOR);
                } else {
                    sb.append("mv ").append(systemServiceFile.getPath()).append(" ").append(saveScriptDirPath).append(SystemUtil.LINE_SEPARATOR);
                }
            }
        }
        return sb.toString();
    }


    private static int deleteOsServiceForLinux(String serviceName, String saveScriptDirPath) throws Exception {

        // Disabling runs before any file is touched. A failed systemctl disable, or an OS code the
        // rc layout does not cover, throws and leaves the files in place.
        disableOsService(serviceName);

        if (isSystemd()) {
            // Only the unit file in the library unit directory is removed. The result of delete()
            // is not checked, and the method always returns 0.
            File serviceConfigFile = new File(getUserSystemdPath(), serviceName + ".service");
            if (serviceConfigFile.exists() && serviceConfigFile.isFile()) {
                serviceConfigFile.delete();
            }
        } else {
            File systemServiceFile = new File(OsServiceConstant.LINUX_INITD_SERVICE_DIR, serviceName);
            if (systemServiceFile.exists() && systemServiceFile.isFile()) {
                if (StringUtil.isEmpty(saveScriptDirPath)) {
                    systemServiceFile.delete();
                } else {
                    FileUtil.move(systemServiceFile, new File(saveScriptDirPath));
                }
            }
        }

        return 0;

    }

    /**
     * sc delete runs without a prior stop. Any failed run goes to throwException.
     */
    private static void deleteOsServiceForWindows(String serviceName) throws Exception {
        String command = "sc delete " + serviceName;

        String[] commandArray = ProcessCallable.getCmdArray(command);

        ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
        ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
        processCallable.call();

        if (!processProcessor.isSuccess()) {
            processCallable.throwException("Failed to execute 'SC DELETE' for service(" + serviceName + ")");
        }
    }


    /**
     * Produces the rm lines that disableOsServiceForLinux would carry out as deletions. Unlike
     * that method, an OS code outside 2 to 5 yields no lines instead of an exception.
     */
    private static String createDisableOsServiceScriptForLinux(String serviceName) {

        StringBuilder sb = new StringBuilder();

        if (isSystemd()) {

            File serviceConfigFile = new File(getUserSystemdPath(), serviceName + ".service");
            if (serviceConfigFile.exists() && serviceConfigFile.isFile()) {
                sb.append("systemctl disable ").append(serviceName).append(SystemUtil.LINE_SEPARATOR);
            }

        } else {

            // Levels 0, 1 and 6 hold kill (K) links and levels 2 to 5 hold start (S) links. OS
            // codes 2 and 3 use /etc/rcN.d, code 4 uses /etc/rc.d/rcN.d, and code 5 uses
            // /sbin/rcN.d for levels 0 to 3 only.
            if (SystemUtil.getOS() == 2 ||
                    SystemUtil.getOS() == 3) {

                sb.append(createDeleteInitdLRcdConfigFileScript("/etc/rc0.d", false, serviceName));
                sb.append(createDeleteInitdLRcdConfigFileScript("/etc/rc1.d", false, serviceName));
                sb.append(createDeleteInitdLRcdConfigFileScript("/etc/rc2.d", true, serviceName));
                sb.append(createDeleteInitdLRcdConfigFileScript("/etc/rc3.d", true, serviceName));
                sb.append(createDeleteInitdLRcdConfigFileScript("/etc/rc4.d", true, serviceName));
                sb.append(createDeleteInitdLRcdConfigFileScript("/etc/rc5.d", true, serviceName));
                sb.append(createDeleteInitdLRcdConfigFileScript("/etc/rc6.d", false, serviceName));
            } else if (SystemUtil.getOS() == 4) {

                sb.append(createDeleteInitdLRcdConfigFileScript("/etc/rc.d/rc0.d", false, serviceName));
                sb.append(createDeleteInitdLRcdConfigFileScript("/etc/rc.d/rc1.d", false, serviceName));
                sb.append(createDeleteInitdLRcdConfigFileScript("/etc/rc.d/rc2.d", true, serviceName));
                sb.append(createDeleteInitdLRcdConfigFileScript("/etc/rc.d/rc3.d", true, serviceName));
                sb.append(createDeleteInitdLRcdConfigFileScript("/etc/rc.d/rc4.d", true, serviceName));
                sb.append(createDeleteInitdLRcdConfigFileScript("/etc/rc.d/rc5.d", true, serviceName));
                sb.append(createDeleteInitdLRcdConfigFileScript("/etc/rc.d/rc6.d", false, serviceName));

            } else if (SystemUtil.getOS() == 5) {

                sb.append(createDeleteInitdLRcdConfigFileScript("/sbin/rc0.d", false, serviceName));
                sb.append(createDeleteInitdLRcdConfigFileScript("/sbin/rc1.d", false, serviceName));
                sb.append(createDeleteInitdLRcdConfigFileScript("/sbin/rc2.d", true, serviceName));
                sb.append(createDeleteInitdLRcdConfigFileScript("/sbin/rc3.d", true, serviceName));
            }
        }

        return sb.toString();
    }


    /**
     * The rc directory layout follows the same OS codes as the script variant. Codes outside 2 to
     * 5 throw on init.d systems.
     */
    private static void disableOsServiceForLinux(String serviceName) throws Exception {
        if (isSystemd()) {
            String[] commandArray = {"systemctl", "disable", serviceName};
            ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
            ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
            processCallable.call();

            if (!processProcessor.isSuccess()) {
                processCallable.throwException("Failed to execute 'systemctl disable' for service(" + serviceName + ")");
            }

        } else {

            if (SystemUtil.getOS() == 2 ||
                    SystemUtil.getOS() == 3) {

                deleteInitdLRcdConfigFile("/etc/rc0.d", false, serviceName);
                deleteInitdLRcdConfigFile("/etc/rc1.d", false, serviceName);
                deleteInitdLRcdConfigFile("/etc/rc2.d", true, serviceName);
                deleteInitdLRcdConfigFile("/etc/rc3.d", true, serviceName);
                deleteInitdLRcdConfigFile("/etc/rc4.d", true, serviceName);
                deleteInitdLRcdConfigFile("/etc/rc5.d", true, serviceName);
                deleteInitdLRcdConfigFile("/etc/rc6.d", false, serviceName);
            } else if (SystemUtil.getOS() == 4) {

                deleteInitdLRcdConfigFile("/etc/rc.d/rc0.d", false, serviceName);
                deleteInitdLRcdConfigFile("/etc/rc.d/rc1.d", false, serviceName);
                deleteInitdLRcdConfigFile("/etc/rc.d/rc2.d", true, serviceName);
                deleteInitdLRcdConfigFile("/etc/rc.d/rc3.d", true, serviceName);
                deleteInitdLRcdConfigFile("/etc/rc.d/rc4.d", true, serviceName);
                deleteInitdLRcdConfigFile("/etc/rc.d/rc5.d", true, serviceName);
                deleteInitdLRcdConfigFile("/etc/rc.d/rc6.d", false, serviceName);

            } else if (SystemUtil.getOS() == 5) {

                deleteInitdLRcdConfigFile("/sbin/rc0.d", false, serviceName);
                deleteInitdLRcdConfigFile("/sbin/rc1.d", false, serviceName);
                deleteInitdLRcdConfigFile("/sbin/rc2.d", true, serviceName);
                deleteInitdLRcdConfigFile("/sbin/rc3.d", true, serviceName);
            } else {
                throw new Exception("Do not support the current OS");
            }
        }
    }

    /**
     * A file matches when its name starts with S (start) or K (kill), ends with serviceName, and
     * the text between is an integer shorter than four characters. For "mysvc", "S95mysvc"
     * matches, "S95xmysvc" does not, and "K1234mysvc" does not. For "svc", "S95mysvc" leaves
     * "95my", so another service's link is not taken.
     */
    private static String createDeleteInitdLRcdConfigFileScript(String rcDirPath, boolean start, String serviceName) {
        StringBuilder sb = new StringBuilder();

        File rcDirFile = new File(rcDirPath);
        if (rcDirFile.exists() && rcDirFile.isDirectory()) {

            for (File tmpFile : rcDirFile.listFiles()) {

                String fileName = tmpFile.getName();
                String flagStr = start ? "S" : "K";
                if (fileName.startsWith(flagStr) && fileName.endsWith(serviceName)) {
                    String levelStr = fileName.substring(1, fileName.length() - serviceName.length());
                    if (StringUtil.isInteger(levelStr) && levelStr.length() < 4) {
                        sb.append("rm -rf ").append(tmpFile.getPath()).append(SystemUtil.LINE_SEPARATOR);
                    }
                }

            }

        }
        return sb.toString();
    }

    /**
     * Uses the same matching rule as the script variant, but deletes each matching file at once
     * and ignores the result of delete(). Missing rc directories are skipped silently.
     */
    private static void deleteInitdLRcdConfigFile(String rcDirPath, boolean start, String serviceName) {
        File rcDirFile = new File(rcDirPath);
        if (rcDirFile.exists() && rcDirFile.isDirectory()) {

            for (File tmpFile : rcDirFile.listFiles()) {

                String fileName = tmpFile.getName();
                String flagStr = start ? "S" : "K";
                if (fileName.startsWith(flagStr) && fileName.endsWith(serviceName)) {
                    String levelStr = fileName.substring(1, fileName.length() - serviceName.length());
                    if (StringUtil.isInteger(levelStr) && levelStr.length() < 4) {
                        tmpFile.delete();
                    }
                }
            }
        }
    }

    /**
     * True when getInitdRcdConfigFilePath finds any matching link in the directory.
     */
    private static boolean isExistInitdRcdConfigFile(String rcDirPath, boolean start, String serviceName) {
        return StringUtil.isNotEmpty(getInitdRcdConfigFilePath(rcDirPath, start, serviceName));
    }

    /**
     * Returns the path of the first match in listFiles() order, which File does not define. When
     * several links match, which one wins is therefore not fixed. A missing directory or no match
     * gives "".
     */
    private static String getInitdRcdConfigFilePath(String rcDirPath, boolean start, String serviceName) {

        File rcDirFile = new File(rcDirPath);
        if (rcDirFile.exists() && rcDirFile.isDirectory()) {

            for (File tmpFile : rcDirFile.listFiles()) {

                String fileName = tmpFile.getName();
                String flagStr = start ? "S" : "K";
                if (fileName.startsWith(flagStr) && fileName.endsWith(serviceName)) {
                    String levelStr = fileName.substring(1, fileName.length() - serviceName.length());
                    if (StringUtil.isInteger(levelStr) && levelStr.length() < 4) {
                        return tmpFile.getPath();
                    }
                }
            }

            return "";
        } else {
            return "";
        }

    }


    /**
     * Sets the start type to demand rather than disabled, so the service can still be started by
     * hand. The method always returns 0 on success.
     */
    private static int disableOsServiceForWindows(String serviceName) throws Exception {
        String command = "sc config " + serviceName + "  start= demand";
        String[] commandArray = ProcessCallable.getCmdArray(command);

        ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
        ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
        processCallable.call();

        if (!processProcessor.isSuccess()) {
            processCallable.throwException("Failed to execute 'sc config start=demand' for service(" + serviceName + ")");
        }
        return 0;
    }

    /**
     * On systemd systems this runs systemctl enable and the levels are unused. Otherwise it
     * creates one symlink per rc level pointing at the init.d script, with waitFor ordering the ln
     * calls one after another.
     */
    private static int enableOsServiceForLinux(String serviceName, String defaultKLevel, String defaultSLevel) throws Exception {


        if (isSystemd()) {

            String[] commandArray = {"systemctl", "enable", serviceName};
            ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
            ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
            processCallable.call();

            if (!processProcessor.isSuccess()) {
                processCallable.throwException("Failed to execute 'systemctl enable' for service(" + serviceName + ")");
            }

        } else {

            if (StringUtil.isEmpty(defaultKLevel) || StringUtil.isEmpty(defaultSLevel)) {
                throw new Exception("start or kill's level can not be empty!");
            }

            File systemServiceFile = new File(OsServiceConstant.LINUX_INITD_SERVICE_DIR, serviceName);
            String systemServicePath = systemServiceFile.getPath();
            String[] commandArray;
            Process p;

            if (SystemUtil.getOS() == 2 ||
                    SystemUtil.getOS() == 3) {

                // Link names are the K or S prefix, the level and the service name. For example,
                // kill level "15", start level "85" and service "mysvc" give K15mysvc in rc0, rc1
                // and rc6, and S85mysvc in rc2 to rc5.
                commandArray = new String[]{"ln", "-s", systemServicePath, "/etc/rc0.d/K" + defaultKLevel + serviceName};
                p = Runtime.getRuntime().exec(commandArray);
                p.waitFor();

                commandArray = new String[]{"ln", "-s", systemServicePath, "/etc/rc1.d/K" + defaultKLevel + serviceName};
                p = Runtime.getRuntime().exec(commandArray);
                p.waitFor();


                commandArray = new String[]{"ln", "-s", systemServicePath, "/etc/rc2.d/S" + defaultSLevel + serviceName};
                p = Runtime.getRuntime().exec(commandArray);
                p.waitFor();


                commandArray = new String[]{"ln", "-s", systemServicePath, "/etc/rc3.d/S" + defaultSLevel + serviceName};
                p = Runtime.getRuntime().exec(commandArray);
                p.waitFor();


                commandArray = new String[]{"ln", "-s", systemServicePath, "/etc/rc4.d/S" + defaultSLevel + serviceName};
                p = Runtime.getRuntime().exec(commandArray);
                p.waitFor();


                commandArray = new String[]{"ln", "-s", systemServicePath, "/etc/rc5.d/S" + defaultSLevel + serviceName};
                p = Runtime.getRuntime().exec(commandArray);
                p.waitFor();


                commandArray = new String[]{"ln", "-s", systemServicePath, "/etc/rc6.d/K" + defaultKLevel + serviceName};
                p = Runtime.getRuntime().exec(commandArray);
                p.waitFor();


            } else if (SystemUtil.getOS() == 4) {


                commandArray = new String[]{"ln", "-s", systemServicePath, "/etc/rc.d/rc0.d/K" + defaultKLevel + serviceName};
                p = Runtime.getRuntime().exec(commandArray);
                p.waitFor();

                commandArray = new String[]{"ln", "-s", systemServicePath, "/etc/rc.d/rc1.d/K" + defaultKLevel + serviceName};
                p = Runtime.getRuntime().exec(commandArray);
                p.waitFor();


                commandArray = new String[]{"ln", "-s", systemServicePath, "/etc/rc.d/rc2.d/S" + defaultSLevel + serviceName};
                p = Runtime.getRuntime().exec(commandArray);
                p.waitFor();

                commandArray = new String[]{"ln", "-s", systemServicePath, "/etc/rc.d/rc3.d/S" + defaultSLevel + serviceName};
                p = Runtime.getRuntime().exec(commandArray);
                p.waitFor();

                commandArray = new String[]{"ln", "-s", systemServicePath, "/etc/rc.d/rc4.d/S" + defaultSLevel + serviceName};
                p = Runtime.getRuntime().exec(commandArray);
                p.waitFor();


                commandArray = new String[]{"ln", "-s", systemServicePath, "/etc/rc.d/rc5.d/S" + defaultSLevel + serviceName};
                p = Runtime.getRuntime().exec(commandArray);
                p.waitFor();


                commandArray = new String[]{"ln", "-s", systemServicePath, "/etc/rc.d/rc6.d/K" + defaultKLevel + serviceName};
                p = Runtime.getRuntime().exec(commandArray);
                p.waitFor();

            } else if (SystemUtil.getOS() == 5) {


                commandArray = new String[]{"ln", "-s", systemServicePath, "/sbin/rc0.d/K" + defaultKLevel + serviceName};
                p = Runtime.getRuntime().exec(commandArray);
                p.waitFor();


                commandArray = new String[]{"ln", "-s", systemServicePath, "/sbin/rc1.d/K" + defaultKLevel + serviceName};
                p = Runtime.getRuntime().exec(commandArray);
                p.waitFor();


                commandArray = new String[]{"ln", "-s", systemServicePath, "/sbin/rc2.d/S" + defaultSLevel + serviceName};
                p = Runtime.getRuntime().exec(commandArray);
                p.waitFor();


                commandArray = new String[]{"ln", "-s", systemServicePath, "/sbin/rc3.d/S" + defaultSLevel + serviceName};
                p = Runtime.getRuntime().exec(commandArray);
                p.waitFor();

            } else {
                throw new Exception("Do not support the current OS");
            }
        }

        return 0;
    }


    /**
     * Sets the start type to auto, which isEnableOsServiceForWindows and
     * getOsServiceStartTypeForWindows read back as enabled (1).
     */
    private static int enableOsServiceForWindows(String serviceName) throws Exception {

        String command = "sc config " + serviceName + "  start= auto";
        String[] commandArray = ProcessCallable.getCmdArray(command);

        ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
        ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
        processCallable.call();

        if (!processProcessor.isSuccess()) {
            processCallable.throwException("Failed to execute 'sc config start=auto' for service(" + serviceName + ")");
        }
        return 0;
    }

    private static boolean isEnableOsServiceForWindows(String serviceName) throws Exception {
        ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
        String command = "sc qc " + serviceName;
        String[] commandArray = ProcessCallable.getCmdArray(command);
        ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
        processCallable.call();

        if (!processProcessor.isSuccess()) {
            processCallable.throwException("Failed o execute 'SC QC' for service(" + serviceName + ")");
        }

        String info = processProcessor.getInfo();
        // Splits on the platform line separator and returns true when any START_TYPE line contains
        // AUTO_START, case ignored. A missing START_TYPE line gives false.
        String[] strArr = info.split(SystemUtil.LINE_SEPARATOR);
        for (String tmpStr : strArr) {
            tmpStr = StringUtil.trimToEmpty(tmpStr);
            if (tmpStr.startsWith("START_TYPE")) {
                if (tmpStr.toUpperCase().contains("AUTO_START")) {
                    return true;
                }
            }
        }

        return false;

    }

    private static boolean isEnableOsServiceForLinux(String serviceName) throws Exception {

        if (isSystemd()) {
            String[] commandArray = {"systemctl", "is-enabled", serviceName};
            ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
            ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
            processCallable.call();

            // is-enabled exits 1 for a disabled unit too, which it names on stdout; only a
            // failure without an answer is an error.
            if (!processProcessor.isSuccess() && StringUtil.isEmpty(StringUtil.trimToEmpty(processProcessor.getInfo()))) {
                processCallable.throwException("Failed o execute " + StringUtil.join(commandArray, " "));
            }

            String info = StringUtil.trimToEmpty(processProcessor.getInfo());
            // Only the exact word "enabled" counts. Answers such as "static" or "disabled" give
            // false.
            if (info.equals("enabled")) {
                return true;
            }

        } else {
            if (SystemUtil.getOS() == 2 ||
                    SystemUtil.getOS() == 3) {

                // The service counts as enabled only when start links exist in both checked
                // levels: rc3 and rc5 for codes 2 to 4, and rc2 and rc3 for code 5.
                if (isExistInitdRcdConfigFile("/etc/rc3.d", true, serviceName) &&
                        isExistInitdRcdConfigFile("/etc/rc5.d", true, serviceName)) {
                    return true;
                }

            } else if (SystemUtil.getOS() == 4) {

                if (isExistInitdRcdConfigFile("/etc/rc.d/rc3.d", true, serviceName) &&
                        isExistInitdRcdConfigFile("/etc/rc.d/rc5.d", true, serviceName)) {
                    return true;
                }


            } else if (SystemUtil.getOS() == 5) {

                if (isExistInitdRcdConfigFile("/sbin/rc2.d", true, serviceName) &&
                        isExistInitdRcdConfigFile("/sbin/rc3.d", true, serviceName)) {
                    return true;
                }

            } else {
                throw new Exception("Do not support the current OS");
            }
        }

        return false;
    }


    /**
     * A null filter is replaced with an empty list, which keeps everything. On systemd systems
     * names come from the unit listing. On init.d systems they come from every executable file in
     * the init.d directory.
     */
    private static List<OsServiceParams> getOsServiceListForLinux(List<String> filterList) throws Exception {

        if (filterList == null) {
            filterList = new ArrayList<String>();
        }

        final List<OsServiceParams> osServiceParamsList = new ArrayList<OsServiceParams>();

        if (isSystemd()) {

            ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();

            // --all lists the stopped services too, not only the active ones.
            String[] commandArr = {"systemctl", "-l", "--type=service", "--all"};

            ProcessCallable processCallable = new ProcessCallable(commandArr, null, processProcessor);
            processCallable.call();

            if (!processProcessor.isSuccess()) {
                processCallable.throwException("Failed to execute " + StringUtil.join(commandArr, " "));
            }

            String str = StringUtil.trimToEmpty(processProcessor.getInfo());
            String[] strArr = str.split(SystemUtil.LINE_SEPARATOR);

            List<String> serviceNameList = new ArrayList<String>();
            for (int i = 0; i < strArr.length; i++) {
                String tmpStr = StringUtil.trimToEmpty(strArr[i]);
                // Each row is split on single spaces, and the empty pieces from runs of spaces are
                // dropped, leaving the row's columns as tokens.
                String[] tmpStrArr = tmpStr.split(" ");

                List<String> tmpStrList = new ArrayList<String>();
                for (int j = 0; j < tmpStrArr.length; j++) {
                    String tmpStr2 = StringUtil.trimToEmpty(tmpStrArr[j]);
                    if (StringUtil.isNotEmpty(tmpStr2)) {
                        tmpStrList.add(tmpStr2);
                    }
                }

                // A first token shorter than three characters is taken as a marker column and
                // removed, so the unit name becomes token 0. For example "● foo.service loaded
                // failed failed Foo" gives [foo.service, loaded, ...].
                if (tmpStrList.size() > 0 && tmpStrList.get(0).length() < 3) {
                    tmpStrList.remove(0);
                }

                for (int j = 0; j < tmpStrList.size(); j++) {
                    String tmpStr2 = StringUtil.trimToEmpty(tmpStrList.get(j));
                    if (!StringUtil.isNotEmpty(tmpStr2)) {
                        continue;
                    }
                    // Only rows with a "loaded" token produce a name, so header and summary rows
                    // are skipped. The ".service" suffix (eight characters) is stripped, so
                    // foo.service gives "foo".
                    if (tmpStr2.equals("loaded")) {
                        String name = tmpStrList.get(0);
                        if (name.endsWith(".service")) {
                            name = name.substring(0, name.length() - 8);
                        }
                        serviceNameList.add(name);
                        break;
                    }
                }
            }

            List<String> newServiceNameList = new ArrayList<String>();
            if (filterList.size() > 0) {
                for (int i = 0; i < serviceNameList.size(); i++) {
                    String serviceName = serviceNameList.get(i);
                    if (filterList.size() == 0) {
                        newServiceNameList.add(serviceName);
                    } else {
                        boolean flag = false;
                        for (int j = 0; j < filterList.size(); j++) {
                            if (serviceName.contains(filterList.get(j))) {
                                flag = true;
                                break;
                            }
                        }
                        if (flag) {
                            newServiceNameList.add(serviceName);
                        }
                    }
                }
            } else {
                newServiceNameList.addAll(serviceNameList);
            }

            for (int i = 0; i < newServiceNameList.size(); i++) {
                final String serviceName = newServiceNameList.get(i);
                // The lambda captures the final serviceName, and each service's full details are
                // collected through MiscUtil.execute into the shared result list.
                MiscUtil.execute(() -> osServiceParamsList.add(getOsServiceParamsForLinux(serviceName)));
            }

        } else {
            File file = new File(OsServiceConstant.LINUX_INITD_SERVICE_DIR);
            for (File tmpFile : file.listFiles()) {
                if (!tmpFile.canExecute()) {
                    continue;
                }

                final String serviceName = tmpFile.getName();
                if (filterList.size() == 0) {
                    MiscUtil.execute(() -> osServiceParamsList.add(getOsServiceParamsForLinux(serviceName)));
                } else {
                    boolean flag = false;
                    for (int i = 0; i < filterList.size(); i++) {
                        if (serviceName.contains(filterList.get(i))) {
                            flag = true;
                            break;
                        }
                    }
                    if (flag) {

                        MiscUtil.execute(() -> osServiceParamsList.add(getOsServiceParamsForLinux(serviceName)));
                    }
                }

            }
        }

        return osServiceParamsList;
    }


    /**
     * The service names are the subkeys of the registry Services key. Empty names are skipped, and
     * the rest are filtered by substring.
     */
    private static List<OsServiceParams> getOsServiceListForWindows(List<String> filterList) throws Exception {

        if (filterList == null) {
            filterList = new ArrayList<String>();
        }
        List<OsServiceParams> osServiceParamsList = new ArrayList<OsServiceParams>();

        List<String> services = RegistryUtil.getSubKeys("HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services");
        List<String> filteredServiceList = new ArrayList<String>();
        for (int i = 0; i < services.size(); i++) {
            String serviceName = services.get(i);
            if (StringUtil.isNotEmpty(serviceName)) {
                if (filterList.size() == 0) {
                    filteredServiceList.add(serviceName);
                } else {
                    boolean flag = false;
                    for (int j = 0; j < filterList.size(); j++) {
                        if (serviceName.contains(filterList.get(j))) {
                            flag = true;
                            break;
                        }
                    }

                    if (flag) {
                        filteredServiceList.add(serviceName);
                    }
                }
            }
        }

        for (int i = 0; i < filteredServiceList.size(); i++) {
            String serviceName = filteredServiceList.get(i);
            // Each kept subkey is expanded through getOsServiceParamsForWindows, which throws when
            // the key has no values. One such key ends the whole listing with that exception.
            osServiceParamsList.add(getOsServiceParamsForWindows(serviceName));
        }

        return osServiceParamsList;
    }


    /**
     * Starts with the subtype for the current init system. After the platform-specific fields it
     * fills state, start type and auto flag through three further lookups, each of which may
     * throw.
     */
    private static OsServiceParams getOsServiceParamsForLinux(String serviceName) throws Exception {

        OsServiceParams osServiceParams = new OsServiceParams();

        if (isSystemd()) {
            osServiceParams = new LinuxSystemdOsServiceParams();

            LinuxSystemdOsServiceParams linuxSystemdOsServiceParams = (LinuxSystemdOsServiceParams) osServiceParams;

            // The unit's settings come from the systemctl cat key map. A missing key gives an
            // empty string through trimToEmpty.
            Map<String, String> map = getLinuxSystemdServicePropsByCatCommand(serviceName);

            linuxSystemdOsServiceParams.setAfter(StringUtil.trimToEmpty(map.get("After")));
            linuxSystemdOsServiceParams.setWants(StringUtil.trimToEmpty(map.get("Wants")));
            linuxSystemdOsServiceParams.setDesc(StringUtil.trimToEmpty(map.get("Description")));
            String execStart = StringUtil.trimToEmpty(map.get("ExecStart"));
            linuxSystemdOsServiceParams.setExecStart(execStart);
            // When ExecStart ends in the six characters " start", as written by
            // getSystemdServiceConfigFileContent, those six are stripped and any surrounding
            // quotes are removed. For example, "\"/opt/x/bin/svc\" start" gives /opt/x/bin/svc. A
            // missing ExecStart key gives an empty value, and other values are kept whole.
            String path = execStart.endsWith(" start") ? StringUtil.trimToEmpty(execStart.substring(0, execStart.length() - 6)) : execStart;
            if (path.startsWith("\"") && path.endsWith("\"")) {
                path = path.substring(1, path.length() - 1);
            }
            linuxSystemdOsServiceParams.setExecutePath(path);
            linuxSystemdOsServiceParams.setExecStop(StringUtil.trimToEmpty(map.get("ExecStop")));
            linuxSystemdOsServiceParams.setGroup(StringUtil.trimToEmpty(map.get("Group")));
            linuxSystemdOsServiceParams.setUser(StringUtil.trimToEmpty(map.get("User")));
            linuxSystemdOsServiceParams.setPidFile(StringUtil.trimToEmpty(map.get("PIDFile")));
            linuxSystemdOsServiceParams.setType(StringUtil.trimToEmpty(map.get("Type")));

        } else {

            osServiceParams = new LinuxInitdOsServiceParams();

            LinuxInitdOsServiceParams linuxInitdOsServiceParams = (LinuxInitdOsServiceParams) osServiceParams;

            File file = new File(OsServiceConstant.LINUX_INITD_SERVICE_DIR, serviceName);
            if (!file.exists()) {
                throw new Exception("The file(" + file.getPath() + ") does not exist!");
            }

            linuxInitdOsServiceParams.setScriptPath(file.getPath());
            linuxInitdOsServiceParams.setExecutePath(file.getPath());

            // Index 0 holds the kill level from rc0 and index 1 the start level from rc3. Either
            // may be empty, but not both.
            String[] kAndSLevel = getLinuxInitdKAndSLevel(serviceName);
            linuxInitdOsServiceParams.setKillLevel(kAndSLevel[0]);
            linuxInitdOsServiceParams.setStartLevel(kAndSLevel[1]);
        }

        osServiceParams.getServiceState().setState(getOsServiceStatus(serviceName));
        osServiceParams.getServiceStartType().setStartType(getOsServiceStartType(serviceName));
        // The auto flag comes from isEnableOsService, not from the start-type code. The display
        // name is set to the service name because no separate name is read on Linux.
        osServiceParams.setAuto(isEnableOsService(serviceName));
        osServiceParams.setServiceName(serviceName);
        osServiceParams.setDisplayName(serviceName);

        return osServiceParams;

    }

    private static OsServiceParams getOsServiceParamsForWindows(String serviceName) throws Exception {
        WindowsOsServiceParams osServiceParams = new WindowsOsServiceParams();

        Map<String, String> map = getWindowsServicePropsByReg(serviceName);

        osServiceParams.setBinPath(StringUtil.trimToEmpty(map.get("ImagePath")));
        osServiceParams.setExecutePath(StringUtil.trimToEmpty(map.get("ImagePath")));
        osServiceParams.setServiceName(serviceName);
        osServiceParams.setDisplayName(StringUtil.trimToEmpty(map.get("DisplayName")));
        osServiceParams.setDesc(StringUtil.trimToEmpty(map.get("Description")));
        osServiceParams.getServiceState().setState(getOsServiceStatus(serviceName));
        osServiceParams.getServiceStartType().setStartType(getOsServiceStartType(serviceName));
        // Here the auto flag mirrors whether the service is currently running (state 1), not its
        // configured start type.
        osServiceParams.setAuto(osServiceParams.getServiceState().getState() == 1);

        osServiceParams.setDependentService(StringUtil.trimToEmpty(map.get("DependOnService")));

        return osServiceParams;

    }


    /**
     * Reads the unit as systemctl cat prints it and keeps every line containing "=" as a key/value
     * pair. Section headers and "#" file-name lines have no "=" and are skipped. A failed run goes
     * to throwException.
     */
    private static Map<String, String> getLinuxSystemdServicePropsByCatCommand(String serviceName) throws Exception {
        Map<String, String> map = new LinkedHashMap<String, String>();

        ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
        ProcessCallable processCallable = new ProcessCallable(new String[]{"systemctl", "cat", serviceName}, null, processProcessor);
        processCallable.call();

        if (!processProcessor.isSuccess()) {
            processCallable.throwException("Failed to execute 'systemctl cat' for service(" + serviceName + ")");
        }

        String str = StringUtil.trimToEmpty(processProcessor.getInfo());
        String[] strArr = str.split(SystemUtil.LINE_SEPARATOR);
        for (int i = 0; i < strArr.length; i++) {
            String tmpStr = StringUtil.trimToEmpty(strArr[i]);
            if (StringUtil.isEmpty(tmpStr)) {
                continue;
            }
            int index = tmpStr.indexOf("=");
            if (index == -1) {
                continue;
            }
            // Splits at the first "=", so "Environment=A=B" gives key Environment and value "A=B".
            // A repeated key, e.g. from a drop-in file, overwrites the earlier value in the
            // LinkedHashMap.
            map.put(StringUtil.trimToEmpty(tmpStr.substring(0, index)), StringUtil.trimToEmpty(tmpStr.substring(index + 1)));
        }

        return map;
    }

    /**
     * Reads all values under the service key, using the short HKLM root form. An empty map is
     * treated as a failure and throws.
     */
    private static Map<String, String> getWindowsServicePropsByReg(String serviceName) throws Exception {
        Map<String, String> map = RegistryUtil.getValues("HKLM\\SYSTEM\\CurrentControlSet\\Services\\" + serviceName);
        if (map.size() == 0) {
            throw new Exception("Failed to get the reg information for service(" + serviceName + ")");
        }
        return map;
    }


    private static String[] getLinuxInitdKAndSLevel(String serviceName) throws Exception {

        String kFilePath = "";
        String sFilePath = "";

        if (SystemUtil.getOS() == 2 ||
                SystemUtil.getOS() == 3) {

            // The kill link is looked up in rc0 and the start link in rc3 for each supported
            // layout. A link present only in other levels is not found.
            kFilePath = getInitdRcdConfigFilePath("/etc/rc0.d", false, serviceName);
            sFilePath = getInitdRcdConfigFilePath("/etc/rc3.d", true, serviceName);
        } else if (SystemUtil.getOS() == 4) {

            kFilePath = getInitdRcdConfigFilePath("/etc/rc.d/rc0.d", false, serviceName);
            sFilePath = getInitdRcdConfigFilePath("/etc/rc.d/rc3.d", true, serviceName);

        } else if (SystemUtil.getOS() == 5) {

            kFilePath = getInitdRcdConfigFilePath("/sbin/rc0.d", false, serviceName);
            sFilePath = getInitdRcdConfigFilePath("/sbin/rc3.d", true, serviceName);

        } else {
            throw new Exception("Do not support the current OS");
        }

        File kFile = new File(kFilePath);
        File sFile = new File(sFilePath);

        if (!kFile.exists() && !sFile.exists()) {
            throw new Exception("Failed to find rc file!");
        }

        // The level is the text between the leading K or S and the service name. For example,
        // "K15mysvc" gives "15". Only one of the two links has to exist. If the other path is "",
        // its level is left empty.
        String killLevel = StringUtil.isEmpty(kFilePath) ? "" : kFile.getName().substring(1, kFile.getName().length() - serviceName.length());
        String startLevel = StringUtil.isEmpty(sFilePath) ? "" : sFile.getName().substring(1, sFile.getName().length() - serviceName.length());

        return new String[]{killLevel, startLevel};
    }


    public static String getOsServiceNameByPid(int pid) throws Exception {
        if (SystemUtil.getOS() == 1) {
            return getOsServiceNameByPidForWindows(pid);
        } else {
            return getOsServiceNameByPidForLinux(pid);
        }
    }

    /**
     * Lists every service and queries each one's PID in turn, returning the first name whose PID
     * equals pid, or "" when none match. Any single query that throws ends the search with that
     * exception.
     */
    private static String getOsServiceNameByPidForLinux(int pid) throws Exception {

        List<OsServiceParams> osServiceList = getOsServiceList(null);
        for (OsServiceParams osServiceParams : osServiceList) {
            int tmpPid = getProcessIdByServiceName(osServiceParams.getServiceName());
            if (pid == tmpPid) {
                return osServiceParams.getServiceName();
            }
        }

        return "";
    }

    /**
     * Walks the sc queryex listing, where each service's SERVICE_NAME line comes before its PID
     * line.
     */
    private static String getOsServiceNameByPidForWindows(int pid) throws Exception {


        ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
        String command = "sc queryex type=service";
        String[] commandArray = ProcessCallable.getCmdArray(command);
        ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
        processCallable.call();

        if (!processProcessor.isSuccess()) {
            processCallable.throwException("Failed o execute " + StringUtil.join(commandArray));
        }


        String str = StringUtil.trimToEmpty(processProcessor.getInfo());
        String[] strArr = str.split(SystemUtil.LINE_SEPARATOR);

        boolean flag = false;
        String value = "";
        for (int i = 0; i < strArr.length; i++) {
            String tmpStr = StringUtil.trimToEmpty(strArr[i]);
            // The most recent non-empty SERVICE_NAME is remembered, so the PID line that follows
            // is judged against that service.
            if (tmpStr.startsWith("SERVICE_NAME:")) {
                int index = tmpStr.indexOf(":");
                String serviceName = StringUtil.trimToEmpty(tmpStr.substring(index + 1));
                if (StringUtil.isNotEmpty(serviceName)) {
                    value = serviceName;
                }
            }

            // The loop stops at the first PID line whose value equals pid as text. For example,
            // with pid 4120, "PID : 4120" sets the flag, and the remembered name is returned.
            if (tmpStr.startsWith("PID")) {
                int index = tmpStr.indexOf(":");
                if (index != -1) {
                    String pidStr = StringUtil.trimToEmpty(tmpStr.substring(index + 1));
                    if (pidStr.equals(pid + "")) {
                        flag = true;
                        break;
                    }
                }
            }
        }

        return flag ? value : "";
    }


    /**
     * Both commands must report success, and the PID is parsed from their output. Empty output
     * gives 0.
     */
    private static int getProcessIdByServiceNameForLinux(String serviceName) throws Exception {
        if (isSystemd()) {
            ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();

            String[] command = {"systemctl", "status", serviceName};
            ProcessCallable processCallable = new ProcessCallable(command, null, processProcessor);
            processCallable.call();

            if (!processProcessor.isSuccess()) {
                processCallable.throwException("Failed to execute " + StringUtil.join(command, " "));
            }

            String text = StringUtil.trimToEmpty(processProcessor.getInfo());
            if (StringUtil.isNotEmpty(text)) {
                int pid = getPidFromSystemdServiceStatus(text);
                return pid;
            }
        } else {

            ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();

            String[] command = {"service", serviceName, "status"};
            ProcessCallable processCallable = new ProcessCallable(command, null, processProcessor);
            processCallable.call();

            if (!processProcessor.isSuccess()) {
                processCallable.throwException("Failed to execute " + StringUtil.join(command, " "));
            }

            String text = StringUtil.trimToEmpty(processProcessor.getInfo());
            if (StringUtil.isNotEmpty(text)) {
                int pid = getPidFromInitdServiceStatus(text);
                return pid;
            }

        }
        return 0;
    }

    /**
     * Returns the integer after the colon on the first "PID" line of sc queryex output, or 0 when
     * no such line holds an integer.
     */
    private static int getProcessIdByServiceNameForWindows(String serviceName) throws Exception {


        ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
        String command = "sc queryex " + serviceName;
        String[] commandArray = ProcessCallable.getCmdArray(command);
        ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
        processCallable.call();

        if (!processProcessor.isSuccess()) {
            processCallable.throwException("Failed o execute " + StringUtil.join(commandArray));
        }

        String str = StringUtil.trimToEmpty(processProcessor.getInfo());
        String[] strArr = str.split(SystemUtil.LINE_SEPARATOR);
        for (int i = 0; i < strArr.length; i++) {
            String tmpStr = StringUtil.trimToEmpty(strArr[i]);
            if (tmpStr.startsWith("PID")) {
                int index = tmpStr.indexOf(":");
                if (index != -1) {
                    String pidStr = StringUtil.trimToEmpty(tmpStr.substring(index + 1));
                    if (StringUtil.isInteger(pidStr)) {
                        return Integer.parseInt(pidStr);
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Returns the number in the first "(pid N)" match whose last space-separated part is an
     * integer. For example "mysvc (pid 1234) is running..." gives 1234. No match gives 0.
     */
    public static int getPidFromInitdServiceStatus(String statusStr) {

        String regex = "\\(pid\\s++\\d++\\)";
        Pattern pa = Pattern.compile(regex);
        Matcher mat = pa.matcher(statusStr);
        while (mat.find()) {
            String str = StringUtil.trimToEmpty(mat.group());
            if (StringUtil.isNotEmpty(str)) {

                // The outer parentheses are removed and the text is split on single spaces. "(pid
                // 1234)" gives ["pid", "", "1234"], whose last part is still 1234.
                str = StringUtil.trimToEmpty(str.substring(1, str.length() - 1));
                String[] strArr = str.split(" ");

                if (StringUtil.isInteger(StringUtil.trimToEmpty(strArr[strArr.length - 1]))) {
                    return Integer.parseInt(StringUtil.trimToEmpty(strArr[strArr.length - 1]));
                }
            }
        }
        return 0;
    }

    /**
     * Finds "Main PID: N" in systemctl status output and returns N. For example "Main PID: 5678
     * (java)" gives 5678. No such line gives 0.
     */
    private static int getPidFromSystemdServiceStatus(String statusStr) {
        String regex = "Main PID: \\d++";
        Pattern pa = Pattern.compile(regex);
        Matcher mat = pa.matcher(statusStr);
        while (mat.find()) {
            String str = StringUtil.trimToEmpty(mat.group());
            if (StringUtil.isNotEmpty(str)) {
                String[] strArr = str.split(" ");
                if (StringUtil.isInteger(StringUtil.trimToEmpty(strArr[strArr.length - 1]))) {
                    return Integer.parseInt(StringUtil.trimToEmpty(strArr[strArr.length - 1]));
                }
            }
        }
        return 0;
    }

}
