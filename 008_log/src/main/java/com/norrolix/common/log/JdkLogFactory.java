/*
 * Hands out JdkLog instances from a Hashtable cache keyed by either the Class object or the name
 * string. A logger is built on its first request and reused after that. release empties the cache,
 * so later calls build fresh instances.
 */
package com.norrolix.common.log;

import java.util.Hashtable;

/**
 * 用于java.util.logging的Log门面
 * 
 *
 */
class JdkLogFactory extends LogFactory{
 
    private Hashtable<Object, Log> instances = new Hashtable<Object, Log>();
    
    @Override
    public Log getInstance(Class<?> clazz) throws LogConfigurationException {
        Log instance = instances.get(clazz);
        if (instance != null) {
            return instance;
        } else {
            instance = new JdkLog(clazz.getName());
            instances.put(clazz, instance);
            return instance; 
        }
    }

    @Override
    public Log getInstance(String name) throws LogConfigurationException {
        // String and Class keys never compare equal, so a class and its name string get two
        // separate JdkLog instances.
        Log instance = instances.get(name);
        if (instance != null) {
            return instance;
        } else {
            instance = new JdkLog(name);
            instances.put(name, instance);
            return instance;
        }
    }

    @Override
    public void release() {
        instances.clear();
    }
}
