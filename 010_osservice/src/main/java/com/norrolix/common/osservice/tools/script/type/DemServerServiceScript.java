/*
 * Installs and removes the DemServer program as an operating-system service, and renders its
 * service.bat or service.sh launcher. install() reads the home directory from the console and,
 * under systemd only, the run-as user, storing them in demServerHome and serviceUser.
 * installService() then branches by OS. On Windows it copies the prun executables into
 * home/service and registers a JVM-mode service through TomcatServiceUtil. Elsewhere it writes a
 * daemon script into home/service and registers it with systemd or SysV init through
 * OsServiceUtil. delete() undoes the same layout, and every path depends on demServerHome and on
 * getServiceName(), which reads the service.name property.
 */
package com.norrolix.common.osservice.tools.script.type;

import com.norrolix.common.osservice.os.OsServiceUtil;
import com.norrolix.common.osservice.os.model.LinuxInitdOsServiceParams;
import com.norrolix.common.osservice.os.model.LinuxSystemdOsServiceParams;
import com.norrolix.common.osservice.os.model.OsServiceParams;
import com.norrolix.common.osservice.tools.script.model.DaemonScriptTemplate;
import com.norrolix.common.osservice.tools.tomcat.TomcatServiceParams;
import com.norrolix.common.osservice.tools.tomcat.TomcatServiceUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.user.OSUserUtil;

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;

public class DemServerServiceScript extends BaseServiceScript {
    //默认产品工具集服务名
    private static final String DEM_SERVER_SERVICE_NAME = "DemServerService";
    //默认服务描述
    private static final String DEM_SERVER_SERVICE_DESC = "DemServer Service";
    /*运行的主类名*/
    private static final String MAIN_CLASS_NAME = "com.norrolix.dem.tool.demserver.DemServer";

    /**
     * 产品工具集解压根目录名前缀
     */
    private static final String DEM_UNWAR_ROOT_DIR_NAME = "server";


    /**
     * Resolved under demServerHome and passed as the program's only start argument: it is the prun
     * StartParams on Windows and follows the start-daemon.sh path on Linux.
     */
    private static final String INI_FILE_NAME = "demserver.ini";

    /**
     * 产品工具集运行根目录
     */
    private String demServerHome;

    /**
     * 服务执行用户
     */
    private String serviceUser;
    /**
     * Created by install() before either prompt runs and closed in its finally block. Both prompt
     * methods read from it and have no reader of their own.
     */
    private Scanner sc = null;
    @Override
    public void printHelp() {

        // The help text shows the tool type, not the service name.
        String serviceName = this.getType();
        String scriptFileName = "service" + (SystemUtil.isWindows() ? ".bat" : ".sh");

        // Each line is seven spaces of indent, then the command left-aligned in 25 columns, then
        // the remark. For example, "service.sh stop" (15 characters) gets ten spaces of padding
        // before "#stop ...".
        String format = "%7s%-25s%s";
        StringBuilder sb = new StringBuilder();
        sb.append("Usage: " + scriptFileName + " { start | stop | delete  | status | restart | install }").append(SystemUtil.LINE_SEPARATOR);
        sb.append(String.format(format, "", scriptFileName + " start", "#start " + serviceName + " service")).append(SystemUtil.LINE_SEPARATOR);
        sb.append(String.format(format, "", scriptFileName + " stop", "#stop " + serviceName + " service")).append(SystemUtil.LINE_SEPARATOR);
        sb.append(String.format(format, "", scriptFileName + " delete", "#delete " + serviceName + " service")).append(SystemUtil.LINE_SEPARATOR);
        sb.append(String.format(format, "", scriptFileName + " restart", "#restart " + serviceName + " service")).append(SystemUtil.LINE_SEPARATOR);
        sb.append(String.format(format, "", scriptFileName + " status", "#show " + serviceName + " service's status")).append(SystemUtil.LINE_SEPARATOR);
        sb.append(String.format(format, "", scriptFileName + " install", "#install " + serviceName + " service")).append(SystemUtil.LINE_SEPARATOR);

        System.out.println(sb.toString());
    }

