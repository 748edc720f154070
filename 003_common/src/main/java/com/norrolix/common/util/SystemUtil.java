package com.norrolix.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import com.norrolix.common.util.system.CommandUtil;
import com.norrolix.common.util.system.OshiUtil;
import com.norrolix.common.util.system.ProcessData;

import com.sun.jna.platform.win32.Advapi32;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;

/**
 * Facts about the running OS and small helpers that run OS commands.
 * OS codes (getOS, CURRENT_OS): 1 Windows, 2 Linux, 3 Solaris, 4 AIX, 5 HP-UX, 6 FreeBSD, 7 macOS,
 * 0 anything else.
 */
public class SystemUtil {

	public static final String LINE_SEPARATOR = System.lineSeparator();

	public static final String FILE_SEPARATOR = File.separator;

	public static final String PATH_SEPARATOR = File.pathSeparator;

	/** Charset name of the OS (console output of commands, file names). */
	public static final String CURRENT_OS_ENCODING = System.getProperty("sun.jnu.encoding", Charset.defaultCharset().name());

	/**
	 * Computed once at class load, while getOS() reads os.name again on each call.
	 */
	public static final int CURRENT_OS = getOS();

	public static final String CURRENT_OS_TMPDIR = getCurOsTmpDirPath();

	/**
	 * Selects the DM9 variant of the generated service install/uninstall shell scripts (bash,
	 * sed -i, dmamon/dmjmon with -amon_ini and -user_id). The rest of the code supports dmamon and
	 * dmjmon everywhere (Linux service templates, Windows installer), so the DM9 variant is used.
	 */
	public static final boolean DM9 = true;

	/** Seconds su may take to check a password. */
	private static final int VERIFY_PASSWORD_TIMEOUT = 30;

	public static int getOS() {
		// Locale.ENGLISH keeps lower-casing independent of the default locale; Turkish, for
		// example, would turn 'I' into a dotless i. Prefix match: "Windows 10" gives 1.
		String name = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
		if (name.startsWith("windows")) {
			return 1;
		} else if (name.startsWith("linux")) {
			return 2;
		} else if (name.startsWith("sunos") || name.startsWith("solaris")) {
			return 3;
		} else if (name.startsWith("aix")) {
			return 4;
		} else if (name.startsWith("hp-ux")) {
			return 5;
		} else if (name.startsWith("freebsd")) {
			return 6;
		} else if (name.startsWith("mac")) {
			// os.name on macOS starts with "Mac".
			return 7;
		}
		return 0;
	}

	public static boolean isWindows() {
		return getOS() == 1;
	}

	public static String getOSName() {
		return System.getProperty("os.name");
	}

	public static String getOSVersion() {
		return System.getProperty("os.version");
	}

	/** Architecture of the running JVM, e.g. amd64 or x86. */
	public static String getOSArch() {
		return System.getProperty("os.arch");
	}

	public static boolean isJvm64() {
		// Reflects the JVM, not the OS: a 32-bit JVM on a 64-bit system reports x86. "amd64" and
		// "aarch64" both match.
		return getOSArch().contains("64");
	}

	public static String getHostName() throws UnknownHostException {
		return InetAddress.getLocalHost().getHostName();
	}

	/**
	 * Addresses of the interfaces that are up, loopback excluded.
	 */
	public static List<String> getLocalIp() throws SocketException {
		List<String> list = new ArrayList<String>();
		for (InterfaceAddress address : getInterfaceAddressList()) {
			// Only loopback is dropped. IPv6 link-local addresses, which may carry a %scope, are
			// kept.
			if (!address.getAddress().isLoopbackAddress()) {
				list.add(address.getAddress().getHostAddress());
			}
		}
		return list;
	}

	/**
	 * Addresses of all interfaces that are up, loopback included.
	 */
	public static List<InterfaceAddress> getInterfaceAddressList() throws SocketException {
		List<InterfaceAddress> list = new ArrayList<InterfaceAddress>();
		for (NetworkInterface ni : NetworkInterface.networkInterfaces().toArray(NetworkInterface[]::new)) {
			if (ni.isUp()) {
				list.addAll(ni.getInterfaceAddresses());
			}
		}
		return list;
	}

	/** IP address of the remote end of the socket. */
	public static String getSocketIp(Socket socket) {
		// getInetAddress is null for an unconnected socket.
		return socket.getInetAddress().getHostAddress();
	}

	/**
	 * The process with this id, or null when there is none: read from /proc on Linux (CommandUtil),
	 * through OSHI elsewhere. computeSpeed samples one second for the CPU and I/O rates.
	 */
	public static ProcessData getProcessData(int pid, boolean computeSpeed) throws Exception {
		// Only code 2 reads /proc; every other OS code goes through OSHI.
		return getOS() == 2 ? CommandUtil.getProcessData(pid, computeSpeed) : OshiUtil.getProcessData(pid, computeSpeed);
	}

