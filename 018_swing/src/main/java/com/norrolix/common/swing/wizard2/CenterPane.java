/*
 * Split pane with a fixed-width column of page titles on the left and the current page on the
 * right. setPages gives the list to the Wizard, builds the title column and shows the start page.
 * goToPage then sets the Wizard index, highlights the matching title, swaps in the page and defers
 * that page's afterCurrentPageShow.
 */
package com.norrolix.common.swing.wizard2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class CenterPane extends JSplitPane {
	private JPanel sider;
	private Color siderSelectedBg;
	private Color siderBg;
	private Wizard wizard;
	private WizardDialog wizardDialog;
	private List<JPanel> siderPanels;
	private List<JLabel> siderLabels;

	public CenterPane(WizardDialog wizardDialog, Color siderBg, Color siderSelectedBg) {
		// Weight 0 gives all resize space to the page side, and a zero divider size hides the
		// divider, so the title column keeps its width.
		setResizeWeight(0);
		setDividerSize(0);

		setBorder(new CustomLineBorder(Color.LIGHT_GRAY, true, true, false, false));
		this.siderBg = siderBg;
		this.siderSelectedBg = siderSelectedBg;

		this.wizard = wizardDialog.getWizard();
		this.wizardDialog = wizardDialog;

		this.siderPanels = new ArrayList<JPanel>();
		this.siderLabels = new ArrayList<JLabel>();
	}

	public void goToPage(int index) {
		wizard.setCurIndex(index);

		List<AbstractWizardPage> pages = wizard.getPages();
		int n = siderLabels.size();
		for (int i = 0; i < n; i++) {
			JPanel p = siderPanels.get(i);
			JLabel l = siderLabels.get(i);
			if (i == wizard.getCurIndex()) {
				p.setBackground(siderSelectedBg);
				l.setFont(l.getFont().deriveFont(Font.BOLD));
				l.setForeground(Color.WHITE);
			} else {
				p.setBackground(sider.getBackground());
				l.setFont(l.getFont().deriveFont(Font.PLAIN));
				l.setForeground(Color.BLACK);
			}
		}
		setRightComponent(pages.get(index));

		// The hook is queued on the event thread, so it runs after this call returns and after the
		// new page has been placed in the split pane.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				pages.get(index).afterCurrentPageShow();
			}
		});
	}

	public void setPages(List<AbstractWizardPage> pages) {
		setPages(pages, 0);
	}

	/**
	 * The list must be non-empty and index must be valid, because the title lookup and goToPage
	 * both index into it. The titles are built before goToPage because goToPage styles the rows
	 * that setSiderTitles stores.
	 */
	public void setPages(List<AbstractWizardPage> pages, int index) {
		wizard.setPages(pages);

		int n = pages.size();
		String[] titles = new String[n];
		for (int i = 0; i < n; i++) {
			titles[i] = pages.get(i).getSiderTitle();
		}
		wizardDialog.topPane.setText(pages.get(index).getTitle());
		setSiderTitles(titles);

		goToPage(index);
	}

	public void setSiderTitles(String[] titles) {
		// All three size hints report the dialog's sider width, so layout never resizes the
		// column; the height still comes from the content.
		sider = new JPanel() {
			@Override
			public Dimension getMaximumSize() {
				return new Dimension(wizardDialog.getSiderWidth(), super.getMaximumSize().height);
			}

			@Override
			public Dimension getPreferredSize() {
				return new Dimension(wizardDialog.getSiderWidth(), super.getPreferredSize().height);
			}

			@Override
			public Dimension getMinimumSize() {
				return new Dimension(wizardDialog.getSiderWidth(), super.getMinimumSize().height);
			}
		};
		siderPanels = new ArrayList<JPanel>();
		siderLabels = new ArrayList<JLabel>();

		setLeftComponent(sider);
		sider.setBackground(siderBg);
		sider.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		int y = 0;
		c.weightx = 1;
		// Row 0 stays empty and the first title lands in row 1. With three titles the rows are 1
		// to 3, and the filler label with weighty 1 takes row 4, pushing the titles to the top.
		c.gridy = y++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 0, 0, 0);

		int n = titles.length;
		for (int i = 0; i < n; i++) {
			JPanel p = new JPanel();
			p.setLayout(new BorderLayout());
			JLabel l = new JLabel(titles[i]);
			p.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 10));
			p.add(l, BorderLayout.CENTER);

			siderPanels.add(p);
			siderLabels.add(l);

			c.gridy = y++;
			sider.add(p, c);
		}

		c.gridy = y;
		c.weighty = 1;
		sider.add(new JLabel(), c);
	}
}
