/*
 * Collects host metrics through the OSHI library (CPU, memory, network interfaces, disks,
 * processes and basic machine facts) and copies them into the project's own data objects. One
 * SystemInfo and its hardware and operating-system views are created once and shared by every
 * static method. Several OSHI calls are wrapped in synchronized blocks on the class. Each rate
 * comes from taking a sample, sleeping for COMPUTE_SPEED_SLEEP, taking a second sample and working
 * from the difference; with computeSpeed false the sleep is skipped and only point-in-time values
 * are filled. getMachineData builds on getNetData, getCpuData and getMemData with computeSpeed
 * false, so it does not wait.
 */
package com.norrolix.common.util.system;

import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.user.OSUserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oshi.SystemInfo;
import oshi.hardware.CentralProcessor;
import oshi.hardware.GlobalMemory;
import oshi.hardware.HWDiskStore;
import oshi.hardware.HardwareAbstractionLayer;
import oshi.hardware.NetworkIF;
import oshi.hardware.VirtualMemory;
import oshi.software.os.FileSystem;
import oshi.software.os.OSFileStore;
import oshi.software.os.OSProcess;
import oshi.software.os.OperatingSystem;

/**
 *    系统操作工具类
 */
public class OshiUtil {

    /**
     * Created once when the class loads; hardware and os below are derived from it and reused by
     * all calls, so any refreshing happens on these shared objects.
     */
    private static final SystemInfo si = new SystemInfo();

    private static final HardwareAbstractionLayer hardware = si.getHardware();

    private static final OperatingSystem os = si.getOperatingSystem();

    /**
     * 刷新的休眠间隔
     */
    private static final long COMPUTE_SPEED_SLEEP = 1000l;

    /**
     * 获得cpu信息
     * @param computeSpeed
     * @return
     * @throws Exception
     */
    public static CpuData getCpuData(boolean computeSpeed) throws Exception{
        
    	// When computeSpeed is true, the call blocks for one sampling window while getSysemCpuPrec
    	// measures tick shares, holding the class lock so concurrent samples run one at a time.
    	// Without computeSpeed the percentage fields stay unset and systemCpuPrec stays null,
    	// which is why the second computeSpeed check guards every read of it.
    	CpuData data = new CpuData();
    	CentralProcessor processor = hardware.getProcessor();
        double[] systemCpuPrec = null;//各个tick比率,只在计算cpu时间增量的时候有用. 计算出来是为了避免重复计算
        if(computeSpeed){//计算cpu使用率
	        synchronized(OshiUtil.class){
	            systemCpuPrec = getSysemCpuPrec(processor);
	        }
        }

        data.setCpuCount(processor.getPhysicalProcessorCount());
        // The vendor frequency is divided by 10,000,000 with integer division and appended
        // directly to the name with no separator; a frequency of 2,600,000,000 appends 260.
        data.setCpuDesc(processor.getProcessorIdentifier().getName() + processor.getProcessorIdentifier().getVendorFreq() / 10000000);

        if(computeSpeed) {
            data.setCpuSysPercent(systemCpuPrec[CentralProcessor.TickType.SYSTEM.getIndex()] * 100d);
            data.setCpuUserPercent(systemCpuPrec[CentralProcessor.TickType.USER.getIndex()]  * 100d);
            data.setCpuIOWaitPercent(systemCpuPrec[CentralProcessor.TickType.IOWAIT.getIndex()]  * 100d);
            // Used percent is everything that was not idle, so it also counts nice, IRQ, softirq
            // and steal shares; with shares user 0.3, system 0.1 and idle 0.6 the results are 30,
            // 10, 0 for I/O wait and 40.
            data.setCpuUsedPercent((1 - systemCpuPrec[CentralProcessor.TickType.IDLE.getIndex()]) * 100d);
        }

        return data;
    }

