/*
 * Common contract for wrappers that run a system command and parse its output.
 */
package com.norrolix.common.util.system.command.linux;

public interface COMMAND {
	boolean run();
}
