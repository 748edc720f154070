/*
 * Extracts files from a jar into a directory, and finds the jar or class directory that a class
 * was loaded from. extractFiles walks every zip entry and skips directories, entries that resolve
 * outside destDir, entries the filter rejects and files that already exist. It then copies the
 * rest and, off Windows, runs chmod 755 on each one. getPackagePath wraps getPackageFile and turns
 * any failure into null.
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

public final class JarUtil {

	/**
	 * 把给定Jar中被过滤器接受且在目标目录中尚不存在的文件解压到指定的目录
	 * 
	 * @param jarFile    要拷贝的jar文件
	 * @param destDir    目标目录
	 * @param fileFilter 文件过滤器,只拷贝被接受的文件
	 * @throws java.io.IOException 读取jar文件或写入文件失败时抛出
	 */
	public static void extractFiles(File jarFile, File destDir, FileFilter fileFilter) throws IOException {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(jarFile);
			Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
			while (zipEntries.hasMoreElements()) {
				ZipEntry zipEntry = zipEntries.nextElement();
				if (zipEntry.isDirectory())
					continue;
				// Parent directories of an entry are created before its output is opened.
				File file = new File(destDir, zipEntry.getName());
				// 跳过解压后会落到目标目录之外的条目
				if (destDir != null && !file.getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator))
					continue;
				// The filter receives the resolved destination File, not the ZipEntry, so it
				// judges by target path.
				if (!fileFilter.accept(file))
					continue;
				// Existing files are never overwritten, so running it again extracts only what is
				// missing.
				if (file.exists())
					continue;
				InputStream inputStream = null;
				OutputStream outputStream = null;
				try {
					inputStream = zipFile.getInputStream(zipEntry);
					if (inputStream != null) {
						File parentDir = file.getParentFile();
						if (parentDir != null)
							parentDir.mkdirs();
						outputStream = new FileOutputStream(file);
						IOUtil.copy(inputStream, outputStream);
						// 非Windows系统下赋予可执行权限
						if (SystemUtil.getOS() != 1) {
							try {
								// waitFor blocks until chmod ends; a failure is only printed and
								// extraction goes on.
								Runtime.getRuntime().exec(new String[] { "chmod", "755", file.getAbsolutePath() }).waitFor();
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
		} finally {
			// Close errors are swallowed so they cannot replace an exception thrown from the loop.
			try {
				if (zipFile != null)
					zipFile.close();
			} catch (IOException handleOnly) {
				// ignore
			}
		}
	}

/**
	 * 获取一个给定class的路径（工程目录或者jar路径）
	 * 
	 * @param aClass 要查找的类
	 * @return 如果找到，返回jar路径或者工程目录的路径（是个绝对路径），找不到返回null
	 */
	public static String getPackagePath(Class<?> aClass) {
		try {
			File f = getPackageFile(aClass);
			String path = f.getCanonicalPath();
			return StringUtil.toChineseString(path);
		}catch(Exception ex) {
			// A null from getPackageFile ends here too, because the NullPointerException from
			// f.getCanonicalPath() is caught.
			return null;
		}
	}
	
	public static File getPackageFile(Class<?> aClass) {
		String fullName = aClass.getName();
		int idx = fullName.lastIndexOf(".");
		// A class in the default package has no dot, so it yields null.
		if (idx < 0) return null;
		
		String className = fullName.substring(idx+1);
		
		// The simple name resolves relative to the class's own package, e.g. com/a/B.class.
		URL url = aClass.getResource(className + ".class");
		if (url == null) return null;
			
		try {
			String pkg = url.toString();
			// On Linux, "file:/x/classes/com/a/B.class" loses "file:" and then the length of
			// "com/a/B.class", which leaves "/x/classes/".
			if (pkg.startsWith("file:/")) {
				pkg = pkg.substring(SystemUtil.getOS() == 1 ? "file:/".length() : "file:".length());
				
				fullName = fullName.replace('.', '/') + ".class";
				pkg = pkg.substring(0, pkg.length() - fullName.length());
			} else {
				// For example, "jar:file:/lib/a.jar!/com/a/B.class" becomes "/lib/a.jar" once the
				// text from the last "!" is cut.
				pkg = pkg.substring(SystemUtil.getOS() == 1 ? "jar:file:/".length() : "jar:file:".length());
				
				idx = pkg.lastIndexOf("!");
				if (idx < 0) return null;
				
				pkg = pkg.substring(0, idx);
			}
			
			pkg = StringUtil.toChineseString(pkg);
			
			return new File(pkg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
