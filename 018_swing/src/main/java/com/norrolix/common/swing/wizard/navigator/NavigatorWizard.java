/*
 * Adds to the base Wizard the two ways a NavigatorWizardPage changes page: one step back or forth,
 * or a forward jump to a page found by name. After the index changes, the panel is redrawn and the
 * new page's afterCurrentPageShow runs.
 */
package com.norrolix.common.swing.wizard.navigator;

import com.norrolix.common.swing.wizard.Wizard;
import com.norrolix.common.swing.wizard.panel.IWizardPage;

public class NavigatorWizard extends Wizard {
    public void updatePage(NavigatorWizardPage panel, boolean next) {
        if (!next && hasPreviousPage()) {
            --currentPageIndex;
        }
        if (next && hasNextPage()) {
            ++currentPageIndex;
        }
        if (panel != null) {
            IWizardPage currentPanel = getCurrentPage();
            panel.updatePage(next);
            currentPanel.afterCurrentPageShow();
            panel.revalidate();
            panel.repaint();
        }
    }

    public void moveToPage(NavigatorWizardPage panel, String pageName) {
        if (panel != null) {
            // Searches only from the current page onward. Every page passed before the target, the
            // current one included, must accept beforeNextPageShow, and a refusal returns with the
            // index unchanged.
            for (int i = currentPageIndex; i < pages.size(); i++) {
                // 找到目标页面
                if (pages.get(i).getPageName().equals(pageName)) {
                    currentPageIndex = i;
                    break;
                }
                // 当前页不允许离开时停止
                if (!pages.get(i).beforeNextPageShow()) {
                    return;
                }
            }
            // 触发事件
            IWizardPage currentPanel = getCurrentPage();
            panel.moveToPage(currentPageIndex);
            currentPanel.afterCurrentPageShow();
            panel.revalidate();
            panel.repaint();
        }
    }
}
