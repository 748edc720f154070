/*
 * Renders system-monitoring snapshots as plain multi-line text: machine, CPU, memory, network,
 * disk and process data. Each section opens with a "getting ..." line and a "==========" banner,
 * followed by one "label: value" line per getter. The private print methods append into a
 * StringBuilder passed in by the caller, so one builder can collect several sections. The public
 * overloads wrap each private method in a fresh builder and return its string. Nested lists (MAC
 * keys, net cards, file stores, disk stores, processes) are sorted before printing, so output
 * order does not depend on input order, and every method only returns text without writing to a
 * stream.
 */
package com.norrolix.common.util.system;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stateless holder of static formatting methods; the three format strings below are the only
 * shared data.
 */
public class PrintDataUtil {

    /**
     * Progress line placed first in each section; it goes through StringUtil.format via
     * printTitle, while the two banners below go through String.format directly.
     */
    public static final String TITLE_GET = "getting %s ...\n";

    /**
     * Banner opening each section and each nested item; because the preceding text usually ends in
     * a line break, the leading "\n" leaves a blank line before the banner.
     */
    public static final String TITLE_PRINT = "\n" +
            "========== print %s ==========\n";

    /**
     * Heavier banner emitted once before a group of nested items such as net cards or file stores,
     * ahead of their per-item TITLE_PRINT banners.
     */
    public static final String TITLE_TYPE = "\n" +
            "========== Type: %s ==========\n";

    /**
     * Despite the name it prints nothing and only returns the formatted text, which every caller
     * appends to its own builder.
     */
    public static String printTitle(String type) {
        return StringUtil.format(TITLE_GET, type);
    }

    /**
     * Builds the machine section: scalar fields first, then one block per key of getMacMapperIp.
     * Unlike the other data types it has no builder-taking private variant, and neither
     * printCommandUtilData nor printOSHIData includes it.
     */
    public static String printMachineData(MachineData data) {
        StringBuilder sb = new StringBuilder();
        sb.append(printTitle("MachineData"));
        sb.append(String.format(TITLE_PRINT, "MachineData"));
        sb.append("getCpuCount: ").append(data.getCpuCount()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getCpuDesc: ").append(data.getCpuDesc()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getCpuSummary: ").append(data.getCpuSummary()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getMemSize: ").append(data.getMemSize()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getHostName: ").append(data.getHostName()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getOuterIp: ").append(data.getOuterIp()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getInnerIp: ").append(data.getInnerIp()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getOsArch: ").append(data.getOsArch()).append(SystemUtil.LINE_SEPARATOR);
        // The label reads getOsDataModel but the value comes from getOsBitness, so anything that
        // parses this text by label must use that label.
        sb.append("getOsDataModel: ").append(data.getOsBitness()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getOsName: ").append(data.getOsName()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getOsSummary: ").append(data.getOsSummary()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getOsVendor: ").append(data.getOsVendor()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getOsVersion: ").append(data.getOsVersion()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getUptime: ").append(data.getUptime()).append(SystemUtil.LINE_SEPARATOR);
        // The IP list is converted to an array before being handed to StringUtil.join.
        sb.append("getIpList: ").append(StringUtil.join(data.getIpList().toArray())).append(SystemUtil.LINE_SEPARATOR);

        // Copies the map's keys into a new list so they can be sorted without touching the map
        // itself.
        List<String> macList = new ArrayList<String>(data.getMacMapperIp().keySet());
        Collections.sort(macList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Natural String order, character by character and case-sensitive: "a9" sorts
                // before "b2", and any uppercase letter sorts before any lowercase one.
                return o1.compareTo(o2);
            }
        });
        for (int i = 0; i < macList.size(); i++) {
            String mac = macList.get(i);
            sb.append(String.format(TITLE_PRINT, "MAC"));
            sb.append("mac: ").append(mac).append(SystemUtil.LINE_SEPARATOR);
            // The IP collection is looked up in the map again by the sorted key, so each block
            // pairs a key with its own mapped values.
            sb.append("mapperIps: ").append(StringUtil.join(data.getMacMapperIp().get(mac))).append(SystemUtil.LINE_SEPARATOR);
        }
        return sb.toString();
    }

