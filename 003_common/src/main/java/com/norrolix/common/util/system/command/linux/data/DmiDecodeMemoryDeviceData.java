/*
 * Holds the fields of one memory device record. setData matches each key against the exact label
 * text shown in the field comments and stores the value as-is, with no parsing. A label that is
 * not listed is ignored, and setting the same label twice keeps the last value.
 */
package com.norrolix.common.util.system.command.linux.data;

import java.io.Serializable;

public class DmiDecodeMemoryDeviceData extends CommandData implements Serializable{
	
	/**
	 * A fixed UID keeps the serialized form stable while the fields stay the same; if fields are
	 * added or removed, decide whether this number must change.
	 */
	private static final long serialVersionUID = -1272900843839538555L;
	
	/**
	 * Array Handle
	 */
	public String arrayHandle;
	
	/**
	 * Error Information Handle
	 */
	public String errorInformationHandle;
	
	/**
	 * Total Width
	 */
	public String totalWidth;
	
	/**
	 * Data Width
	 */
	public String dataWidth;
	
	/**
	 * Size
	 */
	public String size;
	
	/**
	 * Form Factor
	 */
	public String formFactor;
	
	/**
	 * Set
	 */
	public String set;
	
	/**
	 * Locator
	 */
	public String locator;
	
	/**
	 * Bank Locator
	 */
	public String bankLocator;
	
	/**
	 * Type
	 */
	public String type;
	
	/**
	 * Type Detail
	 */
	public String typeDetail;
	
	/**
	 * Speed
	 */
	public String speed;
	
	/**
	 * Manufacturer 制造商
	 */
	public String manufacturer;
	
	/**
	 * Serial Number
	 */
	public String serialNumber;
	
	/**
	 * Asset Tag
	 */
	public String assetTag;
	
	/**
	 * Part Number
	 */
	public String partNumber;
	
	/**
	 * Rank
	 */
	public String rank;
	
	/**
	 * Configured Clock Speed
	 */
	public String configuredClockSpeed;

	@Override
	public String toString() {
		return "DmiDecodeMemoryDeviceData [arrayHandle=" + arrayHandle + ", errorInformationHandle="
				+ errorInformationHandle + ", totalWidth=" + totalWidth + ", dataWidth=" + dataWidth + ", size=" + size
				+ ", formFactor=" + formFactor + ", set=" + set + ", locator=" + locator + ", bankLocator="
				+ bankLocator + ", type=" + type + ", typeDetail=" + typeDetail + ", speed=" + speed
				+ ", manufacturer=" + manufacturer + ", serialNumber=" + serialNumber + ", assetTag=" + assetTag
				+ ", partNumber=" + partNumber + ", rank=" + rank + ", configuredClockSpeed=" + configuredClockSpeed
				+ "]";
	}

	/**
	 * Matching is exact and case-sensitive: "Serial Number" matches but "serial number" does not.
	 * A null key throws NullPointerException, because Java's switch on a String dereferences it.
	 * Every value stays a String with its unit text, so a Size such as "8192 MB" is kept whole and
	 * never converted.
	 */
	@Override
	public void setData(String key, String value) {
		switch(key) {
			case "Array Handle":
				this.arrayHandle = value;
				break;
			case "Error Information Handle":
				this.errorInformationHandle = value;
				break;
			case "Total Width":
				this.totalWidth = value;
				break;
			case "Data Width":
				this.dataWidth = value;
				break;
			case "Size":
				this.size = value;
				break;
			case "Form Factor":
				this.formFactor = value;
				break;
			case "Set":
				this.set = value;
				break;
			case "Locator":
				this.locator = value;
				break;
			case "Bank Locator":
				this.bankLocator = value;
				break;
			case "Type":
				this.type = value;
				break;
			case "Type Detail":
				this.typeDetail = value;
				break;
			case "Speed":
				this.speed = value;
				break;
			case "Manufacturer":
				this.manufacturer = value;
				break;
			case "Serial Number":
				this.serialNumber = value;
				break;
			case "Asset Tag":
				this.assetTag = value;
				break;
			case "Part Number":
				this.partNumber = value;
				break;
			case "Rank":
				this.rank = value;
				break;
			case "Configured Clock Speed":
				this.configuredClockSpeed = value;
				break;
			default:
				break;
		}
	}
	
}
