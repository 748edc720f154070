/*
 * Header band with the current page title on the left and a half-size image on the right. Both sit
 * in a GradientPanel built from the top-pane colour and white. setText replaces the title and is
 * called by AbstractWizardPage and CenterPane.
 */
package com.norrolix.common.swing.wizard2;

import com.norrolix.common.swing.resource.Images;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TopPane extends JPanel {
	private JLabel textLabel;

	public TopPane() {
		JPanel titlePanel = new JPanel();
		titlePanel = new GradientPanel(Constant.TOP_PANE_BG, Color.WHITE);
		titlePanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		// The title column takes all extra width (weightx 1) and starts 20 pixels from the left
		// edge.
		constraints.insets = new Insets(0, 20, 0, 0);

		textLabel = new JLabel();
		textLabel.setFont(textLabel.getFont().deriveFont(15f));

		titlePanel.add(textLabel, constraints);

		ImageIcon icon = new ImageIcon(Images.getTopPaneBgImage());

		// The cast to int truncates, so a 101 by 41 pixel image becomes 50 by 20.
		double scale = 0.5;
		int width = (int) (icon.getIconWidth() * scale);
		int height = (int) (icon.getIconHeight() * scale);
		Image image = icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH);

		JLabel iconLabel = new JLabel(new ImageIcon(image));
		constraints.insets = new Insets(0, 0, 0, 10);
		constraints.gridx = 1;
		constraints.weightx = 0;
		titlePanel.add(iconLabel, constraints);

		setLayout(new BorderLayout());
		add(titlePanel, BorderLayout.CENTER);
	}

	public void setText(String text) {
		textLabel.setText(text);
	}

}
