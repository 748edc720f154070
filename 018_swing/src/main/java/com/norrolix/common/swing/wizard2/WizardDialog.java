/*
 * Frame that assembles the wizard from a header, the title-and-page split and the button row. Each
 * button is wired to a ButtonListener that drives the shared Wizard.
 */
package com.norrolix.common.swing.wizard2;

import java.awt.BorderLayout;

/**
 * 向导对话框基类.
 *
 */
public class WizardDialog extends BaseFrame {
	protected TopPane topPane;
	protected CenterPane centerPane;
	protected BottomPane bottomPane;
	protected Wizard wizard;

	public WizardDialog() {
		super();
		setLayout(new BorderLayout());

		// The Wizard must exist before the CenterPane is built, because the CenterPane constructor
		// reads it through getWizard.
		wizard = new Wizard();

		topPane = new TopPane();
		centerPane = new CenterPane(this, Constant.SIDER_BG, Constant.SIDER_SELECTED_BG);
		bottomPane = new BottomPane();

		add(topPane, BorderLayout.NORTH);
		add(centerPane, BorderLayout.CENTER);
		add(bottomPane, BorderLayout.SOUTH);

		// The no-argument BottomPane creates all four buttons, so none of these getters returns
		// null here.
		bottomPane.getNextButton().addActionListener(new ButtonListener(this, ButtonListener.NEXT));
		bottomPane.getPreviousButton().addActionListener(new ButtonListener(this, ButtonListener.PREVIOUS));
		bottomPane.getCancelButton().addActionListener(new ButtonListener(this, ButtonListener.CANCEL));
		bottomPane.getFinishButton().addActionListener(new ButtonListener(this, ButtonListener.FINISH));
	}

	/**
	 * Hook for subclasses; returning false keeps the wizard open when Finish is pressed.
	 */
	protected boolean finishPressed() {
		return true;
	}

	public Wizard getWizard() {
		return wizard;
	}

	public TopPane getTopPane() {
		return topPane;
	}

	public BottomPane getBottomPane() {
		return bottomPane;
	}

	public int getSiderWidth() {
		return Constant.SIDER_WIDTH;
	}
}
