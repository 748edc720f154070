/*
 * Builds ISO 9660 images with Joliet extensions from a directory tree or a list of files, and
 * extracts ISO images to a directory while rejecting entries that resolve outside it. The writeIso
 * overloads fill in a JolietConfig, usually made by configJoliet, and an ISO9660Config. They add
 * inputs recursively to a root directory through the writeRoot pair, then let CreateISO write the
 * image. readIso walks the image with Iso9660FileSystem and checks each target with isInside
 * before writing. main exposes publish, write and read as command-line commands chosen by the
 * first argument.
 */
package com.norrolix.common.util;

import com.github.stephenc.javaisotools.iso9660.ISO9660Directory;
import com.github.stephenc.javaisotools.iso9660.ISO9660RootDirectory;
import com.github.stephenc.javaisotools.iso9660.impl.CreateISO;
import com.github.stephenc.javaisotools.iso9660.impl.ISO9660Config;
import com.github.stephenc.javaisotools.iso9660.impl.ISOImageFileHandler;
import com.github.stephenc.javaisotools.joliet.impl.JolietConfig;
import com.github.stephenc.javaisotools.loopfs.iso9660.Iso9660FileEntry;
import com.github.stephenc.javaisotools.loopfs.iso9660.Iso9660FileSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ISO工具类
 */
public class IsoUtil {
    /**
     * Command names matched against the first argument in main.
     */
    private static final String PUBLISH = "publish";
    private static final String READ    = "read";
    private static final String WRITE   = "write";
    
    public static JolietConfig getJolietConfig() {
    	// A fresh config each call, so callers never share one instance.
    	return new JolietConfig();
    }
    
    /**
     * 接口说明
     * @param volumeId 卷标识
     * @param publisher 制作者信息
     * @param dataPreparer 准备者信息
     * @param isoApp 应用程序
     * @param systemId 系统标识
     * @throws Exception str
     */
    public static JolietConfig configJoliet(String volumeId, String publisher, String dataPreparer, String isoApp,
            String systemId) throws Exception {
    	return configJoliet(null, volumeId, publisher, dataPreparer, isoApp, systemId);
    }
    
    /**
     * 接口说明
     * @param jolietConfig jolietConfig
     * @param volumeId 卷标识
     * @param publisher 制作者信息
     * @param dataPreparer 准备者信息
     * @param isoApp 应用程序
     * @param systemId 系统标识
     * @throws Exception str
     */
    public static JolietConfig configJoliet(JolietConfig jolietConfig, String volumeId, String publisher, String dataPreparer, String isoApp,
            String systemId) throws Exception {
    	// A supplied config is changed in place and returned, not copied.
    	if (jolietConfig == null) {
    		jolietConfig = getJolietConfig();
    	}
        jolietConfig.setVolumeID(volumeId);
        jolietConfig.setPublisher(publisher);
        jolietConfig.setApp(isoApp);
        jolietConfig.setDataPreparer(dataPreparer);
        jolietConfig.setSystemID(systemId);
        return jolietConfig;
    }
    
    /**
     * 写入iso文件
     * @param srcPath 要打包数据的路径
     * @param isoPath 输出文件的路径
     */
    public static void writeIso(JolietConfig jolietConfig, String srcPath, String isoPath) throws Exception {
    	writeIso(jolietConfig, srcPath, isoPath, null);
    }
    
    /**
     * 写入iso文件
     * @param srcPath 要打包数据的路径
     * @param isoPath 输出文件的路径
     * @param filter 过滤器
     */
    public static void writeIso(JolietConfig jolietConfig, String srcPath, String isoPath, FilenameFilter filter) throws Exception {
       writeIso(jolietConfig, srcPath, isoPath, filter, false);
    }
    
