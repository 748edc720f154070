/*
 * Shared base for installing, removing and generating launchers for a product tool run as an
 * operating-system service. Subclasses supply help, install, delete and launcher generation, and
 * call the helpers here. createStartDaemonScript fills the bundled startup-daemon.sh template for
 * Linux. createWindowsTomcatExe copies the prun manager and service executables that match the
 * JVM. checkInstalledService confirms that the service was registered. getPRunFiles names no files
 * here and is overridden to return the two executables, which deletePRunFiles removes on Windows
 * only.
 */
package com.norrolix.common.osservice.tools.script.type;

import com.norrolix.common.osservice.os.OsServiceUtil;
import com.norrolix.common.osservice.tools.script.model.DaemonScriptTemplate;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 产品工具集服务脚本基类
 *
 */
public abstract class BaseServiceScript {

    //服务脚本中对解压目录所在的绝对路径占位符
    public static final String PRGDIR_PH = "@@PRGDIR@@";
    //产品工具集类型占位符
    public static final String TYPE_PH = "@@TYPE@@";
    //服务名占位符
    public static final String SERVICE_NAME_PH = "@@SERVICE_NAME@@";


    /**
     * Tool type. In DemServerServiceScript it is the app name in the daemon script, the word shown
     * in prompts and help, and the lowercase prefix of the jar that marks a valid home.
     */
    protected String type;

    /**
     * Configured tools home. Subclasses use it as the default home at the prompt and as the home
     * during delete().
     */
    protected String toolsHome;

    /* 服务名 */
    protected String serviceName;

    public BaseServiceScript(){

    }

    /**
     * 输出帮助信息
     */
    public abstract  void printHelp();

    /**
     * 安装产品工具集服务
     */
    public abstract  void install() throws Exception;

    /**
     * 删除产品工具集服务
     */
    public abstract  void delete() throws  Exception;

    /**
     * Renders a service launcher into targetFilePath. The flag picks the .bat form over the .sh
     * form, independent of the running OS.
     */
    public abstract  void writeServiceScriptFile(boolean isWindwos,String targetFilePath) throws Exception;

    /**
     * 得到当前服务脚本文件的工具类型
     * @return
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 创建linux下服务守护线程脚本
     *
     * @throws Exception
     */
    public void createStartDaemonScript(File daemonFile, DaemonScriptTemplate daemonScriptTemplate)
            throws Exception {
        // The template is loaded from the classpath, so it must be packaged at this path. A
        // missing resource fails before any file is written.
        InputStream inputStream = BaseServiceScript.class.getClassLoader()
                .getResourceAsStream("com/norrolix/common/osservice/tools/script/resource/startup-daemon.sh");
        if (inputStream == null) {
            throw new Exception("Not found the resource file!");
        }
        // startup-daemon.sh的内容
        String content = FileUtil.readText(inputStream, "UTF-8");
        // 服务名
        content = content.replace("_SERVICE_NAME", daemonScriptTemplate.getServiceName());
        // 服务描述
        content = content.replace("_SERVICE_DESC", daemonScriptTemplate.getServiceDesc());
        // 应用名
        content = content.replace("_APP_NAME", daemonScriptTemplate.getAppName());
        // PID文件路径函数定义
        content = content.replace("PID_FILE_PATH=\"_PID_FILE_PATH\"", daemonScriptTemplate.getPidFilePathFunction());
        // 启动命令
        content = content.replace("_STARTUP_CMDLINE", daemonScriptTemplate.getStartupCmdline());
        // 启动命令的守护进程
        content = content.replace("_STARTUP_DAEMON", StringUtil.trimToEmpty(daemonScriptTemplate.getStartupDaemon()));
        // 程序主类名
        content = content.replace("_MAIN_CLASS", StringUtil.trimToEmpty(daemonScriptTemplate.getMainClass()));
        // 写文件
        daemonFile.getParentFile().mkdirs();
        // Every occurrence of each token is replaced, and the PID_FILE_PATH line is swapped whole
        // for the template's definition. Only the daemon and main-class values go through
        // trimToEmpty; the other getters go straight into String.replace, which throws
        // NullPointerException on null. Parent directories are created first because the target
        // may sit in a new folder, and mode 755 lets init or systemd execute the result.
        FileUtil.writeText(daemonFile, content, "UTF-8");
        // 修改755权限
        SystemUtil.chmod755ToFile(daemonFile);
    }

