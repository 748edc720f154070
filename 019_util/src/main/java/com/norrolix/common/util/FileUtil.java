package com.norrolix.common.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * <br>
 * The class <code>FileUtil</code> utility class for file.
 */
public final class FileUtil {
	private static final int DEFAULT_BUFFER_SIZE = 4096;

	/**
	 * if file exist,return,otherwise create new
	 */
	public static void ensureFileExists(final String fileName) throws IOException {
		final File file = new File(fileName);

		if (!file.exists()) {
			// The result of createNewFile is ignored, so a failure that raises no exception leaves
			// the file still absent with no signal to the caller.
			file.createNewFile();
		}
	}

	/**
	 * <br>
	 * Each source file will be copied to the destination file.
	 * if dest is directory, then each source file will be copied to the dest directory
	 * if dest is file, then the dest file will not be exist all if there is a source file is a directory 
	 * @param src the source file
	 * @param dest the destination file
	 * @throws IOException copy exception
	 */
	public static void copy(final File src, final File dest)
			throws IOException {
		// destination is a directory
		if (dest.isDirectory()) {
			// directory to directory
			if (src.isDirectory()) {
				// copy all files to destPath
				final File dir = new File(dest, src.getName());
				// A directory copied into itself would list each copy it makes and never end.
				if (dest.getCanonicalFile().toPath().startsWith(src.getCanonicalFile().toPath())) {
					throw new IOException("can not copy a directory into itself");
				}
				// mkdir's result is ignored; if the directory already exists its contents are
				// merged with, and same-named files overwritten by, the copied ones.
				dir.mkdir();
				// listFiles returns null when the directory cannot be read, which makes this loop
				// throw a NullPointerException.
				for (final File file : src.listFiles()) {
					copy(file, dir);
				}
			} else {
				// copy source file to path,new filename is old filename
				copyFile(src, new File(dest, src.getName()));
			}
		} else if (src.isFile()) {
			// dest is a file,cannot copy the source directory to dest file
			copyFile(src, dest);
		} else {
			// source is a directory, can not copy to dest
			throw new IOException("can not copy a directory to a file");
		}
	}
	/**
	 * <br>
	 * Each source file will be copied to the destination file.
	 * if dest is directory, then each source file will be copied to the dest directory
	 * if dest is file, then the dest file will not be exist all if there is a source file is a directory 
	 * @param src the source file
	 * @param dest the destination file
	 * @param type filter extension
	 * @throws IOException copy exception
	 * 
	 */
	public static void copy(final File src, final File dest, final String type)
			throws IOException {
		// destination is a directory
		if (dest.isDirectory()) {
			// directory to directory
			if (src.isDirectory()) {
				// copy all files to destPath
				dest.mkdir();
				// Every source file lands directly in dest, so the source tree is flattened and
				// files with the same name in different subdirectories overwrite each other.
				for (final File file : src.listFiles()) {
					copy(file, dest, type);
				}
			} else if (getFileExtension(src.getName()).equalsIgnoreCase(type)) {
				// copy source file to path,new filename is old filename
				copyFile(src, new File(dest, src.getName()));
			}
		} else if (src.isFile()) {
			// dest is a file,cannot copy the source directory to dest file
			if (getFileExtension(src.getName()).equalsIgnoreCase(type)) {
				// A source file whose extension does not match type is skipped silently, so the
				// call returns normally even though nothing was copied.
				copyFile(src, dest);
			}
		} else {
			// source is a directory, can not copy to dest
			throw new IOException("can not copy a directory to a file");
		}
	}	
	/**
	 * <br>
	 * Each source file will be moved to the destination file.
	 * @param src the source file
	 * @param dest the destination file
	 * @throws IOException move exception
	 */
	public static void move(final File src, final File dest) throws IOException {
		// The source is deleted only after copy returns normally, so a copy that throws leaves the
		// source in place.
		copy(src, dest);
		// The result of delete is dropped, so a partial removal of the source goes unreported even
		// when every file was copied. A move onto itself copies nothing and keeps the source.
		if (!src.getCanonicalPath().equals((dest.isDirectory() ? new File(dest, src.getName()) : dest).getCanonicalPath())) {
			delete(src);
		}
	}

