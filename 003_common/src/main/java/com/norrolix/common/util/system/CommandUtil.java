/*
 * Gathers Linux host metrics (CPU, memory, network interfaces, disks, file stores and per-process
 * details) by running the command wrappers for lscpu, vmstat, iostat, lsblk, uname, getconf and
 * getent and by reading files under /proc. The parsed values are copied into CpuData, MemData,
 * NetData, DiskData, MachineData and ProcessData objects. The static initializer fixes boot time,
 * clock ticks per second and page size once per class load, and process start and CPU times are
 * converted with them. With computeSpeed, the CPU, memory, network and process methods sample
 * twice around a COMPUTE_SPEED_SLEEP pause and derive rates from the differences, while disk rates
 * come from iostat's extended report. File stores come from /proc/mounts, filtered by path
 * matchers parsed from comma-separated patterns.
 */
package com.norrolix.common.util.system;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.command.linux.GETCONF;
import com.norrolix.common.util.system.command.linux.GETENT;
import com.norrolix.common.util.system.command.linux.IOSTAT;
import com.norrolix.common.util.system.command.linux.LSBLK;
import com.norrolix.common.util.system.command.linux.LSCPU;
import com.norrolix.common.util.system.command.linux.UNAME;
import com.norrolix.common.util.system.command.linux.VMSTAT;
import com.norrolix.common.util.system.command.linux.data.GetentPasswdData;
import com.norrolix.common.util.system.command.linux.data.IostatDeviceData;
import com.norrolix.common.util.system.command.linux.data.IostatDeviceXData;
import com.norrolix.common.util.system.command.linux.data.LsblkData;
import com.norrolix.common.util.system.command.linux.data.LscpuData;
import com.norrolix.common.util.system.command.linux.data.ProcCpuinfoData;
import com.norrolix.common.util.system.command.linux.data.ProcMeminfoData;
import com.norrolix.common.util.system.command.linux.data.ProcMountsData;
import com.norrolix.common.util.system.command.linux.data.ProcPidIoData;
import com.norrolix.common.util.system.command.linux.data.ProcPidStatData;
import com.norrolix.common.util.system.command.linux.data.ProcPidStatusData;
import com.norrolix.common.util.system.command.linux.data.ProcStatData;
import com.norrolix.common.util.system.command.linux.data.ProcStatData.TickType;
import com.norrolix.common.util.system.command.linux.data.ProcVmstatData;
import com.norrolix.common.util.system.command.linux.data.UnameData;
import com.norrolix.common.util.system.command.linux.data.VmstatData;
import com.norrolix.common.util.system.command.linux.proc.ProcCpuinfo;
import com.norrolix.common.util.system.command.linux.proc.ProcMeminfo;
import com.norrolix.common.util.system.command.linux.proc.ProcMounts;
import com.norrolix.common.util.system.command.linux.proc.ProcPidIo;
import com.norrolix.common.util.system.command.linux.proc.ProcPidStatus;
import com.norrolix.common.util.system.command.linux.proc.ProcStat;
import com.norrolix.common.util.system.command.linux.proc.ProcVmstat;
import com.norrolix.common.util.system.hardware.HWDiskStore;
import com.norrolix.common.util.system.hardware.HWPartition;
import com.norrolix.common.util.system.hardware.NetWorkIF;
import com.norrolix.common.util.system.hardware.OSFileStore;
import com.norrolix.common.util.system.user.OSUserUtil;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import oshi.util.platform.linux.ProcPath;

public class CommandUtil {

	/**
	 * parseFileSystemConfig prepends the glob prefix to any pattern that carries neither of these
	 * two prefixes, so plain patterns are treated as globs.
	 */
	private static final String GLOB_PREFIX = "glob:";
	private static final String REGEX_PREFIX = "regex:";
	/**
	 * fileSystem 挂载路径排除配置
	 */
	private static final List<PathMatcher> FS_PATH_EXCLUDES = parseFileSystemConfig(
			"/run**,/sys**,/proc**,/dev,**/shm");
	/**
	 * fileSystem 挂载路径包含配置
	 */
	private static final List<PathMatcher> FS_PATH_INCLUDES = parseFileSystemConfig("");
	/**
	 * fileSystem 卷排除配置
	 */
	private static final List<PathMatcher> FS_VOLUME_EXCLUDES = parseFileSystemConfig("");
	/**
	 * fileSystem 卷包含配置
	 */
	private static final List<PathMatcher> FS_VOLUME_INCLUDES = parseFileSystemConfig("");

	/**
	 * Pause in milliseconds between the two samples. getMemData reports the raw pswpin/pswpout
	 * difference without dividing by elapsed time, so those swap values are per second only while
	 * this stays 1000.
	 */
	private static final long COMPUTE_SPEED_SLEEP = 1000;

	/**
	 * Boot time in epoch seconds, taken from the btime line of /proc/stat, or derived from
	 * /proc/uptime when btime reads as 0.
	 */
	private static final long BOOTTIME;

	/**
	 * Clock ticks per second, used to turn jiffy counts from /proc into milliseconds; it falls
	 * back to 100 when getconf output is not a long.
	 */
	private static final long USER_HZ;

	/**
	 * Page size in bytes from getconf PAGESIZE, with 4096 as the fallback.
	 */
	private static final long PAGE_SIZE;

	/**
	 * Holds 10^0 through 10^18, indexed by a digit's position from the right, for
	 * parseStringToLongArray.
	 */
	private static final long[] POWERS_OF_TEN;

	static {
		// 计算系统启动时间
		long tempBT = getBootTimeByProcStat();
		// 从/proc/stat获取不到时，用/proc/uptime计算系统启动时间
		if (tempBT == 0) {
			// Uptime is truncated to whole seconds: with now at 1000000 s and uptime 3600.7 s,
			// boot time is 996400. If uptime also reads 0, boot time becomes the current time.
			tempBT = System.currentTimeMillis() / 1000 - (long) getSystemUptimeSeconds();
		}
		BOOTTIME = tempBT;
		// 获取每秒时钟滴答数
		GETCONF command = new GETCONF("CLK_TCK");
		// The getconf wrapper must run before getData returns its output.
		command.run();
		String clkTck = command.getData();
		USER_HZ = StringUtil.isLong(clkTck) ? Long.valueOf(clkTck) : 100L;
		// 获取PAGE_SIZE
		GETCONF getconf = new GETCONF("PAGESIZE");
		getconf.run();
		String pageSizeStr = getconf.getData();
		PAGE_SIZE = StringUtil.isLong(pageSizeStr) ? Long.parseLong(pageSizeStr) : 4096;
		// Nineteen entries, so the parser can place up to 19 digits before it saturates.
		POWERS_OF_TEN = new long[] { 1L, 10L, 100L, 1000L, 10000L, 100000L, 1000000L, 10000000L, 100000000L, 1000000000L,
				10000000000L, 100000000000L, 1000000000000L, 10000000000000L, 100000000000000L, 1000000000000000L,
				10000000000000000L, 100000000000000000L, 1000000000000000000L };
	}

