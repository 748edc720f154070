/*
 * Lays out the wizard's row of buttons and holds their enabled state. Which buttons exist is fixed
 * at construction, and a button whose flag is false is never created, so its getter returns null.
 * The setCan methods only record the wanted state, which reaches the buttons when updateButtons is
 * called, as a CommonWizardPage does each time it is shown.
 */
package com.norrolix.common.swing.wizard.panel;

import com.norrolix.common.i18n.Messages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ButtonPanel extends JPanel {
    private static final int BUTTON_WIDTH = 85;
    private static final int BUTTON_HEIGHT = 25;
    /**
     * Preferred size of the four navigation buttons, 85 by 25 pixels; About and Help keep their
     * natural size.
     */
    private final static Dimension DIMENSION = new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT);

    private final boolean hasNext;
    private final boolean hasCancel;
    private final boolean hasPrevious;
    private final boolean hasFinish;
    private final boolean hasAbout;
    private final boolean hasHelp;

    private JButton nextButton;
    private JButton previousButton;
    private JButton cancelButton;
    private JButton finishButton;
    private JButton aboutButton;
    private JButton helpButton;

    /**
     * Starting state for updateButtons: Next and Cancel enabled, Finish and Previous disabled
     * until a page changes them.
     */
    private boolean canFinish = false;
    private boolean canNext = true;
    private boolean canPrevious = false;
    private boolean canCancel = true;

    /**
     * Standard constructor
     */
    public ButtonPanel() {
        // defaults
        hasPrevious = true;
        hasNext = true;
        hasCancel = true;
        hasFinish = true;
        // The no-argument panel has no About or Help button, so their getters return null.
        hasAbout = false;
        hasHelp = false;
        this.setLayout(new GridBagLayout());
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

    /**
     * 构造按钮面板
     *
     * @param hasPrevious 是否显示上一步按钮
     * @param hasNext     是否显示下一步按钮
     * @param hasCancel   是否显示取消按钮
     * @param hasFinish   是否显示完成按钮
     * @param hasAbout    是否显示关于按钮
     * @param hasHelp     是否显示帮助按钮
     */
    public ButtonPanel(boolean hasPrevious, boolean hasNext, boolean hasCancel,
                       boolean hasFinish, boolean hasAbout, boolean hasHelp) {
        this.hasPrevious = hasPrevious;
        this.hasNext = hasNext;
        this.hasCancel = hasCancel;
        this.hasFinish = hasFinish;
        this.hasAbout = hasAbout;
        this.hasHelp = hasHelp;
        this.setLayout(new GridBagLayout());
        addButtons();
    }

    /**
     * Copies the four can flags onto the buttons that exist; About and Help are not touched and
     * stay enabled.
     */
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
     * Adds the buttons to the panel.
     */
    private void addButtons() {
        // One constraints object is reused for every cell, so each field set here carries over to
        // later buttons unless it is changed.
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.HORIZONTAL;
        // add extra space around each button
        c.insets = new Insets(10, 10, 10, 10);

        // Spacer between the about/help buttons and the navigation buttons
        JLabel kongLabel = new JLabel();
        // The empty spacer in column 2 is the only cell with weight, so it takes all extra width.
        // That pushes columns 3 to 6 (Previous, Next, Finish, Cancel) to the right edge, while
        // About and Help stay at the left.
        c.weightx = 1;
        c.gridx = 2;
        this.add(kongLabel, c);

        // Reset so the buttons keep their own width and do not share the spare space.
        c.weightx = 0;
        if (hasAbout) {
            this.aboutButton = new JButton(Messages.getMessage("common.swing.about") + "(A)");
            // Each mnemonic matches the letter shown in brackets, so the keyboard shortcut with
            // that letter presses the button.
            this.aboutButton.setMnemonic('A');
            c.gridx = 0;
            this.add(this.aboutButton, c);
        }
        if (hasHelp) {
            this.helpButton = new JButton(Messages.getMessage("common.swing.help") + "(H)");
            this.helpButton.setMnemonic('H');
            c.gridx = 1;
            this.add(this.helpButton, c);
        }
        if (hasPrevious) {
            this.previousButton = new JButton(Messages.getMessage("common.swing.previous") + "(B)");
            this.previousButton.setMnemonic('B');
            this.previousButton.setPreferredSize(DIMENSION);
            c.gridx = 3;
            this.add(this.previousButton, c);
        }
        if (hasNext) {
            this.nextButton = new JButton(Messages.getMessage("common.swing.next") + "(N)");
            this.nextButton.setMnemonic('N');
            this.nextButton.setPreferredSize(DIMENSION);
            c.gridx = 4;
            this.add(this.nextButton, c);
        }
        if (hasFinish) {
            this.finishButton = new JButton(Messages.getMessage("common.swing.finish") + "(F)");
            this.finishButton.setMnemonic('F');
            this.finishButton.setPreferredSize(DIMENSION);
            // Finish starts disabled, matching canFinish's default of false until updateButtons
            // runs.
            this.finishButton.setEnabled(false);
            c.gridx = 5;
            this.add(this.finishButton, c);
        }
        if (hasCancel) {
            this.cancelButton = new JButton(Messages.getMessage("common.swing.cancel") + "(C)");
            this.cancelButton.setMnemonic('C');
            this.cancelButton.setPreferredSize(DIMENSION);
            c.gridx = 6;
            this.add(this.cancelButton, c);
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

    public JButton getAboutButton() {
        return aboutButton;
    }

    public JButton getHelpButton() {
        return helpButton;
    }

}