    /**
     * 获得差不多1秒钟的cpu各个tick的时间比率
     * @param processor
     * @return
     */
    private static double[] getSysemCpuPrec(CentralProcessor processor){
        // Sized by the number of TickType values and indexed by each type's getIndex, so callers
        // read shares with the same indices.
        double[] systemCpuPerc = new double[CentralProcessor.TickType.values().length];
        long[] prevTicks = processor.getSystemCpuLoadTicks();

        // The tick counters are cumulative, so only the difference across this sleep reflects
        // current load.
        MiscUtil.sleep(COMPUTE_SPEED_SLEEP);

        long[] ticks = processor.getSystemCpuLoadTicks();
        long user = ticks[CentralProcessor.TickType.USER.getIndex()] - prevTicks[CentralProcessor.TickType.USER.getIndex()];
        long nice = ticks[CentralProcessor.TickType.NICE.getIndex()] - prevTicks[CentralProcessor.TickType.NICE.getIndex()];
        long sys = ticks[CentralProcessor.TickType.SYSTEM.getIndex()] - prevTicks[CentralProcessor.TickType.SYSTEM.getIndex()];
        long idle = ticks[CentralProcessor.TickType.IDLE.getIndex()] - prevTicks[CentralProcessor.TickType.IDLE.getIndex()];
        long iowait = ticks[CentralProcessor.TickType.IOWAIT.getIndex()] - prevTicks[CentralProcessor.TickType.IOWAIT.getIndex()];
        long irq = ticks[CentralProcessor.TickType.IRQ.getIndex()] - prevTicks[CentralProcessor.TickType.IRQ.getIndex()];
        long softirq = ticks[CentralProcessor.TickType.SOFTIRQ.getIndex()] - prevTicks[CentralProcessor.TickType.SOFTIRQ.getIndex()];
        long steal = ticks[CentralProcessor.TickType.STEAL.getIndex()] - prevTicks[CentralProcessor.TickType.STEAL.getIndex()];
        // Total ticks over the window across the eight listed types; user 300, system 100, idle
        // 600 and the rest 0 give 1000.
        long totalCpu = user + nice + sys + idle + iowait + irq + softirq + steal;

        // Each share is its delta over the total, giving 0.3 for user in that example; a share
        // becomes 0 when the total is not positive or its own delta is negative, which keeps every
        // result finite.
        systemCpuPerc[CentralProcessor.TickType.USER.getIndex()] = totalCpu > 0 && user >= 0 ? (double)user / totalCpu : 0;
        systemCpuPerc[CentralProcessor.TickType.NICE.getIndex()] = totalCpu > 0 && nice >= 0 ? (double)nice / totalCpu : 0;
        systemCpuPerc[CentralProcessor.TickType.SYSTEM.getIndex()] = totalCpu > 0 && sys >= 0 ? (double) sys / totalCpu : 0;
        systemCpuPerc[CentralProcessor.TickType.IDLE.getIndex()] = totalCpu > 0 && idle >= 0 ? (double) idle / totalCpu : 0;
        systemCpuPerc[CentralProcessor.TickType.IOWAIT.getIndex()] = totalCpu > 0 && iowait >= 0 ? (double) iowait / totalCpu : 0;
        systemCpuPerc[CentralProcessor.TickType.IRQ.getIndex()] = totalCpu > 0 && irq >= 0 ? (double) irq / totalCpu : 0;
        systemCpuPerc[CentralProcessor.TickType.SOFTIRQ.getIndex()] = totalCpu > 0 && softirq >= 0 ? (double) softirq / totalCpu : 0;
        systemCpuPerc[CentralProcessor.TickType.STEAL.getIndex()] = totalCpu > 0 && steal >= 0 ? (double) steal / totalCpu : 0;

        return systemCpuPerc;
    }

    /**
     * 获得内存信息
     * @return
     * @throws Exception
     */
    public static MemData getMemData(boolean computeSpeed) throws Exception{

    	// Memory totals come from a fresh hardware.getMemory() read after the optional sleep; used
    	// memory is total minus available, so 16 GB total with 6 GB available gives 10 GB.
    	MemData data = new MemData();

        //记录swap换页的初始值，用于计算差值
        long swapPagesIn = 0;
        long swapPagesOut = 0;
        VirtualMemory virtualMemory = null;
        // With computeSpeed, the swap page counters are captured before the sleep and subtracted
        // from the counters read after it.
        if(computeSpeed){
        	synchronized(OshiUtil.class) {
           		GlobalMemory globalMemory = hardware.getMemory();
                virtualMemory = globalMemory.getVirtualMemory();
        	} 
            swapPagesIn = virtualMemory.getSwapPagesIn();
            swapPagesOut = virtualMemory.getSwapPagesOut();
        }

        if(computeSpeed) MiscUtil.sleep(COMPUTE_SPEED_SLEEP);

	    //计算内存
        VirtualMemory newVirtualMemory = null;
	    synchronized(OshiUtil.class) {
	        GlobalMemory globalMemory = hardware.getMemory();
	        data.setMemTotal(globalMemory.getTotal());
	        data.setMemUsed(globalMemory.getTotal() - globalMemory.getAvailable());
	        newVirtualMemory = globalMemory.getVirtualMemory();
	    }

        data.setSwapTotal(newVirtualMemory.getSwapTotal());
        data.setSwapUsed(newVirtualMemory.getSwapUsed());
        data.setVirtualMax(newVirtualMemory.getVirtualMax());
        data.setVirtualInUse(newVirtualMemory.getVirtualInUse());


        if(computeSpeed) {
            // The speed fields hold the raw page-count difference across the sleep, not divided by
            // elapsed time, so they are pages per sampling window.
            data.setSwapPageInSpeed(newVirtualMemory.getSwapPagesIn() - swapPagesIn);
            data.setSwapPageOutSpeed(newVirtualMemory.getSwapPagesOut() - swapPagesOut);
        }

    	return data;
    }

