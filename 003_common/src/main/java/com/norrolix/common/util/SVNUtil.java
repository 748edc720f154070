package com.norrolix.common.util;

import java.io.File;
import java.io.OutputStream;
import java.util.Map;

import org.tmatesoft.svn.core.ISVNDirEntryHandler;
import org.tmatesoft.svn.core.ISVNLogEntryHandler;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNMergeRangeList;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.wc.DefaultSVNOptions;
import org.tmatesoft.svn.core.wc.ISVNEventHandler;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNCommitClient;
import org.tmatesoft.svn.core.wc.SVNDiffClient;
import org.tmatesoft.svn.core.wc.SVNInfo;
import org.tmatesoft.svn.core.wc.SVNLogClient;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNUpdateClient;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

/**
 * Static helpers over SVNKit. Overloads that take a user name and password create their own client
 * manager and dispose it in a finally block. Overloads that take a manager leave its lifetime to
 * the caller. A revision of zero or less means HEAD throughout.
 */
public class SVNUtil {

	/**
	 * 获取服务器HEAD版本
	 */
	public static final int REVISION_HEAD = 0;

	/**
	 * 获取SVN客户端管理器
	 * @param userName
	 * @param password
	 * @return
	 */
	public static SVNClientManager getSvnClientManager(String userName, String password) {
		// Builds options from the default runtime configuration in read-only mode, so the
		// configuration is read but never written back.
		DefaultSVNOptions svnOptions = SVNWCUtil.createDefaultOptions(true);
		// Credentials are not saved to the on-disk auth cache, so each manager uses only the name
		// and password passed here.
		svnOptions.setAuthStorageEnabled(false);
		return SVNClientManager.newInstance(svnOptions, userName, password);
	}

	/**
	 * 客户端管理器资源释放
	 * @param manager
	 */
	public static void dispose(SVNClientManager manager){
		// Called from finally blocks where the manager may still be null because creation failed.
		// Anything thrown here is swallowed so it cannot replace the exception already
		// propagating.
		try {
			manager.dispose();
		} catch (Exception e) {
		}
	}

	/**
	 * 检出指定版本SVN配置,如果输入是文件类型,则检出上层目录,然后更新到指定版本
	 * @param url
	 * @param revision
	 * @param userName
	 * @param password
	 * @param destPath
	 * @param handler
	 * @return
	 * @throws SVNException
	 */
	public static long checkout(String url, long revision, String userName, String password, File destPath,
			ISVNEventHandler handler) throws SVNException{
		// The manager is created and disposed within this call, so the working copy outlives the
		// manager.
		SVNClientManager manager = null;
		try {
			manager = getSvnClientManager(userName, password);
			return checkout(manager, url, revision, destPath, handler);
		} finally {
			dispose(manager);
		}
	}

	/**
	 * 检出指定版本SVN配置,如果输入是文件类型,则检出上层目录,然后更新到指定版本
	 * @param manager
	 * @param url
	 * @param revision
	 * @param destPath
	 * @param handler
	 * @return
	 * @throws SVNException
	 */
	public static long checkout(SVNClientManager manager, String url, long revision, File destPath,
			ISVNEventHandler handler) throws SVNException{
		//如果是文件类型,则检出上层目录,然后更新到指定版本
		if(getSVNInfo(manager, url, revision).getKind() == SVNNodeKind.FILE){
			//去除结尾的斜杠
			url = StringUtil.removeEndSeparatorOfPath(url, false);
			//获取目录名
			String dirUrl = url.substring(0, url.lastIndexOf("/"));
			//获取文件名
			String fileName = url.substring(url.lastIndexOf("/")+1);
			//检出上层目录
			checkout(manager, dirUrl, revision, SVNDepth.EMPTY, destPath, handler);
			//更新到指定版本
			return update(manager, new File(destPath,fileName), revision, handler);
		}
		//SVNDepth.IMMEDIATES 和 SVNDepth.EMPTY 会导致客户端内容不完整, SVNDepth.INFINITY 才是完整的检出
		return checkout(manager, url, revision, SVNDepth.INFINITY, destPath, handler);
	}

