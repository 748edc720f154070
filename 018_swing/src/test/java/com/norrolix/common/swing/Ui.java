package com.norrolix.common.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** Drives Swing windows from a test: runs blocking calls on the event thread and clicks buttons of the newest window. */
public final class Ui {

	private Ui() {
	}

	/** Starts call on the event thread; a modal dialog it opens keeps the future pending until it closes. */
	public static <T> CompletableFuture<T> start(Callable<T> call) {
		CompletableFuture<T> result = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> {
			try {
				result.complete(call.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		return result;
	}

	public static <T> T get(CompletableFuture<T> future) throws Exception {
		return future.get(10, TimeUnit.SECONDS);
	}

	/** Waits for a showing, enabled button whose text starts with text (newest window first) and clicks it on the event thread. */
	public static void click(String text) throws Exception {
		clickIn(null, text);
	}

	/** As click, in a dialog or frame of that title only (null: any window). */
	public static void clickIn(String title, String text) throws Exception {
		AbstractButton button = find(title, AbstractButton.class, b -> b.isEnabled() && b.getText() != null && b.getText().startsWith(text));
		SwingUtilities.invokeLater(button::doClick);
		// returns once the click has run, or once a modal dialog it opened pumps the queue
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Waits up to 10 s for a showing component of the type that matches, in a window of that title (null: any). */
	public static <T extends Component> T find(String title, Class<T> type, Predicate<T> test) throws Exception {
		for (int i = 0; i < 200; i++) {
			Window[] windows = Window.getWindows();
			for (int w = windows.length - 1; w >= 0; w--) {
				boolean titled = title == null || (windows[w] instanceof Dialog && title.equals(((Dialog) windows[w]).getTitle()))
						|| (windows[w] instanceof Frame && title.equals(((Frame) windows[w]).getTitle()));
				T found = windows[w].isShowing() && titled ? search(windows[w], type, test) : null;
				if (found != null) return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no showing " + type.getSimpleName());
	}

	private static <T extends Component> T search(Component c, Class<T> type, Predicate<T> test) {
		if (type.isInstance(c) && c.isShowing() && test.test(type.cast(c))) return type.cast(c);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = search(child, type, test);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Runs on the event thread and waits. */
	public static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}
}
