/*
 * Builds and reads gzip-compressed tar archives by way of a temporary plain tar file. Packing
 * walks the source tree recursively into a tar stream that writes the temp tar, closes that
 * stream, then gzips the temp tar into the target. Unpacking works the other way: it gunzips into
 * a temp tar, then extracts the entries. During extraction, separators are normalised, the single
 * top folder can be stripped, a caller rename hook runs, and a check keeps output under the
 * destination. The containment checks match bare file names up to a given depth, and every temp
 * tar is deleted in a finally block even when a step throws.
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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

/**
 * 说明：tar相关操作实现
 */
public class TarUtil {
	/**
	 * Separator used inside tar entry names whatever the platform separator is, so directory
	 * prefixes look like "a/b/".
	 */
	private static final String tarFileSeparator = "/";

	/**
     * 打包srcPath路径(文件夹或文件)到targzPath路径，文件名中的相对路径会报错
     * @param srcPath
     * @param targzPath
     * @throws Exception
     */
    public static void targz(String srcPath, String targzPath) throws Exception {
    	// Delegates with no filter, so every file under srcPath is packed, and an existing
    	// targzPath makes the call throw.
    	targz(srcPath, targzPath, null);
    }
    
    /**
     * 根据指定的过滤器将srcPath路径(文件夹或文件)打包到targzPath路径，文件名中的相对路径会报错
     * @param srcPath
     * @param targzPath
     * @param filter
     * @throws Exception
     */
    public static void targz(String srcPath, String targzPath, FilenameFilter filter) throws Exception {
    	// Keeps overwrite off, so an existing targzPath makes the call throw.
    	targz(srcPath, targzPath, filter, false);
    }
    
    /**
     * 根据指定的过滤器将srcPath路径(文件夹或文件)打包到targzPath路径，文件名中的相对路径会报错
     * @param srcPath
     * @param targzPath
     * @param filter
     * @param overwrite targzPath路径已存在时是否覆盖
     * @throws Exception
     */
    public static void targz(String srcPath, String targzPath, FilenameFilter filter, boolean overwrite) throws Exception {
    	// Runs FileUtil's relative-path check on srcPath before any file or directory is created.
    	FileUtil.checkRelativePath(srcPath);
        FileOutputStream fos = null;
        TarArchiveOutputStream tos = null;
        File targzFile = new File(targzPath);
		if (!overwrite && targzFile.exists()) {
			throw new Exception("file(" + targzPath + ") does exist!");
		}
		// Creates missing parent directories of the archive, which also receive the temporary tar.
		targzFile.getParentFile().mkdirs();

		// The temp tar sits in the archive's folder and is named from System.currentTimeMillis().
		String tempTarPath = targzFile.getParent() + SystemUtil.FILE_SEPARATOR + "tar_temp_"
				+ System.currentTimeMillis() + ".tar";
        try{
        	fos = new FileOutputStream(tempTarPath);
            tos = new TarArchiveOutputStream(fos);
            // GNU long-name mode stores entry names longer than the classic 100-character tar
            // limit instead of failing on them.
            tos.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
            File file = new File(srcPath);
            // Starts with an empty parent path, so a directory srcPath gives its own name as the
            // top folder of every entry; the temp tar path is passed so it is never packed into
            // itself.
            writeTar(file, "", tos, filter, tempTarPath);
            // tos is closed first so its tail blocks are written before the gzip copy reads the
            // temp tar.
            tos.close();
            gz(tempTarPath, targzPath);
        }finally{
        	// Runs on success and failure alike, releasing the streams and removing the temp tar
        	// so that only the .tar.gz remains.
        	MiscUtil.close(tos);
        	MiscUtil.close(fos);
        	FileUtil.delete(tempTarPath);
        }
    }

	/**
	 * Packs several roots into one archive and throws if targzPath already exists.
	 */
	public static void targz(File[] files, String targzPath) throws Exception {
		targz(files, targzPath, false);
	}

