/*
 * Steps a three-page CommonWizard both in a non-modal CommonWizardDialog and embedded in a
 * CommonWizardDialogForm. A page listener records each move with its direction and the name of the
 * page being left, so the lists show order and direction. Pages build their controls lazily, so a
 * page's label exists only once the page has been shown.
 */
package com.norrolix.common.gui.wizard;

import static com.norrolix.common.gui.SWTTests.*;
import static org.junit.jupiter.api.Assertions.*;

import com.norrolix.common.gui.form.CommonWizardDialogForm;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CommonWizardTest {

	/**
	 * The label is built in lazyCreateControl and shows the page name; it stays null until the
	 * page is first shown.
	 */
	static class Page extends AbstractWizardPage {
		Label label;

		Page(String name) {
			super(name, name);
		}

		@Override
		public void lazyCreateControl(Composite parent) {
			label = new Label(parent, SWT.NONE);
			label.setText(getName());
		}
	}

	static class TestWizard extends CommonWizard {
		final Page[] pages = { new Page("one"), new Page("two"), new Page("three") };

		@Override
		public void addPages() {
			for (Page page : pages) {
				addPage(page);
			}
		}
	}

	private final Shell shell = shell();
	private final TestWizard wizard = new TestWizard();
	private final List<String> moves = new ArrayList<String>();
	/**
	 * Records the page being left: Next from "one" adds "next one" and Back from "two" adds "back
	 * two".
	 */
	private final IWizardPageListener listener = new IWizardPageListener() {
		public void gotoPreviousPage(IWizardPage page) {
			moves.add("back " + page.getName());
		}

		public void gotoNextPage(IWizardPage page) {
			moves.add("next " + page.getName());
		}
	};

	@AfterEach
	void close() {
		shell.dispose();
	}

	@Test
	void stepsTheWizardDialog() {
		CommonWizardDialog dialog = new CommonWizardDialog(shell, wizard).setModal(false);
		dialog.setBlockOnOpen(false);
		dialog.addWizardPageListener(listener);
		dialog.open();
		// With setModal(false), the dialog shell's style has no APPLICATION_MODAL bit.
		assertEquals(0, dialog.getShell().getStyle() & SWT.APPLICATION_MODAL);
		assertNotNull(wizard.pages[0].label);
		assertNull(wizard.pages[1].label);
		click(dialog.getButton(IDialogConstants.NEXT_ID));
		assertSame(wizard.pages[1], dialog.getCurrentPage());
		assertEquals("two", wizard.pages[1].label.getText());
		click(dialog.getButton(IDialogConstants.BACK_ID));
		// Finish never closes a CommonWizard: it moves on while it may continue or finish
		wizard.setCanFinish(true);
		dialog.updateButtons();
		// With canFinish set, Finish acts like Next from page one, adding a second "next one", and
		// the dialog stays open on page two.
		click(dialog.getButton(IDialogConstants.FINISH_ID));
		assertSame(wizard.pages[1], dialog.getCurrentPage());
		assertEquals(List.of("next one", "back two", "next one"), moves);

		// Cancel asks in a "Confirm" dialog first; answering OK closes the dialog, so its shell is
		// gone.
		whenOpen("Confirm", s -> click(button(s, IDialogConstants.OK_LABEL)));
		click(dialog.getButton(IDialogConstants.CANCEL_ID));
		assertNull(dialog.getShell());
	}

	@Test
	void stepsTheWizardInAForm() {
		CommonWizardDialogForm form = new CommonWizardDialogForm(shell, SWT.NONE, wizard);
		form.addWizardPageListener(listener);
		shell.open();
		assertFalse(form.getButton(IDialogConstants.BACK_ID).isEnabled());
		click(form.getButton(IDialogConstants.NEXT_ID));
		assertSame(wizard.pages[1], form.getCurrentPage());
		assertEquals("two", wizard.pages[1].label.getText());
		wizard.pages[1].setErrorMessage("wrong value");
		// The page's error message shows in the form's first label.
		assertEquals("wrong value", all(form, Label.class).get(0).getText());
		wizard.setCanContinue(true);
		// With canContinue set, Finish moves from page two to page three.
		click(form.getButton(IDialogConstants.FINISH_ID));
		assertSame(wizard.pages[2], form.getCurrentPage());
		click(form.getButton(IDialogConstants.BACK_ID));
		assertEquals(List.of("next one", "next two", "back three"), moves);
		// With confirmation off, Cancel disposes the form without a dialog.
		wizard.setConfirmWhenClose(false);
		click(form.getButton(IDialogConstants.CANCEL_ID));
		assertTrue(form.isDisposed());
	}
}
