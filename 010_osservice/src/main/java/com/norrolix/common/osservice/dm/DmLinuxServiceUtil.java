/*
 * Registers, inspects and removes operating-system services on Unix-like hosts. At class load it
 * checks whether the host uses systemd-style unit directories and answers `systemctl --version`.
 * It then either generates systemd unit files or creates rc-directory symlinks and /etc/rc.local
 * entries, choosing by the numeric OS code from SystemUtil.getOS(). The same K/S ordering levels
 * from getDefaultKAndSLevel are used when links are created and when they are deleted.
 * Shell-script settings are read and written as key=value lines, with helpers that add and strip
 * backslash escapes around the characters that stay special inside double quotes. Status checks
 * run external commands and parse their captured standard output.
 */
package com.norrolix.common.osservice.dm;

import com.norrolix.common.osservice.dm.model.DmOsServiceParams;
import com.norrolix.common.osservice.os.OsServiceConstant;
import com.norrolix.common.osservice.os.OsServiceUtil;
import com.norrolix.common.osservice.os.model.OsServiceParams;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Every member is static, so the class is used without instances. Its only shared state is the
 * static fields set during class initialization.
 */
public class DmLinuxServiceUtil {

    /**
     * Resolved once, when the class initializes. Most methods call getEL7SystemdPath() again
     * instead of reading this field, so they see the directory layout at the time of the call. The
     * field must stay declared above IS_EL7, because isEL7 reads it while the static initializers
     * run in source order.
     */
    public static final String EL7_SYSTEMD_PATH = getEL7SystemdPath();	//EL7系统下服务文件安装的路径
    /**
     * Used as the second place to look for an installed unit file after the directory returned by
     * getEL7SystemdPath().
     */
    public static final String EL7_SYSTEMD_PATH_ETC = "/etc/systemd/system";
    /**
     * Its length of 8 characters is hard-coded in getTrueSystemServiceList when the suffix is cut
     * from file names.
     */
    public static final String EL7_SERVICE_FILE_POSTFIX = ".service";

    /**
     * Computed once at class load, which starts a `systemctl --version` process the first time the
     * class is touched on OS code 2. The field is public and not final, so any code can overwrite
     * it later.
     */
    public static boolean IS_EL7 = isEL7();
    /**
     * These are the four characters that keep a special meaning inside a double-quoted POSIX shell
     * string. The escape and unescape helpers put a backslash before each of them or remove it.
     */
    private static final Character[] LINUX_SHELL_TRANSFER_CHAR_ARR = new Character[] {'`', '$', '\\', '"'};

