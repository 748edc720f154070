/*
 * Shared colours, borders and sizes read by AbstractWizardPage, CenterPane, TopPane, WizardDialog
 * and their constructors.
 */
package com.norrolix.common.swing.wizard2;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.border.Border;

public class Constant {
	public static final Color TOP_PANE_BG = new Color(247, 247, 247);
	public static final Color SIDER_BG = Color.WHITE;

	public static final Color SIDER_SELECTED_BG = new Color(65, 131, 243);
	public static final boolean useGradient = true;

	/**
	 * Read from the current look-and-feel defaults once, when this class loads, not each time a
	 * page is built.
	 */
	public static final Color MAIN_BG = UIManager.getColor("background");

	// for main
	public static final Border MAIN_BORDER = new CustomLineBorder(Color.LIGHT_GRAY, false, false, true, false);

	// for sider
	public static final int SIDER_WIDTH = 170;
}
