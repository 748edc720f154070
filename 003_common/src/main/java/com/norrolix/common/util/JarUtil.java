/*
 * Extracts entries from a jar or zip archive into a directory, and finds the jar or classpath root
 * a class was loaded from. extractFiles walks every entry and uses isInsideDir to keep each target
 * under the destination. It then consults the caller's filter and writes only files not already
 * present; where SystemUtil.getOS() is not 1 it also runs chmod 755 on them. getPackageFile and
 * getClasspath both resolve the class's own .class resource URL and cut it down to a file path.
 * getPackagePath builds on getPackageFile to return a canonical path string, or null on any
 * failure.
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
 * @功能 jar文件处理工具类
 * 
 */
public final class JarUtil {

    /**
     * @功能 从jar文件中提取文件到本地目录
     * @param jarFile
     *            jar文件
     * @param destDir
     *            目标目录
     * @param fileFilter
     *            文件过滤器
     * @throws IOException
     */
    public static void extractFiles(File jarFile, File destDir,
            FileFilter fileFilter) throws IOException {
        // The archive is opened once and closed in the outer finally, so it is released even when
        // copying an entry throws; close errors are ignored.
        ZipFile zipFile = null;
        try {
            // Only regular file entries are extracted; directory entries are skipped and the parent
            // directories of each file are created as needed.
            zipFile = new ZipFile(jarFile);
            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
            while (zipEntries.hasMoreElements()) {
                ZipEntry zipEntry = zipEntries.nextElement();
                if (zipEntry.isDirectory()) {
                    continue;
                }
                // Entry names may contain directory parts, so the target is resolved against
                // destDir rather than used as is.
                File file = new File(destDir, zipEntry.getName());
                // Entries whose resolved path leaves destDir, such as a name starting with ../,
                // are skipped rather than written.
                if (!isInsideDir(destDir, file)) {
                    continue;
                }
                // The filter sees the destination File, not the ZipEntry, so it can match on the
                // target name or location.
                if (!fileFilter.accept(file)) {
                    continue;
                }
                // Existing files are never overwritten; a run only adds files that are missing.
                if (file.exists()) {
                    continue;
                }
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    inputStream = zipFile.getInputStream(zipEntry);
                    if (inputStream != null) {
                        // Parent directories are created only once the entry has yielded a stream,
                        // so entries without one leave no directories behind.
                        file.getParentFile().mkdirs();
                        outputStream = new FileOutputStream(file);
                        FileUtil.copy(inputStream, outputStream);
                        // 非Windows系统下设置可执行权限
                        if (SystemUtil.getOS() != 1) {
                            // A failed or interrupted chmod is only printed; the file stays
                            // extracted and the loop goes on with the next entry.
                            try {
                                Runtime.getRuntime().exec(new String[] { "chmod",
                                        "755", file.getAbsolutePath() }).waitFor();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } finally {
                    // Each stream is closed in its own try and close failures are swallowed, so a
                    // failed input close cannot keep the output file open.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Compares canonical paths, which resolves . and .. segments. The separator is appended to the
     * base so that, for base /data/out, a file /data/out2/x does not pass as a prefix match; the
     * base path /data/out itself does not pass either.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * @功能 获取类所在Jar文件的路径
     * @param clazz
     *            类
     * @return 所在Jar文件的Path
     */
    public static String getPackagePath(Class<?> clazz) {
        try {
            // Any exception, including a failed canonical path lookup, makes the result null, as
            // does a class not loaded from a jar.
            File file = getPackageFile(clazz);
            String path;
            if (file != null) {
                path = file.getCanonicalPath();
            } else {
                return null;
            }
            return StringUtil.toChineseString(path);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @功能 从一个类获取所在Jar文件，类不在Jar中时返回null
     * @param clazz
     *            类
     * @return 所在Jar文件
     */
    public static File getPackageFile(Class<?> clazz) {
        String fullName = clazz.getName();
        int idx = fullName.lastIndexOf(".");
        if (idx < 0) {
            return null;
        }
        String className = fullName.substring(idx + 1);
        // Looking up the simple name relative to the class resolves inside the class's own
        // package, giving for example jar:file:/lib/a.jar!/com/x/A.class for a class in a jar.
        URL url = clazz.getResource(className + ".class");
        if (url == null) {
            return null;
        }
        try {
            String pkg = url.toString();
            // Classes loaded from a directory have a file: URL and are not in a jar, so null is
            // returned.
            if (pkg.startsWith("file:")) {
                return null;
            }
            // Drops the 9 characters of jar:file:, then keeps the text before the last !, so
            // jar:file:/lib/a.jar!/com/x/A.class becomes /lib/a.jar.
            pkg = pkg.substring(9);
            idx = pkg.lastIndexOf("!");
            if (idx < 0) {
                return null;
            }
            pkg = pkg.substring(0, idx);
            pkg = StringUtil.toChineseString(pkg);
            File file = new File(pkg);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @功能 获取类所在的CLASSPATH。
     * @param clazz
     *            类
     * @return 类所在的CLASSPATH
     */
    public static String getClasspath(Class<?> clazz) {
        String fullName = clazz.getName(); // 注意：内部类的名称中包含$
        int index = fullName.lastIndexOf('.');
        if (index == -1) {
            return null;
        }
        String className = fullName.substring(index + 1);
        URL url = clazz.getResource(className + ".class");
        if (url == null) {
            return null;
        }
        // 有可能逻辑上包名和物理上包名不同，这里要从class的路径来获取
        fullName = fullName.replace('.', '/') + ".class";
        String path = url.toString();
        path = path.substring(0, path.length() - fullName.length());
        // A directory root keeps its trailing slash: file:/opt/app/classes/com/x/A.class becomes
        // /opt/app/classes/ when getOS() is not 1. URLs with any other scheme are returned with
        // the scheme still in front.
        if (path.startsWith("file:/")) {
            // Windows下去掉盘符前的斜杠
            if (SystemUtil.getOS() == 1) {
                path = path.substring("file:/".length());
            } else {
                path = path.substring("file:".length());
            }
        } else if (path.startsWith("jar:file:/")) {
            // As above, the slash before the drive letter goes on Windows only, and only the part
            // before the last "!" is kept.
            path = path.substring(SystemUtil.getOS() == 1 ? "jar:file:/".length() : "jar:file:".length());
            // For jar:file:/lib/a.jar!/com/x/A.class the text is now /lib/a.jar!/ and cutting at
            // the last ! yields /lib/a.jar.
            index = path.lastIndexOf('!');
            if (index == -1) {
                return null;
            }
            path = path.substring(0, index);
        }
        return StringUtil.toChineseString(path);
    }

}
