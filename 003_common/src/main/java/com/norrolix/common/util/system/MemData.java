/*
 * Holds one sample of memory figures, set through the setters and read through the getters.
 * Nothing here computes or checks them, so whether used stays within total, and which units are
 * used, rests entirely on whoever sets them. Unset fields read as 0.
 */
package com.norrolix.common.util.system;

import java.io.Serializable;

/**
 * Memory and swap of the machine, in bytes; the swap speeds are pages swapped in one second.
 */
public class MemData implements Serializable {
	private static final long serialVersionUID = 4410470474283380551L;

	/**
	 * Free memory is not stored; it is memTotal minus memUsed, e.g. 8 GiB total and 6 GiB used
	 * leave 2 GiB.
	 */
	private long memTotal;
	private long memUsed;
	private long swapTotal;
	private long swapUsed;
	private long virtualMax;
	private long virtualInUse;
	private long swapPageInSpeed;
	private long swapPageOutSpeed;

	public long getMemTotal() {
		return memTotal;
	}

	public void setMemTotal(long memTotal) {
		this.memTotal = memTotal;
	}

	public long getMemUsed() {
		return memUsed;
	}

	public void setMemUsed(long memUsed) {
		this.memUsed = memUsed;
	}

	public long getSwapTotal() {
		return swapTotal;
	}

	public void setSwapTotal(long swapTotal) {
		this.swapTotal = swapTotal;
	}

	public long getSwapUsed() {
		return swapUsed;
	}

	public void setSwapUsed(long swapUsed) {
		this.swapUsed = swapUsed;
	}

	public long getVirtualMax() {
		return virtualMax;
	}

	public void setVirtualMax(long virtualMax) {
		this.virtualMax = virtualMax;
	}

	public long getVirtualInUse() {
		return virtualInUse;
	}

	public void setVirtualInUse(long virtualInUse) {
		this.virtualInUse = virtualInUse;
	}

	public long getSwapPageInSpeed() {
		return swapPageInSpeed;
	}

	public void setSwapPageInSpeed(long swapPageInSpeed) {
		this.swapPageInSpeed = swapPageInSpeed;
	}

	public long getSwapPageOutSpeed() {
		return swapPageOutSpeed;
	}

	public void setSwapPageOutSpeed(long swapPageOutSpeed) {
		this.swapPageOutSpeed = swapPageOutSpeed;
	}
}
