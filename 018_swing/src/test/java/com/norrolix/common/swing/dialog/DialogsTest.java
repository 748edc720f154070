/*
 * Drives the dialog classes through the Ui helpers. Each dialog is opened with start, its buttons
 * are pressed by their localized labels, and the result is read from the returned future. The
 * message boxes return the pressed button, and AbstractDialog runs its service off the event
 * dispatch thread and stays open after a failure. Title, simple, progress and application-load
 * dialogs close with the expected codes and callbacks.
 */
package com.norrolix.common.swing.dialog;

import static com.norrolix.common.i18n.Messages.getMessage;
import static com.norrolix.common.swing.Ui.click;
import static com.norrolix.common.swing.Ui.clickIn;
import static com.norrolix.common.swing.Ui.find;
import static com.norrolix.common.swing.Ui.get;
import static com.norrolix.common.swing.Ui.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolix.common.swing.resource.Images;

import java.awt.Dimension;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DialogsTest {

	/**
	 * The labels come from the same message keys the dialogs use, so the clicks follow the
	 * bundle's language.
	 */
	private static final String OK = getMessage("common.swing.ok"), CANCEL = getMessage("common.swing.cancel");

	@Test
	void messageBoxesReturnTheButtonPressed() throws Exception {
		// Each confirm-type box is answered and its future read before the next one opens, so only
		// one window with this title exists at a time.
		String confirm = getMessage("common.swing.confirm");
		CompletableFuture<Boolean> ok = start(() -> SimpleMessageDialog.openConfirm(null, "go on?"));
		clickIn(confirm, OK);
		assertTrue(get(ok));
		CompletableFuture<Boolean> cancel = start(() -> SimpleMessageDialog.openConfirm(null, "go on?"));
		clickIn(confirm, CANCEL);
		assertFalse(get(cancel));
		CompletableFuture<Boolean> no = start(() -> SimpleMessageDialog.openQuestion(null, "sure?"));
		clickIn(confirm, getMessage("common.swing.no"));
		assertFalse(get(no));
		CompletableFuture<Integer> yes = start(() -> SimpleMessageDialog.openQuestionConfirm(null, "save?"));
		clickIn(confirm, getMessage("common.swing.yes"));
		// openQuestionConfirm answers with a button index: Yes gives 0 and Cancel gives 2.
		assertEquals(0, get(yes));
		CompletableFuture<Integer> three = start(() -> SimpleMessageDialog.openQuestionConfirm(null, "save?"));
		clickIn(confirm, CANCEL);
		assertEquals(2, get(three));

		CompletableFuture<Object> info = start(() -> { SimpleMessageDialog.openInformation(null, "line 1" + System.lineSeparator() + "line 2"); return null; });
		find(getMessage("common.swing.info"), JLabel.class, l -> "line 2".equals(l.getText()));
		clickIn(getMessage("common.swing.info"), OK);
		get(info);
		CompletableFuture<Object> warning = start(() -> { SimpleMessageDialog.openWarning(null, "careful"); return null; });
		clickIn(getMessage("common.swing.warning"), OK);
		get(warning);
		// a message that is only an exception's text gives way to the generic one
		CompletableFuture<Object> error = start(() -> { SimpleMessageDialog.openError(null, "java.io.IOException: x", new Exception()); return null; });
		// This generic text is what the error box is expected to show in place of the
		// exception-like message.
		String sysError = getMessage("common.gui.dialog.simple_message_dialog.syserror");
		find(getMessage("common.swing.error"), JLabel.class, l -> sysError.equals(l.getText()));
		clickIn(getMessage("common.swing.error"), OK);
		get(error);
	}

	/** A dialog whose service fails the first time and then succeeds. */
	static class ServiceDialog extends AbstractDialog {
		/**
		 * handleServiceException sets this, and the test polls it to know the failed run has
		 * ended.
		 */
		final AtomicReference<Throwable> failure = new AtomicReference<>();
		/**
		 * Both flags are captured inside service: whether it ran off the EDT, and whether OK was
		 * disabled with the progress bar moved into the button panel while it ran.
		 */
		final AtomicBoolean ranOffEdt = new AtomicBoolean(), uiDisabled = new AtomicBoolean();
		/**
		 * Counts calls to service: the first call throws and later ones return normally.
		 */
		int runs;

		@Override
		protected void createDialogArea() {
		}

		@Override
		public Dimension getInitSize() {
			return DIALOG_SIZE_SMALL;
		}

		@Override
		protected boolean beforeService() {
			// Returning true lets each OK press go on to service.
			return true;
		}

		@Override
		protected void service() throws Exception {
			ranOffEdt.set(!SwingUtilities.isEventDispatchThread());
			// Both conditions must hold together, so a disabled OK without the progress bar in the
			// button panel still records false.
			uiDisabled.set(!okButton.isEnabled() && progressBar.getParent() == buttonPanel);
			if (runs++ == 0) throw new IllegalStateException("first run fails");
		}

		@Override
		protected boolean isProgressBarVisible() {
			return true;
		}

		@Override
		protected void handleServiceException(Throwable throwable) {
			failure.set(throwable);
		}
	}

	@Test
	void abstractDialogRunsServiceInAWorker() throws Exception {
		// The dialog is built first and opened separately so the test keeps a reference and can
		// inspect its fields and buttons.
		CompletableFuture<ServiceDialog> made = start(ServiceDialog::new);
		ServiceDialog dialog = get(made);
		CompletableFuture<Integer> code = start(dialog::open);
		click(OK);
		// Polls for up to 100 × 50 ms, about five seconds, for the worker to report the failure.
		for (int i = 0; i < 100 && dialog.failure.get() == null; i++) Thread.sleep(50);
		assertTrue(dialog.failure.get() instanceof IllegalStateException);
		// A failed service leaves the dialog shown and re-enables OK for another try.
		assertTrue(dialog.isVisible() && dialog.okButton.isEnabled());
		click(OK);
		// The second OK reaches the second, succeeding run of service, so open returns OK.
		assertEquals(BaseDialog.OK, get(code));
		assertTrue(dialog.ranOffEdt.get() && dialog.uiDisabled.get());
		// After closing with OK, the window held in parent is disposed.
		assertFalse(dialog.parent.isDisplayable());

		// A fresh dialog is cancelled straight away and returns CANCEL.
		CompletableFuture<Integer> cancelled = start(() -> new ServiceDialog().open());
		click(CANCEL);
		assertEquals(BaseDialog.CANCEL, get(cancelled));
	}

	@Test
	void titleAndSimpleDialogs() throws Exception {
		CompletableFuture<Integer> title = start(() -> new AbstractTitleDialog() {
			public Dimension getInitSize() { return DIALOG_SIZE_SMALL; }
			protected String getBannerTitle() { return "Banner"; }
			protected void createContent() { content.add(new JLabel("body")); }
			// With false here, OK never reaches service.
			protected boolean beforeService() { return false; }
			protected void service() { }
			protected boolean isProgressBarVisible() { return false; }
			protected void handleServiceException(Throwable t) { }
		}.open());
		// The banner title appears as a label of its own.
		find(null, JLabel.class, l -> "Banner".equals(l.getText()));
		click(OK); // beforeService refuses: the dialog stays
		click(CANCEL);
		assertEquals(BaseDialog.CANCEL, get(title));

		// SimpleDialog needs only a size and a dialog area, and OK closes it with OK.
		CompletableFuture<Integer> simple = start(() -> new SimpleDialog() {
			public Dimension getInitSize() { return DIALOG_SIZE_SMALL; }
			protected void createDialogArea() { }
		}.open());
		click(OK);
		assertEquals(BaseDialog.OK, get(simple));
	}

	/** Counts to total, or until cancelled when total is INDETERMINATE. */
	static class CountTask extends Task {
		/**
		 * Volatile, so the test thread sees values the dialog's callbacks set.
		 */
		volatile boolean afterDone, afterCancel;

		CountTask(int total) {
			super(total);
		}

		@Override
		public void start() throws Exception {
			while (!dialog.isVisible()) Thread.sleep(10);
			// With INDETERMINATE the loop only ends through cancellation. With a total of 5 it
			// does five steps of 20 ms.
			for (int i = 0; getTotal() == INDETERMINATE || i < getTotal(); i++) {
				// Returning here skips setDone, so a cancelled task reports not done.
				if (isCanceled()) return;
				work(1);
				Thread.sleep(20);
			}
			setDone(true);
		}

		public String getTitle() { return "Counting"; }
		/**
		 * Only the endless task offers Cancel, which the second half of the test relies on.
		 */
		public boolean isCancelable() { return getTotal() == INDETERMINATE; }
		public void afterDone() { afterDone = true; }
		public void afterCancel() { afterCancel = true; }
		public String getName() { return "count"; }
	}

	@Test
	void progressDialogRunsTaskAndCancels() throws Exception {
		CountTask task = new CountTask(5);
		get(start(() -> { ProgressDialog.run(null, task); return null; }));
		assertTrue(task.isDone() && task.afterDone);
		// Five work(1) calls bring the bar's value to 5.
		assertEquals(5, task.dialog.progressBar.getValue());

		CountTask endless = new CountTask(Task.INDETERMINATE);
		CompletableFuture<Object> run = start(() -> { ProgressDialog.run(null, endless); return null; });
		// Cancel marks the task cancelled, and the loop notices within one 20 ms step.
		click(CANCEL);
		get(run);
		assertTrue(endless.isCanceled() && endless.afterCancel);
		assertFalse(endless.isDone());
	}

	@Test
	void applicationLoadDialogClosesWhenLoadEnds() throws Exception {
		AtomicReference<String> loader = new AtomicReference<>();
		// The load sleeps 300 ms and then records the name of the thread it ran on.
		ApplicationLoadDialog dialog = get(start(() -> new ApplicationLoadDialog(Images.BG, () -> {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			loader.set(Thread.currentThread().getName());
		})));
		get(start(() -> { dialog.open(); return null; }));
		assertFalse(dialog.isVisible());
		assertNotEquals(null, loader.get());
		// Threads named "AWT-EventQueue…" are the event dispatch threads, so the load ran
		// elsewhere.
		assertFalse(loader.get().startsWith("AWT-EventQueue"));

		// opened from another thread, a load that ends before the modal show begins still closes it
		ApplicationLoadDialog quick = get(start(() -> new ApplicationLoadDialog(Images.BG, () -> { }) {
			@Override
			public void setVisible(boolean b) {
				// Delays the show by 300 ms so the empty load is already over before the dialog
				// becomes visible.
				if (b) LockSupport.parkNanos(300_000_000L);
				super.setVisible(b);
			}
		}));
		get(CompletableFuture.runAsync(quick::open));
		assertFalse(quick.isVisible());
	}
}
