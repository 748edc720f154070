/*
 * Dialog whose main panel is split vertically into a white banner and an etched content panel. The
 * banner shows getBannerTitle on the left and the banner image on the right. Subclasses fill
 * content in createContent, which this constructor calls after building the banner.
 */
package com.norrolix.common.swing.dialog;

import com.norrolix.common.swing.resource.Images;
import com.norrolix.common.swing.util.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * 带图标的对话框
 */
public abstract class AbstractTitleDialog extends AbstractDialog
{
    protected JPanel banner;
    protected JPanel content;

    public AbstractTitleDialog()
    {
        this(new MyFrame());
    }

    public AbstractTitleDialog(MyFrame parent)
    {
        super(parent);
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        // A zero-width divider leaves no visible split between banner and content.
        splitPane.setDividerSize(0);
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(splitPane, BorderLayout.CENTER);
        banner = new JPanel();
        content = new JPanel();
        content.setBorder(BorderFactory.createEtchedBorder());

        splitPane.setTopComponent(banner);
        splitPane.setBottomComponent(content);
        createBanner();
        createContent();
    }

    private void createBanner()
    {
        banner.setBackground(Color.WHITE);
        // Called during construction, so an override cannot rely on subclass fields.
        JLabel title = new JLabel(getBannerTitle());
        JLabel icon = new JLabel();
        BufferedImage image = ImageFactory.createImage(Images.TITLE_BANNER);
        // If the image cannot be created, the icon label stays empty and the title still shows.
        if (image != null)
        {
            icon.setIcon(new ImageIcon(image));
        }
        banner.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.BOTH;
        // The title takes all extra width, which keeps the icon in column 1 at the right edge.
        constraints.weightx = 1;
        constraints.insets = new Insets(0, 10, 0, 0);
        banner.add(title, constraints);

        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.anchor = GridBagConstraints.EAST;
        banner.add(icon, constraints);
    }

    /**
     * Empty because the content is built in createContent.
     */
    @Override
    protected void createDialogArea()
    {

    }

    protected abstract String getBannerTitle();

    protected abstract void createContent();
}