	/**
	 * Builds CPU count and description from lscpu and /proc/cpuinfo. When computeSpeed is set, it
	 * also fills usage percentages from a one-second /proc/stat sample.
	 */
	public static CpuData getCpuData(boolean computeSpeed) throws Exception {
		CpuData cpuData = new CpuData();
		LSCPU lscpu = new LSCPU();
		lscpu.run();
		LscpuData lscpuData = lscpu.getData();
		ProcCpuinfo cpuinfo = new ProcCpuinfo();
		cpuinfo.run();
		List<ProcCpuinfoData> procCpuinfoDataList = cpuinfo.getDatas();
		cpuData.setCpuCount(countPhysicalCpuCount(procCpuinfoDataList));
		// A cpuinfo count of zero or one is replaced by lscpu's CPU count whenever lscpu reports a
		// nonzero value.
		if (cpuData.getCpuCount() <= 1) {
			if (lscpuData.cpus != 0) {
				cpuData.setCpuCount((int) lscpuData.cpus);
			}
		}
		// Description fallback order: lscpu model name, the first cpuinfo entry's model name, then
		// the architecture from the same two sources, and finally the literal "0".
		if (StringUtil.isNotEmpty(lscpuData.modelName)) {
			cpuData.setCpuDesc(lscpuData.modelName);
		} else if (procCpuinfoDataList.size() > 0) {
			cpuData.setCpuDesc(procCpuinfoDataList.get(0).modelName);
		}
		if (StringUtil.isEmpty(cpuData.getCpuDesc())) {
			if (StringUtil.isNotEmpty(lscpuData.architecture)) {
				cpuData.setCpuDesc(lscpuData.architecture);
			} else if (procCpuinfoDataList.size() > 0) {
				cpuData.setCpuDesc(procCpuinfoDataList.get(0).architecture);
			}
		}
		if (StringUtil.isEmpty(cpuData.getCpuDesc())) {
			// 获取不到设置默认值
			cpuData.setCpuDesc("0");
		}
		if (computeSpeed) {
			double[] systemCpuPrec = getSysemCpuPrec();
			cpuData.setCpuSysPercent(systemCpuPrec[ProcStatData.TickType.SYSTEM.getIndex()] * 100);
			cpuData.setCpuUserPercent(systemCpuPrec[ProcStatData.TickType.USER.getIndex()] * 100);
			cpuData.setCpuIOWaitPercent(systemCpuPrec[ProcStatData.TickType.IOWAIT.getIndex()] * 100);
			// Used percent is 100 minus the idle share, so iowait, irq and steal count as used:
			// with idle 0.75 this gives 25.
			cpuData.setCpuUsedPercent((1 - systemCpuPrec[ProcStatData.TickType.IDLE.getIndex()]) * 100);
		}
		return cpuData;
	}

	/**
	 * When computeSpeed is set, the first /proc/vmstat sample is taken before the sleep and the
	 * second after it. Memory totals come from the vmstat command when it reports both total and
	 * used as nonzero, otherwise from /proc/meminfo.
	 */
	public static MemData getMemData(boolean computeSpeed) throws Exception {
		MemData memData = new MemData();
		ProcVmstatData vmStatData = null;
		if (computeSpeed) {
			ProcVmstat vmstat = new ProcVmstat();
			vmstat.run();
			vmStatData = vmstat.getData();
		}
		ProcVmstatData newVMStatData = null;
		if (computeSpeed) {
			MiscUtil.sleep(COMPUTE_SPEED_SLEEP);
			ProcVmstat vmstat = new ProcVmstat();
			vmstat.run();
			newVMStatData = vmstat.getData();
		}
		ProcMeminfo meminfo = new ProcMeminfo();
		meminfo.run();
		ProcMeminfoData memInfoData = meminfo.getData();
		VMSTAT vmstat = new VMSTAT();
		vmstat.run();
		VmstatData vsData = vmstat.getData();
		// Both vmstat values must be nonzero; a zero in either switches the whole calculation to
		// /proc/meminfo.
		if (vsData.memoryTotal != 0 && vsData.memoryUsed != 0) {
			memData.setMemTotal(vsData.memoryTotal);
			memData.setMemUsed(vsData.memoryUsed);
		} else {
			memData.setMemTotal(memInfoData.memTotal);
			memData.setMemUsed(memInfoData.memTotal - memInfoData.memAvailable);
			// With no MemAvailable value, available memory is estimated as MemFree + Active(file)
			// + Inactive(file) + SReclaimable. Example: total 8000, free 1000, active file 500,
			// inactive file 1500 and reclaimable 200 give available 3200 and used 4800.
			if (memInfoData.memAvailable == 0) {
				long memAvailable = memInfoData.memFree + memInfoData.activeFile + memInfoData.inactiveFile
						+ memInfoData.sReclaimable;
				memData.setMemUsed(memInfoData.memTotal - memAvailable);
			}
		}
		memData.setSwapTotal(memInfoData.swapTotal);
		memData.setSwapUsed(memInfoData.swapTotal - memInfoData.swapFree);
		memData.setVirtualMax(memInfoData.commitLimit);
		// Virtual in-use is physical used plus swap used, in whatever units the two sources
		// report.
		memData.setVirtualInUse(memData.getMemUsed() + memData.getSwapUsed());
		// 包括/proc/vmstat swap内存相关信息
		if (computeSpeed) {
			// Both samples exist here because they were taken under the same computeSpeed
			// condition.
			memData.setSwapPageInSpeed(newVMStatData.pswpin - vmStatData.pswpin);
			memData.setSwapPageOutSpeed(newVMStatData.pswpout - vmStatData.pswpout);
		}
		return memData;
	}

	/**
	 * Only interfaces that have a hardware address are included (getNetworks(false)). Speeds are
	 * bytes per second over the interval between the readings each NetWorkIF held and its refresh
	 * after the sleep.
	 */
	public static NetData getNetData(boolean computeSpeed) throws Exception {
		NetData netData = new NetData();
		List<NetWorkIF> networkIFs = getNetworks(false);
		if (networkIFs == null || networkIFs.size() == 0) {
			return netData;
		}
		// One sleep covers every interface, so later interfaces in the loop see a slightly longer
		// interval.
		if (computeSpeed) {
			MiscUtil.sleep(COMPUTE_SPEED_SLEEP);
		}
		List<NetData.NetCard> datas = new ArrayList<>();
		for (NetWorkIF networkIF : networkIFs) {
			// These are the readings the object held before updateAttributes refreshes them. They
			// must be saved first, because the refresh overwrites them.
			long start = networkIF.getTimeStamp();
			long startIBytes = networkIF.getBytesRecv();
			long startOBytes = networkIF.getBytesSent();
			networkIF.updateAttributes();
			NetData.NetCard card = new NetData.NetCard();
			card.setName(networkIF.getName());
			card.setIpv4(networkIF.getIPv4addr());
			card.setIpv6(networkIF.getIPv6addr());
			card.setMacaddr(networkIF.getMac());
			card.setSubnetMasks(networkIF.getSubnetMasks());
			card.setPrefixLengths(networkIF.getPrefixLengths());
			card.setLoopback(networkIF.getNetworkInterface().isLoopback());
			// checkNetwork reads the MAC, loopback flag and address arrays, so it must run after
			// they are set above.
			card.setValid(checkNetwork(card));
			card.setIbytes(networkIF.getBytesRecv());
			card.setObytes(networkIF.getBytesSent());
			if (computeSpeed) {
				// Byte delta times 1000 over elapsed milliseconds: 50000 bytes received over 1000
				// ms gives 50000 B/s.
				card.setIByteSpeed(((double)(networkIF.getBytesRecv() - startIBytes) * 1000 / (double)(networkIF.getTimeStamp() - start)));
				card.setOByteSpeed(((double)(networkIF.getBytesSent() - startOBytes) * 1000 / (double)(networkIF.getTimeStamp() - start)));
			}
			datas.add(card);
		}
		netData.setNetCards(datas);
		return netData;
	}

