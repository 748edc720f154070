/*
 * Builds zip archives from a directory tree or a list of files, extracts an archive into a
 * directory, and checks whether an archive holds given names. The zip overloads validate the
 * source paths, refuse an existing target unless overwrite is set, and create the target's parent
 * directories. writeZip then walks the tree, queuing file entries on a ParallelScatterZipCreator,
 * and pszc.writeTo finally writes them into the output stream. Extraction and both contain methods
 * first pass every entry name through processFileName, so path splitting everywhere uses the
 * platform separator held in zipFileSeparator.
 */
package com.norrolix.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.regex.Matcher;

import org.apache.commons.compress.archivers.zip.ParallelScatterZipCreator;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.compress.parallel.InputStreamSupplier;
import org.apache.commons.io.input.NullInputStream;

/**
 * ZIP压缩文件/文件夹
 *
 */
public class ZipUtil {
    /**
     * Entry names read from an archive are converted to this separator by processFileName, while
     * writeZip always builds entry names with "/".
     */
    private final static String zipFileSeparator = SystemUtil.FILE_SEPARATOR;

    /**
     * 将源路径下的所有文件及子目录压缩成zip文件
     * @param srcPath 源路径
     * @param zipPath zip destPath
     * @throws Exception
     */
    public static void zip(String srcPath, String zipPath) throws Exception {
        zip(srcPath, zipPath, null);
    }

    /**
     * 将源路径下的所有文件及子目录压缩成zip文件
     * @param srcPath 源路径
     * @param zipPath 压缩文件存放路径
     * @param filter 过滤器,用于过滤不需要的文件. 如果文件是要打包的zip文件, 则直接忽略
     * @throws Exception
     */
    public static void zip(String srcPath, String zipPath, FilenameFilter filter) throws Exception {
        zip(srcPath, zipPath, filter, false);
    }

    /**
     * The target is created with FileOutputStream, so with overwrite set an existing archive is
     * truncated and replaced, not appended to.
     */
    public static void zip(String srcPath, String zipPath, FilenameFilter filter, boolean overwrite)  throws Exception {
        FileUtil.checkRelativePath(srcPath);
        File zipFile = new File(zipPath);
        if(!overwrite && zipFile.exists()){
            throw new Exception("file("+zipPath+") has already existed!");
        }

        // Parent directories must exist before FileOutputStream can open the target.
        zipFile.getParentFile().mkdirs();// 路径-父级路径不存在，新建父级目录

        // 压缩
        ZipArchiveOutputStream zos = null;
        try {
        	ParallelScatterZipCreator pszc = new ParallelScatterZipCreator();
            zos = new ZipArchiveOutputStream(new FileOutputStream(zipPath));
            // A directory source contributes its own name as the first path segment, e.g. srcPath
            // "d:/x/data" holding a.txt gives the entry "data/a.txt". zipPath is passed so the
            // archive itself is skipped if it lies inside srcPath.
            writeZip(new File(srcPath), "", zos, pszc, filter, zipPath);
            // Must follow writeZip: file entries are only queued until now, so empty-directory
            // entries, written directly during the walk, come first in the archive.
            pszc.writeTo(zos);
        } finally {
            MiscUtil.close(zos);
        }
    }

    /**
     * 将多个文件压缩成zip文件
     * @param files 多个文件(夹)
     * @param zipPath 压缩文件存放路径
     * @throws Exception
     */
    public static void zip(File[] files, String zipPath) throws Exception {
        zip(files, zipPath, false);
    }
    /**
     * 将多个文件压缩成zip文件
     * @param files 多个文件(夹)
     * @param zipPath 压缩文件存放路径
     * @throws Exception
     */
    public static void zip(File[] files, String zipPath, boolean overwrite) throws Exception {
        // With no input files, no archive file is created at all.
        if(files == null || files.length == 0){
            return;
        }
        for(File tmpFile : files){
            FileUtil.checkRelativePath(tmpFile.getPath());
        }
        File zipFile = new File(zipPath);
        if(!overwrite && zipFile.exists()){
            throw new Exception("file("+zipPath+") has already existed!");
        }

        zipFile.getParentFile().mkdirs();// 路径-父级路径不存在，新建父级目录
        // 压缩
        ZipArchiveOutputStream zos = null;
        try {
            zos = new ZipArchiveOutputStream(new FileOutputStream(zipPath));
            ParallelScatterZipCreator pszc = new ParallelScatterZipCreator();
            for(File file : files){
                // Each input starts with an empty parent path, so every given file or directory
                // sits at the archive's top level. No filter is applied here.
                writeZip(file, "", zos, pszc, null, zipPath);
            }
            pszc.writeTo(zos);
        } finally {
            MiscUtil.close(zos);
        }
    }


