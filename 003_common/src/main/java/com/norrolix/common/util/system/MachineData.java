/*
 * Holds a snapshot of the machine, filled through the setters and read through the getters, and
 * serializable. Besides those it derives two display summaries and picks an inner and an outer
 * IPv4 address out of ipList. The lists and the map start empty rather than null, and the getters
 * return them unless a setter replaced them.
 */
package com.norrolix.common.util.system;

import java.io.Serializable;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fixed facts of the machine: host, addresses, users, CPU, memory size (bytes), OS and uptime (seconds).
 */
public class MachineData implements Serializable {
	private static final long serialVersionUID = -2893476121558003467L;

	private String hostName;
	private List<String> ipList = new ArrayList<String>();
	/** MAC address to the IPv4 and IPv6 addresses of its card */
	private HashMap<String, String[]> macMapperIp = new HashMap<String, String[]>();
	private List<String> userList = new ArrayList<String>();
	private int cpuCount;
	private String cpuDesc;
	private long memSize;
	private String osName;
	private String osVersion;
	private String osArch;
	private int osBitness;
	private String osVendor;
	private long uptime;

	public String getCpuSummary() {
		// Example: 4 and "model A" give "4 x model A"; an unset cpuDesc prints as "null".
		return cpuCount + " x " + cpuDesc;
	}

	public String getOsSummary() {
		// Unset strings print as "null" and an unset bitness as 0, giving "... (0 bit)".
		return osVendor + " " + osName + " " + osVersion + " " + osArch + " (" + osBitness + " bit)";
	}

	/** First private (site-local) IPv4 address of ipList, or "". */
	public String getInnerIp() {
		return findIp(true);
	}

	/** First public IPv4 address of ipList, or "". */
	public String getOuterIp() {
		return findIp(false);
	}

	private String findIp(boolean inner) {
		for (String ip : ipList) {
			try {
				// A literal address is only parsed, but a host name may cause a DNS lookup; a name
				// that fails to resolve throws and is skipped.
				InetAddress address = InetAddress.getByName(ip);
				if (address instanceof Inet4Address && !address.isLinkLocalAddress() && !address.isLoopbackAddress()
						&& address.isSiteLocalAddress() == inner) {
					return ip;
				}
			} catch (Exception e) {
				// not an address
			}
		}
		// Empty string rather than null when nothing qualifies, including when ipList is empty.
		return "";
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public List<String> getIpList() {
		return ipList;
	}

	public void setIpList(List<String> ipList) {
		this.ipList = ipList;
	}

	public HashMap<String, String[]> getMacMapperIp() {
		return macMapperIp;
	}

	public void setMacMapperIp(HashMap<String, String[]> macMapperIp) {
		this.macMapperIp = macMapperIp;
	}

	public List<String> getUserList() {
		return userList;
	}

	public void setUserList(List<String> userList) {
		this.userList = userList;
	}

	public int getCpuCount() {
		return cpuCount;
	}

	public void setCpuCount(int cpuCount) {
		this.cpuCount = cpuCount;
	}

	public String getCpuDesc() {
		return cpuDesc;
	}

	public void setCpuDesc(String cpuDesc) {
		this.cpuDesc = cpuDesc;
	}

	public long getMemSize() {
		return memSize;
	}

	public void setMemSize(long memSize) {
		this.memSize = memSize;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getOsArch() {
		return osArch;
	}

	public void setOsArch(String osArch) {
		this.osArch = osArch;
	}

	public int getOsBitness() {
		return osBitness;
	}

	public void setOsBitness(int osBitness) {
		this.osBitness = osBitness;
	}

	public String getOsVendor() {
		return osVendor;
	}

	public void setOsVendor(String osVendor) {
		this.osVendor = osVendor;
	}

	public long getUptime() {
		return uptime;
	}

	public void setUptime(long uptime) {
		this.uptime = uptime;
	}
}
