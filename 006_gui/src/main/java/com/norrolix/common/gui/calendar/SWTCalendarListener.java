/*
 * Listener told through dateChanged when a date changes.
 */
package com.norrolix.common.gui.calendar;

import java.util.EventListener;

/**
 * 日历事件监听器。
 *
 */
public interface SWTCalendarListener extends EventListener {

    void dateChanged(SWTCalendarEvent e);

}