	/**
	 * 检出指定版本SVN配置
	 * @param manager
	 * @param url
	 * @param revision
	 * @param depth
	 * @param destPath
	 * @param handler
	 * @return
	 * @throws SVNException
	 */
	public static long checkout(SVNClientManager manager, String url, long revision, SVNDepth depth, File destPath,
			ISVNEventHandler handler) throws SVNException{
		//在SVNClientManager中实例化一个SVNUpDateClient
		SVNUpdateClient client = manager.getUpdateClient();
		// A null handler leaves the client's existing handler in place. The client comes from the
		// manager, so a handler set here stays on it for later calls made through that manager.
		if(handler != null){
			//添加事件监听
			client.setEventHandler(handler);
		}
		//如果输入的版本号小于等于0,获取HEAD版本号
		SVNRevision svnRevision = getSVNInfo(manager, url, revision).getRevision();
		// The revision comes from server info, so a value of zero or less has already been
		// resolved to the concrete HEAD number. The returned number is therefore a real revision,
		// e.g. 57, not the HEAD marker.
		client.doCheckout(SVNURL.parseURIEncoded(url), destPath, null, svnRevision, depth, false);
		return svnRevision.getNumber();
	}

	/**
	 * 导出指定版本URL下所有文件到指定目录
	 * @param manager
	 * @param url
	 * @param revision
	 * @param destPath
	 * @param handler
	 * @throws SVNException
	 */
	public static void export(SVNClientManager manager, String url, long revision, File destPath,
			ISVNEventHandler handler) throws SVNException{
		// Zero or less maps to HEAD. For example, 0 exports HEAD and 42 exports r42.
		SVNRevision svnRevision = revision <= 0 ? SVNRevision.HEAD : SVNRevision.create(revision);
		SVNUpdateClient client = manager.getUpdateClient();
		if(handler != null){
			//添加事件监听
			client.setEventHandler(handler);
		}
		// The true argument lets the export overwrite files already present in destPath. The full
		// tree is written with no working-copy metadata.
		client.doExport(SVNURL.parseURIEncoded(url), destPath, null, svnRevision, "", true, SVNDepth.INFINITY);
	}

	/**
	 * 更新指定文件或目录到指定版本
	 * @param manager
	 * @param destPath
	 * @param revision
	 * @param handler
	 * @return
	 * @throws SVNException
	 */
	public static long update(SVNClientManager manager, File destPath, long revision,
			ISVNEventHandler handler) throws SVNException{
		// The number returned is the revision the working copy actually reached, which is useful
		// when HEAD was requested.
		SVNRevision svnRevision = revision <= 0 ? SVNRevision.HEAD : SVNRevision.create(revision);
		SVNUpdateClient client = manager.getUpdateClient();
		if(handler != null){
			//添加事件监听
			client.setEventHandler(handler);
		}
		return client.doUpdate(destPath, svnRevision, SVNDepth.INFINITY, false, false);
	}

	/**
	 * 获取指定URL信息
	 * @param manager
	 * @param url
	 * @param revision
	 * @return
	 * @throws SVNException
	 */
	public static SVNInfo getSVNInfo(SVNClientManager manager, String url, long revision) throws SVNException {
		SVNRevision svnRevision = revision <= 0 ? SVNRevision.HEAD : SVNRevision.create(revision);
		// Queries the repository by URL, not a working copy. The peg revision is null, so the URL
		// is resolved at the requested revision.
		return manager.getWCClient().doInfo(SVNURL.parseURIEncoded(url), null, svnRevision);
	}

	/**
	 * 获取指定路径最后提交的版本号
	 * @param userName
	 * @param password
	 * @param pathFile 来源路径
	 * @return
	 * @throws SVNException
	 */
	public static long getLastChangedRevision(String userName, String password, File pathFile) throws SVNException{
		// Same as the manager overload, but owns a temporary manager for the call.
		SVNClientManager manager = null;
		try {
			manager = getSvnClientManager(userName, password);
			return getLastChangedRevision(manager, pathFile);
		} finally {
			dispose(manager);
		}
	}

	/**
	 * 获取指定路径最后提交的版本号
	 * @param manager
	 * @param pathFile 来源路径
	 * @return
	 * @throws SVNException
	 */
	public static long getLastChangedRevision(SVNClientManager manager, File pathFile) throws SVNException{
		// Reads local working-copy status without contacting the server. The result reflects the
		// last update, not newer commits on the server.
		return manager.getStatusClient().doStatus(pathFile, false).getCommittedRevision().getNumber();
	}

