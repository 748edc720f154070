/*
 * Static helpers that wrap Apache Commons Net's FTPClient. Each public operation opens its own
 * client through connect, does one job and closes it in a finally block through disconnect, so no
 * connection or working directory carries over between calls. Private overloads that take an open
 * FTPClient do the path work: formatFilePath turns backslashes into slashes, makeDirs and
 * changeDir walk down from the root one segment at a time, and existFile and getFile read
 * listFiles results. Transfers use passive binary mode and copy through writeStream, which sends
 * percentage messages to optional IFTPListener callbacks. A main/cmd pair runs the same operations
 * from the command line.
 */
package com.norrolix.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * FTP管理工具类
 */
public class FTPClientUtil {

	/**
	 * Receives plain status strings from upload and download, such as "connect..." or
	 * "progress:40%"; null listeners are skipped by updateProgress.
	 */
	public static interface IFTPListener{
		public void updateProgress(String progress);
	}

	/** 连接 */
	private static FTPClient connect(String server,int port,String username,String password) throws Exception{
		FTPClient ftpClient = new FTPClient();
		//指定连接
        ftpClient.setControlEncoding(System.getProperty("file.encoding"));
		ftpClient.connect(server,port);
		//登录
		if(FTPReply.isPositiveCompletion(ftpClient.getReplyCode()) && ftpClient.login(username, password)){
			return ftpClient;
		}
		FTPClientUtil.disconnect(ftpClient);
		throw new Exception("connect ftp server("+username+"@"+server+":"+port+") fail!");
	}

	/**
	 * Always returns true when it returns at all, since any failure comes out as the exception
	 * from connect; the finally block closes the client it opened.
	 */
	public static boolean testConnect(String server,int port,String username,String password) throws Exception{
		FTPClient ftpClient = null;
		try {
			ftpClient = FTPClientUtil.connect(server, port, username, password);
		} finally {
			if(ftpClient != null){
				FTPClientUtil.disconnect(ftpClient);
			}
		}
		return true;
	}
	
	public static String[] listNames(String server,int port,String username,String password,String remote) throws Exception{
		FTPClient ftpClient = FTPClientUtil.connect(server, port, username, password);	
		try {
			return ftpClient.listNames(remote);
		} finally {
			FTPClientUtil.disconnect(ftpClient);
		}
	}
	
	/**
	 * 列出目录下的文件夹
	 * @param server
	 * @param port
	 * @param username
	 * @param password
	 * @param remote
	 * @return
	 * @throws Exception
	 */
	public static List<String> listDirs(String server,int port,String username,String password,String remote) throws Exception{
		FTPClient ftpClient = FTPClientUtil.connect(server, port, username, password);
		List<String> dirList = new ArrayList<String>();
		FTPFile[] dirFiles;
		try {
			// The listing is taken inside the try block, so the names are read after the
			// connection has already been closed.
			dirFiles = ftpClient.listDirectories(remote);
		} finally {
			FTPClientUtil.disconnect(ftpClient);
		}
		for(FTPFile dirFile:dirFiles){
			dirList.add(dirFile.getName());
		}
		//删除.、..目录
		dirList.remove(".");
		dirList.remove("..");
		return dirList;
	}
	
