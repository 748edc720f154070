/*
 * Reads one license key file named on the command line and prints its fields, one per line, to
 * standard output. The argument must be a path to an existing regular file with the extension key.
 * LicReadDll.getLicInfo then fills a LicData from that file. The output order is expiry date,
 * series (or SSN), server type, customer, authorized user count and concurrency count. Any failed
 * check prints "error" and a localized message, then exits with -1.
 */
package com.norrolix.install.util;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.console.lic.LicData;
import com.norrolix.console.lic.LicReadDll;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class InstallLicReadDll {

	public static void main(String[] args) {
		// The messages must be registered before any Messages.getMessage lookup below, because
		// every error path uses them.
		Messages.registerResource("/com/norrolix/install/resource/i18n/messages", InstallLicReadDll.class);
		LicData licData = new LicData();
		String licPath = "";
		// Any argument count other than one exits with -1 without printing anything.
		if (args.length == 1) {
			licPath = args[0];
		} else {
			System.exit(-1);
		}
		// The platform's file-name encoding is passed to getLicInfo so that it can read the
		// license data.
		String encoding = System.getProperty("sun.jnu.encoding");
		File file = new File(licPath);
		if (!file.exists() || file.isDirectory()) {
			System.out.println("error");
			System.out.println(Messages.getMessage("install.installlicreaddll.file.exist.error", licPath));
			System.exit(-1);
		}
		// The extension is compared exactly, so it is case-sensitive: "a.KEY" fails this check.
		if (!FileUtil.getFileExtension(licPath).equals("key")) {
			System.out.println("error");
			System.out.println(Messages.getMessage("install.installlicreaddll.file.name.error", licPath));
			System.exit(-1);
		}
		try {
			LicReadDll.getLicInfo(licPath, licData, encoding);
		} catch (UnsupportedEncodingException e) {
			System.out.println("error");
			System.out.println(Messages.getMessage("install.installlicreaddll.file.verify.error", licPath));
			System.exit(-1);
		} catch (Exception e) {
			System.out.println("error");
			System.out.println(Messages.getMessage("install.installlicreaddll.file.verify.error", licPath));
			System.exit(-1);
		}

		System.out.println(new String(licData.getExpiry_date()));
		// The single series byte becomes a one-character string in the default charset.
		String serverSeries = new String(new byte[] { licData.getServer_series() });
		// For series X, the trimmed GBK-decoded SSN is printed instead, and the code falls back to
		// "X" only when the SSN is blank.
		if (serverSeries.equalsIgnoreCase("X")) {
			String ssn = StringUtil
					.trimToEmpty(new String(licData.getSsn(), Charset.forName("GBK")));
			if (StringUtil.isEmpty(ssn)) {
				System.out.println(serverSeries.toUpperCase());
			} else {
				System.out.println(ssn);
			}
		} else {
			System.out.println(StringUtil.isEmpty(serverSeries) ? "-" : serverSeries.toUpperCase());
		}

		System.out.println((char) licData.getServer_type());
		// A decoding failure prints "-", so the number of output lines stays the same.
		try {
			System.out.println(new String(licData.getAuthorized_customer(), "GBK"));
		} catch (Exception e) {
			System.out.println("-");
		}
		System.out.println(new String(licData.getAuthorized_user_number()));
		System.out.println(new String(licData.getConcurrency_user_number()));
	}
}