    @Override
    public void install() throws Exception {
        try {
            // Both prompts share this one reader over System.in.
            sc = new Scanner(System.in);
            //输入产品工具集目录
            this.inputDemServerHome();

            // 输入服务的执行用户
            this.inputServiceUserName();
            // The home must be set before this call because the prun paths, the service directory
            // and the ini file are all resolved under it. The check that follows throws if the OS
            // does not list the service afterward.
            this.installService();
            this.checkInstalledService(this.getServiceName());
        } catch (java.lang.Throwable e) {
            // Any failure, including the post-install check, removes the prun executables before
            // the original error is rethrown. Off Windows that removal does nothing, so a
            // generated Linux script stays on disk.
            this.deletePRunFiles();
            throw e;
        } finally {
            MiscUtil.close(sc);
        }
    }

    @Override
    public void delete() throws Exception {
        String serviceName = this.getServiceName();
        // delete() can run without install(), so the home falls back to the configured tools home
        // to locate the service files.
        if (demServerHome == null) demServerHome = new File(this.getToolsHome()).getPath();
        if (SystemUtil.isWindows()) {
            //若是windows操作系统,则使用prun程序删除
            File[] prunFiles = this.getPRunFiles();
            // Index 1 is the -srv.exe copy, the prunsrv program that performs the removal.
            TomcatServiceUtil.delete(prunFiles[1].getPath(), serviceName);

            //判断是否删除成功
            boolean flag = OsServiceUtil.isExistOsService(serviceName);

            // 若删除成功，则删除prun的相关文件
            if (flag == false) {
                // The executables are kept while the service still exists, so a later delete can
                // still run prunsrv.
                this.deletePRunFiles();
            }
        } else {
            //若是linux操作系统,则删除系统服务及服务脚本
          OsServiceUtil.deleteOsService(serviceName,false,"");
            // This is the same home/service/<serviceName> path that installService() wrote the
            // daemon script to.
            File serviceFile = new File(demServerHome, "service" + SystemUtil.FILE_SEPARATOR + serviceName);
          serviceFile.delete();
        }
    }


