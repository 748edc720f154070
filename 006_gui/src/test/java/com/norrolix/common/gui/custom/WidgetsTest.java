/*
 * Tests of the custom widgets, factories and BusyExecutor, each on a fresh shell from
 * SWTTests.shell() that is disposed after the test. Every test builds its widgets, drives them by
 * sending events straight to them (click, notifyListeners) instead of through real input, and then
 * asserts on the resulting widget state or on values the widgets report.
 */
package com.norrolix.common.gui.custom;

import static com.norrolix.common.gui.SWTTests.*;
import static java.util.Calendar.*;
import static org.junit.jupiter.api.Assertions.*;

import com.norrolix.common.event.AbstractNotifiable;
import com.norrolix.common.event.Notifiable;
import com.norrolix.common.gui.busy.BusyExecutor;
import com.norrolix.common.gui.calendar.SWTTimeChooser;
import com.norrolix.common.gui.calendar.SWTTimeEditor;
import com.norrolix.common.gui.resource.image.Images;
import com.norrolix.common.gui.tab.CommonTabFolder;
import com.norrolix.common.gui.util.FontFactory;
import com.norrolix.common.gui.util.ImageFactory;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WidgetsTest {

	/**
	 * JUnit Jupiter makes a new test instance per test method by default, so each test gets its
	 * own shell here, and disposing it after the test disposes every widget the test created on
	 * it.
	 */
	private final Shell shell = shell();

	@AfterEach
	void close() {
		shell.dispose();
	}

	@Test
	void timeChooser() {
		SWTTimeChooser chooser = new SWTTimeChooser(shell, SWT.NONE, false);
		SWTTimeEditor editor = chooser.getTimeEditor();
		shell.open();
		// Month 0 is January in Calendar, so this is 2 January 23:59:30; the editor shows only
		// hours and minutes, hence "23:59".
		editor.setTime(new GregorianCalendar(2024, 0, 2, 23, 59, 30).getTime());
		assertEquals("23:59", editor.getText());
		// The first button found in the chooser steps the hour; 23 wraps to 00, and the checks
		// below show the day stays at 2 rather than rolling over to the 3rd.
		click(all(chooser, Button.class).get(0));
		assertEquals("00:59", editor.getText());
		Calendar time = Calendar.getInstance();
		time.setTime(editor.getTime());
		assertEquals(2, time.get(DAY_OF_MONTH));
		assertEquals(0, time.get(HOUR_OF_DAY));
		assertEquals(59, time.get(MINUTE));
		Text hour = all(editor, Text.class).get(0);
		hour.setText("");
		// "25" is no valid hour, so the field is expected to stay empty, while the single digit
		// "7" inserted next is taken as hour 7.
		hour.insert("25");
		assertEquals("", hour.getText());
		hour.insert("7");
		assertEquals(7, editor.getHour());
	}

	@Test
	void arrowUpOnAClearedTimeField() {
		SWTTimeEditor editor = new SWTTimeEditor(shell, SWT.NONE, false);
		shell.open();
		Text hour = all(editor, Text.class).get(0);
		hour.setText("");
		Event up = new Event();
		up.keyCode = SWT.ARROW_UP;
		hour.notifyListeners(SWT.KeyDown, up);
		// Arrow up on an empty hour field gives 1, so an empty field is expected to count as hour
		// 0.
		assertEquals(1, editor.getHour());
	}

	@Test
	void splitPaneDrivenByTabFolder() {
		SplitComposite split = new SplitComposite(shell);
		CommonTabFolder tabs = new CommonTabFolder(split);
		Label right = new Label(split, SWT.NONE);
		split.setFirstControl(tabs);
		split.setSecondControl(right);
		tabs.addControl(new Label(tabs, SWT.NONE), "one");
		tabs.addControl(new Label(tabs, SWT.NONE), "two");
		shell.open();
		int width = right.getSize().x;
		// A double-click on the tab folder maximises it within the split, squeezing the second
		// control below a tenth of its width; a second double-click must restore exactly the
		// earlier width.
		tabs.notifyListeners(SWT.MouseDoubleClick, new Event());
		assertTrue(tabs.getMaximized());
		assertTrue(right.getSize().x < width / 10);
		tabs.notifyListeners(SWT.MouseDoubleClick, new Event());
		assertEquals(width, right.getSize().x);

		// hide(0) takes the first tab out of the folder and show(0) puts it back at index 0 with
		// its text "one".
		tabs.hide(0);
		assertEquals(1, tabs.getItemCount());
		tabs.show(0);
		assertEquals("one", tabs.getItem(0).getText());
		assertEquals(2, tabs.getItemCount());
	}

	@Test
	void compositesKeepState() {
		StatefulComposite stateful = new StatefulComposite(shell);
		Text text = new Text(stateful, SWT.NONE);
		Button off = new Button(stateful, SWT.CHECK);
		off.setEnabled(false);
		// The enabled state is saved before disabling, so restoreUI can bring back each control's
		// own state: the text field comes back enabled, while the checkbox that was disabled
		// beforehand stays disabled.
		stateful.saveUIState(stateful);
		stateful.disableUI(stateful);
		assertFalse(text.getEnabled());
		assertFalse(stateful.canClose());
		stateful.restoreUI(stateful);
		assertTrue(text.getEnabled());
		assertFalse(off.getEnabled());

		HideEnabledComposite hiding = new HideEnabledComposite(shell, SWT.NONE);
		Label a = new Label(hiding, SWT.NONE);
		Label b = new Label(hiding, SWT.NONE);
		// Hiding must drop the label from getChildren(), and showing it must bring the count back
		// to two.
		hiding.hide(a);
		assertArrayEquals(new Control[] { b }, hiding.getChildren());
		hiding.show(a);
		assertEquals(2, hiding.getChildren().length);
	}

	@Test
	void colorButtonImageListAndFactories() {
		ColorButton color = new ColorButton(shell);
		color.setColorValue(new RGB(10, 20, 30));
		ImageData swatch = color.getButton().getImage().getImageData();
		// Reads the pixel at the centre of the button's image through its palette, so the swatch
		// must be painted in exactly the chosen colour.
		assertEquals(new RGB(10, 20, 30), swatch.palette.getRGB(swatch.getPixel(swatch.width / 2, swatch.height / 2)));

		Image folder = ImageFactory.getFolderImage();
		assertNotNull(folder);
		assertSame(folder, ImageFactory.getImage("folder.png"));
		assertNull(ImageFactory.getImage("missing.png"));
		assertSame(ImageFactory.getImage(Images.SYSTEM_ERROR), ImageFactory.getErrorImage());
		assertNotNull(ImageFactory.getFileImage(new File("report.sql")));
		assertEquals(SWT.BOLD, FontFactory.getFont("Sans", 10, SWT.BOLD).getFontData()[0].getStyle());

		ImageListViewer list = new ImageListViewer(shell);
		list.add("folder", folder);
		list.add("none", null);
		list.refresh();
		assertEquals("folder", list.getTable().getItem(0).getText());
		assertSame(folder, list.getTable().getItem(0).getImage());
		assertEquals(2, list.getTable().getItemCount());
	}

	@Test
	void busyExecutorRunsTheWorkerOffTheUIThread() {
		// One-element arrays let the worker and the timer lambda write results that the test reads
		// afterwards, since captured locals must be effectively final.
		Thread[] ranOn = new Thread[1];
		boolean[] pumped = new boolean[1];
		AbstractNotifiable worker = new AbstractNotifiable() {
			@Override
			protected void execute() throws Throwable {
				// Sleeping 300 ms outlasts the 50 ms timer, so pumped being true shows that the UI
				// event loop kept dispatching while execute waited for the worker.
				Thread.sleep(300);
				ranOn[0] = Thread.currentThread();
				// The test expects this exception to be caught and kept by the worker, read back
				// through getThrowable, rather than thrown out of BusyExecutor.execute.
				throw new IOException("gone");
			}
		};
		Display.getDefault().timerExec(50, () -> pumped[0] = true);
		BusyExecutor.execute(shell, worker);
		assertTrue(worker.isDone());
		assertTrue(pumped[0]);
		assertNotSame(Thread.currentThread(), ranOn[0]);
		assertEquals("gone", worker.getThrowable().getMessage());
	}

	@Test
	void busyExecutorCancelsAPlainWorker() {
		// A worker that never reports done; the executor is only constructed and cancelled, never
		// run.
		Notifiable worker = new Notifiable() {
			public void run() {
			}

			public boolean isDone() {
				return false;
			}
		};
		BusyExecutor executor = new BusyExecutor(shell, worker);
		executor.cancel();
		assertTrue(executor.isCancel());
	}
}
