/*
 * Carries one parsed row of ls output as public fields: permission text, link count, owner, group,
 * byte size, modification time, name and two device numbers. Values arrive only through the
 * constructor, because setData is overridden as a no-op and ignores any key/value input. toString
 * renders every field as name=value in declaration order.
 */
package com.norrolix.common.util.system.command.linux.data;

import java.io.Serializable;

/**
 * @Description :   ls命令的解析
 */
public class LsData extends CommandData implements Serializable{

	private static final long serialVersionUID = 1502511742610782754L;
	/**
	 * 文件权限信息
	 */
	public String permission;
	/**
	 * 链接数
	 */
	public int linkNum;
	/**
	 * 所属用户
	 */
	public String owner;
	/**
	 * 用户组
	 */
	public String group;
	/**
	 * 文件、目录大小(字节数 byte)
	 */
	public long size;
	/**
	 * 修改时间
	 */
	public String modifyTime;
	/**
	 * 名字
	 */
	public String name;
	/**
	 * 文件设备号
	 */
	public int deviceMainNum;
	/**
	 * 文件设备号
	 */
	public int deviceSubNum;
	
	/**
	 * Assigns each argument straight to its field with no parsing or checks, so null strings stay
	 * null and numbers are kept as given. The argument link_num fills linkNum and modify_time
	 * fills modifyTime.
	 */
	public LsData(String permission, int link_num, String owner, String group, long size, String modify_time,
            String name, int deviceMainNum, int deviceSubNum) {
		super();
		this.permission = permission;
		this.linkNum = link_num;
		this.owner = owner;
		this.group = group;
		this.size = size;
		this.modifyTime = modify_time;
		this.name = name;
		this.deviceMainNum = deviceMainNum;
		this.deviceSubNum = deviceSubNum;
	}
	
	@Override
	public String toString() {
		// Output looks like "LsData [permission=..., linkNum=1, ..., deviceSubNum=0]", with ", "
		// between fields and no separator after the last one.
		StringBuilder sb = new StringBuilder("LsData [");
		sb.append("permission").append("=").append(permission).append(", ");
		sb.append("linkNum").append("=").append(linkNum).append(", ");
		sb.append("owner").append("=").append(owner).append(", ");
		sb.append("group").append("=").append(group).append(", ");
		sb.append("size").append("=").append(size).append(", ");
		sb.append("modifyTime").append("=").append(modifyTime).append(", ");
		sb.append("name").append("=").append(name).append(", ");
		sb.append("deviceMainNum").append("=").append(deviceMainNum).append(", ");
		sb.append("deviceSubNum").append("=").append(deviceSubNum);
		sb.append("]");
		return sb.toString();
	}
	/**
	 * Ignores every key and value, so an instance only ever holds what the constructor stored.
	 */
	@Override
	public void setData(String key, String value) {
		return;
	}

}
