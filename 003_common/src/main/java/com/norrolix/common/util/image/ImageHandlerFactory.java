/*
 * Static factory that hands out a new JDK-based image handler on each call.
 */
package com.norrolix.common.util.image;

public class ImageHandlerFactory {

	/**
	 * 返回Jdk的图片处理对象.
	 */
	public static ImageHandler getJDKImageHandler(){
		return new JDKImageHandler();
	}
	
}
