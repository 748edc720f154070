/*
 * Configures a SQL-oriented source viewer. connect installs a FastPartitioner under the shared
 * partitioning key, and getPresentationReconciler registers one damager-repairer per partition
 * type, each built on a scanner that is given this configuration. Word lists come from the setters
 * or fall back to KeywordManager lists, and they are read only when the reconciler is built, so
 * the setters must run before the viewer is configured. connect supplies the partitioning that the
 * reconciler is set to read.
 */
package com.norrolix.common.gui.text.highlight;

import com.norrolix.common.gui.text.highlight.rule.DoubleQuoteStringScanner;
import com.norrolix.common.gui.text.highlight.rule.MultiLineCommentScanner;
import com.norrolix.common.gui.text.highlight.rule.PartitionScanner;
import com.norrolix.common.gui.text.highlight.rule.SingleLineCommentScanner;
import com.norrolix.common.gui.text.highlight.rule.SingleQuoteStringScanner;
import com.norrolix.common.gui.text.highlight.rule.WordScanner;
import com.norrolix.common.gui.util.ColorFactory;
import com.norrolix.common.sql.KeywordManager;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;

public class TextViewerConfiguration extends SourceViewerConfiguration {
    /**
     * Default Text Attribute
     */
    public HighlightTextAttribute DEFAULT_TEXT_ATTRIBUTE = new HighlightTextAttribute(
        ColorFactory.getSystemColor(SWT.COLOR_BLACK));

    /**
     * Keyword Text Attribute
     */
    public HighlightTextAttribute KEYWORD_TEXT_ATTRIBUTE = new HighlightTextAttribute(
        ColorFactory.getSystemColor(SWT.COLOR_BLUE));

    /**
     * Data Type Attribute
     */
    public HighlightTextAttribute DATATYPE_TEXT_ATTRIBUTE = new HighlightTextAttribute(
        ColorFactory.getSystemColor(SWT.COLOR_BLUE));

    /**
     * Function Text Attribute
     */
    public HighlightTextAttribute FUNCTION_TEXT_ATTRIBUTE = new HighlightTextAttribute(
        ColorFactory.getColor(0xff, 0, 0xff));

    /**
     * Operator Text Attribute
     */
    public HighlightTextAttribute OPERATOR_TEXT_ATTRIBUTE = new HighlightTextAttribute(
        ColorFactory.getSystemColor(SWT.COLOR_DARK_GRAY));

    /**
     * Single Quote String Text Attribute
     */
    public HighlightTextAttribute SINGLE_QUOTE_STRING_TEXT_ATTRIBUTE = new HighlightTextAttribute(
        ColorFactory.getSystemColor(SWT.COLOR_RED));

    /**
     * Separator Text Attribute
     */
    public HighlightTextAttribute SEPARATOR_TEXT_ATTRIBUTE = new HighlightTextAttribute(
        ColorFactory.getColor(0x41, 0x00, 0x80));

    /**
     * Single Line Comment Text Attribute
     */
    public HighlightTextAttribute SINGLE_LINE_COMMENT_TEXT_ATTRIBUTE = new HighlightTextAttribute(
        ColorFactory.getColor(0x3f, 0x7f, 0x5f));

    /**
     * MultiLine Comment Text Attribute
     */
    public HighlightTextAttribute MULTI_LINE_COMMENT_TEXT_ATTRIBUTE = new HighlightTextAttribute(
        ColorFactory.getColor(0x3f, 0x7f, 0x5f));

    /**
     * Bold is applied per instance because the attributes are instance fields, so other
     * configurations keep their own styles; setStyle also resets each attribute's cached hash.
     */
    public TextViewerConfiguration() {
        KEYWORD_TEXT_ATTRIBUTE.setStyle(SWT.BOLD);
        DATATYPE_TEXT_ATTRIBUTE.setStyle(SWT.BOLD);
    }

    /**
     * Document whose partitioner this configuration installed last, or null when none is
     * connected.
     */
    protected Document oldDocument;

    /**
     * Reconnecting the same document does nothing, while any other document, null included, first
     * disconnects the previous one, so passing null just detaches. The new partitioner is
     * connected to the document and then registered under DOCUMENT_PARTITIONING, the key that
     * getConfiguredDocumentPartitioning returns, which is how the reconciler finds these
     * partitions.
     */
    public void connect(Document document) {
        if (oldDocument != null) {
            if (document == oldDocument) {
                return;
            }
            this.disconnect(oldDocument);
        }
        oldDocument = document;

        if (document == null) {
            return;
        }

        PartitionScanner scanner = new PartitionScanner();
        IDocumentPartitioner partitioner = new FastPartitioner(scanner,
            HighlightConstant.PARTITION_TYPES);
        partitioner.connect(document);
        document.setDocumentPartitioner(HighlightConstant.DOCUMENT_PARTITIONING, partitioner);
    }

