/*
 * Declares compression of an image file into a destination file, with constants naming the success
 * and failure results an implementation can return.
 */
package com.norrolix.common.util.image;

import java.io.File;

public interface ImageHandler {

    public static String COMPRESS_SUCCESSED = "success";

    public static String COMPRESS_FAILED = "fail";
	
	/**
	 * 压缩图片-任意大小到不超过指定大小宽和高 自动计算等比例大小保存
	 */
	public String compress(File source, File dest, int w, int h,boolean bb);

	public String compress(File source, File dest);
}
