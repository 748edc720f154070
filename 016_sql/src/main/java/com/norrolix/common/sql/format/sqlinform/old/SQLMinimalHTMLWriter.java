/*
 * Extends Swing's MinimalHTMLWriter to write a styled document's text as HTML. It drops each text
 * element's trailing newline and escapes ampersands, spaces and angle brackets as entities, and it
 * writes opening tags indented.
 */
package com.norrolix.common.sql.format.sqlinform.old;

import java.io.IOException;
import java.io.Writer;

import javax.swing.text.StyledDocument;

public class SQLMinimalHTMLWriter extends javax.swing.text.html.MinimalHTMLWriter
{

    public SQLMinimalHTMLWriter(Writer out, StyledDocument doc)
    {
        super(out,doc);
    }

    //如果为\ n,则抽离
    protected void text(javax.swing.text.Element elem) throws java.io.IOException, javax.swing.text.BadLocationException
    {
        String chars = getText(elem);

        //最后一个字符为\n则抹掉
        if (chars.length() > 0 && chars.charAt(chars.length() - 1) == '\n')
            chars = chars.substring(0,chars.length() - 1);


        if (chars.length() > 0)
        {
            //write elements
            String newString = chars;

            // Ampersands are escaped first so the entities added below are not escaped again; for
            // example "a <b" becomes "a&nbsp;&lt;b".
            newString = newString.replaceAll("&","&amp;");
            newString = newString.replaceAll(" ","&nbsp;");
            newString = newString.replaceAll("<","&lt;");
            newString = newString.replaceAll(">","&gt;");

            write(newString);
        }
    }

    protected void writeStartTag (String tag) throws IOException
    {
        indent();
        write(tag);
        incrIndent();
    }
}
