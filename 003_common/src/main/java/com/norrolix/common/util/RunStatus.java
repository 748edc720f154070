/*
 * Lists the lifecycle states of a run; newByIndex maps an ordinal back to its constant.
 */
package com.norrolix.common.util;

import java.io.Serializable;

public enum RunStatus implements Serializable{
    WAIT,
    RUN,
    SUCC,
    FAIL,
    CANCEL,
    TIMEOUT;

    public static RunStatus newByIndex(int index) {
        RunStatus[] taskStauts = RunStatus.class.getEnumConstants();
        // Out-of-range indexes such as -1 or 6 give null.
        if (index < 0 || index >= taskStauts.length) {
            return null;
        }
        return taskStauts[index];
    }

    public static void main(String[] args) {
        System.out.println(WAIT.ordinal());
    }

}
