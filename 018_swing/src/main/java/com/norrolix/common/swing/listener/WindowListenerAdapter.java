package com.norrolix.common.swing.listener;

import java.awt.event.WindowAdapter;

/**
 * 窗口监听适配器，子类只需重写关心的事件
 */
public class WindowListenerAdapter extends WindowAdapter
{
}
