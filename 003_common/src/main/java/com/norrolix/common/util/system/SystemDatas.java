/*
 * Bundles one snapshot of five data sections (machine, CPU, memory, network, disk) into a single
 * Serializable object with plain getters and setters. Any section that is never set stays null.
 * Integer codes 1 to 5 name those sections, and TYPE_ALL lists them in the same order as the
 * fields.
 */
package com.norrolix.common.util.system;

import java.io.Serializable;

public class SystemDatas implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the fields stay
     * compatible; serializing an instance also requires each non-null section object to be
     * Serializable.
     */
    private static final long serialVersionUID = -9078629878124033266L;

    public static final int TYPE_MACHINE = 0x01;
    public static final int TYPE_CPU = 0x02;
    public static final int TYPE_MEM = 0x03;
    public static final int TYPE_NET = 0x04;
    public static final int TYPE_DISK = 0x05;
    public static final int[] TYPE_ALL = {TYPE_MACHINE, TYPE_CPU, TYPE_MEM, TYPE_NET, TYPE_DISK};

    private MachineData machineData;

    private CpuData cpuData;

    private MemData memData;

    private NetData netData;

    private DiskData diskData;

    public MachineData getMachineData() {
        return machineData;
    }

    public void setMachineData(MachineData machineData) {
        this.machineData = machineData;
    }

    public CpuData getCpuData() {
        return cpuData;
    }

    public void setCpuData(CpuData cpuData) {
        this.cpuData = cpuData;
    }

    public MemData getMemData() {
        return memData;
    }

    public void setMemData(MemData memData) {
        this.memData = memData;
    }

    public NetData getNetData() {
        return netData;
    }

    public void setNetData(NetData netData) {
        this.netData = netData;
    }

    public DiskData getDiskData() {
        return diskData;
    }

    public void setDiskData(DiskData diskData) {
        this.diskData = diskData;
    }

    /**
     * Static accessor for the serialization version constant; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