    /**
     * 写入iso文件
     * @param srcPath 要打包数据的路径
     * @param isoPath 输出文件的路径
     * @param overwrite 是否覆盖同名文件
     * @param filter 过滤器
     */
    public static void writeIso(JolietConfig jolietConfig, String srcPath, String isoPath, FilenameFilter filter, boolean overwrite) throws Exception {
    	// The source path is checked by FileUtil before any output is created.
    	FileUtil.checkRelativePath(srcPath);
    	
        ISO9660Config iso9660Config = new ISO9660Config();
        // Allows directory trees deeper than the 8 levels ISO 9660 otherwise limits.
        iso9660Config.restrictDirDepthTo8(false);
        // Interchange level 2 permits file identifiers up to 31 characters rather than 8.3 names.
        iso9660Config.setInterchangeLevel(2);

        File isoFile = new File(isoPath);
        if (!overwrite && isoFile.exists()) {
            throw new Exception("file(" + isoPath + ") has already existed!");
        }
        // getAbsoluteFile makes sure a bare file name still has a parent to create.
        isoFile.getAbsoluteFile().getParentFile().mkdirs();

        ISO9660RootDirectory root = new ISO9660RootDirectory();
        // srcPath itself is added as a directory under the root, so its own name becomes the
        // top-level folder in the image.
        writeRoot(new File(srcPath), root, filter, isoFile);

        ISOImageFileHandler handler = new ISOImageFileHandler(isoFile);
        CreateISO iso = new CreateISO(handler, root);
        // Only the ISO 9660 and Joliet configs are passed; the other two config slots are null.
        iso.process(iso9660Config, null, jolietConfig, null);
    }

    /**
     * 写入iso文件
     * @param files 要打包数据的路径集合
     * @param isoPath 输出文件的路径
     */
    public static void writeIso(JolietConfig jolietConfig, File[] files, String isoPath) throws Exception {
    	writeIso(jolietConfig, files, isoPath, false);
    }
    
    /**
     * 写入iso文件
     * @param files 要打包数据的路径集合
     * @param isoPath 输出文件的路径
     * @param overwrite 是否覆盖同名文件
     */
    public static void writeIso(JolietConfig jolietConfig, File[] files, String isoPath, boolean overwrite) throws Exception {
    	// Null or empty input returns without creating any file.
    	if (files == null || files.length == 0)
    		return;
    	
    	for (File tmpFile : files) {
    		FileUtil.checkRelativePath(tmpFile.getPath());
    	}
    	
    	File isoFile = new File(isoPath);
        if (!overwrite && isoFile.exists()) {
            throw new Exception("file(" + isoPath + ") has already existed!");
        }
        isoFile.getAbsoluteFile().getParentFile().mkdirs();

        ISO9660Config iso9660Config = new ISO9660Config();
        iso9660Config.restrictDirDepthTo8(false);
        iso9660Config.setInterchangeLevel(2);

        ISO9660RootDirectory root = new ISO9660RootDirectory();

        // Each input becomes a top-level entry, with no name filter applied.
        for (File file : files) {
            writeRoot(file, root, null, isoFile);
        }
        ISOImageFileHandler handler = new ISOImageFileHandler(isoFile);
        CreateISO iso = new CreateISO(handler, root);
        iso.process(iso9660Config, null, jolietConfig, null);
    }

    /**
     * 读取iso内容
     * @param destPath 输出文件的路径
     * @param isoPath iso文件的路径
     */
    public static void readIso(String destPath, String isoPath) throws Exception {
        // Defaults: existing files are not overwritten and the ISO is kept.
        readIso(destPath, isoPath, false);
    }

    /**
     * 读取iso内容
     * @param destPath 输出文件的路径
     * @param isoPath iso文件的路径
     * @param overwrite 是否覆盖同名文件
     */
    public static void readIso(String destPath, String isoPath, boolean overwrite) throws Exception {
    	readIso(destPath, isoPath, overwrite, false);
    }
    