    /**
     * 安装服务
     *
     * @throws Exception
     */
    private void installService() throws Exception {

        // 服务名
        String serviceName = this.getServiceName();

        // 服务配置的目录
        File serviceDirFile = new File(demServerHome, "service");
        // This directory holds the Windows executables, or the Linux script and its pid file.
        // FileOutputStream in createWindowsTomcatExe does not create missing parents, so it is
        // created first.
        if (!serviceDirFile.exists()) {
            serviceDirFile.mkdirs();
        }

        //demserver.ini 所在路径
        File iniFile = new File(demServerHome, INI_FILE_NAME);
        // 1 表示windows操作系统
        if (SystemUtil.getOS() == 1) {
            // 拷贝windows下的prun管理程序与服务程序
            // prunmgr文件
            File prunmgrFile = this.getPRunFiles()[0];
            // prunsrv文件
            File prunsrvFile = this.getPRunFiles()[1];
            // An existing non-empty -srv.exe is reused; the manager exe is always rewritten.
            this.createWindowsTomcatExe(prunmgrFile, prunsrvFile);
            // ---------------------------------------------------------------------
            // windows下的服务安装
            TomcatServiceParams params = new TomcatServiceParams();
            // The prunsrv copy is both the program that runs the //IS// install command and the
            // Install image that the service launches.
            params.setPrunsrvPath(prunsrvFile.getPath());
            // append命令
            params.setCommand("//IS//"+serviceName);
            // Display name参数
            params.setDisplayName(serviceName);
            // Description参数
            params.setDescription(DEM_SERVER_SERVICE_DESC);
            // Install参数
            params.setInstall(prunsrvFile.getPath());
            // log路径
            params.setLogPath(new File(demServerHome, "log").getPath());
            // StdError参数
            params.setStdError("auto");
            // StdOutput参数
            params.setStdOutput("auto");
            // Jvm参数
            params.setJvm(TomcatServiceUtil.getJvmPath());
            // StartMode参数
            params.setStartMode("jvm");
            // JvmMs参数
            params.setJvmMs("64");
            // JvmMx参数
            params.setJvmMx("2048");
            // StopMode参数
            params.setStopMode("jvm");
            // StartPath参数
            params.setStartPath(demServerHome);
            // StopPath参数
            params.setStopPath(demServerHome);
            // StartClass参数
            params.setStartClass(MAIN_CLASS_NAME);
            // StopClass参数
            params.setStopClass(MAIN_CLASS_NAME);
            // StopMethod参数
            params.setStopMethod("stop");
            // StartParams参数
            params.setStartParams(iniFile.getPath());
            // Classpath参数
            params.setClasspath(
                    new File(demServerHome, DEM_UNWAR_ROOT_DIR_NAME + SystemUtil.FILE_SEPARATOR + "WEB-INF" + SystemUtil.FILE_SEPARATOR + "lib").getPath() + SystemUtil.FILE_SEPARATOR + "*");

            //log目录
            File logDirFile = new File(demServerHome, DEM_UNWAR_ROOT_DIR_NAME + SystemUtil.FILE_SEPARATOR + "log");
            // The home, the server/log directory and this log4j.xml path become -D options joined
            // by ';', which procrun accepts as the separator between JvmOptions entries.
            File log4jFile = new File(demServerHome, DEM_UNWAR_ROOT_DIR_NAME + SystemUtil.FILE_SEPARATOR + "WEB-INF"
                    + SystemUtil.FILE_SEPARATOR + "log4j.xml");

            // JvmOptions参数
            params.setJvmOptions(new StringBuilder().append("-DAggregateRunMode=\"thread\";").append("-Dnoconsole=true;")
                    .append("-DDEMSERVER_HOME=\"").append(demServerHome).append("\";")
                    .append("-DDEMLogDir=\"").append(logDirFile.getPath()).append("\";")
                    .append("-Dnorrolix.log.file=\"").append(log4jFile.getPath()).append("\"").toString());
            // Startup参数
            params.setStartup("auto");

            //注册服务
            TomcatServiceUtil.install(params);
        } else {
            // linux
            // ---------------------------------------------------------------------
            /* service服务文件名 */
            File serviceFile = new File(demServerHome, "service" + SystemUtil.FILE_SEPARATOR + serviceName);
            // 服务的启动pid文件
            File servicePidFile = new File(demServerHome, "service" + SystemUtil.FILE_SEPARATOR + serviceName + ".pid");
            // 启动软件的脚本文件
            File startScriptFile = new File(demServerHome, "start-daemon.sh");
            // 添加可执行的权限
            if (startScriptFile.canExecute() == false) {
                // The daemon script's start command runs start-daemon.sh directly, so the file
                // must be executable. chmod is skipped when it already is.
                SystemUtil.chmod755ToFile(startScriptFile);
            }
            // 构建DaemonScriptTemplate
            DaemonScriptTemplate daemonScriptTemplate = new DaemonScriptTemplate();
            // 应用名
            daemonScriptTemplate.setAppName(this.getType());
            // 服务描述
            daemonScriptTemplate.setServiceDesc(DEM_SERVER_SERVICE_DESC);
            // 服务名
            daemonScriptTemplate.setServiceName(serviceName);
            // PID文件路径函数定义
            daemonScriptTemplate.setPidFilePathFunction("PID_FILE_PATH=\"" + servicePidFile.getPath() + "\"");
            // 启动命令
            daemonScriptTemplate.setStartupCmdline(startScriptFile.getPath() + " "+ iniFile.getPath());
            // 程序主类名
            daemonScriptTemplate.setMainClass(MAIN_CLASS_NAME);

            // 创建linux下服务启动文件
            this.createStartDaemonScript(serviceFile, daemonScriptTemplate);
            // 根据OsServiceParams创建相应的服务
            OsServiceParams osServiceParams = null;
            // Under systemd the generated script runs as a forking service. Its pid file sits
            // under home/service and it runs as the user chosen at the prompt, and
            // KillMode=process makes stop signal only the main process.
            if (OsServiceUtil.isSystemd()) {
                // systemd
                LinuxSystemdOsServiceParams linuxSystemdOsServiceParams = new LinuxSystemdOsServiceParams();
                // Type
                linuxSystemdOsServiceParams.setType("forking");
                // After
                linuxSystemdOsServiceParams.setAfter("network-online.target remote-fs.target");
                // ExecStart
                linuxSystemdOsServiceParams.setExecStart(serviceFile.getPath() + " start");
                // ExecStop
                linuxSystemdOsServiceParams.setExecStop(serviceFile.getPath() + " stop");
                // PIDFile
                linuxSystemdOsServiceParams.setPidFile(servicePidFile.getPath());
                // User
                linuxSystemdOsServiceParams.setUser(serviceUser);
                // KillMode
                linuxSystemdOsServiceParams.setKillMode("process");
                osServiceParams = linuxSystemdOsServiceParams;
            } else {
                // sysVinit
                LinuxInitdOsServiceParams linuxInitdOsServiceParams = new LinuxInitdOsServiceParams();
                // 脚本操作参数
                linuxInitdOsServiceParams.setScriptAction(3);
                // 服务脚本
                linuxInitdOsServiceParams.setScriptPath(serviceFile.getPath());
                // 开机自Start级别
                linuxInitdOsServiceParams.setStartLevel("98");
                // 开机自Kill级别
                linuxInitdOsServiceParams.setKillLevel("02");

                // SysV init registration uses start priority 98 and kill priority 02 and passes no
                // run-as user, because serviceUser is only asked for under systemd.
                osServiceParams = linuxInitdOsServiceParams;
            }

            // 设置是否开机自启
            osServiceParams.setAuto(true);
            // 设置属性服务名
            osServiceParams.setServiceName(serviceName);
            // 设置属性显示名
            osServiceParams.setDisplayName(serviceName);
            // 设置属性描述
            osServiceParams.setDesc(DEM_SERVER_SERVICE_DESC);

            // 创建服务
            OsServiceUtil.createOsService(osServiceParams);
        }

    }