	/**
	 * 循环获取指定路径的版本信息
	 * @param manager
	 * @param url
	 * @param startRevision
	 * @param endRevision
	 * @param limit
	 * @param handler
	 * @throws SVNException
	 */
	public static void doLog(SVNClientManager manager, String url, long startRevision, long endRevision,
			long limit, ISVNLogEntryHandler handler) throws SVNException{
		doLog(manager,url, startRevision, endRevision, false, false, limit, handler);
	}

	/**
	 * 循环获取指定路径的版本信息
	 * @param manager
	 * @param url
	 * @param startRevision
	 * @param endRevision
	 * @param discoverChangedPaths
	 * @param includeMergedRevisions
	 * @param limit
	 * @param handler
	 * @throws SVNException
	 */
	public static void doLog(SVNClientManager manager, String url, long startRevision, long endRevision,
			boolean discoverChangedPaths, boolean includeMergedRevisions,  long limit, ISVNLogEntryHandler handler) throws SVNException{
		// The end revision also serves as the peg revision. The start revision is used as given,
		// so 0 means log from r0 rather than from HEAD.
		SVNRevision svnRevision = endRevision <= 0 ? SVNRevision.HEAD : SVNRevision.create(endRevision);
		SVNLogClient client = manager.getLogClient();
		// The true argument stops the log at copy operations, so history before a branch point is
		// not reported.
		client.doLog(SVNURL.parseURIEncoded(url), null, svnRevision, SVNRevision.create(startRevision),
				svnRevision, true, discoverChangedPaths, includeMergedRevisions, limit, null, handler);
	}

	/**
	 * 循环获取指定路径下文件列表
	 * @param manager
	 * @param url
	 * @param startRevision
	 * @param endRevision
	 * @param fetchLocks
	 * @param recursive
	 * @param handler
	 * @throws SVNException
	 */
	public static void doList(SVNClientManager manager, String url, long startRevision, long endRevision,
			boolean fetchLocks, boolean recursive,  ISVNDirEntryHandler handler) throws SVNException{
		// Both bounds map zero or less to HEAD. Passing 0 for both lists HEAD only.
		SVNRevision svnRevision = endRevision <= 0 ? SVNRevision.HEAD : SVNRevision.create(endRevision);
		SVNRevision startSvnRev = startRevision <= 0 ? SVNRevision.HEAD : SVNRevision.create(startRevision);
		SVNLogClient client = manager.getLogClient();
		client.doList(SVNURL.parseURIEncoded(url), startSvnRev, svnRevision,
				fetchLocks, recursive, handler);
	}

	/**
	 * 显示当前工作副本与指定版本文件差异
	 * @param destFile
	 * @param svnUser 用户名
	 * @param svnPwd 密码
	 * @param result 输出结果
	 * @throws SVNException
	 */
	public static void doDiff(File destFile, String svnUser, String svnPwd, OutputStream result) throws SVNException {
		// Opens and disposes a manager just for this diff.
		SVNClientManager manager = null;
		try {
			manager = getSvnClientManager(svnUser, svnPwd);
			doDiff(destFile, manager, result);
		} finally {
			dispose(manager);
		}
	}

	/**
	 * 显示当前工作副本与指定版本文件差异
	 * @param destFile 目标文件
	 * @param manager
	 * @throws SVNException
	 */
	public static void doDiff(File destFile, SVNClientManager manager) throws SVNException {
		doDiff(destFile, manager, System.out);
	}

	/**
	 * 显示当前工作副本与指定版本文件差异
	 * @param destFile 目标文件
	 * @param manager
	 * @param result 输出结果
	 * @throws SVNException
	 */
	public static void doDiff(File destFile, SVNClientManager manager, OutputStream result) throws SVNException {
		SVNDiffClient client = manager.getDiffClient();
		// Compares the working copy against HEAD with no peg revision. The true argument ignores
		// ancestry, so files are compared by path.
		client.doDiff(destFile, SVNRevision.UNDEFINED, SVNRevision.WORKING, SVNRevision.HEAD,
					  SVNDepth.INFINITY, true, result, null);
	}

