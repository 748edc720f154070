package com.norrolix.common.resource.image;

/**
 * 图片资源目录标识
 */
public class ImageDummy {

}
