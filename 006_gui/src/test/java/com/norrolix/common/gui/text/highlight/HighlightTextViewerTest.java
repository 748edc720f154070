/*
 * Drives the SQL HighlightTextViewer through its key bindings, edit commands, syntax colours,
 * find/replace and go-to-line dialogs, keyword block and bracket matching, and painted highlights.
 * Each test builds a fresh shell and viewer with undo on and mark occurrences forced on. Keys go
 * in as synthetic events; dialogs are answered by handlers registered with whenOpen before the key
 * that opens them. Painted results are read as pixels from a screenshot taken after pumping
 * events.
 */
package com.norrolix.common.gui.text.highlight;

import static com.norrolix.common.gui.SWTTests.*;
import static org.junit.jupiter.api.Assertions.*;

import com.norrolix.common.gui.util.SWTUtility;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.ICharacterPairMatcher;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HighlightTextViewerTest {

	private Shell shell;
	private HighlightTextViewer viewer;
	private StyledText text;

	@BeforeEach
	void open() {
		shell = shell();
		// Returning true forces mark occurrences on, which the occurrence background check in
		// editsSql relies on.
		viewer = new HighlightTextViewer(shell, SWT.MULTI | SWT.V_SCROLL, true) {
			@Override
			protected boolean isToggleMarkOccurrences() {
				return true;
			}
		};
		// Undo must be on for the Ctrl+Z and Ctrl+Y steps in editsSql.
		viewer.setUndoable(true);
		viewer.configure(new TextViewerConfiguration());
		text = viewer.getTextWidget();
		shell.open();
	}

	@AfterEach
	void close() {
		shell.dispose();
	}

	/**
	 * Sends one KeyDown per character with character and keyCode both set to it, so the text goes
	 * through the widget's key handling and the undo history.
	 */
	private void type(String s) {
		for (char c : s.toCharArray()) {
			Event e = new Event();
			e.character = c;
			e.keyCode = c;
			text.notifyListeners(SWT.KeyDown, e);
		}
	}

	/**
	 * Gives null both where no style range exists and where the range has no foreground, so
	 * default-coloured text compares as null.
	 */
	private RGB foreground(int offset) {
		StyleRange r = text.getStyleRangeAtOffset(offset);
		return r == null || r.foreground == null ? null : r.foreground.getRGB();
	}

	@Test
	void editsSql() {
		type("select a from emp");
		assertEquals(SWT.BOLD, text.getStyleRangeAtOffset(0).fontStyle);
		assertEquals(new RGB(0, 0, 255), foreground(0));
		assertNotNull(viewer.getLineNumberRulerColumn().getControl());
		// One undo removes all seventeen typed characters and one redo brings them back.
		key(text, SWT.CTRL, 'z');
		assertEquals("", viewer.getText());
		key(text, SWT.CTRL, 'y');
		assertEquals("select a from emp", viewer.getText());

		// comment toggles a "--" prefix: the first call adds it, turning offset 10 comment green,
		// and the second removes it.
		viewer.comment();
		assertEquals("--select a from emp", viewer.getText());
		assertEquals(new RGB(0x3f, 0x7f, 0x5f), foreground(10));
		viewer.comment();
		assertEquals("select a from emp", viewer.getText());
		text.setSelection(0, 6);
		viewer.toUpperCase();
		assertEquals("SELECT a from emp", viewer.getText());

		// a nested block comment is one comment; the keyword after it is still coloured
		viewer.setText("/* a /* b */ c */ select");
		assertEquals(new RGB(0x3f, 0x7f, 0x5f), foreground(13));
		assertEquals(new RGB(0, 0, 255), foreground(20));

		viewer.setText("l1\nl2\nl3");
		// Offset 7 is inside "l3"; Ctrl+Up swaps it with "l2", Ctrl+D then deletes the moved line,
		// Ctrl+K indents by four spaces and Ctrl+Shift+K removes them.
		text.setSelection(7);
		key(text, SWT.CTRL, SWT.ARROW_UP);
		assertEquals("l1\nl3\nl2", viewer.getText());
		key(text, SWT.CTRL, 'd');
		assertEquals("l1\nl2", viewer.getText());
		text.setSelection(0);
		key(text, SWT.CTRL, 'k');
		assertEquals("    l1\nl2", viewer.getText());
		key(text, SWT.CTRL | SWT.SHIFT, 'k');
		assertEquals("l1\nl2", viewer.getText());
		text.setSelection(0, 2);
		viewer.cut();
		text.setSelection(text.getCharCount());
		viewer.paste();
		// "l1" is cut from the start, leaving "\nl2", and pasted at the end.
		assertEquals("\nl2l1", viewer.getText());

		// mark occurrences puts a background on every other occurrence of the selected word
		viewer.setText("emp x emp");
		viewer.setSelection(0, 3);
		// Selecting the first "emp" puts a background on the second one, which spans offsets 6 to
		// 8.
		assertNotNull(text.getStyleRangeAtOffset(7).background);
		// the current line gets the highlight colour
		viewer.setHightlightCurrentLine(true, new RGB(1, 2, 3));
		text.setSelection(0);
		pump(300);
		ImageData screen = SWTUtility.captureSWTImage(text.getDisplay(), text).getImageData();
		// The pixel five pixels from the right edge of the first line lies past its text, so only
		// the current line colour shows there.
		assertEquals(new RGB(1, 2, 3), screen.palette.getRGB(screen.getPixel(text.getClientArea().width - 5, 3)));
	}

	@Test
	void clearShortcutLeavesAReadOnlyViewer() {
		viewer.setText("select a from emp");
		viewer.setEditable(false);
		// Ctrl+Shift+Del would clear the text, but the read-only viewer keeps it.
		key(text, SWT.CTRL | SWT.SHIFT, SWT.DEL);
		assertEquals("select a from emp", viewer.getText());
	}

	@Test
	void decreaseIndentWithTheCaretInTheIndent() {
		viewer.setText("l1\n    l2");
		// Line two starts at offset 3, so offset 5 is inside its four-space indent; after
		// outdenting, the caret sits at the line start, offset 3.
		text.setSelection(5);
		key(text, SWT.CTRL | SWT.SHIFT, 'k');
		assertEquals("l1\nl2", viewer.getText());
		assertEquals(new Point(3, 3), text.getSelection());
	}

	@Test
	void findsAndGoesToLine() {
		viewer.setText("select a\nfrom emp\nwhere emp.id = 1");
		Point[] found = new Point[3];
		// Registered before Ctrl+F so the handler runs when the dialog opens; the search ignores
		// case, so "EMP" finds "emp".
		whenOpen("Find/Replace", s -> {
			Text[] fields = all(s, Text.class).toArray(new Text[0]);
			fields[0].setText("EMP");
			click(button(s, "Find"));
			found[0] = text.getSelection();
			// backward from the first one wraps round to the last one
			click(button(s, "Search backward"));
			click(button(s, "Find"));
			found[1] = text.getSelection();
			fields[1].setText("dept");
			click(button(s, "Replace/Find"));
			found[2] = text.getSelection();
			click(button(s, "Replace All"));
			click(button(s, IDialogConstants.CLOSE_LABEL));
		});
		key(text, SWT.CTRL, 'f');
		// "select a\n" is 9 characters, so the first "emp" is 14 to 17 and the one after "where "
		// is 24 to 27; Replace/Find replaces 24 to 27 and wraps round to 14 to 17.
		assertArrayEquals(new Point[] { new Point(14, 17), new Point(24, 27), new Point(14, 17) }, found);
		assertEquals("select a\nfrom dept\nwhere dept.id = 1", viewer.getText());
		assertFalse(viewer.isFindDialogOpen());

		boolean[] refused = new boolean[1];
		// The document has three lines, so 4 must disable OK, and 3 moves the caret to the start
		// of the third line.
		whenOpen("Go to Line", s -> {
			Text field = all(s, Text.class).get(0);
			Button ok = button(s, IDialogConstants.OK_LABEL);
			field.setText("4");
			refused[0] = !ok.isEnabled();
			field.setText("3");
			click(ok);
		});
		key(text, SWT.CTRL, 'l');
		assertTrue(refused[0]);
		assertEquals(text.getOffsetAtLine(2), text.getCaretOffset());
	}

	@Test
	void matchesBracketsAndBlocks() {
		String sql = "BEGIN\n  IF (a = ')') THEN x := f(b(1)); END IF;\n  LOOP null; END LOOP;\nEND;";
		viewer.setText(sql);
		IDocument doc = viewer.getDocument();
		int end = sql.lastIndexOf("END");
		// From offset 0 in "BEGIN" the region runs to the end of the last "END", three characters
		// past its start, anchored left; from inside that "END" the same region is anchored right.
		assertEquals(new Region(0, end + 3), viewer.pairMatcher.match(doc, 0));
		assertEquals(ICharacterPairMatcher.LEFT, viewer.pairMatcher.getAnchor());
		assertEquals(new Region(0, end + 3), viewer.pairMatcher.match(doc, end + 1));
		assertEquals(ICharacterPairMatcher.RIGHT, viewer.pairMatcher.getAnchor());
		int at = sql.indexOf("IF");
		assertEquals(new Region(at, sql.indexOf("END IF") + 6 - at), viewer.pairMatcher.match(doc, at));
		at = sql.indexOf("LOOP");
		// The LOOP block is found with the caret two characters into the keyword, and runs to the
		// end of "END LOOP", eight characters long.
		assertEquals(new Region(at, sql.indexOf("END LOOP") + 8 - at), viewer.pairMatcher.match(doc, at + 2));
		// the ')' inside the string literal is no partner
		at = sql.indexOf('(');
		assertEquals(new Region(at, sql.indexOf(") THEN") + 1 - at), viewer.pairMatcher.match(doc, at));
		// the editor's painter marks the pair at the caret
		text.setSelection(at);
		pump(200);
		Rectangle box = text.getTextBounds(sql.indexOf(") THEN"), sql.indexOf(") THEN"));
		ImageData screen = SWTUtility.captureSWTImage(text.getDisplay(), text).getImageData();
		// After pumping, the painter boxes the partner ")" in grey, read here at the middle of its
		// left edge.
		assertEquals(new RGB(128, 128, 128), screen.palette.getRGB(screen.getPixel(box.x, box.y + box.height / 2)));

		viewer.setText("select f(b(1) from t");
		// The "(" at offset 8 has no partner in the unbalanced text, so no region comes back.
		assertNull(viewer.pairMatcher.match(viewer.getDocument(), 8));
	}

	@Test
	void emptyEditor() {
		// On empty text, each shortcut and command must leave the text empty, and matching at
		// offset 0 finds nothing.
		assertFalse(viewer.canFind());
		assertFalse(viewer.canUndo());
		key(text, SWT.CTRL, 'd');
		key(text, SWT.CTRL, SWT.ARROW_UP);
		key(text, SWT.CTRL, SWT.ARROW_DOWN);
		key(text, SWT.CTRL | SWT.SHIFT, 'k');
		key(text, SWT.CTRL, 'z');
		viewer.format();
		viewer.removeBlockComment();
		viewer.delete();
		assertEquals("", viewer.getText());
		assertNull(viewer.pairMatcher.match(viewer.getDocument(), 0));
	}
}
