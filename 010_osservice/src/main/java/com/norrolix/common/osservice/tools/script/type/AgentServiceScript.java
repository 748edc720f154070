/*
 * Installs, removes and describes the agent as an OS service. install prompts on standard input
 * for the agent home, then the agent.ini path, whose default depends on the chosen home. On
 * systemd only, it then asks for the service user, defaulting to the home's owner, and only after
 * all three are set calls installService and checkInstalledService. installService either
 * registers a prunsrv-based service or writes a daemon script under <agentHome>/service and
 * registers it with systemd or init.d. The service name is read from the service.name system
 * property on every call, with DmAgentService as the fallback.
 */
package com.norrolix.common.osservice.tools.script.type;

import com.norrolix.common.osservice.os.OsServiceUtil;
import com.norrolix.common.osservice.os.model.LinuxInitdOsServiceParams;
import com.norrolix.common.osservice.os.model.LinuxSystemdOsServiceParams;
import com.norrolix.common.osservice.os.model.OsServiceParams;
import com.norrolix.common.osservice.tools.script.ServiceScriptUtil;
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

public class AgentServiceScript extends BaseServiceScript{
	private String agentHome;
	private String agentIniPath;
	private String serviceUser;
	/**
	 * Created for each install run and closed in its finally block; every prompt method reads from
	 * it, so it must be open while they run.
	 */
	private Scanner sc = null;
	public static final String AGENT_SERVICE_NAME = "DmAgentService";
	public static final String AGENT_SERVICE_DESC = "Dm Agent Service";
	/**
	 * Passed to systemd as RestartForceExitStatus, so an agent exit with status 99 makes systemd
	 * restart it regardless of the normal restart policy.
	 */
	public static final int SYSTEMD_RESTART_EXIT_CODE = 99;
	
	@Override
	public void printHelp() {
		String scriptFileName = "service" + (SystemUtil.isWindows()?".bat":".sh");
		// The empty first argument gives a seven-column indent, followed by the command
		// left-aligned in 25 columns and then its description.
		String format = "%7s%-25s%s";
		StringBuilder sb = new StringBuilder();

		sb.append("Usage: "+(scriptFileName+" { start | stop | delete  | status | restart | install }")).append(SystemUtil.LINE_SEPARATOR);
		sb.append(String.format(format, "" , scriptFileName + " start", "#start agent service")).append(SystemUtil.LINE_SEPARATOR);
		sb.append(String.format(format, "" , scriptFileName + " stop", "#stop agent service")).append(SystemUtil.LINE_SEPARATOR);
		sb.append(String.format(format, "" , scriptFileName + " delete", "#delete agent service")).append(SystemUtil.LINE_SEPARATOR);
		sb.append(String.format(format, "" , scriptFileName + " restart", "#restart agent service")).append(SystemUtil.LINE_SEPARATOR);
		sb.append(String.format(format, "" , scriptFileName + " status", "#show agent service's status")).append(SystemUtil.LINE_SEPARATOR);
		sb.append(String.format(format, "" , scriptFileName + " install", "#install agent service")).append(SystemUtil.LINE_SEPARATOR);

		System.out.println(sb.toString());
	}

	@Override
	public void install() throws Exception {
		// The prompts must run in this order, because the agent.ini default is looked up inside
		// agentHome and the default service user is agentHome's owner.
		try {
			sc = new Scanner(System.in);
			inputAgentHome();
			inputAgentIniPath();
			inputServiceUserName();
			installService();
			checkInstalledService(getServiceName());
		} catch (Exception e) {
			// On any failure in the prompts or the installation, deletePRunFiles runs before the
			// exception propagates to main, which logs it.
			deletePRunFiles();
			throw e;
		} finally {
			MiscUtil.close(sc);
		}
	}

	/**
	 * On a plain delete run no install prompt has set agentHome, so it defaults to tools.home.
	 */
	@Override
	public void delete() throws Exception {
		if (agentHome == null) agentHome = new File(getToolsHome()).getPath();
		String serviceName = getServiceName();
		// The OS registration is removed first, and the files below are deleted afterwards.
		OsServiceUtil.deleteOsService(serviceName, false, "");
		if(SystemUtil.isWindows()) {
			// The prunsrv files are removed only once the service is confirmed gone, since the
			// registration's install path points at the srv executable.
			boolean flag = OsServiceUtil.isExistOsService(serviceName);
			if(!flag) {
				deletePRunFiles();
			}
		} else {
			// File.delete results are ignored, so a missing daemon script or .conf file does not
			// fail the delete.
			File serviceFile = new File(agentHome, "service"+SystemUtil.FILE_SEPARATOR+serviceName);
			serviceFile.delete();
			if(OsServiceUtil.isSystemd()) {
				File serviceEnvConfigFile = new File(agentHome, "service"+SystemUtil.FILE_SEPARATOR+serviceName+".conf");
				serviceEnvConfigFile.delete();
			}
		}
	}

