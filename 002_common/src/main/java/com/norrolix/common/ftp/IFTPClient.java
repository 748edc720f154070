/*
 * Declares the FTP operations the rest of the program uses, so callers depend on this contract
 * rather than on the networking library directly. A session runs connect, then login, then
 * transfer or listing calls, then logout and disconnect. Mode and timeout setters take effect on
 * the data connections opened after them. Listings come back as this package's own FTPFile type.
 */
package com.norrolix.common.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * @description FTP client接口
 */
public interface IFTPClient {

    boolean abort() throws IOException;

    boolean allocate(int bytes) throws IOException;

    boolean allocate(int bytes, int recordSize) throws IOException;

    boolean appendFile(String remote, InputStream local) throws IOException;

    /**
     * Returns a stream for appending to the remote file; once the caller has written and closed
     * it, completePendingCommand must be called to read the server's final reply before the next
     * command.
     */
    OutputStream appendFileStream(String remote) throws IOException;

    boolean changeToParentDirectory() throws IOException;

    boolean changeWorkingDirectory(String pathname) throws IOException;

    boolean completePendingCommand() throws IOException;

    void connect(String hostname, int port) throws SocketException, IOException;

    boolean deleteFile(String pathname) throws IOException;

    void disconnect() throws IOException;

    void enterLocalActiveMode();

    void enterLocalPassiveMode();

    /**
     * Declared to throw Throwable, as are the three-argument login and the two-argument
     * setFileType, so a caller holding this interface must catch or declare Throwable for these
     * three calls.
     */
    boolean enterRemoteActiveMode(InetAddress host, int port) throws Throwable;

    boolean enterRemotePassiveMode() throws IOException;

    int getBufferSize();

    int getDataConnectionMode();

    String getPassiveHost();

    int getPassivePort();

    long getRestartOffset();

    String getStatus() throws IOException;

    String getStatus(String pathname) throws IOException;

    String getSystemName() throws IOException;

    boolean isConnected();

    boolean isRemoteVerificationEnabled();

    String listHelp() throws IOException;

    String listHelp(String command) throws IOException;

    String[] listNames() throws IOException;

    String[] listNames(String pathname) throws IOException;

    boolean login(String username, String password) throws IOException;

    boolean login(String username, String password, String account) throws Throwable;

    boolean logout() throws IOException;

    boolean makeDirectory(String pathname) throws IOException;

    boolean remoteAppend(String filename) throws IOException;

    boolean remoteRetrieve(String filename) throws IOException;

    boolean remoteStore(String filename) throws IOException;

    boolean removeDirectory(String pathname) throws IOException;

    boolean rename(String from, String to) throws IOException;

    boolean retrieveFile(String remote, OutputStream local) throws IOException;

    boolean sendNoOp() throws IOException;

    boolean sendSiteCommand(String arguments) throws IOException;

    void setBufferSize(int bufSize);

    void setDataTimeout(int timeout);

    boolean setFileTransferMode(int mode) throws IOException;

    boolean setFileType(int fileType) throws IOException;

    boolean setFileType(int fileType, int formatOrByteSize) throws Throwable;

    void setRemoteVerificationEnabled(boolean enable);

    boolean storeFile(String remote, InputStream local) throws IOException;

    /**
     * Returns one entry per item in the listing of the current working directory.
     */
    FTPFile[] listFiles() throws IOException;

    FTPFile[] listFiles(String pathname) throws IOException;

    String printWorkingDirectory() throws IOException;

}