	/**
	 * 打包srcPath路径(文件夹或文件)列表到targzPath路径，文件名中的相对路径会报错
	 *
	 * @param files
	 * @param targzPath
	 * @param overwrite targzPath路径已存在时是否覆盖
	 * @throws Exception
	 */
	public static void targz(File[] files, String targzPath, boolean overwrite) throws Exception {
		// A null or empty array returns without creating anything, not even the archive's folder.
		if (files == null || files.length == 0) {
			return;
		}
    	// Every root is checked before the archive's folder or temp tar is created, so one bad
    	// path creates nothing.
    	for (File tmpFile : files) {
			FileUtil.checkRelativePath(tmpFile.getPath());
		}
        TarArchiveOutputStream tos = null;
		File targzFile = new File(targzPath);
		if (!overwrite && targzFile.exists()) {
			throw new Exception("file(" + targzPath + ") does exist!");
		}
		targzFile.getParentFile().mkdirs();

		String tempTarPath = targzFile.getParent() + SystemUtil.FILE_SEPARATOR + "tar_temp_"
				+ System.currentTimeMillis() + ".tar";
        try{
			tos = new TarArchiveOutputStream(new FileOutputStream(tempTarPath));
			tos.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
			for (File file : files) {
				// Each root becomes its own top-level entry, named after the directory or file,
				// and no filter is applied here.
				writeTar(file, "", tos, null, tempTarPath);
			}
			tos.close();
            gz(tempTarPath, targzPath);
        }finally{
			MiscUtil.close(tos);
			FileUtil.delete(tempTarPath);
        }
    }

	 /**
     * 解压targzPath到指定的目录，按deleteTargz决定是否清除targzPath，不忽略顶层文件夹，不处理文件路径
     * @param destDir
     * @param targzPath
     * @param deleteTargz
     * @throws Exception
     */
    public static void unTargz(String destDir, String targzPath, boolean deleteTargz) throws Exception {
    	unTargz(destDir, targzPath, deleteTargz, false, null);
    }
    
    /**
     * 解压targzPath到指定的目录，按deleteTargz决定是否清除targzPath，不处理文件路径
     * @param destDir
     * @param targzPath
     * @param deleteTargz
     * @param ignoreTopOneDir 是否忽略顶层文件夹
     * @throws Exception
     */
    public static void unTargz(String destDir, String targzPath, boolean deleteTargz, boolean ignoreTopOneDir) throws Exception {
    	unTargz(destDir, targzPath, deleteTargz, ignoreTopOneDir, null);
    }
    
    /**
     * 解压targzPath到指定的目录，按deleteTargz决定是否清除targzPath
     * @param destDir
     * @param targzPath
     * @param deleteTargz
     * @param ignoreTopOneDir 是否忽略顶层文件夹
     * @param fPathProcess 文件路径的处理函数, 若包含则先通过该函数来处理每个文件路径
     * @throws Exception
     */
    public static void unTargz(String destDir, String targzPath, boolean deleteTargz, boolean ignoreTopOneDir, BiFunction<String, Boolean, String> fPathProcess) throws Exception {
    	unTargz(destDir, targzPath, deleteTargz, ignoreTopOneDir, false, fPathProcess);
    }
    