	private void installService() throws Exception {
		String serviceName = getServiceName();
		// When getOS() returns 1, prunmgr and prunsrv files named after the service under
		// <agentHome>/service are passed to createWindowsTomcatExe, and the service is then
		// registered through TomcatServiceUtil.
		if(SystemUtil.getOS() == 1) {
			File prunmgrFile = getPRunFiles()[0];
			File prunsrvFile = getPRunFiles()[1];
			
			this.createWindowsTomcatExe(prunmgrFile, prunsrvFile);
			
			TomcatServiceParams params = new TomcatServiceParams();
			params.setPrunsrvPath(prunsrvFile.getPath());
			// //IS// is the procrun command that installs a service under the given name, e.g.
			// //IS//DmAgentService.
			params.setCommand( "//IS//" + serviceName );
			params.setDisplayName( serviceName );
			params.setDescription( AGENT_SERVICE_DESC );
			params.setInstall(prunsrvFile.getPath());
			params.setLogPath(new File(agentHome, "log").getPath());
			params.setStdError("auto");
			params.setStdOutput("auto");
			params.setJvm(TomcatServiceUtil.getJvmPath());
			params.setStartMode("jvm");
			params.setStopMode("jvm");
			params.setStartPath(agentHome);		//设置成agent_HOME
			params.setStopPath(agentHome);		//设置成agent_HOME
			params.setStartClass("com.norrolix.agent.Agent");
			params.setStopClass("com.norrolix.agent.Agent");
			params.setStopMethod("stop");
			// The agent.ini path is the single start argument passed to the agent's start class.
			params.setStartParams(agentIniPath);
			params.setClasspath(new File(agentHome, "lib").getPath() + SystemUtil.FILE_SEPARATOR + "*");
			params.setJvmOptions("-Dnorrolix.log.file=\\\"%AGENT_HOME%\\log4j.xml\\\";-Dagent.home=\\\"%AGENT_HOME%\\\"");
			params.setStartup("auto");
			TomcatServiceUtil.install(params);
		} else {
			// All three service files live in <agentHome>/service and share the service name, e.g.
			// DmAgentService, DmAgentService.conf and DmAgentService.pid.
			File serviceFile = new File(agentHome, "service"+SystemUtil.FILE_SEPARATOR+serviceName);
			File serviceEnvConfigFile = new File(agentHome, "service"+SystemUtil.FILE_SEPARATOR+serviceName+".conf");
			File servicePidFile = new File(agentHome, "service"+SystemUtil.FILE_SEPARATOR+serviceName+".pid");
			File startScriptFile = new File(agentHome, "start.sh");
			// start.sh is made executable because the daemon script's startup command runs it
			// directly.
			if(!startScriptFile.canExecute()) {
				SystemUtil.chmod755ToFile(startScriptFile);
			}

			DaemonScriptTemplate daemonScriptTemplate = new DaemonScriptTemplate();
			daemonScriptTemplate.setAppName("dmagent");
			daemonScriptTemplate.setServiceDesc(AGENT_SERVICE_DESC);
			daemonScriptTemplate.setServiceName(serviceName);
			daemonScriptTemplate.setPidFilePathFunction("PID_FILE_PATH=\""+servicePidFile.getPath()+"\"");
			// For example, with home /opt/agent this becomes "/opt/agent/start.sh -d
			// /opt/agent/agent.ini".
			daemonScriptTemplate.setStartupCmdline(startScriptFile.getPath()+" -d "+agentIniPath);
			daemonScriptTemplate.setMainClass("com.norrolix.agent.Agent");
			
			this.createStartDaemonScript(serviceFile, daemonScriptTemplate);
			
			// 创建系统服务
			OsServiceParams osServiceParams = null;
			if(OsServiceUtil.isSystemd()) {
				LinuxSystemdOsServiceParams linuxSystemdOsServiceParams = new LinuxSystemdOsServiceParams();
				// forking tells systemd that ExecStart returns after launching the process, which
				// systemd then tracks through the PID file set below.
				linuxSystemdOsServiceParams.setType("forking");
				linuxSystemdOsServiceParams.setAfter("network-online.target remote-fs.target");
				linuxSystemdOsServiceParams.setExecStart(serviceFile.getPath()+" start");
				linuxSystemdOsServiceParams.setExecStop(serviceFile.getPath()+" stop");
				linuxSystemdOsServiceParams.setPidFile(servicePidFile.getPath());
				linuxSystemdOsServiceParams.setEnvFile(serviceEnvConfigFile.getPath());
				linuxSystemdOsServiceParams.setRestartForceExitStatus(String.valueOf(SYSTEMD_RESTART_EXIT_CODE));
				linuxSystemdOsServiceParams.setUser(serviceUser);
				// KillMode process makes systemd stop only the main process, leaving any other
				// processes in the unit's group running.
				linuxSystemdOsServiceParams.setKillMode("process");
				osServiceParams = linuxSystemdOsServiceParams;
			} else {
				LinuxInitdOsServiceParams linuxInitdOsServiceParams = new LinuxInitdOsServiceParams();
				linuxInitdOsServiceParams.setScriptAction(3);
				linuxInitdOsServiceParams.setScriptPath(serviceFile.getPath());
				// Start order 98 and kill order 02 place the agent late in boot and early at
				// shutdown.
				linuxInitdOsServiceParams.setStartLevel("98");
				linuxInitdOsServiceParams.setKillLevel("02");
				osServiceParams = linuxInitdOsServiceParams;
			}
			// These common settings are applied after the branch so that both parameter kinds
			// receive them.
			osServiceParams.setAuto(true);
			osServiceParams.setServiceName(serviceName);
			osServiceParams.setDisplayName(serviceName);
			osServiceParams.setDesc(AGENT_SERVICE_DESC);
			OsServiceUtil.createOsService(osServiceParams);
			
			//创建环境变量文件
			if(OsServiceUtil.isSystemd()) {
				// The environment file is recreated empty on each install, discarding any earlier
				// contents; the unit refers to it as its env file.
				if(serviceEnvConfigFile.exists()) {
					serviceEnvConfigFile.delete();
				}
				serviceEnvConfigFile.createNewFile();
			}
		}
	}
	
