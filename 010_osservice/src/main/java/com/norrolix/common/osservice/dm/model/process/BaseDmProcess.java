/*
 * Shared base for the process configuration classes: it holds the home path, the binaries
 * directory name and an owner-and-group string array, each read and written through plain
 * accessors.
 */
package com.norrolix.common.osservice.dm.model.process;

import java.io.Serializable;

public class BaseDmProcess implements Serializable {

	private static final long serialVersionUID = 3601200144574367257L;

	public static final String BIN_STR = "bin";

	protected String dmHome;

	/**
	 * Starts as "bin", so subclasses only need to set it when the directory name differs.
	 */
	protected String binDirName = BIN_STR;

	public String[] ownerAndGroup;

	public String getDmHome() {
		return dmHome;
	}

	public void setDmHome(String dmHome) {
		this.dmHome = dmHome;
	}

	public String getBinDirName() {
		return binDirName;
	}

	public void setBinDirName(String binDirName) {
		this.binDirName = binDirName;
	}

	public String[] getOwnerAndGroup() {
		return ownerAndGroup;
	}

	public void setOwnerAndGroup(String[] ownerAndGroup) {
		this.ownerAndGroup = ownerAndGroup;
	}

}