    /**
     * 获得网卡数据
     * @param computeSpeed
     * @return
     * @throws Exception
     */
    public static NetData getNetData(boolean computeSpeed) throws Exception{
        // Interfaces are fetched before the sleep; the counters they hold at that moment form the
        // starting sample, and updateAttributes in the loop refreshes them to form the end sample.
        List<NetworkIF> networkIFs = hardware.getNetworkIFs();
        // Null is returned, not an empty NetData, when no interface is reported.
        if(networkIFs==null || networkIFs.size()==0){//网卡是必有的
            return null;
        }


        if (computeSpeed){
            MiscUtil.sleep(COMPUTE_SPEED_SLEEP);
        }

        List<NetData.NetCard> datas = new ArrayList<>();
        for (NetworkIF networkInterface: networkIFs) {
            long startTime = networkInterface.getTimeStamp();
            long startIBytes = networkInterface.getBytesRecv();
            long startOBytes = networkInterface.getBytesSent();

            // Refreshes this interface's counters and timestamp in place, so the reads below see
            // the later values.
            networkInterface.updateAttributes();

            long currentTime = networkInterface.getTimeStamp();
            long currentIBytes = networkInterface.getBytesRecv();
            long currentOBytes = networkInterface.getBytesSent();

            //赋值
            NetData.NetCard data = new NetData.NetCard();
            data.setName(networkInterface.getName());
            data.setIpv4(networkInterface.getIPv4addr());
            data.setIpv6(StringUtil.formatIpv6s(networkInterface.getIPv6addr()));
            data.setMacaddr(networkInterface.getMacaddr());
            data.setSubnetMasks(networkInterface.getSubnetMasks());
            data.setPrefixLengths(networkInterface.getPrefixLengths());
            data.setLoopback(networkInterface.queryNetworkInterface().isLoopback());
            // Validity comes from CommandUtil.checkNetwork, called after the card's addresses and
            // loopback flag are set.
            data.setValid(CommandUtil.checkNetwork(data));

            data.setIbytes(currentIBytes);
            data.setObytes(currentOBytes);

            if (computeSpeed) {
                // Rates are bytes per second from the millisecond timestamp difference; 5,000
                // bytes over 500 ms gives 5,000 × 1000 / 500 = 10,000.
                long wastedTime = currentTime - startTime;
                data.setIByteSpeed((currentIBytes - startIBytes) * 1000d /wastedTime );
                data.setOByteSpeed((currentOBytes - startOBytes) * 1000d /wastedTime );
            }

            datas.add(data);
        }

        NetData netData = new NetData();
        netData.setNetCards(datas);

        return netData;
    }