	/**
	 * Fills file-store usage from the filtered mounts and per-disk totals from lsblk and iostat.
	 * When no file store survives filtering, it returns before collecting disk stores at all.
	 */
	public static DiskData getDiskData(boolean computeSpeed) throws Exception {
		DiskData diskData = new DiskData();
		List<OSFileStore> fss = getFileStores();
		if (fss == null || fss.size() == 0) {
			return diskData;
		}
		List<DiskData.FileStore> fileStores = new ArrayList<>();
		for (OSFileStore fs : fss) {
			DiskData.FileStore fileStore = new DiskData.FileStore();
			fileStore.setName(fs.name);
			fileStore.setMount(fs.mount);
			fileStore.setTotal(fs.totalSpace);
			fileStore.setType(fs.fsType);
			// Used is total minus the space usable by this JVM (File.getUsableSpace), so space
			// reserved for root counts as used.
			fileStore.setUsed(fs.totalSpace - fs.usableSpace);
			fileStores.add(fileStore);
		}
		diskData.setFileStores(fileStores);
		// Speeds and await times here come from the iostat extended report, which getDisks runs
		// only when computeSpeed is set; this method does not sleep.
		List<HWDiskStore> dss = getDisks(computeSpeed);
		List<DiskData.DiskStore> diskStores = new ArrayList<>();
		for (HWDiskStore disk : dss) {
			DiskData.DiskStore store = new DiskData.DiskStore();
			store.setName(disk.getName());
			store.setReadBytes(disk.getReadBytes());
			store.setWriteBytes(disk.getWriteBytes());
			if (computeSpeed) {
				store.setReadByteSpeed(disk.getReadByteSpeed());
				store.setWriteByteSpeed(disk.getWriteByteSpeed());
				store.setAwait(disk.getAwait());
				store.setrAwait(disk.getrAwait());
				store.setwAwait(disk.getwAwait());
			}
			diskStores.add(store);
		}
		diskData.setDiskStores(diskStores);
		return diskData;
	}

	/**
	 * Assembles a host summary. Every helper is called with computeSpeed false, so none of them
	 * sleeps.
	 */
	public static MachineData getMachineData() throws Exception {
		MachineData machineData = new MachineData();
		machineData.setIpList(SystemUtil.getLocalIp());
		machineData.setHostName(SystemUtil.getHostName());
		// Keyed by MAC address, so a later card with the same MAC replaces an earlier one. Each
		// value holds the IPv4 addresses followed by the IPv6 addresses.
		HashMap<String, String[]> macMapperIp = new HashMap<>();
		NetData netData = getNetData(false);
		for (NetData.NetCard netCard : netData.getNetCards()) {
			String[] ipv4 = netCard.getIpv4();
			String[] ipv6 = netCard.getIpv6();
			String[] allIp = Arrays.copyOf(ipv4, ipv4.length + ipv6.length);
			System.arraycopy(ipv6, 0, allIp, ipv4.length, ipv6.length);
			String mac = netCard.getMacaddr();
			macMapperIp.put(mac, allIp);
		}
		machineData.setMacMapperIp(macMapperIp);
		// On Windows the list starts empty and ends up holding only the current user.
		List<String> userList = SystemUtil.isWindows() ? new ArrayList<>(1) : OSUserUtil.getOSUserNames();
		String currentUser = SystemUtil.getCurrentOSUserName();
		// Removing and then inserting at index 0 puts the current user first and drops its first
		// duplicate.
		userList.remove(currentUser);
		userList.add(0, currentUser);
		machineData.setUserList(userList);
		CpuData cpuData = getCpuData(false);
		machineData.setCpuCount(cpuData.getCpuCount());
		machineData.setCpuDesc(cpuData.getCpuDesc());
		machineData.setOsName(SystemUtil.getOSName());
		machineData.setOsVersion(SystemUtil.getOSVersion());
		machineData.setOsBitness(getOsBitness());
		machineData.setOsArch(SystemUtil.getOSArch());
		machineData.setOsVendor(getOsManufacturer());
		machineData.setMemSize(getMemData(false).getMemTotal());
		machineData.setUptime((long) getSystemUptimeSeconds());
		return machineData;
	}

	/**
	 * Delegates to queryPlatformBitness, which combines the JVM architecture with uname -i.
	 */
	public static int getOsBitness() {
		return queryPlatformBitness();
	}

	/**
	 * Returns the uname -o output with surrounding whitespace trimmed, or an empty string.
	 */
	public static String getOsManufacturer() {
		UNAME command = new UNAME("-o");
		command.run();
		return StringUtil.trimToEmpty(command.getData().opreatingSystem);
	}

	/**
	 * Lists processes from the numeric directories under /proc and keeps only those whose command
	 * line contains every filter string. The start time is taken before the first pass, so with
	 * computeSpeed each rate covers that whole pass plus the sleep.
	 */
	public static List<ProcessData> getProcessDatas(boolean computeSpeed, String... filterStrs) throws Exception {
		long start = System.currentTimeMillis();
		List<ProcessData> list = new ArrayList<>();
		// 获取所有PID
		File directory = new File("/proc");
		// Only all-digit directory names are kept, so the -2 sentinel below only guards names that
		// fail to parse as digits.
		File[] pidFiles = directory.listFiles(file -> StringUtil.isDigit(file.getName()));
		if (pidFiles == null) {
			pidFiles = new File[] {};
		}
		Set<Integer> pids = new HashSet<>();
		for (File procFile : pidFiles) {
			int pid = StringUtil.isDigit(procFile.getName()) ? Integer.parseInt(procFile.getName()) : -2;
			if (pid != -2) {
				pids.add(pid);
			}
		}
		// queryProcess returns null for processes it cannot read, for example when the exe link is
		// unreadable or the process has exited, and those processes are left out.
		list = queryProcessList(pids);
		if (computeSpeed) {
			MiscUtil.sleep(COMPUTE_SPEED_SLEEP);
		}
		List<ProcessData> processInfos = new ArrayList<>();
		if (list == null || list.size() <= 0) {
			return processInfos;
		}
		for (ProcessData data : list) {
			// Filtering runs after the sleep, so filtered-out processes were still queried once.
			if (filterStrs != null && filterStrs.length > 0) {
				if (!filter(data.getCmdLine(), filterStrs)) {
					continue;
				}
			}
			// Each surviving process is queried again; one that has exited since the first pass is
			// dropped.
			if (computeSpeed) {
				boolean flag = updateProcessDataAttributes(data, start);
				if (!flag) {
					continue;
				}
			}
			processInfos.add(data);
		}
		return processInfos;
	}

	/**
	 * Single-process form of getProcessDatas. It returns null when the process cannot be read, or
	 * when it vanishes before the second sample.
	 */
	public static ProcessData getProcessData(int pid, boolean computeSpeed) throws Exception {
		long start = System.currentTimeMillis();
		ProcessData data = queryProcess(pid);
		if (data == null) {
			return null;
		}
		if (computeSpeed) {
			MiscUtil.sleep(COMPUTE_SPEED_SLEEP);
			boolean flag = updateProcessDataAttributes(data, start);
			if (!flag) {
				return null;
			}
		}
		return data;
	}

	public static int getCurrentProcessID() {
		// Relies on the runtime name having the form pid@host; any other prefix makes
		// Integer.valueOf throw NumberFormatException.
		RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
		// get name representing the running Java virtual machine.
		return Integer.valueOf(runtimeMXBean.getName().split("@")[0]);
	}