    public static void unZip(String destDir, String zipPath, boolean deleteZip) throws Exception {
        unZip(destDir, zipPath, deleteZip, false, null);
    }

    public static void unZip(String destDir, String zipPath, boolean deleteZip, boolean ignoreTopOneDir) throws Exception {
        unZip(destDir, zipPath, deleteZip, ignoreTopOneDir, null);
    }

    public static void unZip(String destDir, String zipPath, boolean deleteZip, boolean ignoreTopOneDir, BiFunction<String, Boolean, String> fPathProcess) throws Exception {
        unZip(destDir, zipPath, deleteZip, ignoreTopOneDir, false, fPathProcess);
    }
    /**
     * 解压zip文件
     * @param destDir 存放目录
     * @param zipPath zip文件路径
     * @param deleteZip 是否删除zip文件
     * @param ignoreTopOneDir 是否去掉顶级的目录
     * @param supportRelativePath 是否允许条目路径中包含".."
     * @param fPathProcess 条目路径处理函数(路径, 是否目录), 返回空则跳过该条目
     * @throws Exception
     */
    public static void unZip(String destDir, String zipPath, boolean deleteZip, boolean ignoreTopOneDir, boolean supportRelativePath, BiFunction<String, Boolean, String> fPathProcess) throws Exception {
        InputStream is = null;
        OutputStream os = null;
        ZipFile zipFile = new ZipFile(zipPath);
        boolean hasMultiTopFile = false;
        try {
            // The whole archive is scanned once before extraction, because stripping is only done
            // when every entry shares a single top-level name.
            if (ignoreTopOneDir) {
                hasMultiTopFile = hasMultiTopFileInZipFile(zipFile);
            }
        } catch (Exception e){
            throw new Exception(MessageFormat.format("Failed to resolve the directory in the zip file({0})!", zipPath), e);
        }

        try {
            //将ZIP文件中的每一项复制到对应位置
            Enumeration<ZipArchiveEntry> zipEntries = zipFile.getEntries();
            while (zipEntries.hasMoreElements()) {
                ZipArchiveEntry entry = zipEntries.nextElement();
                String fileName = entry.getName();
                fileName = processFileName(fileName);

                // Example: entries "app/a.txt" and "app/lib/b.jar" extract as "a.txt" and
                // "lib/b.jar". If "readme.txt" is also present there are two top-level names, so
                // nothing is stripped.
                if (ignoreTopOneDir && !hasMultiTopFile) {
                    int index = fileName.indexOf(zipFileSeparator);
                    if (index != -1) {
                        // The directory entry "app/" itself becomes an empty name here and is
                        // skipped just below.
                        fileName = fileName.substring(index + 1);
                    }
                }
                if(fPathProcess != null){
                    // The hook sees the name after top-directory stripping, with the platform
                    // separator; returning null or empty skips the entry.
                    fileName = fPathProcess.apply(fileName, entry.isDirectory());
                }
                if (StringUtil.isEmpty(fileName)){
                    continue;
                }

                // Checked after the hook, so names produced by the hook are checked too. Any
                // occurrence of "..", even inside a name like "a..b", is rejected.
                if(!supportRelativePath && fileName.indexOf("..") != -1){
                    throw new Exception("relative path("+fileName+") is not supported!");
                }

                File entryFile = new File(destDir + zipFileSeparator + fileName);

                //如果为目录,则建立目录，然后直接跳过
                if (entry.isDirectory()) {
                    entryFile.mkdirs();
                    continue;
                }
                //如果文件父级目录不存在, 则新建目录
                if (!entryFile.getParentFile().exists()) {
                    entryFile.getParentFile().mkdirs();
                }

                //否则，输出新的文件流，进行读写
                is = zipFile.getInputStream(entry);
                os = new FileOutputStream(entryFile);
                FileUtil.copy(is, os);
                MiscUtil.close(is);
                MiscUtil.close(os);
            }
        } finally {
            MiscUtil.close(is);
            MiscUtil.close(os);
            MiscUtil.close(zipFile);
        }
        // Reached only when extraction finished without an exception, so a failed extraction
        // leaves the zip in place.
        if (deleteZip)
            FileUtil.delete(zipPath);
    }