    /**
     * 读取iso内容
     * @param destPath 输出文件的路径
     * @param isoPath iso文件的路径
     * @param overwrite 是否覆盖同名文件
     */
    public static void readIso(String destPath, String isoPath, boolean overwrite, boolean deleteIso) throws Exception {
        Iso9660FileSystem isoFile = null;
        InputStream is = null;
        OutputStream os = null;

        File destFile = new File(destPath);
        if (!destFile.exists()) {
            destFile.mkdirs();
        }

        try {
            // The canonical destination is computed once and used as the containment base for
            // every entry.
            String basePath = new File(destPath, "").getCanonicalPath();
            isoFile = new Iso9660FileSystem(new File(isoPath), true);
            for (Iterator<Iso9660FileEntry> iterator = isoFile.iterator(); iterator.hasNext();) {
                Iso9660FileEntry singleFile =  iterator.next();
                File tempFile = new File(destPath, singleFile.getPath());
                // An entry whose path resolves outside the destination, for example via "..",
                // aborts extraction before anything is written for it.
                if (!isInside(basePath, tempFile)) {
                    throw new Exception("path(" + singleFile.getPath() + ") is outside of " + destPath + "!");
                }
                if (singleFile.isDirectory()) {
                    tempFile.mkdirs();
                } else {
                    // Without overwrite, the first existing target file aborts the run; files
                    // extracted before it stay on disk.
                    if (!overwrite && tempFile.exists()) {
                        throw new Exception("file(" + destPath + ") has already existed!");
                    }
                    is = isoFile.getInputStream(singleFile);
                    os = new FileOutputStream(tempFile);
                    FileUtil.copy(is, os);
                    // Streams are closed per entry here; the finally block below closes them again
                    // for the case where a copy fails midway.
                    MiscUtil.close(is);
                    MiscUtil.close(os);
                }
            }
        } finally {
        	MiscUtil.close(is);
        	MiscUtil.close(os);
            MiscUtil.close(isoFile);
        }
        // Unlike InstallUtil.unIso, the ISO is deleted only after extraction finished without an
        // exception.
        if (deleteIso)
        	FileUtil.delete(isoPath);
    }

