/*
 * Extends the JFace text attribute with its own copies of colors, style and font, which the
 * getters return, so the setters can change an attribute after construction. Equality and the
 * cached hash both use all four values, and each setter clears the cache so the next hashCode call
 * recomputes it.
 */
package com.norrolix.common.gui.text.highlight;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class HighlightTextAttribute extends TextAttribute {

    private Color foreground;
    private Color background;
    private int style;
    private Font font;
    /**
     * Cached hash where zero means not yet computed, so a hash that happens to come out as zero is
     * recomputed on every call.
     */
    private int fHashCode;

    /**
     * Background and font stay null and the style is SWT.NONE.
     */
    public HighlightTextAttribute(Color foreground) {
        this(foreground, null, SWT.NONE);
    }

    /**
     * The superclass receives the same values, but later setters change only the copies kept here.
     */
    public HighlightTextAttribute(Color foreground, Color background, int style) {
        super(foreground, background, style);
        this.foreground = foreground;
        this.background = background;
        this.style = style;
    }

    public HighlightTextAttribute(Color foreground, Color background, int style, Font font) {
        super(foreground, background, style, font);
        this.foreground = foreground;
        this.background = background;
        this.style = style;
        this.font = font;
    }

    public Color getForeground() {
        return foreground;
    }

    public Color getBackground() {
        return background;
    }

    public int getStyle() {
        return style;
    }

    public Font getFont() {
        return font;
    }

    public void setBackground(Color background) {
        this.background = background;
        fHashCode = 0;
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
        fHashCode = 0;
    }

    public void setStyle(int style) {
        this.style = style;
        fHashCode = 0;
    }

    public void setFont(Font font) {
        this.font = font;
        fHashCode = 0;
    }

    public boolean equals(Object object) {
        if (object == this)
            return true;

        if (!(object instanceof HighlightTextAttribute))
            return false;

        HighlightTextAttribute other = (HighlightTextAttribute) object;
        if (other.style != style)
            return false;
        if (!equals(other.foreground, foreground))
            return false;
        if (!equals(other.background, background))
            return false;
        if (!equals(other.font, font))
            return false;
        return true;
    }

    /**
     * Null-aware comparison in which two nulls are equal and a single null is not.
     */
    private boolean equals(Object o1, Object o2) {
        if (o1 != null)
            return o1.equals(o2);
        if (o2 == null)
            return true;
        return false;
    }

    /**
     * Starts at 13 and folds in font, background, foreground and style with factor 37; with all
     * three objects null and style 0 the steps are 13, 481, 17797, 658489, 24364093.
     */
    public int hashCode() {
        if (fHashCode == 0) {
            int MULTIPLIER = 37;
            fHashCode = 13;
            fHashCode = MULTIPLIER * fHashCode + (font == null ? 0 : font.hashCode());
            fHashCode = MULTIPLIER * fHashCode + (background == null ? 0 : background.hashCode());
            fHashCode = MULTIPLIER * fHashCode + (foreground == null ? 0 : foreground.hashCode());
            fHashCode = MULTIPLIER * fHashCode + style;
        }
        return fHashCode;
    }
}