    /**
     * 验证包中是否存在指定名称的文件. 匹配到的名称会从fileNames中移除
     * @param zipPath 压缩包路径
     * @param fileNames 文件名称
     * @param maxLevel 匹配文件的层级。比如填1 zip/f1.txt zip/f2.txt能匹配到。 比如填2 zip/a/f.txt能匹配到
     * @throws Exception
     */
    public static boolean contain(String zipPath, List<String> fileNames, int maxLevel) throws Exception {
        // Mutates fileNames: each matched name is removed, and the method returns true as soon as
        // the list is empty.
        File zipFile = new File(zipPath);
        if (!zipFile.exists()) {
            throw new FileNotFoundException("File to check:" + zipPath + " not found!");
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            Enumeration<ZipArchiveEntry> zipEntries = zip.getEntries();
            while (zipEntries.hasMoreElements()) {
                ZipArchiveEntry entry = zipEntries.nextElement();
                if (!entry.isDirectory()) {
                    String fileName = entry.getName();
                    fileName = processFileName(fileName);

                    String[] names = fileName.split(Matcher.quoteReplacement(zipFileSeparator));
                    // Level is the number of path segments, e.g. "a/f.txt" splits into two, so it
                    // matches only when maxLevel is at least 2.
                    int level = names.length;
                    // remove deletes one occurrence, so a name listed twice needs two matching
                    // entries.
                    if(level <= maxLevel && fileNames.contains(names[level-1])){
                        fileNames.remove(names[level-1]);
                    }
                }
                // Checked after every entry, directories included, so an empty fileNames returns
                // true at the first entry. An archive with no entries returns false.
                if (fileNames.size() == 0) {
                    return true;
                }
            }
        } finally {
            MiscUtil.close(zip);
        }
        return false;
    }

    /**
     * 验证包中是否存在指定名称的文件和目录. 按完全匹配 并统计文件和目录数量 <BR>
     * <font color="red">进行包含判断时, fileNames最好不能包括空数组</font>
     * @param zipPath 压缩包路径
     * @param fileNames 文件(夹)名称
     * @param maxLevel 匹配文件的层级。比如填1 zip/f1.txt zip/f2.txt能匹配到。 比如填2 zip/a/f.txt能匹配到
     * @param includeDir 包含目录
     * @throws Exception
     */
    public static boolean contain(String zipPath, List<String> fileNames, int maxLevel, boolean includeDir) throws Exception {
        // Unlike the other overload, fileNames is left unchanged. Matches are collected in a set,
        // so duplicates in fileNames need only one matching entry.
        File zipFile = new File(zipPath);
        if (!zipFile.exists()) {
            throw new FileNotFoundException("File to check:" + zipPath + " not found!");
        }
        List<String> entryNames = getEntryNamesInZip(zipPath, includeDir);
        Set<String> found = new HashSet<>();
        for (String entryName : entryNames) {
            entryName = processFileName(entryName);
            // A directory name such as "lib/" splits into just "lib", because split drops trailing
            // empty strings, so directories match by their bare name.
            String[] names = entryName.split(Matcher.quoteReplacement(zipFileSeparator));
            int level = names.length;
            if(level <= maxLevel && fileNames.contains(names[level-1])){
                found.add(names[level-1]);
            }
        }
        // containsAll on an empty fileNames is true for any archive.
        if(found.containsAll(fileNames)){
            return true;
        }
        return false;
    }

