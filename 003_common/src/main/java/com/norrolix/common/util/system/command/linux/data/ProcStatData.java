/*
 * Collects the lines of Linux /proc/stat as label/value pairs passed to setData. The aggregate
 * "cpu" line becomes the cpuUsage array, whose positions the TickType enum names. Per-core lines
 * such as "cpu0" go into the cpuUsages map under their own label. Interrupt and soft-interrupt
 * lines become lists of longs through castToLongList, and each single-number counter is parsed to
 * long, with 0 when parsing is refused.
 */
package com.norrolix.common.util.system.command.linux.data;

import com.norrolix.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcStatData extends CommandData implements Serializable {

    private static final long serialVersionUID = 8627080036883112824L;
    /**
     * Starts as eight zeros, one per TickType. Once a "cpu" line is set, its length becomes the
     * number of tokens in that value, so reading by TickType assumes at least eight.
     */
    public long[] cpuUsage = new long[TickType.values().length];

    /**
     * Each constant's index equals its position, so cpuUsage[TickType.IDLE.getIndex()] reads the
     * fourth number of the cpu line.
     */
    public static enum TickType {
        USER(0),        //用户态CPU执行时间
        NICE(1),        //低优先级用户态CPU执行时间
        SYSTEM(2),        //系统态CPU执行时间
        IDLE(3),        //系统空闲时间
        IOWAIT(4),        //等待I/O的时间
        IRQ(5),            //CPU用于服务中断
        SOFTIRQ(6),        //CPU用于服务软中断
        STEAL(7);        //虚拟环境中被其他虚拟CPU使用的时间
        private int index;

        private TickType(int value) {
            this.index = value;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * A HashMap, so toString lists the per-core entries in no fixed order.
     */
    public Map<String, List<Long>> cpuUsages = new HashMap<>();

    public List<Long> intr = new ArrayList<>(); //系统中断信息，包括中断的总数和分类数目。第一个列是表示目前为止所有的中断总和
    public long ctxt; //从系统启动到现在为止由本机CPU执行的context switch数量
    public long btime; //系统启动时间，以Epoch Time来表示
    public long processes; //从系统启动到现在为止所产生过的所有process数量
    public long procs_running; //目前在CPU上的process运行数量
    public long procs_blocked; //目前在等待I/O的process数量
    public List<Long> softirq = new ArrayList<>(); //软中断信息

    /**
     * 根据键值设置对应属性值
     *
     * @param key:属性键
     * @param value:属性值
     */
    @Override
    public void setData(String key, String value) {
        // The exact label "cpu" is matched before the default branch, so only labels that merely
        // start with "cpu" reach cpuUsages. Labels matching nothing are ignored.
        switch (key) {
            case "cpu":
                cpuUsage = castToLongList(value).stream().mapToLong(t -> t).toArray();
                break;
            case "intr":
                intr = castToLongList(value);
                break;
            case "ctxt":
                // A value rejected by StringUtil.isLong sets the counter to 0 rather than keeping
                // an earlier reading.
                if(StringUtil.isLong(String.valueOf(value))) {
                    ctxt = Long.parseLong(String.valueOf(value));
                } else {
                    ctxt = 0;
                }
                break;
            case "btime":
                if(StringUtil.isLong(String.valueOf(value))) {
                    btime = Long.parseLong(String.valueOf(value));
                } else {
                    btime = 0;
                }
                break;
            case "processes":
                if(StringUtil.isLong(String.valueOf(value))) {
                    processes = Long.parseLong(String.valueOf(value));
                } else {
                    processes = 0;
                }
                break;
            case "procs_running":
                if(StringUtil.isLong(String.valueOf(value))) {
                    procs_running = Long.parseLong(String.valueOf(value));
                } else {
                    procs_running = 0;
                }
                break;
            case "procs_blocked":
                if(StringUtil.isLong(String.valueOf(value))) {
                    procs_blocked = Long.parseLong(String.valueOf(value));
                } else {
                    procs_blocked = 0;
                }
                break;
            case "softirq":
                softirq = castToLongList(value);
                break;
            default:
                if(key.startsWith("cpu")) {
                    cpuUsages.put(key, castToLongList(value));
                }
        }
    }

    /**
     * Splits on runs of whitespace and keeps one entry per token, with 0 wherever
     * StringUtil.isLong rejects a token so positions stay aligned: "5 x 7" gives [5, 0, 7]. A null
     * str throws NullPointerException at split.
     */
    private static List<Long> castToLongList(String str) {
        List<Long> result = new ArrayList<>();
        List<String> resStr = Arrays.asList(str.split("\\s+"));
        for (String s : resStr) {
            if(StringUtil.isLong(s)) {
                result.add(Long.parseLong(s));
            } else {
                result.add(0L);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder cpuUsagesStr = new StringBuilder();
        for (Map.Entry<String, List<Long>> entry : cpuUsages.entrySet()) {
            cpuUsagesStr.append("[" + entry.getKey() + ":" + StringUtil.join(entry.getValue().toArray()) + "]");
        }
        return "ProcStatData [cpuUsage=" + Arrays.toString(cpuUsage) + ", cpuUsages=" + cpuUsagesStr.toString()
                + ", intr=" + StringUtil.join(intr.toArray()) + ", ctxt=" + ctxt + ", btime=" + btime
                + ", processes=" + processes + ", procs_running=" + procs_running + ", procs_blocked=" + procs_blocked
                + ", softirq=" + StringUtil.join(softirq.toArray()) + "]";
    }
}