    /**
     * Stops the partitioner registered under the shared key, if there is one, and forgets the
     * connected document whichever document was passed.
     */
    public void disconnect(Document document) {
        IDocumentPartitioner partitioner = document.getDocumentPartitioner(HighlightConstant.DOCUMENT_PARTITIONING);
        if (partitioner != null) {
            partitioner.disconnect();
        }
        oldDocument = null;
    }

    private String[] keywords;
    private String[] dataTypes;
    private String[] functions;
    private String[] operators;

    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    /**
     * Null and an empty array both fall back to the KeywordManager list, so an empty array cannot
     * switch keywords off; data types behave the same way.
     */
    public String[] getKeywords() {
        if (keywords == null || keywords.length == 0) {
            return KeywordManager.SQL_KEYWORDS;
        }
        return keywords;
    }

    public void setDataTypes(String[] dataTypes) {
        this.dataTypes = dataTypes;
    }

    public String[] getDataTypes() {
        if (dataTypes == null || dataTypes.length == 0) {
            return KeywordManager.SQL_DATATYPES;
        }
        return dataTypes;
    }

    public void setFunctions(String[] functions) {
        this.functions = functions;
    }

    /**
     * Unlike keywords, only null falls back here, and an empty array is returned as it is, which
     * leaves no function words; operators behave the same way.
     */
    public String[] getFunctions() {
        if (functions == null) {
            return KeywordManager.SQL_FUNCTIONS;
        }
        return functions;
    }

    public void setOperators(String[] operators) {
        this.operators = operators;
    }

    public String[] getOperators() {
        if (operators == null) {
            return KeywordManager.SQL_OPERATORS;
        }
        return operators;
    }

    /**
     * Builds a fresh reconciler on each call. The word lists are handed to WordScanner here, so a
     * later setKeywords or similar call does not reach a reconciler that is already built. Each
     * content type gets its own DefaultDamagerRepairer, used as both damager and repairer, and the
     * type names must match PARTITION_TYPES or that partition gets no coloring.
     */
    @Override
    public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
        PresentationReconciler reconciler = new PresentationReconciler();

        // Must be the same key that connect uses, otherwise the reconciler reads a different
        // partitioning from the one installed.
        reconciler.setDocumentPartitioning(this.getConfiguredDocumentPartitioning(sourceViewer));

        // Default content:
        DefaultDamagerRepairer dr = new DefaultDamagerRepairer(new WordScanner(
            this, getKeywords(), getDataTypes(), getFunctions(), getOperators()));
        reconciler.setDamager(dr, HighlightConstant.HIGHLIGHT_DEFAULT);
        reconciler.setRepairer(dr, HighlightConstant.HIGHLIGHT_DEFAULT);

        // Single Quote String:
        dr = new DefaultDamagerRepairer(new SingleQuoteStringScanner(this));
        reconciler.setDamager(dr, HighlightConstant.SINGLE_QUOTE_STRING);
        reconciler.setRepairer(dr, HighlightConstant.SINGLE_QUOTE_STRING);

        // Double Quote String:
        dr = new DefaultDamagerRepairer(new DoubleQuoteStringScanner(this));
        reconciler.setDamager(dr, HighlightConstant.DOUBLE_QUOTE_STRING);
        reconciler.setRepairer(dr, HighlightConstant.DOUBLE_QUOTE_STRING);

        // Single Line Comment:
        dr = new DefaultDamagerRepairer(new SingleLineCommentScanner(this));
        reconciler.setDamager(dr, HighlightConstant.SINGLE_LINE_COMMENT);
        reconciler.setRepairer(dr, HighlightConstant.SINGLE_LINE_COMMENT);

        // MultiLine Comment:
        dr = new DefaultDamagerRepairer(new MultiLineCommentScanner(this));
        reconciler.setDamager(dr, HighlightConstant.MULTI_LINE_COMMENT);
        reconciler.setRepairer(dr, HighlightConstant.MULTI_LINE_COMMENT);

        return reconciler;
    }

    /**
     * Reuses the viewer's own undo manager; the cast throws ClassCastException for an
     * ISourceViewer that is not a SourceViewer.
     */
    @Override
    public IUndoManager getUndoManager(ISourceViewer sourceViewer) {
        return ((SourceViewer) sourceViewer).getUndoManager();
    }

    /**
     * The same array that connect gives the FastPartitioner as its legal content types, which
     * keeps the viewer, partitioner and reconciler in step.
     */
    @Override
    public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
        return HighlightConstant.PARTITION_TYPES;
    }

    @Override
    public String getConfiguredDocumentPartitioning(ISourceViewer sourceViewer) {
        return HighlightConstant.DOCUMENT_PARTITIONING;
    }
}