	/**
	 * Turns two snapshots of one process into rates. It returns false, leaving data without rates,
	 * when the second query fails.
	 */
	private static boolean updateProcessDataAttributes(ProcessData data, long start) throws IOException {
		double bytesRead = data.getReadBytes();
		double bytesWrite = data.getWriteBytes();
		long kernelTime = data.getKernelTime();
		long userTime = data.getUserTime();
		long upTime = data.getUpTime();
		// The old values are copied into locals before re-querying, because the fresh snapshot
		// goes into a separate object.
		ProcessData newData = queryProcess(data.getPid());
		if (newData == null) {
			return false;
		}
		long end = System.currentTimeMillis();
		// 最终以B为单位
		data.setReadByteSpeed((newData.getReadBytes() - bytesRead) / ((end - start) / 1000.0D));
		data.setWriteByteSpeed((newData.getWriteBytes() - bytesWrite) / ((end - start) / 1000.0D));
		// The logical processor count is the number of /proc/cpuinfo entries.
		ProcCpuinfo cpuinfo = new ProcCpuinfo();
		cpuinfo.run();
		int logicalProcessorCount = cpuinfo.getDatas().size();
		// CPU percent is the CPU milliseconds gained divided by the uptime gained times the
		// processor count. With 2000 ms of CPU over 1000 ms on 4 processors the result is 50. A
		// zero uptime gain yields 0.
		data.setCpuPercent(newData.getUpTime() - upTime == 0 ? 0 : 100d * (newData.getKernelTime()
				+ newData.getUserTime() - kernelTime - userTime)
				/ ((newData.getUpTime() - upTime) * logicalProcessorCount));
		return true;
	}

	/**
	 * Queries each pid in turn and skips the nulls.
	 */
	private static List<ProcessData> queryProcessList(Set<Integer> pids) {
		List<ProcessData> procs = new ArrayList<>();
		for (int pid : pids) {
			ProcessData proc = queryProcess(pid);
			if (proc != null) {
				procs.add(proc);
			}
		}
		return procs;
	}

	/**
	 * Builds one ProcessData from /proc/<pid>/exe, cmdline, io, status and stat, plus meminfo and
	 * the passwd entries. It returns null when the exe link, cmdline, stat or /proc/self/stat
	 * cannot be read, when stat is empty, or when the executable header cannot be read.
	 */
	private static ProcessData queryProcess(int pid) {
		ProcessData proc = new ProcessData();
		proc.setPid(pid);
		String procPidExe = StringUtil.format("/proc/%s/exe", pid);
		String path = ""; // $NON-NLS-1$
		try {
			Path link = Paths.get(procPidExe);
			// Reading the link throws for processes whose exe cannot be resolved; the path then
			// stays empty and the method returns null.
			path = Files.readSymbolicLink(link).toString();
			// if link path ends with (deleted) then the binary
			// has been replaced, most likely by an upgrade
			int index = path.indexOf(" (deleted)"); // $NON-NLS-1$
			if (index != -1) {
				path = path.substring(0, index);
			}
		} catch (Throwable e) {
			// ignore the exception
		}
		if (StringUtil.isEmpty(path)) {
			return null;
		}
		proc.setPath(path);
		String procPidStat = StringUtil.format("/proc/%s/stat", pid);
		String procPidCmdline = StringUtil.format("/proc/%s/cmdline", pid);
		// 获取cmdLine
		List<String> cmdlineList;
		try {
			// /proc/<pid>/cmdline separates arguments with NUL bytes, which become spaces below;
			// only the first line returned is used.
			cmdlineList = FileUtil.readLines(new File(procPidCmdline));
		} catch (Throwable e) {
			return null;
		}
		if (cmdlineList != null && cmdlineList.size() > 0) {
			String cmdline = StringUtil.trimToEmpty(cmdlineList.get(0));
			proc.setCmdLine(cmdline == null ? "" : cmdline.replace('\0', ' ')); // $NON-NLS-1$
		}
		// 获取ProcPidIo
		ProcPidIo pidio = new ProcPidIo(pid);
		// The io and status wrappers are run before their data is read; their fields feed the byte
		// counts, memory, uid, name and state below.
		pidio.run();
		ProcPidIoData ioData = pidio.getData();
		// 获取ProcPidStatus
		ProcPidStatus pidstatus = new ProcPidStatus(pid);
		pidstatus.run();
		ProcPidStatusData statusData = pidstatus.getData();
		String stat = ""; // $NON-NLS-1$
		List<String> statList;
		try {
			statList = FileUtil.readLines(new File(procPidStat));
		} catch (Throwable e) {
			return null;
		}
		if (statList != null && statList.size() > 0) {
			stat = StringUtil.trimToEmpty(statList.get(0));
		}
		// An empty stat line means the process has nothing usable, so it is dropped.
		if (StringUtil.equals("", stat)) {
			return null;
		}
		// A stat line looks like "123 (java) S 1 ...": here nameStart is 4 and nameEnd is 9,
		// giving the name "java" and the state character at index 11, which is 'S'.
		int nameStart = stat.indexOf('(');
		int nameEnd = stat.indexOf(')');
		// The name from status is preferred; the stat name is used only when status gave none.
		if (StringUtil.isEmpty(statusData.name) && nameStart > 0 && nameStart < nameEnd) {
			String statName = stat.substring(nameStart + 1, nameEnd);
			statusData.name = statName;
		}
		if (StringUtil.isEmpty(statusData.state) && nameEnd > 0 && nameEnd + 2 < stat.length()) {
			String statState = String.valueOf(stat.charAt(nameEnd + 2));
			statusData.state = statState;
		}
		// Maps each ProcPidStatData constant's ordinal to its 0-based field index. The parser
		// walks these indices from last to first and matches them against descending field
		// positions, so the constants must be declared in ascending field order.
		int[] procPisStatOrders = new int[ProcPidStatData.values().length];
		for (ProcPidStatData statData : ProcPidStatData.values()) {
			procPisStatOrders[statData.ordinal()] = statData.getOrder() - 1;
		}
		// The default of 52 fields is replaced when /proc/self/stat is readable and holds a ')'.
		// The count is then taken from this process's stat line, plus 3 for the pid, name and
		// state fields that the counter stops before.
		int procPidStatLength = 52;
		try {
			List<String> selfStatList = FileUtil.readLines(new File("/proc/self/stat"));
			if (selfStatList != null && selfStatList.size() > 0) {
				String selfStat = selfStatList.get(0);
				if (selfStat.contains(")")) {
					// For "123 (java) S 1 2 3" the counter returns 3, so the length becomes 6.
					procPidStatLength = countStringToLongArray(stat, ' ') + 3;
				}
			}
		} catch (Throwable e) {
			return null;
		}
		// Field positions are counted back from the end of the line, so a length that does not
		// match the real field count shifts every value into the wrong slot.
		long[] statArray = parseStringToLongArray(stat, procPisStatOrders, procPidStatLength, ' ');
		// Start time in epoch milliseconds is (BOOTTIME*USER_HZ + start ticks)*1000/USER_HZ. With
		// boot 1000 s, USER_HZ 100 and 250 ticks, that is 1002500 ms; scaling boot time into ticks
		// first keeps the sub-second ticks through the integer division.
		long now = System.currentTimeMillis();
		ProcStat procStat = new ProcStat();
		procStat.run();
		// 以系统启动时间为起点，累加进程启动时的ticks，换算为毫秒
		long startTime = (BOOTTIME * USER_HZ + statArray[ProcPidStatData.START_TIME.ordinal()]) * 1000 / USER_HZ;
		// 防止出现1970 1.1号的错误
		if (startTime >= now) {
			// Keeps the start strictly before now, so the uptime set below is at least 1 ms.
			startTime = now - 1;
		}
		proc.setStartTime(startTime);
		proc.setThreadCount((int) statArray[ProcPidStatData.THREAD_COUNT.ordinal()]);
		// 将jiffies按USER_HZ转换为毫秒
		proc.setKernelTime(statArray[ProcPidStatData.KERNEL_TIME.ordinal()] * 1000 / USER_HZ);
		// Jiffies to milliseconds: 350 ticks at USER_HZ 100 become 3500 ms.
		proc.setUserTime(statArray[ProcPidStatData.USER_TIME.ordinal()] * 1000 / USER_HZ);
		proc.setVsz(statusData.vmSize);
		proc.setRss(statusData.vmRSS);
		// Uptime is measured against the same now used for the start-time clamp.
		proc.setUpTime(now - proc.getStartTime());
		proc.setReadBytes(ioData.readBytes);
		proc.setWriteBytes(ioData.writeBytes);
		ProcMeminfo meminfo = new ProcMeminfo();
		meminfo.run();
		ProcMeminfoData meminfoData = meminfo.getData();
		// Memory percent is RSS over MemTotal times 100, and 0 when MemTotal is zero.
		proc.setMemPercent(meminfoData.memTotal == 0 ? 0 : 100D * proc.getRss() / meminfoData.memTotal);
		// The passwd entries are fetched again for every process queried; the user stays unset
		// when no entry matches the uid.
		GETENT getent = new GETENT(1);
		getent.run();
		List<GetentPasswdData> passwdList = getent.getPasswdDatas();
		for (int i = 0; i < passwdList.size(); i++) {
			// The Uid line of /proc/<pid>/status lists real, effective, saved and filesystem ids,
			// and the first one, the real uid, is compared.
			GetentPasswdData data = passwdList.get(i);
			// 有多个值的话永远取第一个
			if (data.uid.equals(statusData.uid.split("\\s+")[0])) {
				proc.setUser(data.name);
				break;
			}
		}
		proc.setName(statusData.name);
		// Only the first letter of the state, such as 'S' from "S (sleeping)", goes to getState.
		proc.setState(getState(statusData.state.substring(0, 1)));
		// An unreadable fd directory counts as zero open files.
		proc.setOpenFiles(getFileDescriptorFiles(pid).length);
		proc.setSwap(statusData.vmSwap);
		proc.setSwapPercent(meminfoData.swapTotal == 0 ? 0 : 100D * proc.getSwap() / meminfoData.swapTotal);
		// 根据path判断下bitness
		if (StringUtil.isNotEmpty(proc.getPath())) {
			// A failed header read drops the whole process by returning null.
			try {
				byte[] buffer = FileUtil.readBytes(new File(proc.getPath()), 5);
				// Byte 4 of an ELF header is the class byte, where 1 means 32-bit. Any other
				// value, including a non-ELF file, is recorded as 64.
				proc.setBitness(buffer[4] == 1 ? 32 : 64);
			} catch (Throwable e) {
				return null;
			}
		}
		return proc;
	}

