package com.norrolix.common.xml;

import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.XPath;

/**
 * 基于DOM4J的XML XPath方式处理操作
 */
class Dom4jXPathHandler implements XPathHandler {

    private static Dom4jXPathHandler xpathHandler = null;

    private Dom4jXPathHandler() {
    }

    /**
     * 获取XPathHandler实例
     *
     * @return XPathHandler实例
     */
    protected final static XPathHandler getInstance() {
        if (null == xpathHandler) {
            xpathHandler = new Dom4jXPathHandler();
        }
        return xpathHandler;
    }

    /**
     * 根据表达式获取节点列表 小例子： <?xml version="1.0" encoding="ISO8859-1"?> <bookstore>
     * <book> <title lang="eng">Harry Potter</title> <price>29.99</price>
     * </book> <book> <title lang="eng">Learning XML</title>
     * <price>39.95</price> </book> </bookstore>
     * XPath表达式要选取所有book元素的title元素：/bookstore/book/title
     *
     * @param element
     *            XML对象
     * @param expression
     *            XML XPath表达式
     * @return 满足XPath的节点列表
     */
    public final List<Object> getNodeList(Object element, String expression) {
        Node node = (Node) element;
        // The expression is compiled on every call.
        XPath xpathSelector = DocumentHelper.createXPath(expression);
        List results = xpathSelector.selectNodes(node);
        return results;
    }

    /**
     * 根据属性名获取属性值通过元素名
     *
     * @param element
     *            XML对象
     * @param attributeName
     *            属性名
     * @return 属性值
     */
    public final String getAttributeValue(Object element, String attributeName) {
        Element e = (Element) element;
        Attribute attr = findAttributeValue(e, attributeName);
        // A missing attribute returns null, not an empty string.
        return attr == null ? null : attr.getStringValue();
    }

    /**
     * 根据属性名获取属性对象
     *
     * @param element
     *            XML对象
     * @param attributeName
     *            属性名
     * @return Attribute对象
     */
    public final Object getAttribute(Object element, String attributeName) {
        Element e = (Element) element;
        Attribute attr = findAttributeValue(e, attributeName);
        return attr;
    }

    /**
     * 根据属性对象获取属性值
     *
     * @param attribute
     *            属性对象
     * @return 属性值
     */
    public final String getAttributeValue(Object attribute) {
        Attribute attr = (Attribute) attribute;
        return attr.getStringValue();
    }

    /**
     * 获取元素名称
     *
     * @param element
     *            XML对象
     * @return 元素名称
     */
    public String getElementName(Object element) {
        Element e = (Element) element;
        return e.getName();
    }

    /**
     * 获取元素值
     *
     * @param element
     *            元素
     * @return 元素值
     */
    public String getElementValue(Object element) {
        Element e = (Element) element;
        return e.getText();
    }

    /**
     * 根据XPath获取元素的节点值
     *
     * @param element
     *            XML对象
     * @param expression
     *            XPath
     * @return 节点值
     */
    public final String getElementValue(Object element, String expression) {
        Element e = (Element) element;
        // Matches direct child elements by name, not a full XPath; with no match the result is an
        // empty string.
        Iterator iterator = e.elementIterator(expression);
        String result = "";
        if (iterator.hasNext()) {
            Element titleElement = (Element) iterator.next();
            result = titleElement.getText();
        }
        return result;
    }

    /**
     * 获取XPath计算后的结果
     *
     * @param document
     *            Document对象
     * @param expression
     *            XPath
     * @return XPath计算的结果
     */
    public final String evaluateElement(Object document, String expression) {
        Node node = (Node) document;
        // Returns the string value of the expression, such as the text of the first match.
        return node.valueOf(expression);
    }

    /**
     * 根据属性名获取属性值
     *
     * @param element
     *            元素
     * @param attributeName
     *            属性名
     * @return 属性值
     */
    private final Attribute findAttributeValue(Element element, String attributeName) {
        Attribute attribute = null;
        // Linear search by local name; the first attribute with that name wins.
        for (Object attr : element.attributes()) {
            attribute = (Attribute) attr;
            if (attribute.getName().equals(attributeName)) {
                return attribute;
            }
        }
        return null;
    }

    /**
     * 获取子节点列表
     *
     * @param element
     *            元素
     * @return 子节点列表
     */
    @Override
    public List<Object> getChildNodes(Object element) {
        Element e = (Element) element;
        return e.elements();
    }

    /**
     * 获取属性列表
     *
     * @param element
     *            元素
     * @return 属性列表
     */
    @Override
    public List<Object> getAttributes(Object element) {
        Element e = (Element) element;
        return e.attributes();
    }

    /**
     * 获取属性名称
     *
     * @param attribute
     *            属性对象
     * @return 属性名称
     */
    @Override
    public String getAttributeName(Object attribute) {
        Attribute attr = (Attribute) attribute;
        return attr.getName();
    }
}