    /**
     * 获得硬盘数据
     * @param computeSpeed
     * @return
     * @throws Exception
     */
    public static DiskData getDiskData(boolean computeSpeed) throws Exception{
        // Capacities are point-in-time values; used is total minus usable, so 100 GB total with 30
        // GB usable gives 70 GB used.
        FileSystem fileSystem = os.getFileSystem();//文件系统

        List<OSFileStore> fss = fileSystem.getFileStores();//所有磁盘
        // Null is returned when no file store is reported, so the disk read and write part below
        // is skipped entirely.
        if(fss==null || fss.size()==0){//系统盘是必有的
            return null;
        }

        List<DiskData.FileStore> fileStores = new ArrayList<>();
        for (OSFileStore fs: fss)
        {
        	DiskData.FileStore fileStore = new DiskData.FileStore();
        	fileStore.setName(fs.getName());
        	fileStore.setMount(fs.getMount());
            fileStore.setTotal(fs.getTotalSpace());
            fileStore.setType(fs.getType());
            fileStore.setUsed(fs.getTotalSpace() - fs.getUsableSpace());
            fileStores.add(fileStore);
        }

        DiskData data = new DiskData();
        data.setFileStores(fileStores);

        //开始计算读写
        List<HWDiskStore> dss = null;
        synchronized(OshiUtil.class) {
        	// Disk stores are taken before the sleep; the counters they hold then are the starting
        	// sample for each rate.
        	dss = hardware.getDiskStores();
        }

        if (computeSpeed){
            MiscUtil.sleep(COMPUTE_SPEED_SLEEP);
        }

        List<DiskData.DiskStore> diskStores = new ArrayList<>();
        for (HWDiskStore disk: dss){
            long start = disk.getTimeStamp();
            long readBytes = disk.getReadBytes();
            long writeBytes = disk.getWriteBytes();
            synchronized(OshiUtil.class) {
            	// Refreshes the counters in place under the class lock; afterwards getReadBytes
            	// and getWriteBytes return the end sample, which is also stored as the cumulative
            	// totals.
            	disk.updateAttributes();
            }
           
            DiskData.DiskStore store = new DiskData.DiskStore();
            store.setName(disk.getName());
            store.setReadBytes(disk.getReadBytes());
            store.setWriteBytes(disk.getWriteBytes());

            if(computeSpeed){
                // Divides the byte difference by the timestamp difference converted from
                // milliseconds to seconds; 2,000,000 bytes over 1,000 ms gives 2,000,000 bytes per
                // second.
                store.setReadByteSpeed((disk.getReadBytes() - readBytes) / ((disk.getTimeStamp()-start)/1000.0));
                store.setWriteByteSpeed((disk.getWriteBytes() - writeBytes) / ((disk.getTimeStamp()-start)/1000.0));
            }

            diskStores.add(store);
        }

        data.setDiskStores(diskStores);

        return data;
    }

    /**
     * 获得机器基本的信息
     * @return
     * @throws Exception
     */
    public static MachineData getMachineData() throws Exception{
        // Combines address, host, user, CPU, OS, memory and uptime facts; every sampling helper
        // here is called with computeSpeed false, so no sleep occurs.
        MachineData machineData = new MachineData();
        machineData.setIpList(SystemUtil.getLocalIp());
        machineData.setHostName(SystemUtil.getHostName());

        // Keyed by MAC address, each value holds the card's IPv4 addresses followed by its IPv6
        // addresses; when two cards report the same MAC, the later card replaces the earlier
        // entry.
        HashMap<String, String[]> macMapperIp = new HashMap<>();
        NetData netData = getNetData(false);
        for(NetData.NetCard netCard : netData.getNetCards()){
            String[] ipv4 = netCard.getIpv4();
            String[] ipv6 = netCard.getIpv6();
            String[] allIp = new String[ipv4.length + ipv6.length];
            System.arraycopy(ipv4, 0, allIp, 0, ipv4.length);
            System.arraycopy(ipv6, 0, allIp, ipv4.length, ipv6.length);

            String mac = netCard.getMacaddr();
            macMapperIp.put(mac, allIp);
        }

        machineData.setMacMapperIp(macMapperIp);

        List<String> userList;
        // On Windows the list starts empty and ends up holding only the current user; elsewhere
        // the OS user names are read, and the current user is moved to the front by removing its
        // first occurrence and inserting it at index 0.
        if(SystemUtil.isWindows()) {
            userList = new ArrayList<>(1);
        } else {
            userList = OSUserUtil.getOSUserNames();
        }

        String currentUser = SystemUtil.getCurrentOSUserName();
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
        machineData.setOsVendor(OshiUtil.getOsManufacturer());

        // Only the total is taken from the memory data, and getMemData(false) skips the swap
        // sampling.
        machineData.setMemSize(getMemData(false).getMemTotal());
        machineData.setUptime(OshiUtil.getSystemUptime());

        return machineData;
    }

    /**
     * 获得系统的运行时间，单位秒
     * @return
     */
    public static long getSystemUptime(){
        return os.getSystemUptime();
    }

    /**
     * @return 获得系统的位数
     * the bitness: 32 or 64.
     */
    public static int getOsBitness(){
        return os.getBitness();
    }

