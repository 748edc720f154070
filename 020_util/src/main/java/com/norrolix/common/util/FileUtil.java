package com.norrolix.common.util;

import com.norrolix.common.util.unicode.UnicodeInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * File工具类
 */
public final class FileUtil {

	private static final String[] linuxSysDirs = new String[] { "/root", "/etc", "/bin", "/sbin", "/sys" };

	private static final String[] windowsSysDirs = new String[] { "c:\\windows" };

	private FileUtil() {

	}

	/**
	 * 创建文件(如果不存在,创建该文件，否则更新修改时间)
	 * 
	 * @param file 文件
	 * @throws IOException 操作失败抛出IO异常<br>
	 */
	public static void touch(File file) throws IOException {
		if (!file.exists()) {
			file.createNewFile();
		}
		file.setLastModified(System.currentTimeMillis());
	}

	/**
	 * 将源文件移动到目标文件夹,操作后源文件被删除
	 * 
	 * @param srcFile 源文件
	 * @param destDir 目标文件夹
	 * @throws IOException 操作失败抛出IO异常<br>
	 */
	public static void moveFileToDirectory(File srcFile, File destDir) throws IOException {
		// Copy happens before delete, so a failed copy leaves the source in place; a failed delete
		// leaves two copies.
		copyFileToDirectory(srcFile, destDir);
		if (!srcFile.getCanonicalPath().equals(new File(destDir, srcFile.getName()).getCanonicalPath())) {
			forceDelete(srcFile);
		}
	}

	/**
	 * 将源文件移动到目标文件,操作后源文件被删除
	 * 
	 * @param srcFile  源文件
	 * @param destFile 目标文件
	 * @throws IOException 操作失败抛出IO异常<br>
	 */
	public static void moveFile(File srcFile, File destFile) throws IOException {
		copyFile(srcFile, destFile);
		if (!srcFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
			forceDelete(srcFile);
		}
	}

	/**
	 * 复制文件到文件夹
	 * 
	 * @param srcFile 源文件
	 * @param destDir 目标文件夹
	 * @throws IOException 操作失败抛出IO异常<br>
	 */
	public static void copyFileToDirectory(File srcFile, File destDir) throws IOException {
		if (destDir == null) {
			throw new NullPointerException("destDir");
		}
		if (destDir.exists() && !destDir.isDirectory()) {
			throw new IllegalArgumentException(destDir + " is not a directory");
		}

		// The file keeps its own name under destDir, and the directory is created on demand by
		// copyFile.
		copyFile(srcFile, new File(destDir, srcFile.getName()), true);
	}

	/**
	 * 复制文件
	 * 
	 * @param srcFile  源文件
	 * @param destFile 目标文件
	 * @throws IOException 操作失败抛出IO异常<br>
	 */
	public static void copyFile(File srcFile, File destFile) throws IOException {
		copyFile(srcFile, destFile, true);
	}

	/**
	 * 复制文件
	 * 
	 * @param srcFile          源文件
	 * @param destFile         目标文件
	 * @param preserveFileDate 是否保留源文件的修改时间
	 * @throws IOException 操作失败抛出IO异常<br>
	 */
	public static void copyFile(File srcFile, File destFile, boolean preserveFileDate) throws IOException {
		if (srcFile == null) {
			throw new NullPointerException("srcFile");
		}
		if (destFile == null) {
			throw new NullPointerException("destFile");
		}
		if (!srcFile.exists()) {
			throw new FileNotFoundException(srcFile.getAbsolutePath());
		}
		if (srcFile.isDirectory()) {
			throw new IOException(srcFile.getAbsolutePath() + " is a directory");
		}

		// Source and destination resolving to the same canonical path is a silent no-op; copying
		// would truncate the file by opening it for output before reading.
		if (srcFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
			return;
		}

		// A relative name with no directory has a null parent and is written to the working
		// directory, so no directory is created for it.
		if (destFile.getParentFile() != null && !destFile.getParentFile().exists()) {
			if (!destFile.getParentFile().mkdirs()) {
				throw new IOException("error create directory: " + destFile.getParentFile().getAbsolutePath());
			}
		}
		// Read-only targets fail here rather than partway through the copy, leaving any existing
		// content untouched.
		if (destFile.exists() && !destFile.canWrite()) {
			throw new IOException(destFile.getAbsolutePath() + " is readonly");
		}

		doCopyFile(srcFile, destFile, preserveFileDate);
	}

