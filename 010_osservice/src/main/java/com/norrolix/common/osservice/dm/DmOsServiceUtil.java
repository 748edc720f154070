/*
 * Creates, deletes and lists operating-system services for the Dm processes such as the server,
 * monitors, AP, CSS and ASM. On Windows a service runs dmsvc.exe with the type's exe name and
 * postfix, and its start parameters sit in the registry key
 * HKLM\Software\<REGISTRY_DM_NAME>\<serviceName>. On Linux it runs a shell script at
 * <dmHome>/<binDir>/<serviceName>, registered as a systemd unit or an init.d entry. The
 * getDmOsServiceParams builders produce the params that createDmOsService registers, so both must
 * agree on service name and script path. The listing methods read those registry values and script
 * assignments back.
 */
package com.norrolix.common.osservice.dm;

import com.norrolix.common.osservice.dm.model.DmOsServiceParams;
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
import com.norrolix.common.osservice.dm.script.LinuxServiceInstallShellWriter;
import com.norrolix.common.osservice.dm.script.LinuxServiceShellWriter;
import com.norrolix.common.osservice.dm.script.LinuxServiceUninstallWriter;
import com.norrolix.common.osservice.os.OsServiceConstant;
import com.norrolix.common.osservice.os.OsServiceUtil;
import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.osservice.os.model.LinuxInitdOsServiceParams;
import com.norrolix.common.osservice.os.model.LinuxSystemdOsServiceParams;
import com.norrolix.common.osservice.os.model.OsServiceParams;
import com.norrolix.common.osservice.os.model.ProcessCmdLine;
import com.norrolix.common.osservice.os.model.WindowsOsServiceParams;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.RegistryUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no fields, and every method is static. Platform branches test SystemUtil.getOS() == 1 for
 * the Windows path, the value the code pairs with WindowsOsServiceParams and registry access.
 * OsServiceUtil.isSystemd() then chooses between systemd units and init.d scripts on Linux.
 */
public class DmOsServiceUtil {
	/**
	 * On Linux the script is written before the OS service is registered, because the unit's
	 * ExecStart or the init.d script path points at that file, so a missing template aborts before
	 * anything is registered. On Windows the registry values are added after registration, under
	 * the service's own key. Any failure is rethrown wrapped with the service name, including an
	 * unsupported process type in the Windows step, and by then the Windows service already
	 * exists.
	 */
	public static void createDmOsService(OsServiceParams osServiceParams, BaseDmProcess dmProcess,
			String binDirPath) throws Exception {
		try {
			if (SystemUtil.getOS() != 1) {
				createDmServiceScriptForLinux(osServiceParams, dmProcess, binDirPath);
			}
			OsServiceUtil.createOsService(osServiceParams);
			if (SystemUtil.getOS() == 1) {
				setDmServiceParamsForWindows(osServiceParams.getServiceName(), dmProcess);
			}
		} catch (Exception e) {
			throw new Exception("Failed to create dm service(" + osServiceParams.getServiceName() + ")", e);
		}
	}

	/**
	 * The OS service is removed first, passing the save directory through to OsServiceUtil. On
	 * Windows the whole registry key of the service is then dropped. Under systemd, or when no
	 * save directory is given, nothing further happens on Linux.
	 */
	public static void deleteDmOsService(String serviceName, String saveScriptDirPath) throws Exception {
		try {
			OsServiceUtil.deleteOsService(serviceName, true, saveScriptDirPath);
			if (SystemUtil.getOS() == 1) {
				deleteDmServiceParamsForWindows(serviceName);
			} else if (!OsServiceUtil.isSystemd() && StringUtil.isNotEmpty(saveScriptDirPath)) {
				// The saved script takes the owner and group of its directory. The first two
				// entries of the returned array are used as owner and group. Without a save
				// directory the script was deleted, so there is nothing to restore.
				String[] ownerGroupPower = SystemUtil.getOwnerGroupPowerOfDirForLinux(saveScriptDirPath);
				SystemUtil.chownToFile(new File(saveScriptDirPath,serviceName),
						new String[] {ownerGroupPower[0],ownerGroupPower[1]},false);
				// The restored script is given mode 755 so that it can be run again from the save
				// directory.
				SystemUtil.chmod755ToFile(new File(saveScriptDirPath,serviceName));	
			}
		} catch (Exception e) {
			throw new Exception("Failed to delete dm service(" + serviceName + ")", e);
		}
	}

	/**
	 * Returns a two-element array {binPath, iniPath}. Both start as empty strings and stay so for
	 * params of any other class. Under systemd and init.d the keys are asked of the service script
	 * or looked up in a parsed command line. On Windows the keys are ignored: the bin directory
	 * comes from the exe path and the ini path from the registry value named path. Outside
	 * Windows, the ini path is looked up only when iniPathKey is non-empty.
	 */
	public static String[] getDmOsServiceBinAndIniPath(String serviceName,String binPathKey,String iniPathKey) throws Exception {
		OsServiceParams osParams = OsServiceUtil.getOsServiceParams(serviceName);
		String binPath = "";
		String iniPath = "";
		if(osParams instanceof LinuxSystemdOsServiceParams) {
			String cmd = ((LinuxSystemdOsServiceParams)osParams).getExecStart();
			List<String> startParams = ProcessUtil.splitStartCommand(cmd);
			// A start command that runs a script is queried through that script's get_param_value
			// command; any other command is parsed as a Dm process command line.
			if(ProcessUtil.isScriptStartCommand(startParams)) {
				// The first token of the split ExecStart is taken as the script file.
				// getParmaValueFromScriptFile returns an empty string when that file is not
				// executable.
				binPath = getParmaValueFromScriptFile(new File(startParams.get(0)), binPathKey);
				if(StringUtil.isNotEmpty(iniPathKey)) {
					iniPath = getParmaValueFromScriptFile(new File(startParams.get(0)), iniPathKey);	
				}
			} else {
				ProcessCmdLine processCmdLine = DmProcessUtil.getDmProcessCmdLine(cmd);
				binPath = processCmdLine.getBinDirPath();
				if(StringUtil.isNotEmpty(iniPathKey)) {
					// The ini path is looked up in the parsed parameter map under iniPathKey
					// itself, so the key must match the command-line parameter name. A missing
					// entry yields null here rather than an empty string.
					iniPath = (String) processCmdLine.getParamMap().get(iniPathKey);
				}
			}
		} else if(osParams instanceof LinuxInitdOsServiceParams) {
			String scriptFile = ((LinuxInitdOsServiceParams)osParams).getScriptPath();
			binPath = getParmaValueFromScriptFile(new File(scriptFile), binPathKey);
			if(StringUtil.isNotEmpty(iniPathKey)) {
				iniPath = getParmaValueFromScriptFile(new File(scriptFile), iniPathKey);	
			}
		} else if(osParams instanceof WindowsOsServiceParams) {
			String cmd = ((WindowsOsServiceParams)osParams).getBinPath();
			List<String> startParams = ProcessUtil.splitStartCommand(cmd);
			// Fewer than three tokens leaves both paths empty. For a command such as
			// C:\x\bin\dmsvc.exe NAME POSTFIX, the first token's text before its last backslash,
			// C:\x\bin, becomes the bin path. A first token without a backslash leaves it empty.
			if (startParams.size() >= 3) {
				int i;
				if((i = startParams.get(0).lastIndexOf("\\"))!=-1) {
					binPath = startParams.get(0).substring(0, i);
				}
			    // The key is built from serviceName, matching the key setDmServiceParamsForWindows
			    // writes, and the value read is trimmed.
			    iniPath = StringUtil.trimToEmpty(RegistryUtil.getValue("HKLM\\Software\\" + DmOsService.REGISTRY_DM_NAME + "\\"+ serviceName, "path"));
			}	
		}
		return new String[] { binPath, iniPath };
	}


	/**
	 * A null type is passed to the typed overload, whose prefix lookup decides whether one prefix
	 * or the prefixes of all of Typeable.DM_EXE_TYPES are used.
	 */
	public static List<OsServiceParams> getDmOsServiceList(boolean includeInfo) throws Exception {
		return getDmOsServiceList(null,includeInfo);
	}
	
	/**
	 * Builds a list of service-name prefixes, asks OsServiceUtil for the matching services, then
	 * keeps those whose name starts with a Dm prefix. With includeInfo each kept service is
	 * fetched again in full and must also pass isDmServiceByInfo; the list then holds these
	 * fetched params, not the first listing's entries. Without includeInfo the first listing's
	 * entries are returned as they are.
	 */
	public static List<OsServiceParams> getDmOsServiceList(String type,boolean includeInfo) throws Exception {
		List<String> filterList = new ArrayList<String>();
		try {
			String str = DmOsServiceTypeUtil.getOsServiceNamePrefix(type);
			filterList.add(str);
		} catch (Exception e) {
			
		}
		// When the prefix lookup for the requested type has thrown, the list is still empty and
		// the prefixes of all executable types are used instead. Any type whose lookup throws as
		// well is skipped.
		if(filterList.size() == 0) {
			for (String dmType : Typeable.DM_EXE_TYPES) {
				try {
					String str = DmOsServiceTypeUtil.getOsServiceNamePrefix(dmType);
					filterList.add(str);
				} catch (Exception e) {
					continue;
				}
			}	
		}
		List<OsServiceParams> osServiceList = OsServiceUtil.getOsServiceList(filterList);
		List<OsServiceParams> newOsServiceList = new ArrayList<OsServiceParams>();
		for (int i = 0; i < osServiceList.size(); i++) {
			// The name check runs against the prefixes of all executable types, even when only one
			// type was requested.
			if(isDmServiceByServiceName(osServiceList.get(i).getServiceName())) {
				if(includeInfo){
					OsServiceParams osServiceParams = OsServiceUtil.getOsServiceParams(osServiceList.get(i).getServiceName());
					if(isDmServiceByInfo(osServiceParams)){
						newOsServiceList.add(osServiceParams);
					}
				}else{
					newOsServiceList.add(osServiceList.get(i));
				}
				
			}
		}
		return  newOsServiceList;
	}
	
