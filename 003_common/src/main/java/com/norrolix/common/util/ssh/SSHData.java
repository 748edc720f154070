/*
 * Bundles what one SSHUtil run needs: target host and port, login, optional terminal size,
 * timeout, handlers for output and error, and a hook that receives the started command.
 */
package com.norrolix.common.util.ssh;

import com.norrolix.common.util.AsyncInputStreamHandle;

import java.io.Serializable;

import net.schmizz.sshj.connection.channel.direct.Session;

/**
 * ClassName:SSHData
 */
public class SSHData implements Serializable{

	private static final long serialVersionUID = -8034053660473152429L;
	public String command;
	public String ip;
	public int port;
	public String user;
	public String password;
	/**
	 * A terminal is used only when width and height are both nonzero.
	 */
	public int width;
	public int height;
	public int timeout;
	public AsyncInputStreamHandle out;
	public AsyncInputStreamHandle err;
	public AfterStart afterStart;

	@FunctionalInterface
	public static interface AfterStart {
		void execute(Session.Command cmd);
	}
}