    /**
     * 解压targzPath到指定的目录，按deleteTargz决定是否清除targzPath
     * @param destDir
     * @param targzPath
     * @param deleteTargz
     * @param ignoreTopOneDir 是否忽略顶层文件夹
     * @param supportRelativePath 是否支持文件名中的相对路径
     * @param fPathProcess 文件路径的处理函数, 若包含则先通过该函数来处理每个文件路径
     * @throws Exception
     */
    public static void unTargz(String destDir, String targzPath, 
    		boolean deleteTargz, boolean ignoreTopOneDir, boolean supportRelativePath, 
    		BiFunction<String, Boolean, String> fPathProcess) throws Exception {
    	// The temp tar lives inside destDir, and destDir is created first so that unGz has a place
    	// to write.
    	File tempTarFile = new File(destDir, "tar_temp_"+System.currentTimeMillis()+".tar");
    	if(!tempTarFile.getParentFile().exists()) {
    		tempTarFile.getParentFile().mkdirs();
    	}
        try{
        	unGz(tempTarFile.getCanonicalPath(), targzPath);
        	// The whole archive is decompressed before any entry is written, so a corrupt gzip
        	// fails before destDir gets files other than the temp tar.
        	unTar(destDir, tempTarFile.getCanonicalPath(), ignoreTopOneDir, supportRelativePath, fPathProcess);
        	if (deleteTargz) {
        		// With deleteTargz set, the source archive is deleted once extraction succeeded.
        		FileUtil.delete(targzPath);
        	}
        }finally{
        	// Removes the intermediate tar whether extraction succeeded or failed, while the
        	// extracted files stay.
        	FileUtil.delete(tempTarFile);
        }
    }
    
    /**
     * tar.gz包中是否包含指定的文件列表，若文件列表所有文件都包含在tar.gz包中，则返回true，否则返回false
     * 找到的文件会从fileNames中移除
     * @param targzPath tar.gz路径
     * @param fileNames 要检查的文件名列表，不含路径，为文件名称
     * @param maxLevel 在tar.gz包中的层数
     * @return
     * @throws Exception
     */
    public static boolean containTargz(String targzPath, List<String> fileNames, int maxLevel) throws Exception {
    	// A missing archive throws FileNotFoundException rather than returning false.
    	File targzFile = new File(targzPath);
    	if(!targzFile.exists()) {
    		throw new FileNotFoundException("File to check:"+targzPath+" not found!");
    	}
    	// Unlike unTargz, this method writes the temp tar next to the archive.
    	File tempTarFile = new File(targzFile.getParent(), "tar_temp_"+System.currentTimeMillis()+".tar");
    	try{
    		unGz(tempTarFile.getCanonicalPath(), targzPath);
    		TarArchiveInputStream tis = null;
    		try{
    			tis = new TarArchiveInputStream(new FileInputStream(tempTarFile));
    			TarArchiveEntry entry = null;
    			// Scans entries in archive order and returns as soon as every requested name has
    			// been seen, so the rest of the archive is not read.
    			while((entry = tis.getNextEntry()) != null){
    				if(!entry.isDirectory()){
    					String fileName = entry.getName();
    					// Backslashes become "/", so "a\b.txt" splits into ["a","b.txt"] at level
    					// 2: maxLevel 1 ignores it, while maxLevel 2 matches "b.txt".
    					fileName = processFileName(fileName);
    					String[] names = fileName.split(Matcher.quoteReplacement("/"));
    					int level = names.length;
        				if(level <= maxLevel) {
            				if(fileNames.contains(names[level - 1])) {
            					// Found names are removed from the caller's list, which is also
            					// how the loop knows it is done. On a false result the list holds
            					// the names not found, and a name listed twice needs two matching
            					// entries.
            					fileNames.remove(names[level - 1]);
            				}
            			}
    				}
    				// With an empty fileNames the first entry returns true, but an archive with no
    				// entries returns false even then.
    				if (fileNames.size() == 0) {
            			return true;
            		}
    			}
    			return false;
    		}finally{
    			MiscUtil.close(tis);
    		}
    	}finally{
    		FileUtil.delete(tempTarFile);
    	}
    }
    
