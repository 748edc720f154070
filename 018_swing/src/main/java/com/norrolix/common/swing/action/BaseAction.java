/*
 * Base for Swing actions: the constructor copies the text, tooltip and icon hooks into the
 * action's properties, and each action event calls run.
 */
package com.norrolix.common.swing.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * 基本action
 */
public abstract class BaseAction extends AbstractAction
{

    public BaseAction()
    {
        // Overrides of getText, getTooltip and getIcon run here, before subclass fields are
        // initialized, so they should return values that need no subclass state.
        this.putValue(Action.NAME, getText());
        this.putValue(Action.SHORT_DESCRIPTION, getTooltip());
        this.putValue(Action.LARGE_ICON_KEY, getIcon());
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        run();
    }

    public abstract void run();

    public String getText()
    {
        return "";
    }

    public String getTooltip()
    {
        return "";
    }

    public ImageIcon getIcon()
    {
        return null;
    }
}
