/*
 * Provides SSH access to remote hosts through the Ganymed library. Callers pass an opaque
 * Connection created by createConnect, authenticate it, run operations on it, and finally hand it
 * to closeConnect. Command methods open a fresh Session for each call and read its stdout, stderr
 * and sometimes the exit status. File methods use SCP for transfers, and a short-lived
 * SFTPv3Client, closed in finally, for listing and deleting. Failures surface in one of three ways
 * depending on the method: a RemoteException, false, or null.
 */
package com.norrolix.common.remote;

import ch.ethz.ssh2.ChannelCondition;
import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.SCPClient;
import ch.ethz.ssh2.SFTPv3Client;
import ch.ethz.ssh2.SFTPv3DirectoryEntry;
import ch.ethz.ssh2.SFTPv3FileAttributes;
import ch.ethz.ssh2.Session;
import ch.ethz.ssh2.StreamGobbler;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.remote.model.RemoteFile;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * ssh连接远程ganymed实现类
 */
class GanymedRemoteConnector implements RemoteConnector {
	/** 最大等待时间 */
	private static final int TIME_OUT = 1000 * 60 * 5;

	/**
	 * Uses an explicit port only when the string has exactly one colon, placed after its first
	 * character. For example, "db:2222" connects to "db" on port 2222, while "fe80::1" has two
	 * colons and is passed whole with the default port. A non-numeric port, like any other
	 * failure, becomes a RemoteException with only the localized message.
	 */
	@Override
	public Object createConnect(String host) throws RemoteException {
		try {
			int i = host.lastIndexOf(':');
			Connection conn = i > 0 && host.indexOf(':') == i
					? new Connection(host.substring(0, i), Integer.parseInt(host.substring(i + 1))) : new Connection(host);
			conn.connect();
			return conn;
		} catch (Exception e) {
			throw new RemoteException(Messages.getMessage("remote.ganymed.createconnect.fail"));
		}
	}

	@Override
	public boolean connectWithPassword(Object conn, String userName, String password) throws RemoteException {
		try {
			return ((Connection) conn).authenticateWithPassword(userName, password);
		} catch (Exception e) {
			throw new RemoteException(Messages.getMessage("remote.ganymed.connectwithpassword.fail"));
		}
	}

