package com.norrolix.common.xml;

import java.util.List;

/**
 * XML路径操作接口
 */
public interface XPathHandler {

    /**
     * Returns a logical collection of nodes. The package path delimiter is the forward slash (/)
     */
    List<Object> getNodeList(Object element, String elementName);

    /**
     * 获得XML元素某一具体名称的属性值
     */
    String getAttributeValue(Object element, String attributeName);

    /**
     * 获得指定元素某一具体名称的属性值
     */
    Object getAttribute(Object element, String attributeName);

    /**
     * 取得XML元素的所有属性
     *
     * @param element XMLHandler中指定的元素类型
     * @return 属性集合
     */
    List<Object> getAttributes(Object element);

    /**
     * 取得XML属性的名称
     */
    String getAttributeName(Object attribute);


    /**
     * 取得XML属性的值
     */
    String getAttributeValue(Object attribute);

    /**
     * 取得元素名称
     */
    String getElementName(Object element);

    /**
     * 取得元素值
     */
    String getElementValue(Object element);

    /**
     * 取得元素名称对应的元素值
     */
    String getElementValue(Object element, String elementName);


    /**
     * Evaluates an expression and returns the result as a String.
     */
    String evaluateElement(Object element, String expression);

    /**
     * Returns the child nodes of the given node.
     */
    List<Object> getChildNodes(Object o);

}
