/*
 * Appends SQL text to a Swing Document, picking a colour and weight for each token type code, and
 * turns a StyledDocument into HTML by running it through SQLMinimalHTMLWriter and then rewriting
 * the markup with regular expressions. The constructor that takes a document sets the fixed styles
 * (plain, line number, highlight, gray, delimiter, bold). The int setters fill the token styles,
 * so call them before appendText; a style whose setter never ran adds no colour. toHtml and
 * toCompactHtml use the same writer but apply different cleanup, and each returns a fixed error
 * string if writing fails.
 */
package com.norrolix.common.sql.format.sqlinform.v5_1_71;

import java.awt.Color;
import java.io.StringWriter;

import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import com.norrolix.common.sql.format.sqlinform.old.SQLMinimalHTMLWriter;

public class SQLDocument
{
    /**
     * The target of appendText. The no-argument constructor leaves it null, and then appendText's
     * insert throws inside its catch, so nothing is appended.
     */
    Document document;
    SimpleAttributeSet operatorStyle = new SimpleAttributeSet();
    SimpleAttributeSet literalStyle = new SimpleAttributeSet();
    SimpleAttributeSet identifierStyle = new SimpleAttributeSet();
    SimpleAttributeSet keywordStyle = new SimpleAttributeSet();
    Color keywordColor;
    Color operatorColor;
    Color variableColor;
    Color typeColor;
    Color stringColor;
    Color identifierColor;
    Color literalColor;
    Color commentColor;
    SimpleAttributeSet typeStyle = new SimpleAttributeSet();
    SimpleAttributeSet stringStyle = new SimpleAttributeSet();
    SimpleAttributeSet delimiterStyle = new SimpleAttributeSet();

    SimpleAttributeSet plainStyle = new SimpleAttributeSet();
    SimpleAttributeSet lineNumberStyle = new SimpleAttributeSet();
    SimpleAttributeSet highlightStyle = new SimpleAttributeSet();
    SimpleAttributeSet matchHighlightStyle = new SimpleAttributeSet();
    SimpleAttributeSet variableStyle = new SimpleAttributeSet();
    SimpleAttributeSet grayStyle = new SimpleAttributeSet();
    SimpleAttributeSet boldStyle = new SimpleAttributeSet();
    SimpleAttributeSet reservedStyle = new SimpleAttributeSet();
    /**
     * Assigned by each appendText call to one of the style fields above, by reference, so it is
     * never a separate set.
     */
    SimpleAttributeSet currentStyle = new SimpleAttributeSet();
    SimpleAttributeSet commentStyle = new SimpleAttributeSet();
    SimpleAttributeSet spareStyle = new SimpleAttributeSet();

    Color[] palette = {Color.ORANGE, Color.BLUE, Color.MAGENTA, Color.BLACK, Color.GREEN, Color.RED, Color.CYAN, Color.PINK};



    public SQLDocument(Document _document)
    {
        document = _document;
        
        StyleConstants.setForeground(plainStyle, Color.BLACK);
        // RGB 180,185,190 is #b4b9be, the colour string that toHtml rewrites from a text colour
        // into a background colour.
        StyleConstants.setForeground(lineNumberStyle, new Color(180,185,190));
        StyleConstants.setBackground(highlightStyle, Color.gray);
        StyleConstants.setBackground(matchHighlightStyle, Color.YELLOW);
        StyleConstants.setForeground(grayStyle, Color.GRAY);
        StyleConstants.setForeground(delimiterStyle, Color.BLUE);
        StyleConstants.setBold(boldStyle, true);
    }

    /**
     * Leaves document null and every style empty, so only the two HTML methods, which take their
     * own document, do useful work.
     */
    public SQLDocument()
    {
    }

    //关键字
    public void setKeywordColor(int color)
    {
        // new Color(int) reads the value as 0xRRGGBB and ignores the top byte; for example
        // 0x0000FF gives blue. Keywords are also made bold.
        keywordColor = new Color(color);
        StyleConstants.setForeground(keywordStyle, keywordColor);
        StyleConstants.setBold(keywordStyle, true);
    }

    //操作符
    public void setOperatorColor(int color)
    {
        operatorColor = new Color(color);
        StyleConstants.setForeground(operatorStyle, operatorColor);
    }

    //变量
    public void setVariableColor(int color)
    {
        variableColor = new Color(color);
        StyleConstants.setForeground(variableStyle, variableColor);
        StyleConstants.setBold(variableStyle, true);
    }

    //数据类型
    public void setTypeColor(int color)
    {
        typeColor = new Color(color);
        StyleConstants.setForeground(typeStyle, typeColor);
        StyleConstants.setBold(typeStyle, true);
    }

    //字符串类型
    public void setStringColor(int color)
    {
        stringColor = new Color(color);
        StyleConstants.setForeground(stringStyle, stringColor);
        StyleConstants.setBold(stringStyle, true);
    }


    //变量类型
    public void setIdentifierColor(int color)
    {
        identifierColor = new Color(color);
        StyleConstants.setForeground(identifierStyle, identifierColor);
        StyleConstants.setBold(identifierStyle, true);
    }

