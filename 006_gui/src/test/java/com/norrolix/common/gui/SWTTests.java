package com.norrolix.common.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * Widget test helpers: one display for the whole run, a shell per test, widgets found by type or
 * label, and the modal dialogs a test opens driven from a timer while their open() blocks.
 */
public final class SWTTests {

	/**
	 * All tests share the default display. FillLayout makes a single child fill the 600 x 400
	 * shell.
	 */
	public static Shell shell() {
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		shell.setSize(600, 400);
		return shell;
	}

	/** Runs action on the visible shell titled title as soon as it is open (checked every 100 ms, 5 s at most). */
	public static void whenOpen(String title, Consumer<Shell> action) {
		Display display = Display.getDefault();
		// Timers run only while the event loop runs, e.g. inside a modal open(). After 50 tries, 5
		// s, the action is dropped without a failure.
		display.timerExec(100, new Runnable() {
			int tries = 50;

			public void run() {
				for (Shell shell : display.getShells()) {
					// Only visible shells count, so a shell that is built but not yet open is
					// waited for.
					if (title.equals(shell.getText()) && shell.isVisible()) {
						action.accept(shell);
						return;
					}
				}
				if (--tries > 0) {
					display.timerExec(100, this);
				}
			}
		});
	}

	/**
	 * Depth first, each parent before its children.
	 */
	public static <T extends Control> List<T> all(Composite root, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Control c : root.getChildren()) {
			if (type.isInstance(c)) {
				result.add(type.cast(c));
			}
			if (c instanceof Composite) {
				result.addAll(all((Composite) c, type));
			}
		}
		return result;
	}

	public static Button button(Composite root, String text) {
		for (Button b : all(root, Button.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		// An AssertionError fails the calling test.
		throw new AssertionError("no button " + text);
	}

	public static void click(Button button) {
		// notifyListeners does not toggle a check box, so it is toggled first and the listeners
		// see the new state.
		if ((button.getStyle() & SWT.CHECK) != 0) {
			button.setSelection(!button.getSelection());
		}
		// The listeners run at once on this thread, and no OS event is sent.
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Runs the event loop for about the given time, so that windows get painted. */
	public static void pump(long millis) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// When no event is pending, a short sleep keeps the end time checked. An interrupt
			// ends the pump early.
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	public static void key(Control control, int stateMask, int keyCode) {
		Event e = new Event();
		e.stateMask = stateMask;
		e.keyCode = keyCode;
		control.notifyListeners(SWT.KeyDown, e);
	}
}