	/**
	 * Unlike password login, an IOException here is printed and reported as false rather than
	 * thrown.
	 */
	@Override
	public boolean connectWithPublicKey(Object conn, String userName, File keyFile, String password) {
		try {
			return ((Connection) conn).authenticateWithPublicKey(userName, keyFile, password);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void upLoadWithSCP(Object conn, String localFile, String remoteDirectory) throws RemoteException {
		try {
			SCPClient scpClient = ((Connection) conn).createSCPClient();
			scpClient.put(localFile, remoteDirectory);
		} catch (IOException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public void downLoadWithSCP(Object conn, String remoteFile, String localDirectory) throws RemoteException {
		try {
			SCPClient scpClient = ((Connection) conn).createSCPClient();
			scpClient.get(remoteFile, localDirectory);
		} catch (IOException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * Prints stdout to the console. Success depends only on whether any stderr output appears; the
	 * remote exit status is never read. An IOException also yields false.
	 */
	@Override
	public boolean execCommand(Object conn, String command) {
		boolean rst = true;
		Session session;
		BufferedReader stdoutReader = null;
		BufferedReader stderrReader = null;
		try {
			session = ((Connection) conn).openSession();
			session.execCommand(command);
			InputStream in = new StreamGobbler(session.getStdout());
			InputStream err = new StreamGobbler(session.getStderr());
			stdoutReader = new BufferedReader(new InputStreamReader(in));
			stderrReader = new BufferedReader(new InputStreamReader(err));
			System.out.println("Here is the output from stdout:");
			while (true) {
				String line = stdoutReader.readLine();
				if (line == null)
					break;
				System.out.println(line);
			}
			stdoutReader.close();

			System.out.println("Here is the output from stderr:");
			// 只要有一行错误输出即视为执行失败
			String errLine = stderrReader.readLine();
			if (errLine != null) {
				System.out.println(errLine);
				session.close();
				return false;
			}
			session.close();
		} catch (IOException e) {
			rst = false;
			e.printStackTrace();
		} finally {
			if (stdoutReader != null) {
				try {
					stdoutReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (stderrReader != null) {
				try {
					stderrReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return rst;
	}

	/**
	 * Relays the file through the local working directory (user.dir): it is first fetched there
	 * from the source and then pushed from there to targetPath. The local copy is left in place,
	 * and an existing local file of the same name is overwritten.
	 */
	@Override
	public boolean transformFile(Object sourceConn, Object targetConn, String sourcePath, String targetPath,
								 String fileName) {
		try {
			SCPClient sourceSCPClient = ((Connection) sourceConn).createSCPClient();
			SCPClient targetSCPClient = ((Connection) targetConn).createSCPClient();

			sourceSCPClient.get(StringUtil.removeEndSeparatorOfPath(sourcePath, false) + "/" + fileName, System.getProperty("user.dir"));
			targetSCPClient.put(System.getProperty("user.dir") + "/" + fileName, targetPath);

			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns true only when the SFTP remove succeeds. A missing file, a missing permission or any
	 * other IOException yields false.
	 */
	@Override
	public boolean deleteFileExisted(Object conn, String filePath) {

		SFTPv3Client sftpClient = null;
		try {
			sftpClient = new SFTPv3Client((Connection) conn);
			sftpClient.rm(filePath);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (sftpClient != null) {
				sftpClient.close();
			}
		}
		return false;
	}

	@Override
	public boolean deleteFileExisted(Object conn, String fileDirectory, String fileName) {
		// Joins the parts with a single slash, so "/tmp" and "a.log" become "/tmp/a.log".
		return deleteFileExisted(conn, fileDirectory + "/" + fileName);
	}

	@Override
	public void upLoadDataWithSCP(Object conn, byte[] data, String remoteDirectory, String fileName)
			throws RemoteException {
		try {
			SCPClient scpClient = ((Connection) conn).createSCPClient();
			scpClient.put(data, fileName, remoteDirectory);
		} catch (IOException e) {
			throw new RemoteException("", e);
		}

	}

	/**
	 * Reads stdout as UTF-8 in 512-char chunks and blocks until the remote side closes the stream,
	 * usually when the command ends. This returns the entire output as one string.
	 */
	@Override
	public String receive(Object session) throws RemoteException {
		try {
			InputStream stdout = new StreamGobbler(((Session) session).getStdout());
			// stdout
			BufferedReader br = new BufferedReader(new InputStreamReader(stdout, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			char[] arr = new char[512];
			while (true) {
				int read = br.read(arr, 0, arr.length);
				if (read < 0) {
					break;
				}
				sb.append(new String(arr, 0, read));
			}
			if (br != null) {
				br.close();
			}
			return sb.toString();
		} catch (IOException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * Same chunked UTF-8 read as receive, but drains stderr of the given session.
	 */
	@Override
	public String receiveError(Object session) throws RemoteException {
		try {
			InputStream stderr = new StreamGobbler(((Session) session).getStderr());

			// stderr
			BufferedReader br = new BufferedReader(new InputStreamReader(stderr, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			char[] arr = new char[512];
			while (true) {
				int read = br.read(arr, 0, arr.length);
				if (read < 0) {
					break;
				}
				sb.append(new String(arr, 0, read));
			}
			if (br != null) {
				br.close();
			}
			return sb.toString();
		} catch (IOException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * The session is left open so the returned stream stays readable; the caller owns it from
	 * here. Returns null when conn is null or opening or executing fails.
	 */
	@Override
	public InputStream executeCmdWithResultStream(Object conn, String cmd) {
		Session session;
		if (conn != null) {
			try {
				session = ((Connection) conn).openSession();
				session.execCommand(cmd);
				// stderr is drained in the background, so output there cannot stall stdout
				new StreamGobbler(session.getStderr());
				return new StreamGobbler(session.getStdout());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns stdout whatever the exit status. A failing command therefore still yields its
	 * (possibly empty) output; null means conn was null or an exception occurred.
	 */
	@Override
	public String executeCmdWithResult(Object conn, String cmd) {
		String ret = null;
		if (conn != null) {
			try {
				Session session = ((Connection) conn).openSession();
				session.execCommand(cmd);
				// stderr is drained in the background, so output there cannot stall stdout
				new StreamGobbler(session.getStderr());
				ret = receive(session);
				session.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * Prefixes the command so that /sbin and /usr/sbin are on PATH. Returns false without throwing
	 * when conn is null, or when the command fails silently with empty stdout and stderr.
	 */
	@Override
	public boolean executeCmd(Object conn, String cmd) throws RemoteException {
		try {
			boolean ret = false;
			if (conn != null) {
				Session session = ((Connection) conn).openSession();
				session.execCommand("export PATH=$PATH:/sbin:/usr/sbin && export LD_LIBRARY_PATH=$LD_LIBRARY_PATH && "
						+ cmd);
				InputStream stderr = new StreamGobbler(session.getStderr());
				// stdout is fully consumed first while stderr keeps buffering in its gobbler; the
				// exit status is awaited only after both streams are drained.
				String stdOutMessage = receive(session);
				String errorMsg = FileUtil.readText(stderr, "UTF-8");
				System.out.println(stdOutMessage);
				// Waits up to TIME_OUT, which is 300000 ms (five minutes). If no status arrives in
				// that time, getExitStatus can be null, which is treated as failure.
				session.waitForCondition(ChannelCondition.EXIT_STATUS, TIME_OUT);
				Integer exitStatus = session.getExitStatus();
				session.close();
				if (exitStatus != null && exitStatus.intValue() == 0) {
					ret = true;
				}
				if (!ret && (StringUtil.isNotEmpty(stdOutMessage) || StringUtil.isNotEmpty(errorMsg))) {
					throw new RemoteException(stdOutMessage + SystemUtil.LINE_SEPARATOR + errorMsg);
				}
			}
			return ret;
		} catch (IOException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * binPath is prepended to LD_LIBRARY_PATH and used as the working directory, and the steps are
	 * chained with &&. For binPath "/opt/x" and cmd "./run" the shell sees "... && export
	 * LD_LIBRARY_PATH="/opt/x":$LD_LIBRARY_PATH && cd /opt/x && ./run", so a failed cd stops cmd
	 * from running.
	 */
	@Override
	public boolean executeCmd(Object conn, String cmd, String binPath) throws RemoteException {
		try {
			boolean ret = false;
			if (conn != null) {
				Session session = ((Connection) conn).openSession();
				session.execCommand("export PATH=$PATH:/sbin:/usr/sbin && export LD_LIBRARY_PATH=\"" + binPath
						+ "\":$LD_LIBRARY_PATH && cd " + binPath + " && " + cmd);
				InputStream stderr = new StreamGobbler(session.getStderr());
				String stdOutMessage = receive(session);
				String errorMsg = FileUtil.readText(stderr, "UTF-8");
				System.out.println(stdOutMessage);
				session.waitForCondition(ChannelCondition.EXIT_STATUS, TIME_OUT);
				Integer exitStatus = session.getExitStatus();
				session.close();
				if (exitStatus != null && exitStatus.intValue() == 0) {
					ret = true;
				}
				if (!ret && (StringUtil.isNotEmpty(stdOutMessage) || StringUtil.isNotEmpty(errorMsg))) {
					throw new RemoteException(stdOutMessage + SystemUtil.LINE_SEPARATOR + errorMsg);
				}
			}
			return ret;
		} catch (IOException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * Skips the "." and ".." entries and keeps the order the server returns. An IOException yields
	 * null rather than an empty list.
	 */
	@Override
	public List<String> sftpGetFileList(Object conn, String fileDir) {

		SFTPv3Client sftpClient = null;
		try {
			sftpClient = new SFTPv3Client((Connection) conn);
			List<String> fileNames = new ArrayList<String>();
			Vector<?> files = sftpClient.ls(fileDir);
			Iterator<?> elements = files.iterator();
			while (elements.hasNext()) {
				SFTPv3DirectoryEntry file = (SFTPv3DirectoryEntry) elements.next();
				String fileName = file.filename;
				if (fileName.equals(".") || fileName.equals("..")) {
					continue;
				}
				fileNames.add(fileName);
			}
			return fileNames;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (sftpClient != null) {
				sftpClient.close();
			}
		}

		return null;
	}

	@Override
	public void closeConnect(Object conn) throws RemoteException {
		((Connection) conn).close();

	}

	/**
	 * Compares exact names, so matching is case-sensitive. A failed listing is reported as false,
	 * the same as "not found".
	 */
	@Override
	public boolean isFileExisted(Object conn, String fileName, String fileDirectory) {
		try {
			List<String> fileNames = sftpGetFileList(conn, fileDirectory);
			if (fileNames == null) {
				return false;
			} else {
				return fileNames.contains(fileName);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds RemoteFile entries with type, size, mtime and a full path. Directories get a trailing
	 * slash, so "/var/" plus "log" gives "/var/log/". The list is sorted by RemoteFile's own
	 * ordering.
	 */
	@Override
	public List<RemoteFile> sftpGetFileInDir(Object conn, String fileDir) {
		SFTPv3Client sftpClient = null;
		try {
			sftpClient = new SFTPv3Client((Connection) conn);
			Vector<?> files = sftpClient.ls(fileDir);
			List<RemoteFile> remoteFiles = new ArrayList<RemoteFile>();
			Iterator<?> elements = files.iterator();
			while (elements.hasNext()) {
				SFTPv3DirectoryEntry file = (SFTPv3DirectoryEntry) elements.next();
				String fileName = file.filename;
				SFTPv3FileAttributes attr = file.attributes;
				if (fileName.equals(".") || fileName.equals("..")) {
					continue;
				}
				RemoteFile remoteFile = new RemoteFile();
				remoteFile.setName(fileName);

				// With null permissions the type is left unset. The link test must come before the
				// regular-file test because 0120000 contains the 0100000 bit. For example, mode
				// 0120777 gives type 3, while 0100644 masked with 0120000 is only 0100000 and
				// falls through to type 1.
				if (attr.permissions != null) {
					// 根据权限位判断文件类型：2 目录，3 链接，1 普通文件
					if ((attr.permissions.intValue() & 0040000) == 040000) {
						remoteFile.setType(2);
					} else if ((attr.permissions.intValue() & 0120000) == 0120000) {
						remoteFile.setType(3);
					} else if ((attr.permissions.intValue() & 0100000) == 0100000) {
						remoteFile.setType(1);
					}
				}
				if (attr.size != null) {
					remoteFile.setSize(attr.size);
				}
				if (attr.mtime != null) {
					remoteFile.setModified(attr.mtime.intValue());
				}
				String fullPath = StringUtil.removeEndSeparatorOfPath(fileDir, false) + "/" + fileName;
				if (attr.isDirectory()) {
					fullPath += "/";
				}
				remoteFile.setFullPath(fullPath);
				remoteFiles.add(remoteFile);
			}
			Collections.sort(remoteFiles);
			return remoteFiles;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (sftpClient != null) {
				sftpClient.close();
			}
		}
		return null;
	}
}
