/*
 * Drives three wizard kinds through the Ui helpers by their localized button labels. Each page
 * enables Next, Previous and Finish from its own name on every show: WizardDialog,
 * NavigatorWizardDialog with its bold step list, and the wizard2 installer window. The tests check
 * the codes open returns for Finish and for a confirmed Cancel, and that an unconfirmed Cancel
 * keeps the wizard. They also check that a page's key dispatcher sees keys only while that page is
 * current.
 */
package com.norrolix.common.swing.wizard;

import static com.norrolix.common.i18n.Messages.getMessage;
import static com.norrolix.common.swing.Ui.clickIn;
import static com.norrolix.common.swing.Ui.edt;
import static com.norrolix.common.swing.Ui.find;
import static com.norrolix.common.swing.Ui.get;
import static com.norrolix.common.swing.Ui.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolix.common.swing.wizard.navigator.NavigatorWizardDialog;
import com.norrolix.common.swing.wizard.panel.CommonWizardPage;
import com.norrolix.common.swing.wizard.panel.INavigatorWizardPage;
import com.norrolix.common.swing.wizard2.AbstractWizardPage;

import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class WizardsTest {

	/**
	 * The labels come from the message bundle so the clicks match whatever text the buttons show.
	 */
	private static final String NEXT = getMessage("common.swing.next"), PREVIOUS = getMessage("common.swing.previous"),
			FINISH = getMessage("common.swing.finish"), CANCEL = getMessage("common.swing.cancel"), OK = getMessage("common.swing.ok"),
			CONFIRM = getMessage("common.swing.confirm");

	/** Page "one" allows Next only, page "two" Previous and Finish. */
	static class Page extends CommonWizardPage implements INavigatorWizardPage {
		final String name;

		Page(IWizardDialog dialog, String name) {
			super(dialog);
			this.name = name;
		}

		@Override
		public void afterCurrentPageShow() {
			// Only the page named "two" counts as last: it disables Next and enables Previous and
			// Finish, and page "one" does the reverse.
			boolean last = name.equals("two");
			wizardDialog.getButtonPanel().setCanNext(!last);
			wizardDialog.getButtonPanel().setCanPrevious(last);
			wizardDialog.getButtonPanel().setCanFinish(last);
			super.afterCurrentPageShow();
		}

		public String getTitle() { return "Title " + name; }
		public String getPageName() { return name; }
		public boolean beforePreviousPageShow() { return true; }
		public String getSideBarTitle() { return name; }
	}

	static class TwoPageWizard extends WizardDialog {
		@Override
		protected void addPages() {
			// Pages are added in the order they are stepped through.
			wizard.addPage(new Page(this, "one"));
			wizard.addPage(new Page(this, "two"));
		}
	}

	@Test
	void wizardStepsToFinishAndCancels() throws Exception {
		CompletableFuture<Integer> finished = start(() -> {
			TwoPageWizard w = new TwoPageWizard();
			w.setTitle("Wizard");
			return w.open();
		});
		clickIn("Wizard", NEXT);
		// The title label confirms page two is current before Finish is pressed.
		find("Wizard", JLabel.class, l -> "Title two".equals(l.getText()));
		clickIn("Wizard", FINISH);
		// Finish closes the wizard with 0.
		assertEquals(0, get(finished));

		CompletableFuture<Integer> cancelled = start(() -> {
			TwoPageWizard w = new TwoPageWizard();
			w.setTitle("Wizard");
			return w.open();
		});
		clickIn("Wizard", CANCEL);
		clickIn(CONFIRM, CANCEL); // not confirmed: the wizard stays
		find("Wizard", JLabel.class, l -> "Title one".equals(l.getText()));
		clickIn("Wizard", CANCEL);
		clickIn(CONFIRM, OK);
		// A confirmed Cancel closes the wizard with 2.
		assertEquals(2, get(cancelled));
	}

	/** Page two's key dispatcher gets keys only while page two is shown, also after Previous and Finish. */
	@Test
	void pageKeyDispatcherOnlyWhileItsPageIsShown() throws Exception {
		AtomicInteger keys = new AtomicInteger();
		CompletableFuture<Integer> finished = start(() -> {
			WizardDialog w = new WizardDialog() {
				@Override
				protected void addPages() {
					wizard.addPage(new Page(this, "one"));
					// An instance initializer in the anonymous subclass sets the dispatcher.
					// Returning false leaves the key unconsumed, so normal dispatch goes on.
					wizard.addPage(new Page(this, "two") {{ keyEventDispatcher = e -> { keys.incrementAndGet(); return false; }; }});
				}
			};
			w.setTitle("Keys");
			return w.open();
		});
		// A key counts only when page two is current: after Next (1), not after Previous, after
		// Next again (2), and not after Finish, which closes the window.
		for (String button : new String[] { NEXT, PREVIOUS, NEXT, FINISH }) {
			clickIn("Keys", button);
			pressKey();
		}
		assertEquals(0, get(finished));
		assertEquals(2, keys.get());
	}

	private static void pressKey() throws Exception {
		// Dispatching through the current KeyboardFocusManager hands the event to its registered
		// dispatchers. A throwaway JLabel serves as the source.
		edt(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(
				new KeyEvent(new JLabel(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a')));
	}

	@Test
	void navigatorWizardMovesTheStepList() throws Exception {
		CompletableFuture<Integer> finished = start(() -> new NavigatorWizardDialog() {
			{
				setTitle("Navigator");
				wizard.addPage(new Page(this, "one"));
				wizard.addPage(new Page(this, "two"));
				navigatorWizardPage.init();
			}

			@Override
			protected boolean finishPressed() {
				return true;
			}
		}.open());
		// The current step's label is bold in the step list.
		find("Navigator", JLabel.class, l -> "one".equals(l.getText()) && l.getFont().isBold());
		clickIn("Navigator", NEXT);
		find("Navigator", JLabel.class, l -> "two".equals(l.getText()) && l.getFont().isBold());
		clickIn("Navigator", PREVIOUS);
		find("Navigator", JLabel.class, l -> "Title one".equals(l.getText()));
		// After Previous, step two's label goes back to plain.
		find("Navigator", JLabel.class, l -> "two".equals(l.getText()) && l.getFont().getStyle() == Font.PLAIN);
		clickIn("Navigator", NEXT);
		clickIn("Navigator", FINISH);
		assertEquals(0, get(finished));
	}

	static class InstallerPage extends AbstractWizardPage {
		final String name;
		final AtomicInteger keys = new AtomicInteger();

		/**
		 * Qualified by package because this package has its own WizardDialog, which TwoPageWizard
		 * extends.
		 */
		InstallerPage(com.norrolix.common.swing.wizard2.WizardDialog dialog, String name) {
			super(dialog);
			this.name = name;
			// Each page counts its own keys and never consumes them.
			keyEventDispatcher = e -> { keys.incrementAndGet(); return false; };
		}

		@Override
		public void afterCurrentPageShow() {
			boolean last = name.equals("two");
			// The wizard2 dialog keeps its buttons in the bottom pane rather than a button panel.
			wizardDialog.getBottomPane().setCanNext(!last);
			wizardDialog.getBottomPane().setCanPrevious(last);
			wizardDialog.getBottomPane().setCanFinish(last);
			super.afterCurrentPageShow();
		}

		public String getSiderTitle() { return "Step " + name; }
		public String getTitle() { return "Title " + name; }
		public String getPageName() { return name; }
		public boolean beforePreviousPageShow() { return true; }
	}

	/** Finish and a confirmed Cancel end the program (System.exit); finishPressed answers false here to keep the test's JVM. */
	static class Installer extends com.norrolix.common.swing.wizard2.WizardDialog {
		/**
		 * Volatile, so the test thread sees the flag finishPressed sets.
		 */
		volatile boolean finishAsked;

		Installer() {
			setTitle("Installer");
			setSize(600, 400);
			centerPane.setPages(Arrays.asList(new InstallerPage(this, "one"), new InstallerPage(this, "two")));
		}

		@Override
		protected boolean finishPressed() {
			finishAsked = true;
			// Answering false keeps the installer open, which the later asserts depend on.
			return false;
		}
	}

	@Test
	void installerWizardWindow() throws Exception {
		Installer installer = get(start(Installer::new));
		// Opened with edt, and its result is never read; the window is disposed at the end
		// instead.
		edt(installer::open);
		clickIn("Installer", NEXT);
		// Pressed while page two is current, so page two's counter goes to 1.
		pressKey();
		find("Installer", JLabel.class, l -> "Step two".equals(l.getText()) && l.getFont().isBold());
		find("Installer", JLabel.class, l -> "Title two".equals(l.getText()));
		clickIn("Installer", FINISH);
		clickIn("Installer", CANCEL);
		// Cancel without confirming keeps the installer open on page two.
		clickIn(CONFIRM, CANCEL);
		// While page two is current, the sidebar shows step one in a plain font.
		find("Installer", JLabel.class, l -> "Step one".equals(l.getText()) && !l.getFont().isBold());
		assertTrue(installer.finishAsked && installer.isShowing());
		clickIn("Installer", PREVIOUS);
		// Pressed after going back to page one, so page two's counter stays at 1.
		pressKey();
		// page two's dispatcher got the key pressed on it only
		assertEquals(1, ((InstallerPage) installer.getWizard().getPages().get(1)).keys.get());
		// Neither Finish nor the unconfirmed Cancel closed the window, so it is disposed here on
		// the EDT.
		edt(installer::dispose);
	}
}
