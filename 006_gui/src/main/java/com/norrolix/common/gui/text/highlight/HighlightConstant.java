/*
 * Holds the partition type names and the partitioning key that the document partitioner, the
 * viewer configuration and the reconciler must agree on; the default type reuses the JFace
 * document default content type, so text that no rule claims lands there.
 */
package com.norrolix.common.gui.text.highlight;

import org.eclipse.jface.text.IDocument;

public class HighlightConstant {
    public final static String HIGHLIGHT_DEFAULT = IDocument.DEFAULT_CONTENT_TYPE;
    public final static String DOCUMENT_PARTITIONING = "___doc_partitioning";
    public final static String SINGLE_QUOTE_STRING = "single_quote_string";
    public final static String DOUBLE_QUOTE_STRING = "double_quote_string";
    public final static String SINGLE_LINE_COMMENT = "single_line_comment";
    public final static String MULTI_LINE_COMMENT = "multi_line_comment";
    public final static String[] PARTITION_TYPES = new String[]{
        HIGHLIGHT_DEFAULT,
        SINGLE_QUOTE_STRING,
        DOUBLE_QUOTE_STRING,
        SINGLE_LINE_COMMENT,
        MULTI_LINE_COMMENT
    };

    public static void init() {

    }
}