	public static String getCurrentOSUserName() {
		return System.getProperty("user.name");
	}

	/** True when the process runs with uid 0 (Unix). */
	public static boolean isRoot() {
		// Starts a process on each call. When "id" cannot run, the answer is null and so false.
		return "0".equals(getFirstAnswer(new String[] { "id", "-u" }));
	}

	/** True when the process runs elevated (as Administrator) on Windows. */
	public static boolean isAdminForWindows() {
		return Advapi32Util.isCurrentProcessElevated();
	}

	/**
	 * True on Debian-style Linux (Ubuntu, Debian and derivatives), whose SysV services live in
	 * /etc/init.d and are registered with update-rc.d.
	 */
	public static boolean isSampleUbuntu() {
		return getOS() == 2 && new File("/etc/debian_version").exists();
	}

	public static boolean isZH(Locale locale) {
		return locale != null && "zh".equals(locale.getLanguage());
	}

	/** Chinese in traditional script: script Hant, or Taiwan, Hong Kong, Macau. */
	public static boolean isTraditionalChinese(Locale locale) {
		if (!isZH(locale)) {
			return false;
		}
		String country = locale.getCountry();
		return "Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
	}

	public static int getPID() {
		return (int) ProcessHandle.current().pid();
	}

	public static String getCurOsTmpDirPath() {
		return System.getProperty("java.io.tmpdir");
	}

	/** Name of the environment variable the OS searches for shared libraries. */
	public static String getLibPathName() {
		switch (getOS()) {
		case 1:
			return "PATH";
		case 4:
			return "LIBPATH";
		case 5:
			return "SHLIB_PATH";
		case 7:
			return "DYLD_LIBRARY_PATH";
		default:
			return "LD_LIBRARY_PATH";
		}
	}

	/** First line of a script for the OS: "@echo off" on Windows, else "#!/bin/sh". */
	public static String getShellScriptHead(int os) {
		return os == 1 ? "@echo off" : "#!/bin/sh";
	}

	/**
	 * Mode argument for chmod in generated scripts; the octal form ("755") is understood by chmod
	 * on every supported system, so it is returned as given.
	 */
	public static String getChmodValue(String value) {
		return value;
	}

	/** chmod 755; true when it succeeded. */
	public static boolean chmod755ToFile(File file) {
		return chmodXXXToFile(file, "755", false);
	}

	/**
	 * Runs chmod with the mode (octal or symbolic, e.g. "ugo+x"); true when it succeeded.
	 */
	public static boolean chmodXXXToFile(File file, String mode, boolean recursive) {
		// Arguments are passed as an array, not through a shell, so paths with spaces need no
		// quoting. false also when chmod cannot be started.
		return recursive ? run("chmod", "-R", mode, file.getPath()) : run("chmod", mode, file.getPath());
	}

	/**
	 * Runs chown with ownerAndGroup {owner, group}; true when it succeeded.
	 */
	public static boolean chownToFile(File file, String[] ownerAndGroup, boolean recursive) {
		// A null owner with a group gives ":group", which changes only the group.
		String owner = ownerAndGroup[0] == null ? "" : ownerAndGroup[0];
		if (ownerAndGroup.length > 1 && ownerAndGroup[1] != null && !ownerAndGroup[1].isEmpty()) {
			owner = owner + ":" + ownerAndGroup[1];
		}
		return recursive ? run("chown", "-R", owner, file.getPath()) : run("chown", owner, file.getPath());
	}

	/**
	 * {owner, group, permissions like "rwxr-xr-x"} of the path, or an empty array when they cannot
	 * be read (missing path, no POSIX attributes).
	 */
	public static String[] getOwnerGroupPowerForLinux(String path) {
		try {
			PosixFileAttributes attrs = Files.readAttributes(Paths.get(path), PosixFileAttributes.class);
			return new String[] { attrs.owner().getName(), attrs.group().getName(),
					PosixFilePermissions.toString(attrs.permissions()) };
		} catch (IOException | UnsupportedOperationException e) {
			// UnsupportedOperationException comes from file systems without POSIX attributes, as
			// on Windows.
			return new String[0];
		}
	}

	/**
	 * As getOwnerGroupPowerForLinux for the directory: the path itself when it is a directory,
	 * otherwise its parent directory.
	 */
	public static String[] getOwnerGroupPowerOfDirForLinux(String path) {
		File file = new File(path);
		// The absolute file is used, so a bare name like "a.txt" still has a parent (the working
		// directory). Only a root has none.
		File dir = file.isDirectory() ? file : file.getAbsoluteFile().getParentFile();
		if (dir == null) {
			return new String[0];
		}
		return getOwnerGroupPowerForLinux(dir.getPath());
	}

