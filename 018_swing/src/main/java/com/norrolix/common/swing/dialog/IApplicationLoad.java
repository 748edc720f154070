/*
 * Startup work run off the event thread while the load dialog shows.
 */
package com.norrolix.common.swing.dialog;

/**
 * 应用加载接口
 */
public interface IApplicationLoad
{
    void load();
}
