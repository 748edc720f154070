/*
 * Maps four side flags to MatteBorder insets of 1 or 0 pixels.
 */
package com.norrolix.common.swing.wizard2;

import java.awt.Color;

import javax.swing.border.MatteBorder;

/**
 * 只在选定的边上画一像素宽的线
 */
public class CustomLineBorder extends MatteBorder {
	public CustomLineBorder(Color color, boolean top, boolean left, boolean bottom, boolean right) {
		// Inset order is top, left, bottom, right, so only top and bottom true gives insets (1, 0,
		// 1, 0).
		super(top ? 1 : 0, left ? 1 : 0, bottom ? 1 : 0, right ? 1 : 0, color);
	}
}
