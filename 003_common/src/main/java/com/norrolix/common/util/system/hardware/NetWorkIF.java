/*
 * Wraps a JDK NetworkInterface and records its hardware address, its IPv4 addresses with prefix
 * lengths and its IPv6 addresses with prefix lengths, all read once in the constructor. The
 * received and sent byte totals come from the Linux sysfs statistics files instead. The
 * constructor ends by calling updateAttributes, so the counters and timestamp are set before any
 * getter runs. Later calls to updateAttributes refresh only the counters and timestamp, never the
 * addresses. Dividing the difference of two readings by the difference of their timestamps gives a
 * rate: for example, 1 000 000 bytes over 2 000 ms is 500 bytes per ms.
 */
package com.norrolix.common.util.system.hardware;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.system.CommandUtil;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;

/**
 * A network card: addresses from the JDK, byte counters from /sys/class/net/NAME/statistics, read again
 * by updateAttributes. IPv6 addresses are bracketed (StringUtil.formatIpv6), without scope.
 */
public class NetWorkIF {
	/**
	 * Source of every other value; getName reads through it on each call, and updateAttributes
	 * builds its sysfs path from that name.
	 */
	private NetworkInterface networkInterface;
	/**
	 * Stays the empty string when getHardwareAddress returns null.
	 */
	private String mac = "";
	private String[] ipv4;
	/**
	 * Holds prefix lengths such as 24, not dotted masks; each entry belongs to the ipv4 entry at
	 * the same index.
	 */
	private Short[] subnetMasks;
	private String[] ipv6;
	/**
	 * Each entry, such as 64, belongs to the ipv6 entry at the same index.
	 */
	private Short[] prefixLengths;
	/**
	 * Totals as read at timeStamp; they change only when updateAttributes runs.
	 */
	private long bytesRecv;
	private long bytesSent;
	/**
	 * Wall-clock milliseconds at which the last pair of counters was read.
	 */
	private long timeStamp;

	public NetWorkIF(NetworkInterface networkInterface) throws InstantiationException, IOException {
		// Checked before any field is set, so no half-built object escapes.
		if (networkInterface == null) {
			throw new InstantiationException("no network interface");
		}
		this.networkInterface = networkInterface;
		byte[] hardwareAddress = networkInterface.getHardwareAddress();
		if (hardwareAddress != null) {
			List<String> parts = new ArrayList<String>();
			for (byte b : hardwareAddress) {
				// For a byte argument, %x prints the unsigned value of that byte, so -1 becomes
				// "ff" rather than "ffffffff". Bytes {0x00, 0x1a, -1} join to "00:1a:ff".
				parts.add(String.format("%02x", b));
			}
			mac = String.join(":", parts);
		}
		// Each address and its prefix length are added in the same loop pass, which keeps the
		// address arrays and the prefix arrays index-aligned.
		List<String> v4 = new ArrayList<String>(), v6 = new ArrayList<String>();
		List<Short> masks = new ArrayList<Short>(), prefixes = new ArrayList<Short>();
		for (InterfaceAddress address : networkInterface.getInterfaceAddresses()) {
			String host = address.getAddress().getHostAddress();
			// Any address that is not an Inet4Address is handled on the IPv6 side.
			if (address.getAddress() instanceof Inet4Address) {
				v4.add(host);
				masks.add(address.getNetworkPrefixLength());
			} else {
				// Cuts the scope suffix from '%' onward, so "fe80:0:0:0:1%eth0" becomes
				// "fe80:0:0:0:1" before formatting.
				v6.add(StringUtil.formatIpv6(host.indexOf('%') < 0 ? host : host.substring(0, host.indexOf('%'))));
				prefixes.add(address.getNetworkPrefixLength());
			}
		}
		// These arrays are never null after construction; an interface with no addresses yields
		// zero-length arrays.
		ipv4 = v4.toArray(new String[0]);
		ipv6 = v6.toArray(new String[0]);
		subnetMasks = masks.toArray(new Short[0]);
		prefixLengths = prefixes.toArray(new Short[0]);
		// Runs last, so the first counters belong to the moment the object was built; its
		// IOException leaves the constructor.
		updateAttributes();
	}

	/** Reads the byte counters again and notes the time. */
	public void updateAttributes() throws IOException {
		// The path is rebuilt from the current name on each call; for "eth0" the files are
		// /sys/class/net/eth0/statistics/rx_bytes and tx_bytes.
		String statistics = "/sys/class/net/" + getName() + "/statistics/";
		bytesRecv = CommandUtil.getUnsignedLongFromFile(statistics + "rx_bytes");
		bytesSent = CommandUtil.getUnsignedLongFromFile(statistics + "tx_bytes");
		// Taken after both reads, so it marks when the pair was complete.
		timeStamp = System.currentTimeMillis();
	}

	public NetworkInterface getNetworkInterface() {
		return networkInterface;
	}

	public String getName() {
		return networkInterface.getName();
	}

	public String getMac() {
		return mac;
	}

	public String[] getIPv4addr() {
		return ipv4;
	}

	public Short[] getSubnetMasks() {
		return subnetMasks;
	}

	public String[] getIPv6addr() {
		return ipv6;
	}

	public Short[] getPrefixLengths() {
		return prefixLengths;
	}

	public long getBytesRecv() {
		return bytesRecv;
	}

	public long getBytesSent() {
		return bytesSent;
	}

	public long getTimeStamp() {
		return timeStamp;
	}
}
