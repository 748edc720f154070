/*
 * Adapts the Apache Commons Net FTPClient to the IFTPClient contract by holding one library client
 * and forwarding each call to it with the same arguments. All session state lives in that wrapped
 * client: the connection, the login, the transfer mode and the timeouts. Calls must therefore
 * follow the library's own order: connect first, then login, then transfers. Only the two listing
 * methods do more than forward; they copy each library FTPFile into this package's FTPFile, so
 * callers never see library types.
 */
package com.norrolix.common.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Package-private, so code outside this package cannot name it and receives it typed as
 * IFTPClient, as FTPClientFactory returns it.
 */
class JakartaFTPClient implements IFTPClient {

	/**
	 * The single library client behind every call; one instance of this class is one FTP session.
	 */
	private FTPClient ftpClient;

	/**
	 * Creates the library client unconnected; connect must be called before any command that talks
	 * to the server.
	 */
	public JakartaFTPClient() {
		ftpClient = new FTPClient();
	}

	@Override
	public boolean abort() throws IOException {
		return ftpClient.abort();
	}

	@Override
	public boolean allocate(int bytes) throws IOException {
		return ftpClient.allocate(bytes);
	}

	@Override
	public boolean allocate(int bytes, int recordSize) throws IOException {
		return ftpClient.allocate(bytes, recordSize);
	}

	@Override
	public boolean appendFile(String remote, InputStream local)
			throws IOException {
		return ftpClient.appendFile(remote, local);
	}

	@Override
	public OutputStream appendFileStream(String remote) throws IOException {
		// The library returns null when the server refuses the transfer; otherwise the caller
		// closes the stream and then calls completePendingCommand.
		return ftpClient.appendFileStream(remote);
	}

	@Override
	public boolean changeToParentDirectory() throws IOException {
		return ftpClient.changeToParentDirectory();
	}

	@Override
	public boolean changeWorkingDirectory(String pathname) throws IOException {
		return ftpClient.changeWorkingDirectory(pathname);
	}

	@Override
	public boolean completePendingCommand() throws IOException {
		return ftpClient.completePendingCommand();
	}

	@Override
	public void connect(String hostname, int port) throws SocketException,
			IOException {
		// Opens the control connection; with Commons Net this also resets the data connection mode
		// to local active, so passive mode has to be chosen after connecting.
		ftpClient.connect(hostname, port);
	}

	@Override
	public boolean deleteFile(String pathname) throws IOException {
		return ftpClient.deleteFile(pathname);
	}

	@Override
	public void disconnect() throws IOException {
		// Closes the sockets without sending QUIT; call logout first for an orderly end of the
		// session.
		ftpClient.disconnect();
	}

	@Override
	public void enterLocalActiveMode() {
		ftpClient.enterLocalActiveMode();
	}

	@Override
	public void enterLocalPassiveMode() {
		// Only sets a local flag and sends no command; the server is asked for a passive port when
		// the next data connection opens.
		ftpClient.enterLocalPassiveMode();
	}

	/**
	 * Narrows the interface's throws Throwable to IOException, which is what the library method
	 * declares.
	 */
	@Override
	public boolean enterRemoteActiveMode(InetAddress host, int port)
			throws IOException {
		return ftpClient.enterRemoteActiveMode(host, port);
	}

	@Override
	public boolean enterRemotePassiveMode() throws IOException {
		return ftpClient.enterRemotePassiveMode();
	}

	@Override
	public int getBufferSize() {
		return ftpClient.getBufferSize();
	}

	@Override
	public int getDataConnectionMode() {
		return ftpClient.getDataConnectionMode();
	}

	@Override
	public String getPassiveHost() {
		return ftpClient.getPassiveHost();
	}

	@Override
	public int getPassivePort() {
		return ftpClient.getPassivePort();
	}

	@Override
	public long getRestartOffset() {
		return ftpClient.getRestartOffset();
	}

	@Override
	public String getStatus() throws IOException {
		return ftpClient.getStatus();
	}

	@Override
	public String getStatus(String pathname) throws IOException {
		return ftpClient.getStatus(pathname);
	}

	@Override
	public String getSystemName() throws IOException {
		return ftpClient.getSystemName();
	}

	@Override
	public boolean isConnected() {
		return ftpClient.isConnected();
	}

	@Override
	public boolean isRemoteVerificationEnabled() {
		return ftpClient.isRemoteVerificationEnabled();
	}

	@Override
	public String listHelp() throws IOException {
		return ftpClient.listHelp();
	}

	@Override
	public String listHelp(String command) throws IOException {
		return ftpClient.listHelp(command);
	}

	@Override
	public String[] listNames() throws IOException {
		return ftpClient.listNames();
	}

	@Override
	public String[] listNames(String pathname) throws IOException {
		return ftpClient.listNames(pathname);
	}

