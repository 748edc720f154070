/*
 * Collects Linux operating-system and hardware details through the command wrappers, the /proc
 * readers and CommandUtil, and prints them as text reports for diagnosis. main passes the first
 * argument to cmd. With no argument, or with "systeminfo", cmd builds a readable system report;
 * "data" and "test" dump each parsed command output; "check" probes commands and PROC paths;
 * "compare" prints CommandUtil and OshiUtil results side by side; "user" reruns the report as
 * another account through a generated Python pty script. Each report method appends into a fresh
 * StringBuilder and prints it, and the public ones also return that text. No mutable state is
 * shared between methods; only constants are.
 */
package com.norrolix.common.util.system;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.UnitUtil;
import com.norrolix.common.util.system.command.linux.COMMAND;
import com.norrolix.common.util.system.command.linux.DF;
import com.norrolix.common.util.system.command.linux.DMIDECODE;
import com.norrolix.common.util.system.command.linux.GETCONF;
import com.norrolix.common.util.system.command.linux.GETENT;
import com.norrolix.common.util.system.command.linux.IFCONFIG;
import com.norrolix.common.util.system.command.linux.IOSTAT;
import com.norrolix.common.util.system.command.linux.LS;
import com.norrolix.common.util.system.command.linux.LSBLK;
import com.norrolix.common.util.system.command.linux.LSCPU;
import com.norrolix.common.util.system.command.linux.TASKSET;
import com.norrolix.common.util.system.command.linux.UNAME;
import com.norrolix.common.util.system.command.linux.VMSTAT;
import com.norrolix.common.util.system.command.linux.data.DfData;
import com.norrolix.common.util.system.command.linux.data.DmiDecodeSystemData;
import com.norrolix.common.util.system.command.linux.data.GetentPasswdData;
import com.norrolix.common.util.system.command.linux.data.IfconfigData;
import com.norrolix.common.util.system.command.linux.data.IostatDeviceData;
import com.norrolix.common.util.system.command.linux.data.IostatDeviceXData;
import com.norrolix.common.util.system.command.linux.data.LsData;
import com.norrolix.common.util.system.command.linux.data.LsblkData;
import com.norrolix.common.util.system.command.linux.data.LscpuData;
import com.norrolix.common.util.system.command.linux.data.ProcCpuinfoData;
import com.norrolix.common.util.system.command.linux.data.ProcMeminfoData;
import com.norrolix.common.util.system.command.linux.data.ProcMountsData;
import com.norrolix.common.util.system.command.linux.data.ProcStatData;
import com.norrolix.common.util.system.command.linux.data.ProcSysFsFilenrData;
import com.norrolix.common.util.system.command.linux.data.UnameData;
import com.norrolix.common.util.system.command.linux.proc.PROC;
import com.norrolix.common.util.system.command.linux.proc.ProcCpuinfo;
import com.norrolix.common.util.system.command.linux.proc.ProcMeminfo;
import com.norrolix.common.util.system.command.linux.proc.ProcMounts;
import com.norrolix.common.util.system.command.linux.proc.ProcStat;
import com.norrolix.common.util.system.command.linux.proc.ProcSysFsFilenr;
import com.norrolix.common.util.system.command.linux.proc.ProcVmstat;
import com.norrolix.common.util.system.hardware.HWDiskStore;
import com.norrolix.common.util.system.hardware.HWPartition;
import com.norrolix.common.util.system.hardware.NetWorkIF;
import com.norrolix.common.util.system.hardware.OSFileStore;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds only static members, and main is its entry point.
 */
public class SystemInfoTest {

    /**
     * Working directory for printDifferentUser. The Python source built there also spells out
     * /tmp/systeminfotest in its command, classpath and log path, so changing this constant alone
     * leaves the script reading and writing the old location.
     */
    private static final String TMP_TEST_PATH = "/tmp/systeminfotest";
    /**
     * Account that the "user" option switches to with su; the script also checks for this name
     * followed by "@" to tell that the shell prompt appeared.
     */
    private static final String TEST_USER = "test";
    /**
     * Written into test.py as the line typed at su's password prompt, followed by a newline.
     */
    private static final String TEST_PASSWD = "<TEST_PASSWORD>";
    /**
     * Group passed with TEST_USER to FileUtil.mkdirs when the working directories are created.
     */
    private static final String TEST_GROUP = "test";

    /**
     * Command names that checkCmd tries, in this order. Each one needs a matching case in
     * checkCmd's switch, or the default leaves command null and that name prints its progress text
     * with no result.
     */
    private static final String[] COMMAND_LIST = new String[] {
            "df",
            "getconf",
            "getent",
            "iostat",
            "ls",
            "lsblk",
            "lscpu",
            "taskset",
            "uname",
            "vmstat"
    };

    /**
     * Option words that cmd compares against the first argument, ignoring case.
     */
    private static final String METHOD_COMPARE = "compare";
    private static final String METHOD_TEST = "test";
    private static final String METHOD_SYSTEMINFO = "systeminfo";
    private static final String METHOD_CHECK = "check";
    private static final String METHOD_HELP = "help";
    private static final String METHOD_DATA = "data";
    private static final String METHOD_USER = "user";