    /**
     * tar.gz包中是否包含指定的文件列表，若文件列表所有文件都包含在tar.gz包中，则返回true，否则返回false
     * @param fileNames 要检查的文件名列表，不含路径，为文件名称
     * @param maxLevel 在tar.gz包中的层数
     * @param includeDir 是否包括目录
     * @return
     * @throws Exception
     */
    public static boolean containTargz(String targzPath, List<String> fileNames, int maxLevel, boolean includeDir) throws Exception {
    	// Reads entry names through getEntryNamesInTarGz instead of a temp file and leaves
    	// fileNames unchanged, reading the whole archive every time.
    	File targzFile = new File(targzPath);
    	if(!targzFile.exists()) {
    		throw new FileNotFoundException("File to check:"+targzPath+" not found!");
    	}
    	// With includeDir, entries such as "a/" are included; split drops the trailing empty part,
    	// so "a/" counts as level 1 with the name "a".
    	List<String> entryNames = getEntryNamesInTarGz(targzPath, includeDir);
    	Set<String> found = new HashSet<>();
    	for (String entryName : entryNames) {
    		entryName = processFileName(entryName);
			String[] names = entryName.split(Matcher.quoteReplacement("/"));
			int level = names.length;
			if(level <= maxLevel) {
				if (fileNames.contains(names[level - 1])) {
					found.add(names[level - 1]);
				}
			}
		}
    	// Collects distinct matching names, so every name must be found; fileNames is not modified.
    	if (found.containsAll(fileNames)) {
			return true;
		} else {
    		return false;
		}
    }

	/**
	 * Streams the gzip directly and lists entry names in archive order; with includeDir false,
	 * directory entries are skipped.
	 */
	private static List<String> getEntryNamesInTarGz(String tarGzFilePath, boolean includeDir) throws IOException {
		List<String> res = new ArrayList<>();
		try (InputStream fileInputStream = Files.newInputStream(Paths.get(tarGzFilePath));
			 InputStream gis = new GZIPInputStream(fileInputStream);
			 TarArchiveInputStream tis = new TarArchiveInputStream(gis)) {
			TarArchiveEntry entry = null;
			while ((entry = tis.getNextEntry()) != null) {
				if (includeDir || !entry.isDirectory()) {
					res.add(entry.getName());
				}
			}
			// With includeDir, the first segment of each name plus its "/" (for example "a/" from
			// "a/b.txt") is put at the front when the archive has no explicit entry for it, so
			// implied top folders also count.
			if (includeDir) {
				Set<String> topDirs = new HashSet<>();
				for (String s : res) {
					String topDir = s.substring(0, s.indexOf('/') + 1);
					topDirs.add(topDir);
				}
				for (String topDir : topDirs) {
					if (!res.contains(topDir)) {
						res.add(0, topDir);
					}
				}
			}
		}
		return res;
	}
    
    /**
     * Copies srcPath through gzip in 32 KiB chunks and overwrites targzPath; the gzip trailer is
     * written when gos is closed.
     */
    private static void gz(String srcPath, String targzPath) throws Exception {
    	FileInputStream fis = null;
    	GzipCompressorOutputStream gos = null;
    	try{
	    	fis = new FileInputStream(srcPath);
	    	gos = new GzipCompressorOutputStream(new FileOutputStream(targzPath));
			byte[] buffer = new byte[32768];
			int len = 0;
			while ((len = fis.read(buffer)) != -1) {
				gos.write(buffer, 0, len);
			}
		}finally{
			MiscUtil.close(fis);
			MiscUtil.close(gos);
		}
    }
    
    /**
     * The reverse of gz: streams the decompressed bytes of targzPath into destPath and replaces
     * any existing file.
     */
    private static void unGz(String destPath, String targzPath) throws Exception {
    	GzipCompressorInputStream gis = null;
    	FileOutputStream fos = null;
    	try{
    		fos = new FileOutputStream(destPath);
    		gis = new GzipCompressorInputStream(new FileInputStream(targzPath));
    		byte[] buffer = new byte[32768];
    		int len = 0;
    		while ((len = gis.read(buffer)) != -1) {
    			fos.write(buffer, 0, len);
    		}
    	}finally{
			MiscUtil.close(gis);
			MiscUtil.close(fos);
    	}
    }
    