	@Override
	public boolean login(String username, String password) throws IOException {
		return ftpClient.login(username, password);
	}

	@Override
	public boolean login(String username, String password, String account)
			throws IOException {
		return ftpClient.login(username, password, account);
	}

	@Override
	public boolean logout() throws IOException {
		return ftpClient.logout();
	}

	@Override
	public boolean makeDirectory(String pathname) throws IOException {
		return ftpClient.makeDirectory(pathname);
	}

	@Override
	public boolean remoteAppend(String filename) throws IOException {
		return ftpClient.remoteAppend(filename);
	}

	@Override
	public boolean remoteRetrieve(String filename) throws IOException {
		return ftpClient.remoteRetrieve(filename);
	}

	@Override
	public boolean remoteStore(String filename) throws IOException {
		return ftpClient.remoteStore(filename);
	}

	@Override
	public boolean removeDirectory(String pathname) throws IOException {
		return ftpClient.removeDirectory(pathname);
	}

	@Override
	public boolean rename(String from, String to) throws IOException {
		return ftpClient.rename(from, to);
	}

	@Override
	public boolean retrieveFile(String remote, OutputStream local)
			throws IOException {
		return ftpClient.retrieveFile(remote, local);
	}

	@Override
	public boolean sendNoOp() throws IOException {
		return ftpClient.sendNoOp();
	}

	@Override
	public boolean sendSiteCommand(String arguments) throws IOException {
		return ftpClient.sendSiteCommand(arguments);
	}

	@Override
	public void setBufferSize(int bufSize) {
		ftpClient.setBufferSize(bufSize);
	}

	@Override
	public void setDataTimeout(int timeout) {
		// Sets, in milliseconds, the read timeout of data connections opened after this call;
		// transfers already running keep their old timeout.
		ftpClient.setDataTimeout(timeout);
	}

	@Override
	public boolean setFileTransferMode(int mode) throws IOException {
		return ftpClient.setFileTransferMode(mode);
	}

	@Override
	public boolean setFileType(int fileType) throws IOException {
		// The library starts in ASCII type, so binary files need the binary type set before
		// storeFile or retrieveFile.
		return ftpClient.setFileType(fileType);
	}

	@Override
	public boolean setFileType(int fileType, int formatOrByteSize)
			throws IOException {
		return ftpClient.setFileType(fileType, formatOrByteSize);
	}

	@Override
	public void setRemoteVerificationEnabled(boolean enable) {
		ftpClient.setRemoteVerificationEnabled(enable);
	}

	@Override
	public boolean storeFile(String remote, InputStream local)
			throws IOException {
		return ftpClient.storeFile(remote, local);
	}

	@Override
	public FTPFile[] listFiles() throws IOException {
		// Builds an array of the same length and converts entry by entry; an empty listing yields
		// an empty array.
		org.apache.commons.net.ftp.FTPFile[] ftpFiles = ftpClient.listFiles();
		FTPFile[] newFtpFilse = new FTPFile[ftpFiles.length];
		for (int i = 0; i < ftpFiles.length; i++) {
			newFtpFilse[i] = transformFTPFile(ftpFiles[i]);
		}
		return newFtpFilse;
	}

	@Override
	public FTPFile[] listFiles(String pathname) throws IOException {
		// Same conversion as the no-argument form, applied to the listing of the given path.
		org.apache.commons.net.ftp.FTPFile[] ftpFiles = ftpClient
				.listFiles(pathname);
		FTPFile[] newFtpFilse = new FTPFile[ftpFiles.length];
		for (int i = 0; i < ftpFiles.length; i++) {
			newFtpFilse[i] = transformFTPFile(ftpFiles[i]);
		}
		return newFtpFilse;
	}

	@Override
	public String printWorkingDirectory() throws IOException {
		return ftpClient.printWorkingDirectory();
	}

	/**
	 * Copies group, hard link count, link target, name, raw listing line, size, timestamp, type
	 * and user from the library object; no other attribute of the library entry is carried over.
	 */
	private FTPFile transformFTPFile(org.apache.commons.net.ftp.FTPFile ftpFile) {
		FTPFile newFtpFile = new FTPFile();
		newFtpFile.setGroup(ftpFile.getGroup());
		newFtpFile.setHardLinkCount(ftpFile.getHardLinkCount());
		newFtpFile.setLink(ftpFile.getLink());
		newFtpFile.setName(ftpFile.getName());
		newFtpFile.setRawListing(ftpFile.getRawListing());
		newFtpFile.setSize(ftpFile.getSize());
		newFtpFile.setTimestamp(ftpFile.getTimestamp());
		newFtpFile.setType(ftpFile.getType());
		newFtpFile.setUser(ftpFile.getUser());
		return newFtpFile;
	}
}
