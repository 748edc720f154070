/*
 * Wraps a JFace SourceViewer around a StyledText and adds editing shortcuts to it. A key listener
 * on the widget maps Ctrl and Ctrl+Shift combinations to line moves, line deletion, undo/redo,
 * find, go-to-line, indentation and select-all. A popup menu built from the inner Action classes
 * calls the same public methods. Most edits go straight to the widget through replaceTextRange,
 * and the selection is then recomputed from offsets saved before the edit. Undo stays off until
 * setUndoable(true); the undo manager is created lazily and dropped whenever the undo flag or the
 * configuration changes. Subclasses hook in through format(String), the popup-menu callbacks,
 * isToggleMarkOccurrences and enableDND.
 */
package com.norrolix.common.gui.text.highlight;

import com.norrolix.common.gui.dialog.FindDialog;
import com.norrolix.common.gui.dialog.GotoLineDialog;
import com.norrolix.common.gui.text.highlight.match.MatchingPairsMatcher;
import com.norrolix.common.gui.text.highlight.match.SQLMatchingPairs;
import com.norrolix.common.gui.util.ColorFactory;
import com.norrolix.common.gui.util.SWTUtility;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.CursorLinePainter;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITextViewerExtension5;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.TextViewerUndoManager;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.jface.text.source.MatchingCharacterPainter;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * SourceViewer，支持内容高亮及快捷操作<br>
 * 已实现功能<br>
 * 1、内容高亮<br>
 * 2、单行操作<br>
 * 3、设置是否支持Undo<br>
 * 4、设置是否显示当前行颜色<br>
 * 5、提供Undo、Redo、Find default pop menu
 * 6、增加<br>
 * 7、删除<br>
 * 8、移动<br>
 * 9、选择<br>
 */
public class HighlightTextViewer extends SourceViewer {

    /**
     * Stays null until getPopupMenuManager(true) creates it and installs its menu on the text
     * widget.
     */
    private MenuManager popupMenuManager;
    /**
     * Set by configure and null before that; while it is null, setDocument does not connect
     * documents to anything.
     */
    private TextViewerConfiguration configuration;
    /**
     * The one document created in init; configure reattaches this same instance after the parent
     * class has rebuilt its setup.
     */
    protected Document document;
    /**
     * Kept so the painter can be taken off the viewer later; setHightlightCurrentLine replaces it
     * on each call that turns highlighting on.
     */
    private CursorLinePainter painter;
    private Font defaultFont;
    private IUndoManager undoManager;
    /**
     * Maximum undo levels given to a newly built TextViewerUndoManager; it stays 25 unless
     * setUndoLimit changes it.
     */
    private int undoLimit = 25;
    /**
     * Gate for undo: while false, getUndoManager returns null, so canUndo and canRedo report false
     * and undo and redo do nothing.
     */
    private boolean canUndo;
    private ToggleMarkHandler toggleMarkHandler;
    /**
     * The MatchingCharacterPainter added in init asks this matcher for the partner of the
     * character or keyword next to the caret; subclasses can reach it directly.
     */
    protected MatchingPairsMatcher pairMatcher;

    /**
     * Delegates with a fixed style value and no line-number ruler.
     */
    public HighlightTextViewer(Composite parent) {
        this(parent, 8389376);
    }

    /**
     * Same as the three-argument constructor with line numbers turned off.
     */
    public HighlightTextViewer(Composite parent, int styles) {
        this(parent, styles, false);
    }

    /**
     * 创建文本框
     *
     * @param parent
     * @param styles
     * @param showLineNumber 是否显示行号
     */
    public HighlightTextViewer(Composite parent, int styles, boolean showLineNumber) {
        // A CompositeRuler is passed only when line numbers are wanted, because
        // createLineNumberControl casts the vertical ruler to that type; without it the viewer
        // gets no ruler at all.
        super(parent, showLineNumber ? new CompositeRuler() : null, styles);
        if (showLineNumber) {
            // Runs after super so that getVerticalRuler already returns the ruler passed in above.
            createLineNumberControl(parent);
        }
        // init is protected and runs inside the constructor, so an override in a subclass runs
        // before that subclass's own field initialisers have been applied.
        init();
    }

