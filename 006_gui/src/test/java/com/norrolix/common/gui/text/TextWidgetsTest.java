/*
 * Exercises HtmlText, NumberTextViewer and CaseTextViewer. An HtmlText subclass records clicked
 * links instead of opening them, and clicks are sent as synthetic mouse events at a character's
 * on-screen location. The number and case viewers are checked through insert, which filters or
 * converts input, and setText, which the case viewer leaves unchanged.
 */
package com.norrolix.common.gui.text;

import static com.norrolix.common.gui.SWTTests.shell;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TextWidgetsTest {

	/**
	 * JUnit creates a new instance for each test method by default, so each test gets its own
	 * shell and disposes it in close.
	 */
	private final Shell shell = shell();

	@AfterEach
	void close() {
		shell.dispose();
	}

	/**
	 * Sends a single left-button press and release one pixel right and two pixels down from the
	 * character's top-left corner, so the hit test lands inside that character.
	 */
	private void click(HtmlText html, int offset) {
		Point p = html.getLocationAtOffset(offset);
		Event e = new Event();
		e.button = 1;
		e.count = 1;
		e.x = p.x + 1;
		e.y = p.y + 2;
		html.notifyListeners(SWT.MouseDown, e);
		html.notifyListeners(SWT.MouseUp, e);
	}

	/**
	 * Overriding openLink makes every followed link an entry in the given list, in click order.
	 */
	private HtmlText linkRecorder(List<String> opened) {
		return new HtmlText(shell) {
			@Override
			public void openLink(String href) {
				opened.add(href);
			}
		};
	}

	@Test
	void htmlTextOpensLinks() {
		List<String> opened = new ArrayList<String>();
		HtmlText html = linkRecorder(opened);
		shell.open();
		html.setText("<p><b>Go </b><a href=\"http://localhost/a\">here</a><br/><font color=\"FF0000\">err</font></p>");
		// Tags are dropped and br becomes a newline; in "Go here\nerr" offset 8 is the first "e"
		// of "err", so offset 9 falls inside the red font.
		assertEquals("Go here\nerr", html.getText());
		assertEquals(SWT.BOLD, html.getStyleRangeAtOffset(0).fontStyle);
		assertEquals(new RGB(255, 0, 0), html.getStyleRangeAtOffset(9).foreground.getRGB());
		// Offset 0 is in the bold "Go ", which is not a link, so only the click at offset 4 in
		// "here" and the click in the appended "more" record an href.
		click(html, 0);
		click(html, 4);
		html.append("<p><a href=\"b\">more</a></p>", true);
		click(html, html.getText().indexOf("more") + 1);
		assertEquals(List.of("http://localhost/a", "b"), opened);
	}

	@Test
	void htmlTextForgetsLinksOfReplacedText() {
		List<String> opened = new ArrayList<String>();
		HtmlText html = linkRecorder(opened);
		shell.open();
		html.setText("<p><a href=\"http://localhost/a\">here</a></p>");
		html.setText("<p>plain</p>");
		// Offset 2 lies where the old link was, so the replaced text must not keep its link range.
		click(html, 2);
		assertEquals(List.of(), opened);
	}

	@Test
	void numberAndCaseText() {
		Text number = new NumberTextViewer(shell).getControl();
		// The whole insert is refused because "a" is not a digit, so nothing of "12" appears
		// either.
		number.insert("12a");
		assertEquals("", number.getText());
		number.insert("120");
		assertEquals("120", number.getText());
		Text upper = new CaseTextViewer(shell).getControl();
		upper.insert("select");
		assertEquals("SELECT", upper.getText());
		// setText skips the conversion that insert applies, so lower-case text stays as set.
		upper.setText("kept");
		assertEquals("kept", upper.getText());
		Text lower = new CaseTextViewer(shell, SWT.SINGLE, CaseTextViewer.CASE_LOWER).getControl();
		lower.insert("FROM");
		assertEquals("from", lower.getText());
	}
}
