/*
 * Reads a license key file from the product's conf directory and reports whether its licensed user
 * counts as an OEM user. The static block fixes the home directory once. initiate decrypts the key
 * file and stores the first license line as the user name, and isOEMUser runs initiate lazily on
 * first use.
 */
package com.norrolix.common.util;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 许可信息
 */
public class LicenseInfo {

	private static String DMETL_HOME = null;
	private static String userName;
	public static Set<String> oemUserNames = new HashSet<String>();
	
	static {
		// Each candidate counts only if conf/dmetl.ini exists under it; if none does, the parent
		// of the working directory is used without a check.
		DMETL_HOME = System.getProperty("DMETL_HOME");
		if(DMETL_HOME == null || !new File(DMETL_HOME,"conf"+File.separator+"dmetl.ini").exists()){
			DMETL_HOME = System.getenv("DMETL_HOME");
			if(DMETL_HOME == null || !new File(DMETL_HOME,"conf"+File.separator+"dmetl.ini").exists()){
				DMETL_HOME = System.getProperty("osgi.install.area");
				if(DMETL_HOME == null || !new File(DMETL_HOME,"conf"+File.separator+"dmetl.ini").exists()){
					DMETL_HOME = new File(System.getProperty("user.dir")).getParent();
				}
			}
		}
		
		oemUserNames.add("北京赛凡");
	}
	
	public static void initiate() throws Throwable{
		File keyFile = new File(DMETL_HOME,"conf"+File.separator+"dmetl.key");
		// The second key file name is tried only when the first is missing.
		if(!keyFile.exists()){
			keyFile = new File(DMETL_HOME,"conf"+File.separator+"yunmeng.key");
		}
		DataInputStream inputFile = new DataInputStream(new BufferedInputStream(new FileInputStream(keyFile)));
		// The key file holds one length byte (0 to 255), then that many DESede key bytes, then the
		// ciphertext.
		int keyLength = inputFile.read();
		byte[] keyEncoded = new byte[keyLength];
		for (int i=0; i<keyEncoded.length; i++) {
			keyEncoded[i] = inputFile.readByte();
		}
		SecretKeySpec key = new SecretKeySpec(keyEncoded, "DESede");
		Cipher cipher = Cipher.getInstance("DESede");
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] encryptedText = new byte[inputFile.available()];
		for (int i=0; i<encryptedText.length; i++) {
			encryptedText[i] = inputFile.readByte();
		}
		byte[] plainText = cipher.doFinal(encryptedText);
		
		String[] licenseItems = new String(plainText,"UTF-8").split("\n");
		// The plaintext must split into exactly seven lines; only the first, the user name, is
		// kept.
		if(licenseItems.length != 7){
			throw new Throwable("LicenseAuth.InvalidKey");
		}
		
		userName = licenseItems[0];
	}
	
	public static boolean isOEMUser(){
		if(userName == null){
			try {
				LicenseInfo.initiate();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		// True when the name, after StringUtil.lowerCase, contains "oem" anywhere, or when it
		// equals an entry in oemUserNames.
		return StringUtil.lowerCase(userName).contains("oem")
			|| oemUserNames.contains(userName);
	}
	
	
}