    /**
     * Any Throwable from the chosen option is printed here rather than thrown, so main returns
     * normally even when a report fails partway.
     */
    public static void main(String[] args) {

        try {
            cmd(args);
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    /**
     * An empty argument array runs the system report; otherwise only args[0] decides the branch
     * and any further arguments are ignored.
     */
    private static void cmd(String[] args) throws Exception {
        if (args.length == 0) {
            printSystemInfo();
            return;
        }

        // Only the "test" comparison uses this trimmed value; every later branch compares args[0]
        // as given.
        String method = StringUtil.trimToEmpty(args[0]);

        if (StringUtil.equalsIgnoreCase(method, METHOD_TEST)) {

            test();

        } else if (StringUtil.equalsIgnoreCase(args[0], METHOD_SYSTEMINFO)) {

            printSystemInfo();

        } else if (StringUtil.equalsIgnoreCase(args[0], METHOD_CHECK)) {

            // Commands are checked before files. Each check prints its own progress lines, and the
            // strings they return are discarded here.
            checkCmd();
            checkFile();

        } else if (StringUtil.equalsIgnoreCase(args[0], METHOD_HELP)) {

            printHelp();

        } else if (StringUtil.equalsIgnoreCase(args[0], METHOD_DATA)) {

            printData();

        } else if (StringUtil.equalsIgnoreCase(args[0], METHOD_USER)) {

            printDifferentUser(TEST_USER, TEST_PASSWD, TEST_GROUP);

        } else if (StringUtil.equalsIgnoreCase(args[0], METHOD_COMPARE)) {

            compare();

        } else {
            // Unknown words print the rejected option, then the help text, instead of a report.
            System.out.println("systeminfotest: invalid option -- '" + args[0] + "'\n");
            printHelp();
        }
    }

    /**
     * Runs the system report as another account and returns what that run wrote to its log. It
     * finds a Python interpreter, prepares a shared directory holding copied jars and a log file,
     * writes a script that drives su through a pseudo-terminal, runs it, then reads the log back.
     * If no interpreter is found, or a step fails early, the return value is an error message
     * instead of report text.
     */
    public static String printDifferentUser(String username, String password, String group) {
        String command = "";
        boolean hasPython = true;
        boolean hasPython3 = true;
        // An empty output list from "python -h" counts as "no python". python3 is probed only in
        // that case, using the single-string form of execute.
        List<String> pythonList = SystemUtil.execute(new String[] { "python", "-h" }, new String[] { "LANG=C" });
        if (pythonList.size() == 0) {
            hasPython = false;
            List<String> python3List = SystemUtil.execute("python3 -h");
            if (python3List.size() == 0) {
                hasPython3 = false;
            }
        }
        // python takes priority whenever it answered. In that case hasPython3 keeps its initial
        // true without being probed, and it is only read on the branch where python is missing.
        if(hasPython) {
            command = "python";
        } else {
            if(!hasPython3) {
                System.out.println("error: 该服务器未安装python");
                return "error: 该服务器未安装python";
            }
            command = "python3";
        }
        // 生成一个 脚本
        StringBuilder sb = new StringBuilder();
        // The parent directory is created before lib. Both calls pass the target user and group to
        // FileUtil.mkdirs.
        FileUtil.mkdirs(TMP_TEST_PATH, username, group);
        FileUtil.mkdirs(TMP_TEST_PATH + "/lib", username, group);

        // Only the nested lib directory is tested, because it cannot exist without its parent.
        if (!new File(TMP_TEST_PATH + "/lib").isDirectory()) {
            return "创建目录失败";
        }
        // Because TMP_TEST_PATH/lib already exists, cp -r places the copied tree under that lib,
        // which is where test_cmd's classpath looks. The command's output and outcome are not
        // checked.
        SystemUtil.execute(String.format("cp -r /home/dmops/agents/dmagent/lib %s", TMP_TEST_PATH),
                new String[] { "LANG=C" });
        // The tree is closed to writes by other users but stays readable, so the account switched
        // to by su can read the copied jars; only the log file it writes is opened to it.
        SystemUtil.execute(String.format("chmod 755 -R %s", TMP_TEST_PATH), new String[] { "LANG=C" });
        // touch makes sure the log exists, so the following chmod has a file to act on before the
        // other account's shell redirects into it.
        SystemUtil.execute(String.format("touch %s/systeminfo.log", TMP_TEST_PATH), new String[] { "LANG=C" });
        SystemUtil.execute(String.format("chmod 666 %s/systeminfo.log", TMP_TEST_PATH), new String[] { "LANG=C" });

        // Despite its name, this builder holds Python source. Function bodies use three-space
        // indentation, and every appended body line must keep that indent, or the interpreter
        // rejects the script.
        StringBuilder bash = new StringBuilder();
        bash.append("import pty,subprocess,sys,os,time\n\n");
        // test_cmd reruns this class with the systeminfo option, sends all its output to the log,
        // then runs java -version and echoes an end marker. The quotes inside SYSINFO_'END' keep
        // the literal marker out of the echoed command line, so only the shell's actual echo
        // output can satisfy the later wait loop. The trailing \\n becomes a newline in Python,
        // which submits the command.
        bash.append(
                "test_cmd = \"java -cp /tmp/systeminfotest/lib/*:/tmp/systeminfotest/lib/agent-6.0.1.jar com.norrolix.common.util.system.SystemInfoTest systeminfo > /tmp/systeminfotest/systeminfo.log 2>&1;chmod 755 /tmp/systeminfotest/systeminfo.log;java -version;echo SYSINFO_'END'\\n\"\n");
        // LANG=C keeps su's prompts in English, which the check for the text 'Password' relies on.
        bash.append(String.format("cmd = \"LANG=C su %s\"\n", username));
        // The backslash-n inside the Python literal sends Enter after the password.
        bash.append(String.format("test_pwd = \"%s\\n\"\n", password));
        bash.append("exit_cmd = \"exit\\n\"\n");

        // changeTest starts su on the slave side of a pseudo-terminal, because su reads the
        // password from a terminal. It then reads and writes through the master side. Each step
        // checks the latest output and bails out through printError when the expected prompt is
        // missing.
        bash.append("def changeTest():\n");
        bash.append("   master, slave = pty.openpty()\n");
        bash.append("   p = subprocess.Popen(cmd, shell=True, stdin=slave, stdout=slave, stderr=slave)\n");
        // This is a single read of at most 1024 bytes, so the check below sees only what su had
        // written by then.
        bash.append("   out = tryDecode(os.read(master, 1024))\n");
        // A missing password prompt ends the script after its failure text is saved to the log.
        bash.append("   if 'Password' not in out:\n");
        bash.append("       printError(out)\n");
        bash.append("       os.close(slave)\n");
        bash.append("       os.close(master)\n");
        bash.append("       exit()\n");
        bash.append("   os.write(master, str.encode(test_pwd))\n");
        // The one-second pause gives su time to authenticate and start the shell before its prompt
        // is read.
        bash.append("   time.sleep(1)\n");
        bash.append("   out = tryDecode(os.read(master, 1024))\n");
        // Success is judged by the target name followed by "@" appearing in the new shell's
        // prompt, so a prompt format without it is treated as a failure.
        bash.append(String.format("   if '%s@' not in out:\n", username));
        bash.append("       printError(out)\n");
        bash.append("       os.close(slave)\n");
        bash.append("       os.close(master)\n");
        bash.append("       exit()\n");
        // The test command is sent only after the prompt check passes, so it runs inside the other
        // account's shell.
        bash.append("   os.write(master, str.encode(test_cmd))\n");
        bash.append("   out = tryDecode(os.read(master, 1024))\n");
        // The script keeps reading until the marker echoed at the end of test_cmd has appeared,
        // whether or not java ran. This also means the earlier java run has finished.
        bash.append("   while \'SYSINFO_END\' not in out:\n");
        // Reads are concatenated so that a marker split across two 1024-byte chunks still matches.
        bash.append("       out = out + tryDecode(os.read(master, 1024))\n");
        // After the marker arrives, exit is sent. The loop below keeps sending exit for as long as
        // the output still shows the user's prompt.
        bash.append("   os.write(master, str.encode(exit_cmd))\n");
        bash.append("   out = tryDecode(os.read(master, 1024))\n");
        bash.append(String.format("   while \'%s@\' in out:\n", username));
        bash.append("       os.write(master, str.encode(exit_cmd))\n");
        bash.append("       out = tryDecode(os.read(master, 1024))\n");
        // poll checks whether su has ended without waiting for it, then both pty ends are closed.
        bash.append("   p.poll()\n");
        bash.append("   os.close(slave)\n");
        bash.append("   os.close(master)\n\n");

        // Turns raw bytes into stripped text; bytes that are not valid in the default encoding
        // come back as stripped bytes instead of a string.
        bash.append("def tryDecode(out):\n");
        bash.append("   try:\n");
        bash.append("       return bytes.decode(out).strip()\n");
        bash.append("   except UnicodeDecodeError as e:\n");
        bash.append("       return out.strip()\n");
        bash.append("\n");
        
        // Opening with 'w' replaces any earlier log content, so the Java side reads back this
        // failure text instead of a report.
        bash.append("def printError(out):\n");
        bash.append("   fo = open('/tmp/systeminfotest/systeminfo.log', 'w')\n");
        bash.append("   fo.write('change to user test fail.\\n')\n");
        bash.append("   fo.write(out)\n");
        bash.append("   fo.close()\n");

        // Runs changeTest only when the file is executed directly as a script.
        bash.append("if __name__=='__main__':\n");
        bash.append("   changeTest()");
        bash.append("\n");
        // The script sits beside the log inside TMP_TEST_PATH.
        File testPy = new File(TMP_TEST_PATH + "/test.py");
        try {
            // The script holds the password, so it is closed to other users before it is written.
            FileUtil.writeText(testPy, "");
            SystemUtil.chmodXXXToFile(testPy, "600", false);
            FileUtil.writeText(testPy, bash.toString());
        } catch (IOException e1) {
            e1.printStackTrace();
            return "执行失败,错误信息：" + e1.getMessage();
        }
        String path = testPy.getPath();
        // 执行脚本
        SystemUtil.execute(new String[] { command, path }, new String[] { "LANG=C" });

        // The log is read with cat once the script run returns. Whatever it holds, the report or
        // printError's text, is joined back with "\n" and both printed and returned.
        List<String> systemInfoList = SystemUtil.execute(new String[] { "cat", TMP_TEST_PATH + "/systeminfo.log" },
                new String[] { "LANG=C" });
        for (String line : systemInfoList) {
            sb.append(line).append("\n");
        }
        System.out.println(sb.toString());
        return sb.toString();
    }

    /**
     * Lists check, data, compare, systeminfo and help; cmd also accepts test and user, which are
     * not listed here.
     */
    public static String printHelp() {
        StringBuilder sb = new StringBuilder();
        sb.append("Usage:\n");
        sb.append(" SystemInfoTest [options]\n\n");

        sb.append("Options:\n");
        sb.append(" check          check whether the command or the file is available").append(SystemUtil.LINE_SEPARATOR);
        sb.append(" data           print command data").append(SystemUtil.LINE_SEPARATOR);
        sb.append(" compare        print command and OSHI data").append(SystemUtil.LINE_SEPARATOR);
        sb.append(" systeminfo     print operating system and hardware info").append(SystemUtil.LINE_SEPARATOR);
        sb.append(SystemUtil.LINE_SEPARATOR);
        sb.append(" help           display this help and exit").append(SystemUtil.LINE_SEPARATOR);

        System.out.println(sb.toString());
        return sb.toString();
    }

    /**
     * Calls each printer in a fixed order: command outputs, then /proc files, then getent and
     * taskset. A printer appends nothing when its command's run() returns false, so an unavailable
     * source simply leaves no section.
     */
    public static String printData() {
        StringBuilder sb = new StringBuilder();
        printDF(sb);
        printIFCONFIG(sb);
        printIOSTAT(sb);
        printLS(sb);
        printLSBLK(sb);
        printLSCPU(sb);
        printUNAME(sb);
        printVMSTAT(sb);

        printCpuinfo(sb);
        printProcMeminfo(sb);
        printProcMounts(sb);
        printProcStat(sb);
        printProcVmstat(sb);
        printProcSysFsFilenr(sb);

        printGetent(sb);
        printTaskset(sb);
        System.out.println(sb.toString());
        return sb.toString();
    }

    /**
     * Builds each command with a small fixed argument and reports success purely from run()'s
     * boolean result. The parsed data is never read.
     */
    public static String checkCmd() {
        StringBuilder sb = new StringBuilder();
        for (String cmd : COMMAND_LIST) {
            // The name is printed before the command runs, so if the command stalls, the console
            // shows which one it was.
            System.out.print("checking command " + cmd + "................................");
            sb.append("checking command " + cmd + "................................");
            COMMAND command = null;
            switch (cmd) {
                case "df":
                    command = new DF();
                    break;
                case "getconf":
                    // Asks for the CLK_TCK configuration value.
                    command = new GETCONF("CLK_TCK");
                    break;
                case "getent":
                    // Same construction that printGetent uses for its passwd listing.
                    command = new GETENT(1);
                    break;
                case "iostat":
                    command = new IOSTAT(IOSTAT.CATEGORY_DEVICE);
                    break;
                case "ls":
                    command = new LS();
                    break;
                case "lsblk":
                    command = new LSBLK();
                    break;
                case "lscpu":
                    command = new LSCPU();
                    break;
                case "taskset":
                    // Targets PID 1, the same as printTaskset, whose banner reads "taskset -p 1".
                    command = new TASKSET(1);
                    break;
                case "uname":
                    command = new UNAME("-n");
                    break;
                case "vmstat":
                    command = new VMSTAT();
                    break;
                default:
                    break;
            }
            // Only a null command, from a name with no case, produces no success or fail text.
            if (command != null) {
                if (command.run()) {
                    System.out.println("success!");
                    sb.append("success!\n");
                } else {
                    System.out.println("fail!");
                    sb.append("fail!\n");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Reads every declared field of PROC through reflection, treats each value as a file path, and
     * reports whether that path exists. Failures to read a field are printed and skipped, so the
     * remaining fields are still checked.
     */
    public static String checkFile() {
        StringBuilder sb = new StringBuilder();
        // Field.get ignores the object argument for static fields; PROC.class is passed only to
        // fill that parameter.
        final Class<?> clz = PROC.class;
        Field[] fields = clz.getDeclaredFields();
        // The value -1 means "not fetched yet". The current PID is looked up once, on the first
        // template, and reused for every later one.
        int pid = -1;
        for (int i = 0; i < fields.length; i++) {
            try {
                String path = fields[i].get(PROC.class).toString();
                // Templates with %s receive the PID. For example, a template such as
                // "/proc/%s/cmdline" with PID 4321 becomes /proc/4321/cmdline.
                if (path.contains("%s")) {
                    if (pid == -1){
                        pid = CommandUtil.getCurrentProcessID();
                    }
                    path = String.format(path, pid);
                }
                System.out.print(String.format("checking file %s ................................", path));
                sb.append(String.format("checking file %s ................................", path));
                File file = new File(path);
                // Only existence is tested; whether the file can be read is not checked.
                if (file.exists()) {
                    System.out.println("success!");
                    sb.append("success!\n");
                } else {
                    System.out.println("fail!");
                    sb.append("fail!\n");
                }
            } catch (IllegalArgumentException | IllegalAccessException e) {
                e.printStackTrace();

            }
        }
        return sb.toString();
    }

    /**
     * Runs the report sections in a fixed order, printing a progress line before each one so a
     * stall shows which section it came from. All section text collects in sb, and the whole
     * report is printed only after the last section.
     */
    public static String printSystemInfo() {
        StringBuilder sb = new StringBuilder();

        System.out.println("Initializing System...");

        printOS(sb);

        System.out.println("Checking computer system...");

        printComputerSystem(sb);

        System.out.println("Checking Processor...");

        printProcessor(sb);

        System.out.println("Checking Memory...");

        printMem(sb);

        System.out.println("Checking CPU...");

        printCpu(sb);

        System.out.println("Checking Processes...");

        printProcesses(sb);

        System.out.println("Checking Services...");

        printServices(sb);

        System.out.println("Checking Sensors...");

        printSensors(sb);

        System.out.println("Checking Power sources...");

        printPowerSources(sb);

        System.out.println("Checking Disks...");

        printDisks(sb);

        System.out.println("Checking Logical Volume Groups...");

        printLVgroups(sb);

        System.out.println("Checking File System...");

        printFileSystem(sb);

        System.out.println("Checking Network interfaces...");

        printNetworkInterfaces(sb);

        System.out.println("Checking Network parameters...");

        printNetworkParams(sb);

        System.out.println("Checking IP statistics...");

        printIPStats(sb);

        System.out.println("Checking Displays...");

        printDisplays(sb);

        System.out.println("Checking USB Devices...");

        printUsbDevices(sb);

        System.out.println("Checking Sound Cards...");

        printSoundCards(sb);

        System.out.println("Checking Graphics Cards...");

        printGraphicsCards(sb);

        System.out.println("Printing Operating System and Hardware Info:");

        System.out.println(sb.toString());
        return sb.toString();
    }

    /**
     * Uses the uname -a fields for the operating-system line, with bitness from CommandUtil, and
     * uses nodename for the host line.
     */
    private static void printOS(StringBuilder stringBuilder) {
        UNAME command = new UNAME("-a");
        command.run();
        UnameData data = command.getData();
        stringBuilder.append("Operating System: " + data.opreatingSystem + " " + data.kernelName + " " + data.kernelRelease
                + " " + data.machine + " (" + CommandUtil.getOsBitness() + " bit)").append("\n");
        stringBuilder.append("Host name: " + data.nodename).append("\n");
    }

    /**
     * Appends a heading, then either three indented lines from dmidecode's system record or a
     * single Unknown line.
     */
    private static void printComputerSystem(StringBuilder stringBuilder) {
        stringBuilder.append("Computer System:").append("\n");
        // dmidecode needs root and the firmware's DMI tables; without them the system is "Unknown".
        DMIDECODE command = new DMIDECODE(DMIDECODE.SYSTEM);
        if (command.run()) {
            DmiDecodeSystemData data = command.getSystemData();
            stringBuilder.append(" manufacturer: " + data.manufacturer).append("\n");
            stringBuilder.append(" model: " + data.productName + " " + data.version).append("\n");
            stringBuilder.append(" serialnumber: " + data.serialNumber).append("\n");
        } else {
            stringBuilder.append(" Unknown").append("\n");
        }
    }

    private static void printServices(StringBuilder stringBuilder) {
    }

    private static void printSensors(StringBuilder stringBuilder) {
    }

    private static void printPowerSources(StringBuilder stringBuilder) {
    }

    private static void printUsbDevices(StringBuilder stringBuilder) {
    }

    private static void printSoundCards(StringBuilder stringBuilder) {
    }

    private static void printGraphicsCards(StringBuilder stringBuilder) {
    }

    private static void printDisplays(StringBuilder stringBuilder) {
    }

    /**
     * Lists each disk from CommandUtil.getDisks(true), with its partitions beneath it as " |-- "
     * lines.
     */
    private static void printDisks(StringBuilder stringBuilder) {
        List<HWDiskStore> list = CommandUtil.getDisks(true);
        stringBuilder.append("Disks:\n");
        for (HWDiskStore disk : list) {
            StringBuilder sb = new StringBuilder();
            sb.append(disk.getName()).append(": ");
            // A non-positive size prints "?". Sizes use formatBytesDecimal, while the read and
            // write counters use formatBytes.
            sb.append("size: ").append(disk.getSize() > 0 ? UnitUtil.formatBytesDecimal(disk.getSize()) : "?")
                    .append(", ");
            sb.append("readBytes: ").append(UnitUtil.formatBytes(disk.getReadBytes())).append(", ");
            sb.append("writeBytes: ").append(UnitUtil.formatBytes(disk.getWriteBytes())).append(", ");
            stringBuilder.append(sb.toString()).append("\n");
            // Partition lines follow their own disk's line, so the tree stays grouped by disk.
            List<HWPartition> partitions = disk.getPartitions();
            for (HWPartition part : partitions) {
                StringBuilder sbp = new StringBuilder();
                sbp.append(part.getName()).append(" ");
                sbp.append("size: ").append(UnitUtil.formatBytesDecimal(part.getSize()));
                // " @ mount" is added only when the mount point is non-empty.
                sbp.append(part.getMountPoint().isEmpty() ? "" : " @ " + part.getMountPoint());
                stringBuilder.append(" |-- ").append(sbp.toString()).append("\n");
            }
        }

    }

    private static void printLVgroups(StringBuilder stringBuilder) {
    }

    /**
     * Starts with the open and maximum file descriptor counts from /proc/sys/fs/file-nr, then adds
     * one line per file store from CommandUtil.getFileStores(true).
     */
    private static void printFileSystem(StringBuilder stringBuilder) {
        stringBuilder.append("File System:\n");
        ProcSysFsFilenr sysFsFilenr = new ProcSysFsFilenr();
        sysFsFilenr.run();
        ProcSysFsFilenrData procSysFsFilenrData = sysFsFilenr.getData();
        stringBuilder.append(String.format(" File Descriptors %d/%d", procSysFsFilenrData.openFileDescriptors,
                procSysFsFilenrData.maxFileDescriptors)).append("\n");

        // List file systems
        try {
            // An IOException here loses only the file store lines; the descriptor line is already
            // in the report.
            List<OSFileStore> list = CommandUtil.getFileStores(true);
            for (OSFileStore fs : list) {
                long usable = fs.usableSpace;
                long total = fs.totalSpace;
                // The free percentage uses double arithmetic. For example, usable 25 GiB of total
                // 100 GiB gives 25.0%. A zero total prints NaN or Infinity rather than throwing.
                stringBuilder.append(String.format(" %s (%s) [%s] %s of %s free (%.1f%%), and is mounted at %s",
                        fs.name, "file system", fs.fsType, UnitUtil.formatBytes(usable), UnitUtil.formatBytes(total),
                        100d * usable / total, fs.mount)).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each interface gets an indented block, and an empty list collapses to " Unknown" on the
     * heading line.
     */
    private static void printNetworkInterfaces(StringBuilder stringBuilder) {
        StringBuilder sb = new StringBuilder("Network Interfaces:");
        List<NetWorkIF> list = CommandUtil.getNetworks(false);
        if (!list.isEmpty()) {
            for (NetWorkIF net : list) {
                sb.append("\n ");
                sb.append("Name: ").append(net.getName());
                sb.append("\n");
                sb.append("  Mac Address: ").append(net.getMac()).append("\n");
                sb.append("  IPv4: ").append(Arrays.toString(net.getIPv4addr())).append("\n");
                sb.append("  IPv6: ").append(Arrays.toString(net.getIPv6addr())).append("\n");
                sb.append("  Traffic: received ").append(UnitUtil.formatBytes(net.getBytesRecv()));
                sb.append(" transmitted ").append(UnitUtil.formatBytes(net.getBytesSent()));
            }
        } else {
            // The appended newline below ends both this text and the last interface's traffic
            // line.
            sb.append(" Unknown");
        }
        stringBuilder.append(sb.toString()).append("\n");
    }

    private static void printNetworkParams(StringBuilder stringBuilder) {
    }

    private static void printIPStats(StringBuilder stringBuilder) {
    }

    /**
     * Reports this process's CPU affinity, the total process and thread counts, a table of the
     * first five processes, and this process's command line and environment.
     */
    private static void printProcesses(StringBuilder stringBuilder) {
        int pid = CommandUtil.getCurrentProcessID();

        TASKSET taskset = new TASKSET(pid);
        taskset.run();
        // The mask is shown in binary, one bit per CPU. For example, a mask of 15 prints 1111,
        // meaning CPUs 0 to 3 are allowed.
        long affinityMask = taskset.getAffinityMaskData();
        stringBuilder.append("My PID: " + pid + " with affinity " + Long.toBinaryString(affinityMask)).append("\n");

        List<ProcessData> list = null;
        try {
            list = CommandUtil.getProcessDatas(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The thread total is the sum of every process's thread count.
        int processesCount = list.size();
        int threadsCount = 0;
        for (ProcessData data : list) {
            threadsCount += data.getThreadCount();
        }

        stringBuilder.append("Processes: " + processesCount + ", Threads: " + threadsCount).append("\n");
        // print top 5
        ProcMeminfo meminfo = new ProcMeminfo();
        // MemTotal from /proc/meminfo is the denominator for the %MEM column.
        meminfo.run();
        ProcMeminfoData meminfoData = meminfo.getData();
        stringBuilder.append("   PID  %CPU %MEM       VSZ       RSS Name").append("\n");
        // The table takes the first five entries in the order CommandUtil returns them; no sorting
        // happens here.
        for (int i = 0; i < list.size() && i < 5; i++) {
            ProcessData p = list.get(i);
            // %CPU is (kernel + user) / upTime × 100; kernel 200, user 300 and upTime 10000 give
            // 5.0. %MEM is rss / memTotal × 100; rss 512 with memTotal 8192 gives 6.25, printed as
            // 6.3.
            stringBuilder.append(String.format(" %5d %5.1f %4.1f %9s %9s %s", p.getPid(),
                    (100d * (p.getKernelTime() + p.getUserTime()) / p.getUpTime()), 100d * p.getRss() / meminfoData.memTotal,
                    UnitUtil.formatBytes(p.getVsz()), UnitUtil.formatBytes(p.getRss()), p.getName())).append("\n");
        }
        // cmdline
        try {
            // /proc cmdline and environ separate entries with NUL bytes rather than newlines, so
            // the first line read normally holds every entry joined by NULs.
            String cmdline = FileUtil.readLines(new File(StringUtil.format("/proc/%s/cmdline", pid))).get(0);
            String environ = FileUtil.readLines(new File(StringUtil.format("/proc/%s/environ", pid))).get(0);
            stringBuilder.append("Current Process cmdlines: " + cmdline).append("\n");
            stringBuilder.append("Current Process environment: " + environ).append("\n");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports available versus total physical memory, then swap use and committed virtual memory
     * against CommitLimit.
     */
    private static void printMem(StringBuilder stringBuilder) {
        // Memory
        ProcMeminfo command = new ProcMeminfo();
        command.run();
        ProcMeminfoData memInfoData = command.getData();
        // Virtual memory = swap
        long memTotal = memInfoData.memTotal;
        // Example of the fallback below: memFree 1000, activeFile 500, inactiveFile 300 and
        // sReclaimable 200 give 2000.
        long memAvailable = memInfoData.memAvailable;
        // Swap in use is total minus free; for example, 4000 − 3500 = 500.
        long swapUsed = memInfoData.swapTotal - memInfoData.swapFree;
        if (memInfoData.memAvailable == 0) {
            // estimate available memory when MemAvailable is not reported
            memAvailable = memInfoData.memFree + memInfoData.activeFile + memInfoData.inactiveFile
                    + memInfoData.sReclaimable;
        }
        stringBuilder.append("Physical Memory:").append("\n");
        // Formatted as available / total.
        stringBuilder.append(
                " Available: " + UnitUtil.formatBytes(memAvailable) + "/" + UnitUtil.formatBytes(memTotal)).append("\n");

        stringBuilder.append("Virtual Memory:").append("\n");
        // In-use virtual memory is RAM in use plus swap in use. For example, memTotal 8000,
        // available 2000 and swap used 500 give 6500, shown against commitLimit.
        stringBuilder
                .append("Swap Used/Avail: " + UnitUtil.formatBytes(swapUsed) + "/"
                        + UnitUtil.formatBytes(memInfoData.swapTotal) + ", Virtual Memory In Use/Max="
                        + UnitUtil.formatBytes(memTotal - memAvailable + swapUsed) + "/"
                        + UnitUtil.formatBytes(memInfoData.commitLimit))
                .append("\n");
    }

    /**
     * Takes the model name and identifier fields from lscpu, and derives package, core and logical
     * CPU counts from the /proc/cpuinfo entries, one entry per logical CPU.
     */
    private static void printProcessor(StringBuilder stringBuilder) {
        LSCPU lscpu = new LSCPU();
        lscpu.run();
        LscpuData data = lscpu.getData();
        stringBuilder.append(data.modelName).append("\n");
        ProcCpuinfo cpuinfo = new ProcCpuinfo();
        cpuinfo.run();
        List<ProcCpuinfoData> list = cpuinfo.getDatas();
        // Get total threads (logical CPU processor)
        long logicalProcessorCount = list.size();

        // Keying cores as "coreId:physicalId" keeps core 0 of socket 0 distinct from core 0 of
        // socket 1. For example, two sockets with four cores each and two threads per core give 16
        // entries, 2 packages and 8 cores.
        Set<String> phyProcPkgs = new HashSet<>();
        Set<Integer> physPkgs = new HashSet<>();
        for (ProcCpuinfoData cpuinfoData : list) {
            physPkgs.add((int) cpuinfoData.physicalId);
            phyProcPkgs.add(cpuinfoData.coreId + ":" + cpuinfoData.physicalId);
        }
        // Physical processor = different core_id in the same physical_id
        long physicalProcessorCount = phyProcPkgs.size();
        long physicalPackageCount = physPkgs.size();
        stringBuilder.append(" " + physicalPackageCount + " physical CPU package(s)").append("\n");
        stringBuilder.append(" " + physicalProcessorCount + " physical CPU core(s)").append("\n");
        stringBuilder.append(" " + logicalProcessorCount + " logical CPU(s)").append("\n");

        stringBuilder.append("Identifier: " + data.vendorId + " Family " + data.cpuFamily + " Model " + data.model
                + " Stepping " + data.stepping).append("\n");
    }

    /**
     * Reports the context switch count and the first intr value from /proc/stat. It then takes
     * tick snapshots one second apart and turns the differences into system-wide and per-core
     * usage percentages, plus the first CPU's clock.
     */
    private static void printCpu(StringBuilder stringBuilder) {
        ProcStat command = new ProcStat();
        command.run();
        ProcStatData procStatData = command.getData();
        // The first number on the /proc/stat intr line is the total interrupt count since boot.
        stringBuilder.append("Context Switches/Interrupts: " + procStatData.ctxt + " / " + procStatData.intr.get(0))
                .append("\n");
        ProcCpuinfo cpuinfo = new ProcCpuinfo();
        cpuinfo.run();
        List<ProcCpuinfoData> cpuinfoList = cpuinfo.getDatas();
        // The per-core snapshot is taken before the system snapshot and again after it, so each
        // core's interval spans slightly more than the system one.
        long[][] prevProcTicks = CommandUtil.getProcessorCpuLoadTicks(cpuinfoList.size());
        long[] prevTicks = null;
        try {
            prevTicks = CommandUtil.getSystemCpuLoadTicks();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // These are raw cumulative counters; only the differences after the sleep are used.
        stringBuilder.append("CPU, IOWait, and IRQ ticks @ 0 sec:" + Arrays.toString(prevTicks)).append("\n");
        try {
            // The one-second sleep sets the sampling window; a shorter one gives fewer ticks and
            // coarser percentages.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        long[] ticks = null;
        try {
            ticks = CommandUtil.getSystemCpuLoadTicks();
        } catch (IOException e) {
            e.printStackTrace();
        }
        stringBuilder.append("CPU, IOWait, and IRQ ticks @ 1 sec:" + Arrays.toString(ticks)).append("\n");

        // Calculate CPU usage
        long user = ticks[ProcStatData.TickType.USER.getIndex()] - prevTicks[ProcStatData.TickType.USER.getIndex()];
        long nice = ticks[ProcStatData.TickType.NICE.getIndex()] - prevTicks[ProcStatData.TickType.NICE.getIndex()];
        long sys = ticks[ProcStatData.TickType.SYSTEM.getIndex()] - prevTicks[ProcStatData.TickType.SYSTEM.getIndex()];
        long idle = ticks[ProcStatData.TickType.IDLE.getIndex()] - prevTicks[ProcStatData.TickType.IDLE.getIndex()];
        long iowait = ticks[ProcStatData.TickType.IOWAIT.getIndex()]
                - prevTicks[ProcStatData.TickType.IOWAIT.getIndex()];
        long irq = ticks[ProcStatData.TickType.IRQ.getIndex()] - prevTicks[ProcStatData.TickType.IRQ.getIndex()];
        long softirq = ticks[ProcStatData.TickType.SOFTIRQ.getIndex()]
                - prevTicks[ProcStatData.TickType.SOFTIRQ.getIndex()];
        long steal = ticks[ProcStatData.TickType.STEAL.getIndex()] - prevTicks[ProcStatData.TickType.STEAL.getIndex()];
        // Each share is its delta over this eight-field total. For example, user 30, sys 10, idle
        // 55 and iowait 5 with the rest 0 give User 30.0%, System 10.0%, Idle 55.0% and IOwait
        // 5.0%.
        long totalCpu = user + nice + sys + idle + iowait + irq + softirq + steal;

        stringBuilder.append(String.format(
                "User %.1f%% Nice: %.1f%% System: %.1f%% Idle: %.1f%% IOwait: %.1f%% IRQ: %.1f%% SoftIRQ: %.1f%% Steal: %.1f%%",
                100d * user / totalCpu, 100d * nice / totalCpu, 100d * sys / totalCpu, 100d * idle / totalCpu,
                100d * iowait / totalCpu, 100d * irq / totalCpu, 100d * softirq / totalCpu, 100d * steal / totalCpu))
                .append("\n");
        // This total sums every index in the tick arrays, not only the eight named above.
        long total = 0;
        for (int i = 0; i < ticks.length; i++) {
            total += ticks[i] - prevTicks[i];
        }
        // Load is the share of elapsed ticks that were neither idle nor iowait; the ternary yields
        // 0 when total, or idle plus iowait, is zero. For example, total 100 with idle 55 and
        // iowait 5 gives 40.0%.
        double cpuLoad = total > 0 && (idle + iowait) > 0 ? (double) (total - idle - iowait) / total : 0d;
        stringBuilder.append(String.format("CPU load: %.1f%%", cpuLoad * 100d)).append("\n");
        // Calculate CPU usage for each core
        StringBuilder procCpu = new StringBuilder("CPU load per processor:");
        // Second per-core snapshot, compared index by index with prevProcTicks, with one row per
        // cpuinfo entry.
        long[][] procTicks = CommandUtil.getProcessorCpuLoadTicks(cpuinfoList.size());
        for (int i = 0; i < cpuinfoList.size(); i++) {
            long totalProcTicks = 0;
            for (int j = 0; j < procTicks[i].length; j++) {
                totalProcTicks += procTicks[i][j] - prevProcTicks[i][j];
            }
            // Idle time for a core counts idle plus iowait. For example, 100 elapsed ticks with 60
            // of them idle or iowait gives 40.0%.
            long idleProcTicks = procTicks[i][ProcStatData.TickType.IDLE.getIndex()]
                    + procTicks[i][ProcStatData.TickType.IOWAIT.getIndex()]
                    - prevProcTicks[i][ProcStatData.TickType.IDLE.getIndex()]
                    - prevProcTicks[i][ProcStatData.TickType.IOWAIT.getIndex()];
            // A core with no elapsed ticks reports 0% rather than dividing by zero.
            double avg = totalProcTicks > 0 ? (double) (totalProcTicks - idleProcTicks) / totalProcTicks
                    : 0d;
            procCpu.append(String.format(" %.1f%%", avg * 100d));
        }
        stringBuilder.append(procCpu.toString()).append("\n");
        // The clock comes from the first cpuinfo entry only, in MHz.
        double freq = cpuinfoList.get(0).cpuMhz;
        if (freq > 0) {
            // The cast to long happens before the multiplication, so 2394.454 MHz becomes 2394 and
            // prints as 2394000000 Hz.
            stringBuilder.append("Vendor Frequency: " + UnitUtil.formatHertz((long) freq * 1000 * 1000)).append("\n");
        }
    }

    /**
     * Shared pattern of the print helpers below: nothing is appended when run() returns false;
     * otherwise a banner naming the source is appended, then each parsed record's toString on its
     * own line. The value returned by printTitle is not used here.
     */
    public static void printDF(final StringBuilder sb) {
        DF command = new DF();
        if (command.run()) {
            PrintDataUtil.printTitle("df -k -T -x tmpfs");
            sb.append(String.format("\n========== print %s ==========\n", "df -k -T -x tmpfs")).append("\n");
            List<DfData> list = command.getDatas();
            for (DfData data : list) {
                sb.append(data.toString()).append("\n");
            }
        }
    }

    public static void printIFCONFIG(final StringBuilder sb) {
        IFCONFIG command = new IFCONFIG();
        if (command.run()) {
            PrintDataUtil.printTitle("ifconfig");
            sb.append(String.format("\n========== print %s ==========\n", "ifconfig")).append("\n");
            List<IfconfigData> list = command.getDatas();
            for (IfconfigData data : list) {
                sb.append(data.toString()).append("\n");
            }
        }
    }

    /**
     * Runs three separate iostat categories: CPU, device, and extended device. Each one is
     * appended only if its own run() succeeds, so one failing category does not hide the others.
     */
    public static void printIOSTAT(final StringBuilder sb) {
        // The CPU category produces a single summary record rather than a list.
        IOSTAT command1 = new IOSTAT(IOSTAT.CATEGORY_CPU);
        if (command1.run()) {
            sb.append(String.format("\n========== print %s ==========\n", "iostat -c 1 2")).append("\n");
            PrintDataUtil.printTitle("iostat -c 1 2");
            sb.append(command1.getCpuData().toString()).append("\n");
        }

        IOSTAT command2 = new IOSTAT(IOSTAT.CATEGORY_DEVICE);
        if (command2.run()) {
            PrintDataUtil.printTitle("iostat -d -k");
            sb.append(String.format("\n========== print %s ==========\n", "iostat -d -k")).append("\n");
            List<IostatDeviceData> list = command2.getDeviceDatas();
            for (IostatDeviceData data : list) {
                sb.append(data.toString()).append("\n");
            }
        }

        // Extended per-device statistics are listed one record per line.
        IOSTAT command3 = new IOSTAT(IOSTAT.CATEGORY_DEVICE_X);
        if (command3.run()) {
            PrintDataUtil.printTitle("iostat -x -d -k 1 2");
            sb.append(String.format("\n========== print %s ==========\n", "iostat -x -d -k 1 2")).append("\n");
            List<IostatDeviceXData> list = command3.getDeviceXDatas();
            for (IostatDeviceXData data : list) {
                sb.append(data.toString()).append("\n");
            }
        }
    }

    public static void printLS(final StringBuilder sb) {
        LS command = new LS();
        if (command.run()) {
            PrintDataUtil.printTitle("ls -l");
            sb.append(String.format("\n========== print %s ==========\n", "ls -l")).append("\n");
            List<LsData> list = command.getDatas();
            for (LsData data : list) {
                sb.append(data.toString()).append("\n");
            }
        }
    }

    public static void printLSBLK(final StringBuilder sb) {
        LSBLK command = new LSBLK();
        if (command.run()) {
            PrintDataUtil.printTitle("lsblk -b -p -l -n");
            sb.append(String.format("\n========== print %s ==========\n", "lsblk -b -p -l -n")).append("\n");
            List<LsblkData> list = command.getDatas();
            for (LsblkData data : list) {
                sb.append(data.toString()).append("\n");
            }
        }
    }

    public static void printLSCPU(final StringBuilder sb) {
        LSCPU command = new LSCPU();
        if (command.run()) {
            PrintDataUtil.printTitle("lscpu");
            sb.append(String.format("\n========== print %s ==========\n", "lscpu")).append("\n");
            sb.append(command.getData().toString()).append("\n");
        }
    }

    public static void printUNAME(final StringBuilder sb) {
        UNAME command = new UNAME("-a");
        if (command.run()) {
            PrintDataUtil.printTitle("uname -a");
            sb.append(String.format("\n========== print %s ==========\n", "uname -a")).append("\n");
            sb.append(command.getData().toString()).append("\n");
        }
    }

    public static void printVMSTAT(final StringBuilder sb) {
        VMSTAT command = new VMSTAT();
        if (command.run()) {
            PrintDataUtil.printTitle("vmstat -s");
            sb.append(String.format("\n========== print %s ==========\n", "vmstat -s")).append("\n");
            sb.append(command.getData().toString()).append("\n");
        }
    }

    public static void printCpuinfo(final StringBuilder sb) {
        ProcCpuinfo command = new ProcCpuinfo();
        if (command.run()) {
            PrintDataUtil.printTitle("/proc/cpuinfo");
            sb.append(String.format("\n========== print %s ==========\n", "/proc/cpuinfo")).append("\n");
            List<ProcCpuinfoData> list = command.getDatas();
            for (ProcCpuinfoData data : list) {
                sb.append(data.toString()).append("\n");
            }
        }
    }

    public static void printProcMeminfo(final StringBuilder sb) {
        ProcMeminfo command = new ProcMeminfo();
        if (command.run()) {
            PrintDataUtil.printTitle("/proc/meminfo");
            sb.append(String.format("\n========== print %s ==========\n", "/proc/meminfo")).append("\n");
            sb.append(command.getData().toString()).append("\n");
        }
    }

    public static void printProcMounts(final StringBuilder sb) {
        ProcMounts command = new ProcMounts();
        if (command.run()) {
            PrintDataUtil.printTitle("/proc/mounts");
            sb.append(String.format("\n========== print %s ==========\n", "/proc/mounts")).append("\n");
            List<ProcMountsData> list = command.getDatas();
            for (ProcMountsData data : list) {
                sb.append(data.toString()).append("\n");
            }
        }
    }

    public static void printProcStat(final StringBuilder sb) {
        ProcStat command = new ProcStat();
        if (command.run()) {
            PrintDataUtil.printTitle("/proc/stat");
            sb.append(String.format("\n========== print %s ==========\n", "/proc/stat")).append("\n");
            sb.append(command.getData().toString()).append("\n");
        }
    }

    public static void printProcVmstat(final StringBuilder sb) {
        ProcVmstat command = new ProcVmstat();
        if (command.run()) {
            PrintDataUtil.printTitle("/proc/vmstat");
            sb.append(String.format("\n========== print %s ==========\n", "/proc/vmstat")).append("\n");
            sb.append(command.getData().toString()).append("\n");
        }
    }

    /**
     * Lists one passwd entry per line.
     */
    public static void printGetent(final StringBuilder sb) {
        GETENT command = new GETENT(1);
        if (command.run()) {
            PrintDataUtil.printTitle("getent passwd");
            sb.append(String.format("\n========== print %s ==========\n", "getent passwd")).append("\n");
            List<GetentPasswdData> list = command.getPasswdDatas();
            for (GetentPasswdData data : list) {
                sb.append(data.toString()).append("\n");
            }
        }
    }

    /**
     * The mask is appended in decimal here, whereas printProcesses shows its mask in binary.
     */
    public static void printTaskset(final StringBuilder sb) {
        TASKSET command = new TASKSET(1);
        if (command.run()) {
            PrintDataUtil.printTitle("taskset -p 1");
            sb.append(String.format("\n========== print %s ==========\n", "taskset -p 1")).append("\n");
            // append(long) writes the decimal digits of the mask.
            sb.append(command.getAffinityMaskData()).append("\n");
        }
    }

    public static void printProcSysFsFilenr(final StringBuilder sb) {
        ProcSysFsFilenr command = new ProcSysFsFilenr();
        if (command.run()) {
            PrintDataUtil.printTitle("/proc/sys/fs/file-nr");
            sb.append(String.format("\n========== print %s ==========\n", "/proc/sys/fs/file-nr")).append("\n");
            ProcSysFsFilenrData data = command.getData();
            sb.append(data.toString()).append("\n");
        }
    }

    /**
     * Same section sequence as printData, preceded by PrintDataUtil's OSHI and CommandUtil
     * summaries.
     */
    public static String test() throws Exception {
        StringBuilder sb = new StringBuilder();
        System.out.println("TEST print System Info......");
        // Unlike the section printers, these PrintDataUtil calls return text that is appended to
        // the report.
        sb.append(PrintDataUtil.printOSHIData());
        sb.append(PrintDataUtil.printCommandUtilData());
        printDF(sb);
        printIFCONFIG(sb);
        printIOSTAT(sb);
        printLS(sb);
        printLSBLK(sb);
        printLSCPU(sb);
        printUNAME(sb);
        printVMSTAT(sb);

        printCpuinfo(sb);
        printProcMeminfo(sb);
        printProcMounts(sb);
        printProcStat(sb);
        printProcVmstat(sb);
        printProcSysFsFilenr(sb);

        printGetent(sb);
        printTaskset(sb);
        System.out.println(sb.toString());
        return sb.toString();
    }

    /**
     * Gathers machine, CPU, memory, network, disk and process data from both CommandUtil and
     * OshiUtil, then prints two blocks titled "Command" and "OSHI" with sections in the same
     * order, so matching lines can be read side by side. It prints only and returns nothing.
     */
    private static void compare() throws Exception {
        boolean windows = SystemUtil.isWindows();
        // Windows is rejected at once, before either source is queried.
        if (windows) {
            throw new RuntimeException("no support in Windows!");
        }

        StringBuilder sb = new StringBuilder();
        // All twelve values are collected before any printing. Each CommandUtil call runs just
        // before its OshiUtil counterpart, keeping each pair's samples close together in time.
        MachineData machineData1 = CommandUtil.getMachineData();
        MachineData machineData2 = OshiUtil.getMachineData();

        CpuData cpuData1 = CommandUtil.getCpuData(true);
        CpuData cpuData2 = OshiUtil.getCpuData(true);
        MemData memData1 = CommandUtil.getMemData(true);
        MemData memData2 = OshiUtil.getMemData(true);
        NetData netData1 = CommandUtil.getNetData(true);
        NetData netData2 = OshiUtil.getNetData(true);
        DiskData diskData1 = CommandUtil.getDiskData(true);
        DiskData diskData2 = OshiUtil.getDiskData(true);
        List<ProcessData> processDataList1 = CommandUtil.getProcessDatas(true);
        List<ProcessData> processDataList2 = OshiUtil.getProcessDatas(true);
        // command
        sb.append(PrintDataUtil.printTitle("Command"));
        // The Command block ends with three separators to set it apart from the OSHI block below.
        sb.append(PrintDataUtil.printMachineData(machineData1));
        sb.append(SystemUtil.LINE_SEPARATOR);
        sb.append(PrintDataUtil.printCpuData(cpuData1));
        sb.append(SystemUtil.LINE_SEPARATOR);
        sb.append(PrintDataUtil.printMemData(memData1));
        sb.append(SystemUtil.LINE_SEPARATOR);
        sb.append(PrintDataUtil.printNetData(netData1));
        sb.append(SystemUtil.LINE_SEPARATOR);
        sb.append(PrintDataUtil.printDiskData(diskData1));
        sb.append(SystemUtil.LINE_SEPARATOR);
        sb.append(PrintDataUtil.printProcessDatas(processDataList1));
        sb.append(SystemUtil.LINE_SEPARATOR);
        sb.append(SystemUtil.LINE_SEPARATOR);
        sb.append(SystemUtil.LINE_SEPARATOR);

        // OSHI
        sb.append(PrintDataUtil.printTitle("OSHI"));
        // The OSHI block repeats the Command block's order, so the sections line up pair by pair.
        sb.append(PrintDataUtil.printMachineData(machineData2));
        sb.append(SystemUtil.LINE_SEPARATOR);
        sb.append(PrintDataUtil.printCpuData(cpuData2));
        sb.append(SystemUtil.LINE_SEPARATOR);
        sb.append(PrintDataUtil.printMemData(memData2));
        sb.append(SystemUtil.LINE_SEPARATOR);
        sb.append(PrintDataUtil.printNetData(netData2));
        sb.append(SystemUtil.LINE_SEPARATOR);
        sb.append(PrintDataUtil.printDiskData(diskData2));
        sb.append(SystemUtil.LINE_SEPARATOR);
        sb.append(PrintDataUtil.printProcessDatas(processDataList2));
        sb.append(SystemUtil.LINE_SEPARATOR);

        // The combined text is printed to stdout and not returned.
        System.out.println(sb.toString());
    }

}
