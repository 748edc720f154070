/*
 * Holds one df result row. setData takes a column index as a string key, from "0" to "6", and
 * stores that column in the matching field; any other key is ignored. The three size columns are
 * parsed as long and multiplied by 1024, and input that is not numeric gives 0.
 */
package com.norrolix.common.util.system.command.linux.data;

import com.norrolix.common.util.StringUtil;

import java.io.Serializable;

public class DfData extends CommandData implements Serializable{
	
	private static final long serialVersionUID = -3818304918994125065L;

	/** 文件系统，对应"命令响应行"的第0项 */
	public String name;

	/** 文件系统的类型，对应"命令响应行"的第1项 */
	public String type;

	/** 1024-blocks块大小，对应"命令响应行"的第2项*/
	public long blocks;
	
	/** 已用，对应"命令响应行"的第3项 */
	public long usedBlocks;
	
	/** 可用，对应"命令响应行"的第4项 */
	public long availableBlocks;
	
	/** 已用的百分比，对应"命令响应行"的第5项 */
	public String usedBlocksPercent;
	
	/** 挂载点，对应"命令响应行"的第6项 */
	public String mount;

	@Override
	public String toString() {
		return "DfData [name=" + name + ", type=" + type + ", blocks=" + blocks + ", usedBlocks=" + usedBlocks
				+ ", availableBlocks=" + availableBlocks + ", usedBlocksPercent=" + usedBlocksPercent + ", mount="
				+ mount + "]";
	}
	
	@Override
	public void setData(String key, String value) {
		switch(key) {
			case "0":
				this.name = value;
				break;
			case "1":
				this.type = value;
				break;
			case "2":
				// Example: "2048" becomes 2097152, and "-" becomes 0 because StringUtil.isLong
				// rejects it.
				this.blocks = StringUtil.isLong(value) ? Long.parseLong(value) * 1024 : 0;
				break;
			case "3":
				this.usedBlocks = StringUtil.isLong(value) ? Long.parseLong(value) * 1024 : 0;
				break;
			case "4":
				this.availableBlocks = StringUtil.isLong(value) ? Long.parseLong(value) * 1024 : 0;
				break;
			case "5":
				this.usedBlocksPercent = value;
				break;
			case "6":
				this.mount = value;
				break;
			default:
				break;
		}
	}
	
}
