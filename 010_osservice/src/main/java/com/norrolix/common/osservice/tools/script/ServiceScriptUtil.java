/*
 * Command-line entry point that installs, deletes, checks or writes the OS service for one of five
 * component kinds. main reads the type and tools.home system properties into the shared static
 * fields. It validates each one and stops with a printed message if either is bad, then builds the
 * matching BaseServiceScript, hands it both values and dispatches on the first argument. The
 * static type must be set before getServiceScript runs, because that method reads the field rather
 * than taking a parameter. Only the exist and write actions set the process exit status
 * explicitly.
 */
package com.norrolix.common.osservice.tools.script;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.osservice.os.OsServiceUtil;
import com.norrolix.common.osservice.tools.script.type.AgentServiceScript;
import com.norrolix.common.osservice.tools.script.type.BaseServiceScript;
import com.norrolix.common.osservice.tools.script.type.DemServerServiceScript;
import com.norrolix.common.osservice.tools.script.type.DmServiceScript;
import com.norrolix.common.osservice.tools.script.type.GatewayServiceScript;
import com.norrolix.common.osservice.tools.script.type.ProxyServiceScript;
import com.norrolix.common.util.StringUtil;

public class ServiceScriptUtil {
	private static Log log = LogFactory.getLog(ServiceScriptUtil.class);
	public static final String TYPE = "type";
	public static final String TOOLS_HOME = "tools.home";
	public static final String SERVICE_NAME = "service.name";
	/**
	 * checkType and getServiceScript compare type values case-sensitively, so "demServer" must be
	 * given with exactly that capitalisation.
	 */
	public static final String DM = "dm";
	public static final String PROXY = "proxy";
	public static final String GATEWAY = "gateway";
	public static final String AGENT = "dmagent";
	public static final String DEM_SERVER = "demServer";
	
	//可以执行的动作
	public static final String ACTION_INSTALL = "install";
	public static final String ACTION_DELETE = "delete";
	public static final String ACTION_HELP = "help";
	public static final String ACTION_EXIST = "exist";
	public static final String ACTION_WRITE = "write";
	
	//服务的类型,值: proxy dm gateway dmagent demServer
	public static String type = "";
	
	//工具包根目录
	public static String toolsHome = "";
	
