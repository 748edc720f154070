package com.norrolix.common.remote;

import com.norrolix.common.remote.model.RemoteFile;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * 远程连接器接口
 */
public interface RemoteConnector {

	/**
	 * 创建远程连接
	 * 
	 * @param host
	 *            远程主机地址（host 或 host:port，默认端口 22）
	 * @return 远程连接对象
	 */
	public Object createConnect(String host) throws RemoteException;

	/**
	 * 以密码方式连接远程主机
	 * 
	 * @param conn
	 *            远程连接对象
	 * @param userName
	 *            用户名
	 * @param password
	 *            密码
	 * @return true 连接成功，false 连接失败
	 */
	public boolean connectWithPassword(Object conn, String userName, String password) throws RemoteException;

	/**
	 * 以公钥和密码方式连接远程主机
	 * 
	 * @param conn
	 *            远程连接对象
	 * @param userName
	 *            用户名
	 * @param keyFile
	 *            key文件路径
	 * @param password
	 *            密码
	 * @return true 连接成功，false 连接失败
	 */
	public boolean connectWithPublicKey(Object conn, String userName, File keyFile, String password);

	/**
	 * 使用SCP方式上传文件到远程主机
	 * 
	 * @param conn
	 *            远程连接对象
	 * @param localFile
	 *            本地文件路径
	 * @param remoteDirectory
	 *            远程目录路径
	 */
	public void upLoadWithSCP(Object conn, String localFile, String remoteDirectory) throws RemoteException;

	/**
	 * 使用SCP方式上传文件到远程主机
	 * 
	 * @param conn
	 *            远程连接对象
	 * @param data
	 *            文件字节内容
	 * @param remoteDirectory
	 *            远程目录路径
	 * @param fileName
	 *            远程文件名称
	 */
	public void upLoadDataWithSCP(Object conn, byte[] data, String remoteDirectory, String fileName)
			throws RemoteException;

	/**
	 * 使用SCP方式下载远程主机文件到本地
	 * 
	 * @param conn
	 *            远程连接对象
	 * @param remoteFile
	 *            远程文件路径
	 * @param localDirectory
	 *            本地目录路径
	 */
	public void downLoadWithSCP(Object conn, String remoteFile, String localDirectory) throws RemoteException;

	/**
	 * 远程执行命令
	 * 
	 * @param conn
	 *            远程连接对象
	 * @param command
	 *            执行的命令
	 * @return true 执行成功，false 执行失败
	 */
	public boolean execCommand(Object conn, String command);

	/**
	 * 转移远程文件
	 * 
	 * @param sourceConn
	 *            源机的远程连接对象
	 * @param targetConn
	 *            目标机的远程连接对象
	 * @param sourcePath
	 *            源文件路径
	 * @param targetPath
	 *            目标文件路径
	 * @param fileName
	 *            文件名称
	 * @return true 执行成功，false 执行失败
	 */
	public boolean transformFile(Object sourceConn, Object targetConn, String sourcePath, String targetPath,
			String fileName);

	/**
	 * 删除指定远程文件
	 * 
	 * @param conn
	 *            远程连接对象
	 * @param filePath
	 *            远程文件的绝对路径
	 * 
	 * @return true 执行成功，false 执行失败
	 * */
	public boolean deleteFileExisted(Object conn, String filePath);

	/**
	 * 删除指定远程文件
	 * 
	 * @param conn
	 *            远程连接对象
	 * @param fileDirectory
	 *            远程文件所在目录的绝对路径
	 * @param fileName
	 *            远程文件名称
	 * 
	 * @return true 执行成功，false 执行失败
	 * */
	public boolean deleteFileExisted(Object conn, String fileDirectory, String fileName);

	/**
	 * 返回指定session的标准输出
	 * @param session
	 *            远程连接后打开的会话
	 * @return 指定session所执行命令的标准输出内容
	 */
	public String receive(Object session) throws RemoteException;

	/**
	 * 返回指定session的标准错误输出
	 * @param session
	 *            远程连接后打开的会话
	 * @return 指定session所执行命令的标准错误输出内容
	 */
	public String receiveError(Object session) throws RemoteException;

	/**
	 * 远程执行命令，并得到命令执行的结果
	 * 
	 * @param conn
	 *            远程连接对象
	 * @param cmd
	 *            执行的命令
	 * @return 命令的标准输出内容，失败时为null
	 */
	public String executeCmdWithResult(Object conn, String cmd);

	/**
	 * 远程执行命令，并得到命令执行的结果的InputStream对象
	 * 
	 * @param conn
	 *            远程连接对象
	 * @param cmd
	 *            执行的命令
	 * @return 执行命令结果的输入流
	 */
	public InputStream executeCmdWithResultStream(Object conn, String cmd);

	/**
	 * 远程执行命令，并得到命令执行是否成功的结果
	 * 
	 * @param conn
	 *            远程连接对象
	 * @param cmd
	 *            执行的命令
	 * @return true 执行成功，false 执行失败
	 */
	public boolean executeCmd(Object conn, String cmd) throws RemoteException;

	/**
	 * 远程执行命令，并得到命令执行是否成功的结果
	 * 
	 * @param conn
	 *            远程连接对象
	 * @param cmd
	 *            执行的命令
	 * @param workDir
	 *            执行命令的工作目录
	 * @return true 执行成功，false 执行失败
	 */
	public boolean executeCmd(Object conn, String cmd, String workDir) throws RemoteException;

	/**
	 * 获得远程目录中所有文件名称列表
	 * 
	 * @param conn
	 *            远程连接对象
	 * @param fileDir
	 *            远程目录
	 * @return 目录中的文件名称列表
	 */
	public List<String> sftpGetFileList(Object conn, String fileDir);

	/**
	 * 判断远程目录中是否存在指定文件
	 * 
	 * @param conn
	 *            远程连接对象
	 * @param fileName
	 *            文件名称
	 * @param fileDirectory
	 *            远程目录
	 * @return true 该文件存在，false 该文件不存在
	 */
	public boolean isFileExisted(Object conn, String fileName, String fileDirectory);

	/**
	 * 获得远程目录中的文件或文件夹列表
	 * 
	 * @param conn
	 *            远程连接对象
	 * @param fileDir
	 *            远程目录
	 * @return 目录中的文件列表，失败时为null
	 */
	public List<RemoteFile> sftpGetFileInDir(Object conn, String fileDir);

	/**
	 * 关闭连接
	 * 
	 * @param conn
	 *            远程连接对象
	 */
	public void closeConnect(Object conn) throws RemoteException;
}
