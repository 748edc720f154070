/*
 * Resolves DM service types in several directions: type codes to OS service names, executable
 * names and localized descriptions, and process objects, executable names or service names back to
 * type codes. The name and executable lookups are delegated to DmOsService. getDmOsServiceName
 * builds a full service name by appending a caller-supplied postfix to that prefix. It also picks
 * the Linux K and S levels, giving the ASM and CSS types their own pairs. Every lookup throws a
 * RuntimeException on unknown input, except the level calculation, which falls back to defaults.
 */
package com.norrolix.common.osservice.dm;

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
import com.norrolix.common.util.SystemUtil;

import java.util.Locale;

/**
 * 达梦服务操作类型
 */
public class DmOsServiceTypeUtil {

    /*
     * ============== 服务类型对应的操作系统服务名称前缀================
     */
	/**
	 * 根据服务类型返回服务名称前缀
	 * @param type 服务类型
	 * @return
	 */
    public static String getOsServiceNamePrefix(String type){
    	return DmOsService.getOsServiceNamePrefix(type);
    }
    
    /**
     * 根据类型返回可执行文件名称
     * @param type
     * @param isRealExe 是否真是可执行文件名称
     * @return
     */
    public static String getOsServiceExeName(String type, boolean isRealExe){
    	return DmOsService.getOsServiceExeName(type, isRealExe);
    }

	/**
	 * 取Linux下服务注册中k,s的起名级别
	 * @param type 服务类型
	 * @return k,s的起名级别
	 */
	public static String[] getDefaultKAndSLevel(String type) {
		// The OS code comes from SystemUtil.getOS on the running host, so results can differ
		// between hosts; pass osType explicitly to get a fixed result.
		return getDefaultKAndSLevel(type, SystemUtil.getOS());
	}

	/**
	 * 取Linux下服务注册中k,s的起名级别
	 * @param type 服务类型
	 * @param osType 操作系统类型SYS_TYPE_
	 * @return k,s的起名级别
	 */
	public static String[] getDefaultKAndSLevel(String type, int osType) {

        // These defaults apply to any type not matched below, including unknown codes, which get
        // levels instead of an exception. Each pair sums to 100 (02+98), or to 1000 when osType is
        // 5 (200+800).
        String defaultKLevel = "02";
        String defaultSLevel = "98";
        if(osType == 5){
            defaultKLevel = "200";
            defaultSLevel = "800";
        }
        
        /*
         * ========================================
         * asm、asmm脚本默认级别起始数字大于数据库服务，在数据库服务之后启动
         * ========================================
         */
        if (Typeable.equals(type, "ASM")
                || Typeable.equals(type, "ASMM")) {
            // ASM and ASMM get the identical pair, 04/96, or 390/610 when osType is 5, so these
            // two are not ordered relative to each other.
            defaultKLevel = "04";
            defaultSLevel = "96";
            if(osType == 5){
                defaultKLevel = "390";
                defaultSLevel = "610";
            }
        } else if (Typeable.equals(type, "CSS")) {
            /*
             * ========================================
             * css脚本默认级别起始数字大于asm服务，在asm服务之后启动
             * ========================================
             */
            defaultKLevel = "06";
            // Trace for type "CSS": osType 0 returns {"06","94"} and osType 5 returns
            // {"400","600"}.
            defaultSLevel = "94";
            if(osType == 5){
                defaultKLevel = "400";
                defaultSLevel = "600";
            }
        }
        
		return new String[] {defaultKLevel, defaultSLevel};
	}

	/**
     * 根据服务器实例选取服务类型
     * @param dmProcess
     * @return
     */
    public static String getServiceType(BaseDmProcess dmProcess){
    	// The first matching instanceof test wins, so if one of these classes extends another, the
    	// subclass test must stay above its parent's.
    	if (dmProcess instanceof DmServer) {
			return "DB";
		} else if (dmProcess instanceof DmJobMonitor) {
			return "JMON";
		} else if (dmProcess instanceof DmAP) {
			return "AP";
		} else if (dmProcess instanceof DmInstanceMonitor) {
			return "IMON";
		} else if (dmProcess instanceof DmAuditMonitor) {
			return "AMON";
		} else if (dmProcess instanceof DmMonitor) {
			return "MONITOR";
		} else if (dmProcess instanceof DmGroupMonitor) {
      return "GRPMON";
		}  else if (dmProcess instanceof DmWatcher) {
			return "WATCHER";
		} else if (dmProcess instanceof DmCSS) {
			return "CSS";
		} else if (dmProcess instanceof DmCSSMonitor) {
			return "CSSM";
		} else if (dmProcess instanceof DmASMSvr) {
			return "ASM";
		} else if (dmProcess instanceof DmASMSvrM) {
			return "ASMM";
		}
    	
    	// A null process fails every instanceof test and then throws NullPointerException from
    	// toString, not this RuntimeException.
    	throw new RuntimeException("Error Type:" + dmProcess.toString());
    }

