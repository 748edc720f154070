/*
 * Frame that is undecorated, shown immediately, centered, and exits the application on close;
 * dialogs use it as owner.
 */
package com.norrolix.common.swing.dialog;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * 自定义一个框架
 */
public class MyFrame extends JFrame
{
    public MyFrame()
    {
        setUndecorated(true);
        setVisible(true);
        setLocationRelativeTo(null);
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    }
}