    /**
     * 获得系统的供应商
     * @return 供应商
     */
    public static String getOsManufacturer(){
        return os.getManufacturer();
    }

    /**
     * 获得所有进程数据的对象
     * @return
     * @throws Exception
     */
    public static List<ProcessData> getProcessDatas(boolean computeSpeed, String... filterStrs) throws Exception{

        // Taken before the process list is fetched; computeProcessDataPs divides byte differences
        // by the time from here to its own clock read, so the window includes the sleep and the
        // loop work before that process.
        long start = System.currentTimeMillis();
        // The snapshot is taken before the sleep; each OSProcess keeps these values until
        // computeProcessDataPs refreshes it.
        List<OSProcess> ps = os.getProcesses();
        if (computeSpeed) {
            MiscUtil.sleep(COMPUTE_SPEED_SLEEP);
        }

        List<ProcessData> processInfos = new ArrayList<>();
        // An empty list, never null, is returned when OSHI reports no processes.
        if(ps!=null && ps.size()!=0){
            // On Windows, processes named cmd or cmd.exe in any letter case are skipped before any
            // other work.
            for (OSProcess p: ps) {
            	//忽略windows cmd进程
            	if(SystemUtil.isWindows() && StringUtil.isNotEmpty(p.getName())
            			&& (p.getName().toLowerCase().equals("cmd") || p.getName().toLowerCase().equals("cmd.exe"))) {
            		continue;
            	}
            	
                ProcessData process = createProcessInfo(p);
                // Every filter string must appear in the command line, ignoring case, for the
                // process to be kept; quotes in the filters are not removed here.
                if(filterStrs!=null && filterStrs.length>0){//过滤
                    if(!filter(process.getCmdLine(), filterStrs,false)){
                        continue;
                    }
                }

                // Processes that ended during the window, or whose refresh throws anything, are
                // dropped from the result instead of failing the whole call.
                if(computeSpeed){
                	try{
	                    boolean flag = computeProcessDataPs(p, process, start);
	                    if(!flag) continue;
                	}catch(Throwable e) {
                		continue;
                	}
                }

                processInfos.add(process);
            }

            return processInfos;
        } else {//取不到进程时返回空列表
        	return processInfos;
        }
    }

    /**
     *  通过进程id拿到进程数据
     * @param pid
     * @return
     * @throws Exception
     */
    public static ProcessData getProcessData(int pid, boolean computeSpeed) throws Exception {
        long start = System.currentTimeMillis();
        // Returns null when no process has this id, and no sleep happens in that case.
        OSProcess p = os.getProcess(pid);

        if(p == null){
            return null;
        }
        
        if(computeSpeed){
        	MiscUtil.sleep(COMPUTE_SPEED_SLEEP);
        }

        ProcessData process = createProcessInfo(p);
        // The requested pid overwrites the id read from the process.
        process.setPid(pid);
        if(computeSpeed){
	        try{
	            // With computeSpeed, null is returned if the process ended during the window or
	            // the refresh throws, so callers cannot tell those cases from an unknown pid.
	            boolean flag = computeProcessDataPs(p, process, start);
	            if(flag) return process;
	            else return null;
        	}catch(Throwable e) {
        		return null;
        	}
        }else{
        	return process;
        }
    }

    /**
     * 过滤，那些进程
     * @param cmdLine
     * @param filters
     * @param removeQoute 是否去掉过滤串中的\"符
     * @return
     */
    private static boolean filter(String cmdLine, String[] filters, boolean removeQoute){

        // Missing or empty filters accept everything; with filters present, a null command line is
        // rejected.
        if(filters==null || filters.length == 0){
            return true;
        }else{
            if(cmdLine==null) return false;
            boolean fit = true;
            for(String s : filters){

            	if(removeQoute) {//去掉\"后方便比较
            		s = s.replace("\"","");
            	}
            	
                // All filters must match, and the loop stops at the first one not found as a
                // lowercase substring; "java -jar App.jar" passes filters {"java", "app"} but
                // fails {"java", "python"}.
                fit = fit && cmdLine.toLowerCase().contains(s.toLowerCase());
                if(!fit) break;
            }
            return fit;
        }
    }

