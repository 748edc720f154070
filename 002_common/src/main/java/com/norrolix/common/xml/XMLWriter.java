package com.norrolix.common.xml;

import java.io.File;
import java.io.OutputStream;

/**
 * @ClassName: XMLWriter
 * @Description: xml文件编写的通用接口
 */
public interface XMLWriter {

    /**
     * 创建一个新文档对象
     *
     * @return 新的文档对象
     */
    public Object createDocument();

    /**
     * 增加XML元素的子元素
     *
     * @param element XMLHandler中指定的元素类型
     * @param name    子元素的名称
     * @return 新的元素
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
     * 增加XML元素的属性值
     *
     * @param element XMLHandler中指定的元素类型
     * @param name    属性名称
     * @param value   属性值
     */
    public void addAttribute(Object element, String name, String value);

    /**
     * 修改XML元素的属性值设定
     *
     * @param element XMLHandler中指定的元素类型
     * @param name    属性名称
     * @param value   属性值
     */
    public void setAttribute(Object element, String name, String value);

    /**
     * 修改XML元素的属性名称
     *
     * @param attribute XMLHandler中指定的XML属性类型
     * @param name      修改后的属性名称
     */
    public void setAttributeName(Object attribute, String name);

    /**
     * 修改XML元素的属性值
     *
     * @param attribute XMLHandler中指定的XML属性类型
     * @param value     修改后的属性值
     */
    public void setAttributeValue(Object attribute, String value);

    /**
     * 修改XML元素的值
     *
     * @param element XMLHandler中指定的XML元素类型
     * @param value   新设定的值
     */
    public void setElementValue(Object element, String value);

    /**
     * 从其它文档中拷贝节点到当前文档
     *
     * @param document XML文档
     * @param node     此XML文档内的节点
     * @return 新节点对象
     */
    public Object importNode(Object document, Object node);


    /**
     * 增加节点
     */
    public void addNode(Object parent, Object child);


    /**
     * 删除节点
     */
    public void removeNode(Object node);


    /**
     * 将XML文档信息写入到特定文件中
     *
     * @param document XMLHandler中指定的XML文档类型
     * @throws XMLException
     */
    public void write(Object document, File file) throws XMLException;

    /**
     * 将XML文档信息写入到特定文件中
     *
     * @param document XMLHandler中指定的XML文档类型
     * @throws XMLException
     */
    public void write(Object document, File file, String encoding) throws XMLException;

    /**
     * 将XML文档信息写入到特定输出流中
     *
     * @param document XMLHandler中指定的XML文档类型
     * @param os       指定的输出流
     * @throws XMLException
     */
    public void write(Object document, OutputStream os) throws XMLException;

    /**
     * 将XML文档信息写入到特定输出流中
     *
     * @param document XMLHandler中指定的XML文档类型
     * @param os       指定的输出流
     * @throws XMLException
     */
    public void write(Object document, OutputStream os, String encoding) throws XMLException;

    /**
     * 转换成XML字符串
     */
    public String toXML(Object document)
            throws XMLException;


    /**
     * 转换成XML字符串
     */
    public String toXML(Object document, String encoding)
            throws XMLException;
}
