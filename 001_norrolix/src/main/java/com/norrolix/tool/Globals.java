/*
 * Holds process-wide constants and mutable flags shared by the tools. These include feature
 * switches, workspace file paths, system user and role names, error codes, charset tables and tool
 * ids. Static fields are set in the order they are declared, and the static block runs after all
 * of them. So the workspace paths and IS_EL7 are fixed when the class loads, and DM_HOME is only
 * resolved afterwards. The static block then overrides several flags from system properties and
 * writes some of them back as properties for other code to read. The maps near the end hold
 * navigator tree state for isql, keyed by string.
 */
package com.norrolix.tool;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.tree.ITreeNode;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.tool.util.VersionUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Globals {
	public static final String REGISTRY_DM_NAME = "Norrolix";

	public static final String REGISTRY_DM_HOME_NAME = "DM_HOME";

	/**
	 * This is null when the JVM does not set sun.arch.data.model; otherwise it is compared against
	 * the 32 and 64 constants below.
	 */
	public static final String SUN_JVM_BUSWIDTH_FLAG = System.getProperty("sun.arch.data.model");

	public static final String SUN_JVM_BUSWIDTH_32 = "32";

	public static final String SUN_JVM_BUSWIDTH_64 = "64";

	public static final String SYSTEM_PROPERTY_TOOL_WORKSPACE = "norrolix.tool.workspace";

	public static final String SYSTEM_PROPERTY_ISQL_EXPLORER_ROOT = "norrolix.isql.explorer.root";

	public static final String SYSTEM_PROPERTY_DM_HOME = "DM_HOME";

	public static final String SYSTEM_PROPERTY_USER_DIR = "user.dir";

	public static final String SYSTEM_PROPERTY_USER_HOME = "user.home";

	public static final String DEF_USER_HOME = "@user.home";

	/**
	 * Computed once at class load by VersionUtil.
	 */
	public static String DM_CLIENT_FULL_VERSION = VersionUtil.getShowFullVersion();

	public static final String DM_ONLINE_URL = "http://203.0.113.10:7070/dds/";

	public static final String DM_ONLINE_URL_BASE = DM_ONLINE_URL + "DdsBase.html";

	public static boolean USER_NEW_SERVICE_SHELL = true;

	public static boolean DM8 = true;
	
	public static boolean CIPHER_USE_RMAN = true;

	public static final boolean DM_HEGAOJI = false;

	public static final boolean DM_GJB = true;

	public static final boolean DM_JUN = false;

	public static final boolean DM_AN_QUAN_SI_JI = false;

	public static final boolean DM_LANGCHAO_OEM = false;

	public static final boolean DM_BAO_MI_KE_JI = false;

	public static boolean OPT_CHECK = true;
	
	public static boolean HGCPML = false;

	public static boolean BMJ = false;

	public static boolean SAVE_PWD_ENABLE = true;
	
	// 赋予 SYSDBA VTI 角色相关权限
	public static boolean GRANT_VTI_ROLE = false;
	
	public static boolean ZYJ82 = false;
	
	public static boolean ZB = false;
	
	public static boolean HW_TEST = false;
	
	public static boolean HW_TEST_700 = false;
	
	public static final boolean TD_XX = false;
	
	public static boolean YD_DPC = false;
	
	public static boolean USER_GROUP = false;

	/**
	 * Takes HGCPML's value at class load, which is false, so later assignments to HGCPML do not
	 * change it.
	 */
	public static final boolean HAS_REMOTE_SERVICE = HGCPML;

	public static boolean EXTERNAL_ENCRYPT = true;

	public static boolean SIMPLE_INSTALL = false;

	public static boolean IS_CUSTOM_OS_AUTH = false;

	public static boolean DISABLE_JUMP = false;

	public static boolean JY_CPRZ = false;

	public static boolean IMP_EXP_USE_JNI = false;

	public static String DEFAULT_FONT_NAME = "";

	public static boolean ENABLE_CHT = false;

	public static boolean UNINSTALL_FILE_LIST = true;

	public static final int SIMPLE_INSTALL_TYPE_DSC = 1;

	public static final int SIMPLE_INSTALL_TYPE_RWC = 2;

	public static final int SIMPLE_INSTALL_TYPE_MPP = 3;

	public static final int SIMPLE_INSTALL_TYPE_DATAWATCH = 4;

	public static int SIMPLE_INSTALL_TYPE = SIMPLE_INSTALL_TYPE_DSC;

	/**
	 * Must stay declared before IS_EL7, because isEL7 reads it during class initialization; if the
	 * order were swapped, it would still be null there.
	 */
	public static final String EL7_SYSTEMD_PATH = getEL7SystemdPath();

	public static final String EL7_SYSTEMD_PATH_ETC = "/etc/systemd/system";

	public static final String EL7_SERVICE_FILE_POSTFIX = ".service";

	public static boolean IS_EL7 = isEL7();

	public static final int PASSWORD_MIN_LENGTH = 9;

	public static final int PASSWORD_MAX_LENGTH = 48;

	/**
	 * These indexes select from the name arrays below. For example, CHARSET_UNICODE (1) maps to
	 * "UTF-8" in all three arrays. CHARSET_UNICODE_HGCPML (3) is in range only for
	 * CHARSET_NAME_ARR_HGCPML.
	 */
	public static final int CHARSET_GB18030 = 0;

	public static final int CHARSET_UNICODE = 1;

	public static final int CHARSET_EUC_KR = 2;
	
	public static final int CHARSET_UNICODE_HGCPML = 3;

	public static final String[] CHARSET_NAME_ARR = new String[] { "GB18030", "UTF-8", "EUC-KR" };
	
	public static final String[] CHARSET_NAME_ARR_HGCPML = new String[] { "GB18030", "UTF-8", "EUC-KR", "UNICODE" };

	/**
	 * Same order as CHARSET_NAME_ARR, but with "EUC_KR" as the Java charset name.
	 */
	public static final String[] CHARSET_NAME_ARR_JAVA = new String[] { "GB18030", "UTF-8", "EUC_KR" };

	public static final String DM_SVC_CONF = "dm_svc.conf";

	public static final String FILES_DATA = "files.data";
	

	public static final String SERVER_CONNECTION_FILE_NAME = "server_connection.xml";

	public static final String AUDIT_RULE_FILE_NAME = "audit_rule.xml";

	public static final String ISQL_IMPORT_EXT_GROUPS = "import_groups.xml";

	public static final String AUTO_REPLACE_FILE_NAME = "auto_replace.properties";

	/**
	 * Evaluated once at class load, so setting the workspace or DM_HOME property later does not
	 * move these files.
	 */
	public final static String SERVER_CONNECTION_FILE_PATH = new File(getToolWorkspacePath(),
			SERVER_CONNECTION_FILE_NAME).getAbsolutePath();

	public final static String AUDIT_RULE_FILE_PATH = new File(getToolWorkspacePath(), AUDIT_RULE_FILE_NAME)
			.getAbsolutePath();

	public final static String AUTO_REPLACE_FILE_PATH = new File(getToolWorkspacePath(), AUTO_REPLACE_FILE_NAME)
			.getAbsolutePath();

	/**
	 * Reads the DM_HOME system property rather than the DM_HOME field resolved in the static
	 * block, and is null when that property is absent.
	 */
	public static final String SPECIAL_COPY_DIRECTORY = System.getProperty(SYSTEM_PROPERTY_DM_HOME) == null ? null
			: System.getProperty(SYSTEM_PROPERTY_DM_HOME) + "/tool/SpecialCopy";

	public static final int SERVER_SERIES_PERSONAL = 1;

	public static final int SERVER_SERIES_STANDARD = 2;

	public static final int SERVER_SERIES_ENTERPRISE = 3;

	public static final int SERVER_SERIES_CLOUD = 4;

	public static final int SERVER_SERIES_SECURITY = 5;

	public static final int SERVER_SERIES_TRUSTED = 6;

	public static final int SERVER_SERIES_DEVELOP = 7;

	public static final int NAME_MAX_LENGTH = 128;

	public static final int USER_TYPE_NORMAL = 0;

	public static final int USER_TYPE_AUDITOR = 1;

	public static final int USER_TYPE_POLICY = 2;

	public static final String SYSTEM_USER_SYS = "SYS";

	public static final String SYSTEM_USER_SYSDBA = "SYSDBA";

	public static final String SYSTEM_USER_SYSAUDITOR = "SYSAUDITOR";

	public static final String SYSTEM_USER_SYSSSO = "SYSSSO";

	public static final String SYSTEM_USER_SYSDBO = "SYSDBO";

	public static final String SYSTEM_ROLE_DBA = "DBA";

	public static final String SYSTEM_ROLE_DB_AUDIT_ADMIN = "DB_AUDIT_ADMIN";

	public static final String SYSTEM_ROLE_DB_POLICY_ADMIN = "DB_POLICY_ADMIN";

	public static final String JDBC_DRIVER = "dm.jdbc.driver.DmDriver";

	public static final String CONNECT_URL_PREFIX = "jdbc:dm://";

	public static final String SERVER_HOST = "LOCALHOST";

	public static final String SERVER_PORT = "5236";

	public static final int SERVER_PORT_LENGTH = 5;

	public static final String SERVER_USERNAME = "SYSDBA";

	public static final String SERVER_PASSWORD = "SYSDBA";

	// ===== error code =====
	public static final int ERROR_CODE_COMMUNICATION_ERROR = 6001;

	public static final int ERROR_CODE_ECJDBC_CONNECTION_CLOSED = 6060;

	public static final int ERROR_CODE_ECJDBC_CONNECTION_SWITCH_FAILED = 20001;

	public static final int ERROR_CODE_LOSE_CONNECTION = -6010;

	public static final int EC_BAK_INCREMENT_NOTHING = -8088;

	public static final int EC_BAK_BEGIN_LSN_BELOW_BASE_BEGIN_LSN = -8084;

	public static final int EC_PARSE_ERROR = -2007;


	// ================ 以下定义 Object Tree Action Constant =================
	public static final int ACTION_NEW = 1;

	public static final int ACTION_MODIFY = 2;

	public static final int ACTION_PROPERTY = 3;

	public static final int ACTION_RESET = 4;

	public static final int ACTION_DELETE = 5;

	/**
	 * These labels are resolved once at class load. Each label i describes pattern i of
	 * SQL_FILE_FILTER_EXTENSIONS, so the two arrays must stay the same length and order.
	 */
	public static final String[] SQL_FILE_FILTER_NAMES = new String[] { Messages.getMessage("file.filter.sql"),
			Messages.getMessage("file.filter.txt"), Messages.getMessage("file.filter.all") };

	public static final String[] SQL_FILE_FILTER_EXTENSIONS = new String[] { "*.sql", "*.txt", "*.*;*" };

	public static final String[] DB_FILE_FILTER_NAMES = new String[] { Messages.getMessage("file.filter.dbf"),
			Messages.getMessage("file.filter.all") };

	public static final String[] DB_FILE_FILTER_EXTENSIONS = new String[] { "*.dbf", "*.*;*" };

	public static final String ENCRYPTED_TEXT = Messages.getMessage("tool.globals.encrypted_text");



	public static String SAMPLE_DIR_NAME = "samples";
	public static String SAMPLE_INSTANCE_SCRIPT = "instance_script";
	public static String SAMPLE_INI_SCRIPT = "ini_script";
	public static String SAMPLE_PACKAGE_SCRIPT = "package_script";
	

 

	public static final int RT_TYPE_LIKE = 1; 
	public static final int RT_TYPE_EQU = 2;
	
	public static Map<String,Integer> restoreCountMap = new HashMap<String, Integer>();
	// isql 中对象导航器的根节点集合
	public static Map<String,ITreeNode> rooNodeMap = new HashMap<String, ITreeNode>();
	// isql 中临时保存展开的节点路径
	public static Map<String, Object[]> expandElementsMap = new HashMap<String, Object[]>();
	// isql 中临时保存当前选中的节点
	public static Map<String, Object[]> selectElementsMap = new HashMap<String, Object[]>();
	
	public static ITreeNode shelfNode;
	
	public static Integer viewType; //垂直显示和普通显示
	
	public static boolean VERTICAL_TABLE_ENABLE = false; 
	
	/**
	 * Set before the static block runs, which then fills it in when it is null and normalizes it.
	 */
	public static String DM_HOME = System.getProperty("DM_HOME");
	
	public static String RAC_NAME = "DSC";

	public static final String TOOL_NAME_MANAGER = "Manager";

	public static final String TOOL_NAME_MONITOR = "Monitor";

	public static final String TOOL_NAME_CONSOLE = "Console";

	public static final String TOOL_NAME_ANALYZER = "Analyzer";

	public static final String TOOL_NAME_DTS = "DTS";

	public static final int TOOL_ID_MANAGER = 0;

	public static final int TOOL_ID_MONITOR = 1;

	public static final int TOOL_ID_CONSOLE = 2;

	public static final int TOOL_ID_ANALYZER = 3;

	public static final int TOOL_ID_DTS = 4;

	public static final String SCRIPT_ROOT_PATH = "/script/root/";

	public static final String SYSDBCA_NAME = "SYSDBCA";

	public static final String SYSDBCA_PWD = "SYSDBCA";

	static {
		// Falls back to the parent of the working directory; for example, a working directory of
		// /opt/x/tool gives /opt/x. getParent can return null, which is why the next check exists.
		if (DM_HOME == null) {
			DM_HOME = new File(System.getProperty("user.dir")).getParent();
		}
		if (DM_HOME != null) {
			try {
				// The canonical form resolves ".." and links; if that fails, the absolute path is
				// used instead. A trailing separator is then removed, so appending File.separator
				// plus a name gives exactly one separator.
				DM_HOME = new File(DM_HOME).getCanonicalPath();
			} catch (IOException e) {
				DM_HOME = new File(DM_HOME).getAbsolutePath();
			}
			if (DM_HOME.endsWith(File.separator)) {
				DM_HOME = DM_HOME.substring(0, DM_HOME.length() - File.separator.length());
			}
		}
		System.setProperty("DM_BAO_MI_KE_JI", String.valueOf(DM_BAO_MI_KE_JI));

		// Boolean.valueOf never throws and returns true only for "true" in any case, so any other
		// value present sets the flag to false. The value is then written back, so the property
		// always holds the normalized value; GRANT_VTI_ROLE, OPT_CHECK, DISABLE_JUMP and
		// IMP_EXP_USE_JNI are not written back.
		if (System.getProperty("BMJ") != null) {
			try {
				BMJ = Boolean.valueOf(System.getProperty("BMJ"));
			} catch (Exception e) {
			}
		}
		System.setProperty("BMJ", String.valueOf(BMJ));
		if (System.getProperty("USER_GROUP") != null) {
			try {
				USER_GROUP = Boolean.valueOf(System.getProperty("USER_GROUP"));
			} catch (Exception e) {
			}
		}
		System.setProperty("USER_GROUP", String.valueOf(USER_GROUP));
		if (System.getProperty("SAVE_PWD_ENABLE") != null) {
			try {
				SAVE_PWD_ENABLE = Boolean.valueOf(System.getProperty("SAVE_PWD_ENABLE"));
			} catch (Exception e) {
			}
		}
		System.setProperty("SAVE_PWD_ENABLE", String.valueOf(SAVE_PWD_ENABLE));

		if (System.getProperty("grant_vti_role") != null) {
			try {
				GRANT_VTI_ROLE = Boolean.valueOf(System.getProperty("grant_vti_role", "false"));
			} catch (Exception e) {
			}
		}

		if (System.getProperty("opt_check") != null) {
			try {
				OPT_CHECK = Boolean.valueOf(System.getProperty("opt_check"));
			} catch (Exception e) {
			}
		}
		// DM8 starts out true, so this branch runs only if that initializer is false; it also
		// switches RAC_NAME from DSC to RAC.
		if (!DM8) {
			DM8 = Boolean.parseBoolean(System.getProperty("DM8", "false"));
			RAC_NAME = "RAC";
		}

		if (System.getProperty("disable_jump") != null) {
			try {
				DISABLE_JUMP = Boolean.valueOf(System.getProperty("disable_jump"));
			} catch (Exception e) {
			}
		}


		if (System.getProperty("IMP_EXP_USE_JNI") != null) {
			try {
				IMP_EXP_USE_JNI = Boolean.valueOf(System.getProperty("IMP_EXP_USE_JNI"));
			} catch (Exception e) {
			}
		}
		if (System.getProperty("DEFAULT_FONT_NAME") != null) {
			try {
				DEFAULT_FONT_NAME = StringUtil.trimToEmpty(System.getProperty("DEFAULT_FONT_NAME"));
			} catch (Exception e) {
			}
		}
		// Only sets the cipher path when none is given, DM_HOME was resolved, and
		// bin/external_crypto_libs exists under it.
		if (System.getProperty("JDBC_CIPHER_PATH") == null && DM_HOME != null) {
			File f = new File(DM_HOME + File.separator + "bin" + File.separator + "external_crypto_libs");
			if (f.exists()) {
				System.setProperty("JDBC_CIPHER_PATH", f.getAbsolutePath());
			}
		}

		// Boolean.valueOf(null) is false, so an absent property leaves the vertical table display
		// off.
		MiscUtil.execute(
				() -> VERTICAL_TABLE_ENABLE = Boolean.valueOf(System.getProperty("VERTICAL_TABLE_ENABLE")));
	}

	public static final String getToolPrefix(int appId) {
		StringBuilder prefix = new StringBuilder();
		prefix.append("/***");
		switch (appId) {
		case TOOL_ID_MANAGER:
			prefix.append(TOOL_NAME_MANAGER);
			break;
		case TOOL_ID_MONITOR:
			prefix.append(TOOL_NAME_MONITOR);
			break;
		case TOOL_ID_CONSOLE:
			prefix.append(TOOL_NAME_CONSOLE);
			break;
		case TOOL_ID_ANALYZER:
			prefix.append(TOOL_NAME_ANALYZER);
			break;
		case TOOL_ID_DTS:
			prefix.append(TOOL_NAME_DTS);
			break;
		}
		prefix.append("***/");
		return prefix.toString();
	}

	/**
	 * Calling this empty method forces the class's static initialization if it has not already
	 * happened.
	 */
	public static void DUMMY() {
	}

	/**
	 * Returns the /usr/lib path when it is a directory, otherwise returns the /lib path without
	 * checking it.
	 */
	public static String getEL7SystemdPath() {
		String systemdPath = "/usr/lib/systemd/system";
		File file = new File(systemdPath);
		if (file.exists() && file.isDirectory()) {
			return systemdPath;
		}
		return "/lib/systemd/system";
	}

	private static boolean isEL7() {
		// Returns true only when SystemUtil.getOS() is 2, both systemd directories exist as
		// directories, and "systemctl --version" exits with 0. Any exception leaves returnCode at
		// -1, which gives false. waitFor blocks class loading until the command ends.
		if (SystemUtil.getOS() == 2) {
			boolean flag = new File(EL7_SYSTEMD_PATH).exists() && new File(EL7_SYSTEMD_PATH).isDirectory()
					&& new File(EL7_SYSTEMD_PATH_ETC).exists() && new File(EL7_SYSTEMD_PATH_ETC).isDirectory();

			int returnCode = -1;
			try {
				Process process = Runtime.getRuntime().exec("systemctl --version");
				returnCode = process.waitFor();
			} catch (Throwable e) {
			}

			if (flag && returnCode == 0) {
				return true;
			}
			return false;
		}

		return false;

	}
	/**
	 * 获取工具工作空间路径
	 * 情况1:命令行指定的
	 * 情况2:DM_HOME目录下的 tool/workspace
	 * 情况3:找不到时，即: user.dir + workspace
	 */
	public static String getToolWorkspacePath() {
		String toolsWorkspace = System.getProperty(Globals.SYSTEM_PROPERTY_TOOL_WORKSPACE);
		if (StringUtil.isNotEmpty(toolsWorkspace)) {
			// The DEF_USER_HOME token and the user.home property name are passed to
			// replaceVarForWorkspace before the path is made absolute.
			toolsWorkspace = StringUtil.replaceVarForWorkspace(toolsWorkspace, Globals.DEF_USER_HOME,
					Globals.SYSTEM_PROPERTY_USER_HOME);
			return new File(toolsWorkspace).getAbsolutePath();
		} else {
			// Uses the DM_HOME system property, not the resolved DM_HOME field. For example,
			// DM_HOME=/opt/x gives /opt/x/tool/workspace.
			String dmHome = System.getProperty(Globals.SYSTEM_PROPERTY_DM_HOME);
			if (StringUtil.isNotEmpty(dmHome)) {
				return new File(dmHome,
						"tool" + SystemUtil.FILE_SEPARATOR + "workspace")
								.getAbsolutePath();
			} else {
				return new File(System.getProperty("user.dir"),
						"workspace").getAbsolutePath();
			}
		}
	}
}