	/**
	 * Returns true when the name starts, case-sensitively, with the name prefix of any type in
	 * Typeable.DM_EXE_TYPES; types whose prefix lookup throws are skipped. A prefix P matches both
	 * P and P followed by any postfix, which fits the prefix-plus-postfix names built below. The
	 * prefix list is rebuilt on each call.
	 */
	public static boolean isDmServiceByServiceName(String serviceName) {;
		List<String> filterList = new ArrayList<String>();
		for (String type : Typeable.DM_EXE_TYPES) {				
			try {
				String str = DmOsServiceTypeUtil.getOsServiceNamePrefix(type);
				filterList.add(str);
			} catch (Exception e) {
				continue;
			}
		}
		for (String str : filterList) {
			if(serviceName.startsWith(str)){
				return true;
			}
		}
		
		return false;
		
	}
	
	/**
	 * Looks inside the service definition rather than at its name. On Windows the binary path must
	 * contain dmsvc.exe, compared in lower case. On Linux the service script must exist and
	 * contain the text DM_HOME somewhere. The params are cast without a check to the class for the
	 * current platform and init system. A missing script, or a read error (which is printed),
	 * gives false.
	 */
	public static boolean isDmServiceByInfo(OsServiceParams osServiceParams) {
		if(SystemUtil.getOS() == 1){
			WindowsOsServiceParams windowsOsServiceParams = (WindowsOsServiceParams)osServiceParams;
			if(windowsOsServiceParams.getBinPath().toLowerCase().contains("dmsvc.exe")){
				return true;
			}
			
		}else{
			String scriptFilePath = "";
			if(OsServiceUtil.isSystemd()){
				LinuxSystemdOsServiceParams linuxSystemdOsServiceParams = (LinuxSystemdOsServiceParams)osServiceParams;
                String execStr = linuxSystemdOsServiceParams.getExecStart();
                // The script path is the ExecStart text before the first "start", without the quotes
                // the unit file puts around it. This assumes the "<script> start" form built by
                // getDmLinuxSystemdOsServiceParams; a path that itself contains "start" would be
                // cut short.
                int index = execStr.indexOf("start");
                if(index!=-1) {
                    scriptFilePath = StringUtil.trimToEmpty(execStr.substring(0,index)).replace("\"", "");
                }
			}else{
				LinuxInitdOsServiceParams linuxInitdOsServiceParams = (LinuxInitdOsServiceParams)osServiceParams;
				scriptFilePath = linuxInitdOsServiceParams.getScriptPath();
			}
			
			if(StringUtil.isNotEmpty(scriptFilePath)){
				File file = new File(scriptFilePath);
				if(file.exists()){
					try {
						String  content = FileUtil.readText(file, "UTF-8");
						// Any occurrence of DM_HOME counts, including one inside a comment line of
						// the script.
						if(content.contains("DM_HOME")){
							return true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return false;
	}


	/**
	 * Writes the start script to <dmHome>/<binDirName>/<serviceName>, the path the systemd and
	 * init.d builders below put in the service params, and overwrites any file there. With a
	 * non-empty binDirPath the content comes from the template <binDirPath>/service_template/<name
	 * prefix of the type>, as laid down by createDmServiceScriptTempletFiles, with its assignments
	 * filled in from the process. Otherwise LinuxServiceShellWriter generates the whole script.
	 */
	private static void createDmServiceScriptForLinux(OsServiceParams osServiceParams, BaseDmProcess dmProcess,
			String binDirPath) throws Exception {
		File file = new File(new File(dmProcess.getDmHome(), dmProcess.getBinDirName()),
				osServiceParams.getServiceName());
		String scriptFilePath = "";
		String serviceType = DmOsServiceTypeUtil.getServiceType(dmProcess);
		if (StringUtil.isNotEmpty(binDirPath)) {
			File scriptFile = new File(binDirPath,
					"service_template/" + DmOsServiceTypeUtil.getOsServiceNamePrefix(serviceType));
			// A given binDirPath without the matching template fails here instead of falling back
			// to a generated script.
			if (!scriptFile.exists()) {
				throw new Exception("Failed to find the template file(" + scriptFile.getPath() + ")!");
			}
			scriptFilePath = scriptFile.getPath();
		}
		if (StringUtil.isEmpty(scriptFilePath)) {
			LinuxServiceShellWriter shellWriter = new LinuxServiceShellWriter(dmProcess);
			FileUtil.writeText(file, shellWriter.getScriptContent(), SystemUtil.CURRENT_OS_ENCODING);
		} else {
			File scriptFile = new File(scriptFilePath);
			String scriptContent = getModifiedScriptContent(scriptFile, dmProcess);
			FileUtil.writeText(file, scriptContent, SystemUtil.CURRENT_OS_ENCODING);
		}
		// Starting from rwxr-xr-x, the four calls below remove read and execute for everyone and
		// then give them back to the owner, leaving rwx------. Write was never granted beyond the
		// owner.
		SystemUtil.chmod755ToFile(file);
		// The script may hold passwords, so read and execute access is kept for the owner only.
		file.setReadable(false, false);
		file.setReadable(true, true);
		file.setExecutable(false, false);
		file.setExecutable(true, true);
		// Only root may hand the file to the process's owner and group, the same pair the systemd
		// unit runs as. Otherwise the file stays with the current user.
		if (SystemUtil.isRoot()) {
			SystemUtil.chownToFile(file, dmProcess.getOwnerAndGroup(), false);
		}
		
	}
	
	/**
	 * Returns the space-separated After= value: network.target and remote-fs.target first, then
	 * each given dependency in order, skipping any already present. For [DmCSSServiceX,
	 * network.target] the result is network.target remote-fs.target DmCSSServiceX, and a null list
	 * gives only the two targets. resetDependentService strips these targets again when it reads a
	 * unit back.
	 */
	private static String getDmDepServicesStr(List<String> depServiceList) {
		List<String> newDepServiceList = new ArrayList<String>();
        newDepServiceList.add("network.target");
        newDepServiceList.add("remote-fs.target");
		if (depServiceList != null) {
			for (int i = 0; i < depServiceList.size(); i++) {
				if (!newDepServiceList.contains(depServiceList.get(i))) {
                    newDepServiceList.add(depServiceList.get(i));
                }
			}
		}
		return StringUtil.join(newDepServiceList.toArray()," ");
	}

	/**
	 * Stores the process start parameters under HKLM\Software\<REGISTRY_DM_NAME>\<serviceName>,
	 * the key the batch installer writes, because dmsvc.exe receives only the exe name and postfix
	 * on its command line. Unsupported process types throw after the OS service has already been
	 * created.
	 */
	private static void setDmServiceParamsForWindows(String serviceName, BaseDmProcess dmProcess) throws Exception {
        // Only the first matching instanceof branch runs, so for a class that passes several tests
        // the earliest branch decides which values are stored. Every value name comes from the
        // getXxxParamKey(true) form, the names getDmInstanceServiceList and getDmMonServiceList
        // read back on Windows. The false form of each key is the one used inside Linux scripts.
        if (dmProcess instanceof DmServer) {
        	DmServer dmserver = (DmServer)dmProcess;
            RegistryUtil.addValue( "HKLM\\Software\\" + DmOsService.REGISTRY_DM_NAME + "\\" + serviceName, DmServer.getPathParamKey(true), dmserver.getPath());
           	// The mount flag is stored as the word "mount" or "open", which getOsStartMode reads
           	// back. Linux scripts get the same words in START_MODE.
           	RegistryUtil.addValue( "HKLM\\Software\\" + DmOsService.REGISTRY_DM_NAME + "\\" + serviceName, DmServer.getMountParamKey(true), dmserver.isMount() ? "mount" : "open");
           	RegistryUtil.addValue( "HKLM\\Software\\" + DmOsService.REGISTRY_DM_NAME + "\\" + serviceName, DmServer.getDcrIniPathParamKey(true), StringUtil.trimToEmpty(dmserver.getDcrIniPath()));
           	RegistryUtil.addValue( "HKLM\\Software\\" + DmOsService.REGISTRY_DM_NAME + "\\" + serviceName, DmServer.getDPCModeParamKey(true), StringUtil.trimToEmpty(dmserver.getDPCMode()));
           	// The two key passphrases are stored as values under this key and read back by
           	// getDmInstanceServiceList into signkeyPass and enckeyPass.
           	RegistryUtil.addValue( "HKLM\\Software\\" + DmOsService.REGISTRY_DM_NAME + "\\" + serviceName, DmServer.getSignkeyPassParamKey(true), StringUtil.trimToEmpty(dmserver.getSignkeyPass()));
           	RegistryUtil.addValue( "HKLM\\Software\\" + DmOsService.REGISTRY_DM_NAME + "\\" + serviceName, DmServer.getEnckeyPassParamKey(true), StringUtil.trimToEmpty(dmserver.getEnckeyPass()));
        } else if (dmProcess instanceof DmAP) {
        	DmAP dmap = (DmAP)dmProcess;
            RegistryUtil.addValue( "HKLM\\Software\\" + DmOsService.REGISTRY_DM_NAME + "\\" + serviceName, DmAP.getDmapIniPathParamKey(true), StringUtil.trimToEmpty(dmap.getDmapIniPath()));
        } else if (dmProcess instanceof DmASMSvr) {
        	DmASMSvr dmASMSvr = (DmASMSvr)dmProcess;
            RegistryUtil.addValue( "HKLM\\Software\\" + DmOsService.REGISTRY_DM_NAME + "\\" + serviceName, DmASMSvr.getDcrIniPathParamKey(true), StringUtil.trimToEmpty(dmASMSvr.getDcrIniPath()));
        } else if (dmProcess instanceof DmASMSvrM) {
            RegistryUtil.addValue( "HKLM\\Software\\" + DmOsService.REGISTRY_DM_NAME + "\\" + serviceName, DmASMSvrM.getDcrIniPathParamKey(true), StringUtil.trimToEmpty(((DmASMSvrM)dmProcess).getDcrIniPath()));
        } else if (dmProcess instanceof DmGroupMonitor) {
            // The group monitor uses the constant REG_PATH as its value name instead of a key
            // getter. Its script counterpart is SH_PATH in getModifiedScriptContent.
            RegistryUtil.addValue( "HKLM\\Software\\" + DmOsService.REGISTRY_DM_NAME + "\\" + serviceName, DmGroupMonitor.REG_PATH, StringUtil.trimToEmpty(((DmGroupMonitor)dmProcess).getPath()));
        } else if (dmProcess instanceof DmAuditMonitor) {
        	DmAuditMonitor dmAuditMonitor = (DmAuditMonitor)dmProcess;
            // The audit monitor stores its ini path, dcr ini path, user id string and SSL
            // settings. getDmMonServiceList reads all of these names for every monitor service and
            // splits the user id with getUserID.
            RegistryUtil.addValue( "HKLM\\Software\\" + DmOsService.REGISTRY_DM_NAME + "\\" + serviceName, DmAuditMonitor.getPathParamKey(true), StringUtil.trimToEmpty(dmAuditMonitor.getPath()));
            RegistryUtil.addValue( "HKLM\\Software\\" + DmOsService.REGISTRY_DM_NAME + "\\" + serviceName, DmAuditMonitor.getDcrIniPathParamKey(true), StringUtil.trimToEmpty(dmAuditMonitor.getDcrIniPath()));
        	RegistryUtil.addValue( "HKLM\\Software\\" + DmOsService.REGISTRY_DM_NAME + "\\" + serviceName, DmAuditMonitor.getUserIDParamKey(true), StringUtil.trimToEmpty(dmAuditMonitor.getUserId()));
        	RegistryUtil.addValue( "HKLM\\Software\\" + DmOsService.REGISTRY_DM_NAME + "\\" + serviceName, DmAuditMonitor.getSslPathParamKey(true), StringUtil.trimToEmpty(dmAuditMonitor.getSslPath()));
        	RegistryUtil.addValue( "HKLM\\Software\\" + DmOsService.REGISTRY_DM_NAME + "\\" + serviceName, DmAuditMonitor.getSslPwdParamKey(true),  StringUtil.trimToEmpty(dmAuditMonitor.getSslPwd()));
        } else if (dmProcess instanceof DmCSS) {
        	DmCSS dmCSS = (DmCSS)dmProcess;
            RegistryUtil.addValue("HKLM\\Software\\" + DmOsService.REGISTRY_DM_NAME + "\\" + serviceName, DmCSS.getDcrIniPathParamKey(true), StringUtil.trimToEmpty(dmCSS.getDcrIniPath()));
        } else if (dmProcess instanceof DmCSSMonitor) {
        	DmCSSMonitor dmCSSMonitor = (DmCSSMonitor)dmProcess;
            RegistryUtil.addValue("HKLM\\Software\\" + DmOsService.REGISTRY_DM_NAME + "\\" + serviceName, DmCSSMonitor.getIniPathParamKey(true), dmCSSMonitor.getIniPath());
        } else if (dmProcess instanceof DmInstanceMonitor) {
        	// no parameters to store
        } else if (dmProcess instanceof DmJobMonitor) {
        	DmJobMonitor dmJobMonitor = (DmJobMonitor)dmProcess;
        	// The job monitor stores only the user id and SSL settings, with no ini path.
        	RegistryUtil.addValue( "HKLM\\Software\\" + DmOsService.REGISTRY_DM_NAME + "\\" + serviceName, DmJobMonitor.getUserIDParamKey(true),  StringUtil.trimToEmpty(dmJobMonitor.getUserId()));
        	RegistryUtil.addValue( "HKLM\\Software\\" + DmOsService.REGISTRY_DM_NAME + "\\" + serviceName, DmJobMonitor.getSslPathParamKey(true),  StringUtil.trimToEmpty(dmJobMonitor.getSslPath()));
        	RegistryUtil.addValue( "HKLM\\Software\\" + DmOsService.REGISTRY_DM_NAME + "\\" + serviceName, DmJobMonitor.getSslPwdParamKey(true), StringUtil.trimToEmpty(dmJobMonitor.getSslPwd()));
        } else if (dmProcess instanceof DmMonitor) {
        	DmMonitor dmMonitor = (DmMonitor)dmProcess;
           	// A non-empty getPathForDm7 is stored in place of getPath; getModifiedScriptContent
           	// makes the same choice for scripts.
           	RegistryUtil.addValue("HKLM\\Software\\" + DmOsService.REGISTRY_DM_NAME + "\\" + serviceName, DmMonitor.getPathParamKey(true), StringUtil.isNotEmpty(dmMonitor.getPathForDm7()) ? dmMonitor.getPathForDm7() : dmMonitor.getPath());
        } else if (dmProcess instanceof DmWatcher) {
        	DmWatcher dmWatcher = (DmWatcher)dmProcess;
            RegistryUtil.addValue("HKLM\\Software\\" + DmOsService.REGISTRY_DM_NAME + "\\" + serviceName, DmWatcher.getPathParamKey(true), StringUtil.isNotEmpty(dmWatcher.getPathForDm7()) ? dmWatcher.getPathForDm7() : dmWatcher.getPath());
        } else {
            		throw new Exception("Do not support the current service");
        }
	}
	
	/**
	 * Deletes the whole service key, so every value stored by setDmServiceParamsForWindows goes
	 * with it.
	 */
	private static void deleteDmServiceParamsForWindows(String serviceName) {
		RegistryUtil.deleteKey( "HKLM\\Software\\" + DmOsService.REGISTRY_DM_NAME + "\\" + serviceName);
	}
	
	/**
	 * Builds the command the Windows service runs: <binPath><separator>dmsvc.exe, then the type's
	 * exe name, then the postfix if it is non-empty. With binPath C:\x\bin, exe name E and postfix
	 * P the result is C:\x\bin\dmsvc.exe E P. An empty postfix leaves just C:\x\bin\dmsvc.exe E.
	 */
	private static String getDmOsServiceBinPathForWindows(String binPath, String type, String serviceNamePostfix) {
		return binPath + SystemUtil.FILE_SEPARATOR + "dmsvc.exe " + DmOsServiceTypeUtil.getOsServiceExeName(type, false)
				+ (StringUtil.isEmpty(serviceNamePostfix) ? "" : " " + serviceNamePostfix);
	}

	/**
	 * Picks the builder for the host: Windows, then systemd, then init.d. In every case the
	 * service name is the type's name prefix followed by serviceNamePostfix. The dependency list
	 * is not used for init.d, and the map is consulted only under systemd, where its ZB entry is
	 * copied.
	 */
	public static OsServiceParams getDmOsServiceParams(BaseDmProcess dmProcess, List<String> depServiceList,
			String serviceNamePostfix, Map<String, String> map) {
		if (SystemUtil.getOS() == 1) {
			return getDmWindowsOsServiceParams(dmProcess, depServiceList, serviceNamePostfix);
		} else if (OsServiceUtil.isSystemd()) {
			return getDmLinuxSystemdOsServiceParams(dmProcess, depServiceList, serviceNamePostfix, map);
		} else {
			return getDmLinuxInitdOsServiceParams(dmProcess, serviceNamePostfix);
		}
	}

	public static OsServiceParams getDmOsServiceParams(BaseDmProcess dmProcess, List<String> depServiceList,
			String serviceNamePostfix) {
		// Passes no map, so no ZB value is set on systemd params.
		return getDmOsServiceParams(dmProcess, depServiceList, serviceNamePostfix,null);
	}

	/**
	 * Windows services start automatically and use the service name as display name. Their
	 * description is in the default locale, and they receive the dependency list as given, without
	 * the network targets added on systemd.
	 */
	private static WindowsOsServiceParams getDmWindowsOsServiceParams(BaseDmProcess dmProcess,
			List<String> depServiceList, String serviceNamePostfix) {
		String serviceType = DmOsServiceTypeUtil.getServiceType(dmProcess);
		WindowsOsServiceParams windowsOsServiceParams = new WindowsOsServiceParams();
		windowsOsServiceParams.setAuto(true);
		windowsOsServiceParams.setBinPath(getDmOsServiceBinPathForWindows(
				new File(dmProcess.getDmHome(), dmProcess.getBinDirName()).getPath(), serviceType, serviceNamePostfix));
		windowsOsServiceParams.setDepServiceList(depServiceList);
		String serviceName = DmOsServiceTypeUtil.getOsServiceNamePrefix(serviceType) + serviceNamePostfix;
		windowsOsServiceParams.setDisplayName(serviceName);
		windowsOsServiceParams.setDesc(DmOsServiceTypeUtil.getDmOsServiceDesc(serviceType, Locale.getDefault()));
		windowsOsServiceParams.setServiceName(serviceName);
		return windowsOsServiceParams;
	}

	/**
	 * With dmHome /opt/x, bin dir bin and service name S, ExecStart is /opt/x/bin/S start and
	 * ExecStop is /opt/x/bin/S stop, the script createDmServiceScriptForLinux writes. The unit is
	 * of type forking, wants network-online.target and sets After from getDmDepServicesStr. It
	 * runs as element 0 (user) and element 1 (group) of getOwnerAndGroup, and its description uses
	 * Locale.US.
	 */
	private static LinuxSystemdOsServiceParams getDmLinuxSystemdOsServiceParams(BaseDmProcess dmProcess,
			List<String> depServiceList, String serviceNamePostfix, Map<String, String> map) {
		LinuxSystemdOsServiceParams linuxSystemdOsServiceParams = new LinuxSystemdOsServiceParams();
		linuxSystemdOsServiceParams.setAuto(true);
		linuxSystemdOsServiceParams.setAfter(getDmDepServicesStr(depServiceList));
		linuxSystemdOsServiceParams.setWants("network-online.target");
		String serviceType = DmOsServiceTypeUtil.getServiceType(dmProcess);
		String serviceName = DmOsServiceTypeUtil.getOsServiceNamePrefix(serviceType) + serviceNamePostfix;
		linuxSystemdOsServiceParams.setDesc(DmOsServiceTypeUtil.getDmOsServiceDesc(serviceType, Locale.US));
		File dmHomeDirFile = new File(dmProcess.getDmHome());
		File scriptFile = new File(dmHomeDirFile,
				dmProcess.getBinDirName() + SystemUtil.FILE_SEPARATOR + serviceName);
		String execStart = scriptFile.getPath() + " start";
		String execStop = scriptFile.getPath() + " stop";
		String pidFile = "";
		linuxSystemdOsServiceParams.setExecStart(execStart);
		linuxSystemdOsServiceParams.setExecStop(execStop);
		linuxSystemdOsServiceParams.setPidFile(pidFile);
		linuxSystemdOsServiceParams.setGroup(dmProcess.getOwnerAndGroup()[1]);
		linuxSystemdOsServiceParams.setUser(dmProcess.getOwnerAndGroup()[0]);
		linuxSystemdOsServiceParams.setType("forking");
		linuxSystemdOsServiceParams.setServiceName(serviceName);
		if(map != null) {
			// A map without a ZB entry sets the value to null.
			String zb = map.get("ZB");
			linuxSystemdOsServiceParams.setIsZB(zb);
		}
		return linuxSystemdOsServiceParams;
	}
	
	/**
	 * Init.d services carry no dependency list, and their script path is the same one the systemd
	 * builder uses. Element 0 of getDefaultKAndSLevel becomes the kill level and element 1 the
	 * start level.
	 */
	private static LinuxInitdOsServiceParams getDmLinuxInitdOsServiceParams(BaseDmProcess dmProcess,
			String serviceNamePostfix) {
		LinuxInitdOsServiceParams linuxInitdOsServiceParams = new LinuxInitdOsServiceParams();
		linuxInitdOsServiceParams.setAuto(true);
		String serviceType = DmOsServiceTypeUtil.getServiceType(dmProcess);
		String serviceName = DmOsServiceTypeUtil.getOsServiceNamePrefix(serviceType) + serviceNamePostfix;
		linuxInitdOsServiceParams.setServiceName(serviceName);
		File dmHomeDirFile = new File(dmProcess.getDmHome());
		File scriptFile = new File(dmHomeDirFile,
				dmProcess.getBinDirName() + SystemUtil.FILE_SEPARATOR + serviceName);
		linuxInitdOsServiceParams.setScriptPath(scriptFile.getPath());
		String[] defaultKAndSLevel = DmOsServiceTypeUtil.getDefaultKAndSLevel(serviceType, SystemUtil.getOS());
		linuxInitdOsServiceParams.setKillLevel(defaultKAndSLevel[0]);
		linuxInitdOsServiceParams.setStartLevel(defaultKAndSLevel[1]);
		return linuxInitdOsServiceParams;
	}
	
	/**
	 * Fills the template's shell assignments for the process. The template is read with its
	 * detected encoding, and the caller writes the result in the OS encoding. DM_HOME is replaced
	 * for every type. The other keys depend on the service type, use the getXxxParamKey(false)
	 * names, and cast the process to the class that type implies. Empty values leave their line as
	 * in the template, and a type with no branch gets only DM_HOME.
	 */
	private static String getModifiedScriptContent(File scriptFile, BaseDmProcess dmProcess) throws Exception {
		String scriptContent = FileUtil.readText(scriptFile, FileUtil.getFileEncode(scriptFile));
		String serviceType = DmOsServiceTypeUtil.getServiceType(dmProcess);
		scriptContent = replaceValueForScriptFile(scriptContent, "DM_HOME", dmProcess.getDmHome());
		if (Typeable.equals(serviceType, "AMON")) {
			DmAuditMonitor dmAuditMonitor = (DmAuditMonitor) dmProcess;
			scriptContent = replaceValueForScriptFile(scriptContent,
					DmAuditMonitor.getDcrIniPathParamKey(false), dmAuditMonitor.getDcrIniPath());
			scriptContent = replaceValueForScriptFile(scriptContent,
					DmAuditMonitor.getPathParamKey(false), dmAuditMonitor.getPath());
			scriptContent = replaceValueForScriptFile(scriptContent,
					DmAuditMonitor.getSslPathParamKey(false), dmAuditMonitor.getSslPath());
			scriptContent = replaceValueForScriptFile(scriptContent,
					DmAuditMonitor.getSslPwdParamKey(false), dmAuditMonitor.getSslPwd());
			scriptContent = replaceValueForScriptFile(scriptContent,
					DmAuditMonitor.getUserIDParamKey(false), dmAuditMonitor.getUserId());
		} else if (Typeable.equals(serviceType, "AP")) {
			DmAP dmap = (DmAP) dmProcess;
			scriptContent = replaceValueForScriptFile(scriptContent,
					DmAP.getDmapIniPathParamKey(false), dmap.getDmapIniPath());
		} else if (Typeable.equals(serviceType, "JMON")) {
			DmJobMonitor dmJobMonitor = (DmJobMonitor) dmProcess;
			scriptContent = replaceValueForScriptFile(scriptContent,
					DmJobMonitor.getSslPathParamKey(false), dmJobMonitor.getSslPath());
			scriptContent = replaceValueForScriptFile(scriptContent,
					DmJobMonitor.getSslPwdParamKey(false), dmJobMonitor.getSslPwd());
			scriptContent = replaceValueForScriptFile(scriptContent,
					DmJobMonitor.getUserIDParamKey(false), dmJobMonitor.getUserId());
		} else if (Typeable.equals(serviceType, "IMON")) {
			// no parameters to replace
		} else if (Typeable.isDb(serviceType)) {
			DmServer dmserver = (DmServer) dmProcess;
			scriptContent = replaceValueForScriptFile(scriptContent,
					DmServer.getDcrIniPathParamKey(false), dmserver.getDcrIniPath());
			scriptContent = replaceValueForScriptFile(scriptContent,
					DmServer.getPathParamKey(false), dmserver.getPath());
			scriptContent = replaceValueForScriptFile(scriptContent,
					DmServer.getMountParamKey(false), dmserver.isMount() ? "mount" : "open");
			scriptContent = replaceValueForScriptFile(scriptContent, DmServer.getDPCModeParamKey(false), dmserver.getDPCMode());
			scriptContent = replaceValueForScriptFile(scriptContent, DmServer.getSignkeyPassParamKey(false), dmserver.getSignkeyPass());
			scriptContent = replaceValueForScriptFile(scriptContent, DmServer.getEnckeyPassParamKey(false), dmserver.getEnckeyPass());
			// DDFS is written as true or false, never empty, so its line is always replaced when
			// the key is present.
			scriptContent = replaceValueForScriptFile(scriptContent,
					DmServer.getDDFSParamKey(false), String.valueOf(dmserver.isDdfs()));
		} else if (Typeable.equals(serviceType, "WATCHER")) {
			DmWatcher dmWatcher = (DmWatcher) dmProcess;
			scriptContent = replaceValueForScriptFile(scriptContent, 
					DmWatcher.getPathParamKey(false),StringUtil.isNotEmpty(dmWatcher.getPathForDm7()) ? dmWatcher.getPathForDm7() : dmWatcher.getPath());
		} else if (Typeable.equals(serviceType, "MONITOR")) {
			DmMonitor dmMonitor = (DmMonitor) dmProcess;
			scriptContent = replaceValueForScriptFile(scriptContent, DmMonitor.getPathParamKey(false),StringUtil.isNotEmpty(dmMonitor.getPathForDm7()) ? dmMonitor.getPathForDm7() : dmMonitor.getPath());
		} else if (Typeable.equals(serviceType, "ASM")) {
			DmASMSvr dmASMSvr = (DmASMSvr) dmProcess;
			scriptContent = replaceValueForScriptFile(scriptContent,
					DmASMSvr.getDcrIniPathParamKey(false), dmASMSvr.getDcrIniPath());
		} else if (Typeable.equals(serviceType, "ASMM")) {
			DmASMSvrM dmASMSvr = (DmASMSvrM) dmProcess;
			scriptContent = replaceValueForScriptFile(scriptContent,
					DmASMSvrM.getDcrIniPathParamKey(false), dmASMSvr.getDcrIniPath());
		} else if (Typeable.equals(serviceType, "CSS")) {
			DmCSS dmCSS = (DmCSS) dmProcess;
			scriptContent = replaceValueForScriptFile(scriptContent,
					DmCSS.getDcrIniPathParamKey(false), dmCSS.getDcrIniPath());
		} else if (Typeable.equals(serviceType, "CSSM")) {
			DmCSSMonitor dmCSSMonitor = (DmCSSMonitor) dmProcess;
			scriptContent = replaceValueForScriptFile(scriptContent,
					DmCSSMonitor.getIniPathParamKey(false), dmCSSMonitor.getIniPath());
		} else if (Typeable.equals(serviceType, "GRPMON")) {
			scriptContent = replaceValueForScriptFile(scriptContent, DmGroupMonitor.SH_PATH, ((DmGroupMonitor) dmProcess).getPath());
		}
		return scriptContent;
	}

	/**
	 * Rewrites one assignment in a script file in place, keeping the file's detected encoding. A
	 * null or empty value leaves the text unchanged, though the file is still written back. Read
	 * and write IOExceptions are printed and not thrown, so the method returns normally either
	 * way.
	 */
	public static void replaceValueForScriptFile(File file, String key, String value) {
		String content = "";
		try {
			content = FileUtil.readText(file, FileUtil.getFileEncode(file));
			String newContent = replaceValueForScriptFile(content, key, value, true);
			FileUtil.writeText(file, newContent, FileUtil.getFileEncode(file));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Defaults to leaving the text unchanged when the value is null or empty.
	 */
	private static String replaceValueForScriptFile(String scriptContent, String key, String value) {
		return replaceValueForScriptFile(scriptContent, key, value, true);
	}

	/**
	 * Splits on SystemUtil.LINE_SEPARATOR, which split treats as a regular expression, and rejoins
	 * with a separator after every kept line. Because split drops trailing empty strings, trailing
	 * blank lines disappear: with a newline separator, A=1\nB=2\n\n comes back as A=1\nB=2\n.
	 */
	private static String replaceValueForScriptFile(String scriptContent, String key, String value, boolean noReplaceForEmpty) {
		if (noReplaceForEmpty ) {
			if(StringUtil.isEmpty(value)) {
				return scriptContent;
			}
		}
		String[] strArr = scriptContent.split(SystemUtil.LINE_SEPARATOR);
		return replaceValueForScriptFile(Arrays.asList(strArr),key,value);
	}

	/**
	 * Only the first line whose trimmed text begins with key= is rewritten. Later assignments of
	 * the same key are left alone, and so are lines where the key is only part of a longer name,
	 * such as XDM_HOME=. For key DM_HOME and value /opt/x, an indented DM_HOME=old becomes
	 * DM_HOME="/opt/x".
	 */
	private static String replaceValueForScriptFile(List<String> strList, String key, String value) {
		StringBuilder sb = new StringBuilder();
		boolean replaceFinish = false;
		for (int i = 0; i < strList.size(); i++) {
			String str = strList.get(i);
			if (!replaceFinish && str.trim().startsWith(key + "=")) {
				// The value is written in double quotes with embedded backslashes, quotes, dollar
				// signs and backticks backslash-escaped, so a value such as a"b becomes key="a\"b".
				// Any leading indentation on the replaced line is dropped.
				str = key + "=" + "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"")
						.replace("$", "\\$").replace("`", "\\`") + "\"";
				replaceFinish = true;
			}
			sb.append(str).append(SystemUtil.LINE_SEPARATOR);
		}
		return sb.toString();
	}
	
	/**
	 * Writes one generated script per listed service type into <binPath>/service_template, each
	 * named by its type's name prefix, which is the file createDmServiceScriptForLinux looks for.
	 * Existing files are kept unless replace is true, and types whose prefix is empty are skipped.
	 * The files are written in the OS encoding and are given no permissions here.
	 */
	public static void createDmServiceScriptTempletFiles(String binPath, String dmHome,boolean replace) throws Exception {
        // 在bin目录下新建已service_template目录，存放服务的脚本文件和默认的模版文件
		File file = new File(binPath,"service_template");
        // mkdir makes only the last directory, so binPath must already exist. Its result is not
        // checked because the test below covers both a directory created now and one that was
        // already there.
        file.mkdir();
        if(!file.exists() || !file.isDirectory()) {
        	throw new Exception("Failed to create dir("+file.getPath()+")!");
        }
        // A type added here also needs a branch in getModifiedScriptContent, or only DM_HOME is
        // filled in when its template is used.
        List<String> serviceTypeList = new ArrayList<String>();
        serviceTypeList.add("AMON");
        serviceTypeList.add("AP");
        serviceTypeList.add("IMON");
        serviceTypeList.add("JMON");
        serviceTypeList.add("DB");
        serviceTypeList.add("MONITOR");
        serviceTypeList.add("WATCHER");
        serviceTypeList.add("CSS");
        serviceTypeList.add("CSSM");
        serviceTypeList.add("ASM");
        serviceTypeList.add("ASMM");
        serviceTypeList.add("GRPMON");
        for (int i = 0; i < serviceTypeList.size(); i++) {
        	String serviceType = serviceTypeList.get(i);
			String serviceName = DmOsServiceTypeUtil.getOsServiceNamePrefix(serviceType);
			if(!StringUtil.isEmpty(serviceName)) {
				File serviceFile = new File(file,serviceName);
				if(!serviceFile.exists() || replace) {
					LinuxServiceShellWriter serviceFileCreater = new LinuxServiceShellWriter(dmHome, serviceType);
					FileUtil.writeText(serviceFile,serviceFileCreater.getScriptContent(), SystemUtil.CURRENT_OS_ENCODING);
				}
			}
		}
	}
	
	/**
	 * Creates the templates in <binPath>/service_template and the installer and uninstaller
	 * scripts in <binPath>/script, with the same replace rule for both.
	 */
	public static void createDmServiceScriptFilesForDEM(String binPath, String dmHome,boolean replace) throws Exception {
		createDmServiceScriptTempletFiles(binPath, dmHome, replace);
		File scriptDirFile = new File(binPath,"script");
		createDmServiceInstallAndUninstallScriptFiles(scriptDirFile.getPath(), dmHome, replace);
	}
	
	/**
	 * Unlike the template method, mkdirs also creates missing parents. The installer and
	 * uninstaller are each written only when missing or when replace is true, and get mode 755
	 * when written.
	 */
	public static void createDmServiceInstallAndUninstallScriptFiles(String scriptDirPath, String dmHome,boolean replace) throws Exception {
		File rootDir = new File(scriptDirPath);
		rootDir.mkdirs();
		if(!rootDir.exists() || !rootDir.isDirectory()) {
        	throw new Exception("Failed to create dir("+rootDir.getPath()+")!");
        }
		File shellFile = new File(rootDir,"dm_service_installer.sh");
		if(!shellFile.exists() || replace) {
			LinuxServiceInstallShellWriter installShellWriter = new LinuxServiceInstallShellWriter(dmHome);
			FileUtil.writeText(shellFile,installShellWriter.getScriptContent(),SystemUtil.CURRENT_OS_ENCODING);
			SystemUtil.chmod755ToFile(shellFile);
		}
		shellFile = new File(rootDir,"dm_service_uninstaller.sh");
		if(!shellFile.exists() || replace) {
			LinuxServiceUninstallWriter uninstallerWriter = new LinuxServiceUninstallWriter(dmHome);
			FileUtil.writeText(shellFile,uninstallerWriter.getScriptContent(),SystemUtil.CURRENT_OS_ENCODING);
			SystemUtil.chmod755ToFile(shellFile);
		}
	}
	
	
	/**
	 * Tells whether pid belongs to a process of the given service type, and a non-positive pid is
	 * false at once. First the pid is compared with the pid of every OS service whose name starts
	 * with the type's prefix. If none matches, the process's own exe file name is checked for the
	 * type's exe name. Exceptions from the lookups propagate to the caller.
	 */
	public static boolean checkProcessId(int pid, String serviceType) throws Exception {
		if(pid <= 0){
			return false;
		}
		// 从操作系统管理的服务检测进程ID
		List<String> filterList = new ArrayList<String>();
		filterList.add(DmOsServiceTypeUtil.getOsServiceNamePrefix(serviceType));
		List<OsServiceParams> osServiceParamsList = OsServiceUtil.getOsServiceList(filterList);
		if(osServiceParamsList.size() > 0) {
			for (int i = 0; i < osServiceParamsList.size(); i++) {
				String serviceName = osServiceParamsList.get(i).getServiceName();
				int tmpPid = OsServiceUtil.getProcessIdByServiceName(serviceName);
				if(tmpPid == pid) {
					return true;
				}
			}
		}
		ProcessCmdLine processCmdLine = ProcessUtil.getProcessCmdLineByPid(pid);
		// The exe file name is trimmed and lower-cased before the test, and an empty name gives
		// false.
		String fileName = StringUtil.trimToEmpty(processCmdLine.getExeFileName()).toLowerCase();
		if(StringUtil.isEmpty(fileName)) {
			return false;
		}
		String exeFileName = DmOsServiceTypeUtil.getOsServiceExeName(serviceType,true);
		return fileName.contains(exeFileName);
	}

	/**
	 * 执行服务脚本的get_param_value命令获取参数值，Windows下或脚本不可执行时返回空串
	 * @param file
	 * @param paramName
	 */
	public static String getParmaValueFromScriptFile(File file, String paramName) {
		if(SystemUtil.isWindows() || !file.canExecute()) {
			return "";
		}
		// Runs <script> get_param_value <paramName> and returns the trimmed first answer, so the
		// script must implement that command.
		return StringUtil.trimToEmpty(SystemUtil.getFirstAnswer(new String[]{file.getPath(),"get_param_value",paramName}));
	}
	
	/**
	 * 获取数据库实例服务的名称列表
	 */
	public static List<String> getOsServiceNameList(String dmHome) {
		// Builds on getDmOsServiceList(), which never returns null, and keeps only names that
		// start with DmService, the prefix the listing methods below treat as a database instance
		// service.
		List<String> osServiceNameList = new ArrayList<String>();
		List<DmOsServiceParams> osServices = getDmOsServiceList();
		if ((osServices == null) || (osServices.size() == 0))
			return osServiceNameList;
		for (OsServiceParams osService : osServices) {
			String serviceName = osService.getServiceName();
			if (serviceName.startsWith("DmService")) {
				osServiceNameList.add(serviceName);
			} 
		}
		return osServiceNameList;
	}
	
	/**
	 * Fills the dependent service list from the systemd unit's first After= line, minus the
	 * default targets and joined by commas. For example, "After=network.target remote-fs.target
	 * DmCSSServiceX" gives "DmCSSServiceX". Only systemd DB, ASM and ASMM services are handled;
	 * read errors leave the params unchanged.
	 */
	public static void resetDependentService(OsServiceParams osService) {
		if(!OsServiceUtil.isSystemd()) {
			return;
		}
		if(!Typeable.isDb(osService.getServiceType()) && !Typeable.equals(osService.getServiceType(), "ASM")
				&& !Typeable.equals(osService.getServiceType(), "ASMM")) {
			return;
		}
		// The unit file is <getEL7SystemdPath()>/<serviceName>.service and must be a readable
		// regular file.
		File serviceFile = new File(DmLinuxServiceUtil.getEL7SystemdPath(), osService.getServiceName() + ".service");
		if (!serviceFile.isFile() || !serviceFile.exists())
			return;
		try {
			if (!serviceFile.canRead())
				return;
			List<String> strLines = FileUtil.readLines(serviceFile, FileUtil.getFileEncode(serviceFile));
			for (String tmpStr : strLines) {
				tmpStr = StringUtil.trimToEmpty(tmpStr);
				// Only the first After= line is used. The loop stops after it even when it names
				// no extra service, and an empty result leaves the dependent service already held
				// in the params unchanged.
				if (!tmpStr.startsWith("After=")) {
					continue;
				}
				// Six is the length of After=. The rest is split on single spaces, and empty
				// pieces from repeated spaces are dropped along with the three standard targets.
				String serviceName = StringUtil.trimToEmpty(tmpStr.substring(6));
				String[] serviceNameArr = serviceName.split(" ");
				List<String> serviceNameList = new ArrayList<String>();
				for (int i = 0; i < serviceNameArr.length; i++) {
					String tmpServiceName = StringUtil.trimToEmpty(serviceNameArr[i]);
					if (!StringUtil.isEmpty(tmpServiceName) && !tmpServiceName.equals("network.target")
							&& !tmpServiceName.equals("network-online.target") && !tmpServiceName.equals("remote-fs.target")) {
						serviceNameList.add(tmpServiceName);
					}
				}
				if (serviceNameList.size() > 0) {
					String res = StringUtil.join(serviceNameList.toArray(), ",");
					osService.setDependentService(res);
				}
				break;
			}

		} catch (IOException e) {
			return;
		}
	}
	
	/**
	 * Lists every Dm service by name only, without the content check, and copies each into a new
	 * DmOsServiceParams whose display name falls back to the service name when empty. Listing
	 * errors are printed and give an empty list, never null.
	 */
	public static List<DmOsServiceParams> getDmOsServiceList() {
		List<OsServiceParams> osServices = null;
		try {
			osServices = getDmOsServiceList(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<DmOsServiceParams> res = new ArrayList<DmOsServiceParams>();
		if (osServices == null || osServices.size() == 0)
			return res;
		for (OsServiceParams osService : osServices) {
			String serviceName = osService.getServiceName();
			String displayName = StringUtil.isEmpty(osService.getDisplayName()) ? serviceName : osService.getDisplayName();
			DmOsServiceParams dmOsService = new DmOsServiceParams(displayName,serviceName,osService.getExecutePath());
			dmOsService.setDesc(osService.getDesc());
			dmOsService.setServiceType(osService.getServiceType());
			dmOsService.setDependentService(osService.getDependentService());
			dmOsService.setServiceState(osService.getServiceState());
			dmOsService.setServiceStartType(osService.getServiceStartType());
			dmOsService.setAuto(osService.isAuto());
			dmOsService.setHostName(osService.getHostName());
			res.add(dmOsService);
		}
		return res;
	}
	
	/**
	 * Keeps DmService* services whose instance ini file exists, reading their start values from
	 * the registry on Windows or from the service script on Linux. readIni then parses the ini
	 * file, and check drops services without a port, instance name or data path. Each kept entry's
	 * param map holds iniPath, dcrIniPath, dpcMode, signkeyPass and enckeyPass as well as the ini
	 * values.
	 */
	public static List<DmOsServiceParams> getDmInstanceServiceList(String registryDmName) {
		List<DmOsServiceParams> osServices = getDmOsServiceList();
		List<DmOsServiceParams> res = new ArrayList<DmOsServiceParams>();
		for (DmOsServiceParams dmOsService : osServices) {
			String serviceName = dmOsService.getServiceName();
			dmOsService.setServiceType("DB");
			if (!serviceName.startsWith("DmService")) {
				continue;
			}
			String iniPath = "";
			String dcrIniPath = "";
			String dpcMode = "";
			String signkeyPass = "";
			String enckeyPass = "";
			if (SystemUtil.isWindows()) {
				Map<String, String> serviceRegValues = RegistryUtil.getValues("HKLM\\Software\\"+registryDmName+"\\"+serviceName);
				// A service with no values under its registry key is skipped, as is one whose ini
				// path is empty or missing on disk.
				if (serviceRegValues.size() == 0)
					continue;
				// 通过服务的注册表来获取其关联的实例ini文件路径
				iniPath = StringUtil.trimToEmpty(serviceRegValues.get(DmServer.getPathParamKey(true)));
				if (StringUtil.isEmpty(iniPath) || !new File(iniPath).exists()) {
					continue;
				}
				dcrIniPath = StringUtil.trimToEmpty(serviceRegValues.get(DmServer.getDcrIniPathParamKey(true)));
				dpcMode = StringUtil.trimToEmpty(serviceRegValues.get(DmServer.getDPCModeParamKey(true)));
				// Only BP, SP and MP, in any case, are kept, and any other stored text becomes
				// empty. The Linux branch takes the value as read.
				if (!dpcMode.equalsIgnoreCase("BP") && !dpcMode.equalsIgnoreCase("SP") && !dpcMode.equalsIgnoreCase("MP"))
					dpcMode = "";
				signkeyPass = StringUtil
						.trimToEmpty(serviceRegValues.get(DmServer.getSignkeyPassParamKey(true)));
				enckeyPass = StringUtil
						.trimToEmpty(serviceRegValues.get(DmServer.getEnckeyPassParamKey(true)));
			} else {
				String serviceFilePath = dmOsService.getExecutePath();
				File file = new File(serviceFilePath);
				// On systemd hosts this fills the dependent service of DB services from the unit's
				// After= line.
				resetDependentService(dmOsService);
				iniPath = StringUtil.trimToEmpty(DmLinuxServiceUtil.removeTransferStrForLinuxShell(
						DmLinuxServiceUtil.getValueForServiceFile(file.getPath(), DmServer.getPathParamKey(false)),
						true));
				if (StringUtil.isEmpty(iniPath) || !new File(iniPath).exists()) {
					continue;
				}
				dcrIniPath = StringUtil.trimToEmpty(DmLinuxServiceUtil.removeTransferStrForLinuxShell(DmLinuxServiceUtil
						.getValueForServiceFile(file.getPath(), DmServer.getDcrIniPathParamKey(false)), true));
				dpcMode = StringUtil.trimToEmpty(
						DmLinuxServiceUtil.getValueForServiceFile(file.getPath(), DmServer.getDPCModeParamKey(false)));
				signkeyPass = DmLinuxServiceUtil.getValueForServiceFile(file.getPath(), DmServer.getSignkeyPassParamKey(false));
				enckeyPass = DmLinuxServiceUtil.getValueForServiceFile(file.getPath(), DmServer.getEnckeyPassParamKey(false));
			}
			dmOsService.getParamMap().put("iniPath", iniPath);
			dmOsService.getParamMap().put("dcrIniPath", dcrIniPath);
			dmOsService.getParamMap().put("dpcMode", dpcMode);
			dmOsService.getParamMap().put("signkeyPass", signkeyPass);
			dmOsService.getParamMap().put("enckeyPass", enckeyPass);
			// readIni adds port, instanceName, dataPath and the other ini values that check then
			// requires.
			readIni(dmOsService);
			if(!check(dmOsService)) {
				continue;
			}
			res.add(dmOsService);
		}
		return res;
	}

	
	/**
	 * Keeps the services chosen by isMonService whose type can be derived from the name. For each
	 * it reads the user id, SSL, ini, dcr ini and AP ini values, using the same key names whatever
	 * the type. The user id string is also split into name, password, address and port entries.
	 */
	public static List<DmOsServiceParams> getDmMonServiceList(String registryDmName,String dmHome, boolean isDM8) {
		List<DmOsServiceParams> osServices = getDmOsServiceList();
		List<DmOsServiceParams> res = new ArrayList<DmOsServiceParams>();
		for (DmOsServiceParams dmOsService : osServices) {
			String serviceName = dmOsService.getServiceName();
			if (!isMonService(serviceName, isDM8)) {
				continue;
			}
			String imagePath = dmOsService.getExecutePath();
			if (StringUtil.isEmpty(imagePath) && !imagePath.contains("dmsvc")) {
				continue;
			}
			String osServiceType = DmOsServiceTypeUtil.getOsServiceTypeByName(serviceName);
			if (StringUtil.isEmpty(osServiceType)) {
				continue;
			}
			dmOsService.setServiceType(osServiceType);
			
			String path = "";
			String dmapIniPath = "";
			String dcrIniPath = "";
			String userIDStr = "";
			String sslPath = "";
			String sslPwd = "";
			if (SystemUtil.isWindows()) {
				// On Windows a service is kept only if its registry key has values. Values are
				// read from the key written with SOFTWARE in capitals; registry paths are
				// case-insensitive.
				Map<String, String> monServiceRegValues = RegistryUtil.getValues("HKLM\\SOFTWARE\\" + registryDmName + "\\" + serviceName);
				if(monServiceRegValues.size()==0) {
					continue;
				}
				userIDStr = StringUtil.trimToEmpty(monServiceRegValues.get(DmAuditMonitor.getUserIDParamKey(true)));
				sslPath = StringUtil.trimToEmpty(monServiceRegValues.get(DmAuditMonitor.getSslPathParamKey(true)));
				sslPwd = StringUtil.trimToEmpty(monServiceRegValues.get(DmAuditMonitor.getSslPwdParamKey(true)));
				path = StringUtil.trimToEmpty(monServiceRegValues.get(DmAuditMonitor.getPathParamKey(true)));
				dmapIniPath = StringUtil.trimToEmpty(monServiceRegValues.get(DmAP.getDmapIniPathParamKey(true)));
				dcrIniPath = StringUtil.trimToEmpty(monServiceRegValues.get(DmASMSvr.getDcrIniPathParamKey(true)));
			} else {
				// The description file is <dmHome>/bin/service_desc_list, with bin fixed rather
				// than taken from the process.
				File binFile = new File(dmHome + "/bin");
			    File serviceDescFile = new File(binFile.getPath() + SystemUtil.FILE_SEPARATOR + "service_desc_list");
			    String serviceFilePath = dmOsService.getExecutePath();
				List<String> fileContentStrList = new ArrayList<String>();
				try {
					File serviceFile = new File(serviceFilePath);
					String fileEncoding = FileUtil.getFileEncode(new File(serviceFilePath));
					fileContentStrList = FileUtil.readLines(serviceFile, fileEncoding);
				} catch (IOException e) {
					// A script that cannot be read drops the service from the list.
					continue;
				}
				
				String serviceDesc = DmLinuxServiceUtil.getServiceDesc(serviceDescFile.getPath(), serviceName);
				dmOsService.setDesc(serviceDesc);
				resetDependentService(dmOsService);
				userIDStr = DmLinuxServiceUtil.removeTransferStrForLinuxShell(
				        DmLinuxServiceUtil.getValueForServiceFile(fileContentStrList, DmAuditMonitor.getUserIDParamKey(false)), true);
				sslPath = DmLinuxServiceUtil.removeTransferStrForLinuxShell(
				        DmLinuxServiceUtil.getValueForServiceFile(fileContentStrList, DmAuditMonitor.getSslPathParamKey(false)), true);
				sslPwd = DmLinuxServiceUtil.removeTransferStrForLinuxShell(
				        DmLinuxServiceUtil.getValueForServiceFile(fileContentStrList, DmAuditMonitor.getSslPwdParamKey(false)), true);
				path = DmLinuxServiceUtil.removeTransferStrForLinuxShell(
				        DmLinuxServiceUtil.getValueForServiceFile(fileContentStrList, DmAuditMonitor.getPathParamKey(false)), true);
				dcrIniPath = DmLinuxServiceUtil.removeTransferStrForLinuxShell(
				        DmLinuxServiceUtil.getValueForServiceFile(fileContentStrList, DmASMSvr.getDcrIniPathParamKey(false)), true);
				dmapIniPath = DmLinuxServiceUtil.removeTransferStrForLinuxShell(
				        DmLinuxServiceUtil.getValueForServiceFile(fileContentStrList, DmAP.getDmapIniPathParamKey(false)), true);
			}
			dmOsService.getParamMap().put("userId", userIDStr);
			// getUserID returns four nulls for an empty string, so the four userId entries are
			// then null.
			String[] userId = getUserID(userIDStr);
			dmOsService.getParamMap().put("userIdName", userId[0]);
			dmOsService.getParamMap().put("userIdPassword", userId[1]);
			dmOsService.getParamMap().put("userIdIp", userId[2]);
			dmOsService.getParamMap().put("userIdPort", userId[3]);
			dmOsService.getParamMap().put("userIdSslPath", sslPath);
			dmOsService.getParamMap().put("userIdSslPwd", sslPwd);
			dmOsService.getParamMap().put("iniPath", path);
			dmOsService.getParamMap().put("dmapIniPath", dmapIniPath);
			dmOsService.getParamMap().put("dcrIniPath", dcrIniPath);	
			res.add(dmOsService);
		}
		return res;
	}
	
	/**
	 * Splits a user id of the form name/password@address:port at the first /, the first @ and the
	 * first colon. user/pass@host:1234 gives {user, pass, host, 1234}. user/pass gives {user,
	 * pass, "", ""}, because a missing @ or colon is treated as the end of the string. A null or
	 * empty input gives four nulls.
	 */
	public static String[] getUserID(String userIDStr) {
		String[] res = new String[4];
		if (StringUtil.isNotEmpty(userIDStr)) {
			int indexStart = userIDStr.indexOf("/");
			int indexMon = userIDStr.indexOf("@");
			int indexEnd = userIDStr.indexOf(":");
			if (indexMon == -1) {
				indexMon = userIDStr.length();
			}
			if (indexEnd == -1) {
				indexEnd = userIDStr.length();
			}
			res[0] = userIDStr.substring(0, indexStart);
			res[1] = userIDStr.substring(indexStart + 1, indexMon);
			res[2] = indexMon < indexEnd ? userIDStr.substring(indexMon + 1, indexEnd) : "";
			res[3] = indexEnd < userIDStr.length() ? userIDStr.substring(indexEnd + 1) : "";
		}
		return res;
	}
	
	/**
	 * Audit, job and instance monitor services must match their names exactly, while the others
	 * match by prefix, so postfixed names are accepted. The three Watch-style prefixes are
	 * accepted only when isDM8 is false.
	 */
	private static boolean isMonService(String serviceName, boolean isDM8) {
		if (StringUtil.equals(serviceName, "DmAuditMonitorService")
				|| StringUtil.equals(serviceName, "DmJobMonitorService")
				|| StringUtil.equals(serviceName, "DmInstanceMonitorService") 
				|| serviceName.startsWith("DmAPService")
				|| ((serviceName.startsWith("DmWatchService") || serviceName.startsWith("DmWatchMonitorService")
						|| serviceName.startsWith("DmRWWatchService")) && !isDM8)
				|| serviceName.startsWith("DmWatcherService") 
				|| serviceName.startsWith("DmMonitorService")
				|| serviceName.startsWith("DmCSSService")
				|| serviceName.startsWith("DmCSSMonitorService")
				|| serviceName.startsWith("DmASMSvrService")
				|| serviceName.startsWith("DmASMSvrmService")
				|| serviceName.startsWith("DmGroupMonitorService")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Reads the instance ini file named by the iniPath entry and copies five settings into the
	 * param map: SYSTEM_PATH as dataPath, CTL_PATH as ctlPath, TEMP_PATH as tempPath, PORT_NUM as
	 * port and INSTANCE_NAME as instanceName. A missing file leaves the map as it was. Any
	 * exception, including the one a null iniPath raises, is printed and ends the read.
	 */
	public static void readIni(DmOsServiceParams dosp) {
		try {
			File iniFile = new File(dosp.getParamMap().get("iniPath"));
			if (!iniFile.exists())
				return;
			List<String> strList = FileUtil.readLines(iniFile, FileUtil.getFileEncode(iniFile));
			for (String line : strList) {
				line = StringUtil.trimToEmpty(line);
				// Lines are matched by the start of the trimmed text, so comment lines beginning
				// with # never match, and when a key appears more than once the last line wins.
				// The three paths are stored only when non-empty, while port and instanceName are
				// stored even when empty.
				if (line.startsWith("SYSTEM_PATH")) {
					String systemPath = getValueForLineStr(line, "SYSTEM_PATH");
					if (StringUtil.isNotEmpty(systemPath))
						dosp.getParamMap().put("dataPath", systemPath);
				} else if (line.startsWith("CTL_PATH")) {
					String ctlPath = getValueForLineStr(line, "CTL_PATH");
					if (StringUtil.isNotEmpty(ctlPath))
						dosp.getParamMap().put("ctlPath", ctlPath);
				} else if (line.startsWith("TEMP_PATH")) {
					String tempPath = getValueForLineStr(line, "TEMP_PATH");
					if (StringUtil.isNotEmpty(tempPath))
						dosp.getParamMap().put("tempPath", tempPath);
				} else if (line.startsWith("PORT_NUM")) {
					String port = getValueForLineStr(line, "PORT_NUM");
					dosp.getParamMap().put("port", port);
				} else if (line.startsWith("INSTANCE_NAME")) {
					String instanceName = getValueForLineStr(line, "INSTANCE_NAME");
					dosp.getParamMap().put("instanceName", instanceName);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns the trimmed text between the first = and the first #, or to the end of the line when
	 * there is no #. PORT_NUM = 1234 # main gives 1234, and a line without = gives an empty
	 * string.
	 */
	private static String getValueForLineStr(String lineStr, String key) {
		if (StringUtil.isEmpty(lineStr))
			return "";
		int begin = lineStr.indexOf("=");
		if (begin == -1)
			return "";
		int end = lineStr.indexOf("#");
		if (end == -1)
			end = lineStr.length();
		return StringUtil.trimToEmpty(lineStr.substring(begin + 1, end));
	}
	
	/**
	 * Accepts an instance only when port, instanceName and dataPath are all non-empty, which
	 * readIni must have filled in beforehand.
	 */
	public static boolean check(DmOsServiceParams dmOsService) {
		Map<String, String> paramMap = dmOsService.getParamMap();
		if (StringUtil.isEmpty(paramMap.get("port")) || StringUtil.isEmpty(paramMap.get("instanceName"))
				|| StringUtil.isEmpty(paramMap.get("dataPath")))
			return false;
		return true;
	}
	
	/**
	 * Reads the mount value stored for the service and maps it, ignoring case, to mount or open.
	 * Anything else, an empty value or a missing script gives unknown. On Windows it reads the
	 * registry key's mount value. On Linux it looks for the script in <dmHome>/bin first and then
	 * in the init.d directory.
	 */
	public static String getOsStartMode(String serviceName,String dmHome,String registryDmName) {
		String serviceType = "unknown";
		if (1 == SystemUtil.getOS()) {
			String fullKey = "HKLM\\SOFTWARE\\" + registryDmName + "\\" + serviceName;
			serviceType = StringUtil.trimToEmpty(RegistryUtil.getValue(fullKey, DmServer.getMountParamKey(true)));
		} else {
			String osServiceFilePath = dmHome + "/bin/" + serviceName;
			if (!new File(osServiceFilePath).exists()) {
				osServiceFilePath = OsServiceConstant.LINUX_INITD_SERVICE_DIR + "/" + serviceName;
			}
			if (!new File(osServiceFilePath).exists()) {
				serviceType = "unknown";
			} else {
				serviceType = DmLinuxServiceUtil.getValueForServiceFile(osServiceFilePath,
						DmServer.getMountParamKey(false));
			}
		}
		if (StringUtil.isNotEmpty(serviceType)) {
			if (serviceType.equalsIgnoreCase("mount"))
				return "mount";
			else if (serviceType.equalsIgnoreCase("open"))
				return "open";
			else
				return "unknown";
		} else
			return "unknown";
	}
	
	/**
	 * Stores getOsStartMode's result under the startMode entry, replacing any earlier one.
	 */
	public static void resetServiceStartMode(DmOsServiceParams dmOsService,String dmHome,String registryDmName) {
		dmOsService.getParamMap().put("startMode", getOsStartMode(dmOsService.getServiceName(), dmHome,registryDmName));
	}


	/**
	 * Builds the full list shown for a Dm installation. On Windows it joins the instance and
	 * monitor lists and adds each entry's start mode. On Linux it scans <dmHome>/bin for Dm
	 * service scripts, plus the init.d directory when isEL7 is false, and parses each one
	 * directly. Start type and state are fetched per service, with the el7 arguments passed
	 * through to OsServiceUtil.
	 */
	public static List<DmOsServiceParams> getDmOsServiceList(String dmHome,String registryDmName,boolean dm8,boolean isEL7,String el7SystemdPath,String el7ServiceFilePostfix) {
        List<DmOsServiceParams> osServices = new ArrayList<>();
        if (SystemUtil.CURRENT_OS == 1) {
            List<DmOsServiceParams> res = new ArrayList<DmOsServiceParams>();
            List<DmOsServiceParams> l1 = getDmInstanceServiceList(registryDmName);
            if (l1 != null && l1.size() > 0) {
                res.addAll(l1);
            }
            List<DmOsServiceParams> l2 = getDmMonServiceList(registryDmName, dmHome, dm8);
            if (l2 != null && l2.size() > 0) {
                res.addAll(l2);
            }
            // Both lists hold DmOsServiceParams entries, so each one here gets a startMode entry.
            for(OsServiceParams service : res) {
				if(service instanceof DmOsServiceParams) {
					resetServiceStartMode((DmOsServiceParams)service,dmHome,registryDmName);
				}
			}
			return res;
		} else {
			List<File> fileList = new ArrayList<File>();
			List<File> tmpFileList = new ArrayList<File>();
			File binFile = new File(dmHome + "/bin");
		    File serviceDescFile = new File(binFile.getPath() + SystemUtil.FILE_SEPARATOR + "service_desc_list");
			if (binFile.exists()) {
				File[] binFileArr = binFile.listFiles();
				tmpFileList.addAll(Arrays.asList(binFileArr));
			}
			// Under systemd only the scripts in the bin directory are candidates.
			if (!isEL7) {
				File systemFile = new File(OsServiceConstant.LINUX_INITD_SERVICE_DIR);
				if (systemFile.exists()) {
					File[] systemFileArr = systemFile.listFiles();
					tmpFileList.addAll(Arrays.asList(systemFileArr));
				}
			}
			
			tmpFileList = DmLinuxServiceUtil.getFilterServiceFileList(tmpFileList);
			for (File tmpFile : tmpFileList) {
				String serviceName = tmpFile.getName();
				if (DmLinuxServiceUtil.isDmService(serviceName)) {
					fileList.add(tmpFile);
				}
			}
			
			// 读取服务文件，获得用户ID信息
			for (File file : fileList) {
				String serviceName = file.getName();
				String serviceFilePath = file.getPath();
				// DmService* scripts are treated as database instances. As in
				// getDmInstanceServiceList, the ini path must exist on disk, and readIni plus
				// check must succeed.
				if (serviceName.startsWith("DmService")) {
					String iniPath = StringUtil.trimToEmpty(DmLinuxServiceUtil
		                    .removeTransferStrForLinuxShell(
		                            DmLinuxServiceUtil.getValueForServiceFile(file.getPath(), DmServer.getPathParamKey(false)), 
		                            true));
					DmOsServiceParams dosp = new DmOsServiceParams();
					dosp.getParamMap().put("iniPath", iniPath);
					if (StringUtil.isEmpty(iniPath) || !new File(iniPath).exists()) {
						continue;
					}
					String dcrIniPath = StringUtil.trimToEmpty(DmLinuxServiceUtil
		                    .removeTransferStrForLinuxShell(
		                            DmLinuxServiceUtil.getValueForServiceFile(file.getPath(), DmServer.getDcrIniPathParamKey(false)), 
		                            true));
					// A value still equal to its placeholder is treated as unset.
					// replaceValueForScriptFile leaves a template line untouched when the value
					// given at creation was empty, so the placeholder text can remain in the
					// installed script.
					if (dcrIniPath.equals("%DCR_INI_PATH%")) {
						dcrIniPath = "";
					}
					dosp.getParamMap().put("dcrIniPath", dcrIniPath);
					String dpcMode = StringUtil.trimToEmpty(
		                    DmLinuxServiceUtil.getValueForServiceFile(file.getPath(), DmServer.getDPCModeParamKey(false)));
		            if (dpcMode.equals("%DPC_MODE%")) {
		                dpcMode = "";
		            }
			        dosp.getParamMap().put("dpcMode", dpcMode);
		            String signkeyPass = DmLinuxServiceUtil.getValueForServiceFile(
		                    file.getPath(), DmServer.getSignkeyPassParamKey(false));
		            dosp.getParamMap().put("signkeyPass", signkeyPass);
		    		String enckeyPass = DmLinuxServiceUtil.getValueForServiceFile(
		                    file.getPath(), DmServer.getEnckeyPassParamKey(false));
		    		dosp.getParamMap().put("enckeyPass", enckeyPass);
			        dosp.setDisplayName(serviceName);
					dosp.setServiceName(serviceName);
					dosp.setExecutePath(serviceFilePath);
					dosp.setServiceType("DB");
					String serviceDesc = DmLinuxServiceUtil.getServiceDesc(serviceDescFile.getPath(), serviceName);
					if(StringUtil.isEmpty(serviceDesc)) {
						dosp.setDesc(DmOsServiceTypeUtil.getDmOsServiceDesc(DmOsServiceTypeUtil.getOsServiceTypeByName(serviceName), Locale.getDefault()));
					}else {
						dosp.setDesc(serviceDesc);
					}
					DmLinuxServiceUtil.checkDependentService(dosp);
					// A failure to read the start type or state is ignored, and the new params
					// keep whatever they hold by default.
					try {
			        	dosp.getServiceStartType().setStartType(OsServiceUtil.getOsServiceStartType(serviceName,isEL7,el7SystemdPath,el7ServiceFilePostfix,dmHome));
						dosp.getServiceState().setState(OsServiceUtil.getOsServiceStatus(serviceName,isEL7,el7SystemdPath,el7ServiceFilePostfix,dmHome));
		            } catch (Exception e) {
		            }
					// Start mode and ini values are added last, and a service whose ini lacks a
					// port, instance name or data path is left out.
					resetServiceStartMode(dosp,dmHome,registryDmName);
					readIni(dosp);
					if(!check(dosp)) {
						continue;
					}
					osServices.add(dosp);
				} else if (serviceName.equals("DmJobMonitorService")
						|| serviceName.equals("DmAuditMonitorService")
						|| serviceName.equals("DmInstanceMonitorService")
						|| serviceName.equals("DmAPService")
						|| ((serviceName.startsWith("DmWatchService") || serviceName.startsWith("DmWatchMonitorService")
								|| serviceName.startsWith("DmRWWatchService")) && !dm8)
						|| serviceName.startsWith("DmWatcherService") 
						|| serviceName.startsWith("DmMonitorService") 
						|| serviceName.startsWith("DmCSSService")
						|| serviceName.startsWith("DmCSSMonitorService")
						|| serviceName.startsWith("DmASMSvrService")
						|| serviceName.startsWith("DmASMSvrmService")
						|| serviceName.startsWith("DmGroupMonitorService") ) {
					// The other recognised names are monitor-like services. They are kept without
					// any check on an ini file, but a name from which no type can be derived is
					// skipped.
					String osServiceType = DmOsServiceTypeUtil.getOsServiceTypeByName(serviceName);
					if (StringUtil.isEmpty(osServiceType)) {
						continue;
					}
					DmOsServiceParams dosp = new DmOsServiceParams(serviceName,serviceName,serviceFilePath);
					dosp.setServiceType(osServiceType);
					List<String> fileContentStrList = new ArrayList<String>();
					try {
						File serviceFile = new File(serviceFilePath);
						String fileEncoding = FileUtil.getFileEncode(new File(serviceFilePath));
						fileContentStrList = FileUtil.readLines(serviceFile, fileEncoding);
					} catch (IOException e) {
						continue;
					}
					String userIDStr = DmLinuxServiceUtil.removeTransferStrForLinuxShell(
					        DmLinuxServiceUtil.getValueForServiceFile(fileContentStrList, DmAuditMonitor.getUserIDParamKey(false)), true);
					String sslPath = DmLinuxServiceUtil.removeTransferStrForLinuxShell(
					        DmLinuxServiceUtil.getValueForServiceFile(fileContentStrList, DmAuditMonitor.getSslPathParamKey(false)), true);
					String sslPwd = DmLinuxServiceUtil.removeTransferStrForLinuxShell(
					        DmLinuxServiceUtil.getValueForServiceFile(fileContentStrList, DmAuditMonitor.getSslPwdParamKey(false)), true);
					String serviceDesc = DmLinuxServiceUtil.getServiceDesc(serviceDescFile.getPath(), serviceName);
					if(StringUtil.isEmpty(serviceDesc)) {
						dosp.setDesc(DmOsServiceTypeUtil.getDmOsServiceDesc(osServiceType, Locale.getDefault()));
					}else {
						dosp.setDesc(serviceDesc);
					}
					dosp.getParamMap().put("userId",userIDStr);			
					dosp.getParamMap().put("userIdSslPath",sslPath);
					dosp.getParamMap().put("userIdSslPwd", sslPwd);
					String iniPath = DmLinuxServiceUtil.removeTransferStrForLinuxShell(
					        DmLinuxServiceUtil.getValueForServiceFile(fileContentStrList, DmAuditMonitor.getPathParamKey(false)), true);
					// The placeholder is built from the key itself as %<key>%, and it counts as
					// unset.
					if(StringUtil.equals(iniPath, "%" + DmAuditMonitor.getPathParamKey(false) + "%")) {
						iniPath = "";
					}
					dosp.getParamMap().put("iniPath",StringUtil.trimToEmpty(iniPath));
					String dcrIniPath = DmLinuxServiceUtil.removeTransferStrForLinuxShell(
					        DmLinuxServiceUtil.getValueForServiceFile(fileContentStrList, DmASMSvr.getDcrIniPathParamKey(false)), true);
					if(StringUtil.equals(dcrIniPath, "%" + DmASMSvr.getDcrIniPathParamKey(false) + "%")) {
						dcrIniPath = "";
					}
					dosp.getParamMap().put("dcrIniPath", dcrIniPath);		
					String dmapPath = DmLinuxServiceUtil.removeTransferStrForLinuxShell(
					        DmLinuxServiceUtil.getValueForServiceFile(fileContentStrList, DmAP.getDmapIniPathParamKey(false)), true);
					if(StringUtil.equals(dmapPath, "%" + DmAP.getDmapIniPathParamKey(false) + "%")) {
						dmapPath = "";
					}
					dosp.getParamMap().put("dmapIniPath", dmapPath);
		            try {
		            	dosp.getServiceStartType().setStartType(OsServiceUtil.getOsServiceStartType(serviceName,isEL7,el7SystemdPath,el7ServiceFilePostfix,dmHome));
		                dosp.getServiceState().setState(OsServiceUtil.getOsServiceStatus(serviceName,isEL7,el7SystemdPath,el7ServiceFilePostfix,dmHome));
		            } catch (Exception e) {
		            }
					DmLinuxServiceUtil.checkDependentService(dosp);
					// Monitor-like services are inserted at the front. They therefore come before
					// the DB services in the result, in reverse order of scanning.
					osServices.add(0, dosp);
				}
			} // end for
			// Only under systemd must a listed script also be installed as a unit.
			if (isEL7) {
				osServices = DmLinuxServiceUtil.getTrueSystemServiceList(osServices);
			}
			return osServices;
		}
	}

}
