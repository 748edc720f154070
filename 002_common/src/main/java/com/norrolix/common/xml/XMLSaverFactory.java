package com.norrolix.common.xml;

/**
 * @ClassName: XMLSaverFactory
 * @Description: 一个用于创建XMLSaver的工厂
 */
public final class XMLSaverFactory {
    /**
     * 构建XMLSaver
     *
     * @return XMLSaver实例
     */
    public static final XMLSaver getXMLSaver() {
        // Returns a shared instance from getInstance, so callers should not rely on having a
        // private object.
        return Dom4jXMLSaver.getInstance();
    }
}
