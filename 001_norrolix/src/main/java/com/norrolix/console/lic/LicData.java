package com.norrolix.console.lic;

/**
 * The fields of a licence file as the licence reader (LicReadDll.getLicInfo) fills them in: raw
 * bytes, the customer and serial in GBK.
 */
public class LicData {

	/**
	 * Every array starts empty, so a getter returns an empty array, never null, for a field the
	 * reader did not fill.
	 */
	private byte[] expiry_date = new byte[0];

	private byte server_series;

	private byte[] ssn = new byte[0];

	private byte server_type;

	private byte[] authorized_customer = new byte[0];

	private byte[] authorized_user_number = new byte[0];

	private byte[] concurrency_user_number = new byte[0];

	/**
	 * The getters return the arrays themselves, so a caller that changes one changes this object.
	 */
	public byte[] getExpiry_date() {
		return expiry_date;
	}

	public byte getServer_series() {
		return server_series;
	}

	public byte[] getSsn() {
		return ssn;
	}

	public byte getServer_type() {
		return server_type;
	}

	public byte[] getAuthorized_customer() {
		return authorized_customer;
	}

	public byte[] getAuthorized_user_number() {
		return authorized_user_number;
	}

	public byte[] getConcurrency_user_number() {
		return concurrency_user_number;
	}
}
