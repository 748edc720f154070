/*
 * Event whose data field carries a Calendar; getCalendar casts data, so another type there throws
 * ClassCastException.
 */
package com.norrolix.common.gui.calendar;

import java.util.Calendar;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Event;

/**
 * 日历事件。
 *
 */
public final class SWTCalendarEvent extends TypedEvent {

    private static final long serialVersionUID = -8293337821405469794L;

    public SWTCalendarEvent(Event e) {
        super(e);
    }

    public Calendar getCalendar() {

        return (Calendar) data;
    }

}
