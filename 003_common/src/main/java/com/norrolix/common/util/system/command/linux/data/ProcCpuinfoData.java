/*
 * Maps the "key: value" lines of one processor entry onto typed fields, with one setData call per
 * line. A switch matches each key exactly. Alternate keys such as "cpu", "cpu model", "CPU
 * frequency [MHz]" and "BogoMIPS" share fields with their usual spellings, and unmatched keys are
 * ignored. Numbers that fail StringUtil's check become 0, yes/no keys become booleans, and flags
 * become a list. Everything else is kept as raw text, and toString prints the fields as
 * name=value.
 */
package com.norrolix.common.util.system.command.linux.data;

import com.norrolix.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description :   cat /proc/cpuinfo命令的解析
 */
public class ProcCpuinfoData extends CommandData implements Serializable {

	private static final long serialVersionUID = 2316124418843301264L;

	/**
	 * processor（处理器）: Cpu 在系统中的逻辑编号，该编号在系统中是唯一的。对于多核cpu，可能出现该字段编号不连续的情况，比如0,1,8,9,10...
	 * 对于单核而言，该字段从0开始连续编号
	 */
	public long processor;
	/**
	 * vendor_id ：生产厂家，如"GenuineIntel"
	 */
	public String vendorId;
	/**
	 * cpu family ：  系列，如"6"
	 */
	public String cpuFamily;
	/**
	 * model:    型号，如"26"
	 */
	public String model;
	/**
	 * model name:   型号名，如"Intel(R) Xeon(R) CPU E5630  @ 2.53GHz"
	 * cpu model:    
	 */
	public String modelName;
	/**
	 * stepping:    步进？不是很清楚是什么，如"4"
	 */
	public long stepping;
	/**
	 * cpu MHz:   主频，如2.53G的话，该字段就是"2527.538"
	 * CPU frequency [MHz]
	 */
	public double cpuMhz;
	/**
	 * cache size  缓存大小，如"4096KB"
	 */
	public String cacheSize;
	/**
	 * physical id    物理标号，对于多路cpu，该字段对于每个物理cpu是唯一的，对于单路cpu，该字段为0。可以根据该字段区分物理cpu
	 */
	public long physicalId;
	/**
	 * siblings:    siblings字段指出每个物理CPU中含有多少个逻辑cpu，该字段仅在支持超线程的cpu上有效。
	 * 如果是一颗超线程物理cpu，该字段的值：  非超线程的是1，双线程的多半是2，四线程的多半是4，八线程的多半是8？
	 */
	public long siblings;
	/**
	 * core id    核编号，对于多核cpu，用于识别该逻辑cpu是物理cpu所包含的多个核的哪个核（比如双核的为0和1）
	 */
	public long coreId;
	/**
	 * cpu cores:    每个物理cpu有多少个核（物理核），同一物理CPU内的cpu cores字段是一样的。对于单核而言，该值就是1；对于双核，该值就是2；对于四核，该字段为4。
	 * 如果单核超线程，siblings字段是2，cpu cores则还是1。
	 */
	public long cpuCores;
	/**
	 * apicid    apic，高级可编程中断控制器
	 */
	public long apicid;
	/**
	 * initial apicid    initial apicid即其值等于apicid，该值在bios初始化时被初始化
	 */
	public long initialApicid;
	/**
	 * fpu:    是否有浮点运算单元 fpu(float point unit)
	 */
	public boolean fpu;
	/**
	 * fpu_exception    浮点运算异常？
	 */
	public boolean fpuException;
	/**
	 * cpuid level    在cpuid初始化前主板将该值设为1？
	 */
	public long cpuidLevel;
	/**
	 * WP_WORKING
	 * Write Protection - Support for user-mode write-protectable pages (R/O at CPL=3 ) in supervisor-mode.
	 */
	public boolean wp;
	/**
	 * flags
	 */
	public List<String> flags = new ArrayList<String>();
	/**
	 * bogomips：一秒钟cpu可以处理的计算次数，这个东西主要是和jiffies校准使用。在cpu变频的环境下该值不固定。
	 */
	public double bogomips;
	/**
	 * clflush size
	 * Cache Flush命令的作用是清空指定的缓存数据，数据指针变为无效。然后重新从内存读取数据。
	 */
	public long clflushSize; 

	/**
	 * TLB size
	 * TLB就是快表，加快虚拟地址转物理地址的速度
	 */
	public String tlbSize; 
	/**
	 * cache_alignment
	 * 内存的读写是对齐的。 比如说4 byte bounday对齐就是说读写只能从4的倍数的位置开始。adress sizes：compaq机器参数为40bits physical，48bits virtual
	 */
	public long cacheAlignment; 
	/**
	 * address sizes
	 * 内存的读写是对齐的。 比如说4 byte bounday对齐就是说读写只能从4的倍数的位置开始。adress sizes：compaq机器参数为40bits physical，48bits virtual
	 */
	public String addressSizes; 
	/**
	 * power management
	 * 电源管理
	 */
	public String powerManagement;
	
	/**
	 * Filled only from the "Architecture" key.
	 */
	public String architecture;

