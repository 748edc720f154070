/*
 * Keeps two columns of a passwd row, selected by their string index: "0" for the name and "2" for
 * the UID. Every other index, such as "1", is ignored.
 */
package com.norrolix.common.util.system.command.linux.data;

import java.io.Serializable;

public class GetentPasswdData extends CommandData implements Serializable{
	
	private static final long serialVersionUID = 5116904280305660337L;

	/**
	 * 用户名：对应"命令响应行"第[0]项
	 */
	public String name;
	
	/**
	 * UID：对应"命令响应行"第[2]项
	 */
	public String uid;

	@Override
	public String toString() {
		return "GetentPasswdData [name=" + name + ", uid=" + uid + "]";
	}

	@Override
	public void setData(String key, String value) {
		switch(key) {
			case "0":
				this.name = value;
				break;
			case "2":
				this.uid = value;
				break;
			default:
				break;
		}
	}
	
}
