/*
 * Shows a small HTML-like XML markup (a with href, font with color, b, i, u, br) in a StyledText:
 * tags are stripped and their spans become style ranges. parseText walks the parsed tree and
 * records pending ranges relative to the stripped string; addStyle then shifts them by the
 * insertion offset, applies them and copies links into allLinkMap, so each parseText must be
 * followed by addStyle before the next parse. Mouse, key and traverse listeners read allLinkMap to
 * switch cursors, pass a link's href to openLink on click or Space/Enter, and move the selection
 * between style ranges with Tab.
 */
package com.norrolix.common.gui.text;

import com.norrolix.common.gui.util.ColorFactory;
import com.norrolix.common.gui.util.SWTUtility;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class HtmlText extends StyledText {
	private Cursor handCursor;
	private Cursor busyCursor;
	/**
	 * mouseDown is set only by the left button; dragEvent records that the mouse moved while it
	 * was held, so the next release counts as a selection drag instead of a link click.
	 */
	private boolean mouseDown = false;
	private boolean dragEvent = false;
	private boolean underlineForHyperlink = false;
	/**
	 * Links of the whole text with absolute offsets; isHyperlinkAt and getHyperlinkAt scan it, and
	 * addStyle(0) clears it.
	 */
	private HashMap<Range,String> allLinkMap;// 全部链接列表
	/**
	 * linkMap, colorMap and the three lists hold ranges from the latest parseText, with offsets
	 * relative to the parsed string; all five are created together, and addStyle consumes and
	 * clears them.
	 */
	private HashMap<Range,String> linkMap;// 当前部分链接列表
	private HashMap<Range,RGB> colorMap;
	private List<Range> boldList;
	private List<Range> italicList;
	private List<Range> underlineList;
	
	public HtmlText(Composite parent) {
		this(parent, SWT.FLAT | SWT.H_SCROLL | SWT.V_SCROLL);
	}
	
	public HtmlText(Composite parent, int style) {
		super(parent, style);
		init();
	}
	
	private void init() {
		GridData data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.BEGINNING;
		data.grabExcessHorizontalSpace = true;
		setLayoutData(data);
		setMargins(2, 2, 2, 2);
		setCursor(null);
		
		// Both cursors belong to this widget and are released in dispose.
		handCursor = new Cursor(getParent().getDisplay(), SWT.CURSOR_HAND);
		busyCursor= new Cursor(getParent().getDisplay(), SWT.CURSOR_WAIT);
		initListeners();

		setFont(JFaceResources.getTextFont());
	}
	
	private void initListeners() {
		this.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				if (e.button != 1) return;
				mouseDown = true;
			}
			public void mouseUp(MouseEvent e) {
				// Cleared before the button check, so releasing any button ends drag tracking.
				mouseDown = false;
				if (e.button != 1) return;
				StyledText text = (StyledText)e.widget;
				// The click has already moved the caret, so its offset is the position tested for
				// a link.
				int offset = text.getCaretOffset();

				// After a drag the selection is kept and only the hand cursor is restored; a plain
				// click opens the link instead.
				if (dragEvent) {
					dragEvent = false;
					// check if hand cursor should be displayed
					if (isHyperlinkAt(offset)) {
						text.setCursor(handCursor); 
					}
				} else {
					// open hyperlink
					if (isHyperlinkAt(offset)) {
						// openLink runs synchronously, so the busy cursor shows for its duration
						// before the hand cursor returns.
						text.setCursor(busyCursor); 
						openLink(getHyperlinkAt(offset));
						text.setCursor(handCursor); 
					}
				}
			}
		});
		addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				if (mouseDown) {
					// The cursor is reset once, on the first move of a drag, so no hand cursor
					// stays while selecting.
					if (!dragEvent) {
						StyledText text = (StyledText)e.widget; 
						text.setCursor(null);
					}
					dragEvent = true;
				} else {
					StyledText text = (StyledText)e.widget; 
					int offset = -1;
					// getOffsetAtLocation throws when no character lies under the point; offset
					// then stays -1 and the default cursor is shown.
					try { offset = text.getOffsetAtLocation(new Point(e.x, e.y)); } catch (IllegalArgumentException e1) { /* no character under event.x, event.y */ } 
					if (offset == -1) {
						text.setCursor(null); 
						return;
					}
					if (isHyperlinkAt(offset)) {
						text.setCursor(handCursor); 
					} else {
						text.setCursor(null); 
					}
				}
			}
		});
		addTraverseListener(new TraverseListener(){
			public void keyTraversed(TraverseEvent e) {
				StyledText text = (StyledText)e.widget; 
				Point previousSelection;
				StyleRange previousRange;
				Point nextSelection;
				StyleRange nextRange;
				// Tab and Shift+Tab step the selection through all style ranges, not only links;
				// setting detail to TRAVERSE_NONE keeps focus here, while a null range lets focus
				// leave after the selection wraps to the other end.
				switch(e.detail){
					case SWT.TRAVERSE_ESCAPE:
						e.doit = true;
						break;
					case SWT.TRAVERSE_TAB_PREVIOUS:
						previousSelection = text.getSelection();
						// With the selection at the very start, it jumps to the end first so the
						// search resumes from the last range, making the steps cycle.
						if (previousSelection.x == 0 && previousSelection.y == 0) {
							text.setSelection(text.getCharCount());
						}
						previousRange = findPreviousRange();
						if (previousRange == null) {
							text.setSelection(text.getCharCount());
							e.doit = true;
						} else {
							text.setSelectionRange(previousRange.start, previousRange.length);
							e.doit = true;
							e.detail = SWT.TRAVERSE_NONE;
						}
						break;
					case SWT.TRAVERSE_TAB_NEXT:
						nextSelection = text.getSelection();
						int charCount = text.getCharCount();
						// Mirror case: at the very end the selection returns to 0 so the search
						// starts again from the first range.
						if (nextSelection.x == charCount && nextSelection.y == charCount) {
							text.setSelection(0);
						}
						nextRange = findNextRange();
						if (nextRange == null) {
							text.setSelection(0);
							e.doit = true;
						} else {
							text.setSelectionRange(nextRange.start, nextRange.length);
							e.doit = true;
							e.detail = SWT.TRAVERSE_NONE;
						}
						break;
				}
			}
		});
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				StyledText text = (StyledText) event.widget;
				// Only Space and Enter open links from the keyboard.
				if (event.character != ' ' && event.character != SWT.CR) {
					return;
				}
				// One past the selection start, so a range selected by Tab, which begins at
				// range.start, is tested from inside: a link at 10 with length 4 and a selection
				// starting at 10 tests offset 11, within 10..13.
				int offset = text.getSelection().x + 1;
				if (isHyperlinkAt(offset)) {
					text.setCursor(busyCursor); 
					openLink(getHyperlinkAt(offset));
					text.setCursor(handCursor); 
				}
			}
		});
	}
	
	public void dispose() {
		// The widget's cursor is reset before disposal, and the two cursors it created are
		// released afterwards.
		setCursor(null);
		super.dispose();
		
		handCursor.dispose();
		busyCursor.dispose();
	}
	
	/**
	 * Ranges are half-open: start 5 with length 3 matches offsets 5, 6 and 7 but not 8. Returns
	 * false until some styled text has carried a link.
	 */
	private boolean isHyperlinkAt(int offset) {
		if (allLinkMap == null) {
			return false;
		}
		Iterator it = allLinkMap.keySet().iterator();
		Range range;
		while (it.hasNext()) {
			range = (Range)it.next();
			if (offset >= range.start && offset < range.start + range.length) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same scan as isHyperlinkAt but returns the href; if ranges overlap, which one is returned
	 * depends on HashMap iteration order.
	 */
	private String getHyperlinkAt(int offset) {
		if (allLinkMap == null) {
			return null;
		}
		Iterator it = allLinkMap.keySet().iterator();
		Range range;
		while (it.hasNext()) {
			range = (Range)it.next();
			if (offset >= range.start && offset < range.start + range.length) {
				return allLinkMap.get(range);
			}
		}
		return null;
	}
	
	/**
	 * 返回链接是否下划线
	 * @return
	 */
	public boolean isUnderlineForHyperlink() {
		return underlineForHyperlink;
	}
	
	/**
	 * 设置链接是否下划线
	 * @param underlineForHyperlink
	 */
	public void setUnderlineForHyperlink(boolean underlineForHyperlink) {
		this.underlineForHyperlink = underlineForHyperlink;
	}
	
	/**
	 * 清除所有内容
	 */
	public void clear() {
		// Empties the link lookup so an old href is not found at offsets of new text.
		if (allLinkMap != null) {
			allLinkMap.clear();
		}
		super.setText("");
	}
	
	/**
	 * 设置文本
	 * @param text
	 */
	public void setText(String text) {
		setText(text, true);
	}
	
	/**
	 * 设置文本
	 * @param text
	 * @param styled
	 */
	public void setText(String text, boolean styled) {
		// Unstyled text is shown as given, tags included, and the link table and pending ranges
		// are left as they were.
		if (!styled) {
			super.setText(text);
			return;
		}
		super.setText(parseText(text));
		// Offset 0 makes addStyle treat this as a full replacement and drop earlier links.
		addStyle(0);
	}
	
	/**
	 * 添加文本
	 * @param text
	 */
	public void append(String text) {
		// Unlike setText, appending defaults to unstyled.
		append(text, false);
	}
	
	/**
	 * 添加文本
	 * @param text
	 * @param styled
	 */
	public void append(String text, boolean styled) {
		if (!styled) {
			super.append(text);
			return;
		}
		// The length before appending is the shift for the new ranges: with 20 existing
		// characters, "<b>hi</b>" records a bold range at 0 that is applied at 20.
		int charCount = super.getCharCount();
		super.append(parseText(text));
		addStyle(charCount);
	}
	
	/**
	 * 构造错误提示文本
	 * @param errorText
	 * @return
	 */
	public String buildErrorText(String errorText) {
		// CDATA keeps markup characters in errorText from being parsed; processNode converts the
		// hex colour. A null argument returns null.
		if (errorText == null) {
			return null;
		}
		return new StringBuilder("<font color=\"FF0000\"><![CDATA[")//$NON-NLS-1$
			.append(errorText)
			.append("]]></font>").toString();//$NON-NLS-1$
	}

	/**
	 * 构造警告提示文本
	 * @param warningText
	 * @return
	 */
	public String buildWarningText(String warningText) {
		// Same wrapping as buildErrorText; a null argument is appended by StringBuilder as the
		// text "null".
		return new StringBuilder("<font color=\"FFA500\"><![CDATA[")//$NON-NLS-1$
			.append(warningText)
			.append("]]></font>").toString();//$NON-NLS-1$
	}
	
	/**
	 * 添加样式
	 * @param offset
	 */
	protected void addStyle(int offset) {
		// Offset 0 means the whole text was replaced, so earlier links no longer apply.
		if (offset == 0 && allLinkMap != null) {
			allLinkMap.clear();
		}
		if (linkMap != null && linkMap.size() > 0) {
			
			if (allLinkMap == null) {
				allLinkMap = new HashMap<Range,String>();
			}
			// allLinkMap shares these Range objects, so the shift below moves the stored links
			// too; Range keeps identity hashing, so changing start does not lose the map entry.
			allLinkMap.putAll(linkMap);

			for (Iterator<Range> i = linkMap.keySet().iterator(); i.hasNext();) {
				Range range = i.next();
				range.start += offset;
				// Each setter reuses a style range with the same start and length, so a span that
				// is both linked and bold ends up as one range carrying both.
				setLinkRange(range.start, range.length);
			}
			linkMap.clear();
		}
		if (colorMap != null && colorMap.size() > 0) {
			for (Iterator<Range> i = colorMap.keySet().iterator(); i.hasNext();) {
				Range range = i.next();
				range.start += offset;
				// ColorFactory supplies the Color for each recorded RGB.
				setColorRange(range.start, range.length, ColorFactory.getColor(colorMap.get(range)));
			}
			colorMap.clear();
		}
		if (boldList != null && boldList.size() > 0) {
			for (Iterator<Range> i = boldList.iterator(); i.hasNext();) {
				Range range = i.next();
				range.start += offset;
				setBoldRange(range.start, range.length);
			}
			boldList.clear();
		}
		if (italicList != null && italicList.size() > 0) {
			for (Iterator<Range> i = italicList.iterator(); i.hasNext();) {
				Range range = i.next();
				range.start += offset;
				setItalicRange(range.start, range.length);
			}
			italicList.clear();
		}
		if (underlineList != null && underlineList.size() > 0) {
			for (Iterator<Range> i = underlineList.iterator(); i.hasNext();) {
				Range range = i.next();
				range.start += offset;
				setUnderlineRange(range.start, range.length);
			}
			underlineList.clear();
		}
	}
	
	/**
	 * 分析XML文本
	 * @param text
	 * @return
	 */
	protected String parseText(String text) {
		// Drops leftovers of a previous parse; checking linkMap is enough because all five
		// collections are created together.
		if (linkMap != null) {
			linkMap.clear();
			colorMap.clear();
			boldList.clear();
			italicList.clear();
			underlineList.clear();
		}
		
		if (text == null) {
			return "";//$NON-NLS-1$
		} else if (text.indexOf('<') == -1) {
			return text;
		}
		StringBuilder content = new StringBuilder();
		try {
			XMLReader xmlReader = XMLHandlerFactory.getXMLReader();
			Object doc = xmlReader.parseString(text);
			Object root = xmlReader.getRootElement(doc);
			
			if (linkMap == null) {
				linkMap = new HashMap<Range,String>();
				colorMap = new HashMap<Range,RGB>();
				boldList = new ArrayList<Range>();
				italicList = new ArrayList<Range>();
				underlineList = new ArrayList<Range>();
			}
			processNode(xmlReader, root, content);
		} catch (Exception e) {
			return text;
		}
		return content.toString();
	}
	
	/**
	 * 递归处理节点
	 * @param xmlReader
	 * @param currentNode
	 * @param content 累加递归得到的数据
	 */
	private void processNode(XMLReader xmlReader, Object currentNode, StringBuilder content) {
		// When the element has no value of its own, nodeValue2 takes the first non-empty text
		// found below it. It only sets the span length, while the start is the content length so
		// far, so every range is an offset into the stripped text.
		String nodeValue = xmlReader.getElementValue(currentNode);
		
		String nodeValue2 = null;
		if (StringUtil.isEmpty(nodeValue)) {
			nodeValue2 = getTextContent(xmlReader, currentNode);
		} else {
			nodeValue2 = nodeValue;
		}
		// Tag names match case-insensitively; an a without href or a font without color still
		// contributes its text but no style.
		if (xmlReader.getElementName(currentNode).equalsIgnoreCase("a")) {//$NON-NLS-1$
			String href = xmlReader.getAttributeValue(currentNode, "href");//$NON-NLS-1$
			if (href != null) {
				Range range = new Range();
				range.start = content.length();
				range.length = nodeValue2.length();
				linkMap.put(range, href);
			}
		} else if (xmlReader.getElementName(currentNode).equalsIgnoreCase("font")) {//$NON-NLS-1$
			String color = xmlReader.getAttributeValue(currentNode, "color");//$NON-NLS-1$
			if (color != null) {
				Range range = new Range();
				range.start = content.length();
				range.length = nodeValue2.length();
				
				// A 7-character value drops its first character, such as a leading '#'; a value
				// that is not 6 characters after this records no colour.
				if (color.length() == 7) {
					color = color.substring(1);
				}
				// Each pair of hex digits becomes one decimal value, with letters read as
				// uppercase A–F: "1A2B3C" gives 26, 43 and 60, passed on as "26,43,60".
				if (color.length() == 6) {
					// 将十六进制颜色转换为"r,g,b"形式
					StringBuilder sb = new StringBuilder();
					int one = -1;
					int ten = -1;
					for (int i = 0; i < 6; i++) {
						if (ten == -1) {
							if (Character.isDigit(color.charAt(i))) {
								ten = (color.charAt(i) - '0') * 16;
							} else {
								ten = (color.charAt(i) - 'A' + 10) * 16;
							}
						} else if (one == -1) {
							if (Character.isDigit(color.charAt(i))) {
								one = color.charAt(i) - '0';
							} else {
								one = color.charAt(i) - 'A' + 10;
							}
						}
						// A value is emitted, and both digits reset, only after the second digit
						// of a pair is read.
						if (one == -1 || ten == -1) {
							continue;
						}
						sb.append(ten + one).append(',');
						one = ten = -1;
					}
					// Drops the trailing comma.
					colorMap.put(range, SWTUtility.stringToRGB(sb.substring(0, sb.length() - 1)));
				}
			}
		} else if (xmlReader.getElementName(currentNode).equalsIgnoreCase("b")) {//$NON-NLS-1$
			Range range = new Range();
			range.start = content.length();
			range.length = nodeValue2.length();
			boldList.add(range);
		} else if (xmlReader.getElementName(currentNode).equalsIgnoreCase("i")) {//$NON-NLS-1$
			Range range = new Range();
			range.start = content.length();
			range.length = nodeValue2.length();
			italicList.add(range);
		} else if (xmlReader.getElementName(currentNode).equalsIgnoreCase("u")) {//$NON-NLS-1$
			Range range = new Range();
			range.start = content.length();
			range.length = nodeValue2.length();
			underlineList.add(range);
		} else if (xmlReader.getElementName(currentNode).equalsIgnoreCase("br")) {//$NON-NLS-1$
			content.append('\n');
		}
		// An element with its own value is emitted as that text without visiting its children;
		// otherwise the children are processed in order, each appending to content.
		if (StringUtil.isNotEmpty(nodeValue)) {
			content.append(nodeValue);
		} else {
			List childNodes = xmlReader.getChildNodes(currentNode);
			if (childNodes != null && childNodes.size() > 0) {
				int i = 0;
				for (; i < childNodes.size(); i++) {
					processNode(xmlReader, childNodes.get(i), content);
				}
			}
		}
	}
	
	/**
	 * Depth-first search for the first non-empty value under element; returns "" when there is
	 * none.
	 */
	private String getTextContent(XMLReader xmlReader, Object element) {
		List childNodes = xmlReader.getChildNodes(element);
		if (childNodes == null) {
			return "";//$NON-NLS-1$
		}
		String s;
		for (int i = 0; i < childNodes.size(); i++) {
			s = xmlReader.getElementValue(childNodes.get(i));
			if (StringUtil.isNotEmpty(s)) {
				return s;
			}
			s = getTextContent(xmlReader, childNodes.get(i));
			if (StringUtil.isNotEmpty(s)) {
				return s;
			}
		}
		return "";//$NON-NLS-1$
	}
	
	private void setLinkRange(int start, int length) {
		// The colour comes from the JFace hyperlink setting; underline follows
		// underlineForHyperlink at the time the text is styled.
		Color fg = JFaceColors.getHyperlinkText(getShell().getDisplay());
		StyleRange r = null;
		// An existing range with identical start and length is updated rather than added, keeping
		// attributes set by another tag.
		StyleRange[] ranges = this.getStyleRanges();
		for (int i = 0; i < ranges.length; i++) {
			if (start == ranges[i].start && length == ranges[i].length) {
				r = ranges[i];
				break;
			}
		}
		if (r == null) {
			r = new StyleRange(start, length, fg, null);
		} else {
			r.foreground = fg;
		}
		r.underline = this.underlineForHyperlink;
		this.setStyleRange(r);
	}
	
	private void setColorRange(int start, int length, Color color) {
		StyleRange r = null;
		StyleRange[] ranges = this.getStyleRanges();
		for (int i = 0; i < ranges.length; i++) {
			if (start == ranges[i].start && length == ranges[i].length) {
				r = ranges[i];
				break;
			}
		}
		if (r == null) {
			r = new StyleRange(start, length, color, null);
		} else {
			r.foreground = color;
		}
		this.setStyleRange(r);
	}
	
	private void setBoldRange(int start, int length) {
		StyleRange r = null;
		StyleRange[] ranges = this.getStyleRanges();
		for (int i = 0; i < ranges.length; i++) {
			if (start == ranges[i].start && length == ranges[i].length) {
				r = ranges[i];
				break;
			}
		}
		if (r == null) {
			r = new StyleRange(start, length, null, null, SWT.BOLD);
		} else {
			r.fontStyle = SWT.BOLD;
		}
		this.setStyleRange(r);
	}
	
	private void setItalicRange(int start, int length) {
		StyleRange r = null;
		StyleRange[] ranges = this.getStyleRanges();
		for (int i = 0; i < ranges.length; i++) {
			if (start == ranges[i].start && length == ranges[i].length) {
				r = ranges[i];
				break;
			}
		}
		if (r == null) {
			r = new StyleRange(start, length, null, null, SWT.ITALIC);
		} else {
			r.fontStyle = SWT.ITALIC;
		}
		this.setStyleRange(r);
	}
	
	private void setUnderlineRange(int start, int length) {
		StyleRange r = null;
		StyleRange[] ranges = this.getStyleRanges();
		for (int i = 0; i < ranges.length; i++) {
			if (start == ranges[i].start && length == ranges[i].length) {
				r = ranges[i];
				break;
			}
		}
		if (r == null) {
			r = new StyleRange(start, length, null, null);
		}
		r.underline = true;
		this.setStyleRange(r);
	}
	
	/**
	 * Returns the first style range that contains the whole current selection, or null.
	 */
	protected StyleRange getCurrentRange() {
		StyleRange[] ranges = this.getStyleRanges();
		int currentSelectionEnd = this.getSelection().y;
		int currentSelectionStart = this.getSelection().x;
		for (int i = 0; i < ranges.length; i++) {
			if (currentSelectionStart >= ranges[i].start &&
					currentSelectionEnd <= ranges[i].start + ranges[i].length) {
				return ranges[i];
			}
		}
		return null;
	}
	
	/**
	 * Walks the ranges backwards and returns the nearest one whose last character lies before the
	 * selection start, relying on StyledText returning ranges in offset order. With ranges 2..4
	 * and 10..13 and the selection at 10, it returns 2..4.
	 */
	private StyleRange findPreviousRange() {
		StyleRange[] ranges = this.getStyleRanges();
		int currentSelectionStart = this.getSelection().x;
		for (int i = ranges.length - 1; i > -1; i--) {
			if (ranges[i].start + ranges[i].length - 1 < currentSelectionStart) {
				return ranges[i];
			}
		}
		return null;
	}
	
	/**
	 * Returns the first range starting at or after the selection end: with selection 10..14, a
	 * range at 10 is skipped and the next one starting from 14 is chosen.
	 */
	private StyleRange findNextRange() {
		StyleRange[] ranges = this.getStyleRanges();
		int currentSelectionEnd = this.getSelection().y;
		for (int i = 0; i < ranges.length; i++) {
			if (ranges[i].start >= currentSelectionEnd) {
				return ranges[i];
			}
		}
		return null;
	}
	
	/**
	 * 打开href链接，默认不做处理
	 * @param href
	 */
	public void openLink(String href) {
	}
	
	/** 
	 * 将URL中的空格转换为%20
	 * @param input 
	 * @return 
	 */ 
	protected String encodeURLSpaces(char[] input) {
		// Each space becomes "%20" and every other character is copied: "a b" gives "a%20b".
		StringBuilder sb = new StringBuilder(input.length); 
		for (int i = 0; i < input.length; i++) { 
			if (input[i] == ' ') { 
				sb.append("%20"); 
			} else { 
				sb.append(input[i]); 
			} 
		} 
		return sb.toString(); 
	}
	
	/**
	 * A mutable offset pair with no equals or hashCode, so maps keyed by it compare by identity
	 * and start can be shifted in place.
	 */
	static class Range {
		public int start; public int length;
	}
}
