/*
 * Holds the fields of one Linux /proc/<pid>/status listing, filled one label/value pair at a time
 * through setData, which overrides the CommandData method. A caller splits each status line into
 * its label and value and calls setData once per line. The label picks the field, and labels with
 * no matching case are dropped. Most fields keep the value string as given. VmSize, VmRSS and
 * VmSwap are converted to long through ParseUtil.parseDecimalMemorySizeToBinary, and Threads is
 * parsed as a plain long. toString renders every field in one line.
 */
package com.norrolix.common.util.system.command.linux.data;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.system.ParseUtil;

import java.io.Serializable;

public class ProcPidStatusData extends CommandData implements Serializable {

    private static final long serialVersionUID = -3393269283779957032L;

    public String name; //进程的可执行文件的基本名称
    /**
     * Kept as the value text, so the mask keeps whatever leading zeros it was given.
     */
    public String umask;
    public String state; //进程的当前状态
    public String tgid; //线程组ID
    public String ngid; //NUMA组ID
    public String pid; //关联的进程ID
    public String ppid; //父进程的进程ID
    public String tracerPid; //跟踪该进程的进程的进程ID
    public String uid; //进程的真实用户ID、有效用户ID、保存的用户ID和文件系统用户ID
    public String gid; //进程的真实组ID、有效组ID、保存的组ID和文件系统组ID。
    /**
     * Raw text of the FDSize line; unlike threads, it is never converted to a number.
     */
    public String fdSize;
    public String groups; //补充组列表
    public String vmPeak; //该进程在其生命周期内使用的虚拟地址空间峰值
    /**
     * Numeric, unlike vmPeak beside it: setData stores the long returned by
     * ParseUtil.parseDecimalMemorySizeToBinary, and the field stays 0 until a VmSize line arrives.
     */
    public long vmSize; //该进程当前使用的虚拟地址空间大小
    public String vmLck; //已锁定的内存大小
    public String vmPin; //驻留在物理内存中的页面大小
    public String vmHWM; //该进程在其生命周期内使用的驻留物理内存（RSS，Resident Set Size）峰值
    /**
     * Numeric for the same reason as vmSize, while vmHWM and the Rss fields stay strings; it is 0
     * until a VmRSS line is set.
     */
    public long vmRSS; //该进程当前使用的驻留物理内存大小
    public String rssAnon; //rssAnon：驻留的匿名内存页面大小
    public String rssFile; //rssFile：驻留的文件映射内存页面大小
    public String rssShmem; //rssShmem：驻留的共享内存页面大小。
    public String vmData; //该进程数据段的大小
    public String vmStk; //该进程栈段的大小
    public String vmExe; //vmExe：该进程的可执行文件大小
    public String vmLib; //该进程的共享库代码大小
    public String vmPTE; //页表条目大小
    /**
     * Filled only through the same ParseUtil conversion; 0 if no VmSwap line was passed.
     */
    public long vmSwap; //该进程使用的交换空间大小
    /**
     * Stays 0 both before any Threads line and when StringUtil.isLong rejects the value.
     */
    public long threads; //该进程当前创建的线程数。
    public String sigQ; //该进程当前处于等待信号队列中的信号数量/队列中信号的最大数量
    public String sigPnd; //该进程的待处理信号掩码
    public String shdPnd; //该进程的共享待处理信号掩码
    public String sigBlk; //该进程的阻塞信号掩码
    public String sigIgn; //该进程的忽略信号掩码
    public String sigCgt; //该进程的捕获信号掩码
    public String capInh; //该进程的继承能力掩码
    public String capPrm; //该进程的允许能力掩码。
    public String capEff; //该进程的有效能力掩码。
    public String capBnd; //该进程的限制能力掩码。
    public String capAmb; //该进程的环境能力掩码。
    public String seccomp; //该进程的安全计算状态（seccomp）
    public String speculationStoreBypass; //该进程的推测执行存储旁路状态。
    public String cpusAllowed; //表示该进程被允许使用的CPU掩码，用十六进制表示
    public String cpusAllowedList; //该进程被允许使用的CPU列表
    public String memsAllowed; //该进程被允许使用的内存节点掩码
    public String memsAllowedList; //该进程被允许使用的内存节点列表
    public String voluntaryCtxtSwitches; //该进程自愿上下文切换的次数
    public String nonVoluntaryCtxtSwitches; //该进程强制上下文切换的次数。