	/**
	 * The default is tools.home. An empty answer keeps that default, while any other input must
	 * pass checkAgentHome or the prompt repeats.
	 */
	private void inputAgentHome() {
		agentHome = new File(getToolsHome()).getPath();
		StringBuilder sb = new StringBuilder();
		sb.append(("input agent home ")).append(StringUtil.isNotEmpty(agentHome)?("["+agentHome+"] "):"").append(":");
		while(true) {
			System.out.print(sb.toString());
			String inputAgentHome = StringUtil.trimToEmpty(sc.nextLine());
			if(StringUtil.isEmpty(inputAgentHome)) {
				if(StringUtil.isEmpty(agentHome)) {
					System.out.println(("agent home's path can be not empty!"));
					continue;
				}
			} else {
				boolean flag = checkAgentHome(inputAgentHome);
				if(!flag) {
					System.out.println(("agent home's path is illegal!"));
					continue;
				}
				agentHome = inputAgentHome;
			}
			break;
		}
	}
	
	/**
	 * Accepts a directory whose lib subdirectory holds at least one file named agent…jar, e.g.
	 * lib/agent-core.jar. A missing lib makes listFiles return null, and the check fails.
	 */
	private boolean checkAgentHome(String tmpAgentHome) {
		File file = new File(tmpAgentHome);
		if(!file.exists() || !file.isDirectory()) {
			return false;
		}
		File[] libFiles = new File(file,"lib").listFiles();
		if(libFiles == null) {
			return false;
		}
		for(File tmpFile : libFiles) {
			if(tmpFile.getName().startsWith("agent") 
					&& tmpFile.getName().endsWith("jar")) {
				return true;
			}
		}
		return false;
	}
	
	private void inputAgentIniPath() {
		// A default is offered only when <agentHome>/agent.ini exists; otherwise a valid path must
		// be typed before the prompt ends.
		File agentIniFile = new File(agentHome, "agent.ini");
		if(agentIniFile.exists()) {
			agentIniPath = agentIniFile.getPath();
		}
		StringBuilder sb = new StringBuilder();
		sb.append(("input agent.ini path ")).append(StringUtil.isNotEmpty(agentIniPath)?("["+agentIniPath+"] "):"").append(":");
		while(true) {
			System.out.print(sb.toString());
			String inputAgentIni = StringUtil.trimToEmpty(sc.nextLine());
			if(StringUtil.isEmpty(inputAgentIni)) {
				if(StringUtil.isEmpty(agentIniPath)) {
					System.out.println(("agent.ini's path can be not empty!"));
					continue;
				}
			} else {
				boolean flag = checkAgentIni(inputAgentIni);
				if(!flag) {
					System.out.println(("agent.ini's path is illegal!"));
					continue;
				}
				agentIniPath = inputAgentIni;
			}
			break;
		}
	}
	
