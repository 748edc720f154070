/*
 * Packs an installer script and a gzipped tar archive into one self-extracting .bin file by plain
 * byte concatenation, and reverses that by splitting a .bin at the line named by its "skip="
 * header and untarring the payload. dmBin builds the tar from a directory and then calls
 * mergeDmBin. unDmBin runs splitDmBin and then TarUtil.unTargz. The ISO entry points all use one
 * private unIso loop, which maps each entry path through an optional filter and hands each file
 * entry's stream to a processor callback. The script and archive names start.sh and install.tar.gz
 * are fixed by the class constants.
 */
package com.norrolix.common.util;

import com.github.stephenc.javaisotools.loopfs.iso9660.Iso9660FileEntry;
import com.github.stephenc.javaisotools.loopfs.iso9660.Iso9660FileSystem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiFunction;

/**
 * ISO install工具类
 */
public class InstallUtil {
    // start脚本文件名
    private static final String FN_START_SH    = "start.sh";
    // install tar包文件名
    private static final String FN_INSTALL_TAR_GZ = "install.tar.gz";
    
    /**
     * 把start.sh和install.tar.gz合并成.bin文件 
     * @param startShPath start.sh文件全路径
     * @param installTarGzPath install.tar.gz文件全路径
     * @param binPath .bin文件全路径
     * @throws Exception 
     */
    public static void mergeDmBin(String startShPath, String installTarGzPath, String binPath) throws Exception {
        // Refuses to overwrite an existing output, then creates its parent directories before
        // opening the stream.
        File binFile = new File(binPath);
        if (binFile.exists()) {
            throw new Exception("file(" + binPath + ") does exist!");
        }
        binFile.getParentFile().mkdirs();

        BufferedOutputStream binBos = null;
        BufferedInputStream startBis = null;
        BufferedInputStream installBis = null;
        try {
            // Output is start.sh's bytes followed directly by the archive's bytes, with no
            // separator; splitDmBin relies on the script's own "skip=" line to find the boundary
            // again.
            binBos = new BufferedOutputStream(new FileOutputStream(binPath));

            startBis = new BufferedInputStream(new FileInputStream(startShPath));
            int read = 0;
            byte[] dataBuffer = new byte[4 * 1024];
            while ((read = startBis.read(dataBuffer)) > 0) {
                binBos.write(dataBuffer, 0, read);
            }

            installBis = new BufferedInputStream(new FileInputStream(installTarGzPath));
            dataBuffer = new byte[4 * 1024];
            while ((read = installBis.read(dataBuffer)) > 0) {
                binBos.write(dataBuffer, 0, read);
            }
        } finally {
            // Closing happens in finally, so all three streams are released even when a read or
            // write fails partway.
            MiscUtil.close(startBis);
            MiscUtil.close(installBis);
            MiscUtil.close(binBos);
        }
    }
    
    /**
     * 把某目录下的（除start.sh）文件压缩成.bin文件 
     * @param installDir 待压缩的目录全路径
     * @param startShPath start.sh文件全路径
     * @param binPath .bin文件全路径
     * @throws Exception 
     */
    public static void dmBin(String startShPath, String installDir, String binPath) throws Exception {
        // Both the .bin and the temporary install.tar.gz beside it must not already exist, so the
        // finally delete below never removes a file this call did not create.
        File binFile = new File(binPath);
        if (binFile.exists()) {
            throw new Exception("file(" + binPath + ") does exist!");
        }
        binFile.getParentFile().mkdirs();

        File tempTargzFile = new File(binFile.getParent(), FN_INSTALL_TAR_GZ);
        if (tempTargzFile.exists()) {
            throw new Exception("file(" + tempTargzFile.getCanonicalPath() + ") does exist!");
        }

        try {
            File installDirFile = new File(installDir);
            List<File> needTarFiles = new ArrayList<File>();
            for (File installFile : installDirFile.listFiles()) {
                // Only the top-level entry whose canonical path equals installDir/start.sh is left
                // out; the script actually merged is the separate startShPath.
                if (StringUtil.equals(installFile.getCanonicalPath(), new File(installDir, FN_START_SH).getCanonicalPath())) 
                    continue;
                needTarFiles.add(installFile);
            }
            // The remaining top-level files and directories are tarred into the temporary archive
            // next to the .bin.
            TarUtil.targz(needTarFiles.toArray(new File[0]), tempTargzFile.getCanonicalPath());
            
            mergeDmBin(startShPath, tempTargzFile.getCanonicalPath(), binPath);
        } finally {
            // The temporary archive is deleted whether or not tarring or merging succeeded.
            FileUtil.delete(tempTargzFile);
        }
    }
    
    /**
     * 把.bin文件拆成start.sh和install.tar.gz文件 
     * @param destDir 拆分后的保存路径
     * @param binPath .bin文件全路径
     * @param deleteBin 是否删除原bin文件
     * @throws Exception 
     */
    public static void splitDmBin(String destDir, String binPath, boolean deleteBin) throws Exception {
        // The stream overload closes the FileInputStream itself, so ownership passes to it here.
        splitDmBin(destDir, new FileInputStream(binPath));
        if (deleteBin) {
            // Deletion runs only if the split returned normally, since an exception skips this
            // line.
            FileUtil.delete(binPath);
        }
    }
    
