/*
 * Configuration for the instance monitor, which adds nothing to the base process fields.
 */
package com.norrolix.common.osservice.dm.model.process;

/**
 * dm数据库实例监视器配置类
 * 
 */
public class DmInstanceMonitor extends BaseDmProcess {

	private static final long serialVersionUID = 1L;

}