    /**
     * Recursive walker in which parentPath carries the entry prefix built so far; for srcPath
     * "src" holding "x/y.txt", the file entry becomes "src/x/y.txt".
     */
    private static void writeTar(File file, String parentPath, TarArchiveOutputStream tos, FilenameFilter filter, String destTarFile) throws Exception {
		// A path that does not exist is skipped silently, so a missing srcPath gives an archive
		// with no entries.
		if(!file.exists())
			return;
		if(file.isDirectory()){
			parentPath += file.getName() + tarFileSeparator;
			File[] files = null;
			if(filter == null){
				files = file.listFiles();
			}else{
				// The filter is applied at each directory level, so a rejected directory drops its
				// whole subtree.
				files = file.listFiles(filter);
			}
			// An empty directory, or one whose children were all filtered out, gets an explicit
			// "name/" entry so that it still appears in the archive.
			if(files.length == 0){//空文件夹的处理
				TarArchiveEntry tae = new TarArchiveEntry(parentPath);
				tae.setSize(0);
				tos.putArchiveEntry(tae);
				tos.closeArchiveEntry();
			}
			for(File f : files){
				writeTar(f, parentPath, tos, filter, destTarFile);
			}
		}else{
			// Skips the temp tar being written when the archive target lies under srcPath, so the
			// tar never includes itself.
			if(StringUtil.equals(file.getCanonicalPath(), new File(destTarFile).getCanonicalPath())) {
				//跳过目标文件
				return;
			}
			FileInputStream fis = null;
			try{
				TarArchiveEntry tae = new TarArchiveEntry(parentPath + file.getName());	//新建条目
				// The size must be set before putArchiveEntry because the header is written with
				// it, and the bytes copied must add up to it.
				tae.setSize(file.length());
				tos.putArchiveEntry(tae);		//将条目放入TarArchiveOutputStream中
				int byteArrLength = 32768;
				fis = new FileInputStream(file);
				byte[] buffer = new byte[byteArrLength];
				int len = 0;
				while ((len = fis.read(buffer)) != -1) {			//边读边写，如果到达了流的末尾，read()方法会返回-1
					tos.write(buffer, 0, len);
				}
				tos.closeArchiveEntry(); 		//关闭当前的TarArchiveEntry
			}catch(Exception e) {
				// Prints the failing file's path before rethrowing so the file can be identified.
				System.out.println(file.getCanonicalPath());
				throw e;
			}finally{
				MiscUtil.close(fis);
			}
		}
	}
	
