/*
 * Collects lscpu-style "label: value" pairs into typed fields, with one setData call per pair.
 * Known labels are matched exactly in a switch, and each case returns at once. Any other label
 * starting with "NUMA node" is read as a per-node CPU list and expanded into numaNodeMap, which
 * grows across calls. Count fields change only when the value passes StringUtil.isLong. toString
 * flattens all fields, the node map and the flags into one line.
 */
package com.norrolix.common.util.system.command.linux.data;

import com.norrolix.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LscpuData extends CommandData implements Serializable {

	private static final long serialVersionUID = 1217429915508058065L;

	public String architecture;

	public String opModes;

	public String byteOrder;

	public long cpus;

	public String onlineCpuList;

	public long threadsPerCore;

	public long coresPrSocket;

	public long sockets;

	public long numaNodes;

	public String vendorId;

	public String cpuFamily;

	public String model;

	public String modelName;

	public String stepping;

	public String cpuMHz;

	public String cpuMaxMHz;

	public String cpuMinMHz;

	public String bogoMips;

	public String hypervisorVendor;

	public String virtualizationType;

	/**
	 * Maps a NUMA node number to the CPU numbers listed for it, in the order they were added.
	 */
	public Map<Long, List<Long>> numaNodeMap = new HashMap<>();

	/**
	 * Starts as an empty mutable list. After a Flags entry it becomes the fixed-size list from
	 * Arrays.asList, so adding to it then throws UnsupportedOperationException.
	 */
	public List<String> flags = new ArrayList<>();

	@Override
	public void setData(String key, String value) {
		switch (key) {
		case "Architecture":
			// String.valueOf turns a null value into the text "null" instead of storing null. The
			// same holds for every String field set here.
			this.architecture = String.valueOf(value);
			return;
		case "CPU op-mode(s)":
			this.opModes = String.valueOf(value);
			return;
		case "Byte Order":
			this.byteOrder = String.valueOf(value);
			return;
		case "CPU(s)":
			// Invalid counts are skipped rather than zeroed, so an earlier value survives a bad
			// one.
			if (StringUtil.isLong(String.valueOf(value))) {
				this.cpus = Long.parseLong(String.valueOf(value));
			}
			return;
		case "On-line CPU(s) list":
			this.onlineCpuList = String.valueOf(value);
			return;
		case "Thread(s) per core":
			if (StringUtil.isLong(String.valueOf(value))) {
				this.threadsPerCore = Long.parseLong(String.valueOf(value));
			}
			return;
		case "Core(s) per socket":
			if (StringUtil.isLong(String.valueOf(value))) {
				this.coresPrSocket = Long.parseLong(String.valueOf(value));
			}
			return;
		case "Socket(s)":
			if (StringUtil.isLong(String.valueOf(value))) {
				this.sockets = Long.parseLong(String.valueOf(value));
			}
			return;
		case "NUMA node(s)":
			if (StringUtil.isLong(String.valueOf(value))) {
				this.numaNodes = Long.parseLong(String.valueOf(value));
			}
			return;
		case "Vendor ID":
			this.vendorId = String.valueOf(value);
			return;
		case "CPU family":
			this.cpuFamily = String.valueOf(value);
			return;
		case "Model":
			this.model = String.valueOf(value);
			return;
		case "Model name":
			this.modelName = String.valueOf(value);
			return;
		// Both capitalisations of the model name label write the same field.
		case "model name":
			this.modelName = String.valueOf(value);
			return;
		case "Stepping":
			this.stepping = String.valueOf(value);
			return;
		case "CPU MHz":
			this.cpuMHz = String.valueOf(value);
			return;
		case "CPU max MHz":
			this.cpuMaxMHz = String.valueOf(value);
			return;
		case "CPU min MHz":
			this.cpuMinMHz = String.valueOf(value);
			return;
		case "BogoMIPS":
			this.bogoMips = String.valueOf(value);
			return;
		case "Hypervisor vendor":
			this.hypervisorVendor = String.valueOf(value);
			return;
		case "Virtualization type":
			this.virtualizationType = String.valueOf(value);
			return;
		case "Flags":
			// Splits on single spaces, e.g. "fpu vme de" gives [fpu, vme, de].
			this.flags = Arrays.asList(String.valueOf(value).split(" "));
			return;
		}
		// Reached only for labels no case matched. "NUMA node(s)" has already returned above, so
		// here the prefix marks a per-node list such as "NUMA node0 CPU(s)".
		if (key.startsWith("NUMA node")) {
			// Takes the one character after the prefix as the node number, e.g. "NUMA node1
			// CPU(s)" yields "1". If that character is not a number, the node stays 0.
			String numaNodeNumStr = key.substring("NUMA node".length(), "NUMA node".length() + 1);
			long numaNodeNum = 0;
			if (StringUtil.isLong(numaNodeNumStr)) {
				numaNodeNum = Long.parseLong(numaNodeNumStr);
			}
			String cpuNumsStr = StringUtil.trimToEmpty(value);
			for (String cpuNums : cpuNumsStr.split(",")) {
				// Accepts a range whose dash is not the first character, or a plain number, and
				// skips any other piece. For "0-3,8" the first piece adds 0,1,2,3. The second
				// piece splits into a single element, so start equals end and only 8 is added.
				if (cpuNums.indexOf("-") > 0 || (cpuNums.indexOf("-") < 0 && StringUtil.isLong(cpuNums))) {
					long s1 = Long.parseLong(cpuNums.split("-")[0]);
					long e = Long.parseLong(cpuNums.split("-")[cpuNums.split("-").length - 1]);
					List<Long> cpuNumList = new ArrayList<>();
					// Appends to any list already stored for this node, so repeated calls extend
					// it instead of replacing it.
					if (this.numaNodeMap.get(numaNodeNum) != null) {
						cpuNumList = this.numaNodeMap.get(numaNodeNum);
					}
					while (s1 <= e) {
						cpuNumList.add(s1);
						s1++;
					}
					this.numaNodeMap.put(numaNodeNum, cpuNumList);
				}
			}
			return;
		}
	}

	@Override
	public String toString() {
		StringBuilder numaNodeMapSb = new StringBuilder();
		for (Map.Entry<Long, List<Long>> entry : this.numaNodeMap.entrySet()) {
			// Each node renders as "[key=[cpus]]", e.g. "[0=[0, 1, 2, 3]]", in HashMap iteration
			// order.
			numaNodeMapSb.append("[").append(entry.getKey()).append("=").append(Arrays.toString(entry.getValue().toArray())).append("]");
		}
		StringBuilder sb = new StringBuilder("LscpuData [");
		sb.append("architecture").append("=").append(architecture).append(", ");
		sb.append("opModes").append("=").append(opModes).append(", ");
		sb.append("byteOrder").append("=").append(byteOrder).append(", ");
		sb.append("cpus").append("=").append(cpus).append(", ");
		sb.append("onlineCpuList").append("=").append(onlineCpuList).append(", ");
		sb.append("threadsPerCore").append("=").append(threadsPerCore).append(", ");
		sb.append("coresPrSocket").append("=").append(coresPrSocket).append(", ");
		sb.append("sockets").append("=").append(sockets).append(", ");
		sb.append("numaNodes").append("=").append(numaNodes).append(", ");
		sb.append("vendorId").append("=").append(vendorId).append(", ");
		sb.append("cpuFamily").append("=").append(cpuFamily).append(", ");
		sb.append("model").append("=").append(model).append(", ");
		sb.append("modelName").append("=").append(modelName).append(", ");
		sb.append("stepping").append("=").append(stepping).append(", ");
		sb.append("cpuMHz").append("=").append(cpuMHz).append(", ");
		sb.append("cpuMaxMHz").append("=").append(cpuMaxMHz).append(", ");
		sb.append("cpuMinMHz").append("=").append(cpuMinMHz).append(", ");
		sb.append("bogoMips").append("=").append(bogoMips).append(", ");
		sb.append("hypervisorVendor").append("=").append(hypervisorVendor).append(", ");
		sb.append("virtualizationType").append("=").append(virtualizationType).append(", ");
		sb.append("numaNodeMap").append("=").append(numaNodeMapSb.toString()).append(", ");
		sb.append("flags").append("=").append(Arrays.toString(flags.toArray()));
		sb.append("]");
		return sb.toString();
	}

}
