/*
 * Wizard dialog that adds About and Help buttons at the left of the button bar, uses localised
 * button labels, drops the progress monitor area and can open non-modal. For pages that implement
 * ILazyWizardPage, Back, Next and Finish presses run under a busy cursor. The current page's
 * before-turn hook may veto the move, and registered IWizardPageListeners are told which page is
 * being left before the standard navigation runs. The button bar casts getWizard to CommonWizard,
 * so the wizard must be one.
 */
package com.norrolix.common.gui.wizard;

import com.norrolix.common.gui.common.DLUsToPixels;
import com.norrolix.common.gui.util.SWTUtility;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class CommonWizardDialog extends WizardDialog implements IWizardContainer3 {

	/**
	 * Created only when the wizard reports about, or help, as available; otherwise null.
	 */
	private Button aboutButton;
	private Button helpButton;
	private boolean modal = true;
	/**
	 * Notified in registration order; a listener added twice is called twice.
	 */
	private List<IWizardPageListener> listeners = new ArrayList<IWizardPageListener>();
	
	public CommonWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
	}
	
	@Override
    public int getShellStyle() {
		if (modal) {
			return super.getShellStyle();
		} else {
			// Clearing APPLICATION_MODAL leaves the application's other windows usable. The style
			// is read when the shell is created, so setModal has to be called before that.
			return super.getShellStyle() & ~SWT.APPLICATION_MODAL;
		}
	}
	
	@Override
    protected void configureShell(Shell shell) {
		super.configureShell(shell);
		
		DLUsToPixels.initFontMetrics(shell);
	}
	
	@Override
    protected void constrainShellSize() {
		super.constrainShellSize();
		// Centres the shell only after its size is constrained, so the final size is used.
		SWTUtility.centerShell(getShell());
	}
	
	@Override
    @SuppressWarnings("deprecation")
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		
		Control[] controls = composite.getChildren();
		
		// Relies on WizardDialog's child order, where index 1 is the page container and index 2 is
		// the progress monitor part; any other order makes these casts throw ClassCastException.
		Composite pageContainer= (Composite) controls[1];
		WizardDialog.PageContainerFillLayout pageContainerFillLayout = (WizardDialog.PageContainerFillLayout) pageContainer.getLayout();
		// Zero margins let each page's composite reach the edges of the container.
		pageContainerFillLayout.marginHeight = 0;
		pageContainerFillLayout.marginWidth = 0;
		
		ProgressMonitorPart progressMonitorPart = (ProgressMonitorPart) controls[2];
		// Disposing the progress monitor removes the space it would take below the pages.
		progressMonitorPart.dispose();
		
		return composite;
	}

	/**
	 * Adds the about and help buttons on the left of the button bar,
	 * then creates the standard wizard buttons and makes the next button the default one.
	 */
	@Override
    protected void createButtonsForButtonBar(Composite parent) {
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
		parent.setLayoutData(data);
		// 由于添加了ABOUT按钮，因此GridLayout的列数需要加一
		((GridLayout) parent.getLayout()).numColumns++;
		
		// This composite takes the added column and grabs the spare width, which pushes the
		// standard buttons to the right.
		Composite aboutButtonComposite = new Composite(parent, SWT.NULL);
		aboutButtonComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		aboutButtonComposite.setFont(parent.getFont());
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 6;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		aboutButtonComposite.setLayout(gridLayout);
		
		CommonWizard wizard = (CommonWizard) getWizard();
		// When neither button is wanted, an empty Label still fills the column.
		if (wizard.isAboutAvailable() || wizard.isHelpAvailable()) {
			GridData gridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
			gridData.widthHint = 80;
			if (wizard.isAboutAvailable()) {
				aboutButton = createButton(aboutButtonComposite, ABOUT_ID, null, false);
				aboutButton.setLayoutData(gridData);
			}
			if (wizard.isHelpAvailable()) {
				helpButton = createButton(aboutButtonComposite, IDialogConstants.HELP_ID, null, false);
				helpButton.setLayoutData(gridData);
			}
		} else {
			new Label(aboutButtonComposite, SWT.NULL);
		}
		
		// Help is switched off on the wizard while the superclass builds its buttons, so the
		// superclass does not add a second Help button; the original setting is restored right
		// after.
		boolean oldHelpAvaliable = wizard.isHelpAvailable();
		wizard.setHelpAvailable(false);
		super.createButtonsForButtonBar(parent);
		wizard.setHelpAvailable(oldHelpAvaliable);
		
		// Cancel keeps the label passed in by createButton's default branch, so its localised text
		// is set here.
		getButton(IDialogConstants.CANCEL_ID).setText(Messages.getMessage("common.gui.wizard.common_wizard_dialog.cancel"));
		
		Button nextButton = getButton(IDialogConstants.NEXT_ID);
		// There is no Next button when the wizard does not need previous and next buttons, for
		// example a single-page wizard.
		if (nextButton == null) {
			return;
		}
		getShell().setDefaultButton(nextButton);
		nextButton.setFocus();
	}

	/**
	 * Creates only the standard wizard buttons, without the about and help buttons.
	 * 
	 * @param parent the parent composite
	 */
	protected void createCustomButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
	}
	
	public Button getButton(int id) {
		// Returns null for About or Help when that button was not created.
		if (id == ABOUT_ID) {
			return aboutButton;
		} else if (id == IDialogConstants.HELP_ID) {
			return helpButton;
		} else {
			return super.getButton(id);
		}
	}
	
	@Override
    protected Button createButton(Composite parent, int id, String label,
			boolean defaultButton) {
		// The caller's default flag is discarded; only Next is ever made the default button.
		defaultButton = false;
		boolean isDefaultButton = defaultButton;
		switch (id) {
			case IDialogConstants.BACK_ID:{
				// 设置Next按钮边的留边
				GridLayout layout = (GridLayout) parent.getLayout();
				// The Back button's parent holds Back and Next, so this spacing sets the gap
				// between them.
				layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
				label = Messages.getMessage("common.gui.wizard.common_wizard_dialog.pre");
				break;
			}
			case IDialogConstants.NEXT_ID:{
				label = Messages.getMessage("common.gui.wizard.common_wizard_dialog.next");
				defaultButton = true;
				isDefaultButton = defaultButton;
				break;
			}
			case IDialogConstants.FINISH_ID:{
				label = Messages.getMessage("common.gui.wizard.common_wizard_dialog.finish");
				break;
			}
			case IDialogConstants.HELP_ID:{
				label = Messages.getMessage("common.gui.wizard.common_wizard_dialog.help");
				break;
			}
			case ABOUT_ID:{
				label = Messages.getMessage("common.gui.wizard.common_wizard_dialog.about");
				break;
			}
			// Other ids, such as Cancel, keep the label passed in.
			default:{
				break;
			}
		}
		return super.createButton(parent, id, label, isDefaultButton);
	}

	/**
	 * Sets the layout data of the button to a <code>GridData</code> with
	 * alignment <code>GridData.HORIZONTAL_ALIGN_FILL</code> and a minimum width.
	 * 
	 * @param button the button to set the layout data
	 */
	@Override
    protected void setButtonLayoutData(Button button) {
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		int wizardButtonMinimumWidth = 61;
		// The width is the larger of 61 dialog units and the button's natural width; for example,
		// if 61 units convert to 92 pixels and the label needs 110, the hint is 110.
		int widthHint = convertHorizontalDLUsToPixels(wizardButtonMinimumWidth);
		Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		data.widthHint = Math.max(widthHint, minSize.x);
		// 1 is the operating system code for which the height is not fixed
		if (SystemUtil.getOS() != 1) {
			// On other systems the height is fixed to the button's computed height.
			data.heightHint = minSize.y;
		}
		button.setLayoutData(data);
	}

	/**
	 * Dispatches the back, next, finish, help and about buttons to their handlers.
	 * 
	 * @param buttonId the id of the button that was pressed
	 */
	@Override
    protected void buttonPressed(int buttonId) {
		// Ids without a case here are ignored by this method.
		switch (buttonId) {
			case IDialogConstants.BACK_ID: {
				backPressed();
				break;
			}
			case IDialogConstants.NEXT_ID: {
				nextPressed();
				break;
			}
			case IDialogConstants.FINISH_ID: {
				finishPressed();
				break;
			}
			case IDialogConstants.HELP_ID: {
				helpPressed();
				break;
			}
			case ABOUT_ID: {
				aboutPressed();
				break;
			}
		default:{
			break;
		}
		}
	}
	
	@Override
    public void backPressed() {
		// Pages that do not implement ILazyWizardPage get plain WizardDialog behaviour, with no
		// hook or listener call.
		final IWizardPage page = getCurrentPage();
		if (page instanceof ILazyWizardPage) {
			BusyIndicator.showWhile(getContents().getDisplay(), new Runnable() {
				
				@Override
                public void run() {
					// A false result cancels the turn, and the listeners are not notified.
					if (!((ILazyWizardPage) page).beforePreviousPageShow()) {
						return;
					}
					// Listeners hear of the turn before the page changes, and they receive the
					// page being left.
					firePageChanged(page, false);
					// The qualified super call reaches WizardDialog's backPressed from inside the
					// anonymous Runnable.
					CommonWizardDialog.super.backPressed();
				}
			});
		} else {
			super.backPressed();
		}
	}
	
	@Override
    public void nextPressed() {
		final IWizardPage page = getCurrentPage();
		if (page instanceof ILazyWizardPage) {
			BusyIndicator.showWhile(getContents().getDisplay(), new Runnable() {
				
				@Override
                public void run() {
					if (!((ILazyWizardPage) page).beforeNextPageShow()) {
						return;
					}
					firePageChanged(page, true);
					CommonWizardDialog.super.nextPressed();
				}
			});
		} else {
			super.nextPressed();
		}
	}
	
	@Override
    protected void finishPressed() {
		Button nextButton = getButton(IDialogConstants.NEXT_ID);
		// Without a visible, enabled Next button, finishing goes ahead without calling the page
		// hook.
		if (nextButton == null || !nextButton.isVisible() || !nextButton.isEnabled()) {
			super.finishPressed();
			return;
		}
		final IWizardPage page = getCurrentPage();
		if (page instanceof ILazyWizardPage) {
			BusyIndicator.showWhile(getContents().getDisplay(), new Runnable() {
				
				@Override
                public void run() {
					// The same hook that Next uses runs first and can veto finishing; listeners
					// are not notified here.
					if (!((ILazyWizardPage) page).beforeNextPageShow()) {
						return;
					}
					CommonWizardDialog.super.finishPressed();
				}
			});
		} else {
			super.finishPressed();
		}
	}


    protected void customfinishPressed() {
		// Finishes directly, skipping both the Next-button check and the page hook.
		super.finishPressed();
	}
	/**
	 * Notifies that the about button of this dialog has been pressed.
	 * <p>
	 * This implementation does nothing. Subclasses can override.
	 * </p>
	 */
	protected void aboutPressed() {
		
	}
	
	@Override
	public CommonWizardDialog setModal(boolean modal) {
		// Returns this so that calls can be chained.
		this.modal = modal;
		return this;
	}
	
	public void addWizardPageListener(IWizardPageListener listener) {
		listeners.add(listener);
	}
	
	public void removeWizardPageListener(IWizardPageListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * The page argument is the page being left, and the next flag selects gotoNextPage or
	 * gotoPreviousPage.
	 */
	protected void firePageChanged(IWizardPage page, boolean next) {
		for (IWizardPageListener listener : listeners) {
			if (next) {
				listener.gotoNextPage(page);
			} else {
				listener.gotoPreviousPage(page);
			}
		}
	}
}
