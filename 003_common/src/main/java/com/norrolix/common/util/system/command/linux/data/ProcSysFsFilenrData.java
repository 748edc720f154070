/*
 * Stores the three numbers of Linux /proc/sys/fs/file-nr, passed to setData under their position
 * "0", "1" or "2". Each is parsed to long, and any value StringUtil.isLong rejects becomes 0.
 * Other keys are ignored, and a repeated key overwrites.
 */
package com.norrolix.common.util.system.command.linux.data;

import com.norrolix.common.util.StringUtil;

import java.io.Serializable;

public class ProcSysFsFilenrData extends CommandData implements Serializable {

    public long openFileDescriptors;	//运行时系统分配的文件句柄数（打开文件的数量）
    public long noUsedFileDescriptors;	//已分配但未使用的文件句柄数量（即空闲文件句柄数量）
    public long maxFileDescriptors;		//系统支持的最大文件句柄数

    @Override
    public String toString() {
        return "ProcSysFsFilenrData [openFileDescriptors=" + openFileDescriptors + ", noUsedFileDescriptors="
                + noUsedFileDescriptors + ", maxFileDescriptors=" + maxFileDescriptors + "]";
    }

    @Override
    public void setData(String key, String value) {
        switch (key) {
            case "0":
                // Long.valueOf boxes the parsed number, and the assignment unboxes it into the
                // long field.
                openFileDescriptors = StringUtil.isLong(value)?Long.valueOf(value):0L;break;
            case "1":
                noUsedFileDescriptors = StringUtil.isLong(value)?Long.valueOf(value):0L;break;
            case "2":
                maxFileDescriptors = StringUtil.isLong(value)?Long.valueOf(value):0L;break;
        }
    }

}