    private static List<String> getEntryNamesInZip(String zipFilePath,boolean includeDir) throws IOException {
        List<String> res = new ArrayList<>();
        try (ZipFile zip = new ZipFile(zipFilePath)) {
            Enumeration<ZipArchiveEntry> zipEntries = zip.getEntries();
            while (zipEntries.hasMoreElements()) {
                ZipArchiveEntry entry = zipEntries.nextElement();
                if(!includeDir && entry.isDirectory()){
                    continue;
                }
                res.add(entry.getName());
            }
        }
        if(includeDir){
            //把得到的顶级目录加到res里面
            Set<String> topDirs = new HashSet<>();
            for (String s : res) {
                // Takes everything up to and including the first '/', e.g. "app/lib/x.jar" gives
                // "app/". Archives need not contain explicit directory entries, so this makes top
                // directories matchable.
                String topDir = s.substring(0,s.indexOf('/')+1);
                topDirs.add(topDir);
            }
            for (String topDir : topDirs) {
                //顶级目录不在列表中时，加到前面。
                if(!res.contains(topDir)){
                    // Inserted at the front so top directories precede the entries under them.
                    res.add(0,topDir);
                }
            }
        }
        return res;
    }

    private static String processFileName(String fileName){
        // replaceAll treats its first argument as a regex, hence the escaped backslash on the next
        // line. quoteReplacement keeps a backslash separator from being read as an escape in the
        // replacement.
        fileName = fileName.replaceAll("/", Matcher.quoteReplacement(zipFileSeparator));
        fileName = fileName.replaceAll("\\\\", Matcher.quoteReplacement(zipFileSeparator));
        return fileName;
    }

    private static void writeZip(File file, String parentPath, ZipArchiveOutputStream zos, ParallelScatterZipCreator pszc, FilenameFilter filter, String destZipFile) throws Exception {
        if(!file.exists()){
            return;
        }
        //如果是目录,则递归压缩
        if(file.isDirectory()){
            // The trailing "/" marks a directory in zip entry names.
            parentPath += file.getName() + "/";
            File[] files = null;
            // The filter only applies to children listed from a directory; a directory or file
            // passed in as the root is never filtered.
            if (filter == null) {
                files = file.listFiles();
            } else {
                files = file.listFiles(filter);
            }
            // An empty directory gets its own entry, written straight to zos, since otherwise
            // nothing would record it in the archive.
            if(files.length == 0){
                ZipArchiveEntry zipe = new ZipArchiveEntry(parentPath);
                zos.putArchiveEntry(zipe);
                zos.closeArchiveEntry();
                return;
            }
            for(File f : files){
                writeZip(f, parentPath, zos, pszc, filter, destZipFile);
            }
        }else{
            // Compared by canonical path so the archive being written is never read into itself.
            if(StringUtil.equals(file.getCanonicalPath(), new File(destZipFile).getCanonicalPath())){ //正在压缩的文件忽略
                return;
            }
            ZipArchiveEntry zipe = new ZipArchiveEntry(parentPath + file.getName());
            // ParallelScatterZipCreator rejects entries whose compression method is unset, so it
            // is set explicitly.
            zipe.setMethod(ZipArchiveEntry.DEFLATED);
            // The supplier is called later by the creator's worker threads, not during the walk.
            // If the file cannot be opened then, the entry is written with empty content instead
            // of failing the whole zip.
            final InputStreamSupplier iss = () -> {
                try {
                    return new FileInputStream(file);
                } catch (Throwable e) {
                    return new NullInputStream();
                }
            };
            pszc.addArchiveEntry(zipe, iss);
        }
    }

    /**
     * Returns as soon as a second distinct top-level name appears. "app/" and "app/a.txt" share
     * the top name "app", while a root-level file counts as its own top name.
     */
    private static boolean hasMultiTopFileInZipFile(ZipFile zipFile) throws IOException {
        Set<String> topFileNameSet = new HashSet<>();
        Enumeration<ZipArchiveEntry> zipEntries = zipFile.getEntries();
        while (zipEntries.hasMoreElements()) {
            ZipArchiveEntry entry = zipEntries.nextElement();
            String fileName = entry.getName();
            fileName = processFileName(fileName);
            int index = fileName.indexOf(zipFileSeparator);
            String topFileName = index != -1 ? fileName.substring(0, index) : fileName;
            topFileNameSet.add(topFileName);
            if (topFileNameSet.size() > 1) {
                return true;
            }
        }
        return false;
    }

    public static void main(String[] args) {
        try {

            long start = System.currentTimeMillis();
            String zipPath = "d:\\test\\11d.zip";
            ZipUtil.zip(new File[]{new File("d:/test/1.txt"), new File("d:/test/2.txt")}, zipPath);
            long end = System.currentTimeMillis();
            // Elapsed time is printed in whole seconds because of integer division.
            System.out.println((end - start) /1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