	/**
	 * Maps a one-letter process state to the numeric code stored in ProcessData. Letters not
	 * listed, such as 'I' or 'X', map to 7.
	 */
	private static int getState(String state) {
		switch (state) {
		case "R":
			return 2;
		case "S":
			return 3;
		case "D":
			return 4;
		case "Z":
			return 5;
		case "T":
			return 6;
		case "N":
			return 1;
		default:
			return 7;
		}
	}

	private static File[] getFileDescriptorFiles(int pid) {
		// ProcPath.PID_FD is a format string with the pid inserted to give the process's fd
		// directory.
		String path = String.format(ProcPath.PID_FD, pid);
		File directory = new File(path);
		// Only digit-named entries are counted, and a null listing becomes an empty array.
		File[] numericFiles = directory.listFiles(file -> ParseUtil.DIGITS.matcher(file.getName()).matches());
		return numericFiles == null ? new File[] {} : numericFiles;
	}

	/**
	 * Returns true only when the command line contains every filter, ignoring case, with double
	 * quotes stripped from each filter. Example: filters java and "-Xmx" match "/usr/bin/java
	 * -Xmx2g". An empty filter matches any non-null command line.
	 */
	private static boolean filter(String cmdLine, String[] filters) {
		if (filters == null || filters.length == 0) {
			return true;
		}
		if (cmdLine == null) {
			return false;
		}
		boolean fit = true;
		for (String s : filters) {
			s = s.replace("\"", "");
			fit = fit && cmdLine.toLowerCase().contains(s.toLowerCase());
			if (!fit) {
				break;
			}
		}
		return fit;
	}

	/**
	 * The JVM is taken as 64-bit when the OS architecture string contains "64".
	 */
	private static int queryPlatformBitness() {
		int jvmBitness = SystemUtil.getOSArch().indexOf("64") != -1 ? 64 : 32;
		return queryBitness(jvmBitness);
	}

	/**
	 * Returns 32 only when both the JVM and the uname -i platform lack "64"; a 32-bit JVM on an
	 * x86_64 platform therefore reports 64.
	 */
	private static int queryBitness(int jvmBitness) {
		UNAME command = new UNAME("-i");
		command.run();
		UnameData data = command.getData();
		if (jvmBitness < 64 && data.hardwarePlatform.indexOf("64") == -1) { // $NON-NLS-1$
			return jvmBitness;
		}
		return 64;
	}

	/**
	 * Counts distinct coreId:physicalId pairs, using them only when at least one entry has both
	 * ids nonzero. Example: 2 sockets of 4 cores with 2 threads each give 16 entries and 8 pairs,
	 * so 8. A single-socket machine whose physical id is 0 everywhere falls back to the entry
	 * count.
	 */
	private static int countPhysicalCpuCount(List<ProcCpuinfoData> list) {
		boolean notEmpty = false;
		Set<String> physProcPkgs = new HashSet<>();
		for (ProcCpuinfoData data : list) {
			physProcPkgs.add(String.valueOf(data.coreId) + ":" + data.physicalId);
			if (data.coreId != 0 && data.physicalId != 0) {
				notEmpty = true;
			}
		}
		if (notEmpty) {
			return physProcPkgs.size();
		}
		return list.size();
	}

	/**
	 * 系统CPU负载Ticks（已换算为毫秒），没有做百分比计算
	 */
	public static long[] getSystemCpuLoadTicks() throws IOException {
		// Returns the aggregate cpu line of /proc/stat with each counter converted from jiffies to
		// milliseconds.
		ProcStat command = new ProcStat();
		command.run();
		long[] ticks = command.getData().cpuUsage;
		// Depending on sandbox/virtualization environment, /proc/stat might be
		// all zeros
		// In that case read it once more
		if (LongStream.of(ticks).sum() == 0L) {
			// The same wrapper is run a second time; if the sum is still zero, zeros are returned.
			command.run();
			ticks = command.getData().cpuUsage;
		}
		for (int i = 0; i < ticks.length; i++) {
			// 12345 ticks at USER_HZ 100 become 123450 ms.
			ticks[i] = ticks[i] * 1000 / USER_HZ;
		}
		return ticks;
	}

