package com.norrolix.console.lic;

/**
 * Stand-in for the licence reader, a native library (DLL/.so) that reads a licence file into a
 * LicData. The library is not available, so this stand-in reads no licence: it always refuses.
 */
public class LicReadDll {

	/**
	 * @param licPath licence file, passed to the library as bytes in fileNameEncoding
	 * @throws java.io.UnsupportedEncodingException if fileNameEncoding is not supported
	 * @throws Exception always: the licence is refused
	 */
	public static void getLicInfo(String licPath, LicData licData, String fileNameEncoding) throws Exception {
		licPath.getBytes(fileNameEncoding);
		throw new Exception("licence refused: no licence reader on this machine (" + licPath + ")");
	}
}