    /**
     * 把.bin文件（流）拆成start.sh和install.tar.gz文件 
     * @param destDir 拆分后的保存路径
     * @param binStream .bin文件流
     * @throws Exception 
     */
    public static void splitDmBin(String destDir, InputStream binStream) throws Exception {
        File destFile = new File(destDir);
        destFile.mkdirs();

        // -1 means no "skip" line has been seen yet; once set, line text is no longer buffered.
        int sepLine = -1;
        BufferedReader br = null;
        BufferedInputStream fis = null;
        BufferedOutputStream startOs = null;
        BufferedOutputStream installOs = null;
        try {
            // The same buffered stream feeds both the byte loop and the bulk copy, so no buffered
            // bytes are lost at the switch.
            fis = new BufferedInputStream(binStream);
            File fileStart = new File(destDir, FN_START_SH);
            startOs = new BufferedOutputStream(new FileOutputStream(fileStart));
            int data = -1;
            StringBuilder lineStr = new StringBuilder(1024);

            int curLine = 1;
            // curLine is the number of the line now being read; it moves up by one after each
            // newline.
            while ((data = fis.read()) != -1) {
                if (sepLine == -1) {
                    lineStr.append((char) data);
                }
                startOs.write(data);
                if (data != '\n')
                    continue;
                
                curLine++;
                if (sepLine == -1) {
                    // A header line has to begin with "skip" exactly, because the check runs
                    // before trimming.
                    if (!lineStr.toString().startsWith("skip")) {
                        lineStr.delete(0, lineStr.length());
                        continue;
                    }
                    // For "skip=100\n" the trimmed split gives ["skip", "100"], so sepLine becomes
                    // 100.
                    String[] splits = lineStr.toString().trim().split("=");
                    try {
                        sepLine = Integer.valueOf(splits[1]);
                    } catch (Exception e) {
                        // With no "=" or a non-numeric value, sepLine becomes 0, which curLine
                        // never reaches, so the whole stream goes to start.sh and install.tar.gz
                        // is left empty.
                        sepLine = 0;
                    }
                }
                
                // The break happens only if the "skip" line comes before line sepLine; a later
                // header is never matched, and the rest of the stream stays in start.sh.
                if (curLine == sepLine)
                    break;
            }

            File fileInstall = new File(destDir, FN_INSTALL_TAR_GZ);
            installOs = new BufferedOutputStream(new FileOutputStream(fileInstall));
            
            int readCount = 0;
            byte[] dataBuffer = new byte[4 * 1024];
            while ((readCount = fis.read(dataBuffer)) > 0) {
                installOs.write(dataBuffer, 0, readCount);
            }
        } finally {
            // The caller's stream is always closed here, including on failure.
            MiscUtil.close(binStream);
            MiscUtil.close(br);
            MiscUtil.close(fis);
            MiscUtil.close(startOs);
            MiscUtil.close(installOs);
        }
    }
    
    /**
     * 解压.bin文件 
     * @param destDir 拆分后的保存路径
     * @param binPath .bin文件全路径
     * @param deleteBin 是否删除原bin文件
     * @throws Exception 
     */
    public static void unDmBin(String destDir, String binPath, boolean deleteBin) throws Exception {
        // With no filter, every archive entry keeps its own path.
        unDmBin(destDir, binPath, deleteBin, null);
    }
    
    /**
     * 解压.bin文件 
     * @param destDir 拆分后的保存路径
     * @param binPath .bin文件全路径
     * @param deleteBin 是否删除原bin文件
     * @throws Exception 
     */
    public static void unDmBin(String destDir, String binPath, boolean deleteBin, BiFunction<String, Boolean, String> filter) throws Exception {
        splitDmBin(destDir, binPath, deleteBin);
        
        // The archive unpacks into the same destDir it was split into.
        TarUtil.unTargz(destDir, new File(destDir, FN_INSTALL_TAR_GZ).getCanonicalPath(), true, false, filter);
    }
    
    /**
     * @see com.norrolix.common.util.IsoUtil#writeIso
     */
    public static void iso(String srcPath, String isoPath) throws Exception {
    	// Always throws; ISO images are built through IsoUtil.writeIso.
    	throw new Exception("not support!");
    }
    
