/*
 * Holds classpath paths to icon files in this package's folder and loads them through
 * ImageFactory; for example, ERROR resolves to PREFIX followed by "system_error.png".
 */
package com.norrolix.common.swing.resource;

import com.norrolix.common.swing.util.ImageFactory;

import java.awt.Image;

public class Images {
    /**
     * The dotted package name, e.g. com.norrolix.common.swing.resource, is turned into the slash
     * path used by PREFIX.
     */
    private static final String PACKAGE_NAME = Images.class.getPackage().getName();

    /**
     * Absolute classpath folder of this package, e.g. "/com/norrolix/common/swing/resource/".
     */
    public static final String PREFIX = "/" + PACKAGE_NAME.replace(".", "/") + "/";

    public static final String DOING = PREFIX + "current.png";

    public static final String TODO = PREFIX + "next_page.png";

    public static final String DONE = PREFIX + "ok.png";

    public static final String TITLE_BANNER = PREFIX + "title_banner.gif";

    public static final String ERROR = PREFIX + "system_error.png";

    public static final String INFO = PREFIX + "system_information.png";

    public static final String QUESTION = PREFIX + "system_question.png";

    public static final String WARNING = PREFIX + "system_warning.png";
    
    public static final String BG = PREFIX + "bg.png";

    /**
     * Each getter calls ImageFactory with its path every time it is called; SimpleMessageDialog
     * uses the four system icons for its message types.
     */
    public static Image getErrorImage() {
        return ImageFactory.createImage(ERROR);
    }

    public static  Image getInfoImage() {
        return ImageFactory.createImage(INFO);
    }

    public static  Image getWarningImage() {
        return ImageFactory.createImage(WARNING);
    }

    public static  Image getQuestionImage() {
        return ImageFactory.createImage(QUESTION);
    }

    public static Image getTopPaneBgImage() {
        return ImageFactory.createImage(BG);
    }
}