	/**
	 * Samples aggregate CPU milliseconds twice, one sleep apart, and returns each tick type's
	 * share of the total change as a fraction between 0 and 1.
	 */
	private static double[] getSysemCpuPrec() throws IOException {
		// 注意此处使用long进行计算，否则精度会损失
		double[] systemCpuPerc = new double[TickType.values().length];
		long[] startTicks = getSystemCpuLoadTicks();
		MiscUtil.sleep(COMPUTE_SPEED_SLEEP);
		long[] endTicks = getSystemCpuLoadTicks();
		long user = endTicks[TickType.USER.getIndex()] - startTicks[TickType.USER.getIndex()];
		long nice = endTicks[TickType.NICE.getIndex()] - startTicks[TickType.NICE.getIndex()];
		long sys = endTicks[TickType.SYSTEM.getIndex()] - startTicks[TickType.SYSTEM.getIndex()];
		long idle = endTicks[TickType.IDLE.getIndex()] - startTicks[TickType.IDLE.getIndex()];
		long iowait = endTicks[TickType.IOWAIT.getIndex()] - startTicks[TickType.IOWAIT.getIndex()];
		long irq = endTicks[TickType.IRQ.getIndex()] - startTicks[TickType.IRQ.getIndex()];
		long softirq = endTicks[TickType.SOFTIRQ.getIndex()] - startTicks[TickType.SOFTIRQ.getIndex()];
		long steal = endTicks[TickType.STEAL.getIndex()] - startTicks[TickType.STEAL.getIndex()];
		// Example: user 300, sys 100, idle 1500, iowait 100 and the others 0 give a total of 2000,
		// so user 0.15, system 0.05, idle 0.75 and iowait 0.05.
		long totalCpu = user + nice + sys + idle + iowait + irq + softirq + steal;
		// A zero total, or a negative delta for a type, gives 0 for that type.
		systemCpuPerc[TickType.USER.getIndex()] = (totalCpu > 0 && user >= 0 ? (double) user / totalCpu : 0);
		systemCpuPerc[TickType.NICE.getIndex()] = (totalCpu > 0 && nice >= 0 ? (double) nice / totalCpu : 0);
		systemCpuPerc[TickType.SYSTEM.getIndex()] = (totalCpu > 0 && sys >= 0 ? (double) sys / totalCpu : 0);
		systemCpuPerc[TickType.IDLE.getIndex()] = (totalCpu > 0 && idle >= 0 ? (double) idle / totalCpu : 0);
		systemCpuPerc[TickType.IOWAIT.getIndex()] = (totalCpu > 0 && iowait >= 0 ? (double) iowait / totalCpu : 0);
		systemCpuPerc[TickType.IRQ.getIndex()] = (totalCpu > 0 && irq >= 0 ? (double) irq / totalCpu : 0);
		systemCpuPerc[TickType.SOFTIRQ.getIndex()] = (totalCpu > 0 && softirq >= 0 ? (double) softirq / totalCpu : 0);
		systemCpuPerc[TickType.STEAL.getIndex()] = (totalCpu > 0 && steal >= 0 ? (double) steal / totalCpu : 0);
		return systemCpuPerc;
	}

	/**
	 * Returns per-processor counters in milliseconds, one row per "cpuN" line of /proc/stat, for
	 * processors 0 to logicalProcessorCount-1. Rows missing from /proc/stat stay zero.
	 */
	public static long[][] getProcessorCpuLoadTicks(int logicalProcessorCount) {
		long[][] ticks = new long[logicalProcessorCount][TickType.values().length];
		ProcStat procStat = new ProcStat();
		procStat.run();
		Map<String, List<Long>> cpuUsages = procStat.getData().cpuUsages;
		for (int i = 0; i < logicalProcessorCount; i++) {
			List<Long> curCpuUsage = cpuUsages.get("cpu" + i);
			if (curCpuUsage == null || curCpuUsage.size() <= 0) {
				continue;
			}
			// A row shorter than the IDLE index stops processing, returning the rows filled so far
			// and zeros after them.
			if (curCpuUsage.size() < TickType.IDLE.getIndex()) {
				return ticks;
			}
			for (int j = 0; j < TickType.values().length; j++) {
				ticks[i][j] = curCpuUsage.get(j) * 1000 / USER_HZ;
			}
		}
		return ticks;
	}

	/**
	 * Builds disk stores from lsblk, adding cumulative bytes from iostat -d and, when computeSpeed
	 * is set, rates and await times from iostat -x. Partitions attach to disks already in the
	 * list, so lsblk must list each disk before its partitions.
	 */
	public static List<HWDiskStore> getDisks(boolean computeSpeed) {
		List<HWDiskStore> dss = new ArrayList<>();
		LSBLK lsblk = new LSBLK();
		lsblk.run();
		List<LsblkData> lsblkDataList = lsblk.getDatas();
		// Both iostat reports are keyed by device name, for example sda or dm-2, to match the
		// lsblk name.
		IOSTAT iostatDevice = new IOSTAT(IOSTAT.CATEGORY_DEVICE);
		iostatDevice.run();
		Map<String, IostatDeviceData> deviceDataMap = new HashMap<>();
		iostatDevice.getDeviceDatas().stream().forEach(p -> {
			deviceDataMap.put(p.name, p);
		});
		Map<String, IostatDeviceXData> deviceXDataMap = new HashMap<>();
		if (computeSpeed) {
			IOSTAT iostatDeviceX = new IOSTAT(IOSTAT.CATEGORY_DEVICE_X);
			iostatDeviceX.run();
			iostatDeviceX.getDeviceXDatas().stream().forEach(p -> {
				deviceXDataMap.put(p.name, p);
			});
		}
		HWDiskStore ds = null;
		for (LsblkData lsblkData : lsblkDataList) {
			String devPath = lsblkData.path;
			String devName = lsblkData.name;
			// Whole disks and LVM volumes become stores, partitions are attached below, and any
			// other lsblk type is ignored.
			if ("disk".equals(lsblkData.type) || "lvm".equals(lsblkData.type)) {
				// 增加lvm的处理
				if ("lvm".equals(lsblkData.type)) {
					// LVM volumes are renamed by minor number, so MAJ:MIN "253:2" becomes
					// /dev/dm-2 with name dm-2 for the iostat lookups.
					devPath = "/dev/dm-" + lsblkData.majAndMin.split(":")[1];
					devName = new File(devPath).getName();
				}
				boolean done = false;
				// An existing store with the same path is updated instead of duplicated.
				for (HWDiskStore tmpDs : dss) {
					if (StringUtil.equals(tmpDs.getName(), devPath)) {
						ds = tmpDs;
						done = true;
						break;
					}
				}
				if (!done) {
					ds = new HWDiskStore();
					ds.setName(devPath);
					ds.setSize(lsblkData.size);
					updateHWDiskStoreAttributes(ds, deviceDataMap.get(devName), deviceXDataMap.get(devName));
					dss.add(ds);
					// The shared variable is cleared so the next entry starts without a store.
					ds = null;
				} else {
					ds.setSize(lsblkData.size);
					updateHWDiskStoreAttributes(ds, deviceDataMap.get(devName), deviceXDataMap.get(devName));
				}
			} else if ("part".equals(lsblkData.type)) {
				// A mount point that does not start with "/", such as [SWAP] or none, is stored as
				// an empty string.
				HWPartition partition = new HWPartition();
				partition.setName(lsblkData.path);
				partition.setSize(lsblkData.size);
				if (lsblkData.mountPoint != null && lsblkData.mountPoint.startsWith("/")) {
					partition.setMountPoint(lsblkData.mountPoint);
				} else {
					partition.setMountPoint("");
				}
				boolean getDisk = false;
				for (HWDiskStore tmpDs : dss) {
					// Attaches the partition to the first store whose name is a prefix of its
					// path, so /dev/sda1 goes under /dev/sda.
					if (devPath.startsWith(tmpDs.getName())) {
						tmpDs.getPartitions().add(partition);
						getDisk = true;
						break;
					}
				}
				if (!getDisk) {
					ds = new HWDiskStore();
					// With no matching disk, a store is named by dropping the last character of
					// the device name, so sdb1 gives sdb, without the /dev/ prefix other stores
					// carry.
					ds.setName(devName.substring(0, devName.length() - 1));
					ds.getPartitions().add(partition);
					dss.add(ds);
				}
			}
		}
		return dss;
	}