    public void createWindowsTomcatExe(File prunmgrFile, File prunsrvFile) throws Exception {
        // 依赖文件输入流
        InputStream prunmgrInputStream = null;
        InputStream prunsrvInputStream = null;

        // 输出流
        FileOutputStream prunmgrOs = null;
        FileOutputStream prunsrvOs = null;
        boolean overWriteFlag = false;
        try {
            //若已有prunsrv,且有效，不进行覆盖
            overWriteFlag = true;
            // prunsrv is written only when the target is missing or empty, so an existing
            // non-empty copy is kept. prunmgr has no such check and is always rewritten.
            if (prunsrvFile.exists() && prunsrvFile.length() != 0) {
                overWriteFlag = false;
            }

            if (SystemUtil.isJvm64()) {
                // 64位系统
                prunmgrInputStream = BaseServiceScript.class.getClassLoader()
                        .getResourceAsStream("com/norrolix/common/osservice/tools/tomcat/resource/win/amd64/prunmgr.exe");
                // The prunsrv resource is opened only when the file will be rewritten; otherwise
                // its stream stays null.
                if (overWriteFlag) {
                    prunsrvInputStream = BaseServiceScript.class.getClassLoader()
                            .getResourceAsStream("com/norrolix/common/osservice/tools/tomcat/resource/win/amd64/prunsrv-amd64.exe");
                }
            } else {
                // 32位系统
                prunmgrInputStream = BaseServiceScript.class.getClassLoader()
                        .getResourceAsStream("com/norrolix/common/osservice/tools/tomcat/resource/win/x86/prunmgr.exe");
                if (overWriteFlag) {
                    prunsrvInputStream = BaseServiceScript.class.getClassLoader()
                            .getResourceAsStream("com/norrolix/common/osservice/tools/tomcat/resource/win/x86/prunsrv-x86.exe");
                }
            }

            if (prunmgrInputStream == null) {
                throw new Exception("Not found the resource file!");
            }
            // Opening FileOutputStream truncates any existing prunmgr file, and it throws
            // FileNotFoundException if the parent directory is missing, so callers create it
            // first.
            prunmgrOs = new FileOutputStream(prunmgrFile);
            FileUtil.copy(prunmgrInputStream, prunmgrOs);


            if (overWriteFlag) {
                // A missing prunsrv resource throws after prunmgr has already been written.
                if (prunsrvInputStream == null) {
                    throw new Exception("not found the resource file!");
                }

                prunsrvOs = new FileOutputStream(prunsrvFile);
                FileUtil.copy(prunsrvInputStream, prunsrvOs);
            }

        } finally {
            // All four streams are closed whether copying succeeded or failed.
            MiscUtil.close(prunmgrInputStream);
            MiscUtil.close(prunsrvInputStream);
            MiscUtil.close(prunmgrOs);
            MiscUtil.close(prunsrvOs);
        }
    }

    public String getToolsHome() {
        return toolsHome;
    }

    public void setToolsHome(String toolsHome) {
        this.toolsHome = toolsHome;
    }


    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * 检查服务是否已安装成功
     *
     * @param serviceName
     * @throws Exception
     */
    protected void checkInstalledService(String serviceName) throws Exception {
        // 判断是否安装成功
        boolean flag = OsServiceUtil.isExistOsService(serviceName);
        // Success is judged only by whether the OS lists a service of this name, not by whether it
        // starts.
        if (flag == false) {
            throw new Exception(
                    new StringBuilder().append("failed to query the service(").append(serviceName).append(")!")
                            .toString());
        }
    }

    /**
     * 删除prun相关文件
     */
    protected void deletePRunFiles() {
        // Off Windows no prun files are copied, so there is nothing to remove.
        if (SystemUtil.isWindows() == false) {
            return;
        }

        // 删除prun包相关文件
        File[] files = this.getPRunFiles();
        // With the base getPRunFiles this loop sees an empty array. The results of delete() are
        // ignored, so a file that cannot be removed stays without any error.
        for (int i = 0; i < files.length; i++) {
            if (files[i].exists()) {
                files[i].delete();
            }
        }
    }

    /**
     * 获取prun相关文件
     * [0]-prun 服务可执行管理程序
     * [1]-程序服务实体exe
     *
     * @return
     */
    protected File[] getPRunFiles() {
        // Overrides return [0] for the manager and [1] for the service executable. Callers index
        // by that order.
        return new File[0];
    }

    /**
     * 检测服务的名称是否合法
     *
     * @param newServiceName 自定义命名
     * @return 如果符合规则则返回true;否则为false
     */
    public boolean checkServiceName(String newServiceName) {
        // Only ASCII letters and digits are allowed, and the reason for a failure is printed, not
        // thrown. For example, "DemServer01" passes, "Dem-Server" fails on '-', and a 21-character
        // name fails on length. An empty name passes because the loop never runs.
        if (newServiceName.length() > 20) {
            System.out.println("service name' length can not exceed 20!");
            return false;
        } else {
            for (char tmpChar : newServiceName.toCharArray()) {
                if (!(('a' <= tmpChar && tmpChar <= 'z') || ('A' <= tmpChar && tmpChar <= 'Z') || ('0' <= tmpChar && tmpChar <= '9'))) {
                    System.out.println("service name can contain only a~z,A~Z,0~9 characters!");
                    return false;
                }
            }
            return true;
        }
    }
}
