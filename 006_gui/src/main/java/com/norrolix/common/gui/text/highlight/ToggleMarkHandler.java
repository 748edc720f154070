/*
 * Marks every occurrence of a selected whole word in a StyledText with a light gray background,
 * and removes the marks when the selection is cleared. During a mouse drag, selection events only
 * record that a selection happened, and marking runs on mouse up; selection changes made while the
 * button is up mark or unmark at once. selectedStr carries the last marked text between calls so
 * that unmarking clears the same occurrences. addListeners attaches the listeners, and with enable
 * false they track mouse state but never mark.
 */
package com.norrolix.common.gui.text.highlight;

import com.norrolix.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class ToggleMarkHandler {
    /**
     * True between mouse down and mouse up; selection events in that window only set selected, so
     * marking waits for mouse up.
     */
    private boolean mouseDown;
    private boolean selected;
    /**
     * Text of the last accepted mark, reused when unmarking.
     */
    private String selectedStr;
    private StyledText textWidget;
    private Color markColor;

    public ToggleMarkHandler(StyledText textWidget) {
        this.textWidget = textWidget;
    }

    /**
     * With highLighting true the current selection is used; with false, selectedStr is reused and
     * its occurrences are painted back to the widget background.
     */
    private void toggleMark(boolean highLighting) {
        try {
            String selectedText = textWidget.getSelectionText();
            if (highLighting) {
                if (StringUtil.trimToEmpty(selectedText).length() == 0) {
                    return;
                }

                // The selection counts only as a whole word: a letter or digit right before or
                // after it cancels the mark, so selecting "ab" inside "cab" stops at 'c', and
                // selectedStr keeps its old value.
                Pattern p = Pattern.compile("[a-zA-Z0-9]");
                Point point = textWidget.getSelection();
                if (point.x - 1 >= 0) {
                    boolean found = p.matcher(textWidget.getTextRange(
                        point.x - 1, 1)).find();
                    if (found) {
                        return;// previous char is alpha-numeric
                    }
                }

                // Compared against the character count so that looking up the following character
                // stays inside the text.
                if (point.x + selectedText.length() < textWidget.getCharCount()) {
                    boolean found = p.matcher(
                        textWidget.getTextRange(point.x + selectedText
                            .length(), 1)).find();
                    if (found) {
                        return;// next char is alpha-numeric
                    }
                }
                selectedStr = selectedText;
            }

            if (StringUtil.trimToEmpty(selectedStr).length() == 0) {
                return;
            }

            String allText = textWidget.getText();
            int idx = allText.indexOf(selectedStr);
            if (idx < 0) {
                return;
            }

            Color color = null;
            if (highLighting) {
                // One Color is made for this handler and disposed together with the widget.
                if (markColor == null) {
                    markColor = new Color(Display.getDefault(), 211, 211, 211);
                    textWidget.addDisposeListener(new DisposeListener() {
                        public void widgetDisposed(DisposeEvent e) {
                            markColor.dispose();
                        }
                    });
                }
                color = markColor;
            } else {
                color = textWidget.getBackground();
            }

            // Walks non-overlapping matches, since each search starts after the current match, so
            // "aa" in "aaa" matches only at 0. setStyleRanges replaces every style in the span, so
            // ranges between matches are copied in unchanged, and ranges inside a match keep their
            // other attributes and take the new background.
            int lastIdx = -1;
            List<StyleRange> srangeList = new ArrayList<StyleRange>();
            int startIdx = idx;
            while (idx >= 0) {
                if (lastIdx >= 0) {
                    int start = lastIdx + selectedStr.length();
                    StyleRange[] sranges = textWidget.getStyleRanges(start, idx
                        - start);
                    if (sranges == null) {
                        sranges = new StyleRange[0];
                    }
                    srangeList.addAll(Arrays.asList(sranges));
                }

                StyleRange[] sranges = textWidget.getStyleRanges(idx,
                    selectedStr.length());
                // A match with no existing style gets a plain range covering it, so the background
                // still applies.
                if (sranges == null || sranges.length == 0) {
                    sranges = new StyleRange[1];
                    sranges[0] = new StyleRange();
                    sranges[0].start = idx;
                    sranges[0].length = selectedStr.length();
                }
                for (StyleRange srange : sranges) {
                    srange.background = color;
                }
                srangeList.addAll(Arrays.asList(sranges));

                lastIdx = idx;

                idx = allText.indexOf(selectedStr, idx + selectedStr.length());

            }

            // Span from the first match to the end of the last one; for "ab" in "ab x ab" the
            // matches are at 0 and 5, so len is 7 - 0 = 7 and the gap range starts at 2 with
            // length 3.
            int len = Math.min(allText.length(), lastIdx + selectedStr.length())
                - startIdx;
            // Flat start and length pairs, two ints per collected range.
            int[] ranges = new int[srangeList.size() << 1];
            int i = 0;
            for (StyleRange srange : srangeList) {
                ranges[i++] = srange.start;
                ranges[i++] = srange.length;
            }
            textWidget.setStyleRanges(startIdx, len, ranges, srangeList
                .toArray(new StyleRange[0]));

        } catch (Throwable e) {
        }
    }

    private void mouseDown(MouseEvent e) {
        mouseDown = true;
    }

    /**
     * Marks only if a selection event arrived while the button was down.
     */
    private void mouseUp(MouseEvent e, boolean enable) {
        mouseDown = false;
        if (selected) {
            selected = false;
            if (enable) {
                toggleMark(true);
            }
        }
    }

    /**
     * Outside a mouse drag, an empty or blank selection unmarks the previous text, and any other
     * selection tries to mark.
     */
    private void widgetSelected(SelectionEvent e, boolean enable) {
        if (mouseDown) {
            selected = true;
        } else {
            if (enable) {
                if (StringUtil.isEmpty(StringUtil.trimToEmpty(textWidget.getSelectionText()))) {
                    toggleMark(false);
                } else {
                    toggleMark(true);
                }
            }
        }
    }

    private void addMouseListener(final boolean enable) {
        textWidget.addMouseListener(new MouseListener() {

            public void mouseUp(MouseEvent e) {
                ToggleMarkHandler.this.mouseUp(e, enable);
            }

            public void mouseDoubleClick(MouseEvent e) {

            }

            public void mouseDown(MouseEvent e) {
                ToggleMarkHandler.this.mouseDown(e);
            }

        });
    }

    private void addSelectionListener(final boolean enable) {
        textWidget.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                ToggleMarkHandler.this.widgetSelected(e, enable);
            }

        });
    }

    public void addListeners(boolean enable) {
        addMouseListener(enable);
        addSelectionListener(enable);
    }

}
