/*
 * Tests SWTUtility helpers: saving, disabling and restoring enabled state, the RGB string round
 * trip, and runWithProgress, which runs a task off the UI thread and reports the outcome in a
 * dialog. Also checks that ExceptionHandler shows errors from uncaught exceptions and
 * SafeRunnable, and that a JVM without a display reports no GUI and still opens a URL. Dialogs are
 * answered by handlers that whenOpen registers before the call that opens them; the last case runs
 * this class's main in a child JVM.
 */
package com.norrolix.common.gui.util;

import static com.norrolix.common.gui.SWTTests.*;
import static org.junit.jupiter.api.Assertions.*;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SWTUtilityTest {

	/** Run in a child JVM without a display: reports canInitGUI() and opens a link. */
	public static void main(String[] args) throws Exception {
		System.out.println("gui=" + SWTUtility.canInitGUI());
		WebBrowser.openURL(new URL("file:/tmp/a b.html"));
	}

	/** Answers the next dialog titled title with OK and keeps its labels' texts. */
	private static List<String> answer(String title) {
		List<String> shown = new ArrayList<String>();
		whenOpen(title, s -> {
			all(s, Label.class).forEach(l -> shown.add(l.getText()));
			click(button(s, IDialogConstants.OK_LABEL));
		});
		return shown;
	}

	@Test
	void helpers() {
		Shell shell = shell();
		Text text = new Text(shell, SWT.NONE);
		Button off = new Button(shell, SWT.PUSH);
		off.setEnabled(false);
		// The saved state lets restoreUI re-enable the text field while the button that was
		// already disabled stays off.
		SWTUtility.saveUIState(shell);
		SWTUtility.disableUI(shell);
		assertFalse(text.getEnabled());
		SWTUtility.restoreUI(shell);
		assertTrue(text.getEnabled());
		assertFalse(off.getEnabled());
		assertEquals(new RGB(12, 34, 56), SWTUtility.stringToRGB(SWTUtility.rgbToString(new RGB(12, 34, 56))));
		// A part that is not a number gives null rather than an exception.
		assertNull(SWTUtility.stringToRGB("12,x"));

		Thread[] ranOn = new Thread[1];
		List<String> shown = answer("Information");
		// On success the first message appears in an "Information" dialog; when the task throws,
		// the second appears in an "Error" dialog.
		SWTUtility.runWithProgress(shell, "Export", "exporting", () -> ranOn[0] = Thread.currentThread(),
				new String[] { "exported", "export failed" });
		assertNotSame(Thread.currentThread(), ranOn[0]);
		assertTrue(shown.contains("exported"), shown::toString);
		shown = answer("Error");
		SWTUtility.runWithProgress(shell, "Export", "exporting", () -> {
			throw new IllegalStateException("disk full");
		}, new String[] { "exported", "export failed" });
		assertTrue(shown.contains("export failed"), shown::toString);
		shell.dispose();
	}

	@Test
	void exceptionHandlerShowsErrors() throws Exception {
		// init installs the default uncaught exception handler and SafeRunnable settings, which
		// the finally block resets so later tests do not inherit them.
		ExceptionHandler.init();
		try {
			List<String> shown = answer("Error");
			Thread thread = new Thread(() -> {
				throw new IllegalStateException("disk full");
			});
			thread.start();
			// Events are pumped while the thread lives so the error dialog can open and be
			// answered.
			while (thread.isAlive()) {
				pump(50);
			}
			assertTrue(shown.contains("disk full"), shown::toString);
			// a blank or raw java message is shown as the generic system error
			shown = answer("Error");
			SafeRunnable.run(new SafeRunnable() {
				public void run() {
					throw new NullPointerException();
				}
			});
			assertTrue(shown.contains("System error"), shown::toString);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(null);
			SafeRunnable.setRunner(null);
			SafeRunnable.setIgnoreErrors(false);
		}
	}

	@Test
	void withoutDisplay(@TempDir Path dir) throws Exception {
		// a stand-in browser that records what it was asked to open
		Path browser = dir.resolve("netscape");
		// The script writes its arguments to "opened"; with dir first on PATH it is found under
		// the name "netscape".
		Files.writeString(browser, "#!/bin/sh\necho \"$@\" > " + dir.resolve("opened") + "\n");
		browser.toFile().setExecutable(true);
		ProcessBuilder pb = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), SWTUtilityTest.class.getName());
		// Removing both display variables makes the child start with no display to connect to.
		pb.environment().remove("DISPLAY");
		pb.environment().remove("WAYLAND_DISPLAY");
		pb.environment().put("PATH", dir + ":" + System.getenv("PATH"));
		Process p = pb.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), out);
		assertTrue(out.contains("gui=false"), out);
		assertEquals("file:///tmp/a%20b.html", Files.readString(dir.resolve("opened")).trim());
	}
}