    /**
     * 解压.iso文件
     * @param destPath
     * @param isoPath
     * @throws Exception
     */
    public static void unDmIso(String destPath, String isoPath, boolean deleteIso, BiFunction<String, Boolean, String> filter) throws Exception {
    	// With a null filter, newFilter stays null and unIso keeps every entry path unchanged.
    	BiFunction<String, Boolean, String> newFilter = filter;
    	if (filter != null) {
			// Any path ending in ".bin" passes the user filter untouched, so installer bundles are
			// always found at their original location.
			newFilter = (path, isDirectory) -> {
				if (path.toLowerCase().endsWith(".bin"))
					return path;
				return filter.apply(path, isDirectory);
			};
    	}
    	// The ISO is read with relative paths disallowed, and each file entry goes to the
    	// processor below.
    	unIso(destPath, isoPath, deleteIso, false, newFilter, (entryStream, file) -> {
    		if (file.getName().toLowerCase().endsWith(".bin")) {
				try {
					// A .bin entry is never written as a file; its stream is split directly into
					// start.sh and install.tar.gz in the target's parent directory, and that
					// archive is unpacked there using the user's original filter.
					splitDmBin(file.getParent(), entryStream);
					TarUtil.unTargz(file.getParent(), new File(file.getParent(), FN_INSTALL_TAR_GZ).getCanonicalPath(), true, false, filter);
				} catch (Exception e) {
					// BiFunction cannot throw checked exceptions, so failures are wrapped and
					// propagate out of unIso.
					throw new RuntimeException(e);
				}
    		} else {
    			OutputStream os = null;
    			try {
					os = new FileOutputStream(file);
					FileUtil.copy(entryStream, os);
				} catch (Exception e) {
					throw new RuntimeException(e);
				} finally {
					MiscUtil.close(os);
				}
    		}
			// The return value is ignored by unIso.
			return 0;
    	});
    }
    
    public static void unIso(String destPath, String isoPath, boolean deleteIso) throws Exception {
    	// Passing no filter extracts every entry under its ISO path.
    	unIso(destPath, isoPath, deleteIso, null);
    }
    
    public static void unIso(String destPath, String isoPath, boolean deleteIso, BiFunction<String, Boolean, String> filter) throws Exception {
    	// Each file entry is copied as-is to its target path.
    	unIso(destPath, isoPath, deleteIso, false, filter, (entryStream, file) -> {
    		OutputStream os = null;
			try {
				os = new FileOutputStream(file);
				FileUtil.copy(entryStream, os);
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				MiscUtil.close(os);
			}
			return 0;
    	});
    }
    
    // ############### private ###############
    
    /**
     * 解压.iso文件
     * @param destPath
     * @param isoPath
     * @throws Exception 
     */
    private static void unIso(String destPath, String isoPath, boolean deleteIso, boolean supportRelativePath, BiFunction<String, Boolean, String> filter, BiFunction<InputStream, File, Integer> processor) throws Exception {
    	// Empty paths are skipped below, and a filter result that is null or empty drops the
    	// entry; otherwise the result becomes the path under destPath.
    	new File(destPath).mkdirs();
    	
        Iso9660FileSystem image = null;
        InputStream io = null;
        
        try {
			image = new Iso9660FileSystem(new File(isoPath), true);

			for (Iterator iterator = image.iterator(); iterator.hasNext();) {
				Iso9660FileEntry entry = (Iso9660FileEntry) iterator.next();
				
				if (StringUtil.isEmpty(entry.getPath()))
					continue;
				
				String realPath = entry.getPath();
				if (filter != null) {
					// The filter can rename as well as select: with the demo filter below,
					// "source/bin/tool" becomes "tool" and "docs/a" is skipped.
					realPath = filter.apply(realPath, entry.isDirectory());
				}
				if (StringUtil.isEmpty(realPath))
					continue;

				// The check is a substring test on the mapped path, so any name containing ".." is
				// rejected, not only parent references.
				if (!supportRelativePath && realPath.indexOf("..") != -1) {
					throw new Exception("relative path(" + realPath + ") is not supported!");
				}
				
				if (entry.isDirectory()) {
					File file = new File(destPath, realPath);
					file.mkdirs();
				} else {
					File file = new File(destPath, realPath);

					// The processor receives the entry stream and the target File; this loop
					// closes the stream after each entry.
					io = image.getInputStream(entry);
					try {
						processor.apply(io, file);
					} finally {
						MiscUtil.close(io);
					}
				}
			}
        } finally {
        	MiscUtil.close(image);
        	// Because this is in finally, the ISO is deleted even when extraction failed.
        	if (deleteIso)
        		FileUtil.delete(isoPath);
        }
    }
    
    public static void main(String[] args) {
    	try {
        	String isoPath = "C:\\Users\\devuser\\Downloads\\dm8_setup_win64_std_8.1.1.74_20200417.iso";
        	String destDir = "C:\\Users\\devuser\\Downloads\\test";
        	
        	isoPath = "C:\\Users\\devuser\\Downloads\\dm8_20210420_x86_rh6_64_ent_8.6.1.190_pack4.iso";
        	// Demo run: keeps only entries under "source/bin/" with that prefix removed, while
        	// .bin entries bypass the prefix filter and are split and unpacked in place.
        	unDmIso(destDir, isoPath, false, (realPath, isDirectory) -> {
	    		if (!realPath.startsWith("source/bin/"))
	    			return null;
	    		realPath = realPath.substring("source/bin/".length());
	    		return realPath;
	    	});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