	private static void doCopyFile(File srcFile, File destFile, boolean preserveFileDate) throws IOException {

		// The output is opened only once the input has opened, so a missing source never creates
		// or truncates the destination.
		FileInputStream input = new FileInputStream(srcFile);
		try {
			FileOutputStream output = new FileOutputStream(destFile);
			try {
				IOUtil.copy(input, output);
			} finally {
				IOUtil.closeQuietly(output);
			}
		} finally {
			IOUtil.closeQuietly(input);
		}

		// The timestamp is set after both streams are closed, because closing the output could
		// otherwise update it again.
		if (preserveFileDate) {
			destFile.setLastModified(srcFile.lastModified());
		}
	}

	/**
	 * 拷贝目录
	 * 
	 * @param srcDir  源目录
	 * @param destDir 目标目录
	 * @throws IOException 操作失败抛出IO异常<br>
	 */
	public static void copyDirectory(File srcDir, File destDir) throws IOException {
		copyDirectory(srcDir, destDir, false, true, null, false);
	}

	/**
	 * 拷贝目录
	 * 
	 * @param srcDir           源目录
	 * @param destDir          目标目录
	 * @param ignoreHiddenFile 是否忽略隐藏文件
	 * @throws IOException 操作失败抛出IO异常<br>
	 */
	public static void copyDirectory(File srcDir, File destDir, boolean ignoreHiddenFile) throws IOException {
		copyDirectory(srcDir, destDir, ignoreHiddenFile, true, null, false);
	}

	/**
	 * 拷贝目录
	 * 
	 * @param srcDir           源目录
	 * @param destDir          目标目录
	 * @param ignoreHiddenFile 是否忽略隐藏文件
	 * @param preserveFileDate 是否保留源文件的修改时间
	 * @param filenameFilter   文件名过滤器,正则表达式格式,文件名大小写敏感
	 * @param includeDir       过滤器是否也作用于目录
	 * 
	 * @throws IOException 操作失败抛出IO异常<br>
	 */
	public static void copyDirectory(File srcDir, File destDir, boolean ignoreHiddenFile, boolean preserveFileDate, String filenameFilter, boolean includeDir) throws IOException {
		if (srcDir == null) {
			throw new NullPointerException();
		}
		if (destDir == null) {
			throw new NullPointerException();
		}

		if (!srcDir.exists()) {
			throw new FileNotFoundException(srcDir.getAbsolutePath());
		}
		if (!srcDir.isDirectory()) {
			throw new IOException(srcDir.getAbsolutePath() + " is not a directory");
		}

		// Copying a directory onto itself returns without doing anything.
		if (srcDir.getCanonicalPath().equals(destDir.getCanonicalPath())) {
			return;
		}
		if (destDir.getCanonicalPath().startsWith(srcDir.getCanonicalPath() + File.separator)) {
			throw new IOException(destDir.getAbsolutePath() + " is inside " + srcDir.getAbsolutePath());
		}

		doCopyDirectory(srcDir, destDir, ignoreHiddenFile, preserveFileDate, filenameFilter, includeDir);
	}

