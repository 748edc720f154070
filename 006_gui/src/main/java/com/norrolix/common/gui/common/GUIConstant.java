/*
 * Holds the fixed dialog size and the shared layout spacings. Most of these values are converted
 * from dialog units through DLUsToPixels once, when this class is first initialized. That means
 * they depend on whether DLUsToPixels.initFontMetrics has run before the first access.
 */
package com.norrolix.common.gui.common;

public class GUIConstant {
	public static final int DIALOG_WIDTH = 540;
	public static final int DIALOG_HIGHT = 420;
	
	/**
	 * If the font metrics are not yet set when this class loads, each converted value equals its
	 * dialog-unit number; for example, BUTTON_HIGHT becomes 14. A later initFontMetrics call does
	 * not change these final fields.
	 */
	public static final int HORIZONTAL_MAGIN = DLUsToPixels.convertVerticalDLUsToPixels(7);
	public static final int VERTICAL_MAGIN = DLUsToPixels.convertVerticalDLUsToPixels(7);
	public static final int GROUP_HORIZONTAL_MAGIN = DLUsToPixels.convertVerticalDLUsToPixels(5);
	public static final int GROUP_VERTICAL_MAGIN = DLUsToPixels.convertVerticalDLUsToPixels(6);
	public static final int HORIZONTAL_SPACING = DLUsToPixels.convertHorizontalDLUsToPixels(10);
	public static final int HORIZONTAL_SMALL_SPACING = DLUsToPixels.convertHorizontalDLUsToPixels(4);
	public static final int VERTICAL_SPACING = DLUsToPixels.convertVerticalDLUsToPixels(10);
	public static final int VERTICAL_SMALL_SPACING = DLUsToPixels.convertVerticalDLUsToPixels(4);
	public static final int BUTTON_HORIZONTAL_SPACING = DLUsToPixels.convertHorizontalDLUsToPixels(6);
	public static final int BUTTON_VERTICAL_SPACING = DLUsToPixels.convertHorizontalDLUsToPixels(6);
	public static final int BUTTON_HIGHT = DLUsToPixels.convertVerticalDLUsToPixels(14);
	public static final int BUTTON_MIN_WIDTH = DLUsToPixels.convertHorizontalDLUsToPixels(61);
	public static final int BUTTON_DEFAULT_WIDTH = DLUsToPixels.convertHorizontalDLUsToPixels(70);
	public static final int BUTTON_XL_WIDTH = DLUsToPixels.convertHorizontalDLUsToPixels(80);
	public static final int TEXT_MIN_WIDTH = DLUsToPixels.convertVerticalDLUsToPixels(200);
	public static final int HORIZONTAL_INDENT = DLUsToPixels.convertVerticalDLUsToPixels(12);
	/**
	 * These three heights are used as given and are not converted from dialog units.
	 */
	public static final int TABITEM_HEIGHT = 22;
	public static final int TABLEROW_HEIGHT = 19;
	public static final int TABLEROW_LOW_HEIGHT = 17;
}
