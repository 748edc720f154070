/*
 * Runs an interactive console install of an OS service for a chosen BaseDmProcess type: install()
 * opens a Scanner on standard input and walks a fixed sequence of bin path, service type,
 * type-specific parameters, then service creation and a check. Each prompt step stores its answer
 * in fields (binPath, dmHome, ownerGroupPower, serviceType, baseDmProcess, depServiceList,
 * serviceNamePostfix) that installService reads later, so the steps must run in that order.
 * inputValue is the shared prompt loop that applies defaults, emptiness rules and a model's own
 * check. The class also prints usage help, writes the start script from a bundled template, and
 * deletes a service by name.
 */
package com.norrolix.common.osservice.tools.script.type;

import com.norrolix.common.osservice.dm.DmOsServiceTypeUtil;
import com.norrolix.common.osservice.dm.DmOsServiceUtil;
import com.norrolix.common.osservice.dm.Typeable;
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
import com.norrolix.common.osservice.os.model.OsServiceParams;
import com.norrolix.common.osservice.tools.script.model.InputValueCheckModel;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

public class DmServiceScript extends BaseServiceScript {

	/**
	 * Created at the start of install and closed in its finally block; every prompt method reads
	 * from it, so they only work while install is running.
	 */
	private Scanner sc = null;

	/**
	 * Assigned only after checkBinPath accepts the path, then handed to createDmOsService.
	 */
	private String binPath = "";

	/**
	 * Parent directory of the bin path, e.g. bin path /opt/x/bin gives /opt/x; set inside
	 * checkBinPath.
	 */
	private String dmHome = "";

	/**
	 * Looked up for dmHome in checkBinPath; installService uses its first two entries as owner and
	 * group.
	 */
	private String ownerGroupPower[];

	/**
	 * Internal type code resolved from the typed executable name; it selects the branch in
	 * inputParams and is part of the service name.
	 */
	private String serviceType = null;

	/**
	 * Built by inputParams for the chosen service type.
	 */
	private BaseDmProcess baseDmProcess = null;

	private String serviceNamePostfix = "";

	/**
	 * Set only by the isDb, ASM and ASMM branches of inputParams, always with one entry; for every
	 * other type it stays null when passed to getDmOsServiceParams.
	 */
	private List<String> depServiceList = null;

	@Override
	public void printHelp() {
		String lineFormatString = "%7s%-40s%s";
		String scriptFileName = "service" + (SystemUtil.isWindows() ? ".bat" : ".sh");
		StringBuilder sb = new StringBuilder();
		sb.append("Usage: " + scriptFileName + " { start | stop | delete | status | restart | install }")
				.append(SystemUtil.LINE_SEPARATOR);
		sb.append(String.format(lineFormatString, "", scriptFileName + " start [SERVICE_NAME]",
				"#start dm service")).append(SystemUtil.LINE_SEPARATOR);
		sb.append(String.format(lineFormatString, "", scriptFileName + " stop [SERVICE_NAME]",
				"#stop dm service")).append(SystemUtil.LINE_SEPARATOR);
		sb.append(String.format(lineFormatString, "", scriptFileName + " delete [SERVICE_NAME]",
				"#delete dm service")).append(SystemUtil.LINE_SEPARATOR);
		sb.append(String.format(lineFormatString, "", scriptFileName + " restart [SERVICE_NAME]",
				"#restart dm service")).append(SystemUtil.LINE_SEPARATOR);
		sb.append(String.format(lineFormatString, "", scriptFileName + " status [SERVICE_NAME]",
				"#show dm service's status")).append(SystemUtil.LINE_SEPARATOR);
		sb.append(String.format(lineFormatString, "", scriptFileName + " install",
				"#install dm service")).append(SystemUtil.LINE_SEPARATOR);
		System.out.println(sb.toString());
	}

	@Override
	public void install() throws Exception {
		try {
			sc = new Scanner(System.in);

			inputBinPath();

			inputServiceType();

			inputParams();

			inputOthers();

			installService();

			checkInstalledService(this.getServiceName());
		} finally {
			MiscUtil.close(sc);
		}
	}

	private void inputOthers() {

	}

	/**
	 * Repeats until a non-empty path passes checkBinPath; an exception from the permission lookup
	 * inside checkBinPath is not caught and ends the install.
	 */
	private void inputBinPath() throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("input ").append("bin path ");
		sb.append(":");