	/**
	 * The remote path is split at its last '/'. makeDirs leaves the working directory at that
	 * directory, so appendFileStream gets only the bare name. For example, "/kiki/test/a.iso"
	 * gives remoteDir "/kiki/test/" and remoteFileName "a.iso". Without a '/', the file goes into
	 * the login's current directory.
	 */
	public static void upload(String server,int port,String username,String password,String local,String remote,boolean delWhenExist,IFTPListener... listeners) throws Exception{
		FTPClient ftpClient = null;
		InputStream localIo = null;
		OutputStream remoteOs = null;
		try {
			updateProgress(listeners, "connect...");
			ftpClient = FTPClientUtil.connect(server, port, username, password);
			updateProgress(listeners, "connect success.");
			
			// Passive mode and binary type are set again on every call because each call builds a
			// fresh FTPClient.
			ftpClient.enterLocalPassiveMode();
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);//设置传输数据格式
			
			String remoteFileName = remote;
			if(remote.contains("/")){
				remoteFileName = remote.substring(remote.lastIndexOf("/")+1);
				String remoteDir = remote.substring(0,remote.lastIndexOf("/")+1);
				updateProgress(listeners, "create dir("+remoteDir+")...");
				//先创建目录
				FTPClientUtil.makeDirs(ftpClient,remoteDir);
			}
			
			updateProgress(listeners, "check file exist...");
			//检查文件是否存在
			if(FTPClientUtil.existFile(ftpClient,remote)){
				if(!delWhenExist){
					throw new Exception("file existed!");
				}
				//删除文件
				if(!FTPClientUtil.delete(ftpClient,remote)){
					throw new Exception("delete file fail!");
				}
			}
			updateProgress(listeners, "start upload...");
			File localFile = new File(local);
			localIo = new FileInputStream(localFile);
			// 上传文件
			remoteOs = ftpClient.appendFileStream(remoteFileName);
			FTPClientUtil.writeStream(localIo, remoteOs,localFile.length(),listeners);
			// The data stream is closed before completePendingCommand, which reads the server's
			// final reply for the transfer and returns false if the transfer was not confirmed.
			MiscUtil.close(remoteOs);
			boolean result = ftpClient.completePendingCommand();
			if(!result){
				throw new Exception("upload fail!");
			}
		} finally {
			MiscUtil.close(localIo);
			FTPClientUtil.disconnect(ftpClient);
		}
	}
	
	/**
	 * The local file is opened, and so created or truncated, before any connection is tried. A
	 * failed connect therefore still leaves an empty file at localFile.
	 */
	public static long download(String server,int port,String username,String password,String remoteFile,String localFile,IFTPListener... listeners) throws Exception{
		FileOutputStream localOs = null;
		try {
			localOs = new FileOutputStream(localFile);
			return FTPClientUtil.download(server, port, username, password, remoteFile, localOs, listeners);
		} finally {
			MiscUtil.close(localOs);
		}
	}

	/**
	 * Closes the given OutputStream in its finally block, so the caller hands over ownership. It
	 * returns the size from the remote listing, not a count of copied bytes. It returns 0 when the
	 * file is not listed or its directory cannot be entered, and also when the remote file is
	 * empty.
	 */
	public static long download(String server,int port,String username,String password,String remoteFile,OutputStream localOs,IFTPListener... listeners) throws Exception{
		FTPClient ftpClient = null;
		InputStream remoteIo = null;
		try {
			updateProgress(listeners, "connect...");
			ftpClient = FTPClientUtil.connect(server, port, username, password);
			updateProgress(listeners, "connect success.");
			
			ftpClient.enterLocalPassiveMode();
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);//设置传输数据格式
			
			remoteFile = FTPClientUtil.formatFilePath(remoteFile);
			// The path must contain a '/' after formatting, or substring(0, -1) throws. For
			// example, "\kiki\test\a.iso" becomes "/kiki/test/a.iso", with filePath "/kiki/test"
			// and fileName "a.iso".
			String filePath = remoteFile.substring(0,remoteFile.lastIndexOf("/"));
			String fileName = remoteFile.substring(remoteFile.lastIndexOf("/")+1);
			
			updateProgress(listeners, "check file exist...");
			//获取远程文件
			FTPFile file = FTPClientUtil.getFile(ftpClient, remoteFile);
			if(file == null){
				return 0;
			}
			
			updateProgress(listeners, "change dir("+filePath+")...");
			//切到目录
			if(!FTPClientUtil.changeDir(ftpClient,filePath)){
				return 0;
			}
			
			updateProgress(listeners, "start download...");
			// The file is fetched by bare name, which depends on changeDir having left the working
			// directory at filePath.
			remoteIo = ftpClient.retrieveFileStream(fileName);//服务器上的文件
			if(remoteIo == null){
				throw new Exception("retrieveFileStream("+fileName+") fail!");
			}

			FTPClientUtil.writeStream(remoteIo,localOs,file.getSize(),listeners);
			return file.getSize();
		} finally {
			MiscUtil.close(remoteIo);
			MiscUtil.close(localOs);
			FTPClientUtil.disconnect(ftpClient);
		}
	}
	
	public static void sendCommand(String server,int port,String username,String password,String command,String args) throws Exception{
		FTPClient ftpClient = FTPClientUtil.connect(server, port, username, password);
		try {
			// The reply code of the command is discarded; only I/O failures reach the caller.
			ftpClient.sendCommand(command, args);
		} finally {
			FTPClientUtil.disconnect(ftpClient);
		}
	}
	
	/** 创建目录 */
	public static void makeDirs(String server,int port,String username,String password,String ftpPath) throws Exception{
		FTPClient ftpClient = null;
		try {
			ftpClient = FTPClientUtil.connect(server, port, username, password);
			FTPClientUtil.makeDirs(ftpClient,ftpPath);
			return;
		} finally {
			FTPClientUtil.disconnect(ftpClient);
		}
	}

	/** 创建目录 */
	private static void makeDirs(FTPClient ftpClient,String ftpPath) throws Exception{
		// Starts from the root and tries the whole path in one change first. Otherwise it walks
		// each segment: it enters the segment if it exists, else creates it and then enters it. It
		// ends with the working directory at the target, which upload relies on. For example,
		// "/a/b/" splits into "", "a", "b", since split drops trailing empty strings.
		ftpPath = FTPClientUtil.formatFilePath(ftpPath);
		//切换到根目录
		String initPath = "/";
		ftpClient.changeWorkingDirectory(initPath);
		
		if(ftpPath.equalsIgnoreCase(initPath)){
			return;
		}
		
		//切换成功（表示已经创建文件夹了），直接正常退出
		if(ftpClient.changeWorkingDirectory(ftpPath)){
			return;
		}
		
		//建立目录
		String[] subPaths = ftpPath.split("/");
		for(String aPath:subPaths){
			
			if(StringUtil.isEmpty(aPath)){//忽略空（第一个是空，路径开头）
				continue;
			}
			
			//切换成功（表示已经创建文件夹了）
			if(ftpClient.changeWorkingDirectory(aPath)){
				// initPath only feeds the error messages below.
				initPath = initPath + "/" + aPath;
				continue;
			}
			
			//不成功（没创建，创建）
			if(!ftpClient.makeDirectory(aPath)){
				throw new Exception("create dir("+initPath+"/"+aPath+") fail!");
			}
			
			//切换（创建之后切换过去）
			if(!ftpClient.changeWorkingDirectory(aPath)){
				throw new Exception("create dir("+initPath+"/"+aPath+") fail!");
			}
		}
	}


	/** 删除文件 */
	public static boolean delete(String server,int port,String username,String password,String ftpFile) throws Exception{
		FTPClient ftpClient = null;
		try {
			ftpClient = FTPClientUtil.connect(server, port, username, password);
			return FTPClientUtil.delete(ftpClient,ftpFile);
		} finally {
			FTPClientUtil.disconnect(ftpClient);
		}
	}
	
	public static long getDirSize(String server,int port,String username,String password,String ftpPath) throws Exception{
		FTPClient ftpClient = null;
		try {
			ftpClient = FTPClientUtil.connect(server, port, username, password);
			return FTPClientUtil.getDirSize(ftpClient,ftpPath);
		} finally {
			FTPClientUtil.disconnect(ftpClient);
		}	
	}
	
	/**
	 * Recursively sums the listed sizes of non-directory entries, skipping "." and "..", and
	 * issues one LIST per subdirectory on the same connection. Child paths are built with "/", so
	 * a path that ends in '/' gives "//" in child paths. A null or empty listing counts as 0.
	 */
	private static long getDirSize(FTPClient ftpClient,String ftpPath) throws Exception{
		long allSize = 0L;
		FTPFile[] ftpFiles = ftpClient.listFiles(ftpPath);
		if(ftpFiles != null && ftpFiles.length > 0){
			for (FTPFile ftpFile : ftpFiles) {
				if(StringUtil.equals(ftpFile.getName(), ".")){continue;}
				if(StringUtil.equals(ftpFile.getName(), "..")){continue;}
				if(ftpFile.isDirectory()){//递归子目录
					allSize = allSize + getDirSize(ftpClient,ftpPath + "/" + ftpFile.getName());
				}else{//累加文件大小
					allSize = allSize + ftpFile.getSize();
				}
			}
		}
		return allSize;
	}
	
	/** 获取文件大小（文件不存在返回0） */
	public static long getFileSize(String server,int port,String username,String password,String ftpPath) throws Exception{
		FTPClient ftpClient = null;
		try {
			ftpClient = FTPClientUtil.connect(server, port, username, password);
			// Returns the first listed entry's size, or 0 when the listing is empty.
			FTPFile ftpFile = FTPClientUtil.getFile(ftpClient,ftpPath);
			if(ftpFile == null){
				return 0;
			}else{
				return ftpFile.getSize();
			}
		} finally {
			FTPClientUtil.disconnect(ftpClient);
		}	
	}

	/** 删除文件 */
	private static boolean delete(FTPClient ftpClient,String ftpFile) throws Exception{
		// Needs a '/' in the formatted path, just as download does. Returns false when the path is
		// not listed, when its parent cannot be entered or when the server refuses DELE, and the
		// file name sent to DELE is the full path.
		ftpFile = FTPClientUtil.formatFilePath(ftpFile);
		String filePath = ftpFile.substring(0,ftpFile.lastIndexOf("/"));
		if(FTPClientUtil.existFile(ftpClient,ftpFile)){
			if(!FTPClientUtil.changeDir(ftpClient,filePath)){
				return false;
			}
			if(ftpClient.deleteFile(ftpFile)){
				return true;
			}		
		}
		return false;
	}

	/** 判断文件是否存在 */
	public static boolean existFile(String server,int port,String username,String password,String ftpPath) throws Exception{
		FTPClient ftpClient = null;
		try {
			ftpClient = FTPClientUtil.connect(server, port, username, password);
			return FTPClientUtil.existFile(ftpClient,ftpPath);
		} finally {
			FTPClientUtil.disconnect(ftpClient);
		}	
	}

	/** 判断文件是否存在 */
	private static boolean existFile(FTPClient ftpClient,String ftpPath) throws IOException{
		// Any non-empty listing counts as existing, so a directory that has entries also gives
		// true.
		FTPFile[] ftpFiles = ftpClient.listFiles(ftpPath);
		if(ftpFiles != null && ftpFiles.length > 0){
			return true;
		}
		return false;
	}

	/** CD到 */
	private static boolean changeDir(FTPClient ftpClient,String ftpPath){
		// Reports failure as false instead of throwing. Any exception during the walk is also
		// turned into false.
		if (!ftpClient.isConnected()){
			return false;
		}
		try {
			ftpPath = FTPClientUtil.formatFilePath(ftpPath);
			//切换到根目录
			String initPath = "/";
			ftpClient.changeWorkingDirectory(initPath);
			
			if(ftpPath.equalsIgnoreCase(initPath)){
				return true;
			}
			
			//切换成功，直接正常退出
			if(ftpClient.changeWorkingDirectory(ftpPath)){
				return true;
			}
			
			//逐级切换目录
			String[] subPaths = ftpPath.split("/");
			for(String aPath:subPaths){
				
				if(StringUtil.isEmpty(aPath)){//忽略空（第一个是空，路径开头）
					continue;
				}
				
				//切换失败（目录不存在）
				if(!ftpClient.changeWorkingDirectory(aPath)){
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 获取文件 */
	private static FTPFile getFile(FTPClient ftpClient,String ftpPath) throws IOException{
		FTPFile[] ftpFiles = ftpClient.listFiles(ftpPath);
		if(ftpFiles != null && ftpFiles.length > 0){
			return ftpFiles[0];
		}
		return null;
	}


	/** 格式化文件路径（反斜杠转为斜杠） */
	private static String formatFilePath(String filePath){
		// Only '\\' is replaced, so "a\\b/c" becomes "a/b/c". The capacity of 26 is just an
		// initial size that grows as needed, and a null path throws from toCharArray.
		char[] chars = filePath.toCharArray();
		StringBuffer sb = new StringBuffer(26);
		for(char aChar:chars){
			if('\\' == aChar){
				sb.append('/');
			}else{
				sb.append(aChar);
			}
		}
		return sb.toString();
	}

	/** 断开连接 */
	private static void disconnect(FTPClient ftpClient){
		try{
			// Tolerates null and already-closed clients. Errors are printed rather than thrown, so
			// calls from finally blocks do not hide the exception the operation raised.
			if (ftpClient != null && ftpClient.isConnected()){
				ftpClient.disconnect();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/** 写数据 */
	private static void writeStream(InputStream input,OutputStream output,long fileLength,IFTPListener... listeners) throws IOException{
		// step is the byte count per percent. For a 50,000,000-byte file, step is 500,000, and a
		// full 1,024,000-byte read raises localreadbytes/step to 2. A message is sent only when
		// the new percent is an exact multiple of 20, so large reads can skip some of them. Files
		// under 100 bytes give step 0 and send "progress:100%" after every read.
		long step = fileLength / 100;  
		long process = 0;  
		long localreadbytes = 0L; 
		byte[] bytes = new byte[1024 * 1000];
		int count = 0;
		while ((count = input.read(bytes)) != -1) {
			output.write(bytes, 0, count);
			localreadbytes += count;  
			if (step == 0) {
				updateProgress(listeners, "progress:"+100+"%");
			}else if (localreadbytes / step != process) {
				process = localreadbytes / step;  
				// Clamped because more bytes may arrive than the listed length suggests.
				if(process > 100){process = 100;}
				if(process % 20 == 0 && listeners != null){
					updateProgress(listeners, "progress:"+process+"%");
				}
			}
		}
		output.flush();
	}
	
	private static void updateProgress(IFTPListener[] listeners,String progress){
		// Tolerates both a null array, when varargs is passed an explicit null, and null elements.
		if (listeners != null){
			for (IFTPListener aListener:listeners){
				if (aListener != null){
					aListener.updateProgress(progress);
				}
			}
		}
	}

	//=====================================================================================================
	public static void main(String[] args) {
		cmd(args);
	}
	
	/** 命令行执行 */
	protected static void cmd(String[] args){
		// args[0] selects the operation and each case checks its own argument count. "success!" is
		// printed after any case that returns without an exception, including the default help
		// case. An exception prints its stack trace and exits with status 1.
		if(args.length < 1){printHelp();return;}
		
		try {
			switch (args[0]) {
			case "test":
				if(args.length < 5){printHelp();return;}
				FTPClientUtil.connect(args[1], getPort(args[2]), args[3], args[4]);
				break;
			case "upload":
				if(args.length < 7){printHelp();return;}
				FTPClientUtil.upload(args[1], getPort(args[2]), args[3], args[4], args[5], args[6],false, new IFTPListener() {
					public void updateProgress(String msg) {
						System.out.println(msg);
					}
				});
				break;
			case "download":
				if(args.length < 7){printHelp();return;}
				FTPClientUtil.download(args[1], getPort(args[2]), args[3], args[4], args[5], args[6], new IFTPListener() {
					public void updateProgress(String msg) {
						System.out.println(msg);
					}
				});
				break;
			case "makeDirs":
				if(args.length < 6){printHelp();return;}
				FTPClientUtil.makeDirs(args[1], getPort(args[2]), args[3], args[4], args[5]);
				break;
			case "exist":
				if(args.length < 6){printHelp();return;}
				boolean existFile = FTPClientUtil.existFile(args[1], getPort(args[2]), args[3], args[4], args[5]);
				System.out.println(existFile?"exist!":"not exist!");
				break;
			case "delete":
				if(args.length < 6){printHelp();return;}
				FTPClientUtil.delete(args[1], getPort(args[2]), args[3], args[4], args[5]);
				break;
			case "command":
				if(args.length < 7){printHelp();return;}
				FTPClientUtil.sendCommand(args[1], getPort(args[2]), args[3], args[4], args[5],args[6]);
				break;
			case "getDirSize":
				if(args.length < 6){printHelp();return;}
				long size = FTPClientUtil.getDirSize(args[1], getPort(args[2]), args[3], args[4], args[5]);
				System.out.println(args[5]+"："+size);
				break;
			default:
				printHelp();
				break;
			}
			System.out.println("success!");
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	private static int getPort(String text){
		try {
			// A non-numeric port prints "port error!" and yields 0, which is still passed on to
			// the operation.
			return Integer.parseInt(text);
		} catch (Exception e) {
			System.out.println("port error!");
			return 0;
		}
	}

	/** 打印帮助 */
	private static void printHelp(){
		System.out.println("测试连接:test <server> <port> <user> <password>");
		System.out.println("上传文件:upload <server> <port> <user> <password> <localFile> <remoteFile>");
		System.out.println("下载文件:download <server> <port> <user> <password> <remoteFile> <localFile>");
		System.out.println("创建文件:makeDirs <server> <port> <user> <password> <remoteFile>");
		System.out.println("判断文件存在:exist <server> <port> <user> <password> <remoteFile>");
		System.out.println("删除文件:delete <server> <port> <user> <password> <remoteFile>");
		System.out.println("发送命令:command <server> <port> <user> <password> <command> <arg>");
		System.out.println("查看目录总大小:getDirSize <server> <port> <user> <password> <remoteFile>");
	}


	/** 测试 */
	protected static void test(){
		//本地文件
		String local = "C:\\Users\\user\\Downloads\\dm8_setup_win64_std_8.1.1.74_20200417.iso";
		//目标文件
		String remote = "/kiki/test/setup.iso";
		//目标文件
		remote = "/kiki/中文路径/setup.iso";
		//目标文件
		remote = "/kiki/test/中文文件名.iso";
		// remote was reassigned twice above, so only its last value is used. Since delWhenExist is
		// false, a second run fails with "file existed!".
		try {
			//上传文件
			FTPClientUtil.upload(System.getProperty("norrolix.ftp.host", "127.0.0.1"), 21, "test1", "<password>", local, remote, false, new IFTPListener() {
				public void updateProgress(String msg) {
					System.out.println(msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//本地文件
		local = "C:\\Users\\user\\Downloads\\dm8_setup.iso";
		// Downloads the file just uploaded to a different local name, reusing the same remote
		// path.
		try {
			//下载文件
			FTPClientUtil.download(System.getProperty("norrolix.ftp.host", "127.0.0.1"), 21, "test1", "<password>", remote, local, new IFTPListener() {
				public void updateProgress(String msg) {
					System.out.println(msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
