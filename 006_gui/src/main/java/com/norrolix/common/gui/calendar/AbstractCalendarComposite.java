/*
 * Common Composite base for the calendar widgets; it only forwards parent and style.
 */
package com.norrolix.common.gui.calendar;

import org.eclipse.swt.widgets.Composite;

public abstract class AbstractCalendarComposite extends Composite {

    public AbstractCalendarComposite(Composite parent, int style) {

        super(parent, style);
    }

}
