/*
 * Holds one network interface's settings and RX/TX counters as raw Strings. setData fills most
 * fields from keys named after the ifconfig labels. name, flags and type are not set there, so a
 * caller must assign those public fields directly.
 */
package com.norrolix.common.util.system.command.linux.data;

import com.norrolix.common.util.StringUtil;

import java.io.Serializable;

public class IfconfigData extends CommandData implements Serializable{

	private static final long serialVersionUID = 1871594901855526337L;

	public String name;

	public String flags;

	public String mtu;

	public String inet;

	public String netmask;

	/**
	 * This field is filled from the key "broadcast" and is shown under the label "broaddcast" in
	 * toString.
	 */
	public String broaddcast;

	public String inet6;

	public String prefixlen;

	public String scopeid;

	public String ether;

	public String txqueuelen;

	public String type;

	public String rxPackets;

	public String rxBytes;

	public String rxErrors;

	public String rxDropped;

	public String rxOverruns;

	public String rxFrame;

	public String txPackets;

	public String txBytes;

	public String txErrors;

	public String txDropped;

	public String txOverruns;

	public String txCarrier;

	/**
	 * This field is filled from the key "TX collisions".
	 */
	public String txColisions;

	/**
	 * "name"、"flags"、"type"不在此处赋值
	 */
	@Override
	public void setData(String key, String value) {
		switch(key) {
			case "mtu":
				this.mtu = value;
				break;
			case "inet":
				this.inet = value;
				break;
			case "netmask":
				this.netmask = value;
				break;
			case "broadcast":
				this.broaddcast = value;
				break;
			case "inet6":
				// inet6 is the only value that is transformed before it is stored: it goes through
				// StringUtil.formatIpv6, and every other key is stored verbatim.
				this.inet6 = StringUtil.formatIpv6(value);
				break;
			case "prefixlen":
				this.prefixlen = value;
				break;
			case "scopeid":
				this.scopeid = value;
				break;
			case "ether":
				this.ether = value;
				break;
			case "txqueuelen":
				this.txqueuelen = value;
				break;
			// The counter keys are two words, a direction and a label, so the caller must send "RX
			// packets" rather than just "packets". Otherwise the key falls through to default and
			// is ignored.
			case "RX packets":
				this.rxPackets = value;
				break;
			case "RX bytes":
				this.rxBytes = value;
				break;
			case "RX errors":
				this.rxErrors = value;
				break;
			case "RX dropped":
				this.rxDropped = value;
				break;
			case "RX overruns":
				this.rxOverruns = value;
				break;
			case "RX frame":
				this.rxFrame = value;
				break;
			case "TX packets":
				this.txPackets = value;
				break;
			case "TX bytes":
				this.txBytes = value;
				break;
			case "TX errors":
				this.txErrors = value;
				break;
			case "TX dropped":
				this.txDropped = value;
				break;
			case "TX overruns":
				this.txOverruns = value;
				break;
			case "TX carrier":
				this.txCarrier = value;
				break;
			case "TX collisions":
				this.txColisions = value;
				break;
			default:
				break;
		}
	}

	@Override
	 public String toString() {
		return "IfconfigData [name=" + name + ", flags=" + flags + ", mtu=" + mtu + ", inet=" + inet + ", netmask="
				+ netmask + ", broaddcast=" + broaddcast + ", inet6=" + inet6 + ", prefixlen=" + prefixlen
				+ ", scopied=" + scopeid + ", ether=" + ether + ", txqueuelen=" + txqueuelen + ", type=" + type
				+ ", rxPackets=" + rxPackets + ", rxBytes=" + rxBytes + ", rxErrors=" + rxErrors + ", rxDropped="
				+ rxDropped + ", rxOverruns=" + rxOverruns + ", rxFrame=" + rxFrame + ", txPackets=" + txPackets
				+ ", txBytes=" + txBytes + ", txErrors=" + txErrors + ", txDropped=" + txDropped + ", txOverruns="
				+ txOverruns + ", txCarrier=" + txCarrier + ", txColisions=" + txColisions + "]";
	}

}