    protected void init() {
        // This must be set before any configure call, because configure reattaches this field.
        document = new Document();
        setDocument(document);
        // Uses the shared JFace text font so the widget matches other text editors.
        defaultFont = JFaceResources.getTextFont();
        this.getTextWidget().setFont(defaultFont);
        // A subclass that returns false from enableDND keeps the widget without the drag-and-drop
        // setup.
        if (enableDND()) {
            SWTUtility.enableDND(this.getTextWidget());
        }
        // stateMask is compared with ==, so a shortcut fires only when exactly those modifiers are
        // held; Ctrl+Alt+Z, for example, matches neither branch.
        this.getTextWidget().addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                // Letter keys are compared against lowercase characters, which is how SWT reports
                // keyCode for letters.
                if (e.stateMask == SWT.CTRL) {

                    if (e.keyCode == SWT.ARROW_UP) {
                        moveLine(true);
                    } else if (e.keyCode == SWT.ARROW_DOWN) {
                        moveLine(false);
                    } else if (e.keyCode == 'd') {
                        deleteLine();
                    } else if (e.keyCode == 'z') {
                        // Only the undo flag is checked here; whether anything can be undone is
                        // left to the undo manager, and undo() itself refuses on a read-only
                        // widget.
                        if (canUndo) {
                            undo();
                        }
                    } else if (e.keyCode == 'y') {
                        if (canRedo()) {
                            redo();
                        }
                    } else if (e.keyCode == 'f') {
                        // Blocks a second find dialog while one is marked open, and does nothing
                        // on empty text.
                        if (canFind()) {
                            find();
                        }
                    } else if (e.keyCode == 'l') {
                        // No editable check, since moving the caret does not change the text.
                        goToLine();
                    } else if (e.keyCode == 'k') {
                        increaseIndent();
                    } else if (e.keyCode == 'a') {
                        // Selecting does not change content, so this also works on a read-only
                        // widget.
                        selectAll();
                    }
                } else if (e.stateMask == (SWT.CTRL | SWT.SHIFT)) {
                    if (e.keyCode == 127) {
                        // Clears the whole text only when the widget is editable; setText writes
                        // straight to the widget.
                        if (getTextWidget().getEditable())
                            setText("");
                    } else if (107 == e.keyCode) {  // Ctrl + Shift + k 减少缩进
                        decreaseIndent();
                    }
                }

            }
        });

        // isToggleMarkOccurrences returns false unless overridden, and its result is passed to
        // addListeners on the handler built over this widget.
        toggleMarkHandler = new ToggleMarkHandler(this.getTextWidget());
        toggleMarkHandler.addListeners(isToggleMarkOccurrences());

        // Brackets and SQL block keywords (BEGIN/END, IF/END IF ...) next to the caret get their
        // partner marked.
        pairMatcher = new MatchingPairsMatcher(SQLMatchingPairs.getInstance());
        // The matched partner is drawn in grey; like the current-line painter, it is registered
        // through addPainter.
        MatchingCharacterPainter matchingPainter = new MatchingCharacterPainter(this, pairMatcher);
        matchingPainter.setColor(ColorFactory.getColor(128, 128, 128));
        this.addPainter(matchingPainter);
    }

    /**
     * A new dialog is created on every find() call; this holds the most recent one, or null before
     * the first find.
     */
    private FindDialog findDialog;
    /**
     * Set true just before the find dialog opens and cleared only for certain return codes;
     * canFind reports false while it is true.
     */
    private boolean findDialogOpen;

    /**
     * 获取查找窗口
     *
     * @return the findDialog
     */
    public FindDialog getFindDialog() {
        return findDialog;
    }

    public boolean isFindDialogOpen() {
        return findDialogOpen;
    }

    /**
     * 获取弹出菜单对象，默认会创建一个弹出菜单对象
     *
     * @return
     */
    public MenuManager getPopupMenuManager() {
        // Always creates and installs the menu on the first call; use getPopupMenuManager(false)
        // to look without that side effect.
        return getPopupMenuManager(true);
    }

    /**
     * 获取行号对象
     */
    protected LineNumberRulerColumn lineNumberRulerColumn;

    /**
     * @return the lineNumberRulerColumn
     */
    public LineNumberRulerColumn getLineNumberRulerColumn() {
        // Null unless the viewer was built with showLineNumber true.
        return lineNumberRulerColumn;
    }

    /**
     * removeAll drops any earlier entries, then the default actions are added between the two
     * hooks, so subclasses can place items before Undo or after Find.
     */
    public void buildDefaultPopupMenu(MenuManager menuManager) {
        menuManager.removeAll();
        final UndoAction undoAction = new UndoAction();
        final RedoAction redoAction = new RedoAction();
        final CutAction cutAction = new CutAction();
        final CopyAction copyAction = new CopyAction();
        final PasteAction pasteAction = new PasteAction();
        final DeleteAction deleteAction = new DeleteAction();
        // Each action's run calls the viewer method with the matching purpose, so the menu and the
        // keyboard share one code path.
        SelectAllAction selectAllAction = new SelectAllAction();
        final FindAction findAction = new FindAction();

        // Hook for subclasses; anything added here appears above Undo.
        beforebuildDefaultPopupMenu(menuManager);

        menuManager.add(undoAction);
        menuManager.add(redoAction);
        menuManager.add(new Separator());
        menuManager.add(cutAction);
        menuManager.add(copyAction);
        menuManager.add(pasteAction);
        menuManager.add(deleteAction);
        menuManager.add(new Separator());
        menuManager.add(selectAllAction);
        menuManager.add(new Separator());
        menuManager.add(new IncreaseIndentAction());
        menuManager.add(new ReduceIndentAction());
        menuManager.add(findAction);

        // Hook for subclasses; anything added here appears below Find.
        afterbuildDefaultPopupMenu(menuManager);

        // Enable states are refreshed every time the menu is about to show, because the selection,
        // the undo history and the dialog state change between openings; Paste, Select All and the
        // two indent actions are never disabled here.
        menuManager.addMenuListener(new IMenuListener() {

            @Override
            public void menuAboutToShow(IMenuManager manager) {
                undoAction.setEnabled(canUndo());
                redoAction.setEnabled(canRedo());
                // One selection test drives Cut, Copy and Delete alike.
                boolean isSelectedEmpty = StringUtil.isEmpty(getTextWidget().getSelectionText());
                cutAction.setEnabled(!isSelectedEmpty);
                copyAction.setEnabled(!isSelectedEmpty);
                deleteAction.setEnabled(!isSelectedEmpty);
                findAction.setEnabled(canFind());

                // Runs after the default enable states are set, so an override can change them
                // again.
                customMenuAboutToShow(menuManager);
            }
        });
    }

    /**
     * Empty by default; called before the default entries are added.
     */
    protected void beforebuildDefaultPopupMenu(MenuManager menuManager) {

    }

    /**
     * Empty by default; called after the default entries are added.
     */
    protected void afterbuildDefaultPopupMenu(MenuManager menuManager) {

    }

    /**
     * Empty by default; called each time the popup menu is about to show.
     */
    protected void customMenuAboutToShow(IMenuManager manager) {

    }

    /**
     * Read in init during construction, so an override must not depend on subclass fields, which
     * are not yet assigned at that point.
     */
    protected boolean isToggleMarkOccurrences() {
        return false;
    }

    /**
     * 获取弹出菜单对象
     *
     * @param create 是否创建对象，创建对象后会自动关联到当前文本框中
     * @return
     */
    public MenuManager getPopupMenuManager(boolean create) {
        // The first call with create true builds the context menu on the text widget and installs
        // it; later calls return the same manager. With create false the result is null until that
        // has happened.
        if (create && popupMenuManager == null) {
            popupMenuManager = new MenuManager();
            Menu menu = popupMenuManager.createContextMenu(this.getTextWidget());
            this.getTextWidget().setMenu(menu);
        }
        return popupMenuManager;
    }

    /**
     * 创建行号对象
     *
     * @param parent
     */
    protected void createLineNumberControl(Composite parent) {
        // The cast holds because the constructor passes a CompositeRuler whenever it calls this
        // method.
        CompositeRuler ruler = (CompositeRuler) getVerticalRuler();
        lineNumberRulerColumn = new LineNumberRulerColumn();
        // 行号文本颜色
        lineNumberRulerColumn.setForeground(ColorFactory.getColor(120, 120, 120));
        // Index 0 puts the line numbers in the ruler's first column.
        ruler.addDecorator(0, lineNumberRulerColumn);
        // GridData expects the parent to use a GridLayout; the ruler control fills and grows with
        // it.
        ruler.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    @Override
    public void configure(SourceViewerConfiguration configuration) {
        // Clears the previous configuration and the undo manager first, so calling configure a
        // second time starts from a clean state.
        unconfigure();
        // Any configuration that is not a TextViewerConfiguration fails here with
        // ClassCastException.
        this.configuration = (TextViewerConfiguration) configuration;
        super.configure(configuration);
        // Goes through the overridden setDocument, which connects the document to the
        // configuration just stored.
        this.setDocument(document);
    }

    @Override
    public void unconfigure() {
        super.unconfigure();
        // Forces getUndoManager to build a fresh manager after reconfiguration.
        undoManager = null;
    }

    @Override
    public void setDocument(IDocument document) {
        // When a configuration exists it gets the document before the parent class does; the cast
        // means any document passed here must be a Document.
        if (configuration != null) {
            configuration.connect((Document) document);
        }
        if (document == null) {
            super.setDocument(null);
            return;
        }
        super.setDocument(document);
    }

    /**
     * 获取配置对象，如果没有调用{@link #configure(SourceViewerConfiguration)}方法，则返回null
     *
     * @return
     */
    public TextViewerConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * 标识是否标记当前行
     *
     * @param highlight
     */
    public void setHightlightCurrentLine(boolean highlight, RGB color) {
        // Turning highlighting on builds a new painter with the given colour, first removing and
        // disposing any previous one, so calling again with another colour replaces it.
        if (highlight) {
            if (painter != null) {
                this.removePainter(painter);
                painter.dispose();
            }
            painter = new CursorLinePainter(this);
            painter.setHighlightColor(ColorFactory.getColor(color));
            this.addPainter(painter);
        } else {
            // Turning highlighting off only removes the painter from the viewer; the reference is
            // kept, and the next call with true disposes it.
            if (painter != null)
                this.removePainter(painter);
        }
    }

    @Override
    public IUndoManager getUndoManager() {

        // Built lazily, and only when undo is enabled, using the current undoLimit; connect ties
        // it to this viewer, so changes made before this first call are not in its history.
        if (undoManager == null && canUndo) {
            undoManager = new TextViewerUndoManager(undoLimit);
            undoManager.connect(this);
        }
        return undoManager;
    }

    /**
     * 设置可以Undo，默认为不可以Undo，Undo最大次数为25<br>
     * 注：该方法调用时，如果获取了{@link #getUndoManager()}对象，则会失效，之后在调用{@link #getUndoManager()}时，会新获取对象
     *
     * @param canUndo
     * @see HighlightTextViewer#setUndoLimit(int)
     * @see HighlightTextViewer#getUndoLimit()
     */
    public void setUndoable(boolean canUndo) {
        // Dropping the manager means the next getUndoManager builds a new one with an empty
        // history, or returns null when undo is disabled.
        this.canUndo = canUndo;
        undoManager = null;
    }

    /**
     * 设置最大的UndoLimit次数
     *
     * @param undoLimit
     */
    public void setUndoLimit(int undoLimit) {
        this.undoLimit = undoLimit;
        // Applies at once to a live manager; otherwise the value is used when the manager is next
        // created.
        if (undoManager != null) {
            undoManager.setMaximalUndoLevel(undoLimit);
        }
    }

    /**
     * 获取undo限制次数
     *
     * @return
     */
    public int getUndoLimit() {
        return undoLimit;
    }

    /**
     * Shell对象关联了当前TextViewer
     *
     * @return
     */
    public Shell getShell() {
        return this.getTextWidget().getShell();
    }

    /**
     * Returns false when there is no widget instead of throwing.
     */
    public boolean setFocus() {
        StyledText text = this.getTextWidget();
        if (text == null)
            return false;
        else
            return this.getTextWidget().setFocus();
    }

    /**
     * 是否可以执行cut，有选定的文本时为可以执行
     *
     * @return
     */
    public boolean canCut() {
        // getSelectionCount counts selected characters, so a bare caret gives 0 and false.
        if (getTextWidget().getSelectionCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否可以执行copy，有选定的文本时为可以执行
     *
     * @return
     */
    public boolean canCopy() {
        if (getTextWidget().getSelectionCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否可以执行paste，总是可以执行
     *
     * @return
     */
    public boolean canPaste() {
        // Always true; whether paste changes anything is decided in paste().
        return true;
    }

    /**
     * 是否可以执行Delete，只有选定了文本后才为可以执行
     *
     * @return
     */
    public boolean canDelete() {
        if (getTextWidget().getSelectionCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否可以执行undo，只有undo中有数据，才可以执行
     *
     * @return
     */
    public boolean canUndo() {
        // Goes through getUndoManager, so calling this can itself create the manager when undo is
        // enabled.
        IUndoManager undoManager = getUndoManager();
        if (undoManager != null) {
            return undoManager.undoable();
        }
        return false;
    }

    /**
     * 是否可以执行redo，只有redo中有数据，才可以执行
     *
     * @return
     */
    public boolean canRedo() {
        IUndoManager undoManager = getUndoManager();
        if (undoManager != null) {
            return undoManager.redoable();
        }
        return false;
    }

    /**
     * 查找，只有内容不为空，并且查找窗口没有打开才为true
     *
     * @return
     */
    public boolean canFind() {
        // Both conditions must hold: the text is non-empty and no find dialog is marked open.
        if (StringUtil.isNotEmpty(getTextWidget().getText()) && !findDialogOpen) {
            return true;
        }
        return false;
    }

    /**
     * 剪切
     */
    public void cut() {
        StyledText styledText = getTextWidget();
        // A read-only widget is left alone; copy below has no such check, since it does not modify
        // the text.
        if (!styledText.getEditable())
            return;
        if (StringUtil.isNotEmpty(styledText.getSelectionText())) {
            styledText.cut();
        }
    }

    /**
     * 复制
     */
    public void copy() {
        StyledText styledText = getTextWidget();
        if (StringUtil.isNotEmpty(styledText.getSelectionText())) {
            styledText.copy();
        }
    }

    /**
     * 粘贴
     */
    public void paste() {
        StyledText styledText = getTextWidget();
        if (!styledText.getEditable())
            return;
        // Pastes even with no selection; the widget replaces any selected text with the clipboard
        // text.
        styledText.paste();
    }

    /**
     * 撤销
     */
    public void undo() {
        // The editable check comes first, so a read-only widget keeps its content even when undo
        // history exists.
        if (!getTextWidget().getEditable())
            return;
        IUndoManager undoManager = getUndoManager();
        if (undoManager != null) {
            undoManager.undo();
        }
    }

    /**
     * 重复
     */
    public void redo() {
        if (!getTextWidget().getEditable())
            return;
        IUndoManager undoManager = getUndoManager();
        if (undoManager != null) {
            // With undo disabled there is no manager and nothing happens.
            undoManager.redo();
        }
    }

    /**
     * 全选
     */
    public void selectAll() {
        this.getTextWidget().selectAll();
    }

    /**
     * 重置设置文本
     *
     * @param text
     */
    public void setText(String text) {
        // Writes straight to the widget and replaces its whole content.
        this.getTextWidget().setText(text);
    }

    /**
     * 获取文本内容
     *
     * @return
     */
    public String getText() {
        return this.getTextWidget().getText();
    }

    /**
     * 追加文本，追加到原有文本尾部
     *
     * @param text
     */
    public void append(String text) {
        // Adds at the end of the text without moving the caret to it.
        this.getTextWidget().append(text);
    }

    /**
     * 删除
     */
    public void delete() {
        if (!getTextWidget().getEditable())
            return;
        // doDelete is called by name through ReflectUtil because StyledText does not offer it as a
        // public method; it acts on the widget's current selection.
        ReflectUtil.executeMethod(getTextWidget(), "doDelete");
    }

    /**
     * 设置当前选区的开头和结尾
     *
     * @param start
     * @param end
     */
    public void setSelection(int start, int end) {
        // Setting the selection on the widget alone does not send a selection event, so
        // sendSelectionEvent is called by name to notify listeners as a user selection would.
        getTextWidget().setSelection(start, end);
        //自动触发选择事件
        ReflectUtil.executeMethod(getTextWidget(), "sendSelectionEvent");
    }

    /**
     * 增加缩进<br>
     * 该方法是如果有选中区域，则会将选中区域增加缩进
     */
    protected void increaseIndent() {
        if (!getTextWidget().getEditable())
            return;
        Point p = getTextWidget().getSelection();
        int startLine = getTextWidget().getLineAtOffset(p.x);
        int endLine = getTextWidget().getLineAtOffset(p.y);
        // Makes sure the loop below always runs from the lower line to the higher one.
        if (startLine > endLine) {
            int tmp = startLine;
            startLine = endLine;
            endLine = tmp;
        }

        // The last line has no line after it, so its length is measured to the end of the text
        // instead.
        int maxLine = getTextWidget().getLineCount() - 1;
        int startOffset = 0;
        int totalLength = 0;
        String indent = "    ";
        //取所有行内容
        StringBuilder text = new StringBuilder(32);
        for (int i = startLine; i <= endLine; i++) {
            int lineOffset = getTextWidget().getOffsetAtLine(i);
            if (i == startLine) {
                startOffset = lineOffset;
            }
            int lineLength;
            if (i == maxLine) {
                lineLength = getTextWidget().getCharCount() - lineOffset;
            } else {
                // Measuring to the next line's start includes the line delimiter, so the rebuilt
                // block keeps the original line breaks.
                lineLength = getTextWidget().getOffsetAtLine(i + 1) - lineOffset;
            }
            totalLength = lineLength + totalLength;
            // Every line in the range gets the indent, including a last line that the selection
            // only reaches at column 0.
            text.append(indent).append(getTextWidget().getTextRange(lineOffset, lineLength));
        }
        //重新设置
        getTextWidget().replaceTextRange(startOffset, totalLength, text.toString());
        //模拟选择事件
        getTextWidget().setSelection(p.x + indent.length(), p.y + indent.length() * (endLine - startLine + 1));

    }

    /**
     * 减少缩进或取消缩进<br>
     * 即为删除行首最多4个空格，或者删除1个tab字符
     */
    protected void decreaseIndent() {
        if (!getTextWidget().getEditable())
            return;
        // The range and line lengths are found the same way as in increaseIndent; only the
        // per-line transform differs.
        Point p = getTextWidget().getSelection();
        int startLine = getTextWidget().getLineAtOffset(p.x);
        int endLine = getTextWidget().getLineAtOffset(p.y);
        if (startLine > endLine) {
            int tmp = startLine;
            startLine = endLine;
            endLine = tmp;
        }

        int maxLine = getTextWidget().getLineCount() - 1;
        int startOffset = 0;
        int totalLength = 0;
        //取所有行内容
        StringBuilder text = new StringBuilder(32);
        // 开始行减少的长度
        int startLineIndent = 0;
        // 总共删除的长度
        int totalIndent = 0;
        for (int i = startLine; i <= endLine; i++) {
            int lineOffset = getTextWidget().getOffsetAtLine(i);
            if (i == startLine) {
                startOffset = lineOffset;
            }
            int lineLength;
            if (i == maxLine) {
                lineLength = getTextWidget().getCharCount() - lineOffset;
            } else {
                lineLength = getTextWidget().getOffsetAtLine(i + 1) - lineOffset;
            }
            totalLength = lineLength + totalLength;
            String lineText = getTextWidget().getTextRange(lineOffset, lineLength);
            // removeIndent strips up to four leading spaces or one tab, and the difference in
            // length is what this line lost.
            String tmp = removeIndent(lineText);
            totalIndent = totalIndent + lineText.length() - tmp.length();
            if (i == startLine) {
                // Only the first line's removal moves the selection start, because the start lies
                // on that line.
                startLineIndent = (lineText.length() - tmp.length());
            }
            text.append(tmp);

        }
        //重新设置
        getTextWidget().replaceTextRange(startOffset, totalLength, text.toString());
        //模拟选择事件，选择区既可改变，有可能会产生异常，所以需要校验一下
        int selectionBegin = p.x - startLineIndent;
        if (selectionBegin < startOffset)
            selectionBegin = startOffset;
        int selectionEnd = p.y - totalIndent;
        // The end is kept no earlier than the start, which can happen when the selection ended
        // inside removed indentation.
        if (selectionEnd < selectionBegin)
            selectionEnd = selectionBegin;
        getTextWidget().setSelection(selectionBegin, selectionEnd);
    }

    /**
     * 移除缩进，如果开头为空格，则至少1个，最多4个；如果开头为\t，则1个tab字符
     *
     * @param text
     * @return
     */
    private String removeIndent(String text) {
        // Examples: six spaces then "x" gives two spaces then "x"; a space, a tab, then "x" gives
        // "x", because the tab branch also drops the spaces counted before it; "abc" is returned
        // unchanged; "" skips the loop and comes back as "".
        if (text == null)
            return null;
        int length = text.length();
        int blankCount = 0;
        for (int i = 0; i < length; i++) {
            if (text.charAt(i) == ' ') {
                blankCount++;
            } else {
                if (text.charAt(i) == '\t') {
                    return text.substring(i + 1);
                } else {
                    return text.substring(i);
                }
            }
            // Stops after the fourth space, or at the end of a line made only of spaces, which
            // then becomes empty.
            if (blankCount == 4 || i == length - 1)
                return text.substring(i + 1);
        }
        return text;
    }

    /**
     * 格式化，该方法会调用子类实现的{@link #format(String)}进行格式化，如果子类没有重载该方法，则不会进行格式化任何操作。<br>
     * 如果选择部分文本，则会格式化选择的文本，否则会格式化所有文本框中的内容
     */
    public void format() {
        // With no selection the whole text is formatted; setText runs only when the result
        // differs, so unchanged text leaves the widget untouched.
        if (!getTextWidget().getEditable())
            return;
        try {
            String selectedText = getTextWidget().getSelectionText();
            if ("".equals(selectedText)) {
                String allText = this.getText();
                if (!"".equals(allText)) {
                    String newText = format(allText);
                    if (!allText.equals(newText)) {
                        this.setText(newText);
                    }
                }
            } else {
                String newText = format(selectedText);
                if (!selectedText.equals(newText)) {
                    Point p = getTextWidget().getSelection();
                    // The selection is replaced in place, and the new selection spans exactly the
                    // formatted text, whatever its new length.
                    getTextWidget().replaceTextRange(p.x, p.y - p.x, newText);
                    getTextWidget().setSelection(p.x, p.x + newText.length());
                }
            }
        } catch (Exception e) {
            // Exceptions from format or the widget are printed and swallowed, so the text stays as
            // it was when the failure happened.
            e.printStackTrace();
        }

    }

    /**
     * 实现格式化操作
     *
     * @param text 需要格式化的字符串内容
     * @return
     */
    protected String format(String text) {
        // Returns its input, so format() sees equal strings and makes no change unless a subclass
        // overrides this.
        return text;
    }

    /**
     * 注释，会自动增加或删除注释字符--
     */
    public void comment() {
        // Toggles "--" line by line: a line starting with "--" loses it and any other line gains
        // it, so a mixed block is flipped per line rather than as a whole.
        final String commentStr = "--";
        final int commentStrLength = commentStr.length();
        final StyledText textWidget = this.getTextWidget();
        Point p = textWidget.getSelection();
        // Min and max make the range independent of selection direction.
        int selectionStart = Math.min(p.x, p.y);
        int selectionEnd = Math.max(p.x, p.y);
        int startLine = textWidget.getLineAtOffset(selectionStart);
        int endLine = textWidget.getLineAtOffset(selectionEnd);
        IDocument document = getDocument();
        try {
            int startPos = document.getLineOffset(startLine);

            StringBuffer strBuf = new StringBuffer();

            // 被替换的原内容长度
            int length = 0;
            // 开始行增加的长度
            int selectionStartOffset = 0;
            // 其余行总共增加的长度
            int commentLength = 0;
            for (int i = startLine; i <= endLine; i++) {
                int lineLength = document.getLineLength(i);
                // getLineLength includes the delimiter, so the replaced length covers the line
                // breaks and the rebuilt lines keep theirs.
                length += lineLength;
                String line = document.get(document.getLineOffset(i), lineLength);

                // 删除注释
                if (line != null && line.startsWith(commentStr)) {
                    line = line.substring(commentStrLength, line.length());

                    if (i == startLine) {
                        selectionStartOffset -= commentStrLength;
                    } else {
                        commentLength -= commentStrLength;
                    }
                } else if (line != null) {
                    // 添加注释
                    line = commentStr + line;
                    if (i == startLine) {
                        selectionStartOffset += commentStrLength;
                    } else {
                        commentLength += commentStrLength;
                    }
                }

                strBuf.append(line);

            }

            // 替换
            textWidget.replaceTextRange(startPos, length, strBuf.toString());

            // 模拟选择事件
            setSelection(selectionStart + selectionStartOffset, selectionEnd + selectionStartOffset + commentLength);

        } catch (BadLocationException blex) {
            blex.printStackTrace();
        }

    }

    /**
     * 将选中的文本块注释，如果选中的文本中已经有注释了，则会被解除
     */
    protected void addBlockComment() {
        final StyledText textWidget = this.getTextWidget();
        //如果是只读对象，直接返回
        if (!textWidget.getEditable())
            return;

        Point p = textWidget.getSelection();
        int selectionStart = Math.min(p.x, p.y);
        int selectionEnd = Math.max(p.x, p.y);

        // With no selection nothing happens.
        if (selectionStart < selectionEnd) {
            String text = textWidget.getSelectionText();
            String trim = StringUtil.trimToEmpty(text);
            if (trim.startsWith("/*") && trim.endsWith("*/") && trim.length() >= 4) {
                removeBlockComment();
            } else {
                textWidget.replaceTextRange(selectionStart, selectionEnd - selectionStart, "/*" + text + "*/");
                //模拟选择事件
                textWidget.setSelection(selectionStart + 2, selectionEnd + 2);
            }
        }
    }

    /**
     * 删除一处注释，如果有 /* 注释有多处，则只会删除找到的第一处
     *
     * @param document
     * @param textWidget
     * @param selectionStart
     * @param selectionEnd
     * @return true 删除了一处注释，false没有删除注释
     * @throws BadLocationException
     */
    private boolean removeBlock(final IDocument document, final StyledText textWidget, int selectionStart, int selectionEnd) throws BadLocationException {
        int commentStart = -1;
        int commentEnd = -1;
        for (int i = selectionStart; i < selectionEnd; i++) {
            if (document.getChar(i) == '/') {
                if (i + 1 < selectionEnd) {
                    if (document.getChar(i + 1) == '*') {
                        commentStart = i;
                        for (i++; i < selectionEnd; i++) {
                            if (document.getChar(i) == '/') {
                                if (document.getChar(i - 1) == '*') {
                                    commentEnd = i + 1;
                                    //如果结束位置已经到了，就处理注释字符串
                                    String commentText = textWidget.getText(commentStart, commentEnd - 1);
                                    int commentTextLength = commentText.length();
                                    if (commentTextLength >= 4) {
                                        textWidget.replaceTextRange(commentStart, commentTextLength, commentText.substring(2, commentTextLength - 2));
                                        return true;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 取消块注释
     */
    public void removeBlockComment() {
        IDocument document = this.getDocument();
        final StyledText textWidget = this.getTextWidget();
        Point p = textWidget.getSelection();
        int selectionStart = Math.min(p.x, p.y);
        int selectionEnd = Math.max(p.x, p.y);
        int docLength = document.getLength();
        try {
            if (selectionStart >= selectionEnd) { //如果未选择部分文本，分析字符
                int commentStart = -1;
                int commentEnd = -1;
                for (int i = selectionStart - 1; i >= 0; i--) {
                    if (document.getChar(i) == '/') {
                        if (i + 1 < docLength && document.getChar(i + 1) == '*') {
                            commentStart = i;
                            break;
                        } else if (i - 1 >= 0 && document.getChar(i - 1) == '*') {
                            break;
                        }
                    }
                }
                //如果没有找到，直接返回
                if (commentStart == -1) {
                    return;
                }
                // The forward scan starts at the caret itself.
                for (int i = selectionEnd; i < docLength; i++) {
                    if (document.getChar(i) == '/') {
                        if (i - 1 >= 0 && document.getChar(i - 1) == '*') {
                            commentEnd = i + 1;
                            break;
                        } else if (i + 1 < docLength && document.getChar(i + 1) == '*') {
                            break;
                        }
                    }
                }
                //如果没有找到，直接返回
                if (commentEnd == -1) {
                    return;
                }
                String commentText = textWidget.getText(commentStart, commentEnd - 1);
                int commentTextLength = commentText.length();
                if (commentTextLength >= 4) {
                    textWidget.replaceTextRange(commentStart, commentTextLength, commentText.substring(2, commentTextLength - 2));
                }
            } else { //如果选择了部分文本，则视选择的内容为注释内容
                // 1、如果选择内容的开头不是/*，结尾不是*/，则删除选择内容中的注释
                // 2、否则，认为被选择的内容就是注释块，开头和结尾去掉选择部分（还要考虑如果后面选择块部分有注释时，则不能将后面的注释全部去掉）
                String text = textWidget.getSelectionText();
                String trim = StringUtil.trimToEmpty(text);
                if (trim.startsWith("/*") && trim.endsWith("*/") && trim.length() >= 4) {
                    int left = text.indexOf("/*");
                    int right = text.lastIndexOf("*/");
                    StringBuilder sb = new StringBuilder();
                    sb.append(left > 0 ? text.substring(0, left) : "").append(text.substring(left + 2, right)).append(right + 2 < text.length() ? text.substring(right + 2) : "");
                    textWidget.replaceTextRange(selectionStart, (selectionEnd - selectionStart), sb.toString());
                } else {//删除选中部分的注释，如果没有则什么都不处理
                    // Each pass removes four characters, so the end is pulled back by four to keep
                    // the range over the same text; the loop ends when no complete pair is left.
                    while (removeBlock(document, textWidget, selectionStart, selectionEnd)) {
                        selectionEnd -= 4;
                        //模拟选择事件
                        textWidget.setSelection(selectionStart, selectionEnd);
                    }
                }
            }
        } catch (BadLocationException blex) {
            blex.printStackTrace();
        }
    }

    /**
     * 将选择的文本转换成大写
     */
    protected void toUpperCase() {
        final StyledText textWidget = this.getTextWidget();
        //如果是只读对象，直接返回
        if (!textWidget.getEditable())
            return;

        Point p = textWidget.getSelection();
        int selectionStart = Math.min(p.x, p.y);
        int selectionEnd = Math.max(p.x, p.y);

        if (selectionStart < selectionEnd) {
            String text = textWidget.getSelectionText();
            // Case conversion uses String.toUpperCase with the default locale.
            textWidget.replaceTextRange(selectionStart, selectionEnd - selectionStart, text.toUpperCase());
            //模拟选择事件
            setSelection(p.x, p.y);
        }
    }

    /**
     * 将选择的文本转换成小写
     */
    protected void toLowerCase() {
        final StyledText textWidget = this.getTextWidget();
        //如果是只读对象，直接返回
        if (!textWidget.getEditable())
            return;

        Point p = textWidget.getSelection();
        int selectionStart = Math.min(p.x, p.y);
        int selectionEnd = Math.max(p.x, p.y);
        if (selectionStart < selectionEnd) {
            String text = textWidget.getSelectionText();
            // Same steps as toUpperCase, with the default-locale toLowerCase.
            textWidget.replaceTextRange(selectionStart, selectionEnd - selectionStart, text.toLowerCase());
            //模拟选择事件
            setSelection(p.x, p.y);
        }
    }

    /**
     * Created on the first deleteLine call and reused after that.
     */
    private DeleteLineAction deleteLineAction;

    /**
     * 单行delete操作，该方法触发 Ctrl+d
     */
    public void deleteLine() {
        if (deleteLineAction == null) {
            deleteLineAction = new DeleteLineAction(this);
        }
        deleteLineAction.run();
    }

    /**
     * One cached instance per direction; each fixes its direction when it is constructed.
     */
    private MoveLineAction moveLineUpAction;
    private MoveLineAction moveLineDownAction;

    /**
     * 单行move操作，该方法触发 Ctrl+UpArrow、Ctrl+DownArrow
     *
     * @param direction true为向上移动，false为向下移动
     */
    protected void moveLine(boolean direction) {
        StyledText styledText = getTextWidget();
        if (!styledText.getEditable())
            return;
        // true moves the selected lines up, false moves them down.
        if (direction) {
            if (moveLineUpAction == null) {
                moveLineUpAction = new MoveLineAction(this, true);
            }
            moveLineUpAction.run();
        } else {
            if (moveLineDownAction == null) {
                moveLineDownAction = new MoveLineAction(this, false);
            }
            moveLineDownAction.run();
        }
    }

    public class CopyAction extends Action {

        public CopyAction() {
            this.setText(Messages.getMessage("common.gui.text.highlight.highlight_text_viewer.copy"));
            // The label comes from Messages; the accelerator is shown next to the menu entry.
            this.setAccelerator(SWT.CTRL | 'C');
        }

        @Override
        public void run() {
            copy();
        }

    }

    public class CutAction extends Action {
        public CutAction() {
            this.setText(Messages.getMessage("common.gui.text.highlight.highlight_text_viewer.cut"));
            this.setAccelerator(SWT.CTRL | 'X');
        }

        @Override
        public void run() {
            cut();
        }

    }

    public class PasteAction extends Action {
        public PasteAction() {
            this.setText(Messages.getMessage("common.gui.text.highlight.highlight_text_viewer.paste"));
            this.setAccelerator(SWT.CTRL | 'V');
        }

        @Override
        public void run() {
            paste();
        }
    }

    public class RedoAction extends Action {
        public RedoAction() {
            this.setText(Messages.getMessage("common.gui.text.highlight.highlight_text_viewer.redo"));
            this.setAccelerator(SWT.CTRL | 'Y');
            // Enabled state is set once here; the popup listener sets it again before each
            // showing.
            this.setEnabled(canRedo());
        }

        @Override
        public void run() {
            redo();
        }

    }

    public class UndoAction extends Action {

        public UndoAction() {
            this.setText(Messages.getMessage("common.gui.text.highlight.highlight_text_viewer.undo"));
            this.setAccelerator(SWT.CTRL | 'Z');
        }

        @Override
        public void run() {
            undo();
        }
    }

    public class DeleteAction extends Action {
        public DeleteAction() {
            this.setText(Messages.getMessage("common.gui.text.highlight.highlight_text_viewer.delete"));
            this.setAccelerator(SWT.CTRL | SWT.DEL);
        }

        @Override
        public void run() {
            delete();
        }
    }

    public class SelectAllAction extends Action {
        public SelectAllAction() {
            this.setText(Messages.getMessage("common.gui.text.highlight.highlight_text_viewer.selectall"));
            this.setAccelerator(SWT.CTRL | 'A');
        }

        @Override
        public void run() {
            selectAll();
        }

    }

    public class IncreaseIndentAction extends Action {
        public IncreaseIndentAction() {
            this.setText(Messages.getMessage("common.gui.text.highlight.highlight_text_viewer.shiftright"));
            // Same key as the Ctrl+K branch of the key listener.
            this.setAccelerator(SWT.CTRL | 'K');
        }

        @Override
        public void run() {
            increaseIndent();
        }

    }

    public class ReduceIndentAction extends Action {
        public ReduceIndentAction() {
            this.setText(Messages.getMessage("common.gui.text.highlight.highlight_text_viewer.shiftleft"));
            // Same combination as the Ctrl+Shift branch in init that calls decreaseIndent.
            this.setAccelerator(SWT.CTRL | SWT.SHIFT | 'K');
        }

        @Override
        public void run() {
            decreaseIndent();
        }

    }

    /**
     * Move a single line either upwards or downwards.
     */
    protected class MoveLineAction extends Action {

        /**
         * Fixed at construction: true swaps with the line above, false with the line below.
         */
        private boolean upwards;

        /**
         * Written by getMovingSelection on every run and read right after when sizing the new
         * selection; true when the last moved line is empty.
         */
        private boolean addDelimiter;

        private ISourceViewer viewer;

        /**
         * Creates a new move line action.
         *
         * @param sourceViewer the viewer to act on
         * @param upwards      set to <code>true</code> if the line should be moved upwards, set
         *                     to <code>false</code> if the line should be moved downwards
         */
        public MoveLineAction(ISourceViewer sourceViewer, boolean upwards) {
            viewer = sourceViewer;
            this.upwards = upwards;
            if (upwards) {
                this.setText(Messages.getMessage("common.gui.text.highlight.highlight_text_viewer.lineup"));
                this.setAccelerator(SWT.ALT | SWT.ARROW_UP);
            } else {
                this.setText(Messages.getMessage("common.gui.text.highlight.highlight_text_viewer.linedown"));
                this.setAccelerator(SWT.ALT | SWT.ARROW_DOWN);
            }
        }

        /*
         * @see Action#run()
         */
        public void run() {

            if (!viewer.getTextWidget().getEditable())
                return;
            IDocument document = viewer.getDocument();
            if (document == null)
                return;
            StyledText widget = viewer.getTextWidget();
            if (widget == null)
                return;

            // getSelectedRange returns the offset in x and the length in y, which is the form
            // TextSelection takes.
            Point p = viewer.getSelectedRange();
            if (p == null)
                return;
            ITextSelection sel = new TextSelection(document, p.x, p.y);
            // Null when there is no neighbouring line, such as when moving up from the first line,
            // and then nothing is done.
            ITextSelection skippedLine = getSkippedLine(document, sel);

            if (skippedLine == null)
                return;

            try {
                // Whole lines from the selection's first line to the end of its last line, without
                // the final delimiter.
                ITextSelection movingArea = getMovingSelection(document, sel, viewer);

                /*
                 * check if moving area is covered by the visible range of
                 * document
                 */
                if (!containedByVisibleRegion(movingArea, viewer) || !containedByVisibleRegion(skippedLine, viewer))
                    return;

                final String moving = movingArea.getText();
                final String skipped = skippedLine.getText();

                if (moving == null || skipped == null)
                    return;

                String delim;
                String insertion;
                int offset;
                int deviation;
                // Example up: skipped "A" at 0, moving "B" at 2, delimiter "\n" gives insertion
                // "B\nA" written at 0 and deviation −2, so the selection starts at 0. Example
                // down: moving "A" at 0, skipped "B" gives "B\nA" at 0 and deviation +2.
                if (upwards) {
                    delim = document.getLineDelimiter(skippedLine.getEndLine());
                    insertion = moving + delim + skipped;
                    offset = skippedLine.getOffset();
                    deviation = -skippedLine.getLength() - delim.length();
                } else {
                    delim = document.getLineDelimiter(movingArea.getEndLine());
                    insertion = skipped + delim + moving;
                    offset = movingArea.getOffset();
                    deviation = skipped.length() + delim.length();
                }

                // The replaced range has the insertion's length because the same two texts and the
                // delimiter between them only swap places, so the total length does not change.
                widget.replaceTextRange(offset, insertion.length(), insertion);

                int selOffset = movingArea.getOffset() + deviation;
                // For an empty last line the selection also takes in the delimiter, so the moved
                // line stays selected with a non-zero length.
                int selLength = movingArea.getLength() + (addDelimiter ? delim.length() : 0);
                // Viewers without ITextViewerExtension5 have the new selection clipped at the end
                // of their visible region.
                if (!(viewer instanceof ITextViewerExtension5)) {
                    selLength = Math.min(selLength,
                            viewer.getVisibleRegion().getOffset() + viewer.getVisibleRegion().getLength() - selOffset);
                }
                selectAndReveal(viewer, selOffset, selLength);
            } catch (BadLocationException ex) {
            }

        }

        /**
         * Returns <code>true</code> if the selection is contained by the visible
         * region of the given viewer.<br>
         * Parts of the selection outside the visible region must be whitespace
         * on the selection's first or last line.
         *
         * @param selection the text selection
         * @param viewer    the source viewer
         * @return <code>true</code> if selection contained by visible region
         */
        private boolean containedByVisibleRegion(ITextSelection selection, ISourceViewer viewer) {
            // Selection bounds as document offsets, compared below against the visible region's
            // start and end.
            int min = selection.getOffset();
            int max = min + selection.getLength();

            IDocument document = viewer.getDocument();

            IRegion visible;
            // ITextViewerExtension5 viewers report their visible part through model coverage;
            // others use the plain visible region.
            if (viewer instanceof ITextViewerExtension5)
                visible = ((ITextViewerExtension5) viewer).getModelCoverage();
            else
                visible = viewer.getVisibleRegion();

            int visOffset = visible.getOffset();

            try {
                // A selection starting before the visible area is accepted only when the hidden
                // part is on its first line and is blank.
                if (visOffset > min) {
                    if (document.getLineOfOffset(visOffset) != selection.getStartLine())
                        return false;
                    if (!isWhitespace(document.get(min, visOffset - min)))
                        return false;
                }

                int visEnd = visOffset + visible.getLength();
                // The same rule at the end: a hidden tail must be on the selection's last line and
                // be blank.
                if (visEnd < max) {
                    if (document.getLineOfOffset(visEnd) != selection.getEndLine())
                        return false;
                    if (!isWhitespace(document.get(visEnd, max - visEnd)))
                        return false;
                }
                return true;
            } catch (BadLocationException x) {
                return false;
            }
        }

        /**
         * Returns the area that is to be moved given the current selection. This
         * will extend the selection to the full lines. The new
         * region starts at the beginning of the first line and ends at the end of
         * the last one (not the delimiter)!
         *
         * @param document  the document
         * @param selection the text selection from the viewer
         * @return the region to be moved once the move action has been performed
         * @throws BadLocationException if the operation cannot be performed successfully
         */
        private ITextSelection getMovingSelection(IDocument document, ITextSelection selection, ISourceViewer viewer)
                throws BadLocationException {
            // low is the start of the first line; high is the end of the last line before its
            // delimiter is removed below.
            int low = document.getLineOffset(selection.getStartLine());
            int endLine = selection.getEndLine();
            int high = document.getLineOffset(endLine) + document.getLineLength(endLine);

            String delim = document.getLineDelimiter(endLine);
            if (delim != null)
                high -= delim.length();
            //如果是空行，则将多余的换行符也加上
            if (delim != null && document.getLineLength(endLine) == delim.length()) {
                addDelimiter = true;
            } else {
                addDelimiter = false;
            }
            return new TextSelection(document, low, high - low);
        }

        /**
         * Returns the line that is being skipped. This is the first line just
         * above or below the one that is being selection, depending on
         * <code>upwards</code>;
         * <code>null</code> if no such line can be found.
         *
         * @param document  the document
         * @param selection the text selection from the viewer
         * @return the line to be overlapped when the selection is moved
         */
        private ITextSelection getSkippedLine(IDocument document, ITextSelection selection) {
            // The line just above the first selected line, or just below the last one.
            int skippedLineN = upwards ? selection.getStartLine() - 1 : selection.getEndLine() + 1;
            if (skippedLineN < 0 || skippedLineN >= document.getNumberOfLines())
                return null;
            try {
                // getLineInformation excludes the delimiter, so the skipped text is the bare line.
                IRegion line = document.getLineInformation(skippedLineN);
                return new TextSelection(document, line.getOffset(), line.getLength());
            } catch (BadLocationException x) {
                return null;
            }
        }

        /**
         * Sets the given range as selected range on the widget.
         *
         * @param viewer The viewer
         * @param offset The new selection
         * @param length The length of the new selection
         */
        private void selectAndReveal(ITextViewer viewer, int offset, int length) {
            // The range is set backwards from its end, so the caret lands at the start of the
            // moved lines; showSelection then scrolls it into view.
            viewer.setSelectedRange(offset + length, -length);
            StyledText st = viewer.getTextWidget();
            if (st != null)
                st.showSelection();
        }

        /**
         * Returns <code>true</code> if the given string only contains whitespace.
         *
         * @param string The string to check
         * @return <code>true</code> if string only contains whitespace
         */
        private boolean isWhitespace(String string) {
            // null counts as whitespace.
            return (string == null) ? true : string.trim().length() == 0;
        }
    }

    protected class DeleteLineAction extends Action {

        /**
         * Used for the document and the selection; the editable check below reads the outer
         * viewer's widget, which is the same object when this action is built by the outer
         * deleteLine.
         */
        private ISourceViewer viewer;

        public DeleteLineAction(ISourceViewer sourceViewer) {

            viewer = sourceViewer;
            this.setText(Messages.getMessage("common.gui.text.highlight.highlight_text_viewer.deleteline"));
            this.setAccelerator(SWT.CTRL | 'D');
        }

        /*
         * @see Action#run()
         */
        public void run() {
            // Calls this inner class's deleteLine, not the outer viewer's method of the same name.
            deleteLine();
        }

        protected void deleteLine() {
            if (!getTextWidget().getEditable())
                return;
            IDocument document = viewer.getDocument();
            if (document == null)
                return;

            Point p = viewer.getSelectedRange();
            if (p == null)
                return;

            try {

                int offset = p.x;
                int length = p.y;
                // Widens the selection to whole lines; the delete is skipped when the widened
                // region is empty.
                IRegion deleteRegion = getDeleteRegion(document, offset, length);
                int deleteOffset = deleteRegion.getOffset();
                int deleteLength = deleteRegion.getLength();

                if (deleteLength == 0)
                    return;

                // Any Throwable from the delete is caught and dropped, so a failure leaves the
                // text as it was.
                viewer.getTextWidget().replaceTextRange(deleteOffset, deleteLength, "");
            } catch (Throwable ex) {
            }
        }

        private IRegion getDeleteRegion(IDocument document, int offset, int length) throws BadLocationException {
            int line = document.getLineOfOffset(offset);
            int resultOffset = 0;
            int resultLength = 0;
            // set result offset to line begin
            resultOffset = document.getLineOffset(line);

            // set result length
            int endOffset = offset + length;
            IRegion endLineInfo = document.getLineInformationOfOffset(endOffset);
            int endLine = document.getLineOfOffset(endLineInfo.getOffset());
            /*
             * if end line != selection line and selection - end is at the line begin,
             * reduce the end line
             */
            if ((endLineInfo.getOffset() == endOffset) && (endLine > 0) && (length > 0))
                endLine--;
            // getLineLength includes the delimiter, so the deleted span also removes the line
            // break and the following line moves up.
            resultLength = (document.getLineOffset(endLine) + document.getLineLength(endLine)) - resultOffset;
            return new Region(resultOffset, resultLength);
        }
    }

    protected class FindAction extends Action {
        public FindAction() {
            this.setText(Messages.getMessage("common.gui.text.highlight.highlight_text_viewer.find"));
            this.setAccelerator(SWT.CTRL | 'F');
        }

        /*
         * @see Action#run()
         */
        public void run() {
            find();
        }
    }

    public void find() {
        // findDialogOpen is set before open so that canFind already reports false while the dialog
        // is up.
        findDialog = new FindDialog(this.getShell(), this);
        findDialogOpen = true;
        int ret = findDialog.open();
        // Only these three return codes clear the flag; after any other return value canFind keeps
        // reporting false.
        if (ret == 0 || ret == 1 || ret == 12) {
            findDialogOpen = false;
        }
    }

    protected void goToLine() {
        StyledText styledText = this.getTextWidget();
        Point p = styledText.getSelection();
        int selectionStart = Math.min(p.x, p.y);

        // Lines are 1-based for the user and 0-based in the widget, hence +1 here and −1 below.
        int startLine = styledText.getLineAtOffset(selectionStart) + 1;
        int lineCount = styledText.getLineCount();

        GotoLineDialog gotoLineDialog = new GotoLineDialog(this.getShell(), startLine, lineCount);
        if (gotoLineDialog.open() == Dialog.OK) {
            int line = gotoLineDialog.getValue();

            // A negative value from the dialog is treated as no choice.
            if (line < 0) {
                return;
            }

            int offset = styledText.getOffsetAtLine(line - 1);
            // Puts the caret at the start of the chosen line with nothing selected.
            styledText.setSelection(offset, offset);
        }
    }

    /**
     * Return false to skip SWTUtility.enableDND in init; like isToggleMarkOccurrences, it is
     * called during construction.
     */
    protected boolean enableDND() {
        return true;
    }
}