    /**
     * For each entry, separators are normalised, the single top folder is stripped if asked,
     * fPathProcess is applied, and empty names are skipped. Then ".." is rejected unless allowed,
     * and the resolved path must stay inside destDir.
     */
    private static void unTar(String destDir, String tarPath, boolean ignoreTopOneDir, boolean supportRelativePath,
							  BiFunction<String, Boolean, String> fPathProcess) throws Exception {
		boolean hasMultiTopDir = false;
		try {
			if (ignoreTopOneDir) {
				// Stripping needs a full pre-pass over the tar to learn whether there is more than
				// one top folder.
				hasMultiTopDir = hasMultiTopDirInTarFile(tarPath);
			}
		} catch (Exception e) {
			throw new Exception(MessageFormat.format("Failed to resolve the directory in the tar file({0})!", tarPath), e);
		}
		TarArchiveInputStream tis = null;
		try{
			// The canonical destDir is the reference for the containment check, and canonicalising
			// the entry side too resolves ".." and links before comparing.
			File baseDir = new File(destDir + "/").getCanonicalFile();
			tis = new TarArchiveInputStream(new FileInputStream(tarPath));
			TarArchiveEntry entry = null;
			while((entry = tis.getNextEntry()) != null){
				String fileName = entry.getName();
				fileName = processFileName(fileName);
				//只有一个顶层文件夹时去掉该顶层文件夹
				if (ignoreTopOneDir && !hasMultiTopDir) {
					// With one top folder "pkg", "pkg/bin/run" becomes "bin/run" and the entry
					// "pkg/" becomes "", which the empty-name check then skips; names without "/"
					// are kept.
					int index = fileName.indexOf("/");
					if (index != -1) {
						fileName = fileName.substring(index + 1);
					}
				}
				//若包含文件路径的处理函数，则先进行文件路径的处理
				if (fPathProcess != null) {
					// The callback gets the possibly stripped name and whether the entry is a
					// directory, and returning an empty name drops the entry.
					fileName = fPathProcess.apply(fileName, entry.isDirectory());
				}
				//经函数处理后，若文件路径为空则跳过
				if (StringUtil.isEmpty(fileName)) {
					continue;
				}
				//若不支持相对路径则在解压时检查是否存在相对路径
				if (!supportRelativePath 
						&& fileName.indexOf("..")!=-1) {
					// Any occurrence of ".." is rejected, even inside a name such as "a..b".
					throw new Exception("relative path("+fileName+") is not supported!");
				}
				File entryFile = new File(destDir + "/" + fileName);
				// This check applies even when supportRelativePath is true, so "../x" resolving
				// outside destDir still fails.
				if (!isInsideDir(baseDir, entryFile)) {
					throw new Exception("path(" + fileName + ") is outside of the target directory!");
				}
				if(entry.isDirectory()){
					entryFile.mkdirs(); //实现创建多层目录
				}else{
					if(!entryFile.getParentFile().exists())
						entryFile.getParentFile().mkdirs();
					OutputStream os = null;
					try{
						// Existing files are overwritten; tis.read returns -1 at the end of the
						// current entry, not of the whole archive.
						os = new FileOutputStream(entryFile);
						int read = -1;
						byte[] buffer = new byte[32768];
						while((read = tis.read(buffer)) != -1){
							os.write(buffer, 0, read);
						}
					}finally{
						MiscUtil.close(os);
					}
				}
			}
		}finally{
			MiscUtil.close(tis);
		}
	}

	/**
	 * 包里面的顶层文件夹是否有多个
	 *
	 * @param tarPath
	 * @return
	 * @throws Exception
	 */
	private static boolean hasMultiTopDirInTarFile(String tarPath) throws Exception {
    	// Returns as soon as a second distinct top folder appears; root entries without "/" are
    	// not counted, so "a/x" plus "readme" counts as one top folder.
    	TarArchiveInputStream tis = null;
		try {
			Set<String> topDirs = new HashSet<>();
			tis = new TarArchiveInputStream(new FileInputStream(tarPath));
			TarArchiveEntry entry = null;
			while ((entry = tis.getNextEntry()) != null) {
				String fileName = entry.getName();
				fileName = processFileName(fileName);
				// The top-level directory is the part before the first "/" of any entry,
				// e.g. "a" for "a/", "a/b/" and "a/b.txt".
				int index = fileName.indexOf("/");
				if (index != -1) {
					topDirs.add(fileName.substring(0, index));
				}
				if (topDirs.size() > 1) {
					return true;
				}
			}
			return false;
		} finally {
			MiscUtil.close(tis);
		}
	}

	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		// Path.startsWith compares whole name elements, so "/d/ab" does not count as inside
		// "/d/a".
		return file.getCanonicalFile().toPath().startsWith(baseDir.toPath());
	}

	/**
	 * Turns backslashes into "/" so that entries written with Windows separators split and strip
	 * like the others.
	 */
	private static String processFileName(String fileName) {
		fileName = fileName.replaceAll("/", Matcher.quoteReplacement("/"));
		// The regex "\\\\" matches a single backslash, and quoteReplacement keeps "/" literal in
		// the replacement.
		fileName = fileName.replaceAll("\\\\", Matcher.quoteReplacement("/"));
		return fileName;
	}
    
	/**
	 * Manual run that packs a sample folder into an archive inside that same folder, which relies
	 * on writeTar skipping the temp tar.
	 */
	public static void main(String[] args) {
		try {
			String sourceFilePath = "D:\\测试用key";
			String zipPath = "D:\\测试用key\\1.tar.gz";
			TarUtil.targz(sourceFilePath, zipPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