    @Override
    public String toString() {
        // Null String fields print as "null", and the four numeric fields print 0 when their line
        // was never seen.
        return "ProcPidStatusData [name=" + name + ", umask=" + umask + ", state=" + state + ", tgid=" + tgid
                + ", ngid=" + ngid + ", pid=" + pid + ", ppid=" + ppid + ", tracerPid=" + tracerPid + ", uid=" + uid
                + ", gid=" + gid + ", fdSize=" + fdSize + ", groups=" + groups + ", vmPeak=" + vmPeak + ", vmSize="
                + vmSize + ", vmLck=" + vmLck + ", vmPin=" + vmPin + ", vmHWM=" + vmHWM + ", vmRSS=" + vmRSS
                + ", rssAnon=" + rssAnon + ", rssFile=" + rssFile + ", rssShmem=" + rssShmem + ", vmData=" + vmData
                + ", vmStk=" + vmStk + ", vmExe=" + vmExe + ", vmLib=" + vmLib + ", vmPTE=" + vmPTE + ", vmSwap="
                + vmSwap + ", threads=" + threads + ", sigQ=" + sigQ + ", sigPnd=" + sigPnd + ", shdPnd=" + shdPnd
                + ", sigBlk=" + sigBlk + ", sigIgn=" + sigIgn + ", sigCgt=" + sigCgt + ", capInh=" + capInh
                + ", capPrm=" + capPrm + ", capEff=" + capEff + ", capBnd=" + capBnd + ", capAmb=" + capAmb
                + ", seccomp=" + seccomp + ", speculationStoreBypass=" + speculationStoreBypass + ", cpusAllowed="
                + cpusAllowed + ", cpusAllowedList=" + cpusAllowedList + ", memsAllowed=" + memsAllowed
                + ", memsAllowedList=" + memsAllowedList + ", voluntaryCtxtSwitches=" + voluntaryCtxtSwitches
                + ", nonVoluntaryCtxtSwitches=" + nonVoluntaryCtxtSwitches + "]";
    }

    @Override
    public void setData(String key, String value) {
        // Labels match exactly and case-sensitively, so "PPid" fills ppid but "Ppid" or a label
        // with stray spaces falls through with no effect. A repeated label overwrites the earlier
        // value, and a null key makes the switch throw NullPointerException.
        switch (key) {
            case "Name":
                name = value;break;
            case "Umask":
                umask = value;break;
            case "State":
                state = value;break;
            case "Tgid":
                tgid = value;break;
            case "Ngid":
                ngid = value;break;
            case "Pid":
                pid = value;break;
            case "PPid":
                ppid = value;break;
            case "TracerPid":
                tracerPid = value;break;
            case "Uid":
                uid = value;break;
            case "Gid":
                gid = value;break;
            case "FDSize":
                fdSize = value;break;
            case "Groups":
                groups = value;break;
            case "VmPeak":
                vmPeak = value;break;
            case "VmSize":
                // Whatever long ParseUtil returns replaces any earlier size, and the string form
                // of this line is not kept anywhere.
                vmSize = ParseUtil.parseDecimalMemorySizeToBinary(value);break;
            case "VmLck":
                vmLck = value;break;
            case "VmPin":
                vmPin = value;break;
            case "VmHWM":
                vmHWM = value;break;
            case "VmRSS":
                vmRSS =  ParseUtil.parseDecimalMemorySizeToBinary(value);break;
            case "RssAnon":
                rssAnon = value;break;
            case "RssFile":
                rssFile = value;break;
            case "RssShmem":
                rssShmem = value;break;
            case "VmData":
                vmData = value;break;
            case "VmStk":
                vmStk = value;break;
            case "VmExe":
                vmExe = value;break;
            case "VmLib":
                vmLib = value;break;
            case "VmPTE":
                vmPTE = value;break;
            case "VmSwap":
                vmSwap = ParseUtil.parseDecimalMemorySizeToBinary(value);break;
            case "Threads":
                // The check keeps a malformed count away from Long.parseLong: "12" gives 12
                // threads, while "n/a" gives 0.
                if(StringUtil.isLong(value)) {
                    threads = Long.parseLong(value);
                } else {
                    threads = 0;
                }
                break;
            case "SigQ":
                sigQ = value;break;
            case "SigPnd":
                sigPnd = value;break;
            case "ShdPnd":
                shdPnd = value;break;
            case "SigBlk":
                sigBlk = value;break;
            case "SigIgn":
                sigIgn = value;break;
            case "SigCgt":
                sigCgt = value;break;
            case "CapInh":
                capInh = value;break;
            case "CapPrm":
                capPrm = value;break;
            case "CapEff":
                capEff = value;break;
            case "CapBnd":
                capBnd = value;break;
            case "CapAmb":
                capAmb = value;break;
            case "Seccomp":
                seccomp = value;break;
            // These labels must be written exactly as listed, with mixed case and underscores,
            // including the lower-case ctxt_switches labels below.
            case "Speculation_Store_Bypass":
                speculationStoreBypass = value;break;
            case "Cpus_allowed":
                cpusAllowed = value;break;
            case "Cpus_allowed_list":
                cpusAllowedList = value;break;
            case "Mems_allowed":
                memsAllowed = value;break;
            case "Mems_allowed_list":
                memsAllowedList = value;break;
            case "voluntary_ctxt_switches":
                voluntaryCtxtSwitches = value;break;
            case "nonvoluntary_ctxt_switches":
                nonVoluntaryCtxtSwitches = value;break;
        }
    }
}
