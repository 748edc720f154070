/*
 * Holds the ordered page list and the current index used by the dialog. updatePage and moveToPage
 * change the index and then ask the dialog's CenterPane to show that page. setCurIndex does no
 * bounds check, so callers must keep the index inside the list.
 */
package com.norrolix.common.swing.wizard2;

import java.util.ArrayList;
import java.util.List;

public class Wizard {
	private List<AbstractWizardPage> pages;
	private int curIndex;

	public Wizard() {
		pages = new ArrayList<AbstractWizardPage>();
		curIndex = 0;
	}

	public int getCurIndex() {
		return curIndex;
	}

	public List<AbstractWizardPage> getPages() {
		return pages;
	}

	public void addPage(AbstractWizardPage panel) {
		pages.add(panel);
	}

	public void addPage(int index, AbstractWizardPage panel) {
		pages.add(index, panel);
	}

	public boolean hasNextPage() {
		// With three pages, this is true only for indices 0 and 1.
		if (curIndex < pages.size() - 1) {
			return true;
		}
		return false;
	}

	public boolean hasPreviousPage() {
		if (curIndex > 0) {
			return true;
		}
		return false;
	}

	public AbstractWizardPage getCurrentPage() {
		return pages.get(curIndex);
	}

	public void setPages(List<AbstractWizardPage> pages) {
		this.pages = pages;
	}

	public void setCurIndex(int curIndex) {
		this.curIndex = curIndex;
	}

	/**
	 * 更新Page
	 * 
	 * @param parent
	 *            Dialog
	 * @param increase
	 *            是否增加
	 */
	public void updatePage(WizardDialog parent, boolean increase) {
		// At either end the index stays the same, but goToPage still runs and shows the same page
		// again.
		if (! increase && hasPreviousPage()) {
			curIndex--;
		}

		if (increase && hasNextPage()) {
			curIndex++;
		}

		if (parent != null) {
			parent.centerPane.goToPage(curIndex);
		}
	}

	/**
	 * 移动到指定page
	 * 
	 * @param parent
	 *            Dialog
	 * @param pageName
	 *            目标page的名称
	 * @return parent为null或途经页面的beforeNextPageShow返回false时返回false，否则true
	 */
	public boolean moveToPage(WizardDialog parent, String pageName) {
		if (parent != null) {
			// Scans forward from the current page and runs beforeNextPageShow on each page it
			// passes. If the name is never found, all those hooks have already run and the current
			// page is shown again. Page names must be non-null, because equals is called on them.
			for (int i = curIndex; i < pages.size(); i++) {
				if (pages.get(i).getPageName().equals(pageName)) {
					curIndex = i;
					break;
				} else {
					if (!pages.get(i).beforeNextPageShow()) {
						return false;
					}
				}
			}
			parent.centerPane.goToPage(curIndex);
			return true;
		} else {
			return false;
		}
	}
}
