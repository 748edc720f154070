package com.norrolix.common.xml;

/**
 * @ClassName: XPathHandlerFactory
 * @Description: 一个用于创建XPathHandler的工厂
 */
public final class XPathHandlerFactory {
    /**
     * 构建XPathHandler
     *
     * @return XPathHandler实例
     */
    public static final XPathHandler getXPathHandler() {
        // Returns a shared instance from getInstance, not a new handler per call.
        return Dom4jXPathHandler.getInstance();
    }
}