    /**
     * 根据服务类型返回服务名称
     * @param type
     * @return
     */
    public static String getDmOsServiceName(String type, String serviceNamePostfix){
    	StringBuilder sb = new StringBuilder();
    	// The prefix and postfix are joined with no separator: type "JMON" with postfix "_01"
    	// gives "DmJobMonitorService_01". An unknown type throws from the prefix lookup, and a
    	// null postfix is appended as the text "null".
    	sb.append(getOsServiceNamePrefix(type)).append(serviceNamePostfix);
    	
    	return sb.toString();
    }
    
    /**
     * 按服务类型返回服务描述
     * @param type
     * @param locale
     * @return
     */
    public static String getDmOsServiceDesc(String type, Locale locale) {
		String[] descriptions = null;
    	
    	// Each branch fills a three-entry array in the order simplified Chinese, traditional
    	// Chinese, English, and the index picks below depend on that order.
    	if (Typeable.equals(type, "AMON")) {
			descriptions = new String[] { "DM实时审计服务", "DM實時審計服務",
					"DM Real Time Audit Monitor Service" };
		} else if (Typeable.equals(type, "JMON")) {
			descriptions = new String[] { "DM作业服务", "DM作業服務",
					"DM Job Monitor Service" };
		} else if (Typeable.equals(type, "IMON")) {
			descriptions = new String[] { "DM实例监控服务", "DM實例監控服務",
					"DM Instance Monitor Service" };
		} else if (Typeable.equals(type, "AP")) {
			descriptions = new String[] { "DM辅助插件服务", "DM輔助插件服務",
					"DM Assistant Plug-In Service" };
		} else if (Typeable.isDb(type)) {
			descriptions = new String[] { "DM实例服务" , "DM實例服務",
					"DM Instance Service"};
		} else if (Typeable.equals(type, "WATCHER")) {
			descriptions = new String[] { "DM数据守护服务" , "DM數據守護服務",
					"DM Data Watch Service"};
		} else if (Typeable.equals(type, "MONITOR")) {
			descriptions = new String[] { "DM数据守护监视器服务", "DM數據守護監視器服務",
					"DM Data Watch Monitor Service" };
		} else if (Typeable.equals(type, "CSS")) {
			descriptions = new String[] { "DM集群同步服务", "DM集群同步服務",
					"DM Cluster Synchronization Services Service" };
		} else if (Typeable.equals(type, "CSSM")) {
			descriptions = new String[] { "DM集群同步监控服务", "DM集群同步監控服務",
					"DM Cluster Synchronization Services Monitor Service" };
		} else if (Typeable.equals(type, "ASM")) {
			descriptions = new String[] { "DM自动存储管理器服务", "DM自動存儲管理器服務",
					"DM Auto Storage Manager Service" };
		} else if (Typeable.equals(type, "ASMM")) {
			descriptions = new String[] { "DM自动存储管理器镜像服务",
					"DM自動存儲管理器鏡像服務",
					"DM Auto Storage Manager Mirror Service" };
		} else if (Typeable.equals(type, "GRPMON")) {
			descriptions = new String[] { "DM数据守护组监视器服务", "DM數據守護組監視器服務",
					"DM Data Watch Group Monitor Service" };
		} else {
			throw new RuntimeException("Error Type:" + type);
		}
		
		// 中文
		if (SystemUtil.isZH(locale)) {
			if (SystemUtil.isTraditionalChinese(locale)) {
				// 繁体中文
				return descriptions[1];
			} else {
				return descriptions[0];
			}
		} 
    	// 英语
    	return descriptions[2];
    }
    