	/**
	 *	提交本地改动到svn服务器
	 * @param destFile
	 * @param svnUser
	 * @param svnPwd
	 * @param commitMsg
	 * @return
	 * @throws Throwable
	 */
	public static long doCommit(File destFile, String svnUser, String svnPwd, String commitMsg) throws Throwable {
		SVNClientManager manager = null;
		try {
			manager = getSvnClientManager(svnUser, svnPwd);
			return doCommit(destFile, manager, commitMsg);
		} finally {
			dispose(manager);
		}
	}

	/**
	 *	提交本地改动到svn服务器
	 * @param destFile
	 * @param manager
	 * @param commitMsg
	 * @return
	 * @throws Throwable
	 */
	public static long doCommit(File destFile, SVNClientManager manager, String commitMsg) throws Throwable {
		SVNCommitClient client = manager.getCommitClient();
		// The first true keeps locks after commit and the second keeps changelist membership. The
		// whole tree under destFile is committed at infinite depth.
		SVNCommitInfo info = client.doCommit(new File[]{destFile}, true, commitMsg, null, null, true,
											 false, SVNDepth.INFINITY);
		return info.getNewRevision();
	}

	/**
	 * 导入文件到服务器
	 * @param destFile 源文件
	 * @param url 目标地址 指定到具体文件名
	 * @param manager
	 * @param commitMsg
	 * @return
	 * @throws Throwable
	 */
	public static long doImport(File destFile, String url, SVNClientManager manager, String commitMsg) throws Throwable {
		SVNCommitClient client = manager.getCommitClient();
		// The URL must name the target path itself, not its parent. The local tree is added there
		// as one new commit.
		SVNCommitInfo info = client.doImport(destFile, SVNURL.parseURIEncoded(url),commitMsg, null, false, 
											 true, SVNDepth.INFINITY, false);
		return info.getNewRevision();
	}

	/**
	 * 在版本库中删除文件
	 * @param url 目标地址 指定到具体文件名
	 * @param manager
	 * @param commitMsg
	 * @return
	 * @throws Throwable
	 */
	public static long doDelete(String url, SVNClientManager manager, String commitMsg) throws Throwable {
		SVNCommitClient client = manager.getCommitClient();
		// Deletes directly in the repository as a single commit; no working copy is needed.
		SVNCommitInfo info = client.doDelete(new SVNURL[]{SVNURL.parseURIEncoded(url)},commitMsg);
		return info.getNewRevision();
	}

	/**
	 * 获取指定路径最后提交的版本号
	 * @param manager
	 * @param url 来源路径
	 * @return
	 * @throws SVNException
	 */
	public static long getLastChangedRevision(SVNClientManager manager, String url) throws SVNException{
		// Returns the last revision that changed this path as seen at HEAD. This may be older than
		// HEAD itself.
		SVNRevision svnRevision = getSVNInfo(manager, url, REVISION_HEAD).getCommittedRevision();
		return svnRevision.getNumber();
	}

	/**
	 * 获取合并内容信息
	 * @param manager
	 * @param url
	 * @param revision
	 * @return
	 * @throws SVNException
	 */
	public static Map<SVNURL, SVNMergeRangeList> getMergedMergeInfo(SVNClientManager manager, String url, long revision) throws SVNException {
		SVNDiffClient diffClient = manager.getDiffClient();
		// Zero or less asks for merge info as of HEAD.
		SVNRevision svnRevision = revision <= 0 ? SVNRevision.HEAD : SVNRevision.create(revision);
    	Map<SVNURL, SVNMergeRangeList> map = diffClient.doGetMergedMergeInfo(SVNURL.parseURIEncoded(url), svnRevision);
		return map;
	}

	/**
	 * Manual driver: imports a local directory, then deletes the parent URL, printing each new
	 * revision.
	 */
	public static void main(String[] args) {
		try {
			String base = System.getProperty("norrolix.svn.url", "http://127.0.0.1:8080/svn");
			String url = base + "/test_case/for_web/script/tools/202408/1724120189943";
			File destDir = new File("D:\\web\\webapp\\resource\\upload\\inout\\tmp1724120189943");
			long svn = doImport(destDir, url, getSvnClientManager("test", "<password>"), "java svn add测试");
			System.out.println(svn);

			url = base + "/test_case/for_web/script/tools/202408";
			svn = doDelete(url, getSvnClientManager("test", "<password>"), "java svn del测试");
			System.out.println(svn);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
