/*
 * Header strip of the wizard dialog: a white panel with a title label on the left and a logo label
 * on the right. The dialog sets the logo icon, and each CommonWizardPage writes its title into the
 * label when shown.
 */
package com.norrolix.common.swing.wizard.panel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 向导页面头部面板
 *
 */
public class HeaderPanel extends JPanel {
    /**
     * The default value for the minimum height for the label
     */
    private final static int MIN_LABEL_HEIGHT = 60;

    /**
     * The header label
     */
    private JLabel headerLabel;

    /**
     * The header icon
     */
    private JLabel headerIcon;

    /**
     * Standard constructor
     */
    public HeaderPanel() {
        this.setBackground(Color.WHITE);
        this.setLayout(new GridBagLayout());
        // create label
        this.headerLabel = new JLabel();
        GridBagConstraints labelConstraints = new GridBagConstraints();
        labelConstraints.anchor = GridBagConstraints.WEST;
        labelConstraints.fill = GridBagConstraints.BOTH;
        // Both cells have weightx 1, so spare width is split evenly between the title and the
        // logo.
        labelConstraints.weightx = 1;
        labelConstraints.insets = new Insets(0, 10, 0, 0);
        this.add(this.headerLabel, labelConstraints);
        // create icon logo
        this.headerIcon = new JLabel();
        GridBagConstraints iconConstraints = new GridBagConstraints();
        iconConstraints.anchor = GridBagConstraints.EAST;
        iconConstraints.weightx = 1;
        this.add(this.headerIcon, iconConstraints);
        // The icon label was just created without an icon, so the title's preferred height is
        // MIN_LABEL_HEIGHT (60). A width of 0 leaves its width to the layout.
        this.headerLabel.setPreferredSize(new Dimension(0,
                headerIcon.getIcon() == null ? MIN_LABEL_HEIGHT : headerIcon.getHeight()));
    }

    /**
     * Standard constructor
     *
     * @param labelText label text
     */
    public HeaderPanel(String labelText) {
        this();
        headerLabel.setText(labelText);
    }

    /*
     * @return JLabel
     */
    public JLabel getHeaderLabel() {
        return headerLabel;
    }

    public JLabel getHeaderLogo() {
        return headerIcon;
    }
}
