package com.norrolix.common.xml;

import java.io.OutputStream;

/**
 * @ClassName: XMLSaver
 * @Description: xml文件修改的公共接口
 */
public interface XMLSaver {

    /**
     * Also declared in JdkXMLWriter; the two constants are independent.
     */
    public static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * 创建一个新文档对象
     *
     * @return 新的文档对象
     */
    public Object createDocument();

    /**
     * 设置根节点元素
     */
    public Object setRootElement(Object document, String name);


    /**
     * 得到根节点
     */
    public Object getRootElement(Object document);


    /**
     * 增加子元素
     *
     * @param element slave元素
     * @param name    子元素的名字
     * @return 子元素
     */
    public Object addChildElement(Object element, String name);


    /**
     * 增加XML注释
     *
     * @param element slave元素
     * @param comment 注释内容
     */
    public Object addComment(Object element, String comment);

    /**
     * 增加元素属性
     *
     * @param element slave元素
     * @param name    属性名
     * @param value   属性值
     */
    public void addAttribute(Object element, String name, String value);

    /**
     * 修改XML属性的名称
     *
     * @param attribute XMLHandler中指定的XML属性类型
     * @param newName   修改后的属性名称
     */
    public void changeAttributeName(Object attribute, String newName);

    /**
     * 修改XML属性的值
     *
     * @param attribute XMLHandler中指定的XML属性类型
     * @param newValue  修改后的属性值
     */
    public void changeAttributeValue(Object attribute, String newValue);

    /**
     * 替换XML元素的值
     *
     * @param element  XMLHandler中指定的元素类型
     * @param oldValue 被替换的值
     * @param newValue 新设定的值
     */
    public void changeElementValue(Object element, String oldValue, String newValue);


    /**
     * 删除某节点
     */
    public void removeNode(Object parent);


    /**
     * 删除文本节点
     */
    public void removeText(Object parent, String text);

    /**
     * 修改XML元素的值
     *
     * @param element XMLHandler中指定的XML元素类型
     * @param value   新设定的值
     */
    public void setElementValue(Object element, String value);


    /**
     * 保存文档
     *
     * @param document XMLHandler中指定的XML文档类型
     * @param fileName 保存的文件名
     * @throws XMLException
     */
    public void writeToFile(Object document, String fileName, String encoding) throws XMLException;

    /**
     * 保存文档
     *
     * @param document XMLHandler中指定的XML文档类型
     * @param fos      输出流
     * @throws XMLException
     */
    public void writeToStream(Object document, OutputStream fos, String encoding) throws XMLException;

    /**
     * 转换成XML字符串
     */
    public String toXML(Object document) throws XMLException;
}