	private static void doCopyDirectory(File srcDir, File destDir, boolean ignoreHiddenFile, boolean preserveFileDate, String filenameFilter, boolean includeDir) throws IOException {
		// The directory's own date is copied only when this call creates it, and before its
		// contents are written.
		if (destDir.exists()) {
			if (!destDir.isDirectory()) {
				throw new IOException(destDir.getAbsolutePath() + " is not a directory");
			}
		} else {
			if (!destDir.mkdirs()) {
				throw new IOException("error create directory: " + destDir.getAbsolutePath());
			}
			if (preserveFileDate) {
				destDir.setLastModified(srcDir.lastModified());
			}
		}

		if (!destDir.canWrite()) {
			throw new IOException(destDir.getAbsolutePath() + " is readonly");
		}

		File[] files = srcDir.listFiles();
		if (files == null) {
			throw new IOException("error list files of " + srcDir.getAbsolutePath());
		}

		for (File file : files) {
			// ignore hidden file
			if (ignoreHiddenFile && file.isHidden()) {
				continue;
			}

			File copiedFile = new File(destDir, file.getName());
			if (file.isDirectory()) {
				// With includeDir false the filter applies to files only, so every subdirectory is
				// entered and recreated even if nothing inside it matches.
				if (filenameFilter != null && includeDir && !Pattern.matches(filenameFilter, file.getName())) {
					continue;
				}
				doCopyDirectory(file, copiedFile, ignoreHiddenFile, preserveFileDate, filenameFilter, includeDir);
			} else {
				if (filenameFilter != null && !Pattern.matches(filenameFilter, file.getName())) {
					continue;
				}
				// Recursive entries skip the public checks, so existing read-only files below the
				// top level fail when opened instead of with the readonly message.
				doCopyFile(file, copiedFile, preserveFileDate);
			}
		}
	}

	/**
	 * 删除目录
	 * 
	 * @param directory 待删除的目录
	 * @throws IOException 当目录删除失败时抛出IO异常
	 */
	public static void deleteDirectory(File directory) throws IOException {
		// cleanDirectory already attempts the delete; the check here turns a directory that still
		// exists into an error.
		cleanDirectory(directory);
		if (directory.isDirectory() && !directory.delete()) {
			throw new IOException("error delete directory: " + directory.getAbsolutePath());
		}
	}

	/**
	 * 清空目录,之后尝试删除该目录
	 * 
	 * @param directory 待清空的目录
	 * @throws IOException 当文件删除失败时抛出IO异常
	 */
	public static void cleanDirectory(File directory) throws IOException {
		cleanDirectory(directory, false, null, false);
	}

	/**
	 * 清空目录,之后尝试删除该目录
	 * 
	 * @param directory        待清空的目录
	 * @param ignoreHiddenFile 是否忽略隐藏文件
	 * @throws IOException 当文件删除失败时抛出IO异常
	 */
	public static void cleanDirectory(File directory, boolean ignoreHiddenFile) throws IOException {
		cleanDirectory(directory, ignoreHiddenFile, null, false);
	}

	/**
	 * 清空目录,之后尝试删除该目录
	 * 
	 * @param directory        待清空的目录
	 * @param ignoreHiddenFile 是否忽略隐藏文件
	 * @param filenameFilter   文件名过滤器
	 * @param includeDir       过滤器是否也作用于目录
	 * @throws IOException 当文件删除失败时抛出IO异常
	 */
	public static void cleanDirectory(File directory, boolean ignoreHiddenFile, String filenameFilter, boolean includeDir) throws IOException {
		if (directory == null) {
			throw new NullPointerException();
		}

		if (!directory.exists()) {
			throw new FileNotFoundException(directory.getAbsolutePath());
		}
		if (!directory.isDirectory()) {
			throw new IOException(directory.getAbsolutePath() + " is not a directory");
		}

		File[] files = directory.listFiles();
		if (files == null) { // null if i/o Exception
			throw new IOException("error list files of " + directory.getAbsolutePath());
		}

		// report IOException
		IOException exception = null;
		for (File file : files) {
			// ignore hidden file
			if (ignoreHiddenFile && file.isHidden()) {
				continue;
			}

			try {
				if (file.isDirectory()) {
					if (filenameFilter != null && includeDir && !Pattern.matches(filenameFilter, file.getName())) {
						continue;
					}
					// Subdirectories are cleaned recursively, which also tries to delete each one
					// once it is empty.
					cleanDirectory(file, ignoreHiddenFile, filenameFilter, includeDir);
				} else {
					if (filenameFilter != null && !Pattern.matches(filenameFilter, file.getName())) {
						continue;
					}
					// forceDelete handles both files and directories, so any sub-item error is
					// collected above rather than stopping the loop.
					forceDelete(file);
				}
			} catch (IOException ioe) {
				exception = ioe;
			}
		}
		// The result is ignored: a directory left non-empty by hidden or filtered entries stays
		// without error.
		directory.delete();
		if (null != exception) {
			throw exception;
		}
	}

