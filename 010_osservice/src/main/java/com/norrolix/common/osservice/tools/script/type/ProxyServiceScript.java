/*
 * Installs, removes and documents an operating-system service that runs either an MS or a PS site,
 * with settings read interactively from standard input. install() opens a Scanner on System.in and
 * calls the prompt methods in a fixed order, because each step reads fields that earlier steps
 * set: proxyHome, then siteType, then the site parameters and the service name. installService
 * then branches on the OS. On Windows it fills TomcatServiceParams for procrun-style executables;
 * elsewhere it writes a daemon script and registers it with systemd or init.d.
 * writeServiceScriptFile fills a bundled service.bat or service.sh template with the tools type.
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

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;

public class ProxyServiceScript extends BaseServiceScript{
	
	/**
	 * Shared by every prompt method, so those methods only work while install() is running,
	 * between the creation of this Scanner and its close in the finally block.
	 */
	private Scanner sc = null;
	/**
	 * Holds "MS" or "PS" in upper case once inputSiteType returns; it decides which prompts run,
	 * the main class and the start arguments.
	 */
	private String siteType = "";
	/**
	 * Stays null until inputProxyHome or delete sets it; all script, pid and executable paths are
	 * built beneath it.
	 */
	private String proxyHome;
	private String proxyIniPath = "";
	private String msName = "";
	/**
	 * Default MS port; inputSiteParams sets it back to 5000 whenever the MS port prompt is left
	 * empty.
	 */
	private int msPort = 5000;
	private String psName = "";
	/**
	 * Default PS port; an empty PS port prompt leaves this value unchanged.
	 */
	private int psPort = 6000;
	/**
	 * Only set on the PS path, where it becomes the third start argument.
	 */
	private String msIp = ""; 

	@Override
	public void printHelp() {
		String scriptFileName = "service"+(SystemUtil.isWindows() ? ".bat" : ".sh");
		StringBuilder sb = new StringBuilder();
		//usage
		sb.append("Usage: "+scriptFileName+" { start | stop | delete | status | restart | install }").append(SystemUtil.LINE_SEPARATOR);
		//start
		sb.append(String.format("%7s%-40s%s", "", scriptFileName + " start [SERVICE_NAME]", "#start "+getType()+" service")).append(SystemUtil.LINE_SEPARATOR);
		//stop
		sb.append(String.format("%7s%-40s%s", "", scriptFileName + " stop [SERVICE_NAME]", "#stop "+getType()+" service")).append(SystemUtil.LINE_SEPARATOR);
		//uninstall
		sb.append(String.format("%7s%-40s%s", "", scriptFileName + " delete [SERVICE_NAME]", "#delete "+getType()+" service")).append(SystemUtil.LINE_SEPARATOR);
		//restart
		sb.append(String.format("%7s%-40s%s", "", scriptFileName + " restart [SERVICE_NAME]", "#restart "+getType()+" service")).append(SystemUtil.LINE_SEPARATOR);
		//status
		sb.append(String.format("%7s%-40s%s", "", scriptFileName + " status [SERVICE_NAME]", "#show "+getType()+" service's status")).append(SystemUtil.LINE_SEPARATOR);
		//install
		sb.append(String.format("%7s%-40s%s", "", scriptFileName + " install", "#install "+getType()+" service")).append(SystemUtil.LINE_SEPARATOR);
		
		System.out.println(sb.toString());
	}
	
	@Override
	public void install() throws Exception {
		try {
			this.sc = new Scanner(System.in);
			//1.输入proxyHome
			this.inputProxyHome();
			//2.输入site类型
			this.inputSiteType();
			//3.输入相关站点的参数
			this.inputSiteParams();
			//4.安装服务
			this.installService();
			//5.检查已安装的服务
			this.checkInstalledService(getServiceName());
		} catch (Exception e) {
			// Calls deletePRunFiles on any failure, whatever the OS, and then rethrows, so the
			// caller still receives the original exception.
			deletePRunFiles();
			throw e;
		}finally {
			MiscUtil.close(sc);
		}
	}
	
	private void installService() throws Exception{
		// The suffix is the MS or PS name that matches the site type; for example, type "proxy",
		// site "MS" and name "m1" give "PROXY MS Service - m1".
		String serviceDesc = getType().toUpperCase() + " "+siteType+" Service"+" - "+(siteType.equalsIgnoreCase("ms")?msName:psName);
		//windows
		if(SystemUtil.getOS() == 1) {
			// Index 0 is the -mgr.exe and index 1 the -srv.exe, following the order returned by
			// getPRunFiles.
			File prunmgrFile = getPRunFiles()[0];
			File prunsrvFile = getPRunFiles()[1];
			
			createWindowsTomcatExe(prunmgrFile, prunsrvFile);
			
			TomcatServiceParams tomcatParams = new TomcatServiceParams();
			tomcatParams.setPrunsrvPath(prunsrvFile.getPath());
			
			// Procrun's //IS// command installs a service with the given name; the same name is
			// also used as the display name.
			tomcatParams.setCommand("//IS//"+getServiceName());
			tomcatParams.setDisplayName(getServiceName());
			tomcatParams.setDescription(serviceDesc);
			tomcatParams.setInstall(prunsrvFile.getPath());
			tomcatParams.setLogPath(new File(proxyHome, "log").getPath());
			tomcatParams.setStdError("auto");
			tomcatParams.setStdOutput("auto");
			tomcatParams.setJvm(TomcatServiceUtil.getJvmPath());
			tomcatParams.setStartMode("jvm");
			tomcatParams.setStopMode("jvm");
			tomcatParams.setStartPath(proxyHome);
			tomcatParams.setStopPath(proxyHome);
			
			if(siteType.equalsIgnoreCase("ms")) {
				tomcatParams.setStartClass("com.norrolix."+getType()+".ms.MSite");
				tomcatParams.setStopClass("com.norrolix."+getType()+".ms.MSite");
			}else {
				tomcatParams.setStartClass("com.norrolix."+getType()+".ps.PSite");
				tomcatParams.setStopClass("com.norrolix."+getType()+".ps.PSite");
			}
			tomcatParams.setStopMethod("stop");
			
			//jvmoptions参数
			StringBuilder jvmOptionsSB = new StringBuilder();
			// The escaped sequence puts a backslash-quote around each path in the option text, and
			// options are joined with ';'. Example:
			// -DPROXY_HOME=\"C:\p\";-Dlog4j.configurationFile=\"file:C:\p\bin\log4j.xml\";-DAPP_NAME=msite.
			jvmOptionsSB.append("-D"+(getType().toUpperCase())+"_HOME=\\\""+proxyHome+"\\\"");
			jvmOptionsSB.append(";-Dlog4j.configurationFile=\\\"file:"+new File(proxyHome, "bin"+SystemUtil.FILE_SEPARATOR+"log4j.xml")+"\\\"");
			// APP_NAME is left open here and finished by the site-type branch below, so that
			// branch must run before setJvmOptions is called.
			jvmOptionsSB.append(";-DAPP_NAME=");
			//start参数
			StringBuilder startParamsSB = new StringBuilder();
			if(siteType.equalsIgnoreCase("MS")) {
				// The start arguments are separated by ';': for MS they are
				// "iniPath";msName;msPort, and for PS they are psName;psPort;msIp;msPort.
				startParamsSB.append("\""+proxyIniPath+"\";").append(msName).append(";").append(msPort);
				jvmOptionsSB.append("msite");
			}else {
				startParamsSB.append(psName).append(";").append(psPort).append(";").append(msIp).append(";").append(msPort);
				jvmOptionsSB.append("psite");
			}
			
			tomcatParams.setStartParams(startParamsSB.toString());
			// The trailing '*' makes the classpath a wildcard over every jar in the lib directory.
			tomcatParams.setClasspath(new File(proxyHome, "lib").getPath()+SystemUtil.FILE_SEPARATOR+"*");
			tomcatParams.setJvmOptions(jvmOptionsSB.toString());
			
			tomcatParams.setStartup("auto");
			
			TomcatServiceUtil.install(tomcatParams);
		}
		//linux
		else{
			// The daemon script and its pid file both live in bin/service and are named after the
			// service; delete later looks for the script at this same path.
			File serviceFile = new File(proxyHome, "bin" + SystemUtil.FILE_SEPARATOR +"service"+ SystemUtil.FILE_SEPARATOR + getServiceName());
			File servicePidFile = new File(proxyHome, "bin" + SystemUtil.FILE_SEPARATOR +"service"+ SystemUtil.FILE_SEPARATOR + getServiceName()+".pid");

			DaemonScriptTemplate daemonScriptTemplate = new DaemonScriptTemplate();
			daemonScriptTemplate.setAppName(this.siteType);
			daemonScriptTemplate.setServiceDesc(serviceDesc);
			daemonScriptTemplate.setServiceName(getServiceName());
			// Passed into the template as a ready-made shell assignment, so the generated script
			// and the systemd PidFile below point at the same file.
			daemonScriptTemplate.setPidFilePathFunction("PID_FILE_PATH=\""+servicePidFile.getPath()+"\"");
			
			File startScriptFile = new File(proxyHome, "bin" + SystemUtil.FILE_SEPARATOR + (siteType.equalsIgnoreCase("MS")?"msite":"psite") +".sh");
			StringBuilder sb = new StringBuilder();
			sb.append(startScriptFile.getPath());
			
			if(siteType.equalsIgnoreCase("MS")) {
				// Uses the same argument order as the Windows start parameters, but separated by
				// spaces. Only the ini path is quoted, so a path containing spaces still arrives
				// as one argument.
				sb.append(" ").append("\""+proxyIniPath+"\"").append(" ").append(msName).append(" ").append(msPort);
			}else {
				sb.append(" ").append(psName).append(" ").append(psPort).append(" ").append(msIp).append(" ").append(msPort);
			}
			sb.append(" -noconsole");
			
			daemonScriptTemplate.setStartupCmdline(sb.toString());
			// Discarding output and backgrounding the command lets the start action return at
			// once, which matches the "forking" type and the PidFile given to systemd.
			daemonScriptTemplate.setStartupDaemon(">/dev/null 2>&1 &");
			daemonScriptTemplate.setMainClass(siteType.equalsIgnoreCase("MS")?("com.norrolix."+getType()+".ms.MSite"):("com.norrolix."+getType()+".ps.PSite"));
			createStartDaemonScript(serviceFile, daemonScriptTemplate);
			
			//创建服务
			OsServiceParams osServiceParams = null;
			if(OsServiceUtil.isSystemd()) {
				LinuxSystemdOsServiceParams linuxSystemdOsServiceParams = new LinuxSystemdOsServiceParams();
				linuxSystemdOsServiceParams.setType("forking");
				linuxSystemdOsServiceParams.setAfter("network-online.target remote-fs.target");
				linuxSystemdOsServiceParams.setExecStart(serviceFile.getPath()+" start");
				linuxSystemdOsServiceParams.setExecStop(serviceFile.getPath()+" stop");
				linuxSystemdOsServiceParams.setPidFile(servicePidFile.getPath());
				osServiceParams=linuxSystemdOsServiceParams;
			}else {
				LinuxInitdOsServiceParams linuxInitdOsServiceParams = new LinuxInitdOsServiceParams();
				linuxInitdOsServiceParams.setScriptAction(3);
				linuxInitdOsServiceParams.setScriptPath(serviceFile.getPath());
				linuxInitdOsServiceParams.setStartLevel("98");
				linuxInitdOsServiceParams.setKillLevel("02");
				osServiceParams=linuxInitdOsServiceParams;
			}
			
			// Settings shared by both service kinds are applied after the branch, through the
			// common OsServiceParams base type.
			osServiceParams.setAuto(true);
			osServiceParams.setServiceName(getServiceName());
			osServiceParams.setDisplayName(getServiceName());
			osServiceParams.setDesc(serviceDesc);
			
			OsServiceUtil.createOsService(osServiceParams);
		}
	}
	
	/**
	 * 输入proxyHome
	 */
	private void inputProxyHome() {
		// The tools home is offered as the default. An empty answer accepts it without passing it
		// through checkAgentHome, which only checks typed paths.
		this.proxyHome = new File(getToolsHome()).getPath();
		
		StringBuilder sb = new StringBuilder();
		sb.append("input "+getType()+" home "); 
		if(StringUtil.isNotEmpty(proxyHome)){
			sb.append("["+proxyHome+"] ");
		}
		sb.append(":");
		
		String inputAgentHome = null;
		while(true){
			System.out.print(sb.toString());
			inputAgentHome = StringUtil.trimToEmpty(sc.nextLine());
			if(StringUtil.isEmpty(inputAgentHome)) {
				if(StringUtil.isEmpty(proxyHome)){
					System.out.println(getType()+" home's path can be not empty!");
					continue;
				}
				break;
			}else {
				boolean flag = checkAgentHome(inputAgentHome);
				if(!flag) {
					System.out.println(getType()+" home's path is illegal!");
					continue;
				}
				this.proxyHome = inputAgentHome;
				break;
			}
		}
	}
	
	/**
	 * A path passes only if it is an existing directory whose lib folder holds a file starting
	 * with getType() and ending in "jar". For example, with type "proxy", lib/proxy-core.jar
	 * passes.
	 */
	private boolean checkAgentHome(String inputAgentHome) {
		File file = new File(inputAgentHome);
		if(!file.exists() || !file.isDirectory()) {
			return false;
		}else {
			File[] libFiles = new File(file, "lib").listFiles();
			// listFiles returns null when lib is missing or is not a directory, so such a home is
			// rejected.
			if(libFiles == null) {
				return false;
			}
			for(File tmpFile : libFiles) {
				if(tmpFile.getName().startsWith(getType()) && tmpFile.getName().endsWith("jar")) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 输入site类型
	 */
	private void inputSiteType() {
		StringBuilder sb = new StringBuilder();
		sb.append("input site type "); 
		sb.append("(MS,PS) ");
		sb.append(":");
		
		String inputSiteType = null;
		while(true) {
			System.out.print(sb.toString());
			inputSiteType = StringUtil.trimToEmpty(sc.nextLine());
			if(StringUtil.isEmpty(inputSiteType)) {
				System.out.println("site type's value can be not empty!");
				continue;
			}else if(!inputSiteType.equalsIgnoreCase("MS") && !inputSiteType.equalsIgnoreCase("PS")) {
				System.out.println("site type's must be MS or PS!");
				continue;
			}
			break;
		}
		// The answer is stored in upper case, so "ms" is kept as "MS" in the description and in
		// the template's app name.
		this.siteType = inputSiteType.toUpperCase();
	}

	/**
	 * 输入相关站点的参数
	 */
	private void inputSiteParams() {
		// The MS path asks for the ini file and the MS name, and the PS path asks for the PS name,
		// PS port and MS IP. Both paths then ask for the MS port and the service name.
		if(siteType.equalsIgnoreCase("ms")) {
			StringBuilder sb = new StringBuilder();
			sb.append("input "+getType()+".ini path "); 
			// The default ini file is bin/<type>.ini under proxyHome; it is shown as a default
			// only if it exists.
			File proxyIniFile = new File(proxyHome, "bin" + SystemUtil.FILE_SEPARATOR + getType()+".ini");
			if(proxyIniFile.exists()) {
				sb.append("["+proxyIniFile.getPath()+"] ");
			}
			sb.append(":");
			
			while(true) {
				System.out.print(sb.toString());
				String inputProxyIniPath = StringUtil.trimToEmpty(sc.nextLine());
				if(StringUtil.isEmpty(inputProxyIniPath)) {
					// An empty answer is accepted only when the default ini file exists; otherwise
					// the prompt repeats.
					if(!proxyIniFile.exists()) {
						System.out.println(getType()+".ini("+inputProxyIniPath+") does not exist!");
						continue;
					}
					this.proxyIniPath = proxyIniFile.getPath();
				}else {
					File inputProxyIniFile = new File(inputProxyIniPath);
					// A typed path must name an existing regular file, so a directory is rejected.
					if(!inputProxyIniFile.exists() || !inputProxyIniFile.isFile()) {
						System.out.println(getType()+".ini("+inputProxyIniPath+") does not exist!");
						continue;
					}
					this.proxyIniPath = inputProxyIniPath;
				}
				break;
			}
			
			//input MS name 
			sb = new StringBuilder();
			sb.append("input MS name "); 
			sb.append(":");
			
			String inputMsName = null;
			while(true) {
				System.out.print(sb.toString());
				inputMsName = StringUtil.trimToEmpty(sc.nextLine());
				if(StringUtil.isEmpty(inputMsName)) {
					System.out.println("MS name can not be empty!");
					continue;
				}
				break;
			}
			msName = inputMsName;
			
		}else {
			//input PS name 
			StringBuilder sb = new StringBuilder();
			sb.append("input PS name "); 
			sb.append(":");
			
			String inputPsName = null;
			while(true) {
				System.out.print(sb.toString());
				inputPsName = StringUtil.trimToEmpty(sc.nextLine());
				if(StringUtil.isEmpty(inputPsName)) {
					System.out.println("PS name can not be empty!");
					continue;
				}
				break;
			}
			psName = inputPsName;
			
			//input PS port
			sb = new StringBuilder();
			sb.append("input PS port [6000] "); 
			sb.append(":");
			
			while(true) {
				System.out.print(sb.toString());
				String inputPsPort = StringUtil.trimToEmpty(sc.nextLine());
				if(StringUtil.isEmpty(inputPsPort)) {
					break;
				}else {
					boolean flag = StringUtil.isInteger(inputPsPort);
					if(flag) {
						int tmpMsPort = Integer.valueOf(inputPsPort);
						// Ports from 1024 to 65535 inclusive are accepted; for example, 80 is
						// rejected and 8080 is kept.
						if(tmpMsPort<1024 || tmpMsPort>65535) {
							flag = false;
						}
					}
					if(flag) {
						psPort = Integer.valueOf(inputPsPort);
						break;
					}else {
						System.out.println("PS port is illegal!");
					}
				}
			}
			
			//input MS IP
			sb = new StringBuilder();
			sb.append("input MS IP "); 
			sb.append(":");
			
			while(true) {
				System.out.print(sb.toString());
				String inputMsIp = StringUtil.trimToEmpty(sc.nextLine());
				if(StringUtil.isEmpty(inputMsIp)) {
					System.out.println("MS Ip can not be empty!");
				}else {
					// The MS address is accepted only when StringUtil.isValidIP approves it; an
					// empty answer repeats the prompt.
					if(StringUtil.isValidIP(inputMsIp)) {
						msIp = inputMsIp;
						break;
					}else {
						System.out.println("MS Ip is illegal!");
					}
				}
			}
		}
		
		//input MS port
		StringBuilder sb = new StringBuilder();
		sb.append("input MS port [5000] "); 
		sb.append(":");
		
		while(true) {
			System.out.print(sb.toString());
			String inputMsPort = StringUtil.trimToEmpty(sc.nextLine());
			if(StringUtil.isEmpty(inputMsPort)) {
				msPort = 5000;
				break;
			}else {
				boolean flag = StringUtil.isInteger(inputMsPort);
				if(flag) {
					int tmpMsPort = Integer.valueOf(inputMsPort);
					// Uses the same 1024–65535 range as the PS port check; any value outside it
					// repeats the prompt.
					if(tmpMsPort<1024 || tmpMsPort>65535) {
						flag = false;
					}
				}
				if(flag) {
					msPort = Integer.valueOf(inputMsPort);
					break;
				}else {
					System.out.println("MS port is illegal!");
				}
			}
		}
		
		sb = new StringBuilder();
		sb.append("input service name "); 
		sb.append(":");
		
		while(true) {
			System.out.print(sb.toString());
			String inputServiceName = StringUtil.trimToEmpty(sc.nextLine());
			if(StringUtil.isEmpty(inputServiceName)) {
				System.out.println("service name can not be empty!");
				continue;
			}else {
				// When checkServiceName rejects a name, this loop prints nothing itself and simply
				// asks again.
				boolean pass = checkServiceName(inputServiceName);
				if(pass) {
					setServiceName(inputServiceName);
					break;
				}
			}
		}
	}
	
	@Override
	public void delete() throws Exception {
		// Lets delete run without a prior install in the same process, by taking the same
		// tools-home default that inputProxyHome offers.
		if (proxyHome == null) proxyHome = new File(getToolsHome()).getPath();
		OsServiceUtil.deleteOsService(getServiceName(), false, "");
		// Generated files are removed only once the service is confirmed gone, so a service that
		// is still registered keeps its executables or script.
		boolean flag = OsServiceUtil.isExistOsService(getServiceName());
		if(!flag) {
			if(SystemUtil.isWindows()) {
				deletePRunFiles();
			}else {
				File serviceFile = new File(proxyHome, "bin" + SystemUtil.FILE_SEPARATOR +"service"+ SystemUtil.FILE_SEPARATOR + getServiceName());
				if(serviceFile.exists()) {
					serviceFile.delete();
				}
			}
		}
	}
	
	@Override
	protected File[] getPRunFiles(){
		// Both names depend on proxyHome and getServiceName at the time of the call, so the result
		// changes once those are set.
		File prunmgrFile = new File(proxyHome, "bin" + SystemUtil.FILE_SEPARATOR +"service"+ SystemUtil.FILE_SEPARATOR + getServiceName()+ "-mgr.exe");
		File prunsrvFile = new File(proxyHome, "bin" + SystemUtil.FILE_SEPARATOR +"service"+ SystemUtil.FILE_SEPARATOR + getServiceName()+ "-srv.exe");
		
		return new File[] { prunmgrFile, prunsrvFile };
	}

	@Override
	public void writeServiceScriptFile(boolean isWindwos, String targetFilePath) throws Exception {
		// The template is read from the classpath, and the OS flag chooses between the .bat and
		// .sh variants.
		InputStream inputStream = getClass().getClassLoader().getResourceAsStream("com/norrolix/common/osservice/tools/script/resource/service."+(isWindwos?"bat":"sh"));
		String content = FileUtil.readText(inputStream, "UTF-8");
		if(isWindwos) {
			// @@PRGDIR@@ becomes the parent of the script's own directory, written in batch or
			// shell variable syntax.
			content = content.replace("@@PRGDIR@@", "%PRGDIR%\\..");
		}else {
			content = content.replace("@@PRGDIR@@", "$PRGDIR/..");
		}
		
		content = content.replace("@@TYPE@@", getType());
		// The service name placeholder is cleared rather than filled, so the written script holds
		// no fixed service name.
		content = content.replace("@@SERVICE_NAME@@", "");
		
		FileUtil.writeText(new File(targetFilePath), content, "UTF-8");
	}
	
}