		while (true) {
			System.out.print(sb.toString());
			String inputBinPath = StringUtil.trimToEmpty(sc.nextLine());
			if (StringUtil.isEmpty(inputBinPath)) {
				System.out.println("the bin path can be not empty!");
				continue;
			}

			boolean flag = checkBinPath(inputBinPath);
			if (flag) {
				this.binPath = inputBinPath;
				break;
			} else {
				System.out.println("the bin path is illegal!");
			}
		}
	}

	/**
	 * Returns false for a path that is not an existing directory or lacks the dmserver and dminit
	 * executables (.exe suffix on Windows); on success it also sets dmHome and ownerGroupPower,
	 * and throws if the permission lookup returns an empty array.
	 */
	private boolean checkBinPath(String inputBinPath) throws Exception {
		File file = new File(inputBinPath);
		if (!file.exists() || !file.isDirectory()) {
			return false;
		}

		File dmserverFile = new File(inputBinPath, "dmserver" + (SystemUtil.isWindows() ? ".exe" : ""));
		File dminitFile = new File(inputBinPath, "dminit" + (SystemUtil.isWindows() ? ".exe" : ""));
		if (!dmserverFile.exists() || !dminitFile.exists()) {
			return false;
		}
		this.dmHome = file.getParent();

		// linux
		ownerGroupPower = SystemUtil.getOwnerGroupPowerOfDirForLinux(dmHome);
		if (ownerGroupPower.length == 0) {
			throw new Exception("failed to get the directory pwoer!");
		}
		return true;
	}

	/**
	 * Needs inputParams to have set baseDmProcess; the model gets the home and owner/group first
	 * so that the OS service parameters built from it include them.
	 */
	private void installService() throws Exception {
		baseDmProcess.setDmHome(dmHome);

		baseDmProcess.setOwnerAndGroup(new String[] { ownerGroupPower[0], ownerGroupPower[1] });

		OsServiceParams osServiceParams = DmOsServiceUtil.getDmOsServiceParams(baseDmProcess, depServiceList,
				serviceNamePostfix);
		DmOsServiceUtil.createDmOsService(osServiceParams, baseDmProcess, this.binPath);
	}

	/**
	 * Picks a concrete BaseDmProcess by serviceType; AMON, AP, IMON and JMON are tested before
	 * Typeable.isDb, and IMON asks nothing. After the branch, the postfix prompt runs for every
	 * type and the service name is derived from type plus postfix.
	 */
	private void inputParams() {

		if (Typeable.equals(serviceType, "AMON")) {
			DmAuditMonitor dmAuditMonitor = new DmAuditMonitor();
			dmAuditMonitor.setPath(inputValue(new InputValueCheckModel("dmamon.ini path", null, "", 1, true)));
			dmAuditMonitor.setUserId(inputValue(new InputValueCheckModel("userid", null, "", 0, false)));
			this.baseDmProcess = dmAuditMonitor;
		} else if (Typeable.equals(serviceType, "AP")) {
			DmAP dmAP = new DmAP();

			InputValueCheckModel inputValueCheckModel = new InputValueCheckModel("dmap.ini path", null, "",
					1, true);
			String value = inputValue(inputValueCheckModel);
			dmAP.setDmapIniPath(value);

			this.baseDmProcess = dmAP;
		} else if (Typeable.equals(serviceType, "IMON")) {
			this.baseDmProcess = new DmInstanceMonitor();
		} else if (Typeable.equals(serviceType, "JMON")) {
			DmJobMonitor dmJobMonitor = new DmJobMonitor();
			dmJobMonitor.setUserId(inputValue(new InputValueCheckModel("userid", null, "", 0, false)));
			this.baseDmProcess = dmJobMonitor;
		} else if (Typeable.isDb(serviceType)) {
			DmServer dmServer = new DmServer();

			InputValueCheckModel inputValueCheckModel = new InputValueCheckModel("dm.ini path", null, "",
					1, false);
			String value = inputValue(inputValueCheckModel);
			dmServer.setPath(value);

			inputValueCheckModel = new InputValueCheckModel("dcr.ini path", null, "", 1,
					true);
			value = inputValue(inputValueCheckModel);
			dmServer.setDcrIniPath(value);

			List<String> defaultValueList = new ArrayList<String>();
			defaultValueList.add("open");
			defaultValueList.add("mount");
			inputValueCheckModel = new InputValueCheckModel("startup mode", defaultValueList, "open",
					0, true);
			value = inputValue(inputValueCheckModel);
			// Only the answer "mount" in any case sets mount; the default "open" or any other
			// accepted value leaves it false.
			dmServer.setMount(value.equalsIgnoreCase("mount"));

			defaultValueList = new ArrayList<>();
			defaultValueList.add("BP");
			defaultValueList.add("SP");
			defaultValueList.add("MP");
			inputValueCheckModel = new InputValueCheckModel("dpc type", defaultValueList, "",
					0, true);
			value = inputValue(inputValueCheckModel);
			dmServer.setDPCMode(value);

			InputValueCheckModel signkeyPassCheckModel = new InputValueCheckModel("signkey_pass", null, "",
					0, true);
			String signkeyPass = inputValue(signkeyPassCheckModel);
			dmServer.setSignkeyPass(signkeyPass);

			InputValueCheckModel enckeyPassCheckModel = new InputValueCheckModel("enckey_pass", null, "",
					0, true);
			dmServer.setEnckeyPass(inputValue(enckeyPassCheckModel));

			// The last argument is true only when the dcr.ini path was left blank.
			inputValueCheckModel = new InputValueCheckModel("dependent service", null, "",
					0, StringUtil.isEmpty(dmServer.getDcrIniPath()));
			value = inputValue(inputValueCheckModel);
			// The answer is stored as the single entry even when it is an empty string.
			depServiceList = new ArrayList<>();
			depServiceList.add(value);

			this.baseDmProcess = dmServer;

		} else if (Typeable.equals(serviceType, "ASM")) {
			DmASMSvr dmASMSvr = new DmASMSvr();

			InputValueCheckModel inputValueCheckModel = new InputValueCheckModel("dcr.ini path", null, "",
					1, false);
			String value = inputValue(inputValueCheckModel);
			dmASMSvr.setDcrIniPath(value);

			inputValueCheckModel = new InputValueCheckModel("dependency service", null, "",
					0, false);
			value = inputValue(inputValueCheckModel);
			depServiceList = new ArrayList<>();
			depServiceList.add(value);

			this.baseDmProcess = dmASMSvr;
		} else if (Typeable.equals(serviceType, "ASMM")) {
			DmASMSvrM dmASMSvr = new DmASMSvrM();

			InputValueCheckModel inputValueCheckModel = new InputValueCheckModel("dcr.ini path", null, "",
					1, false);
			String value = inputValue(inputValueCheckModel);
			dmASMSvr.setDcrIniPath(value);

			inputValueCheckModel = new InputValueCheckModel("dependency service", null, "",
					0, false);
			value = inputValue(inputValueCheckModel);
			depServiceList = new ArrayList<>();
			depServiceList.add(value);

			this.baseDmProcess = dmASMSvr;

		} else if (Typeable.equals(serviceType, "CSS")) {
			DmCSS dmCSS = new DmCSS();

			InputValueCheckModel inputValueCheckModel = new InputValueCheckModel("dcr.ini path", null, "",
					1, false);
			String value = inputValue(inputValueCheckModel);
			dmCSS.setDcrIniPath(value);

			this.baseDmProcess = dmCSS;

		} else if (Typeable.equals(serviceType, "CSSM")) {
			DmCSSMonitor dmCSSMonitor = new DmCSSMonitor();
			dmCSSMonitor.setIniPath(inputValue(new InputValueCheckModel("dmcssm.ini path", null, "", 1, false)));
			this.baseDmProcess = dmCSSMonitor;
		} else if (Typeable.equals(serviceType, "GRPMON")) {
			DmGroupMonitor dmGroupMonitor = new DmGroupMonitor();
			dmGroupMonitor.setPath(inputValue(new InputValueCheckModel("dmgrpmon.ini path", null, "", 1, false)));
			this.baseDmProcess = dmGroupMonitor;
		} else if (Typeable.equals(serviceType, "MONITOR")) {
			DmMonitor dmMonitor = new DmMonitor();

			InputValueCheckModel inputValueCheckModel = new InputValueCheckModel("dmmonitor.ini path", null, "",
					1, false);
			String value = inputValue(inputValueCheckModel);
			dmMonitor.setPath(value);

			this.baseDmProcess = dmMonitor;

		} else if (Typeable.equals(serviceType, "WATCHER")) {
			DmWatcher dmWatcher = new DmWatcher();

			InputValueCheckModel inputValueCheckModel = new InputValueCheckModel("dmwatcher.ini path", null, "",
					1, false);
			String value = inputValue(inputValueCheckModel);
			dmWatcher.setPath(value);

			this.baseDmProcess = dmWatcher;

		}

		InputValueCheckModel inputValueCheckModel = new InputValueCheckModel("service postfix name", null, "",
				0, false);
		String value = inputValue(inputValueCheckModel);
		this.serviceNamePostfix = value;
		this.setServiceName(DmOsServiceTypeUtil.getDmOsServiceName(serviceType, serviceNamePostfix));
	}

	/**
	 * Prompts as "input <field> (<choices>) [<default>] :" and loops: blank input returns the
	 * default if there is one, returns "" if the model allows empty, otherwise re-prompts;
	 * non-empty input returns whatever checkInputValue gives back, and a thrown check prints its
	 * message and re-prompts. Example: for startup mode, pressing Enter returns "open".
	 */
	private String inputValue(InputValueCheckModel inputValueCheckModel) {

		StringBuilder sb = new StringBuilder();
		sb.append("input ").append(inputValueCheckModel.getFieldName());
		String selectValueStr = "";
		if (inputValueCheckModel.getSelectValueList().size() > 0) {
			selectValueStr = StringUtil.join(inputValueCheckModel.getSelectValueList().toArray());
		}
		if (StringUtil.isNotEmpty(selectValueStr)) {
			sb.append(" (").append(selectValueStr).append(")");
		}
		if (StringUtil.isNotEmpty(inputValueCheckModel.getDefaultValue())) {
			sb.append(" [").append(inputValueCheckModel.getDefaultValue()).append("]");
		}
		sb.append(" :");

		String returnValue = "";
		while (true) {
			System.out.print(sb.toString());

			String inputValue = StringUtil.trimToEmpty(sc.nextLine());
			if (StringUtil.isEmpty(inputValue)) {
				if (StringUtil.isNotEmpty(inputValueCheckModel.getDefaultValue())) {
					returnValue = inputValueCheckModel.getDefaultValue();
					break;
				} else if (inputValueCheckModel.isCanEmpty()) {
					break;
				} else {
					System.out.println("the " + inputValueCheckModel.getFieldName() + " can be not empty!");
					continue;
				}
			} else {
				try {
					inputValue = inputValueCheckModel.checkInputValue(inputValue);

					returnValue = inputValue;
					break;
				} catch (Exception e) {
					System.out.println(e.getMessage());
					continue;
				}
			}
		}
		return returnValue;

	}

	/**
	 * The choice list shows each type in DM_EXE_TYPES as its executable name; types whose name
	 * lookup throws are silently left out. The typed name is mapped back to a type, and a failed
	 * mapping re-prompts.
	 */
	private void inputServiceType() {
		StringBuilder sb = new StringBuilder();
		sb.append("input ").append("service type ");
		List<String> serviceTypeList = new ArrayList<>();
		for (String type : Typeable.DM_EXE_TYPES) {
			try {
				String str = DmOsServiceTypeUtil.getOsServiceExeName(type, true);
				serviceTypeList.add(str);
			} catch (Exception e) {
			}
		}
		sb.append("(").append(StringUtil.join(serviceTypeList.toArray())).append(")");
		sb.append(":");

		while (true) {
			System.out.print(sb.toString());
			String inputExeName = StringUtil.trimToEmpty(sc.nextLine());
			if (StringUtil.isEmpty(inputExeName)) {
				System.out.println("the service type can be not empty!");
				continue;
			}

			try {
				String inputServiceType = DmOsServiceTypeUtil.getServiceType(inputExeName);
				this.serviceType = inputServiceType;
				break;
			} catch (Exception e) {
				System.out.println("the service type is illegal!");
			}
		}
	}

	@Override
	public void writeServiceScriptFile(boolean isWindwos, String targetFilePath) throws Exception {
		InputStream inputStream = getClass().getClassLoader().getResourceAsStream(
				"com/norrolix/common/osservice/tools/script/resource/service." + (isWindwos ? "bat" : "sh"));
		String content = FileUtil.readText(inputStream, "UTF-8");
		content = content.replace(PRGDIR_PH, isWindwos ? "%PRGDIR%" : "$PRGDIR").replace(TYPE_PH, getType())
				.replace(SERVICE_NAME_PH, "");
		FileUtil.writeText(new File(targetFilePath), content, "UTF-8");
	}

	@Override
	public void delete() throws Exception {
		// Deletes by the current service name, passing an empty second argument.
		DmOsServiceUtil.deleteDmOsService(this.getServiceName(), "");
	}

	/**
	 * Prints a Date built from a fixed millisecond count; it takes no part in the install flow.
	 */
	public static void main(String[] args) {

		System.out.println(new Date(1611134342833l));
	}

}
