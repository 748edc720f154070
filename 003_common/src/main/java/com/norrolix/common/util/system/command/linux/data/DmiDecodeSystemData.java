/*
 * Holds the system identity fields. setData matches each key against an exact label such as
 * "Product Name" or "Wake-up Type" and stores the value as a plain String; unknown labels are
 * ignored, and a repeated label overwrites the earlier value.
 */
package com.norrolix.common.util.system.command.linux.data;

import java.io.Serializable;

public class DmiDecodeSystemData extends CommandData implements Serializable{

	private static final long serialVersionUID = 2172786239627272585L;
	
	/**
	 * Manufacturer 制造商
	 */
	public String manufacturer;
	
	/**
	 * Product Name
	 */
	public String productName;
	
	/**
	 * Version
	 */
	public String version;
	
	/**
	 * Serial Number
	 */
	public String serialNumber;
	
	/**
	 * UUID
	 */
	public String uuid;
	
	/**
	 * Wake-up Type
	 */
	public String wakeUpType;
	
	/**
	 * SKU Number
	 */
	public String skuNumber;
	
	/**
	 * Family
	 */
	public String family;

	@Override
	public String toString() {
		return "DmiDecodeSystemData [manufacturer=" + manufacturer + ", productName=" + productName + ", version="
				+ version + ", serialNumber=" + serialNumber + ", uuid=" + uuid + ", wakeUpType=" + wakeUpType
				+ ", skuNumber=" + skuNumber + ", family=" + family + "]";
	}

	@Override
	public void setData(String key, String value) {
		// The labels are case-sensitive and must match letter for letter, including the hyphen in
		// "Wake-up Type". A null key throws NullPointerException from the String switch.
		switch(key) {
			case "Manufacturer":
				this.manufacturer = value;
				break;
			case "Product Name":
				this.productName = value;
				break;
			case "Version":
				this.version = value;
				break;
			case "Serial Number":
				this.serialNumber = value;
				break;
			case "UUID":
				this.uuid = value;
				break;
			case "Wake-up Type":
				this.wakeUpType = value;
				break;
			case "SKU Number":
				this.skuNumber = value;
				break;
			case "Family":
				this.family = value;
				break;
			default:
				break;
		}
	}
	
}