	/**
	 * Copies iostat figures into a store; a null report leaves the corresponding fields unchanged.
	 */
	private static void updateHWDiskStoreAttributes(HWDiskStore store, IostatDeviceData deviceData,
			IostatDeviceXData deviceXData) {
		if (deviceData != null) {
			// iostat -d中，自开机到目前为止从系统的角度的读写量，包括对硬盘的读写量，也包括对内存的读写量
			store.setReadBytes(deviceData.readKB * 1024);
			// Kilobytes become bytes, so 2048 KB is 2097152 bytes.
			store.setWriteBytes(deviceData.writeKB * 1024);
		}
		if (deviceXData != null) {
			// Per-second KB rates become bytes per second, while the await values are copied as
			// iostat reports them.
			store.setReadByteSpeed(deviceXData.readKBPerSecond * 1024);
			store.setWriteByteSpeed(deviceXData.writeKBPerSecond * 1024);
			store.setAwait(deviceXData.await);
			store.setrAwait(deviceXData.readAwait);
			store.setwAwait(deviceXData.writeAwait);
		}
	}

	/**
	 * Wraps each selected interface in a NetWorkIF; an interface whose wrapper cannot be built is
	 * printed and skipped.
	 */
	public static List<NetWorkIF> getNetworks(boolean includeLocalInterfaces) {
		List<NetWorkIF> ifList = new ArrayList<>();
		for (NetworkInterface ni : getNetworkInterfaces(includeLocalInterfaces)) {
			try {
				ifList.add(new NetWorkIF(ni));
			} catch (InstantiationException | IOException e) {
				e.printStackTrace();
			}
		}
		return ifList;
	}