	/**
	 * 读取文件内容为字符串
	 * 
	 * @param file     文件
	 * @param encoding 文件编码
	 * @return 文件内容
	 * @throws IOException 读取文件出错时抛出IO异常
	 */
	public static String readFileToString(File file, String encoding) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return IOUtil.toString(in, encoding);
		} finally {
			IOUtil.closeQuietly(in);
		}
	}

	/**
	 * 读取文件内容为byte[]数组
	 * 
	 * @param file 文件
	 * @return 文件内容
	 * @throws IOException 读取文件出错时抛出IO异常
	 */
	public static byte[] readFileToByteArray(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return IOUtil.toByteArray(in);
		} finally {
			IOUtil.closeQuietly(in);
		}
	}

	/**
	 * 读取文件内容为List
	 * 
	 * @param file     文件
	 * @param encoding 文件编码
	 * @return 文件内容
	 * @throws IOException 读取文件出错时抛出IO异常
	 */
	public static List<String> readLines(File file, String encoding) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return IOUtil.readLines(in, encoding);
		} finally {
			IOUtil.closeQuietly(in);
		}
	}

	/**
	 * 将字符串内容写入文件,文件不存在时创建文件,存在时覆盖原文件内容
	 * 
	 * @param file     文件
	 * @param data     字符串内容
	 * @param encoding 字符串编码
	 * @throws IOException 操作失败抛出IO异常
	 */
	public static void writeStringToFile(File file, String data, String encoding) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			IOUtil.write(data, out, encoding);
		} finally {
			IOUtil.closeQuietly(out);
		}
	}

	/**
	 * 写入字节数组到文件
	 * 
	 * @param file 文件
	 * @param data 字节数据
	 * @throws IOException 操作失败抛出IO异常
	 */
	public static void writeByteArrayToFile(File file, byte[] data) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			IOUtil.closeQuietly(out);
		}
	}

	/**
	 * 写入行内容到文件,写入内容使用默认行分隔符
	 * 
	 * @param file     文件
	 * @param encoding 文件编码
	 * @param lines    行内容
	 * @throws IOException 操作失败抛出IO异常
	 */
	public static void writeLines(File file, String encoding, Collection<String> lines) throws IOException {
		writeLines(file, encoding, lines, null);
	}

	/**
	 * 写入行内容到文件,写入内容使用指定行分隔符
	 * 
	 * @param file       文件
	 * @param encoding   文件编码
	 * @param lines      行内容
	 * @param lineEnding 行分隔符
	 * @throws IOException 操作失败抛出IO异常
	 */
	public static void writeLines(File file, String encoding, Collection<String> lines, String lineEnding) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			IOUtil.writeLines(lines, lineEnding, out, encoding);
		} finally {
			IOUtil.closeQuietly(out);
		}
	}

	/**
	 * 删除文件或目录,若文件不存在或者删除失败，抛出IO异常
	 * 
	 * @param file 待删除文件
	 * @throws IOException 若文件不存在或者删除失败，抛出IO异常
	 */
	public static void forceDelete(File file) throws IOException {
		if (file == null) {
			throw new NullPointerException();
		}
		// A directory goes through deleteDirectory; a missing path reaches the exists check and
		// raises FileNotFoundException.
		if (file.isDirectory()) {
			deleteDirectory(file);
		} else {
			if (!file.exists()) {
				throw new FileNotFoundException(file.getAbsolutePath());
			}
			if (!file.delete()) {
				throw new IOException("error delete file: " + file.getAbsolutePath());
			}
		}
	}

	/**
	 * 创建一个文件夹，不存在的时候创建一个文件夹,文件夹存在，不做任何事
	 * 
	 * @param directory 文件夹
	 * @throws IOException 创建失败抛出IO异常
	 */
	public static void forceMkdir(File directory) throws IOException {
		if (directory == null) {
			throw new NullPointerException();
		}
		if (directory.exists()) {
			if (!directory.isDirectory()) {
				throw new IOException(directory.getAbsolutePath() + " is not a directory");
			}
		} else if (!directory.mkdirs()) {
			throw new IOException("error create directory: " + directory.getAbsolutePath());
		}
	}

	/**
	 * 创建临时文件
	 * 
	 * @param namePrefix 文件前缀
	 * @return 临时文件对象
	 */
	public static File createTempFile(String namePrefix) {
		// The nanoTime suffix only keeps names distinct; the file is not created here, only
		// scheduled for removal on JVM exit.
		File file = new File(System.getProperty("java.io.tmpdir"), namePrefix + System.nanoTime() + ".tmp");
		file.deleteOnExit();
		return file;
	}

	/**
	 * 将文件加载为 java.util.Properties
	 * 
	 * @param file 文件
	 * @return java.util.Properties
	 * @throws IOException 操作失败抛出IO异常
	 */
	public static Properties load(File file) throws IOException {
		return load(file, null);
	}

	/**
	 * 将文件加载为 java.util.Properties
	 * 
	 * @param file     文件
	 * @param encoding 文件编码
	 * @return java.util.Properties
	 * @throws IOException 操作失败抛出IO异常
	 */
	public static Properties load(File file, String encoding) throws IOException {
		Properties p = new Properties();
		List<String> lines = readLines(file, encoding);
		for (String line : lines) {
			line = line.trim();
			// Only the first '=' splits the line, so values may contain '='; lines without '=' or
			// starting with it are skipped, and later duplicate keys replace earlier ones.
			if (line.length() == 0)
				continue;
			// 注释行
			if (line.charAt(0) == '#' || line.charAt(0) == '!')
				continue;
			int index = line.indexOf('=');
			if (index > 0) {
				String key = line.substring(0, index).trim();
				String value = line.substring(index + 1).trim();
				p.setProperty(key, value);
			}
		}
		return p;
	}

	/**
	 * 获取系统默认系统编码
	 * 
	 * @return 编码
	 */
	public static String getDefaultEncoding() {
		// A reader over an always-empty stream reports the platform default charset without
		// touching any real input.
		InputStreamReader is = new InputStreamReader(new InputStream() {

			/** {@inheritDoc} */
			@Override
			public int read() {
				return -1;
			}
		});
		try {
			return is.getEncoding();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	public static boolean createFile(File file) throws IOException {
		if (file.exists()) {
			return false;
		}
		// The canonical form is used so a relative name still yields a parent directory; the
		// mkdirs result is not checked, so createNewFile reports the failure.
		File parentFile = file.getCanonicalFile().getParentFile();

		if (parentFile != null && !parentFile.exists()) {
			parentFile.mkdirs();
		}
		return file.createNewFile();
	}

	/**
	 * When no encoding is returned, detection continues on the same stream, which the wrapper may
	 * already have read from.
	 */
	public static String getFileEncoding(InputStream is) throws IOException {
		UnicodeInputStream uis = new UnicodeInputStream(is, null);

		String encoding = uis.getEncoding();
		if (encoding == null) {
			return new FileCharsetDetector().guestStreamEncoding(is, 2);
		} else {
			return encoding;
		}
	}

	public static void checkNotSystemPath(String p) {
		if (StringUtil.isBlank(p)) {
			return;
		}

		// The path is made absolute and normalized, so ".." segments are resolved before comparison.
		String absolutePath = new File(p).getAbsoluteFile().toPath().normalize().toString();

		// 1: Windows, 2: Linux
		if (SystemUtil.getOS() == 1) {
			for (String path : windowsSysDirs) {
				// Windows paths are compared in lower case; prefixes match without a separator, so
				// "/rootx" is also treated as a system path on Linux.
				if (absolutePath.toLowerCase().startsWith(path)) {
					throw new RuntimeException(String.format("%s is system path", absolutePath));
				}
			}
		} else if (SystemUtil.getOS() == 2) {
			for (String path : linuxSysDirs) {
				if (absolutePath.startsWith(path)) {
					throw new RuntimeException(String.format("%s is system path", absolutePath));
				}
			}
		} else {
			throw new RuntimeException("check system path failed: unsupported system");
		}
	}
}