	/**
	 * A file counts as agent.ini only if it is a regular file containing the text center_url
	 * anywhere; a read error counts as invalid.
	 */
	private boolean checkAgentIni(String tmpAgentIniPath) {
		File file = new File(tmpAgentIniPath);
		if(!file.exists() || !file.isFile()) {
			return false;
		}
		try {
			String str = FileUtil.readText(file);
			return str.contains("center_url");
		} catch (Exception e) {
			return false;
		}
	}
	
	private void inputServiceUserName() {
		// Only systemd units take a user, so on other systems serviceUser is left unset and
		// nothing is asked.
		if(!OsServiceUtil.isSystemd()) {
			return;
		}
		// 默认使用agent home目录的所有者作为服务用户
		serviceUser = "";
		String err = ("failed to get agent home's information!");
		try {
			String[] infos = SystemUtil.getOwnerGroupPowerForLinux(agentHome);
			// The first entry of the owner/group/permission info is taken as the owner, but only
			// when at least two entries came back.
			if(infos.length>1) {
				serviceUser = infos[0];
			}
		} catch(Throwable e) {
			// A failed lookup prints the reason and leaves the default empty, so a name must then
			// be typed.
			System.out.println(err+" "+e.getMessage());
		}
		StringBuilder sb = new StringBuilder();
		sb.append(("input service user ")).append(StringUtil.isNotEmpty(serviceUser)?("["+serviceUser+"] "):"").append(":");
		while(true) {
			System.out.print(sb.toString());
			String tmpServiceUser = StringUtil.trimToEmpty(sc.nextLine());
			if(StringUtil.isEmpty(tmpServiceUser)) {
				if(StringUtil.isEmpty(serviceUser)) {
					System.out.println(("service user can be not empty!"));
					continue;
				} else {
					// An accepted default is still checked for existence below, just like typed
					// input.
					tmpServiceUser = serviceUser;
				}
			}
			
			boolean flag = false;
			try {
				flag = OSUserUtil.isExistOSUser(tmpServiceUser);
				if(!flag) {
					System.out.println(("user is illegal!"));
					continue;
				}
			} catch (Throwable e) {
				// A lookup error re-prompts rather than aborting the install.
				System.out.println(("failed to get user information! ")+e.getMessage());
				continue;
			}
			serviceUser = tmpServiceUser;
			break;
		}
	}
	
	@Override
	public String getServiceName() {
		// Read fresh on every call; a blank or absent value gives DmAgentService.
		String serviceName = StringUtil.trimToEmpty(System.getProperty(ServiceScriptUtil.SERVICE_NAME));
		if(StringUtil.isEmpty(serviceName)) {
			serviceName = AGENT_SERVICE_NAME;
		}
		return serviceName;
	}

	@Override
	protected File[] getPRunFiles() {
		String serviceName = getServiceName();
		File prunmgrFile = new File(agentHome, "service"+SystemUtil.FILE_SEPARATOR+serviceName+"-mgr.exe");
		File prunsrvFile = new File(agentHome, "service"+SystemUtil.FILE_SEPARATOR+serviceName+"-srv.exe");
		return new File[]{prunmgrFile, prunsrvFile};
	}

	@Override
	public void writeServiceScriptFile(boolean isWindwos, String targetFilePath) throws Exception {
		// The template is loaded from the classpath, as service.bat or service.sh depending on the
		// flag.
		InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream("com/norrolix/common/osservice/tools/script/resource/service."+(isWindwos?"bat":"sh"));
		String str = FileUtil.readText(inputStream, "UTF-8");
		if(isWindwos) {
			// The placeholder becomes the script's own PRGDIR variable, in the syntax of each
			// shell.
			str = str.replace("@@PRGDIR@@", "%PRGDIR%");
		} else {
			str = str.replace("@@PRGDIR@@", "$PRGDIR");
		}
		str = str.replace("@@TYPE@@", ServiceScriptUtil.AGENT);
		// Uses the fixed default name, not the service.name property.
		str = str.replace("@@SERVICE_NAME@@", AGENT_SERVICE_NAME);
		
		FileUtil.writeText(new File(targetFilePath), str, "UTF-8");
	}

}
