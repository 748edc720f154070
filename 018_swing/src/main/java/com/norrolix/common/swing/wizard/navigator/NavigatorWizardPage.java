/*
 * Holds the wizard's body in a split pane, with a LeftSideBar listing every page on the left and
 * the current page's component on the right. init builds the sidebar from the wizard's page list
 * and shows the first page, so it must run once after the pages are added. Afterwards
 * NavigatorWizard calls updatePage and moveToPage, which replace the right component with the
 * wizard's current page and move the sidebar marker to match.
 */
package com.norrolix.common.swing.wizard.navigator;

import com.norrolix.common.swing.resource.Images;
import com.norrolix.common.swing.util.ImageFactory;
import com.norrolix.common.swing.wizard.IWizardDialog;
import com.norrolix.common.swing.wizard.panel.INavigatorWizardPage;
import com.norrolix.common.swing.wizard.panel.IWizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.List;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class NavigatorWizardPage extends JPanel {
    protected LeftSideBar leftSideBar;

    protected Component rightContent;

    protected JSplitPane splitPane;

    private IWizardDialog parent;

    public NavigatorWizardPage(IWizardDialog parent) {
        this.parent = parent;
        this.setBorder(BorderFactory.createEtchedBorder());
        this.setLayout(new BorderLayout());

        leftSideBar = new LeftSideBar();
        rightContent = new JPanel();
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftSideBar, rightContent);
        this.add(splitPane, BorderLayout.CENTER);
        // A zero divider size leaves no visible or draggable divider between the two sides.
        splitPane.setDividerSize(0);
    }

    public void init() {
        List<IWizardPage> pages = parent.getWizard().getPages();
        for (int i = 0; i < pages.size(); i++) {
            IWizardPage page = pages.get(i);
            String title = "";
            // Pages that are not INavigatorWizardPage get a label with an empty title but still
            // hold their slot in the sidebar.
            if (page instanceof INavigatorWizardPage) {
                title = ((INavigatorWizardPage) page).getSideBarTitle();
            }
            JLabel label = new JLabel(title);
            if (i == 0) {
                label.setIcon(new ImageIcon(Objects.requireNonNull(ImageFactory.createImage(Images.DOING))));
                label.setFont(label.getFont().deriveFont(Font.BOLD));
            } else {
                label.setIcon(new ImageIcon(Objects.requireNonNull(ImageFactory.createImage(Images.TODO))));
            }
            leftSideBar.addLabel(label);
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridy = i;
            constraints.insets = new Insets(10, 10, 10, 10);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            // Only the last row takes extra vertical space, which keeps all labels packed at the
            // top left.
            if (i == pages.size() - 1) {
                constraints.weighty = 1;
            }
            leftSideBar.add(label, constraints);
        }
        // An empty page list makes get(0) throw IndexOutOfBoundsException, and the first page must
        // be a JPanel for this cast.
        splitPane.setRightComponent((JPanel) pages.get(0));
        pages.get(0).afterCurrentPageShow();
    }

    public void updatePage(boolean next) {
        updatePage(next, false);
    }

    public void updatePage(boolean next, boolean onlySideBar) {
        // With onlySideBar true, only the marker moves and the right side keeps its component.
        if (!onlySideBar) {
            NavigatorWizard wizard = (NavigatorWizard) parent.getWizard();
            Component component = (Component) wizard.getCurrentPage();
            splitPane.setRightComponent(component);
            this.rightContent = component;
        }
        if (next) {
            leftSideBar.moveToNext();
        } else {
            leftSideBar.moveToPrevious();
        }
    }

    public void moveToPage(int currentPageIndex) {
        NavigatorWizard wizard = (NavigatorWizard) parent.getWizard();
        Component component = (Component) wizard.getCurrentPage();
        splitPane.setRightComponent(component);
        this.rightContent = component;
        leftSideBar.moveToPage(currentPageIndex);
    }
}
