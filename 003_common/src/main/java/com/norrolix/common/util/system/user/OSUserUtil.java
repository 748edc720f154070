package com.norrolix.common.util.system.user;

import com.norrolix.common.util.system.command.linux.GETENT;
import com.norrolix.common.util.system.command.linux.data.GetentPasswdData;

import java.util.ArrayList;
import java.util.List;

/**
 * The users of the operating system (Linux, from getent passwd).
 */
public class OSUserUtil {

	/** Names of all users, in getent order; a new list the caller may change. */
	public static List<String> getOSUserNames() {
		GETENT getent = new GETENT(GETENT.PASSWD);
		// The result of run is not checked before the names are read.
		getent.run();
		List<String> names = new ArrayList<String>();
		for (GetentPasswdData data : getent.getPasswdDatas()) {
			names.add(data.name);
		}
		return names;
	}

	/**
	 * Runs getent on every call; the match is exact and case-sensitive.
	 */
	public static boolean isExistOSUser(String name) {
		return getOSUserNames().contains(name);
	}
}