    //常亮
    public void setLiteralColor(int color)
    {
        literalColor = new Color(color);
        StyleConstants.setForeground(literalStyle, literalColor);
        StyleConstants.setBold(literalStyle, true);
    }

    //注释
    public void setCommentColor(int color)
    {
        commentColor = new Color(color);
        StyleConstants.setForeground(commentStyle, commentColor);
    }


    /**
     * Maps the type code to a style and appends the text at the end of the document. Codes 2, 10
     * and 12 all use the literal style. Code 4 and any code not listed use plain.
     */
    public void appendText(byte type, String text)
    {

        // Any exception, such as a null document or a bad location, is swallowed, so the caller
        // gets no sign that the append failed.
        try
        {

            switch (type)
            {
                
                case 2:
                    currentStyle = literalStyle;
                    break;
                case 3://Operator符号
                    currentStyle = operatorStyle;
                    break;

                case 4://普通文本
                    currentStyle = plainStyle;
                    break;

                case 5://变量
                    currentStyle = variableStyle;
                    break;
                case 6:
                    currentStyle = keywordStyle;
                    break;


                case 7:
                    currentStyle = stringStyle;
                    break;
                case 8://identifier 变量

                    
                    currentStyle = identifierStyle;
                    break;
                case 9:
                    
                    currentStyle = commentStyle;
                    break;

                case 10:
                    
                    currentStyle = literalStyle;
                    break;

                case 11:
                    
                    currentStyle = typeStyle;
                    break;

                case 12:
                    
                    currentStyle = literalStyle;
                    break;

                case 13:
                    
                    currentStyle = lineNumberStyle;
                    break;


                case 14:
                    
                    currentStyle = highlightStyle;
                    break;

                case 15:
                    
                    currentStyle = matchHighlightStyle;
                    break;

                default:
                    currentStyle = plainStyle;
            }

            // Inserting at getLength keeps the pieces in call order, so calling this token by
            // token rebuilds the statement in sequence.
            document.insertString(document.getLength(),text, currentStyle);

        } catch (Exception e)
        {}

    }

    /**
     * Writes the document, removes whitespace around tags, turns each paragraph end into a line
     * break, and removes the default paragraph opening so lines sit close together. It then wraps
     * the body in a Courier New span that does not wrap lines. If anything throws, the result is
     * an error string rather than partial HTML.
     */
    public String toHtml(StyledDocument _document)
    {
        StringWriter sw = new StringWriter();
        SQLMinimalHTMLWriter writer = new SQLMinimalHTMLWriter(sw, _document);
        
        String html;

        try
        {


//去除多余空格
            writer.write();
            html = sw.toString();
            // Whitespace next to a tag is removed; for example "</span>\n  <span" becomes
            // "</span><span". Spaces in the SQL itself are kept because the writer has already
            // turned them into &nbsp;.
            html = html.replaceAll(">[\\s]+", ">");
            html = html.replaceAll("[\\s]+<", "<");
            html = html.replaceAll("</p>", "</br>");
            html = html.replaceAll("<p class=default>", ""); //使行距紧凑
            // The line-number colour set in the constructor becomes a background, so line numbers
            // appear on a grey band instead of as grey text.
            html = html.replaceAll("color: #b4b9be", "background: #b4b9be");
            html = html.replaceAll("<body>",
                "<body> <font face=\"Courier New\"><span style=\"white-space: nowrap; font-size:100%\">"); //预处理空格
        }
        catch (Exception e)
        {
            html = "Error 201 in SQLDocument";
        }


        return html;
    }

    /**
     * Uses the same writer as toHtml but keeps paragraph tags. It adds left alignment and zero top
     * and bottom margins after each "bold:normal;" in the style rules, raises font size 3 to 5,
     * and trims whitespace and newlines next to span and paragraph tags.
     */
    public String toCompactHtml(StyledDocument _document)
    {
        StringWriter sw = new StringWriter();
        SQLMinimalHTMLWriter writer = new SQLMinimalHTMLWriter(sw, _document);
        
        String html;

        try
        {

            //去除多余空格
            writer.write();
            html = sw.toString();
            html = html.replaceAll("bold:normal;", "bold:normal;align: left; margin-top: 0; margin-bottom: 0;"); //使行距紧凑
            html = html.replaceAll("size:3;", "size:5;");//字号大点
            html = html.replaceAll("New\">[\\s]*", "New\">");
            html = html.replaceAll("[\\s]*</span>", "</span>");
            html = html.replaceAll("\n</span>", "</span>");
            html = html.replaceAll("[\\s]*</p>", "</p>");
            html = html.replaceAll("\n</p>", "</p>");
            html = html.replaceAll("[\\s]*<span", "<span");
            html = html.replaceAll("\n<span", "<span");
            // replaceFirst puts a newline before the first "p.default" only; later matches are
            // left as they are.
            html = html.replaceFirst("p.default", "\np.default");
            html = html.replaceAll("<body>",
                "<body> <font face=\"Courier New\"><span style=\"white-space: nowrap; font-size:100%\">"); //预处理空格
        }
        catch (Exception e)
        {
            // Any failure gives this fixed string instead of partially converted HTML.
            html = "Error 202 in SQLDocument";
        }


        return html;
    }

    


}
