/*
 * Hosts a JFace wizard inside an ordinary composite, laid out as a message label, a StackLayout
 * page area and a four-button bar. The constructor hands itself to the wizard as container, lets
 * the wizard add pages and create their controls, then shows the starting page. showPage swaps the
 * stack's top control and refreshes the buttons and message. Back and Next first ask
 * ILazyWizardPage hooks, which can veto the move, then notify the listeners, then swap pages.
 * currentPage is the state every update method reads, so it must be set before updateButtons runs.
 */
package com.norrolix.common.gui.form;

import com.norrolix.common.gui.wizard.ILazyWizardPage;
import com.norrolix.common.gui.wizard.IWizardContainer3;
import com.norrolix.common.gui.wizard.IWizardPageListener;
import com.norrolix.common.i18n.Messages;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A wizard container embedded in a composite (a form or a view) instead of a dialog: a message line,
 * the current page and the Back/Next/Finish/Cancel buttons. Back and Next run the same
 * ILazyWizardPage hooks and page listeners as CommonWizardDialog; a finish or cancel that the wizard
 * accepts disposes the wizard and this composite.
 */
public class CommonWizardDialogForm extends Composite implements IWizardContainer, IWizardContainer3 {

	private final IWizard wizard;
	private final Label messageLabel;
	private final Composite pageContainer;
	/**
	 * Buttons keyed by IDialogConstants ids; createButton fills the map, and updateButtons and
	 * getButton read it.
	 */
	private final Map<Integer, Button> buttons = new HashMap<Integer, Button>();
	private final List<IWizardPageListener> listeners = new ArrayList<IWizardPageListener>();
	private IWizardPage currentPage;

	public CommonWizardDialogForm(Composite parent, int style, IWizard wizard) {
		super(parent, style);
		this.wizard = wizard;
		setLayout(new GridLayout());
		messageLabel = new Label(this, SWT.WRAP);
		messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		pageContainer = new Composite(this, SWT.NONE);
		pageContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// StackLayout shows only its topControl, so every page control can stay in the same
		// container.
		pageContainer.setLayout(new StackLayout());
		Composite buttonBar = new Composite(this, SWT.NONE);
		buttonBar.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		buttonBar.setLayout(new GridLayout(4, true));
		createButton(buttonBar, IDialogConstants.BACK_ID, "pre");
		createButton(buttonBar, IDialogConstants.NEXT_ID, "next");
		createButton(buttonBar, IDialogConstants.FINISH_ID, "finish");
		createButton(buttonBar, IDialogConstants.CANCEL_ID, "cancel");

		// setContainer comes first so that pages can reach the container through the wizard while
		// they are added and built. showPage comes last because it calls updateButtons, which
		// needs currentPage.
		wizard.setContainer(this);
		wizard.addPages();
		wizard.createPageControls(pageContainer);
		// If the starting page is null, showPage returns early and currentPage stays null.
		showPage(wizard.getStartingPage());
	}

	private void createButton(Composite parent, final int id, String key) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(Messages.getMessage("common.gui.wizard.common_wizard_dialog." + key));
		button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Each listener captures its own id, so one buttonPressed method serves all four buttons.
		button.addListener(SWT.Selection, e -> buttonPressed(id));
		buttons.put(id, button);
	}

	protected void buttonPressed(int id) {
		if (id == IDialogConstants.BACK_ID) {
			backPressed();
		} else if (id == IDialogConstants.NEXT_ID) {
			nextPressed();
		} else if (id == IDialogConstants.FINISH_ID ? wizard.performFinish() : wizard.performCancel()) {
			wizard.dispose();
			dispose();
		}
	}

	public void backPressed() {
		// The previous page is read before the hook runs, and a hook that returns false leaves the
		// current page and the listeners untouched.
		IWizardPage page = currentPage.getPreviousPage();
		if (currentPage instanceof ILazyWizardPage && !((ILazyWizardPage) currentPage).beforePreviousPageShow()) {
			return;
		}
		// Listeners receive the page being left, and they are notified before the swap.
		firePageChanged(currentPage, false);
		showPage(page);
	}

	public void nextPressed() {
		IWizardPage page = currentPage.getNextPage();
		if (currentPage instanceof ILazyWizardPage && !((ILazyWizardPage) currentPage).beforeNextPageShow()) {
			return;
		}
		// Listeners are notified even when there is no next page; in that case the current page
		// stays shown.
		firePageChanged(currentPage, true);
		if (page != null) {
			// Recording the back link makes Back retrace the path actually taken.
			page.setPreviousPage(currentPage);
			showPage(page);
		}
	}

	protected void firePageChanged(IWizardPage page, boolean next) {
		for (IWizardPageListener listener : listeners) {
			if (next) {
				listener.gotoNextPage(page);
			} else {
				listener.gotoPreviousPage(page);
			}
		}
	}

	@Override
	public void addWizardPageListener(IWizardPageListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeWizardPageListener(IWizardPageListener listener) {
		listeners.remove(listener);
	}

	@Override
	public Button getButton(int id) {
		return buttons.get(id);
	}

	@Override
	public IWizardPage getCurrentPage() {
		return currentPage;
	}

	@Override
	public void showPage(IWizardPage page) {
		// Showing null or the page already shown changes nothing and skips the refresh.
		if (page == null || page == currentPage) {
			return;
		}
		// A page whose control is still missing is built here on first show.
		if (page.getControl() == null) {
			page.createControl(pageContainer);
		}
		if (currentPage != null) {
			currentPage.setVisible(false);
		}
		currentPage = page;
		((StackLayout) pageContainer.getLayout()).topControl = page.getControl();
		page.setVisible(true);
		// layout(true, true) flushes cached sizes so that the new top control is sized correctly.
		pageContainer.layout(true, true);
		updateButtons();
		updateMessage();
	}

	@Override
	public void updateButtons() {
		// Back is enabled whenever a previous page has been recorded, Next follows the page, and
		// Finish follows the wizard.
		buttons.get(IDialogConstants.BACK_ID).setEnabled(currentPage.getPreviousPage() != null);
		buttons.get(IDialogConstants.NEXT_ID).setEnabled(currentPage.canFlipToNextPage());
		buttons.get(IDialogConstants.FINISH_ID).setEnabled(wizard.canFinish());
	}

	/**
	 * The message line shows the page's error message, else its message, else its description.
	 */
	@Override
	public void updateMessage() {
		String text = currentPage.getErrorMessage();
		if (text == null) {
			text = currentPage.getMessage() != null ? currentPage.getMessage() : currentPage.getDescription();
		}
		messageLabel.setText(text == null ? "" : text);
	}

	@Override
	public void updateTitleBar() {
		// There is no title bar, so the message line stands in for it.
		updateMessage();
	}

	@Override
	public void updateWindowTitle() {
	}

	@Override
	public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable)
			throws InvocationTargetException, InterruptedException {
		// Progress goes to a NullProgressMonitor, so nothing is shown, and the cancelable flag is
		// not used. ModalContext runs the runnable, forked or not as fork says.
		ModalContext.run(runnable, fork, new NullProgressMonitor(), getDisplay());
	}
}