	/**
	 * Checks an OS user's password.
	 * Windows: LogonUser against the local account database.
	 * Unix: runs "su user -c true" with the password on stdin and returns whether it exited 0. su
	 * does not ask root for a password, so when this process is root on Linux, su is run as uid/gid
	 * 65534 (nobody) through setpriv.
	 */
	public static boolean verifyOsPassword(String user, String password) throws Exception {
		if (isWindows()) {
			WinNT.HANDLEByReference token = new WinNT.HANDLEByReference();
			// Domain "." selects the local account database. Network logon only checks the
			// credentials.
			boolean ok = Advapi32.INSTANCE.LogonUser(user, ".", password, WinBase.LOGON32_LOGON_NETWORK,
					WinBase.LOGON32_PROVIDER_DEFAULT, token);
			if (ok) {
				// A token exists only on success and is closed at once, since only the result is
				// needed.
				Kernel32.INSTANCE.CloseHandle(token.getValue());
			}
			return ok;
		}
		List<String> cmd = new ArrayList<String>();
		if (getOS() == 2 && isRoot()) {
			// With uid 65534, su is no longer run by root and has to ask for the password.
			// --clear-groups also drops root's supplementary groups.
			cmd.addAll(Arrays.asList("setpriv", "--reuid=65534", "--regid=65534", "--clear-groups"));
		} else if (getOS() != 2 && isRoot()) {
			// Only the Linux branch drops root with setpriv, so elsewhere root cannot check a
			// password this way.
			throw new Exception("su cannot check a password when run as root on this system");
		}
		// The user is passed as its own argument, and "-c true" exits at once once su has let it
		// in.
		cmd.addAll(Arrays.asList("su", user, "-c", "true"));
		ProcessBuilder builder = new ProcessBuilder(cmd);
		// Output is discarded, so a full pipe cannot block su.
		builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		builder.redirectError(ProcessBuilder.Redirect.DISCARD);
		Process process = builder.start();
		try (Writer writer = new OutputStreamWriter(process.getOutputStream(), CURRENT_OS_ENCODING)) {
			writer.write(password);
			// The newline ends the line su reads. Closing the writer then sends EOF.
			writer.write("\n");
		} catch (IOException e) {
			// su may exit before reading the password; its exit status tells the result
		}
		// An su that does not finish within the timeout counts as a wrong password.
		if (!process.waitFor(VERIFY_PASSWORD_TIMEOUT, TimeUnit.SECONDS)) {
			process.destroyForcibly();
			return false;
		}
		return process.exitValue() == 0;
	}

	/** First line the command prints on stdout, or null when it prints nothing or cannot run. */
	public static String getFirstAnswer(String[] cmd) {
		List<String> lines = execute(cmd, null);
		return lines.isEmpty() ? null : lines.get(0);
	}

	/** As execute(String[], String[]); the command is split on whitespace. */
	public static List<String> execute(String cmd) {
		return execute(cmd, null);
	}

	/** As execute(String[], String[]); the command is split on whitespace. */
	public static List<String> execute(String cmd, String[] env) {
		return execute(ProcessCallable.getCmdArray(cmd), env);
	}

	/**
	 * Runs the command and returns the lines it prints on stdout (stderr is discarded). env holds
	 * "NAME=value" entries added to the inherited environment, or is null. A command that cannot
	 * be started gives an empty list; the exit status is not checked.
	 */
	public static List<String> execute(String[] cmd, String[] env) {
		List<String> lines = new ArrayList<String>();
		try {
			ProcessBuilder builder = new ProcessBuilder(cmd);
			builder.redirectError(ProcessBuilder.Redirect.DISCARD);
			if (env != null) {
				for (String entry : env) {
					int index = entry.indexOf('=');
					if (index > 0) {
						// Entries without '=' or with an empty name are skipped. The value may
						// itself contain '='.
						builder.environment().put(entry.substring(0, index), entry.substring(index + 1));
					}
				}
			}
			Process process = builder.start();
			// stdin is closed at once, so a command that reads input sees EOF instead of hanging.
			process.getOutputStream().close();
			// Decoded with the OS charset, the encoding commands print in.
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), CURRENT_OS_ENCODING))) {
				String line;
				while ((line = reader.readLine()) != null) {
					lines.add(line);
				}
			}
			// stdout is read to EOF before waiting, so the child cannot stall on a full pipe.
			process.waitFor();
		} catch (IOException e) {
			// the command could not run; the lines read so far are returned
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the caller; the lines read so far are still
			// returned.
			Thread.currentThread().interrupt();
		}
		return lines;
	}

	/** Runs a command, discarding its output; true when it exited 0. */
	private static boolean run(String... cmd) {
		try {
			Process process = new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD)
					.redirectError(ProcessBuilder.Redirect.DISCARD).start();
			process.getOutputStream().close();
			// Output goes to DISCARD, not a pipe, so waitFor cannot stall on a full buffer.
			return process.waitFor() == 0;
		} catch (IOException e) {
			return false;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}
}