    /**
     * Returns true only when all three hold: the OS code is 2, both the vendor systemd directory
     * and /etc/systemd/system exist as directories, and `systemctl --version` exits with status 0.
     * Any other OS code returns false without checking the file system.
     */
    private static boolean isEL7() {
        if (SystemUtil.getOS() == 2) {
            boolean flag = new File(EL7_SYSTEMD_PATH).exists() &&
                    new File(EL7_SYSTEMD_PATH).isDirectory() &&
                    new File(EL7_SYSTEMD_PATH_ETC).exists() &&
                    new File(EL7_SYSTEMD_PATH_ETC).isDirectory();
            // Starts at -1 so that a launch failure, whose exception is swallowed below, counts
            // the same as a non-zero exit.
            int returnCode = -1;
            try{
                // Only the exit status matters here. waitFor blocks until the command ends, and
                // its output is never read.
                Process process = Runtime.getRuntime().exec("systemctl --version");
                returnCode = process.waitFor();
            }catch (Throwable e) {
            }
            // A systemd layout on disk without a working systemctl is treated as not systemd, and
            // a working systemctl without the layout is too.
            if (flag && returnCode == 0) {   //进一步判断是否是el7
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Runs only on systemd hosts, and only for types that Typeable.isDb accepts or for ASM/ASMM.
     * It reads the installed unit file named after the service and takes the first After= line.
     * The unit names on that line, minus the standard network and file-system targets, become the
     * params' dependent-service string, joined with commas. Example: "After=network-online.target
     * remote-fs.target DmServiceA.service" gives "DmServiceA.service". If nothing remains after
     * filtering, the current value is left as it is. A missing or unreadable file leaves the
     * params untouched, and any IOException is ignored.
     */
    public static void checkDependentService(OsServiceParams osService) {
        if (IS_EL7 && (Typeable.isDb(osService.getServiceType()) || Typeable.equals(osService.getServiceType(), "ASM") || Typeable.equals(osService.getServiceType(), "ASMM"))) {
            // Looks in the vendor systemd directory only; a unit placed under /etc/systemd/system
            // is not read here.
            File serviceFile = new File(getEL7SystemdPath(), osService.getServiceName() + EL7_SERVICE_FILE_POSTFIX);
            if (serviceFile.isFile() && serviceFile.exists()) {
                try {
                    if (serviceFile.canRead()) {
                        // The file's encoding is detected first, so unit files that are not in the
                        // platform charset still parse.
                        List<String> strLines = FileUtil.readLines(serviceFile, FileUtil.getFileEncode(serviceFile));
                        for (String str : strLines) {
                            String tmpStr = str;
                            tmpStr = StringUtil.trimToEmpty(tmpStr);
                            if (tmpStr.startsWith("After=")) {
                                String serviceName = StringUtil.trimToEmpty(tmpStr.substring(6));
                                // The split is on single spaces, so runs of spaces produce empty
                                // tokens. The isEmpty test below drops those tokens.
                                String[] serviceNameArr = serviceName.split(" ");
                                List<String> serviceNameList = new ArrayList<String>();
                                for (int i = 0; i < serviceNameArr.length; i++) {
                                    String tmpServiceName = StringUtil.trimToEmpty(serviceNameArr[i]);
                                    // These are the targets that createEL7ServiceFileContext
                                    // always writes, plus network.target. Filtering them leaves
                                    // only the extra units that were appended as dependencies.
                                    if (!StringUtil.isEmpty(tmpServiceName) && !tmpServiceName.equals("network.target") && !tmpServiceName.equals("network-online.target") && !tmpServiceName.equals("remote-fs.target")) {
                                        serviceNameList.add(tmpServiceName);
                                    }
                                }
                                if (serviceNameList.size() > 0) {
                                    osService.setDependentService(StringUtil.join(serviceNameList.toArray(), ","));
                                }
                                // Only the first After= line counts, even when it yields no names,
                                // so later After= lines are never merged in.
                                break;
                            }
                        }
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 创建服务
     *
     * @param serviceName
     */
    public static void createLinuxService(String serviceName, String serviceType) {
        // Works only when the init script is already present in LINUX_INITD_SERVICE_DIR; otherwise
        // the method does nothing at all. The script is made executable before any link points at
        // it.
        String systemServicePath = OsServiceConstant.LINUX_INITD_SERVICE_DIR + File.separator + serviceName;
        if (new File(systemServicePath).exists()) {
            try {
                chmod755ToFile(systemServicePath);
                // The K and S prefixes set shutdown and startup order inside each rc directory.
                // The same values come from getDefaultKAndSLevel, and delLinuxService depends on
                // them to rebuild the exact link names. Example: service DmServiceX with type CSS
                // on OS code 2 gets the link /etc/rc.d/rc2.d/S94DmServiceX.
                String defaultKLevel = "02";
                String defaultSLevel = "98";
                // OS code 5 uses three-digit levels in place of two-digit ones. The type-specific
                // branches below override these defaults again, with their own OS code 5 values.
                if (SystemUtil.getOS() == 5) {
                    defaultKLevel = "200";
                    defaultSLevel = "800";
                }

                if (Typeable.equals(serviceType, "ASM") || Typeable.equals(serviceType, "ASMM")) {
                    defaultKLevel = "04";
                    defaultSLevel = "96";
                    if (SystemUtil.getOS() == 5) {
                        defaultKLevel = "390";
                        defaultSLevel = "610";
                    }
                } else if (Typeable.equals(serviceType, "CSS")) {
                    defaultKLevel = "06";
                    defaultSLevel = "94";
                    if (SystemUtil.getOS() == 5) {
                        defaultKLevel = "400";
                        defaultSLevel = "600";
                    }
                }

                // OS codes 2 and 3 both link into runlevels 0 to 6, with K (stop) links in 0, 1
                // and 6 and S (start) links in 2 to 5. The directory root depends on
                // isSampleUbuntu: /etc/rcN.d on those hosts and /etc/rc.d/rcN.d on the others.
                if (SystemUtil.getOS() == 2 || SystemUtil.getOS() == 3) {
                    String[] commandArray = null;
                    Process p;
                    if (!SystemUtil.isSampleUbuntu()) {
                        // An argument array is passed, so paths are not split on spaces. If a link
                        // already exists, ln fails without stopping the method, because exit codes
                        // are not checked.
                        commandArray = new String[]{"ln", "-s", systemServicePath, "/etc/rc.d/rc0.d/K" + defaultKLevel + serviceName};
                        // Each waitFor makes the links appear one at a time, before the next
                        // command starts.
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
                    } else {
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
                    }
                    // On OS code 2 the distribution's registration tool is also run: update-rc.d
                    // on hosts that isSampleUbuntu accepts, chkconfig on the others.
                    if (SystemUtil.getOS() == 2) {
                        if (SystemUtil.isSampleUbuntu()) {
                            if (new File("/usr/sbin/update-rc.d").exists()) {
                                commandArray = new String[]{"update-rc.d", serviceName, "defaults"};
                            }
                        } else {
                            if (new File("/sbin/chkconfig").exists()) {
                                commandArray = new String[]{"/sbin/chkconfig", "--add", serviceName};
                            }
                        }
                        p = Runtime.getRuntime().exec(commandArray);
                        p.waitFor();
                    }
                } else if (SystemUtil.getOS() == 4) {
                    String[] commandArray = new String[]{"ln", "-s", systemServicePath, "/etc/rc.d/rc0.d/K" + defaultKLevel + serviceName};
                    Process p = Runtime.getRuntime().exec(commandArray);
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
                    String[] commandArray = new String[]{"ln", "-s", systemServicePath, "/sbin/rc0.d/K" + defaultKLevel + serviceName};
                    Process p = Runtime.getRuntime().exec(commandArray);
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
                    // OS code 6 gets no symlinks. Instead it makes sure /etc/rc.local holds a line
                    // of the form serviceName_enable="YES", and any other code falls through
                    // without doing anything.
                    if (SystemUtil.getOS() == 6) {
                        File file = new File("/etc/rc.local");
                        if (!file.exists()) {
                            // The file is created empty when it is missing, so the read below
                            // cannot fail on a missing path.
                            file.createNewFile();
                        }
                        String content = null;
                        String lineStr = null;
                        boolean needModify = false;
                        boolean hasService = false;
                        // The whole file is read with the platform encoding, and it is written
                        // back later with that same encoding.
                        List<String> lineStrList = FileUtil.readLines(file, SystemUtil.CURRENT_OS_ENCODING);
                        for (int i = 0; i < lineStrList.size(); i++) {
                            lineStr = lineStrList.get(i);
                            lineStr = StringUtil.trimToEmpty(lineStr);
                            if (StringUtil.isEmpty(lineStr)) {
                                continue;
                            }
                            // The first non-empty line that begins with the service name decides
                            // the outcome, and later matches are ignored. This is a prefix test,
                            // so a line for a longer name that starts with this one also matches.
                            if (lineStr.startsWith(serviceName)) {
                                hasService = true;
                                int index = lineStr.indexOf('=');
                                // A matching line with no '=' is treated as if there were no
                                // entry, so a fresh enable line is appended later.
                                if (index == -1) {
                                    hasService = false;
                                } else {
                                    // Only the text from the '=' onward is checked, ignoring case.
                                    // For example, DmX_enable="NO" is replaced by
                                    // DmX_enable="YES", while ="yes" is kept as it is.
                                    if (!lineStr.substring(index).toLowerCase().contains("yes")) {
                                        needModify = true;
                                    }
                                    if (needModify) {
                                        content = serviceName + "_enable=\"YES\"";
                                        lineStrList.set(i, content);
                                    }
                                }
                                break;
                            }
                        }
                        // The file is rewritten only when an existing line actually changed; a
                        // line that is already enabled leaves the file untouched.
                        if (hasService) {
                            if (needModify) {
                                StringBuilder sb = new StringBuilder();
                                for (String str : lineStrList) {
                                    sb.append(str).append(SystemUtil.LINE_SEPARATOR);
                                }
                                // Rewriting joins the lines with the platform line separator, so
                                // any original line endings and the trailing whitespace of
                                // untouched lines are preserved. Lines were only trimmed for
                                // matching, not stored trimmed.
                                FileUtil.writeText(file, sb.toString(), SystemUtil.CURRENT_OS_ENCODING);
                            }
                        } else {
                            // Reached when no usable entry was found; the enable line is added at
                            // the end of the file.
                            content = serviceName + "_enable=\"YES\"";
                            FileUtil.writeTextAppend(file, content, SystemUtil.CURRENT_OS_ENCODING);
                        }
                    }
                }
            } catch (IOException e) {
                // Errors are only printed. Links or files already created before the failure stay
                // in place.
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static void delLinuxService(String serviceName, String binPath, String serviceType) {
        // The init-system registration is removed first. After that, the copy of the script under
        // binPath is deleted if it is a regular file.
        delLinuxService(serviceName, serviceType);
        File binServiceFile = new File(binPath, serviceName);
        if (binServiceFile.exists() && binServiceFile.isFile()) {
            binServiceFile.delete();
        }
    }

    /**
     * Uses the current host's OS code, so the result matches what createLinuxService computes on
     * the same machine.
     */
    public static String[] getDefaultKAndSLevel(String serviceType) {
        return getDefaultKAndSLevel(serviceType, SystemUtil.getOS());
    }

    /**
     * Returns a two-element array holding the K level and then the S level. ASM and ASMM get
     * 04/96, CSS gets 06/94, and every other type gets 02/98. OS code 5 uses its own three-digit
     * values instead. Example: ("ASMM", 5) returns {"390", "610"}.
     */
    public static String[] getDefaultKAndSLevel(String serviceType, int osType) {
        String defaultKLevel = "02";
        String defaultSLevel = "98";
        if (osType == 5) {
            defaultKLevel = "200";
            defaultSLevel = "800";
        }

        if (Typeable.equals(serviceType, "ASM") || Typeable.equals(serviceType, "ASMM")) {
            defaultKLevel = "04";
            defaultSLevel = "96";
            if (osType == 5) {
                defaultKLevel = "390";
                defaultSLevel = "610";
            }
        } else if (Typeable.equals(serviceType, "CSS")) {
            defaultKLevel = "06";
            defaultSLevel = "94";
            if (osType == 5) {
                defaultKLevel = "400";
                defaultSLevel = "600";
            }
        }

        return new String[] {defaultKLevel, defaultSLevel};
    }

    /**
     * 删除服务
     *
     * @param serviceName 服务名称
     * @param serviceType 服务类型
     */
    public static void delLinuxService(String serviceName, String serviceType) {
        // OS code 7 and non-root users return at once, with no error, so nothing is removed in
        // those cases.
        if (SystemUtil.getOS() == 7) {
            return;
        }
        if (!SystemUtil.isRoot()) {
            return;
        }
        try {
            // The levels must match the ones used at creation. Otherwise the fixed link names
            // built below do not exist and are skipped silently.
            String[] kAndSLevel = getDefaultKAndSLevel(serviceType);
            String defaultKLevel = kAndSLevel[0];
            String defaultSLevel = kAndSLevel[1];
            // On OS code 2 the registration tool is asked to unregister the service.
            // deleteDm7EvnPathForLinux then deletes the script and any leftover links whose names
            // match.
            if (SystemUtil.getOS() == 2) {
                if (SystemUtil.isSampleUbuntu()) {
                    if (new File("/usr/sbin/update-rc.d").exists()) {
                        // This single-string form of exec splits on whitespace, so a service name
                        // containing spaces would break into separate arguments.
                        Process process = Runtime.getRuntime().exec("update-rc.d -f " + serviceName + " remove");
                        process.waitFor();
                    }
                } else {
                    if (new File("/sbin/chkconfig").exists()) {
                        Process process = Runtime.getRuntime().exec("/sbin/chkconfig --del " + serviceName);
                        process.waitFor();
                    }
                }
                // Runs even when neither update-rc.d nor chkconfig is installed, so the files
                // still get removed.
                deleteDm7EvnPathForLinux(serviceName);
                return;
            } else if (SystemUtil.getOS() == 3) {
                // Missing paths are skipped, and the results of delete() are ignored, so a partial
                // cleanup raises no error.
                List<String> fileList = new ArrayList<String>();
                String rc0File = "/etc/rc0.d/K" + defaultKLevel + serviceName;
                String rc1File = "/etc/rc1.d/K" + defaultKLevel + serviceName;
                String rc2File = "/etc/rc2.d/S" + defaultSLevel + serviceName;
                String rc3File = "/etc/rc3.d/S" + defaultSLevel + serviceName;
                String rc4File = "/etc/rc4.d/S" + defaultSLevel + serviceName;
                String rc5File = "/etc/rc5.d/S" + defaultSLevel + serviceName;
                String rc6File = "/etc/rc6.d/K" + defaultKLevel + serviceName;
                String initFile = "/etc/init.d/" + serviceName;

                fileList.add(rc0File);
                fileList.add(rc1File);
                fileList.add(rc2File);
                fileList.add(rc3File);
                fileList.add(rc4File);
                fileList.add(rc5File);
                fileList.add(rc6File);
                fileList.add(initFile);

                for (String filePath : fileList) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                return;
            } else if (SystemUtil.getOS() == 5) {
                List<String> fileList = new ArrayList<String>();
                String rc0File = "/sbin/rc0.d/K" + defaultKLevel + serviceName;
                String rc1File = "/sbin/rc1.d/K" + defaultKLevel + serviceName;
                String rc2File = "/sbin/rc2.d/S" + defaultSLevel + serviceName;
                String rc3File = "/sbin/rc3.d/S" + defaultSLevel + serviceName;
                String initFile = "/sbin/init.d/" + serviceName;

                fileList.add(rc0File);
                fileList.add(rc1File);
                fileList.add(rc2File);
                fileList.add(rc3File);
                fileList.add(initFile);

                for (String filePath : fileList) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                return;
            } else if (SystemUtil.getOS() == 4) {
                List<String> fileList = new ArrayList<String>();
                String rc0File = "/etc/rc.d/rc0.d/K" + defaultKLevel + serviceName;
                String rc1File = "/etc/rc.d/rc1.d/K" + defaultKLevel + serviceName;
                String rc2File = "/etc/rc.d/rc2.d/S" + defaultSLevel + serviceName;
                String rc3File = "/etc/rc.d/rc3.d/S" + defaultSLevel + serviceName;
                String rc4File = "/etc/rc.d/rc4.d/S" + defaultSLevel + serviceName;
                String rc5File = "/etc/rc.d/rc5.d/S" + defaultSLevel + serviceName;
                String rc6File = "/etc/rc.d/rc6.d/K" + defaultKLevel + serviceName;
                String initFile = "/etc/rc.d/init.d/" + serviceName;

                fileList.add(rc0File);
                fileList.add(rc1File);
                fileList.add(rc2File);
                fileList.add(rc3File);
                fileList.add(rc4File);
                fileList.add(rc5File);
                fileList.add(rc6File);
                fileList.add(initFile);

                for (String filePath : fileList) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                return;
            } else if (SystemUtil.getOS() == 6) {
                File file = new File("/etc/rc.local");
                if (file.exists()) {
                    String lineStr = null;
                    boolean hasService = false;
                    List<String> lineStrList = FileUtil.readLines(file, SystemUtil.CURRENT_OS_ENCODING);
                    List<String> newLineStrList = new ArrayList<String>();
                    for (int i = 0; i < lineStrList.size(); i++) {
                        String oldLineStr = lineStrList.get(i);
                        lineStr = StringUtil.trimToEmpty(oldLineStr);
                        // This is a prefix match, so lines for longer names that begin with this
                        // service name are removed too.
                        if (lineStr.startsWith(serviceName)) {
                            hasService = true;
                        } else {
                            newLineStrList.add(oldLineStr);
                        }
                    }
                    // The file is rewritten only when at least one line was dropped. The untrimmed
                    // original text of the kept lines is written back.
                    if (hasService) {
                        StringBuilder sb = new StringBuilder();
                        for (String str : newLineStrList) {
                            sb.append(str).append(SystemUtil.LINE_SEPARATOR);
                        }
                        FileUtil.writeText(file, sb.toString(), SystemUtil.CURRENT_OS_ENCODING);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the init script from LINUX_INITD_SERVICE_DIR, then removes the matching links from
     * rc0 to rc6. If the script is already gone it returns early, and no link directories are
     * scanned.
     */
    private static void deleteDm7EvnPathForLinux(String serviceName) {
        String filePath = OsServiceConstant.LINUX_INITD_SERVICE_DIR + File.separator + serviceName;
        // Hosts that isSampleUbuntu accepts keep their links in /etc/rcN.d, and the others keep
        // them in /etc/rc.d/rcN.d.
        if (SystemUtil.isSampleUbuntu()) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            } else {
                return;
            }
            // Scans runlevels 0 to 6, which covers every directory that createLinuxService writes
            // links into.
            for (int i = 0; i < 7; i++) {
                filePath = "/etc/rc" + i + ".d/";
                file = new File(filePath);
                if (file.exists()) {
                    for (File fileOne : file.listFiles()) {
                        // The substring test is a cheap pre-filter. isServiceFile then requires an
                        // exact name after the three-character prefix.
                        if (fileOne.getName().indexOf(serviceName) != -1) {
                            if (isServiceFile(fileOne, serviceName)) {
                                fileOne.delete();
                            } else {
                                continue;
                            }
                        }
                    }
                }
            }
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            } else {
                return;
            }
            for (int i = 0; i < 7; i++) {
                filePath = "/etc/rc.d/rc" + i + ".d/";
                file = new File(filePath);
                if (file.exists()) {
                    for (File fileOne : file.listFiles()) {
                        if (fileOne.getName().indexOf(serviceName) != -1) {
                            if (isServiceFile(fileOne, serviceName)) {
                                fileOne.delete();
                            } else {
                                continue;
                            }
                        }
                    }
                }
            }
        }
    }

    public static boolean isServiceFile(File file, String serviceName) {
        // Drops the first three characters, which hold the K or S letter plus a two-digit level,
        // and compares the rest for an exact match. Example: "S98DmServiceA" matches "DmServiceA",
        // but a three-digit prefix like "K390DmServiceA" does not. Names shorter than three
        // characters make substring throw.
        String fileName = file.getName().substring(3);
        if (StringUtil.equals(serviceName, fileName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Convenience overload; see the File version for the rule that non-files are skipped.
     */
    public static void chmod755ToFile(String filePath) {
        chmod755ToFile(new File(filePath));
    }

    public static void chmod755ToFile(File file) {
        // Directories and missing paths are ignored, and only regular files have their mode
        // changed.
        if (file.isFile()) {
            SystemUtil.chmod755ToFile(file);
        }
    }

    /**
     * 运行命令后，读取输出文本，返回文本行list
     *
     * @param command
     * @return
     */
    public static List<String> getCommandOutStrList(String[] command) {
        // Collects the command's standard output as trimmed, non-empty lines. Standard error is
        // not read. On an IOException it prints the error and returns whatever lines were read so
        // far, which may be none.
        List<String> outStrList = new ArrayList<String>();
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            Process process = Runtime.getRuntime().exec(command);
            // Closing the child's standard input gives it end-of-file at once, so a command that
            // reads input does not wait forever.
            process.getOutputStream().close();

            // The output is decoded with the platform default charset.
            isr = new InputStreamReader(process.getInputStream());
            br = new BufferedReader(isr);
            String str = "";
            // The loop ends when the process closes its output, which usually happens when it
            // exits. That means the call blocks for as long as the command runs.
            while ((str = br.readLine()) != null) {
                str = StringUtil.trimToEmpty(str);
                if (StringUtil.isNotEmpty(str)) {
                    outStrList.add(str);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (isr != null) {
                    isr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
            }
        }
        return outStrList;
    }

    public static String getCommandOutText(String[] command) {
        // Captures at most 500 characters from a single read call, without waiting for the process
        // to finish. A read can return fewer characters than are eventually written.
        int charSize = 500;
        char[] charArray = new char[charSize];
        InputStreamReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec(command);
            reader = new InputStreamReader(process.getInputStream());
            // Slots the read did not fill keep the char value 0. trim() below removes them,
            // because it strips every character whose value is at most a space.
            reader.read(charArray, 0, charSize);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        // Returns an empty string when the command could not start or produced no output.
        return new String(charArray).trim();
    }

    public static List<File> getFilterServiceFileList(List<File> oldFileList) {
        // Returns the input files in their original order, minus any whose path ends with "~". A
        // null list gives an empty list.
        List<File> newFileList = new ArrayList<File>();
        List<String> fileNameList = new ArrayList<String>();

        if (oldFileList == null) {
            return newFileList;
        }

        // This first pass collects every path.
        for (File oldFile : oldFileList) {
            fileNameList.add(oldFile.getPath());
        }
        // This second pass removes each backup path once per occurrence, so repeated backup
        // entries are all dropped.
        for (File oldFile : oldFileList) {
            String oldFilePath = oldFile.getPath();
            if (oldFilePath.endsWith("~")) {
                fileNameList.remove(oldFilePath);
            }
        }

        // The last pass keeps the original File objects, not new ones built from the names.
        for (File oldFile : oldFileList) {
            if (fileNameList.contains(oldFile.getPath())) {
                newFileList.add(oldFile);
            }
        }

        return newFileList;
    }

    public static String getValueForServiceFile(List<String> list, String valueName) {
        // A null or empty list, or no matching line, gives "".
        if (list == null || list.size() == 0) {
            return "";
        }
        for (String str : list) {
            str = StringUtil.trimToEmpty(str);
            // The first trimmed line that starts with valueName and contains '=' wins. This is a
            // prefix match, so "INI" would also hit "INI_PATH=...". A matching line without '=' is
            // skipped and the search goes on.
            if (str.startsWith(valueName)) {
                int index = str.indexOf("=");
                if (index == -1) {
                    continue;
                }
                str = str.substring(index + 1);
                // Everything after the first '=' is returned with surrounding double quotes
                // removed and backslash escapes stripped. Example: INI_PATH="/a/\$b" gives /a/$b.
                return removeTransferStrForLinuxShell(str, true);
            }
        }
        return "";
    }

    public static String getValueForServiceFile(String serviceFilePath, String valueName) {
        try {
            File serviceFile = new File(serviceFilePath);

            // The file's own encoding is detected, so scripts that are not in the platform charset
            // still read correctly.
            String fileEncoding = FileUtil.getFileEncode(new File(serviceFilePath));	//获取文件编码
            List<String> list = FileUtil.readLines(serviceFile, fileEncoding);
            // An unreadable file returns "" rather than throwing, so callers cannot tell a read
            // failure from a missing key.
            return StringUtil.trimToEmpty(getValueForServiceFile(list, valueName));
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * 设置脚本文件的值
     * @param serviceFilePath
     *            服务文件路径
     * @param key
     *            配置项
     * @param value
     *            传入参数
     */
    public static void setValueForServiceFile(String serviceFilePath, String key, String value) {
        // Reads the file with its detected encoding and rebuilds it line by line, then writes it
        // back with CURRENT_OS_ENCODING. The value is written raw, so callers must escape
        // shell-special characters themselves, for example with addTransferStrForLinuxShell. When
        // no line matches, the file is rewritten unchanged and no new key is added.
        String str = "";
        StringBuffer sb = new StringBuffer();
        File serviceFile = new File(serviceFilePath);

        String fileEncoding = FileUtil.getFileEncode(new File(serviceFilePath));	//获取文件编码
        BufferedReader bs = null;
        boolean replaceFinish = false;	//保证只替换第一个匹配的配置项
        try {
            InputStreamReader isr = new InputStreamReader(new FileInputStream(serviceFile), fileEncoding);
            bs = new BufferedReader(isr);
            while ((str = bs.readLine()) != null) {
                // Only the first line that starts with the key is rewritten, and this is a prefix
                // match: key "A" also hits a line "AB=...". If the read fails, nothing is
                // written back and the file is left as it was.
                if (str.trim().startsWith(key) && !replaceFinish) {
                    // The replacement drops any leading indentation the original line had.
                    str = key + "=" + value;
                    replaceFinish = true;
                }
                // Every line is written back with the platform line separator, whatever separator
                // the file used before.
                sb.append(str).append(SystemUtil.LINE_SEPARATOR);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                if (bs != null) {
                    bs.close();
                }
            } catch (IOException e) {
            }
        }
        try {
            // The write happens only after a complete successful read, so a failed read never
            // truncates the file.
            FileUtil.writeText(serviceFile, sb.toString(), SystemUtil.CURRENT_OS_ENCODING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置服务描述
     * @param serviceFilePath
     *            服务文件路径
     * @param key
     *            配置项
     * @param value
     *            传入参数
     */
    public static void setServiceDesc(String serviceFilePath, String key, String value) {
        // Stores the description in java.util.Properties format, creating the file first when it
        // is missing. store() rewrites the whole file in its own format, so comments and layout
        // from before are lost and a timestamp comment line is added. FileReader and FileWriter
        // use the platform default charset.
        File serviceFile = new File(serviceFilePath);
        Properties properties = new Properties();
        try {
            if (!serviceFile.exists()) {
                serviceFile.createNewFile();
            }
            // The load must come before setProperty, so the keys already in the file are kept when
            // it is stored again.
            properties.load(new FileReader(serviceFile));
            properties.setProperty(key, value);
            properties.store(new FileWriter(serviceFile), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取服务描述
     * @param serviceFilePath
     *            服务文件路径
     * @param valueName
     *            配置项
     */
    public static String getServiceDesc(String serviceFilePath, String valueName) {
        try {
            File serviceFile = new File(serviceFilePath);
            // A missing file gives "" without creating it, unlike setServiceDesc.
            if (!serviceFile.exists()) {
                return "";
            }
            Properties properties = new Properties();
            // Reads with the platform default charset through FileReader, the same way
            // setServiceDesc writes.
            properties.load(new FileReader(serviceFile));

            // A missing key also gives "".
            return properties.getProperty(valueName, "");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 为LINUX上shell能识别的特殊字符前添加特殊字符，并且首尾添加引号
     *
     * @param str
     * @param doubleQuote
     * @return
     */
    public static String addTransferStrForLinuxShell(String str, boolean doubleQuote) {
        // Trims the input, then, when doubleQuote is true, puts a backslash before each special
        // character and wraps the result in double quotes. Example: a"b$c gives "a\"b\$c". Empty
        // or null input gives "" (two quote characters).
        List<Character> charList = Arrays.asList(LINUX_SHELL_TRANSFER_CHAR_ARR);
        String returnStr = StringUtil.trimToEmpty(str);
        StringBuffer sb = new StringBuffer();
        if (StringUtil.isNotEmpty(returnStr)) {
            for (char tmpChar : returnStr.toCharArray()) {
                // The list is built from a boxed Character array, so contains compares the
                // autoboxed char by value.
                if (charList.contains(tmpChar)) {
                    sb.append('\\');
                }
                sb.append(tmpChar);
            }
        }
        // The quoted, escaped text is built only in this branch.
        if (doubleQuote) {
            returnStr = "\"" + sb.toString() + "\"";
        }
        return returnStr;
    }

    /**
     * 去除字符串LINUX上shell能识别的特殊字符前的特殊字符，并且去除首尾的引号
     *
     * @param str
     * @param doubleQuote
     * @return
     */
    public static String removeTransferStrForLinuxShell(String str, boolean doubleQuote) {
        List<Character> charList = Arrays.asList(LINUX_SHELL_TRANSFER_CHAR_ARR);
        // Empty or null input returns "" at once.
        String returnStr = StringUtil.trimToEmpty(str);
        if (StringUtil.isEmpty(returnStr)) {
            return returnStr;
        }
        // One pair of surrounding quotes is removed only when doubleQuote is set and both the
        // first and last characters are quotes. A lone quote at one end is kept.
        if (doubleQuote && returnStr.length() >= 2 && returnStr.charAt(0) == '"' && returnStr.charAt(returnStr.length() - 1) == '"') {
            returnStr = returnStr.substring(1, returnStr.length() - 1);
        }
        StringBuffer sb = new StringBuffer();
        char[] strCharArr = returnStr.toCharArray();
        // Walks the characters and, whenever a special character follows a backslash, removes that
        // backslash from the output before appending. Example: a\"b\$c gives a"b$c.
        for (int i = 0; i < strCharArr.length; i++) {
            if (charList.contains(strCharArr[i])) {
                // The test looks at the previous input character, not at what is already in the
                // output.
                if (i > 0 && strCharArr[i - 1] == '\\') {
                    sb = sb.deleteCharAt(sb.length() - 1);
                }
            }
            sb.append(strCharArr[i]);
        }
        return sb.toString();
    }

    public static String createEL7ServiceFileContext(String dmHome, String serviceDesc, String shellFilePath, String dependentService) {
        StringBuilder sb = new StringBuilder();

        // Builds the text of a systemd unit file, with [Unit], [Service] and [Install] sections
        // separated by blank lines.
        sb.append("[Unit]").append(SystemUtil.LINE_SEPARATOR);
        sb.append("Description=").append(serviceDesc).append(SystemUtil.LINE_SEPARATOR);
        // checkDependentService parses this line back, drops these standard targets, and recovers
        // the dependent units appended after them.
        String afterStr = "After=network-online.target remote-fs.target";
        sb.append(afterStr);
        if (StringUtil.isNotEmpty(dependentService)) {
            sb.append(" ").append(dependentService);
        }
        sb.append(SystemUtil.LINE_SEPARATOR);
        // Wants= pulls network-online.target into the boot transaction, so the After= ordering on
        // it actually takes effect.
        sb.append("Wants=").append("network-online.target").append(SystemUtil.LINE_SEPARATOR);

        sb.append(SystemUtil.LINE_SEPARATOR).append("[Service]").append(SystemUtil.LINE_SEPARATOR);
        // With Type=forking, systemd expects the start command to put itself in the background.
        // The PIDFile line tells systemd which process to track.
        sb.append("Type=forking").append(SystemUtil.LINE_SEPARATOR);
        // The pid file path is <dmHome>/bin/pids/<script name>.pid. Example: dmHome /opt/x and
        // script /opt/x/bin/DmServiceA give /opt/x/bin/pids/DmServiceA.pid.
        sb.append("PIDFile=").append(dmHome + "/bin/pids/").append(new File(shellFilePath).getName()).append(".pid").append(SystemUtil.LINE_SEPARATOR);
        // The script path is quoted so that a path containing spaces stays one argument.
        // getServiceFilePathFromEL7ConfigFile strips these quotes when it reads the path back.
        sb.append("ExecStart=\"").append(shellFilePath).append("\" start").append(SystemUtil.LINE_SEPARATOR);
        sb.append("ExecStop=\"").append(shellFilePath).append("\" stop").append(SystemUtil.LINE_SEPARATOR);
        sb.append("PrivateTmp=true").append(SystemUtil.LINE_SEPARATOR);
        // When an owner of dmHome is found, the service runs as that user. Otherwise no User= line
        // is written.
        String[] ownGroup = SystemUtil.getOwnerGroupPowerOfDirForLinux(dmHome);
        if (ownGroup.length > 0) {
            sb.append("User=").append(ownGroup[0]).append(SystemUtil.LINE_SEPARATOR);
        }
        sb.append(SystemUtil.LINE_SEPARATOR);
        // Lifts the task, core-dump, open-file and process limits for the service's processes.
        sb.append("TasksMax=infinity").append(SystemUtil.LINE_SEPARATOR);
        sb.append("LimitCORE=infinity").append(SystemUtil.LINE_SEPARATOR);
        sb.append("LimitNOFILE=100000").append(SystemUtil.LINE_SEPARATOR);
        sb.append("LimitNPROC=100000").append(SystemUtil.LINE_SEPARATOR);

        sb.append(SystemUtil.LINE_SEPARATOR).append("[Install]").append(SystemUtil.LINE_SEPARATOR);
        sb.append("WantedBy=multi-user.target").append(SystemUtil.LINE_SEPARATOR);

        return sb.toString();
    }

    public static void createEL7ServiceFile(String dmHome, File shellFile, String serviceDesc, String dependentService, boolean copyToSystem) throws IOException {
        // The unit file is always written first to <dmHome>/bin/<script name>.service.
        String serviceFilePath = dmHome + SystemUtil.FILE_SEPARATOR + "bin" + SystemUtil.FILE_SEPARATOR + shellFile.getName() + EL7_SERVICE_FILE_POSTFIX;
        File file = new File(serviceFilePath);
        FileUtil.writeText(file, createEL7ServiceFileContext(dmHome, serviceDesc, shellFile.getPath(), dependentService), SystemUtil.CURRENT_OS_ENCODING);
        if (copyToSystem) {
            // When copyToSystem is true, the file is handed to FileUtil.move with the systemd
            // directory that is current at call time.
            FileUtil.move(file, new File(getEL7SystemdPath()));
        }
    }

    public static String getEL7SystemdPath() {
        // Prefers /usr/lib/systemd/system when it exists as a directory. Otherwise it returns
        // /lib/systemd/system without checking that path.
        String systemdPath = "/usr/lib/systemd/system";
        File file = new File(systemdPath);
        if (file.exists() && file.isDirectory()) {
            return systemdPath;
        } else {
            // This fallback path is returned even when it does not exist, so callers must check
            // the result themselves.
            return "/lib/systemd/system";
        }
    }

    /**
     * True when either the database-service pattern or one of the other fixed names or prefixes
     * matches. serviceName must not be null.
     */
    public static boolean isDmService(String serviceName) {
        if (isDBDmService(serviceName) || isOtherDmService(serviceName)) {
            return true;
        }
        return false;
    }

    /**
     * Requires the "DmService" prefix plus at least one more character. So "DmService" alone is
     * false and "DmServiceDB1" is true.
     */
    public static boolean isDBDmService(String serviceName) {
        //		DmService
        //		DmService<INSTANCE>
        if (serviceName.length() > "DmService".length() && serviceName.startsWith("DmService")) {
            return true;
        }
        return false;
    }

    /**
     * Four names must match exactly. The remaining prefixes need at least one character after
     * them, just as in isDBDmService. Each check returns on its own, so their order does not
     * change the result.
     */
    public static boolean isOtherDmService(String serviceName) {
        //		DmJobMonitorService
        //		DmAuditMonitorService
        //		DmInstanceMonitorService
        //		DmAPService
        if (serviceName.equals("DmJobMonitorService")) {
            return true;
        }
        if (serviceName.equals("DmAuditMonitorService")) {
            return true;
        }
        if (serviceName.equals("DmInstanceMonitorService")) {
            return true;
        }
        if (serviceName.equals("DmAPService")) {
            return true;
        }

        //		DmWatchService<INSTANCE>
        //		DmWatchMonitorService<INSTANCE>
        //		DmRWWatchService<INSTANCE>
        //		DmWatcherService<INSTANCE>
        //		DmMonitorService<INSTANCE>
        //		DmGroupMonitorService<GROUP>
        //		DmCSSService<CSS>
        //		DmCSSMonitorService<CSSM>
        //		DmASMSvrService<ASM>
        //		DmASMSvrmService<ASMM>
        if (serviceName.length() > "DmWatchService".length() && serviceName.startsWith("DmWatchService")) {
            return true;
        }
        if (serviceName.length() > "DmWatchMonitorService".length() && serviceName.startsWith("DmWatchMonitorService")) {
            return true;
        }
        if (serviceName.length() > "DmRWWatchService".length() && serviceName.startsWith("DmRWWatchService")) {
            return true;
        }
        if (serviceName.length() > "DmWatcherService".length() && serviceName.startsWith("DmWatcherService")) {
            return true;
        }
        if (serviceName.length() > "DmMonitorService".length() && serviceName.startsWith("DmMonitorService")) {
            return true;
        }
        if (serviceName.length() > "DmGroupMonitorService".length() && serviceName.startsWith("DmGroupMonitorService")) {
            return true;
        }
        if (serviceName.length() > "DmCSSService".length() && serviceName.startsWith("DmCSSService")) {
            return true;
        }
        if (serviceName.length() > "DmCSSMonitorService".length() && serviceName.startsWith("DmCSSMonitorService")) {
            return true;
        }
        if (serviceName.length() > "DmASMSvrService".length() && serviceName.startsWith("DmASMSvrService")) {
            return true;
        }
        if (serviceName.length() > "DmASMSvrmService".length() && serviceName.startsWith("DmASMSvrmService")) {
            return true;
        }
        return false;
    }

    /**
     * Builds a service script from the template in binPath/service_template/DmService and writes
     * it to binPath/<serviceName>. It then sets mode 755 and, when running as root, hands
     * ownership to the owner of binPath's parent directory. Example: binPath /opt/x/bin takes the
     * owner of /opt/x.
     */
    public static void createDmServiceFile(String binPath, String iniFilePath, String dcrIniFilePath, String serviceName, boolean isMount) throws IOException {
        File binDirFile = new File(binPath);
        String binServiceTemplate = binPath + SystemUtil.FILE_SEPARATOR + "service_template" + SystemUtil.FILE_SEPARATOR + "DmService";
        File binServiceTemplateFile = new File(binServiceTemplate);
        String binServiceTemplateFileEncode = FileUtil.getFileEncode(binServiceTemplateFile);
        // The template is read with its detected encoding, but the result is written with
        // CURRENT_OS_ENCODING.
        String text = FileUtil.readText(binServiceTemplateFile, binServiceTemplateFileEncode);
        // replaceFirst takes regex replacement text, so the escaped values are quoted with
        // Matcher.quoteReplacement to reach the file as written.
        text = text.replaceFirst("%INI_PATH%", Matcher.quoteReplacement(addTransferStrForLinuxShell(iniFilePath, true)));
        // Each placeholder is replaced only at its first occurrence.
        text = text.replaceFirst("%PROVIDES%", serviceName);
        // When there is no DCR path, the %DCR_INI_PATH% placeholder stays in the output unchanged.
        if (StringUtil.isNotEmpty(dcrIniFilePath)) {
            text = text.replaceFirst("%DCR_INI_PATH%", Matcher.quoteReplacement(addTransferStrForLinuxShell(dcrIniFilePath, true)));
        }
        // Mount mode rewrites the first START_MODE=open line of the template.
        if (isMount) {
            text = text.replaceFirst("START_MODE=open", "START_MODE=mount");
        }

        String binServicePath = binPath + SystemUtil.FILE_SEPARATOR + serviceName;
        File binServiceFile = new File(binServicePath);
        FileUtil.writeText(binServiceFile, text, SystemUtil.CURRENT_OS_ENCODING);

        chmod755ToFile(binServiceFile);
        if (SystemUtil.isRoot()) {
            // Ownership comes from the directory above binPath, not from binPath itself.
            String[] ownerAndGroupName = SystemUtil.getOwnerGroupPowerOfDirForLinux(binDirFile.getParent());
            if (ownerAndGroupName.length > 0) {
                SystemUtil.chownToFile(binServiceFile, ownerAndGroupName, false);
            }
        }
    }

    /**
     * Adds the ".service" suffix only when the name does not already end with it. Example:
     * "DmServiceA" and "DmServiceA.service" both look up DmServiceA.service.
     */
    public static String getEL7ServiceConfigFilePath(String serviceName) {
        return getEL7ServiceConfigFilePath(serviceName, !(serviceName.endsWith(EL7_SERVICE_FILE_POSTFIX)));
    }

    /**
     * Checks the directory from getEL7SystemdPath() first, then /etc/systemd/system. It returns
     * the first path that exists, or "" when neither does.
     */
    public static String getEL7ServiceConfigFilePath(String serviceName, boolean addPostfix) {
        File serviceFile = new File(getEL7SystemdPath(), serviceName + (addPostfix ? EL7_SERVICE_FILE_POSTFIX : ""));
        if (serviceFile.exists()) {
            return serviceFile.getPath();
        } else {
            // Reached only when the vendor-directory copy is absent.
            serviceFile = new File(EL7_SYSTEMD_PATH_ETC, serviceName + (addPostfix ? EL7_SERVICE_FILE_POSTFIX : ""));
            if (serviceFile.exists()) {
                return serviceFile.getPath();
            }
            return "";
        }
    }

    /**
     * Finds the service's unit file, then returns the first token of an ExecStart value that names
     * an existing path. It returns "" when no unit file, no such line, or no existing path is
     * found, or when reading fails.
     */
    public static String getServiceFilePathFromEL7ConfigFile(String serviceName) {
        String serviceConfigFilePath = getEL7ServiceConfigFilePath(serviceName);
        if (StringUtil.isEmpty(serviceConfigFilePath)) {
            return "";
        }
        File serviceConfigFile = new File(serviceConfigFilePath);

        try {
            // Read without an explicit encoding.
            List<String> linStrList = FileUtil.readLines(serviceConfigFile);
            int index = -1;
            for (String linStr : linStrList) {
                linStr = StringUtil.trimToEmpty(linStr);
                // This is a prefix test, so ExecStartPre= or ExecStartPost= lines also count if
                // they come before ExecStart=.
                if (linStr.startsWith("ExecStart")) {
                    index = linStr.indexOf('=');
                    if (index != -1) {
                        linStr = linStr.substring(index + 1);
                        // The split on spaces makes this return the first token that exists as a
                        // file, without the quotes that createEL7ServiceFileContext puts around the
                        // path. A path containing spaces will not match.
                        String[] tmpStArr = linStr.split(" ");
                        for (String tmpStr : tmpStArr) {
                            tmpStr = StringUtil.trimToEmpty(tmpStr).replace("\"", "");
                            if (StringUtil.isEmpty(tmpStr)) {
                                continue;
                            }
                            File serviceFile = new File(tmpStr);
                            if (serviceFile.exists()) {
                                return serviceFile.getPath();
                            }
                        }
                    }
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 从服务文件的头部读取服务类型参数
     * @param serviceFilePath 服务文件路径
     * @return
     */
    public static String getServiceTypeFromServiceFile(String serviceFilePath) {
        // Returns "" for files with fewer than 30 lines. Otherwise it looks through the first 30
        // lines for a comment of the form "# service name: X" and maps X to a service type.
        File serviceFile = new File(serviceFilePath);

        try {
            List<String> linStrList = FileUtil.readLines(serviceFile);
            // This guard also protects the fixed 30-line loop below from indexing past the end of
            // the list.
            if (linStrList.size() < 30) {
                return "";
            }
            String linStr = "";
            for (int i = 0; i < 30; i++) {
                linStr = StringUtil.trimToEmpty(linStrList.get(i));
                if (linStr.startsWith("#")) {
                    linStr = StringUtil.trimToEmpty(linStr.substring(1));
                    // The '#' and the spaces after it are stripped first, so "#   service name:
                    // DmServiceA" still matches. The label match is case-sensitive.
                    if (linStr.startsWith("service name:")) {
                        int index = linStr.indexOf(":");
                        if (index >= 0) {
                            String serviceName = StringUtil.trimToEmpty(linStr.substring(index + 1));
                            if (StringUtil.isEmpty(serviceName)) {
                                continue;
                            }
                            // The first non-empty name decides the result. An empty name makes the
                            // scan continue.
                            return DmOsServiceTypeUtil.getOsServiceTypeByName(serviceName);
                        }
                    }
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Prefers the copy at <dmHome>/bin/<serviceName>. Otherwise it returns the init-directory
     * path, even if that file does not exist either.
     */
    public static String getServiceFilePath(String dmHome, String serviceName) {
        String osServiceFilePath = dmHome + "/bin/" + serviceName;
        if (!new File(osServiceFilePath).exists()) {
            osServiceFilePath = OsServiceConstant.LINUX_INITD_SERVICE_DIR + "/" + serviceName;
        }

        return osServiceFilePath;
    }

    /**
     * Answers through systemctl on systemd hosts and through the script's own status command
     * everywhere else.
     */
    public static boolean isLinuxServiceRunning(String dmHome, String serviceName) {
        if (OsServiceUtil.isSystemd()) {
            // Only output equal to "active", ignoring case, counts as running. States such as
            // "activating" or "failed" return false.
            String text = StringUtil.trimToEmpty(getCommandOutText(new String[] {"systemctl", "is-active", serviceName}));
            if (StringUtil.isNotEmpty(text) && text.equalsIgnoreCase("active")) {
                return true;
            }
        } else {
            // Without a script file there is nothing to ask, so the service is reported as not
            // running.
            String osServiceFilePath = getServiceFilePath(dmHome, serviceName);
            if (!new File(osServiceFilePath).exists()) {
                return false;
            }
            // The lines returned here are already trimmed and non-empty.
            List<String> textList = getCommandOutStrList(new String[] {osServiceFilePath, "status"});
            if (textList.size() > 0) {
                String text = "";
                // Walks back from the last line to find the last line without "logout". If every
                // line contains "logout", the loop ends on the first line.
                for (int i = textList.size() - 1; i >= 0; i--) {
                    text = StringUtil.trimToEmpty(textList.get(i));
                    if (StringUtil.isEmpty(text)) {
                        continue;
                    }
                    if (text.contains("logout")) {
                        continue;
                    }
                    break;
                }
                // The service counts as running when the chosen line contains the substring
                // "running".
                if (text.indexOf("running") != -1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 从配置列表中获取真正已安装的服务列表
     * @param serviceList 配置的服务列表
     * @return
     */
    public static List<DmOsServiceParams> getTrueSystemServiceList(List<DmOsServiceParams> serviceList) {
        // Keeps the configured services whose name has a matching .service file in the vendor
        // systemd directory, in their original order. Units that exist only under
        // /etc/systemd/system are not counted.
        List<DmOsServiceParams> list = new ArrayList<DmOsServiceParams>();
        // An empty input list returns before the directory is listed.
        if (serviceList.size() == 0) { return list; }
        File systemdFile = new File(DmLinuxServiceUtil.getEL7SystemdPath());
        Set<String> nameSet = new HashSet<String>();

        // Only this one directory is listed, without descending into subdirectories.
        for (File f : systemdFile.listFiles()) {
            String name = f.getName();
            if (name.endsWith(EL7_SERVICE_FILE_POSTFIX)) {
                // Cuts the 8-character ".service" suffix, so DmServiceA.service is recorded as
                // DmServiceA.
                nameSet.add(name.substring(0, name.length() - 8));
            }
        }

        // Names are compared exactly, including case.
        for (DmOsServiceParams dosp : serviceList) {
            if (nameSet.contains(dosp.getServiceName())) {
                list.add(dosp);
            }
        }

        return list;

    }

}