    /**
     * 输入产品工具集运行时根目录
     */
    private void inputDemServerHome() {
        // 得到设置的默认值
        demServerHome = new File(this.getToolsHome()).getPath();

        StringBuilder sb = null;
        // Loops until the answer is usable. An empty answer keeps the bracketed default, which is
        // the tools home, unless that default is empty. A typed path is accepted only if
        // checkDemServerHome passes; otherwise the prompt repeats.
        while (true) {
            sb = new StringBuilder();
            sb.append(new StringBuilder().append("input ").append(this.getType()).append(" home ").toString());

            if (StringUtil.isNotEmpty(demServerHome)) {
                sb.append(new StringBuilder().append("[").append(demServerHome).append("]").toString());
            }
            sb.append(": ");
            System.out.print(sb.toString());
            // Input that is only whitespace counts as empty. If the console input ends,
            // Scanner.nextLine throws NoSuchElementException, which propagates out of install().
            String inputDemServerHome = StringUtil.trimToEmpty(sc.nextLine());
            if (StringUtil.isEmpty(inputDemServerHome)) {
                if (StringUtil.isEmpty(demServerHome)) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(this.getType()).append(" home's path can be not empty!");
                    System.out.println(sb2.toString());
                } else {
                    break;
                }
            } else {
                // 检查安装新路径的合法性
                boolean flag = this.checkDemServerHome(inputDemServerHome);
                if (flag == false) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(this.getType()).append(" home's path is illegal!");
                    System.out.println(sb2.toString());
                } else {
                    // A typed path is stored exactly as entered, while the default went through
                    // File.getPath().
                    demServerHome = inputDemServerHome;
                    break;
                }
            }
        }
    }

    /**
     * 检查控制台下用户输入的产品工具集安装目录路径是否正确
     *
     * @param homeDirPath 服务安装时指定的根目录路径
     * @return true -其lib目录下有以产品工具集类型命名开头、以jar结尾的包
     * false-lib目录下无此类包或者根目录不存在
     */
    private boolean checkDemServerHome(String homeDirPath) {
        // Example with type DemServer: a home whose lib folder holds demserver-core.jar passes. A
        // home whose lib holds only other jars fails, and so does a home with no lib folder, where
        // listFiles returns null.
        File file = new File(homeDirPath);
        if (file.exists() == false || file.isDirectory() == false) {
            return false;
        }

        File[] files = new File(file, "lib").listFiles();
        if (files == null) {
            return false;
        }
        for (File tmpFile : files) {
            // endsWith("jar") has no dot, so only the last three letters of the name are tested.
            if (tmpFile.getName().startsWith(this.getType().toLowerCase()) && tmpFile.getName().endsWith("jar")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 输入服务的执行用户
     */
    private void inputServiceUserName() {
        // Only systemd takes a run-as user. Under SysV init no prompt is shown and serviceUser
        // stays unset.
        if (OsServiceUtil.isSystemd() == false) {
            return;
        }
        // 获取服务用户
        // 仅在systemd下才进行执行
        serviceUser = "";
        String err = new StringBuilder().append("failed to get ").append(this.getType()).append(" home's information!").toString();
        try {
            // 获取工具集的home的user信息
            String[] infos = SystemUtil.getOwnerGroupPowerForLinux(demServerHome);
            if (infos.length > 1) {
                serviceUser = infos[0];
            }
        } catch (java.lang.Throwable e) {
            System.out.println(new StringBuilder().append(err).append(" ").append(e.getMessage()).toString());
        }

        // Repeats until the named account exists. Empty input reuses the default, and a lookup
        // error prints the message and asks again instead of aborting.
        while (true) {

            StringBuilder sb = new StringBuilder();
            sb.append("input service user ");

            if (StringUtil.isNotEmpty(serviceUser)) {
                sb.append(new StringBuilder().append("[").append(serviceUser).append("]").toString());
            }
            sb.append(": ");
            System.out.print(sb.toString());

            String tmpServiceUser = StringUtil.trimToEmpty(sc.nextLine());
            if (StringUtil.isEmpty(tmpServiceUser)) {
                if (StringUtil.isEmpty(serviceUser)) {
                    System.out.println("service user can be not empty!");
                    continue;
                } else {
                    tmpServiceUser = serviceUser;
                }
            }

            boolean flag = false;
            // 判断服务器的执行账户
            try {
                flag = OSUserUtil.isExistOSUser(tmpServiceUser);
                if (flag == false) {
                    System.out.println("user is illegal!");
                    continue;
                }
                // 正确，进行赋值退出
                serviceUser = tmpServiceUser;
                break;
            } catch (java.lang.Throwable e) {
                System.out.println(new StringBuilder().append("failed to get user information! ").append(e.getMessage()).toString());
            }
        }
    }

    /**
     * 得到服务名称
     *
     * @return 服务名称
     */
    @Override
    public String getServiceName() {
        // Read on every call, so install, delete and the prun paths all follow the service.name
        // property when it is set. A blank value falls back to DemServerService, and the inherited
        // serviceName field is not consulted.
        String serviceName = StringUtil.trimToEmpty(System.getProperty("service.name"));
        if (StringUtil.isEmpty(serviceName)) {
            serviceName = DEM_SERVER_SERVICE_NAME;
        }
        return serviceName;
    }

    /**
     * 获取prun相关文件
     * [0]-prun 服务可执行管理程序
     * [1]-程序服务实体exe
     *
     * @return
     */
    @Override
    protected File[] getPRunFiles() {
        // Example: with home /opt/dem and the default name, this gives
        // /opt/dem/service/DemServerService.exe and /opt/dem/service/DemServerService-srv.exe. If
        // demServerHome is null, File resolves the child path relative to the working directory.
        String serviceName = getServiceName();
        File prunmgrFile = new File(this.demServerHome, "service" + SystemUtil.FILE_SEPARATOR + serviceName + ".exe");
        File prunsrvFile = new File(this.demServerHome, "service" + SystemUtil.FILE_SEPARATOR + serviceName + "-srv.exe");
        return new File[]{prunmgrFile, prunsrvFile};
    }

    /**
     * 生成服务脚本文件
     *
     * @param isWindwos
     * @param targetFilePath
     */
    @Override
    public void writeServiceScriptFile(boolean isWindwos, String targetFilePath) throws Exception {
        // The template is chosen by the flag, not by the running OS, so either launcher can be
        // generated on any platform.
        InputStream inputStream = getClass().getClassLoader().
                getResourceAsStream("com/norrolix/common/osservice/tools/script/resource/service." + (isWindwos ? "bat" : "sh"));
        // 读取文件
        String content = FileUtil.readText(inputStream, "UTF-8");
        // 路径变量
        if (isWindwos) {
            // The placeholder becomes a reference to the PRGDIR variable in the syntax of each
            // shell.
            content = content.replace(PRGDIR_PH, "%PRGDIR%");
        } else {
            content = content.replace(PRGDIR_PH, "$PRGDIR");
        }
        //类型占位符
        content = content.replace(TYPE_PH, this.getType());
        //服务名占位符
        content = content.replace(SERVICE_NAME_PH, DEM_SERVER_SERVICE_NAME);

        //替换日志配置文件
        String replaceSrc1 = "set \"LOG4J_FILE_PATH=%TOOLS_HOME%\\log4j.xml\"";
        // These replacements match whole template lines exactly, so any spacing or quoting change
        // in service.bat or service.sh makes them do nothing. The service-name placeholder above
        // always gets the fixed default, not getServiceName(). This pair switches the logging
        // config to log4j-service.xml.
        String replaceDest1 = "set \"LOG4J_FILE_PATH=%TOOLS_HOME%\\log4j-service.xml\"";

        if (isWindwos == false) {
            replaceSrc1 = "LOG4J_FILE_PATH=\"$TOOLS_HOME/log4j.xml\"";
            replaceDest1 = "LOG4J_FILE_PATH=\"$TOOLS_HOME/log4j-service.xml\"";
        }
        content = content.replace(replaceSrc1, replaceDest1);

        //替换类路径
        String replaceSrc2 = "set \"TOOLS_LIB_DIR=%TOOLS_HOME%\\lib\"";
        // Libraries are taken from server/WEB-INF/lib, the same folder the Windows service
        // classpath uses.
        String replaceDest2 = "set \"TOOLS_LIB_DIR=%TOOLS_HOME%\\server\\WEB-INF\\lib\"";

        if (isWindwos == false) {
            replaceSrc2 = "TOOLS_LIB_DIR=\"$TOOLS_HOME/lib\"";
            replaceDest2 = "TOOLS_LIB_DIR=\"$TOOLS_HOME/server/WEB-INF/lib\"";
        }
        content = content.replace(replaceSrc2, replaceDest2);

        // Overwrites targetFilePath. On Linux the written file is not made executable here.
        FileUtil.writeText(new File(targetFilePath), content, "UTF-8");
    }
}