    private static boolean isInside(String basePath, File file) throws IOException {
        String path = file.getCanonicalPath();
        // The separator suffix stops a sibling such as "/d2/x" from counting as inside base "/d";
        // a base that already ends in a separator, like "/", is used as-is.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }

    private static void writeRoot(File file, ISO9660RootDirectory root, FilenameFilter filter, File isoFile) throws Exception {
        // Missing inputs are skipped silently rather than treated as errors.
        if (!file.exists())
            return;
        
        // The ISO output must not lie under the packed tree, or it could be added to itself; the
        // separator keeps a sibling such as "data.iso" beside "data" from counting as inside.
        if ((isoFile.getPath() + File.separator).startsWith(file.getPath() + File.separator))
            throw new Exception("file(" + isoFile.getPath() + ") is located in the packaging directory!");
        
        // The filter is applied to names at every directory level, to directories as well as
        // files.
        if (file.isDirectory()) {
            File[] files = null;
            if (filter == null) {
                files = file.listFiles();
            } else {
                files = file.listFiles(filter);
            }
            ISO9660RootDirectory directory = root;
            // The recursive call passes an ISO9660Directory, so it resolves to the overload below,
            // which does not repeat the self-inclusion check; checking the top-level input covers
            // its descendants.
            ISO9660Directory dir = root.addDirectory(file);
            for (File tmpFile : files) {
                writeRoot(tmpFile, dir, filter, isoFile);
            }
        } else {
            // A top-level plain file is added directly at the image root.
            root.addFile(file);
        }   
    }

    /**
     * Adds a file, or a directory and its filtered contents, beneath an existing directory in the
     * image.
     */
    private static void writeRoot(File file, ISO9660Directory root, FilenameFilter filter, File isoFile) throws Exception {
        if (!file.exists())
            return;
        
        if (file.isDirectory()) {
            File[] files = null;
            if (filter == null) {
                files = file.listFiles();
            } else {
                files = file.listFiles(filter);
            }
            ISO9660Directory dir = root;
            dir = root.addDirectory(file);
            for (File tmpFile : files) {
            	writeRoot(tmpFile, dir, filter, isoFile);
            }
        } else {
            root.addFile(file);
        }   
    }

    /**
     * 命令行入口，支持publish、write、read三种操作
     */
    public static void main(String[] args) {
        try {
            // Any exception, including the argument errors raised below, is printed and rethrown
            // wrapped in a RuntimeException; a first argument that matches no command returns
            // without doing anything.
            int argsLength = args.length;
            if (args == null || argsLength == 0) {
                throw new Exception("param error!");
            }
            String method = StringUtil.trimToEmpty(args[0]);
            // publish volumeId isoPath source...: at least one source is required, and the other
            // Joliet fields are blank.
            if (method.equals(PUBLISH)) {
                // 如果参数数量小于最小必要数量，则抛异常
                if (argsLength < 4) {
                    throwException(args);
                }
                String volumeId = StringUtil.trimToEmpty(args[1]);
                
                // 下列变量不让外部传，置为空
                String publisher   = "";
                String isoApp      = "";
                String dataPreparer   = "";
                String systemId    = "";
                
                String isoPath = StringUtil.trimToEmpty(args[2]);
                // location of source files
                List<File> fileList = new ArrayList<File>();
                // A directory argument is expanded one level: its children become top-level
                // entries and the directory's own name is not kept, so "publish V out.iso dir"
                // places dir's contents at the image root.
                for (int i = 3; i < argsLength; i++) {
                    File fileOrDir = new File(args[i]);
                    if (fileOrDir.isDirectory()) {
                        File[] files = fileOrDir.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                fileList.add(file);
                            }
                        }
                    } else {
                        fileList.add(fileOrDir);
                    }
                }
                System.out.println("Joliet Parameter Configuration...");
                JolietConfig jolietConfig = configJoliet(volumeId, publisher, dataPreparer, isoApp, systemId);
                System.out.println("Starts extracting...");
                writeIso(jolietConfig, fileList.toArray(new File[0]), isoPath);
                System.out.println(isoPath + " successfully created.");
                return;
            }
            
            if (method.equals(WRITE)) {
                // 如果参数数量小于最小必要数量，则抛异常
                int argLength = argsLength;
                // write volumeId publisher isoApp dataPreparer systemId overwrite isoPath file...:
                // at least one file must follow the seven fixed arguments.
                if (argLength < 9) {
                    throwException(args);
                }
                String volumeId   = StringUtil.trimToEmpty(args[1]);
                String publisher  = StringUtil.trimToEmpty(args[2]);
                String isoApp     = StringUtil.trimToEmpty(args[3]);
                String dataPreparer  = StringUtil.trimToEmpty(args[4]);
                String systemId   = StringUtil.trimToEmpty(args[5]);
                // Boolean.valueOf yields true only for "true" in any letter case; every other
                // value means false.
                boolean overwrite = Boolean.valueOf(args[6]);
                String isoPath    = StringUtil.trimToEmpty(args[7]);
                // For 10 arguments this makes 2 files, taken from args[8] and args[9].
                File[] files = new File[argLength - 8];
                for (int i = 0; i < files.length; i++) {
                    files[i] = new File(StringUtil.trimToEmpty(args[i + 8]));
                }
                System.out.println("Joliet Parameter Configuration...");
                JolietConfig jolietConfig = configJoliet(volumeId, publisher, dataPreparer, isoApp, systemId);
                System.out.println("File starts extracting...");
                writeIso(jolietConfig, files, isoPath, overwrite);
                System.out.println(isoPath + " successfully created.");
                return;
            } 
            
            if (method.equals(READ)) {
                // 如果参数数量小于最小必要数量，则抛异常
                if (argsLength < 5) {
                	// read destPath isoPath overwrite deleteIso: all four values are required.
                	throwException(args);
                }
                String destPath = StringUtil.trimToEmpty(args[1]);
                String isoPath  = StringUtil.trimToEmpty(args[2]);
                boolean overwrite = Boolean.valueOf(args[3]);
                boolean deleteIso = Boolean.valueOf(args[4]);
                readIso(destPath, isoPath, overwrite, deleteIso);
                System.out.println("successfully read file " + isoPath + " to " + destPath);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

	/**
	 * Joins all arguments into the message so the caller can see the full command line that was
	 * rejected.
	 */
	private static void throwException(String[] args) {
		throw new RuntimeException("args(" + StringUtil.join(args) + ") error!");
	}
}
