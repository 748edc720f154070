/*
 * Runs single FTP operations, each on its own connection from FTPClientFactory. Each one connects,
 * logs in with the FTPModel credentials, sets passive or active mode and the data timeout, runs
 * one command, then logs out and disconnects. Failed logins and local checks go through fail,
 * which disconnects and returns an IOException for the caller to throw. A false result from the
 * server command becomes an IOException after the session is closed. Remote paths and names pass
 * through localToRemote before being sent, and getFTPClient instead returns the open client and
 * leaves closing to the caller.
 */
package com.norrolix.common.util;

import com.norrolix.common.ftp.FTPClientFactory;
import com.norrolix.common.ftp.FTPModel;
import com.norrolix.common.ftp.IFTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTPClient;

public class FTPUtil {

	/**
	 * 通过建立ftp连接并登录判断FTP服务器是否可用
	 */
	public static boolean canConnect(FTPModel ftp){
		// A rejected login returns false and the finally block still disconnects; socket and I/O
		// errors are printed and also end in false.
		IFTPClient ftpClient = FTPClientFactory.createFTPClient();
		try {
			ftpClient.connect(ftp.serverName, ftp.serverPort);
			if(!ftpClient.login(ftp.userName, ftp.password)){
				return false;
			}
			ftpClient.logout();
			return true;
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if(ftpClient.isConnected()){
				try {
					ftpClient.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
	/**
	 * On success the client is logged in and configured and belongs to the caller, who must log
	 * out and disconnect it; on any failure the connection is closed and null is returned.
	 */
	public static IFTPClient getFTPClient(FTPModel ftp){
		IFTPClient ftpClient = FTPClientFactory.createFTPClient();
		try {
			ftpClient.connect(ftp.serverName, ftp.serverPort);
			if(ftpClient.login(ftp.userName, ftp.password)){
				if(ftp.passiveMode){
					ftpClient.enterLocalPassiveMode();
				}else{
					ftpClient.enterLocalActiveMode();
				}
				ftpClient.setDataTimeout(ftp.dataTimeout);
				return ftpClient;
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(ftpClient.isConnected()){
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 上传文件到FTP服务器
	 * @param localPath  本地路径和文件名
	 * @param remotePath 远程目录
	 * @param overwriteRemoteFile 远程文件已存在时是否覆盖
	 */
	public static void uploadFile(FTPModel ftp, String localPath, String remotePath,boolean overwriteRemoteFile) throws Throwable{
		// remotePath must name an existing directory, since the working directory is changed to it
		// and the file is stored there under the local file's name.
		IFTPClient ftpClient = FTPClientFactory.createFTPClient();
		
		ftpClient.connect(ftp.serverName, ftp.serverPort);
		if(!ftpClient.login(ftp.userName, ftp.password)){
			throw fail(ftpClient, "登录FTP服务器失败!");
		}
		if(ftp.passiveMode){
			ftpClient.enterLocalPassiveMode();
		}else{
			ftpClient.enterLocalActiveMode();
		}
		ftpClient.setDataTimeout(ftp.dataTimeout);
		ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);//设置传输数据格式
		
		//切换到远程目录
		if(!ftpClient.changeWorkingDirectory(localToRemote(remotePath))){
			throw fail(ftpClient, "FTP服务器上的目录不存在!");
		}
		
		File file = new File(localPath);
		if(file.exists()){
			FileInputStream fis = new FileInputStream(file);
			String filename = localToRemote(file.getName());
			boolean succeed = false;
			try{
				// With overwriteRemoteFile false the data is appended to any existing remote file
				// instead of replacing it.
				if(overwriteRemoteFile){
					succeed = ftpClient.storeFile(filename, fis);
				}else{
					succeed = ftpClient.appendFile(filename, fis);
				}
			}finally{
				// The local stream is closed even when the transfer throws.
				fis.close();
			}
			ftpClient.logout();
			ftpClient.disconnect();
			// Success is checked only after logout and disconnect, so the connection is closed
			// either way.
			if(!succeed){
				throw new IOException("在FTP服务器上上传文件失败!");
			}
		}else{
			throw fail(ftpClient, "本地文件不存在!");
		}
	}
	
	
	
	public static void downloadFile(FTPModel ftp, String localPath, String remotePath) throws SocketException, IOException{
		IFTPClient ftpClient = FTPClientFactory.createFTPClient();
		
		ftpClient.connect(ftp.serverName, ftp.serverPort);
		if(!ftpClient.login(ftp.userName, ftp.password)){
			throw fail(ftpClient, "登录FTP服务器失败!");
		}
		if(ftp.passiveMode){
			ftpClient.enterLocalPassiveMode();
		}else{
			ftpClient.enterLocalActiveMode();
		}
		ftpClient.setDataTimeout(ftp.dataTimeout);
		ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);//设置传输数据格式
		
		// The local name is the part of remotePath after the last "/": remotePath "/data/a.txt"
		// with localPath "/tmp" writes "/tmp" plus the separator plus "a.txt".
		FileOutputStream fos = new FileOutputStream(localPath+File.separator+remotePath.substring(remotePath.lastIndexOf("/") + 1));

		// The full remote path, not just the name, is sent to the server.
		boolean succeed = ftpClient.retrieveFile(localToRemote(remotePath), fos);
		fos.close();
		ftpClient.logout();
		ftpClient.disconnect();
		if(!succeed){
			throw new IOException("在FTP服务器上下载文件失败!");
		}
		
	}
	
	public static void createRemoteDir(FTPModel ftp, String remotePath) throws SocketException, IOException{
		IFTPClient ftpClient = FTPClientFactory.createFTPClient();
		
		ftpClient.connect(ftp.serverName, ftp.serverPort);
		if(!ftpClient.login(ftp.userName, ftp.password)){
			throw fail(ftpClient, "登录FTP服务器失败!");
		}
		if(ftp.passiveMode){
			ftpClient.enterLocalPassiveMode();
		}else{
			ftpClient.enterLocalActiveMode();
		}
		ftpClient.setDataTimeout(ftp.dataTimeout);
		
		boolean succeed = ftpClient.makeDirectory(localToRemote(remotePath));
		ftpClient.logout();
		ftpClient.disconnect();
		if(!succeed){
			throw new IOException("在FTP服务器上创建目录失败!");
		}
		
	}
	
	public static void deleteRemoteDir(FTPModel ftp, String remotePath) throws SocketException, IOException{
		IFTPClient ftpClient = FTPClientFactory.createFTPClient();
		
		ftpClient.connect(ftp.serverName, ftp.serverPort);
		if(!ftpClient.login(ftp.userName, ftp.password)){
			throw fail(ftpClient, "登录FTP服务器失败!");
		}
		if(ftp.passiveMode){
			ftpClient.enterLocalPassiveMode();
		}else{
			ftpClient.enterLocalActiveMode();
		}
		ftpClient.setDataTimeout(ftp.dataTimeout);
		
		// Only the server's answer decides success; nothing inside the directory is removed first.
		boolean succeed = ftpClient.removeDirectory(localToRemote(remotePath));
		ftpClient.logout();
		ftpClient.disconnect();
		if(!succeed){
			throw new IOException("在FTP服务器上删除目录失败!");
		}
	}
	
	public static void deleteRemoteFile(FTPModel ftp, String remotePath) throws Throwable{
		IFTPClient ftpClient = FTPClientFactory.createFTPClient();
		
		ftpClient.connect(ftp.serverName, ftp.serverPort);
		if(!ftpClient.login(ftp.userName, ftp.password)){
			throw fail(ftpClient, "登录FTP服务器失败!");
		}
		if(ftp.passiveMode){
			ftpClient.enterLocalPassiveMode();
		}else{
			ftpClient.enterLocalActiveMode();
		}
		ftpClient.setDataTimeout(ftp.dataTimeout);
		
		// The boxed result is unboxed in the check below.
		Boolean succeed = ftpClient.deleteFile(localToRemote(remotePath));
		ftpClient.logout();
		ftpClient.disconnect();
		if(!succeed){
			throw new IOException("在FTP服务器上删除文件失败!");
		}
	}
	
	/**
	 * Closes the connection of a failed call and gives the exception to throw.
	 */
	private static IOException fail(IFTPClient ftpClient, String message) throws IOException{
		// Disconnects before returning, so callers can write throw fail(...) in one step; a
		// disconnect error is thrown in place of the message.
		ftpClient.disconnect();
		return new IOException(message);
	}
	
	/**
	 * Turns each GBK byte into one char of the same value, so a two-byte GBK character becomes two
	 * chars; a client that writes commands in ISO-8859-1 then puts the GBK bytes on the wire.
	 */
	private static String localToRemote(String text) throws UnsupportedEncodingException{
		return new String(text.getBytes("gbk"),"iso-8859-1");
	}
}
