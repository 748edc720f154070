/*
 * Right-aligned row of wizard buttons. The has-flags, fixed at construction, decide whether each
 * button is built at all. The can-flags only record the wanted enabled states until updateButtons
 * copies them onto the buttons that exist. AbstractWizardPage triggers that copy after each page
 * is shown.
 */
package com.norrolix.common.swing.wizard2;

import com.norrolix.common.i18n.Messages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BottomPane extends JPanel {
	private static final int BUTTON_WIDTH = 110;
	private static final int BUTTON_HEIGHT = 25;
	private static final Dimension DIMENSION = new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT);

	/**
	 * When a flag is false its button is never created, so its getter returns null and
	 * updateButtons skips it.
	 */
	private final boolean hasNext;
	private final boolean hasCancel;
	private final boolean hasPrevious;
	private final boolean hasFinish;

	private JButton nextButton;
	private JButton previousButton;
	private JButton cancelButton;
	private JButton finishButton;

	/**
	 * The defaults suit a first page: only Next and Cancel are enabled. The setters change these
	 * values only, and nothing on screen changes until updateButtons runs.
	 */
	private boolean canFinish = false;
	private boolean canNext = true;
	private boolean canPrevious = false;
	private boolean canCancel = true;

	public BottomPane() {
		this.hasPrevious = true;
		this.hasNext = true;
		this.hasCancel = true;
		this.hasFinish = true;

		setLayout(new GridBagLayout());
		addButtons();
	}

	public void setCanFinish(boolean canFinish) {
		this.canFinish = canFinish;
	}

	public void setCanCancel(boolean canCancel) {
		this.canCancel = canCancel;
	}

	public void setCanNext(boolean canNext) {
		this.canNext = canNext;
	}

	public void setCanPrevious(boolean canPrevious) {
		this.canPrevious = canPrevious;
	}

	public BottomPane(boolean hasPrevious, boolean hasNext, boolean hasCancel, boolean hasFinish) {
		this.hasPrevious = hasPrevious;
		this.hasNext = hasNext;
		this.hasCancel = hasCancel;
		this.hasFinish = hasFinish;

		setLayout(new GridBagLayout());
		addButtons();
	}

	public void updateButtons() {
		if (hasFinish) {
			finishButton.setEnabled(canFinish);
		}

		if (hasPrevious) {
			previousButton.setEnabled(canPrevious);
		}

		if (hasNext) {
			nextButton.setEnabled(canNext);
		}

		if (hasCancel) {
			cancelButton.setEnabled(canCancel);
		}
	}

	/**
	 * A spacer label in column 2 with weightx 1 takes all the extra width and pushes the buttons
	 * to the right edge. The buttons sit in the fixed order Previous, Next, Finish, Cancel in
	 * columns 3 to 6. Each caption gets its mnemonic letter appended, so a localized Next becomes
	 * Next(N). Every button has the same 110 by 25 preferred size.
	 */
	private void addButtons() {
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 10, 10, 10);

		JLabel kongLabel = new JLabel();
		c.weightx = 1;
		c.gridx = 2;
		add(kongLabel, c);

		c.weightx = 0;
		if (hasPrevious) {
			previousButton = new JButton(Messages.getMessage("common.swing.previous") + "(B)");
			previousButton.setMnemonic('B');
			previousButton.setPreferredSize(DIMENSION);
			c.gridx = 3;
			add(previousButton, c);
		}

		if (hasNext) {
			nextButton = new JButton(Messages.getMessage("common.swing.next") + "(N)");
			nextButton.setMnemonic('N');
			nextButton.setPreferredSize(DIMENSION);
			c.gridx = 4;
			add(nextButton, c);
		}

		if (hasFinish) {
			finishButton = new JButton(Messages.getMessage("common.swing.finish") + "(F)");
			finishButton.setMnemonic('F');
			finishButton.setPreferredSize(DIMENSION);
			// Finish starts disabled to match the initial canFinish of false, since updateButtons
			// has not run yet.
			finishButton.setEnabled(false);
			c.gridx = 5;
			add(finishButton, c);
		}

		if (hasCancel) {
			cancelButton = new JButton(Messages.getMessage("common.swing.cancel") + "(C)");
			cancelButton.setMnemonic('C');
			cancelButton.setPreferredSize(DIMENSION);
			c.gridx = 6;
			add(cancelButton, c);
		}
	}

	public JButton getNextButton() {
		return nextButton;
	}

	public JButton getPreviousButton() {
		return previousButton;
	}

	public JButton getCancelButton() {
		return cancelButton;
	}

	public JButton getFinishButton() {
		return finishButton;
	}
}
