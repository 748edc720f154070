package com.norrolix.common.xml;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.util.List;

/**
 * @ClassName: XMLReader
 * @Description: xml文件读取的公共接口
 */
public interface XMLReader {


    /**
     * 根据XML文件生成文档对象
     *
     * @throws XMLException
     */
    public Object parse(File file) throws XMLException;

    /**
     * 根据输入流生成文档对象
     *
     * @throws XMLException
     */
    public Object parse(InputStream is) throws XMLException;

    /**
     * 根据Reader流生成文档对象
     *
     * @throws XMLException
     */
    public Object parse(Reader reader) throws XMLException;

    /**
     * 根据XML字符串生成文档对象
     *
     * @throws XMLException
     */
    public Object parseString(String xmlString) throws XMLException;


    /**
     * 得到XML文档的根结点
     *
     * @param document 文档类型文件
     * @return 文档根节点
     */
    public Object getRootElement(Object document);


    /**
     * 获得指定元素或根元素下特定名称的子元素（第一个）
     *
     * @param parent  指定元素
     * @param subName 具体元素的名称,如果为null，那么取出所有的叶子元素
     * @return 子元素
     */
    public Object getNode(Object parent, String subName);

    /**
     * 获得指定元素下特定名称的子元素集合
     *
     * @param parent  指定元素
     * @param subName 子元素名称
     * @return 子元素集合
     */
    public List<Object> getNodeList(Object parent, String subName);

    /**
     * 获得XML元素所有的子节点默认为ELEMENT_NODE,TEXT_NODE,CDATA_SECTION_NODE
     *
     * @param element XMLHandler中指定的元素类型
     * @return 元素集合
     */
    public List<Object> getChildNodes(Object element);

    /**
     * 获得XML元素所有的子节点
     *
     * @param element          XMLHandler中指定的元素类型
     * @param onlyElementNodes 如果为true，返回ELEMENT_NODE和CDATA_SECTION_NODE，否则返回ELEMENT_NODE,TEXT_NODE,CDATA_SECTION_NODE
     * @return 元素集合
     */
    public List<Object> getChildNodes(Object element, boolean onlyElementNodes);


    /**
     * 取得XML元素的所有属性
     *
     * @param element XMLHandler中指定的元素类型
     * @return 属性集合
     */
    public List<Object> getAttributes(Object element);

    /**
     * 获得指定元素某一具体名称的属性值
     *
     * @param element       指定元素
     * @param attributeName 具体属性名称
     * @return 属性对象
     */
    public Object getAttribute(Object element, String attributeName);


    /**
     * 取得XML属性的名称
     */
    public String getAttributeName(Object attribute);


    /**
     * 取得XML属性的值
     */
    public String getAttributeValue(Object attribute);


    /**
     * 获得XML元素某一具体名称的属性值
     */
    public String getAttributeValue(Object element, String attributeName);


    /**
     * 取得元素名称
     */
    public String getElementName(Object element);

    /**
     * 取得元素值
     */
    public String getElementValue(Object element);


    /**
     * 根据路径表达式evaluate一个元素
     *
     * @param parent          父节点
     * @param pathExpression  XPath节点表达式
     */
    String evaluate(Object parent, String pathExpression);
}