	private static List<NetworkInterface> getAllNetworkInterfaces() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// A null enumeration becomes an empty list, so callers can iterate without a null
			// check.
			return interfaces == null ? Collections.emptyList() : Collections.list(interfaces);
		} catch (SocketException e) {
			e.printStackTrace();
			return Collections.emptyList();
		}
	}

	/**
	 * With includeLocalInterfaces false, interfaces without a hardware address are dropped.
	 */
	private static List<NetworkInterface> getNetworkInterfaces(boolean includeLocalInterfaces) {
		List<NetworkInterface> interfaces = getAllNetworkInterfaces();
		return includeLocalInterfaces ? interfaces
				: getAllNetworkInterfaces().stream()
						.filter(networkInterface -> !isLocalInterface(networkInterface))
						.collect(Collectors.toList());
	}

	private static boolean isLocalInterface(NetworkInterface networkInterface) {
		try {
			// An interface without a hardware address, such as loopback, counts as local.
			return networkInterface.getHardwareAddress() == null ? true : false;
		} catch (SocketException e) {
			e.printStackTrace();
		}
		// When the hardware address cannot be read, the interface is treated as not local and
		// kept.
		return false;
	}

	public static boolean checkNetwork(NetData.NetCard card) {
		if (StringUtil.equals("00:00:00:00:00:00", card.getMacaddr()) || card.isLoopback()) {
			return false;
		}
		List<String> validIpV6List = new ArrayList<>();
		List<String> validIpV4List = new ArrayList<>();
		for (String ipV4addr : card.getIpv4()) {
			if (StringUtil.equals("0.0.0.0", ipV4addr)) {
				continue;
			}
			if (StringUtil.equals("127.0.0.1", ipV4addr)) {
				continue;
			}
			if (StringUtil.isNotEmpty(ipV4addr)) {
				validIpV4List.add(ipV4addr);
			}
		}
		for (String ipV6addr : card.getIpv6()) {
			if (StringUtil.equals("[::1]", ipV6addr)) {
				continue;
			}
			if (StringUtil.equals("[::]", ipV6addr)) {
				continue;
			}
			if (StringUtil.isNotEmpty(ipV6addr)) {
				validIpV6List.add(ipV6addr);
			}
		}
		return validIpV4List.size() == 0 && validIpV6List.size() == 0 ? false : true;
	}

	/**
	 * Reads /proc/mounts and keeps mounts that pass the type filters, the path and volume
	 * patterns, and an optional exact name match. Total and usable space are read through File,
	 * which reports 0 for a path it cannot query.
	 */
	private static List<OSFileStore> getFileStoreMatching(String nameToMatch, boolean localOnly) throws IOException {
		List<OSFileStore> fsList = new ArrayList<>();
		ProcMounts mounts = new ProcMounts();
		mounts.run();
		List<ProcMountsData> mountsDataList = mounts.getDatas();
		for (ProcMountsData mountsData : mountsDataList) {
			// /proc/mounts writes spaces as the octal escape \040, which is turned back into a
			// space here.
			String volume = mountsData.volume.replace("\\040", " ");
			String name = volume;
			String path = mountsData.path.replace("\\040", " ");
			String type = mountsData.type;
			// The root mount is named "/" instead of by its device, so nameToMatch "/" selects it.
			if (path.equals("/")) {
				name = "/";
			}
			// Network types are skipped only when localOnly is set, while pseudo types and
			// pattern-excluded mounts are always skipped.
			if ((localOnly && OSFileStore.NETWORK_FS_TYPES.contains(type))
					|| OSFileStore.PSEUDO_FS_TYPES.contains(type)
					|| isFileStoreExcluded(path, volume, FS_PATH_INCLUDES, FS_PATH_EXCLUDES, FS_VOLUME_INCLUDES,
							FS_VOLUME_EXCLUDES)
					|| (nameToMatch != null && !nameToMatch.equals(name))) {
				continue;
			}
            long totalSpace = 0l;
            long usableSpace = 0l;
            File tmpFile = new File(path);
            totalSpace = tmpFile.getTotalSpace();
            usableSpace = tmpFile.getUsableSpace();
			fsList.add(new OSFileStore(name, path, type, usableSpace, totalSpace));
		}
		return fsList;
	}

	/**
	 * True when any matcher accepts the path; an empty list never matches.
	 */
	private static boolean matches(Path text, List<PathMatcher> patterns) {
        for (PathMatcher pattern : patterns) {
            if (pattern.matches(text)) {
                return true;
            }
        }
        return false;
    }

	private static boolean isFileStoreExcluded(String path, String volume,
			List<PathMatcher> pathIncludes, List<PathMatcher> pathExcludes,
			List<PathMatcher> volumeIncludes, List<PathMatcher> volumeExcludes) {
		Path p = Paths.get(path);
		Path v = Paths.get(volume);
		if (matches(p, pathIncludes) || matches(v, volumeIncludes)) {
			return false;
		}
		return matches(p, pathExcludes) || matches(v, volumeExcludes);
	}

	/**
	 * Splits on commas and skips empty items, so an empty config yields an empty list. Items
	 * without a prefix become glob patterns; regex items are matched against the whole path
	 * string.
	 */
	private static List<PathMatcher> parseFileSystemConfig(String config) {
		FileSystem fs = FileSystems.getDefault();
		List<PathMatcher> patterns = new ArrayList<>();
		for (String item : config.split(",")) {
			if (item.length() > 0) {
				if (!item.startsWith(GLOB_PREFIX) && !item.startsWith(REGEX_PREFIX)) {
					item = GLOB_PREFIX + item;
				}
				patterns.add(fs.getPathMatcher(item));
			}
		}
		return patterns;
	}

	/**
	 * Same as getFileStores(false), so network file systems are included.
	 */
	public static List<OSFileStore> getFileStores() throws IOException {
		return getFileStores(false);
	}

	public static List<OSFileStore> getFileStores(boolean localOnly) throws IOException {
		return getFileStoreMatching(null, localOnly);
	}

	
	/**
	 * Read an unsigned number from the first line of a file.
	 *
	 * @param filename
	 *            The file to read.
	 * @return The unsigned value, or zero if the file is empty.
	 */
	public static long getUnsignedLongFromFile(String filename) throws IOException {
		// Throws when the file cannot be read or its first line is not a bare integer.
		List<String> read = FileUtil.readLines(new File(filename));
		if (!read.isEmpty()) {
			// longValue keeps the low 64 bits, so 18446744073709551615 comes back as -1, the same
			// bit pattern.
			return new BigInteger(read.get(0)).longValue();
		}
		return 0L;
	}
	
	/**
	 * Gets system boot time using /proc/stat.
	 *
	 * @return the boot time in seconds
	 */
	private static long getBootTimeByProcStat() {
		// The static initializer treats a returned 0 as no btime line and falls back to
		// /proc/uptime.
		ProcStat command = new ProcStat();
		command.run();
		ProcStatData data = command.getData();
		return data.btime;
	}

	/**
	 * Gets seconds of uptime from /proc/uptime, or zero if the information is unavailable.
	 *
	 * @return The uptime of the system, in seconds.
	 */
	private static double getSystemUptimeSeconds() {
		List<String> uptimeList;
		try {
			uptimeList = FileUtil.readLines(new File("/proc/uptime"));
		} catch (Throwable e) {
			return 0;
		}
		if (uptimeList == null || uptimeList.size() == 0) {
			return 0;
		}
		String uptime = uptimeList.get(0);
		// /proc/uptime reads like "12345.67 54321.00"; only the first number, here 12345.67, is
		// returned.
		int spaceIndex = uptime.indexOf(' ');
		try {
			if (spaceIndex < 0) {
				return 0;
			}
			// Any read or parse failure, or a line without a space, yields 0.
			return Double.parseDouble(uptime.substring(0, spaceIndex));
		} catch (Throwable e) {
			return 0;
		}
	}

	/**
	 * Parses a substring of a string into an array of long values using the specified delimiter to separate the fields.
	 * This method parses the string until it has filled the array.
	 *
	 * @param s
	 *            Delimited string.
	 * @param indices
	 *            An array of indices to store the returned fields.
	 * @param length
	 *            The number of fields in the string.
	 * @param delimiter
	 *            The field delimiter - may not be an alphanumeric character, '+', '-' or whitespace.
	 * @return An array of fields parsed as longs.
	 */
	private static long[] parseStringToLongArray(String s, int[] indices, int length, char delimiter) {

		// Fields are read right to left: the last field is number length-1 and numbers fall at
		// each run of delimiters. Example: "1 (a) S 7 8 9" with length 6 and indices {3, 5} gives
		// [7, 9].
		long[] parsed = new long[indices.length];

		// The loop pre-decrements and stops above index 0, so the first character is never
		// examined.
		int startIndex = s.length();
		int indicesIndex = indices.length - 1;
		// Tracks the number of the field being read, which is why length must equal the real field
		// count.
		int fieldIndex = length - 1;
		int power = 0;
		boolean lastCharWasDelimiter = false;
		boolean isPositive = true;
		boolean hasDigits = false;
		boolean hasSign = false;
		// Process the string from the end backwards
		while (--startIndex > 0 && indicesIndex >= 0) {
			// Checks each character from the end, stopping once every requested index is filled.
			char c = s.charAt(startIndex);
			if (c == delimiter) {
				// A delimiter after a numeric field means a number has been found
				if (hasDigits == false && isPositive == true) {
					// Once set, this stays true, so from then on every first delimiter of a run
					// moves to the previous field. A trailing non-numeric field before it is
					// skipped without counting.
					hasDigits = true;
				}
				// Consecutive delimiters are treated as a single one
				if (!lastCharWasDelimiter) {
					// Leaving a wanted field moves to the next lower requested index; fieldIndex
					// decrements only when hasDigits is true.
					if (hasDigits && indices[indicesIndex] == fieldIndex--) {
						indicesIndex--;
					}
					lastCharWasDelimiter = true;
					power = 0;
					hasSign = false;
					isPositive = true;
				}
				continue;
			}

			// Characters of unwanted fields and '+' signs are passed over without parsing.
			if (indices[indicesIndex] == fieldIndex && c != '+') {
				if (isPositive) {
					if (c >= '0' && c <= '9' && !hasSign) {
						// Digits arrive least significant first and are scaled by their position.
						if (power <= 18 && (power != 17 || c != '9' || parsed[indicesIndex] <= 223372036854775807L)) {
							parsed[indicesIndex] += (c - '0') * POWERS_OF_TEN[power++];
						} else {
							// A digit past the 19th, where the power bound no longer holds,
							// saturates the field at Long.MAX_VALUE.
							parsed[indicesIndex] = Long.MAX_VALUE;
						}
						lastCharWasDelimiter = false;
						continue;
					}
					// A '-' negates what has been read so far; any digit to its left within the
					// same field then makes the whole result zeros.
					if (c == '-') {
						parsed[indicesIndex] *= -1;
						lastCharWasDelimiter = false;
						hasSign = true;
						continue;
					}
					// A non-numeric character inside a wanted field after counting has begun
					// invalidates the whole line, so an all-zero array is returned.
					if (hasDigits) {
						return new long[indices.length];
					}
					// A non-numeric trailing field before counting begins is zeroed and marked, so
					// it is not treated as a number.
					parsed[indicesIndex] = 0L;
					isPositive = false;
					continue;
				}
			}
			lastCharWasDelimiter = false;
		}
		// If the walk ended with more than one requested index unfilled, for example because the
		// line is shorter than expected, all zeros are returned.
		if (indicesIndex > 0 && s.length() > 0) {
			return new long[indices.length];
		}
		return parsed;
	}

	/**
	 * Count number of fields parsed as longs. This is to be used along with parseStringToLongArray() to properly handle
	 * missing fields when requested order requires knowing the number of fields to parse.
	 *
	 * @param s
	 *            Delimited string.
	 * @param delimiter
	 *            The field delimiter - may not be an alphanumeric character, '+', '-' or whitespace.
	 * @return Number of fields parsed as longs in s.
	 */
	private static int countStringToLongArray(String s, char delimiter) {
		// Counts the numeric fields at the end of the string, walking backward until the first
		// non-numeric field. For "123 (java) S 1 2 3" it stops at 'S' and returns 3.
		int startIndex = s.length();
		int count = 0;
		boolean lastCharWasDelimiter = false;
		boolean isPositive = true;
		boolean hasSign = false;
		// As in the parser, index 0 is never examined.
		while (--startIndex > 0) {
			char c = s.charAt(startIndex);
			if (c == delimiter) {
				if (!lastCharWasDelimiter) {
					// Each first delimiter of a run counts the numeric field to its right; a field
					// marked non-numeric is not counted.
					if (isPositive) {
						++count;
					}
					lastCharWasDelimiter = true;
					hasSign = false;
					isPositive = true;
				}
				continue;
			}
			// '+' and characters after a field was marked non-numeric are skipped without
			// affecting the count.
			if (c != '+' && isPositive) {
				if (c >= '0' && c <= '9' && !hasSign) {
					lastCharWasDelimiter = false;
					continue;
				}
				if (c == '-') {
					lastCharWasDelimiter = false;
					hasSign = true;
					continue;
				}
				// The first non-numeric field after at least one count ends the scan with the
				// count so far.
				if (count > 0) {
					return count;
				}
				isPositive = false;
				continue;
			}
			lastCharWasDelimiter = false;
		}
		// Reaching the start without such a field adds one for the leftmost field, which no
		// delimiter precedes.
		return count + 1;
	}
}
