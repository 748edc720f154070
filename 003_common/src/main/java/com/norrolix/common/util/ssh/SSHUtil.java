/*
 * Runs a shell command on a remote host over SSH with password login, with an environment setup
 * string placed before it. createSSHClient opens and authenticates one connection. syncExec and
 * exec each open a fresh client and session per call, may request a vt100 terminal, run the
 * command, then close the session and the client in finally. syncExec returns standard output as
 * text, while exec passes both streams to the caller's handlers and returns the exit status.
 */
package com.norrolix.common.util.ssh;

import com.norrolix.common.util.LineBuilder;
import com.norrolix.common.util.MiscUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.common.IOUtils;
import net.schmizz.sshj.connection.channel.direct.PTYMode;
import net.schmizz.sshj.connection.channel.direct.Session;
import net.schmizz.sshj.transport.verification.PromiscuousVerifier;

/**
 * @className     SSHUtil
 */
public class SSHUtil {
	public static final int DEFAULT_PORT = 22;
	/**
	 * 1000 * 20 = 20000, used as both the connect and the read timeout when the caller gives none.
	 */
	public static final int DEFAULT_TIMEOUT = 1000 * 20;

	/**
	 * The prefix ends in ';' and goes directly before the command, so the command runs after the
	 * profile is sourced; touch makes ~/.bash_profile exist so that source has a file to read.
	 */
	public static String getEnvSet() {
		LineBuilder sb = new LineBuilder();
		sb.setLineSeparator(" && ");
		sb.appendLine("export LANG=C");
		sb.appendLine("export PATH=$PATH:/usr/sbin:/usr/local/bin:/usr/local/sbin");
		sb.appendLine("export LD_LIBRARY_PATH=$LD_LIBRARY_PATH:/usr/local/lib:/usr/local/lib64:/usr/lib:/usr/lib64");
		sb.appendLine("touch ~/.bash_profile");
		sb.append("source ~/.bash_profile ;");
		return sb.toString();
	}

	public static SSHClient createSSHClient(String ip, String user, String password) throws IOException {
		return createSSHClient(ip, user, password, DEFAULT_TIMEOUT);
	}
	
	public static SSHClient createSSHClient(String ip, String user, String password, int timeout) throws IOException {
		return createSSHClient(ip, DEFAULT_PORT, user, password, timeout);
	}

	public static SSHClient createSSHClient(String ip, int port, String user, String password, int timeout) throws IOException {
		SSHClient sshClient = new SSHClient();
		// Accepts whatever host key the server presents, so a host needs no prior known-hosts
		// entry.
		sshClient.addHostKeyVerifier(new PromiscuousVerifier());
		// timeouts only take effect when set before connecting
		sshClient.setConnectTimeout(timeout);
		sshClient.setTimeout(timeout);
		sshClient.connect(ip, port);
		try {
			sshClient.authPassword(user, password);
		} catch (IOException e) {
			// a refused login leaves the connection open: close it before giving up
			MiscUtil.close(sshClient);
			throw e;
		}
		return sshClient;
	}

	public static String syncExec(SSHData data) throws IOException {
		String command = getEnvSet() + data.command;
		SSHClient ssh = null;
		Session session = null;
		try {
			ssh = createSSHClient(data.ip, data.port, data.user, data.password, data.timeout);
			session = ssh.startSession();
			// A terminal is requested only when width and height are both nonzero; for example 80
			// by 0 runs without one.
			if (data.width != 0 && data.height != 0) {
				Map<PTYMode, Integer> map = new HashMap<PTYMode, Integer>();
				session.allocatePTY("vt100", data.width, data.height, 0, 0, map);
			}
			Session.Command cmd = session.exec(command);
			// Blocks until the remote side ends standard output; standard error is not read here.
			String outPut = IOUtils.readFully(cmd.getInputStream()).toString();
			return outPut;
		} finally {
			MiscUtil.close(session);
			MiscUtil.close(ssh);
		}
	}

	public static int exec(SSHData data) throws Exception {
		String command = getEnvSet() + data.command;
		SSHClient ssh = null;
		Session session = null;
		try {
			ssh = createSSHClient(data.ip, data.port, data.user, data.password, data.timeout);
			session = ssh.startSession();
			if (data.width != 0 && data.height != 0) {
				Map<PTYMode, Integer> map = new HashMap<PTYMode, Integer>();
				session.allocatePTY("vt100", data.width, data.height, 0, 0, map);
			}
	       	final Session.Command cmd = session.exec(command);
	        // The hook sees the command before either stream is consumed.
	        if (data.afterStart != null) {
	        	data.afterStart.execute(cmd);
			}
	        // Both handlers are started before either is awaited, so neither stream sits unread
	        // while the other finishes; data.out and data.err must both be set.
	        data.out.start(cmd.getInputStream());
	        data.err.start(cmd.getErrorStream());
	        data.out.waitFinish();
	        data.err.waitFinish();
	        // the exit status may arrive after the streams end: wait for the channel to close
	        cmd.join();
	        int code = cmd.getExitStatus();
	        return code;
		}finally{
			MiscUtil.close(session);
			MiscUtil.close(ssh);
		}
	}

	public static void main(String[] args) {
	}

}