    /**
     * 创建进程对象。转换为我自己的模型
     *
     * @param p
     * @return
     */
    private static ProcessData createProcessInfo(OSProcess p){
        ProcessData process = new ProcessData();
        process.setName(p.getName());
        process.setPid(p.getProcessID());
        // Resident size over physical total as a percentage, with 0 when the total reads 0; 512 MB
        // resident of 8 GB gives 6.25.
        process.setMemPercent(hardware.getMemory().getTotal()==0?0:100d * p.getResidentSetSize() / hardware.getMemory().getTotal());
        process.setVsz(p.getVirtualSize());
        process.setRss(p.getResidentSetSize());
        process.setStartTime(p.getStartTime());
        process.setState(getState(p.getState()));
        // These speed fields start as the cumulative byte counts; computeProcessDataPs replaces
        // them with per-second rates only when speeds are computed.
        process.setReadByteSpeed(p.getBytesRead());
        process.setWriteByteSpeed(p.getBytesWritten());
        process.setOpenFiles(p.getOpenFiles());
        // When SystemUtil.getOS() returns 1 the command line is kept unchanged; otherwise NUL
        // separators between arguments become spaces and a null line becomes an empty string,
        // which is the text filter later searches.
        if(SystemUtil.getOS() == 1) {
        	process.setCmdLine(p.getCommandLine());
        }else {
        	process.setCmdLine(p.getCommandLine() == null ? "" : p.getCommandLine().replace('\0', ' '));
        }
        process.setPath(p.getPath());
        process.setUpTime(p.getUpTime());
        process.setUser(p.getUser());
        process.setThreadCount(p.getThreadCount());

        process.setBitness(p.getBitness());
        process.setKernelTime(p.getKernelTime());
        process.setUserTime(p.getUserTime());
        process.setReadBytes(p.getBytesRead());
        process.setWriteBytes(p.getBytesWritten());
        return process;
    }

    /**
     * oshi的模型转换为我自己的系统状态模型
     * @param state oshi的进程状态
     * @return
     */
    private static int getState(OSProcess.State state){
        // Maps OSHI states to fixed codes 1 to 9; any state not listed here yields 7.
        switch (state){
            case NEW:return 1;
            case RUNNING:return 2;
            case SLEEPING:return 3;
            case WAITING:return 4;
            case ZOMBIE:return 5;
            case STOPPED:return 6;
            case INVALID:return 8;
            case SUSPENDED:return 9;
            default:return 7;//OTHER
        }
    }

    /**
     * 计算进程数据的读写，cpu等
     * @param p
     * @param process
     * @param start
     * @return
     */
    private static boolean computeProcessDataPs(OSProcess p, ProcessData process, long start){
        //计算进程读写时间
        long end = System.currentTimeMillis();

        // The old counters are the values held since the snapshot before the sleep;
        // updateAttributes refreshes them in place, and a false return means the process no longer
        // exists.
        long bytesRead = p.getBytesRead();
        long bytesWrite = p.getBytesWritten();

        long kernelTime = p.getKernelTime();
        long userTime = p.getUserTime();

        long upTime = p.getUpTime();

        boolean flag = p.updateAttributes();

        //进程不存在了
        if(!flag) return false;

        // Byte rates divide the counter difference by the seconds between the caller's start and
        // end. CPU percent is the growth in kernel plus user time over the growth in uptime times
        // the logical core count: 2,000 ms of CPU during 1,000 ms of uptime on 4 cores gives 50,
        // and zero uptime growth gives 0.
        process.setReadByteSpeed((p.getBytesRead() - bytesRead) / ((end-start) / 1000.0) );
        process.setWriteByteSpeed((p.getBytesWritten() - bytesWrite) / ((end-start) / 1000.0));
        //计算cpu时间率
        process.setCpuPercent((p.getUpTime() - upTime)==0 ? 0 : 100d*((double)(p.getKernelTime()+ p.getUserTime() - kernelTime - userTime)/ ((p.getUpTime() - upTime) * hardware.getProcessor().getLogicalProcessorCount())));

        return true;
    }


    /**
     * Starts 15 threads that each query one fixed pid with speed sampling in a loop, pausing 100
     * ms between calls, which drives the class-level locks under concurrent use; a thread stops
     * only when an exception ends its loop.
     */
    public static void main(String[] args){
        final List<Thread> threads = new ArrayList<Thread>(5);
        int i = 0;
        while(i < 15){
            i = i + 1;
            threads.add(new Thread(){
                @Override
                public void run() {
                    try {
                        while (true){
                            OshiUtil.getProcessData(8460, true);
                            Thread.sleep(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        for(Thread s : threads){
            s.start();
        }

    }
}