    /**
     * Appends the CPU section to the caller's builder; the public printCpuData supplies a fresh
     * builder for it.
     */
    private static void printCpuData(CpuData data, StringBuilder sb) {
        sb.append(printTitle("CpuData"));
        sb.append(String.format(TITLE_PRINT, "CpuData"));
        // Each label line is built by string concatenation before append, which yields the same
        // text as the chained appends in printMachineData.
        sb.append("getCpuCount: " + data.getCpuCount()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getCpuDesc: " + data.getCpuDesc()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getCpuSysPercent: " + data.getCpuSysPercent()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getCpuUsedPercent: " + data.getCpuUsedPercent()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getCpuUserPercent: " + data.getCpuUserPercent()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getCpuIOWaitPercent: " + data.getCpuIOWaitPercent()).append(SystemUtil.LINE_SEPARATOR);
    }

    /**
     * Same layout as the CPU section: the title and banner pair, then six memory and swap fields
     * in a fixed order.
     */
    private static void printMemData(MemData data, StringBuilder sb) {
        sb.append(printTitle("MemData"));
        sb.append(String.format(TITLE_PRINT, "MemData"));
        sb.append("getMemTotal: " + data.getMemTotal()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getMemUsed: " + data.getMemUsed()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getSwapTotal: " + data.getSwapTotal()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getSwapUsed: " + data.getSwapUsed()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getSwapPageInSpeed: " + data.getSwapPageInSpeed()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getSwapPageOutSpeed: " + data.getSwapPageOutSpeed()).append(SystemUtil.LINE_SEPARATOR);
    }

    /**
     * Network totals are always written; the net-card group follows only when getNetCards returns
     * a non-null, non-empty list.
     */
    private static void printNetData(NetData data, StringBuilder sb) {
        sb.append(printTitle("NetData"));
        sb.append(String.format(TITLE_PRINT, "NetData"));
        sb.append("getTotalIbytes: " + data.getTotalIbytes()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getTotalIspeed: " + data.getTotalIspeed()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getTotalObytes: " + data.getTotalObytes()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getTotalOspeed: " + data.getTotalOspeed()).append(SystemUtil.LINE_SEPARATOR);

        List<NetData.NetCard> netCardList = data.getNetCards();
        // Returning here skips both the group banner and the per-card blocks, so a machine with no
        // cards still prints its four totals.
        if (netCardList == null || netCardList.size() == 0) {
            return;
        }

        // Collections.sort reorders, by card name, the very list object that getNetCards returned.
        Collections.sort(netCardList, new Comparator<NetData.NetCard>() {
            @Override
            public int compare(NetData.NetCard o1, NetData.NetCard o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        sb.append(String.format(TITLE_TYPE, "NetData - NetCard"));
        for (int i = 0; i < netCardList.size(); i++) {
            NetData.NetCard netCard = netCardList.get(i);
            // Each card's banner is its name, so the name appears both in the banner and on the
            // getName line.
            sb.append(String.format(TITLE_PRINT, netCard.getName()));
            sb.append("getName: " + netCard.getName()).append(SystemUtil.LINE_SEPARATOR);
            sb.append("getIbytes: " + netCard.getIbytes()).append(SystemUtil.LINE_SEPARATOR);
            // The getIspeed and getOspeed labels carry the values of getIByteSpeed and
            // getOByteSpeed.
            sb.append("getIspeed: " + netCard.getIByteSpeed()).append(SystemUtil.LINE_SEPARATOR);
            sb.append("getMacaddr: " + netCard.getMacaddr()).append(SystemUtil.LINE_SEPARATOR);
            sb.append("getObytes: " + netCard.getObytes()).append(SystemUtil.LINE_SEPARATOR);
            sb.append("getOspeed: " + netCard.getOByteSpeed()).append(SystemUtil.LINE_SEPARATOR);
            // The address, prefix-length and mask collections are each flattened onto one line by
            // StringUtil.join.
            sb.append("getIpv4: " + StringUtil.join(netCard.getIpv4())).append(SystemUtil.LINE_SEPARATOR);
            sb.append("getIpv6: " + StringUtil.join(netCard.getIpv6())).append(SystemUtil.LINE_SEPARATOR);
            sb.append("getPrefixLengths: " + StringUtil.join(netCard.getPrefixLengths())).append(SystemUtil.LINE_SEPARATOR);
            sb.append("getSubnetMasks: " + StringUtil.join(netCard.getSubnetMasks())).append(SystemUtil.LINE_SEPARATOR);
            sb.append("isLoopback: " + netCard.isLoopback()).append(SystemUtil.LINE_SEPARATOR);
            sb.append("isValid: " + netCard.isValid()).append(SystemUtil.LINE_SEPARATOR);
        }
    }

    /**
     * Writes seven disk totals first. A file-store group and a disk-store group follow, each only
     * when its list is non-null and non-empty, so either group can appear without the other.
     */
    private static void printDiskData(DiskData data, StringBuilder sb) {
        sb.append(printTitle("DiskData"));
        sb.append(String.format(TITLE_PRINT, "DiskData"));
        sb.append("getTotalReadSpeed: " + data.getTotalReadSpeed()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getTotalWriteSpeed: " + data.getTotalWriteSpeed()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getTotalMountSize: " + data.getTotalMountSize()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getTotalMountUsed: " + data.getTotalMountUsed()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getTotalMountUsedPercent: " + data.getTotalMountUsedPercent()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getTotalWriteBytes: " + data.getTotalWriteBytes()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getTotalReadBytes: " + data.getTotalReadBytes()).append(SystemUtil.LINE_SEPARATOR);

        if (data.getFileStores() != null && data.getFileStores().size() > 0) {
            sb.append(String.format(TITLE_TYPE, "DiskData - FileStore"));
            List<DiskData.FileStore> fileStoreList = data.getFileStores();

            // Same in-place sort by name as for net cards, applied to the list object returned by
            // getFileStores.
            Collections.sort(fileStoreList, new Comparator<DiskData.FileStore>() {
                @Override
                public int compare(DiskData.FileStore o1, DiskData.FileStore o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
            for (DiskData.FileStore fs : fileStoreList) {
                sb.append(String.format(TITLE_PRINT, fs.getName()));
                sb.append("getName: " + fs.getName()).append(SystemUtil.LINE_SEPARATOR);
                sb.append("getMount: " + fs.getMount()).append(SystemUtil.LINE_SEPARATOR);
                sb.append("getTotal: " + fs.getTotal()).append(SystemUtil.LINE_SEPARATOR);
                sb.append("getType: " + fs.getType()).append(SystemUtil.LINE_SEPARATOR);
                sb.append("getUsed: " + fs.getUsed()).append(SystemUtil.LINE_SEPARATOR);
                sb.append("getUsedPercent: " + fs.getUsedPercent()).append(SystemUtil.LINE_SEPARATOR);
            }
        }

        if (data.getDiskStores() != null && data.getDiskStores().size() > 0) {
            sb.append(String.format(TITLE_TYPE, "DiskData - DiskStore"));
            List<DiskData.DiskStore> diskStoreList = data.getDiskStores();
            // Disk stores are sorted by their own names, independently of the file-store order
            // above.
            Collections.sort(diskStoreList, new Comparator<DiskData.DiskStore>() {
                @Override
                public int compare(DiskData.DiskStore o1, DiskData.DiskStore o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
            for (DiskData.DiskStore ds : diskStoreList) {
                sb.append(String.format(TITLE_PRINT, ds.getName()));
                sb.append("getName: " + ds.getName()).append(SystemUtil.LINE_SEPARATOR);
                sb.append("getAwait: " + ds.getAwait()).append(SystemUtil.LINE_SEPARATOR);
                sb.append("getrAwait: " + ds.getrAwait()).append(SystemUtil.LINE_SEPARATOR);
                sb.append("getwAwait: " + ds.getwAwait()).append(SystemUtil.LINE_SEPARATOR);
                sb.append("getReadBytes: " + ds.getReadBytes()).append(SystemUtil.LINE_SEPARATOR);
                // The getReadSpeed and getWriteSpeed labels carry getReadByteSpeed and
                // getWriteByteSpeed.
                sb.append("getReadSpeed: " + ds.getReadByteSpeed()).append(SystemUtil.LINE_SEPARATOR);
                sb.append("getWriteBytes: " + ds.getWriteBytes()).append(SystemUtil.LINE_SEPARATOR);
                sb.append("getWriteSpeed: " + ds.getWriteByteSpeed()).append(SystemUtil.LINE_SEPARATOR);
            }
        }
    }

    /**
     * Writes one process block with no "getting" line, because it is the repeated item inside
     * printProcessDatas. The banner is the process name, so processes sharing a name get identical
     * banners and differ only on the getPid line.
     */
    private static void printProcessData(ProcessData data, StringBuilder sb) {
        sb.append(String.format(TITLE_PRINT, data.getName()));
        sb.append("getPid: " + data.getPid()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getName: " + data.getName()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getCpuPercent: " + data.getCpuPercent()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getMemPercent: " + data.getMemPercent()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getVsz: " + data.getVsz()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getRss: " + data.getRss()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getSwap: " + data.getSwap()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getSwapPercent: " + data.getSwapPercent()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getStartTime: " + data.getStartTime()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getState: " + data.getState()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getReadBytes: " + data.getReadBytes()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getWriteBytes: " + data.getWriteBytes()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getReadByteSpeed: " + data.getReadByteSpeed()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getWriteByteSpeed: " + data.getWriteByteSpeed()).append(SystemUtil.LINE_SEPARATOR);

        sb.append("getOpenFiles: " + data.getOpenFiles()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getCmdLine: " + data.getCmdLine()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getPath: " + data.getPath()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getUpTime: " + data.getUpTime()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getUser: " + data.getUser()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getThreadCount: " + data.getThreadCount()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getKernelTime: " + data.getKernelTime()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getUserTime: " + data.getUserTime()).append(SystemUtil.LINE_SEPARATOR);
        sb.append("getBitness: " + data.getBitness()).append(SystemUtil.LINE_SEPARATOR);
    }

    /********************************************************************************************
     * public methods
     * ********************************************************************************************
     */
    public static String printCpuData(CpuData data) {
        // Each public overload creates its own builder, delegates to the private method of the
        // same name, and returns the text. The extra StringBuilder argument is what selects the
        // private variant.
        StringBuilder sb = new StringBuilder();
        printCpuData(data, sb);
        return sb.toString();
    }

    public static String printMemData(MemData data) {
        StringBuilder sb = new StringBuilder();
        printMemData(data, sb);
        return sb.toString();
    }

    public static String printNetData(NetData data) {
        StringBuilder sb = new StringBuilder();
        printNetData(data, sb);
        return sb.toString();
    }

    public static String printDiskData(DiskData data) {
        StringBuilder sb = new StringBuilder();
        printDiskData(data, sb);
        return sb.toString();
    }

    public static String printProcessData(ProcessData data) {
        StringBuilder sb = new StringBuilder();
        printProcessData(data, sb);
        return sb.toString();
    }

    /**
     * Sorts the caller's list in place, so the caller sees the new order afterwards, then appends
     * at most five process blocks under one shared header. An empty list yields only the header.
     */
    public static String printProcessDatas(List<ProcessData> dataList) {
        StringBuilder sb = new StringBuilder();
        sb.append(printTitle("ProcessDatas"));
        sb.append(String.format(TITLE_PRINT, "ProcessDatas"));
        // highest CPU usage first; only the top five are printed
        Collections.sort(dataList, new Comparator<ProcessData>() {
            @Override
            public int compare(ProcessData o1, ProcessData o2) {
                // Descending by CPU percent: for o1 at 12.5 and o2 at 40.0 the result is (int)
                // (27.5 * 1E06) = 27500000, which is positive, so o2 goes first. Differences under
                // 0.000001 truncate to 0 and count as ties. A double-to-int cast clamps at
                // Integer.MAX_VALUE, so a difference of 3000.0 still gives a positive result.
                return (int) ((o2.getCpuPercent() - o1.getCpuPercent()) * 1E06);
            }
        });
        // Math.min keeps shorter lists in bounds; with three processes, i runs from 0 to 2.
        for (int i = 0; i < Math.min(5, dataList.size()); i++) {
            printProcessData(dataList.get(i), sb);
        }
        return sb.toString();
    }

    /**
     * Collects CPU, memory, network, disk and process data from CommandUtil in that order and
     * formats each with the public overloads. Each section is followed by an extra LINE_SEPARATOR.
     * Any exception from a getter propagates, and the text built so far is discarded.
     */
    public static String printCommandUtilData() throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append(printTitle("Command Data"));
        sb.append(String.format(TITLE_PRINT, "Command Data"));

        sb.append(printCpuData(CommandUtil.getCpuData(true))).append(SystemUtil.LINE_SEPARATOR);
        sb.append(printMemData(CommandUtil.getMemData(true))).append(SystemUtil.LINE_SEPARATOR);
        sb.append(printNetData(CommandUtil.getNetData(true))).append(SystemUtil.LINE_SEPARATOR);
        sb.append(printDiskData(CommandUtil.getDiskData(true))).append(SystemUtil.LINE_SEPARATOR);
        sb.append(printProcessDatas(CommandUtil.getProcessDatas(true))).append(SystemUtil.LINE_SEPARATOR);
        return sb.toString();
    }

    /**
     * Same sequence and separators as printCommandUtilData, but every section is sourced from
     * OshiUtil.
     */
    public static String printOSHIData() throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append(printTitle("OSHI Data"));
        sb.append(String.format(TITLE_PRINT, "OSHI Data"));

        sb.append(printCpuData(OshiUtil.getCpuData(true))).append(SystemUtil.LINE_SEPARATOR);
        sb.append(printMemData(OshiUtil.getMemData(true))).append(SystemUtil.LINE_SEPARATOR);
        sb.append(printNetData(OshiUtil.getNetData(true))).append(SystemUtil.LINE_SEPARATOR);
        sb.append(printDiskData(OshiUtil.getDiskData(true))).append(SystemUtil.LINE_SEPARATOR);
        sb.append(printProcessDatas(OshiUtil.getProcessDatas(true))).append(SystemUtil.LINE_SEPARATOR);
        return sb.toString();
    }
}
