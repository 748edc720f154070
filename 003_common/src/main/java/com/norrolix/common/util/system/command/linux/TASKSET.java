/*
 * Runs taskset -p for the process id given at construction and reads the CPU affinity mask from
 * the last field of the first output line.
 */
package com.norrolix.common.util.system.command.linux;

import com.norrolix.common.util.SystemUtil;

import java.math.BigInteger;
import java.util.List;

public class TASKSET implements COMMAND {
	long affinityMask;

	private int pid;

	public long getAffinityMaskData() {
		return affinityMask;
	}

	public TASKSET(int pid) {
		this.pid = pid;
	}

	@Override
	public boolean run() {
		List<String> list = SystemUtil.execute(new String[] { "taskset", "-p", Integer.toString(pid) },
				new String[] { "LANG=C" });
		if (list == null || list.size() <= 0) {
			return false;
		}

		String line = list.get(0);

		// 最后一个字段为十六进制的亲和性掩码
		String[] split = line.split("\\s+");
		// The mask is parsed as hexadecimal, so "f" gives 15, which selects CPUs 0 to 3.
		affinityMask = new BigInteger(split[split.length - 1],16).longValue();

		return true;
	}
}
