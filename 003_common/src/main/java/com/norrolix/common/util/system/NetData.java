/*
 * Collects one network sample: interfaces kept in a map keyed by name, plus stored fallback input
 * and output speed totals. setNetCards rebuilds the map from a list, and getNetCards returns a
 * fresh list copy. The total getters sum over every interface with no filter, so loopback and
 * invalid ones count too. The speed totals return the stored value only when the map is null or
 * empty.
 */
package com.norrolix.common.util.system;

import com.norrolix.common.annotation.AlertData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NetData implements Serializable {

	private static final long serialVersionUID = 3098772910361872725L;
	
	/**
	 * Keyed by NetCard name; a later card with the same name replaces the earlier one.
	 */
	private HashMap<String, NetCard> netCardMap = new HashMap<String, NetCard>();
	/**
	 * Used only while netCardMap is null or empty; see getTotalIspeed.
	 */
	private double totalIspeed = 0;
	private double totalOspeed = 0;

	public HashMap<String, NetCard> getNetCardMap() {
		return netCardMap;
	}
	public void setNetCardMap(HashMap<String, NetCard> netCardMap) {
		this.netCardMap = netCardMap;
	}
	
	public List<NetCard> getNetCards() {
		return new ArrayList<NetCard>(netCardMap.values());
	}

	/**
	 * Clears first, so cards missing from the new list are removed.
	 */
	public void setNetCards(List<NetCard> netCards) {
		netCardMap.clear();
		for (final NetCard netCard : netCards) {
			netCardMap.put(netCard.getName(), netCard);
		}
	}
	
	// Return the sum of input bytes
	public long getTotalIbytes () {
		if (netCardMap == null || netCardMap.size() == 0) {
			return 0;
		} else {
			long total = 0;
			for (NetCard card : netCardMap.values()) {
				total += card.getIbytes();
			}
			return total;
		}
	}
	
	// Return the sum of output bytes
	public long getTotalObytes () {
		if (netCardMap == null || netCardMap.size() == 0) {
			return 0;
		} else {
			long total = 0;
			for (NetCard card : netCardMap.values()) {
				total += card.getObytes();
			}
			return total;
		}
	}
	
	// Return the sum of input speed
	public double getTotalIspeed() {
		// For example, after setTotalIspeed(7) with no cards this returns 7; once any card is
		// present the stored 7 is ignored and the cards' input speeds are summed.
		if (netCardMap == null || netCardMap.size() == 0) {
			return totalIspeed;
		}
		 else {
			long total = 0;
			for (NetCard card : netCardMap.values()) {
				total += card.getIByteSpeed();
			}
			return total;
		}
		
	}
	
	public void setTotalIspeed(double totalIspeed) {
		this.totalIspeed = totalIspeed;
	}
	
	// Return the sum of output speed
	public double getTotalOspeed() {
		// Follows the same rule as getTotalIspeed, using totalOspeed and each card's output speed.
		if (netCardMap == null || netCardMap.size() == 0) {
			return totalOspeed;
		} else {
			long total = 0;
			for (NetCard card : netCardMap.values()) {
				total += card.getOByteSpeed();
			}
			return total;
		}
	}
	
	public void setTotalOspeed(double totalOspeed) {
		this.totalOspeed = totalOspeed;
	}
	
	public static final class NetCard implements Serializable {

		private static final long serialVersionUID = 5791192086331481418L;

		@AlertData
		private String name;
	    private long ibytes;
	    private long obytes;
	    @AlertData
	    private double iByteSpeed;
	    @AlertData
	    private double oByteSpeed;
	    private String macaddr;
	    private String[] ipv4;
	    private Short[] subnetMasks;
	    private String[] ipv6;
	    private Short[] prefixLengths;
	    private boolean loopback;
	    private boolean valid;
	    
	    /**
	     * Arrays.toString prints a null array as "null", so a card without addresses still
	     * formats.
	     */
	    public String toString(){
			return new StringBuilder("name: ").append(name).append(", ipv4: ").append(Arrays.toString(ipv4)).append(", ipv6: ").append(Arrays.toString(ipv6)).toString();
		}

	    public String getName() {
	    	return name;
	    }
	    
	    public void setName(String name) {
	    	this.name = name;
	    }
	    
	    public long getIbytes() {
	    	return ibytes;
	    }
	    
	    public void setIbytes(long ibytes) {
	    	this.ibytes = ibytes;
	    }
	    
	    public long getObytes() {
	    	return obytes;
	    }
	    
	    public void setObytes(long obytes) {
	    	this.obytes = obytes;
	    }

		/**
		 * Reads the same iByteSpeed field as getIByteSpeed, so both spellings always agree.
		 */
		public double getiBytespeed() {
			return iByteSpeed;
		}

		public void setiBytespeed(double iByteSpeed) {
			this.iByteSpeed = iByteSpeed;
		}

		/**
		 * Shares oByteSpeed with getOByteSpeed and setOByteSpeed.
		 */
		public double getoBytespeed() {
			return oByteSpeed;
		}

		public void setoBytespeed(double oByteSpeed) {
			this.oByteSpeed = oByteSpeed;
		}
		
		public double getIByteSpeed() {
			return iByteSpeed;
		}

		public void setIByteSpeed(double iByteSpeed) {
			this.iByteSpeed = iByteSpeed;
		}

		public double getOByteSpeed() {
			return oByteSpeed;
		}

		public void setOByteSpeed(double oByteSpeed) {
			this.oByteSpeed = oByteSpeed;
		}

		public String getMacaddr() {
			return macaddr;
		}

		public void setMacaddr(String macaddr) {
			this.macaddr = macaddr;
		}

		public String[] getIpv4() {
			return ipv4;
		}

		public void setIpv4(String[] ipv4) {
			this.ipv4 = ipv4;
		}

		public Short[] getSubnetMasks() {
			return subnetMasks;
		}

		public void setSubnetMasks(Short[] subnetMasks) {
			this.subnetMasks = subnetMasks;
		}

		public String[] getIpv6() {
			return ipv6;
		}

		public void setIpv6(String[] ipv6) {
			this.ipv6 = ipv6;
		}

		public Short[] getPrefixLengths() {
			return prefixLengths;
		}

		public void setPrefixLengths(Short[] prefixLengths) {
			this.prefixLengths = prefixLengths;
		}

		public boolean isLoopback() {
			return loopback;
		}

		public void setLoopback(boolean loopback) {
			this.loopback = loopback;
		}

		public boolean isValid() {
			return valid;
		}

		public void setValid(boolean valid) {
			this.valid = valid;
		}
	}
}
