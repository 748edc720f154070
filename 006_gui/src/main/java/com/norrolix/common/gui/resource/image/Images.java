/*
 * Classpath paths for the system message icons, rooted in this class's own package directory.
 */
package com.norrolix.common.gui.resource.image;

/**
 * 图片
 */
public class Images {

    // 包名
    private static final String PACKAGE_NAME = Images.class.getPackage().getName();
    /**
     * For this package, PREFIX is /com/norrolix/common/gui/resource/image/, so each constant is
     * that prefix plus a file name.
     */
    public static final String  PREFIX       = "/" + PACKAGE_NAME.replace(".", "/") + "/";

    public static final String  SYSTEM_ERROR       = PREFIX + "system_error.png";
    public static final String  SYSTEM_WARNING     = PREFIX + "system_warning.png";
    public static final String  SYSTEM_QUESTION    = PREFIX + "system_question.png";
    public static final String  SYSTEM_INFORMATION = PREFIX + "system_information.png";

}
