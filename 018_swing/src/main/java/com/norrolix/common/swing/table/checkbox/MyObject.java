package com.norrolix.common.swing.table.checkbox;

/**
 * @see MyCheckBoxTable
 *
 */
class MyObject {

	/**
	 * Public fields are written directly by MyCheckBoxTable.modify.
	 */
	public boolean check;
	public String name;
	public int cid;

	public MyObject(boolean check, String name, int cid) {
		this.check = check;
		this.name = name;
		this.cid = cid;
	}
}