	/**
	 * 操作服务：help
	 * 			install
	 * 			delete( type=proxy|gateway|dm 时需要 servicename )
	 * 			exist servicename
	 * 			write isWindows targetFilePath
	 * 
	 * 参数定义：type，必填，服务的类型,值: proxy dm gateway dmagent demServer
	 * 
	 *        tools.home，必填，工具包根目录
	 * 
	 *        service.name，服务名，dmagent可不填，未填写时使用默认名字
	 * @param args
	 */
	public static void main(String[] args) {
		// Surrounding whitespace is trimmed before the exact-match check, so " dm " is accepted as
		// dm.
		type = StringUtil.trimToEmpty(System.getProperty(TYPE));
		if(!checkType()) {
			return;
		}
		
		toolsHome = StringUtil.trimToEmpty(System.getProperty(TOOLS_HOME));
		if(!checkToolsHome()) {
			return;
		}
		
		// Cannot be null here, because checkType has already accepted only the five values that
		// getServiceScript maps to a subclass.
		BaseServiceScript baseServiceScript = getServiceScript();
		baseServiceScript.setType(type);
		baseServiceScript.setToolsHome(toolsHome);
		// With no action argument the help text is printed instead of acting.
		if(args==null || args.length==0) {
			baseServiceScript.printHelp();
			return;
		}
		
		String action = StringUtil.trimToEmpty(args[0]);
		// Actions are matched case-sensitively after trimming; an unrecognised action falls
		// through every branch and does nothing.
		if(action.equals(ACTION_INSTALL)) {
			try {
				baseServiceScript.install();
				// The name is appended only when the script reports one, e.g. "installation the
				// service DmAgentService completed." for the agent with no service.name set.
				System.out.println("installation the service"+(
						StringUtil.isEmpty(baseServiceScript.getServiceName())?"":(" "+baseServiceScript.getServiceName()))+" completed.");
			} catch (Exception e) {
				// The failure is logged and main returns normally, so the process exit status does
				// not reflect it.
				log.error("failed to create the service!", e);
				return;
			}
		} else if(action.equals(ACTION_HELP)) {
			baseServiceScript.printHelp();
		} else if(action.equals(ACTION_DELETE)) {
			// Only these three kinds take the service name as the second argument, e.g. "delete
			// myDm". The others resolve their own name; the agent script, for instance, reads
			// service.name or falls back to its default.
			if(type.equalsIgnoreCase(PROXY) || type.equalsIgnoreCase(GATEWAY)|| type.equalsIgnoreCase(DM)) {
				String serviceName = StringUtil.trimToEmpty(args[1]);
				baseServiceScript.setServiceName(serviceName);
			}
			try {
				baseServiceScript.delete();
				System.out.println("delete the service"+(
						StringUtil.isEmpty(baseServiceScript.getServiceName())?"":(" "+baseServiceScript.getServiceName()))+" completed.");
			} catch (Exception e) {
				log.error("failed to delete the service!", e);
				return;
			}
		} else if(action.equals(ACTION_EXIST)) {
			String serviceName = StringUtil.trimToEmpty(args[1]);
			try {
				boolean flag = OsServiceUtil.isExistOsService(serviceName);
				// The exit status carries the answer for calling scripts: 0 when the service
				// exists, 1 when it does not, 2 when the lookup throws.
				System.exit(flag ? 0 : 1);
			} catch (Exception e) {
				log.error("failed to find the service("+serviceName+")!", e);
				System.exit(2);
			}
		} else if(action.equals(ACTION_WRITE)) {
			// Boolean.valueOf yields true only for "true" in any letter case; any other text,
			// including "yes", selects the shell variant.
			String isWindwos = StringUtil.trimToEmpty(args[1]);
			String targetFilePath = StringUtil.trimToEmpty(args[2]);
			try {
				baseServiceScript.writeServiceScriptFile(Boolean.valueOf(isWindwos), targetFilePath);
			} catch (Exception e) {
				e.printStackTrace();
				// A write failure exits with 3, distinct from the codes used by exist.
				System.exit(3);
			}
		}

	}
	
	/**
	 * Maps the already validated type to a new script instance, checking the same five values as
	 * checkType.
	 */
	private static BaseServiceScript getServiceScript() {
		if(type.equals(AGENT)) {
			AgentServiceScript agentScriptService = new AgentServiceScript();
			return agentScriptService;
		} else if(type.equals(PROXY)) {
			ProxyServiceScript proxyScriptService = new ProxyServiceScript();
			return proxyScriptService;
		} else if(type.equals(DM)) {
			DmServiceScript dmScriptService = new DmServiceScript();
			return dmScriptService;
		} else if(type.equals(GATEWAY)) {
			GatewayServiceScript gatewayServiceScript = new GatewayServiceScript();
			return gatewayServiceScript;
		} else if(type.equals(DEM_SERVER)) {
			DemServerServiceScript demServerServiceScript = new DemServerServiceScript();
			return demServerServiceScript;
		}
		return null;
	}
	
	private static boolean checkType() {
		if(type.equals(AGENT) || type.equals(PROXY) || type.equals(DM) || type.equals(GATEWAY) || type.equals(DEM_SERVER)) {
			return true;
		}
		System.out.println("unknown type.");
		return false;
	}
	
	/**
	 * Only emptiness is checked; whether the directory exists is not tested here.
	 */
	private static boolean checkToolsHome() {
		if(StringUtil.isEmpty(toolsHome)) {
			System.out.println("script file's path can be not empty!");
			return false;
		}
		
		return true;
	}
}
