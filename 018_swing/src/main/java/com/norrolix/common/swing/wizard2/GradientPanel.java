/*
 * Fills the panel with a horizontal gradient while the shared static Constant.useGradient is true,
 * which is read on every paint, and otherwise paints as a plain panel.
 */
package com.norrolix.common.swing.wizard2;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * 从左到右渐变背景的面板
 */
public class GradientPanel extends JPanel {
	private final Color from;
	private final Color to;

	public GradientPanel(Color from, Color to) {
		this.from = from;
		this.to = to;
		// The start color as background is what the plain path paints when gradients are off.
		setBackground(from);
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (!Constant.useGradient) {
			super.paintComponent(g);
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		// Both end points share y = 0, so the color changes only across the width.
		g2.setPaint(new GradientPaint(0, 0, from, getWidth(), 0, to));
		g2.fillRect(0, 0, getWidth(), getHeight());
	}
}