	/**
	 * <br>
	 * if input is a directory,all files in the directory will be deleted
	 * if not a directory, the file will be deleted
	 * 
	 * @param src the source file
	 * @return delete result
	 */
	public static boolean delete(final File src) {
		if (src.isDirectory()) {
			// Children are removed first because File.delete only removes an empty directory;
			// their individual results are ignored and only the final call decides the return
			// value.
			for (final File file : src.listFiles()) {
				delete(file);
			}

			return src.delete();
		} else {
			return deleteFile(src);
		}
	}

	/**
	 * delete the file or directory at the given path
	 */
	public static boolean delete(final String srcPath) {
		// An empty path or a path that does not exist counts as already deleted and returns true.
		if (StringUtil.isEmpty(srcPath)) {
			// nothing!
			return true;
		}

		final File srcFile = new File(srcPath);

		if (srcFile.exists()) {
			return delete(srcFile);
		} else {
			return true;
		}
	}

	/**
	 * if input is a directory,all files in the directory will be deleted
	 * 
	 * @param dir the directory
	 */
	public static void empty(final File dir) {
		if (dir.isDirectory()) {
			for (final File file : dir.listFiles()) {
				delete(file);
			}
		} else {
			// do nothing
		}
	}

	/**
	 * Overwrites destFile. Both streams are closed even when the copy fails, and close errors are
	 * swallowed so they cannot hide the original exception.
	 */
	private static void copyFile(final File srcFile, final File destFile)
			throws IOException {
		// the same file ,do nothing
		if (srcFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
			return;
		}

		final FileInputStream input = new FileInputStream(srcFile);
		final FileOutputStream output = new FileOutputStream(destFile);

		try {
			copy(input, output);
		} finally {
			try {
				output.close();
			} catch (Exception ex) {
			}
			try {
				input.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Returns true when nothing is left at the path. If the name is still listed in its parent
	 * although exists() is false, as happens with a link whose target is gone, a warning is
	 * printed and false is returned.
	 */
	private static boolean deleteFile(final File file) {
		if (file.exists()) {
			return file.delete();
		} else {
			// getParentFile is null for a bare relative name, and list() is null for an unreadable
			// parent; both would throw here.
			if (file.getParentFile().exists()
					&& Arrays.asList(file.getParentFile().list()).contains(
							file.getName())) {
				// silent,just print
				System.out.println(file.getAbsolutePath()
						+ " maybe is invalid symLink!");
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * copy all content from input stream to output stream.
	 * 
	 * @param input 
	 * @param output
	 * @return copied bytes count
	 * @throws IOException
	 */
	public static int copy(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
		int count = 0;
		int n = 0;
		// read returns -1 only at end of stream; a 0-byte read keeps the loop going. The count is
		// an int, so it wraps for streams larger than 2 GB.
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	/**
	 * copy at most length bytes with a single read
	 * 
	 * @param input
	 * @param output
	 * @param length maximum number of bytes to copy
	 * @return copied bytes count
	 * @throws IOException
	 */
	public static int copy(InputStream input, OutputStream output, int length)
			throws IOException {
		// Only one read is made, and it may return fewer than length bytes even when more data is
		// available, so the result is not guaranteed to be a full prefix. A negative length throws
		// NegativeArraySizeException.
		byte[] buffer = new byte[length];
		int count = 0;
		int n = 0;
		if (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	/**
	 * copy all content from input reader to output writer
	 * 
	 * @param input
	 * @param output
	 * @return copied characters count
	 * @throws IOException
	 */
	public static int copy(Reader input, Writer output) throws IOException {
		char[] buffer = new char[DEFAULT_BUFFER_SIZE];
		int count = 0;
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	/**
	 * copy at most length characters from input reader to output writer with a single read
	 * 
	 * @param input
	 * @param output
	 * @param length maximum number of characters to copy
	 * @return copied characters count
	 * @throws IOException
	 */
	public static int copy(Reader input, Writer output, int length)
			throws IOException {
		char[] buffer = new char[length];
		int count = 0;
		int n = 0;
		if (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	/**
	 * read all bytes from input file to buffer
	 * 
	 * @param input
	 * @return byte array
	 * @throws IOException
	 */
	public static byte[] readBytes(File input) throws IOException {
		// A length of -1, or any other value of 0 or less, means read everything.
		return readBytes(input, -1);
	}

	/**
	 * read bytes from input file to buffer
	 * 
	 * @param input file
	 * @param length max length
	 * @return byte array
	 * @throws IOException
	 */
	public static byte[] readBytes(File input, int length) throws IOException {

		return readBytes(new FileInputStream(input), length);
	}

	/**
	 * Closes input in every case, so the stream cannot be reused after this call.
	 */
	public static byte[] readBytes(FileInputStream input, int length)
			throws IOException {
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {

			if (length > 0) {
				copy(input, output, length);
			} else {
				copy(input, output);
			}

			return output.toByteArray();
		} finally {
			try {
				output.close();
			} catch (Exception ex) {
			}
			try {
				input.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * read all text from input file to string
	 * 
	 * @param input
	 * @return string content
	 * @throws IOException
	 */
	public static String readText(File input) throws IOException {

		// A null encoding means the platform default charset.
		return readText(input, null, -1);
	}

	/**
	 * read all text from input file to string
	 * 
	 * @param input
	 * @param encoding
	 * @return string content
	 * @throws IOException
	 */
	public static String readText(File input, String encoding)
			throws IOException {
		return readText(input, encoding, -1);
	}

	/**
	 * read text from input file to string with specified length
	 * 
	 * @param input
	 * @param length
	 * @return string content
	 * @throws IOException
	 */
	public static String readText(File input, int length) throws IOException {
		return readText(input, null, length);
	}

	/**
	 * read text from input file to string with specified length
	 * 
	 * @param input
	 * @param encoding
	 * @param length
	 * @return string content
	 * @throws IOException
	 */
	public static String readText(File input, String encoding, int length)
			throws IOException {
		// This overload owns the stream it opens and closes it; the InputStream overloads leave
		// closing to the caller.
		FileInputStream is = new FileInputStream(input);
		try {
			return readText(is, encoding, length);
		} finally {
			try {
				is.close();
			} catch (Exception ex) {
			}
		}
	}
	
	/**
	 * read text from input file by line
	 * 
	 * @param input filehandle
	 * @return line list
	 * @throws IOException
	 */
	public static List<String> readLines(File input) throws IOException {
		return readLines(input,null);
	}
	/**
	 * read text from input file by line
	 * 
	 * @param input filehandle
	 * @param encoding
	 * @return line list
	 * @throws IOException
	 */
	public static List<String> readLines(File input, String encoding)  throws IOException {
		FileInputStream is = new FileInputStream(input);
		// The stream opened here is closed by the InputStream overload.
		return readLines(is,encoding);
	}
	/**
	 * read text from inputStream by line
	 * 
	 * @param input stream
	 * @return line list
	 * @throws IOException
	 */
	public static List<String> readLines(InputStream input,String encoding) throws IOException {
		// Closes input even though the caller passed it in, unlike readText(InputStream, ...).
		try {
			InputStreamReader r = null;
			if (encoding == null) {
				r = new InputStreamReader(input);
			} else {
				r = new InputStreamReader(input, encoding);
			}
			BufferedReader br = new BufferedReader(r);
			String line ;
			List<String> list = new ArrayList<String>();
			while((line=br.readLine())!=null){
				list.add(line);
			}
			return list;
		} finally {
			try {
				input.close();
			} catch (Exception ex) {
			}
		}
	}
	/**
	 * read all text from input stream to string
	 * 
	 * @param input
	 * @return string content
	 * @throws IOException
	 */
	public static String readText(InputStream input) throws IOException {

		return readText(input, null, -1);
	}
	
	/**
	 * read all text from input stream to string
	 * 
	 * @param input
	 * @param encoding
	 * @return string content
	 * @throws IOException
	 */
	public static String readText(InputStream input, String encoding)
			throws IOException {
		return readText(input, encoding, -1);
	}

	/**
	 * read text from input stream to string with specified length
	 * 
	 * @param input
	 * @param length
	 * @return string content
	 * @throws IOException
	 */
	public static String readText(InputStream input, int length)
			throws IOException {
		return readText(input, null, length);
	}

	/**
	 * read text from input stream to string with specified length
	 * 
	 * @param input
	 * @param encoding
	 * @param length
	 * @return string content
	 * @throws IOException
	 */
	public static String readText(InputStream input, String encoding, int length)
			throws IOException {
		final StringWriter output = new StringWriter();

		InputStreamReader in = null;

		if (encoding == null) {
			in = new InputStreamReader(input);
		} else {
			in = new InputStreamReader(input, encoding);
		}

		// length counts characters after decoding, not bytes, and only one read is made (see
		// copy(Reader, Writer, int)).
		if (length > 0) {
			copy(in, output, length);
		} else {
			copy(in, output);
		}
		// the input stream is left open for the caller
		return output.toString();
	}
	/**
	 * write(copy) all input bytes to file
	 * 
	 * @param file
	 * @param bytes
	 * @throws IOException 
	 */
	public static void writeBytes(File file, byte[] bytes) throws IOException {
		// A null bytes array throws NullPointerException here.
		writeBytes(file,bytes,0,bytes.length);
	}
	
	/**
	 * write(copy) all input bytes to file
	 * 
	 * @param file
	 * @param bytes
	 * @param off 
	 * @param len length number
	 * @throws IOException writeBytes exception
	 */
	public static void writeBytes(File file, byte[] bytes, int off, int len) throws IOException {
		FileOutputStream output = new FileOutputStream(file);
		
		try {
			
			// Truncates any existing file, because the stream is opened without append.
			output.write(bytes, off, len);
		} finally {
			try {
				output.close();
			} catch (Exception ex) {
			}
		}
	}
	
	/**
	 * write(copy) all input text to file
	 * 
	 * @param file
	 * @param text
	 * @throws IOException
	 */
	public static void writeText(File file, String text) throws IOException {

		writeText(file, text, null);
	}

	/**
	 * write(copy) all input text to file
	 * 
	 * @param file
	 * @param text
	 * @param encoding
	 * @throws IOException 
	 */
	public static void writeText(File file, String text, String encoding) throws IOException {
		FileOutputStream output = new FileOutputStream(file);

		try {

			if (encoding == null) {
				// Without an encoding, the platform default charset is used, so the bytes written
				// depend on the JVM the code runs on.
				output.write(text.getBytes());
			} else {
				output.write(text.getBytes(encoding));
			}

		} finally {
			try {
				output.close();
			} catch (Exception ex) {
			}
		}
	}
	
	
	/**
	 * write(append) all input text to file
	 * 
	 * @param file
	 * @param text
	 * @throws IOException 
	 */
	public static void writeTextAppend(File file, String text)
			throws IOException {

		writeTextAppend(file, text, null);
	}

	/**
	 * write(append) all input text to file
	 * 
	 * @param file
	 * @param text
	 * @param encoding
	 * @throws IOException  
	 */
	public static void writeTextAppend(File file, String text, String encoding)
			throws IOException {
		OutputStreamWriter osw = null;
		if (encoding == null) {
			// true opens the file in append mode, and a file that does not exist is created.
			osw = new OutputStreamWriter(new FileOutputStream(file, true));
		} else {
			osw = new OutputStreamWriter(new FileOutputStream(file, true),
					encoding);
		}
		BufferedWriter br = new BufferedWriter(osw);
		// If write throws, the writer is never closed and the file handle stays open until garbage
		// collection.
		br.write(text);
		br.close();
	}
	/**
	 * read properties from file
	 * 
	 * @param filePath
	 *            file path split by system.separator
	 * @return properties
	 */
	public static Properties readProperties(final String filePath) {
		return readProperties(new File(filePath));
	}

	/**
	 * read properties from file; errors yield empty properties
	 * @param file
	 * @return properties
	 */
	public static Properties readProperties(final File file) {
		final Properties p = new Properties();
		FileInputStream is = null;

		try {
			// Any failure, including a missing file, yields whatever
			// was loaded before it, which may be an empty or partial set.
			is = new FileInputStream(file);
			p.load(is);
		} catch (final Exception e) {
			// ignore, return what was loaded
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
				}
			}
		}

		return p;
	}
	
	/**
	 * Refuses a path that holds a relative part ("..").
	 * @param path the path to check
	 * @throws Exception if the path holds ".."
	 */
	public static void checkRelativePath(String path) throws Exception {
		if (path != null && path.indexOf("..") != -1) {
			throw new Exception("relative path(" + path + ") is not supported!");
		}
	}

	/**
	 * return file name without extension by path
	 * @param fPath file path split by system.separator
	 * @return file name
	 */
	public static String getFileNameWithoutExtension(String fPath) {
		String filePath = fPath.trim();
		String fileName = new File(filePath).getName();
		// Only the last dot counts: "a.tar.gz" gives "a.tar". A leading-dot name such as ".bashrc"
		// gives "".
		int dot = fileName.lastIndexOf(".");
		if (dot == -1)
			return fileName;
		else {
			return fileName.substring(0, dot);
		}
	}
	/**
	 * return extension by path
	 * @param fPath  file path split by system.separator
	 * @return file extension
	 */
	public static String getFileExtension(String fPath) {
		String filePath = fPath.trim();
		String fileName = new File(filePath).getName();
		// "a.tar.gz" gives "gz". A name with no dot gives "", which matches only an empty type in
		// the filtered copy.
		int dot = fileName.lastIndexOf(".");
		if (dot == -1)
			return "";
		else {
			return fileName.substring(dot + 1);
		}
	}

	/**
	 * getCharacterCount
	 * @param file fileHandle
	 */
	public static int getCharacterCount(File file) throws IOException  {
		char[] buffer = new char[DEFAULT_BUFFER_SIZE];
		int count = 0;
		int n = 0;
		// FileReader uses the platform default charset, so the count depends on it. The reader is
		// not closed if a read throws.
		FileReader input = new FileReader(file);
		while (-1 != (n = input.read(buffer))) {
			count += n;
		}
		input.close();
		return count;
	}
	
	/**
	 * create file(properties)
	 * @param filePath the file (properties) path Split by system separator
	 */
	public static void createPropertiesFile(String filePath) {
		try {
			File file = new File(filePath);
			// An existing file is never overwritten.
			if (file.exists() || file.isDirectory()) {
				return;
			}

			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			StringBuilder text = new StringBuilder();
			// Creates a zero-byte file.
			writeText(file, text.toString());
		} catch (IOException e) {
			// do nothing
		}
	}
	/**
	 * create file(xml)
	 * @param filePath the file path 
	 * @param root root key
	 */
	public static void createXmlFile(String filePath, String root) {
		try {
			File file = new File(filePath);
			if (file.exists() || file.isDirectory()) {
				return;
			}

			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			StringBuilder text = new StringBuilder();
			text.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>"); 
			text.append(StringUtil.LINE_SEPARATOR);
			text.append("<!-- This file is generate by program, please do not change it!-->");
			text.append(StringUtil.LINE_SEPARATOR);
			if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(root))) {
				// root is inserted without escaping, so it must already be a valid XML element
				// name.
				text.append("<" + root + ">");
				text.append(StringUtil.LINE_SEPARATOR);
				text.append("</" + root + ">");
			}
			writeText(file, text.toString());
		} catch (IOException e) {
			// do nothing
		}
	}
	
	/**
	 * Returns the encoding of the file.
	 * @param file the file
	 */
	public static String getFileEncode(File file) {
		if (file == null || !file.exists() || !file.isFile()) {
			return "";
		}
		EncodingDetector sinodetector = new EncodingDetector();
		int result = sinodetector.detectEncoding(file);
		// The detector's result is used directly as an index into EncodingDetector.javaname.
		return EncodingDetector.javaname[result];
	}
	/**
	 * Whether the file can be write.
	 * @param file file to check; the nearest existing ancestor decides
	 * @return if file can be write
	 */
	public static boolean canWrite(File file) {
		File tmpFile = file;
		while (tmpFile != null) {
			// For a path that does not exist yet, the first existing ancestor decides, so this
			// answers whether the path could be created.
			if (tmpFile.exists()) {
				return tmpFile.canWrite();
			} else {
				tmpFile = tmpFile.getParentFile();
			}
		}
		return false;

	}
	/**
	 * Whether the file can be write.
	 * @param path current path
	 * @return if file can be write
	 */
	public static boolean canWrite(String path) {
		if (StringUtil.isEmpty(StringUtil.trimToEmpty(path))) {
			// do nothing
			return false;
		}
		return canWrite(new File(path));
	}
	/**
	 * Returns the size of the byte order mark of the file for the given
	 * UTF-8, UTF-16 or UTF-32 encoding, or 0 if there is none.
	 * @param file currentPath
	 * @param encode filter encode
	 * @return BOM size in bytes
	 */
	public static int isBomFile(File file, String encode) {
		int bom_size = 0;
		byte[] bomBytes = null;
		if (encode.equalsIgnoreCase("UTF8") || encode.equalsIgnoreCase("UTF-8")) {
			bomBytes = new byte[3];
		}
		if (encode.equalsIgnoreCase("UTF16") || encode.equalsIgnoreCase("UTF-16")) {
			bomBytes = new byte[2];
		}
		if (encode.equalsIgnoreCase("UTF32") || encode.equalsIgnoreCase("UTF-32")) {
			bomBytes = new byte[4];
		}
		if (bomBytes != null) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				// A file shorter than the buffer leaves zero bytes at the end, and a single read
				// may return fewer bytes than asked for.
				in.read(bomBytes);
				if (encode.equalsIgnoreCase("UTF8") || encode.equalsIgnoreCase("UTF-8")) {
					// -17, -69, -65 are the signed bytes of EF BB BF, the UTF-8 byte order mark.
					if (bomBytes[0] == -17 && bomBytes[1] == -69 && bomBytes[2] == -65) {
						bom_size = 3;
					}
				}
				if (encode.equalsIgnoreCase("UTF16") || encode.equalsIgnoreCase("UTF-16")) {
					// FE FF means big-endian and FF FE little-endian.
					if ((bomBytes[0] == -2 && bomBytes[1] == -1) || (bomBytes[0] == -1 && bomBytes[1] == -2)) {
						bom_size = 2;
					}
				}
				if (encode.equalsIgnoreCase("UTF32") || encode.equalsIgnoreCase("UTF-32")) {
					// A UTF-16LE mark followed by a NUL character also matches the little-endian
					// UTF-32 pattern.
					if (bomBytes[0] == 0 && bomBytes[1] == 0 && bomBytes[2] == -2 && bomBytes[3] == -1
							|| bomBytes[0] == -1 && bomBytes[1] == -2 && bomBytes[2] == 0 && bomBytes[3] == 0) {
						bom_size = 4;
					}
				}
				return bom_size;
			} catch (Exception e) {
				return 0;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

		}
		return bom_size;
	}
	
	/**
	 * Returns the free space of the directory, or of its nearest existing ancestor directory.
	 * @param dirPath currentPath
	 * @return freeSpace
	 */
	public static long getDirFreeSpace(String dirPath) {
		File file = new File(dirPath);
		do {
			// Walks up to the first existing directory. A path with no existing directory
			// ancestor, such as a relative name, gives 0.
			if (file.exists() && file.isDirectory()) {
				return file.getFreeSpace();				
			} else {
				file = file.getParentFile();
			}
		} while (file != null);
		return 0;
	}
	
	/**
	 * 
	 * @param fileSize longNumber
	 * @param convertUnit string
	 * @return string
	 * @Description 将文件大小从B转成Kb、M...
	 */
    public static String convertFileSizeUnit(long fileSize, String convertUnit) {
        if (fileSize <= 0) {
            return "";
        }
        // The value is truncated at each step: 1536 gives "1K", and 1048575 gives "1023K". A unit
        // not reached yet is overridden once the value drops below 1024.
        if (fileSize < 1024 || convertUnit.equalsIgnoreCase("B")) {
            return fileSize+"B";
        } else {
            fileSize = fileSize / 1024;
        }
        if (fileSize < 1024 || convertUnit.equalsIgnoreCase("K")) {
            return fileSize + "K";
        } else {
            fileSize = fileSize / 1024;
        }
        if (fileSize < 1024 || convertUnit.equalsIgnoreCase("M")) {
            return fileSize + "M";
        } else {
            fileSize = fileSize / 1024;
        }
        if (fileSize < 1024 || convertUnit.equalsIgnoreCase("G")) {
            return fileSize + "G";
        } else {
            fileSize = fileSize / 1024;
        }
        if (fileSize < 1024 || convertUnit.equalsIgnoreCase("T")) {
            return fileSize + "T";
        }
        // Reached only when the value is still 1024 or more after division down to T, that is at
        // least 2^50 bytes.
        return "";
    }
	/**
	 * 
	 * @param file
	 * @return
	 * @Description 取得文件大小.如果是目录,则计算目录的字节数
	 */
	public static long getFileSize(File file) {
		long fileSize = 0;
		if (!file.exists()) {
			return fileSize;
		}
		if (file.isDirectory()) {
			// listFiles returns null for an unreadable directory, which makes this loop throw a
			// NullPointerException.
			File[] fileArr = file.listFiles();
			for (int i = 0; i < fileArr.length; i++) {
				fileSize += getFileSize(fileArr[i]);
			}
			return fileSize;
		} else {
			fileSize += file.length();
			return fileSize;
		}
	}

    /**
     * 取得文件大小
     * @param byteCount
     * @return String
     */
	public static String getFileSize(long byteCount) {
		double size = 0;
		String sizeUnit = "";
		if (byteCount <= 0) {
			size = 0;
			sizeUnit = "B";
		} else if (byteCount < 1024L) {
			size = byteCount;
			sizeUnit = "B";
		} else if (byteCount < 1024 * 1024L) {
			// The .00 forces floating-point division.
			size = byteCount / 1024.00;
			sizeUnit = "KB";
		} else if (byteCount < 1024 * 1024 * 1024L) {
			size = byteCount / (1024 * 1024.00);
			sizeUnit = "MB";
		} else if (byteCount < 1024 * 1024 * 1024 * 1024L) {
			size = byteCount / (1024 * 1024 * 1024.00);
			sizeUnit = "GB";
		} else {
			size = byteCount / (1024 * 1024 * 1024 * 1024L * 1.00);
			sizeUnit = "TB";
		}
		String sizeStr = String.valueOf(size);
		int dotIdx = sizeStr.indexOf(".");
		// The result is truncated, not rounded, to one decimal place: 1536 gives "1.5 KB" and 1100
		// gives "1.0 KB". A value in scientific notation is cut in the same way.
		if (dotIdx > 0 && sizeStr.length() > (dotIdx + 2)) {
			sizeStr = sizeStr.substring(0, dotIdx + 2);
		}
		
		return sizeStr + " " + sizeUnit;
	}

	/**
	 *
	 * @Description mkdir  中间目录不存在，递归生成目录,
	 * @param path linuxFilePath
	 * @param user linuxUser
	 * @param group linuxGroup
	 * @return boolean
	 */
	public static boolean mkdirs(String path,String user,String group) {
		List<String> pathList = new ArrayList<String>();
		File tmpFile = new File(path);
		// Missing paths are collected from the deepest upward, so creating them in reverse order
		// builds each parent before its child.
		while (tmpFile != null && !tmpFile.exists()) {
			pathList.add(tmpFile.getPath());
			tmpFile = tmpFile.getParentFile();
		}

		for (int i = pathList.size() - 1;i >= 0;i--) {
			File file = new File(pathList.get(i));
			if (!file.exists()) {
				boolean flag = file.mkdir();
				if (flag) {					
					// Only directories created here are chowned; existing ancestors keep their
					// owner.
					SystemUtil.chownToFile(file,new String[]{user,group},false);
				} else {
					return false;
				}
			} else {
				// already exists!					
				return false;
			}
		}
		return true;
	}
}