    /**
     * 根据可执行文件名称取服务类型
     * @param exeName 可执行文件名称
     * @return
     */
    public static String getServiceType(String exeName) {
    	// Lowercasing uses the default locale and makes the match ignore case: "DMSERVER" becomes
    	// "dmserver" and gives "DB". A name with an extension such as ".exe" matches nothing and
    	// throws. A null name throws NullPointerException here.
    	exeName = exeName.toLowerCase();

    	if (exeName.equals(DmOsService.EXE_NAME_AMON)) {
			return "AMON";
		} else if (exeName.equals(DmOsService.EXE_NAME_AP)) {
			return "AP";
		} else if (exeName.equals(DmOsService.EXE_NAME_ASM)) {
			return "ASM";
		} else if (exeName.equals(DmOsService.EXE_NAME_ASMM)) {
			return "ASMM";
		} else if (exeName.equals(DmOsService.EXE_NAME_CSS)) {
			return "CSS";
		} else if (exeName.equals(DmOsService.EXE_NAME_CSSM)) {
			return "CSSM";
		} else if (exeName.equals(DmOsService.EXE_NAME_DMSERVER)
				|| exeName.equals(DmOsService.EXE_NAME_DB)) {
			// Both the real binary name and the alias that getOsServiceExeName returns when
			// isRealExe is false map back to "DB".
			return "DB";
		} else if (exeName.equals(DmOsService.EXE_NAME_IMON)) {
      return "IMON";
    } else if (exeName.equals(DmOsService.EXE_NAME_JMON)) {
			return "JMON";
		} else if (exeName.equals(DmOsService.EXE_NAME_MONITOR)) {
			return "MONITOR";
		} else if (exeName.equals(DmOsService.EXE_NAME_GRP_MON)) {
      return "GRPMON";
		} else if (exeName.equals(DmOsService.EXE_NAME_WATCHER)) {
			return "WATCHER";
		} 
    	
    	// Executables with no branch here, such as dmwatch, dmwmon or dmrww, also end in this
    	// exception.
    	throw new RuntimeException("Error Type:" + exeName);
    }
    
    /**
     * 按服务名称取对应的服务类型
     * @param serviceName 服务名称
     * @return 服务类型
     */
    public static String getOsServiceTypeByName(String serviceName) {
    	
    	// 服务名称出现包含关系，判断时限判断大的
    	// 1. DmService
    	// 2. DmJobMonitorService
    	// 3. DmAuditMonitorService
    	// 4. DmInstanceMonitorService
    	// 5. DmAPService
    	// 6. DmWatcherService
    	// 7. DmMonitorService
      // 8. DmGroupMonitorService
    	// 9. DmCSSService
    	// 10. DmCSSMonitorService
    	// 11. DmASMSvrService
    	// 12. DmASMSvrmService
    	
    	if (serviceName.startsWith(DmOsService.SVC_NAME_DB)) {
			// DB, WATCHER, MONITOR, GRPMON, CSS, CSSM, ASM and ASMM match by prefix and accept a
			// postfixed name. JMON, AMON, IMON and AP need the exact name: "DmJobMonitorService"
			// gives "JMON", but "DmJobMonitorService_01" throws.
			return "DB";
		} else if (serviceName.equals(DmOsService.SVC_NAME_JMON)) {
			return "JMON";
		} else if (serviceName.equals(DmOsService.SVC_NAME_AMON)) {
			return "AMON";
		} else if (serviceName.equals(DmOsService.SVC_NAME_IMON)) {
      return "IMON";
    } else if (serviceName.equals(DmOsService.SVC_NAME_AP)) {
			return "AP";
		} else if (serviceName.startsWith(DmOsService.SVC_NAME_WATCHER)) {
			return "WATCHER";
		} else if (serviceName.startsWith(DmOsService.SVC_NAME_MONITOR)) {
			return "MONITOR";
		} else if (serviceName.startsWith(DmOsService.SVC_NAME_GRPMON)) {
      return "GRPMON";
		} else if (serviceName.startsWith(DmOsService.SVC_NAME_CSS)) {
			return "CSS";
		} else if (serviceName.startsWith(DmOsService.SVC_NAME_CSSM)) {
			return "CSSM";
		} else if (serviceName.startsWith(DmOsService.SVC_NAME_ASM)) {
			return "ASM";
		} else if (serviceName.startsWith(DmOsService.SVC_NAME_ASMM)) {
			return "ASMM";
		} 
    	
    	// DmOsService.getTypeByOsServiceName returns "" when nothing matches, but this method
    	// throws. A null name throws NullPointerException at the first startsWith.
    	throw new RuntimeException("Error Type:" + serviceName);
    }
}