	/**
	 * 根据命令输出的键值对设置数据项内容
	 * @param key
	 * @param value
	 */
	@Override
	public void setData(String key, String value) {
		// A null key makes the string switch throw NullPointerException. A key seen twice
		// overwrites the earlier value, so the last line wins.
		switch (key) {
			case "processor":
				// Unparseable numbers overwrite the field with 0, so a bad value clears an earlier
				// good one. Every long field set below follows the same rule.
				this.processor = StringUtil.isLong(value) ? Long.parseLong(value) : 0;
				return;
			case "vendor_id":
				this.vendorId = value;
				return;
			case "cpu family":
				this.cpuFamily = value;
				return;
			case "Architecture":
				this.architecture = value;
				return;
			case "model":
				this.model = value;
				return;
			// "cpu" and "model" both write model, and whichever comes later is kept.
			case "cpu":
				this.model = value;
				return;
			case "model name":
				this.modelName = value;
				return;
			case "cpu model":
				this.modelName = value;
				return;
			case "stepping":
				this.stepping = StringUtil.isLong(value) ? Long.parseLong(value) : 0;
				return;
			case "cpu MHz":
				// Parsed as a double, e.g. "2527.538" becomes 2527.538, while non-numeric text
				// gives 0.
				this.cpuMhz = StringUtil.isDouble(value) ? Double.parseDouble(value) : 0;
				return;
			case "CPU frequency [MHz]":
				this.cpuMhz = StringUtil.isDouble(value) ? Double.parseDouble(value) : 0;
				return;
			case "cache size":
				this.cacheSize = value;
				return;
			case "physical id":
				this.physicalId = StringUtil.isLong(value) ? Long.parseLong(value) : 0;
				return;
			case "siblings":
				this.siblings = StringUtil.isLong(value) ? Long.parseLong(value) : 0;
				return;
			case "core id":
				this.coreId = StringUtil.isLong(value) ? Long.parseLong(value) : 0;
				return;
			case "cpu cores":
				this.cpuCores = StringUtil.isLong(value) ? Long.parseLong(value) : 0;
				return;
			case "apicid":
				this.apicid = StringUtil.isLong(value) ? Long.parseLong(value) : 0;
				return;
			case "initial apicid":
				this.initialApicid = StringUtil.isLong(value) ? Long.parseLong(value) : 0;
				return;
			case "fpu":
				// Only the exact lowercase "yes" gives true. "Yes", "no" or null all give false.
				this.fpu = "yes".equals(value);
				return;
			case "fpu_exception":
				this.fpuException = "yes".equals(value);
				return;
			case "cpuid level":
				this.cpuidLevel = StringUtil.isLong(value) ? Long.parseLong(value) : 0;
				return;
			case "wp":
				this.wp = "yes".equals(value);
				return;
			case "flags":
				// Splits on runs of whitespace, so "fpu  vme\tde" gives [fpu, vme, de]. Leading
				// whitespace adds an empty first entry, a null value throws NullPointerException,
				// and the resulting list is fixed-size.
				this.flags = Arrays.asList(value.split("\\s+"));
				return;
			case "bogomips":
				this.bogomips = StringUtil.isDouble(value) ? Double.parseDouble(value) : 0;
				return;
			case "BogoMIPS":
				this.bogomips = StringUtil.isDouble(value) ? Double.parseDouble(value) : 0;
				return;
			case "clflush size":
				this.clflushSize = StringUtil.isLong(value) ? Long.parseLong(value) : 0;
				return;
			case "cache_alignment":
				this.cacheAlignment = StringUtil.isLong(value) ? Long.parseLong(value) : 0;
				return;
			case "address sizes":
				// Kept as raw text, not split into its physical and virtual parts.
				this.addressSizes = value;
				return;
			case "power management":
				this.powerManagement = value;
				return;
			case "TLB size":
				this.tlbSize = value;
				return;
			// Unknown keys are dropped without error, leaving every field as it was.
			default:
				return;
		}
	}
	
	@Override
	public String toString() {
		// Fields print in declaration order except architecture, which is not included.
		StringBuilder sb = new StringBuilder("ProcCpuinfoData [");	
		sb.append("processor").append("=").append(processor).append(", ");
		sb.append("vendorId").append("=").append(vendorId).append(", ");
		sb.append("cpuFamily").append("=").append(cpuFamily).append(", ");
		sb.append("model").append("=").append(model).append(", ");
		sb.append("modelName").append("=").append(modelName).append(", ");
		sb.append("stepping").append("=").append(stepping).append(", ");
		sb.append("cpuMhz").append("=").append(cpuMhz).append(", ");
		sb.append("cacheSize").append("=").append(cacheSize).append(", ");
		sb.append("physicalId").append("=").append(physicalId).append(", ");
		sb.append("siblings").append("=").append(siblings).append(", ");
		sb.append("coreId").append("=").append(coreId).append(", ");
		sb.append("cpuCores").append("=").append(cpuCores).append(", ");
		sb.append("apicid").append("=").append(apicid).append(", ");
		sb.append("initialApicid").append("=").append(initialApicid).append(", ");
		sb.append("fpu").append("=").append(fpu).append(", ");
		sb.append("fpuException").append("=").append(fpuException).append(", ");
		sb.append("cpuidLevel").append("=").append(cpuidLevel).append(", ");
		sb.append("wp").append("=").append(wp).append(", ");
		// Flags print as a bracketed, comma-separated list through Arrays.toString.
		sb.append("flags").append("=").append(Arrays.toString(flags.toArray())).append(", ");
		sb.append("bogomips").append("=").append(bogomips).append(", ");
		sb.append("clflushSize").append("=").append(clflushSize).append(", ");
		sb.append("tlbSize").append("=").append(tlbSize).append(", ");
		sb.append("cacheAlignment").append("=").append(cacheAlignment).append(", ");
		sb.append("addressSizes").append("=").append(addressSizes).append(", ");
		sb.append("powerManagement").append("=").append(powerManagement);
		sb.append("]");
		return sb.toString();
	}
}
