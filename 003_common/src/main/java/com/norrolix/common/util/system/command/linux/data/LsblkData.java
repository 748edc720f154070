/*
 * Builds one lsblk row field by field. Each setData call passes a column position "0" to "6" as
 * the key and stores the text in the matching field, deriving name from the path and size from a
 * number. Other keys are dropped, and toString prints all fields as name=value.
 */
package com.norrolix.common.util.system.command.linux.data;

import com.norrolix.common.util.StringUtil;

import java.io.File;
import java.io.Serializable;

public class LsblkData extends CommandData implements Serializable {

	private static final long serialVersionUID = -2449277292374590155L;
	
	public String name;
	
	public String path;
	
	public String majAndMin;
	
	public String rm;
	
	public long size;
	
	public String ro;
	
	public String type;
	
	public String mountPoint;
	
	public LsblkData() {
		super();
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("LsblkData [");	
		sb.append("name").append("=").append(name).append(", ");
		sb.append("path").append("=").append(path).append(", ");
		sb.append("majAndMin").append("=").append(majAndMin).append(", ");
		sb.append("rm").append("=").append(rm).append(", ");
		sb.append("size").append("=").append(size).append(", ");
		sb.append("ro").append("=").append(ro).append(", ");
		sb.append("type").append("=").append(type).append(", ");
		sb.append("mountPoint").append("=").append(mountPoint);
		sb.append("]");
		return sb.toString();
	}

	@Override
	public void setData(String key, String value) {
		// Keys are column positions written as strings, not column titles. A null key makes the
		// string switch throw NullPointerException.
		switch (key) {
		case "0":
			this.path = value;
			try {
				// Keeps only the last path segment, e.g. "/dev/sda1" gives "sda1". If File
				// construction throws, as it does for a null path, name falls back to the raw
				// path.
				this.name = new File(path).getName();
			} catch (Throwable t) {
				this.name = this.path;
			}
			break;
		case "1":
			this.majAndMin = value;
			break;
		case "2":
			this.rm = value;
			break;
		case "3":
			// Non-numeric text sets size to 0 instead of throwing.
			this.size = StringUtil.isLong(value) ? Long.parseLong(value) : 0;
			break;
		case "4":
			this.ro = value;
			break;
		case "5":
			this.type = value;
			break;
		case "6":
			this.mountPoint = value;
			break;
		default:
			return;
		}
	}
}
