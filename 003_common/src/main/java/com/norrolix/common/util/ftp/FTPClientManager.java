/*
 * Holds FTP connection settings by name in a plain HashMap. Put replaces any entry with the same
 * name, and get returns null for an unknown one. CreateFtpConfig only builds a config and does not
 * store it.
 */
package com.norrolix.common.util.ftp;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FTPClientManager implements Serializable {

	private static final long serialVersionUID = 4778041620723813223L;

	private Map<String, FTPConfig> map = new HashMap<String, FTPConfig>();

	public void put(String ftpName, FTPConfig ftpConfig) {

		map.put(ftpName, ftpConfig);
	}

	public FTPConfig get(String ftpName) {

		return map.get(ftpName);
	}

	public FTPConfig createFtpConfig(String hostName, int port, String userName, String password, String osRootPath) {
		return new FTPConfig(hostName, port, userName, password, osRootPath);
	}
}
