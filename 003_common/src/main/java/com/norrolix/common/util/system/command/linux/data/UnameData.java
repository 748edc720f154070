/*
 * Holds the output of the uname command, one field per option flag. setData takes the flag, such
 * as "-r", as its key and the text uname printed for it as the value. Flags with no case,
 * including long-form options, are ignored, and a repeated flag overwrites the earlier text.
 */
package com.norrolix.common.util.system.command.linux.data;

import java.io.Serializable;

public class UnameData extends CommandData implements Serializable {

    private static final long serialVersionUID = -6904056198677086623L;
    public String kernelName; /* Kernel name */
    public String nodename; /* Network node hostname */
    public String kernelRelease; /* Kernel release */
    public String kernelVersion; /* Kernel version */
    public String machine; /* Architecture */
    public String processor; /* Processor */
    public String hardwarePlatform; /* Hardware platform */
    public String opreatingSystem; /* Operating  system */

    @Override
    public String toString() {
        return "UnameData [kernelName=" + kernelName + ", nodename=" + nodename + ", kernelRelease=" + kernelRelease
                + ", kernelVersion=" + kernelVersion + ", machine=" + machine + ", processor=" + processor
                + ", hardwarePlatform=" + hardwarePlatform + ", opreatingSystem=" + opreatingSystem + "]";
    }

    @Override
    public void setData(String key, String value) {
        // Keys must be the bare short flag. "-a", which prints everything at once, is not split
        // here and has no effect.
        switch (key) {
            case "-s":
                kernelName = value;break;
            case "-n":
                nodename = value;break;
            case "-r":
                kernelRelease = value;break;
            case "-v":
                kernelVersion = value;break;
            case "-m":
                machine = value;break;
            case "-p":
                processor = value;break;
            case "-i":
                hardwarePlatform = value;break;
            case "-o":
                opreatingSystem = value;break;
        }
    }

}
