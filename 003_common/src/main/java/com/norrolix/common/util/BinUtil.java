package com.norrolix.common.util;

import java.io.File;

/**
 * Splits and merges DM install .bin files (start.sh followed by install.tar.gz); the work is done
 * by InstallUtil.
 */
public class BinUtil {

	/** File name of the .bin written by mergeDMInstallBin. */
	private static final String FN_DMINSTALL_BIN = "DMInstall.bin";

	/**
	 * Splits the .bin into start.sh and install.tar.gz in the folder of the .bin.
	 * @param deleteBin delete the .bin after a successful split
	 */
	public static void splitDMInstallBin(String binPath, boolean deleteBin) throws Exception {
		// Made absolute so a bare file name still has a parent folder; getParent would otherwise
		// be null.
		File binFile = new File(binPath).getAbsoluteFile();
		InstallUtil.splitDmBin(binFile.getParent(), binFile.getPath(), deleteBin);
	}

	/**
	 * Merges start.sh and install.tar.gz into DMInstall.bin in the folder of start.sh.
	 * @param deleteSrc delete start.sh and install.tar.gz after a successful merge
	 */
	public static void mergeDMInstallBin(String startShPath, String installTarGzPath, boolean deleteSrc) throws Exception {
		File shFile = new File(startShPath).getAbsoluteFile();
		// The .bin goes beside start.sh, wherever install.tar.gz lies.
		File binFile = new File(shFile.getParentFile(), FN_DMINSTALL_BIN);
		InstallUtil.mergeDmBin(shFile.getPath(), installTarGzPath, binFile.getPath());
		if (deleteSrc) {
			// The results of delete are not checked; a file that cannot be deleted stays without
			// an error.
			shFile.delete();
			new File(installTarGzPath).delete();
		}
	}
}
