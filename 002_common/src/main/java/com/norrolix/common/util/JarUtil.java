/*
 * Extracts files from a JAR into a directory and finds the JAR or class directory a class was
 * loaded from. extractFiles copies each non-directory entry that stays inside the target
 * directory, passes the filter and does not exist yet. When SystemUtil.getOS() is not 1, it also
 * marks each copied file 755. getPackageFile derives the location by stripping the class's
 * resource URL, and getPackagePath turns that into a canonical path string.
 */
package com.norrolix.common.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 用于对JAR文件处理的工具类，可将文件从JAR文件中解压出来使用。
 */
public final class JarUtil {

    /**
     * 解压JAR文件中被过滤器接受且目标位置尚不存在的文件。
     * 
     * @param jarFile
     *            要解压的JAR文件路径
     * @param destDir
     *            目标文件存放的目录
     * @param fileFilter
     *            文件过滤器，只过滤出此过滤器接受的文件
     * @throws IOException
     *             当解压文件出错时发生
     */
    public static void extractFiles(File jarFile, File destDir, FileFilter fileFilter) throws IOException {

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(jarFile);
            // Entries are handled one by one; a failing entry throws and stops the rest, leaving
            // files already written in place.
            for (final Enumeration<? extends ZipEntry> zipEntries = zipFile.entries(); zipEntries.hasMoreElements(); ) {
                final ZipEntry zipEntry = zipEntries.nextElement();
                if (zipEntry.isDirectory()) {
                    continue;
                }
                // Entry names such as "../x" resolve outside destDir and are skipped.
                File file = new File(destDir, zipEntry.getName());
                if (!isInsideDir(destDir, file)) {
                    continue;
                }
                // Existing files are never overwritten, so a second run copies only what is
                // missing.
                if (fileFilter.accept(file) && !file.exists()) {
                    InputStream inputStream = null;
                    OutputStream outputStream = null;
                    try {
                        inputStream = zipFile.getInputStream(zipEntry);
                        if (inputStream != null) {
                            // Creates any missing parent directories named by the entry path.
                            file.getParentFile().mkdirs();
                            outputStream = new FileOutputStream(file);
                            IOUtil.copy(inputStream, outputStream);
                            
                            // 非Windows系统下赋予可执行权限
                            if(SystemUtil.getOS() != 1){
                            	try {
									// Waits for chmod to finish; its failure is only printed and
									// does not stop extraction.
									Runtime.getRuntime().exec(new String[]{"chmod","755",file.getAbsolutePath()}).waitFor();
								} catch (InterruptedException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
                            }
                        }
                    } finally {
                        IOUtil.closeQuietly(inputStream);
                        IOUtil.closeQuietly(outputStream);
                    }
                }
            }
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                // Ignore
            }
        }

    }
    
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // Appending the separator keeps "/opt/app2/x" from matching the base "/opt/app".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * Returns null when the location cannot be found or any step throws.
     */
    public static String getPackagePath(Class<?> aClass){
    	try {
			File f = JarUtil.getPackageFile(aClass);
			String path = f.getCanonicalPath();    //基于平台转换的路径
			return StringUtil.toChineseString(path);
		} catch (Exception ex) {
			return null;
		}
    }

	/**
	 * 获得某个类所在jar包文件，如果找不到则返回null
	 */
    public static File getPackageFile(Class<?> aClass) {
	    String fullName = aClass.getName();
	    int idx = fullName.lastIndexOf(".");
	    // A class in the default package has no dot and yields null.
	    if (idx < 0) return null;
	    String className = fullName.substring(idx+1);
	    
		URL url = aClass.getResource(className + ".class");
		if (url == null) return null;

		try {
	    	String pkg = url.toString();
	    	// The URL prefix is cut off together with its slash, so the slash is put back whenever
	    	// getOS() is not 1.
	    	String lead = SystemUtil.getOS() != 1 ? "/" : "";
	    	if (pkg.startsWith("file:/")) {
	    		// For "file:/opt/classes/com/x/A.class" this gives "/opt/classes/com/x/A.class",
	    		// and cutting off the length of "com/x/A.class" leaves "/opt/classes/".
	    		pkg = lead + pkg.substring("file:/".length());
				fullName = fullName.replace('.', '/') + ".class";
				pkg = pkg.substring(0,pkg.length() - fullName.length());
	    	} else {
	    		// Any other URL is treated as jar:file:, so "jar:file:/opt/a.jar!/com/x/A.class"
	    		// becomes "/opt/a.jar" after cutting at the last "!".
	    		pkg = lead + pkg.substring("jar:file:/".length());
	    		idx = pkg.lastIndexOf("!");
	    		if (idx < 0) return null;
	    		pkg = pkg.substring(0, idx);
	    	}
	    	pkg = StringUtil.toChineseString(pkg);
	    	return new File(pkg);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
