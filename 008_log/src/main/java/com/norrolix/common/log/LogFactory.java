package com.norrolix.common.log;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志工厂：优先使用Logback实现，Logback不可用时退回java.util.logging实现
 *
 */
public abstract class LogFactory {
	/** 配置文件是否已经配置过  */
    private static boolean initiated = false;
    
    private static LogFactory factory;

    static{
        // The system property holds the config file path. When it is absent, Logback keeps its own
        // default setup and initiated stays false.
        String logbackConfigFile=System.getProperty("logback.xml");
        try{
            if(logbackConfigFile!=null){
                File logbackFile=new File(logbackConfigFile);
                int count=0;
                
                while(true){
                    Logger LOG;
                    try{
                        LoggerContext context=(LoggerContext)LoggerFactory.getILoggerFactory();
                        JoranConfigurator configurator = new JoranConfigurator();
                        configurator.setContext(context);
                        // Call context.reset() to clear any previous configuration, e.g. default 
                        // configuration. For multi-step configuration, omit calling context.reset().
                        context.reset();
                        configurator.doConfigure(logbackFile);
                    } catch (java.lang.ClassCastException t){
                        // A ClassCastException means the SLF4J factory is not yet a Logback
                        // LoggerContext. This retries once per second, up to 181 attempts (about
                        // three minutes), before failing over.
                        if(count++ < 180){
                            Thread.sleep(1000);
                            continue;
                        } else
                            throw new RuntimeException("logback Configure failed");
                    }
                    LOG=LoggerFactory.getLogger(LogFactory.class);
                    LOG.info("logback Configure success ");
                    // Set only after a successful configure, so a later initiate call becomes a
                    // no-op.
                    initiated=true;
                    break;
                }
            }
            factory=new LogbackFactory();
        }catch(Throwable e){
            factory=new JdkLogFactory();
        }
    }
    
    /*
     * 使用指定的配置文件初始化Logback配置
     */
    public synchronized static void initiate(File configFile) {
        // The first successful configuration wins. Later calls are ignored even with a different
        // file.
        if(initiated) return;
        //如果传递了配置文件，则在LogFactory中获取配置文件的路径
        String configFilePath = configFile.getPath();
        if(configFilePath != null) {
        	try {
            	LoggerContext context=(LoggerContext)LoggerFactory.getILoggerFactory();
				JoranConfigurator configurator = new JoranConfigurator();
				configurator.setContext(context);
				// Call context.reset() to clear any previous configuration, e.g. default 
				// configuration. For multi-step configuration, omit calling context.reset().
				context.reset();
				configurator.doConfigure(new File(configFilePath));
			} catch (JoranException e) {
				// allow this logback configure failed;
			}
        }
        // Set even when doConfigure threw a JoranException, so a failed file is not retried.
        initiated = true;
    }
    
    
    /**
     * Convenience method to return a named logger.
     */
    public static Log getLog(Class<?> clazz) {
        // The factory is fixed once by the static initializer. Every logger comes from the same
        // backend.
        return factory.getInstance(clazz);
    }

    /**
     * Convenience method to return a named logger.
     * 
     * @param name
     *            logical name of the <code>Log</code> instance to be returned
     * 
     * @exception LogConfigurationException
     *                if a suitable <code>Log</code> instance cannot be returned
     */
    public static Log getLog(String name) {
        return factory.getInstance(name);
    }
    public static void releaseAll() {
    	factory.release();
    }
    
    public abstract Log getInstance(Class<?> clazz) throws LogConfigurationException;
    public abstract Log getInstance(String name) throws LogConfigurationException;
    public abstract void release();
}
