/*
 * Holds the connection settings and a key-value store for one database session, and owns at most
 * one JDBC connection at a time. connect() makes this session the current one in SessionContext
 * and asks a fresh ConnectionManager for a connection. It then probes the instance status, while
 * the other metadata is read lazily on the first getSessionMetaData call, so both probes need
 * connect() to have succeeded. close() clears the connected and transaction flags, drops the
 * connection from StatementPool and closes it, and finalize also calls it. Equality and hashing
 * use only the generated id, so two sessions with identical settings are still different keys.
 */
package com.norrolix.common.persistence.session;

import com.norrolix.common.persistence.connection.ConnectionException;
import com.norrolix.common.persistence.connection.ConnectionManager;
import com.norrolix.common.persistence.connection.ConnectionManagerFactory;
import com.norrolix.common.persistence.jdbc.StatementPool;
import com.norrolix.common.util.IdCreator;
import com.norrolix.common.util.ReflectUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

/**
 * 会话，对应为一个物理连接，是数据库操作的最小单元
 */
public class Session implements AutoCloseable {
	/**
	 * Static, so one count is shared by every Session instance; only createAnonymousName changes
	 * it.
	 */
	private static int COUNTER = 0;
	/**
	 * 会话Id
	 */
	private long id = IdCreator.createId();
	/**
	 * 会话名称
	 */
	private String name;
	/**
	 * 主机名
	 */
	private String host;
	/**
	 * 端口号
	 */
	private String port;
	/**
	 * 用户名
	 */
	private String userName;
	/**
	 * 密码
	 */
	private String password;
	/**
	 * JDBC URL
	 */
	private String jdbcURL;
	/**
	 * DriverClass
	 */
	private String driverClass;
	/**
	 * 保存会话变量
	 */
	private HashMap<Object, Object> container = new HashMap<>();
	/**
	 * 连接管理器
	 */
	private ConnectionManager connectionManager;
	/**
	 * 当前数据库连接
	 */
	protected Connection currentConnection;
	/**
	 * 是否连接上数据库
	 */
	private boolean connect = false;
	/**
	 * 是否有活动事务
	 */
	private boolean transactionActive = false;
	/**
	 * 实例是否处于挂起状态
	 */
	private boolean suspend;
	/**
	 * 实例是否处于Mount状态
	 */
	private boolean mount;
	/**
	 * 连接创建的时间戳
	 */
	private long connectTime;
	/**
	 * 会话的元数据
	 */
	private SessionMetaData sessionMetaData;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHost() {
		// The host is parsed from jdbcURL only while no host has been set or cached; once stored
		// it is returned unchanged even if setJdbcURL later changes the URL.
		if (host == null) {
			host = jdbcURL.substring(jdbcURL.indexOf("//") + 2);
			int index = host.indexOf(':');
			if (index != -1) {
				host = host.substring(0, index);
				return host;
			}
			index = host.indexOf('/');
			if (index != -1) {
				host = host.substring(0, index);
				return host;
			}
			index = host.indexOf('?');
			if (index != -1) {
				host = host.substring(0, index);
				return host;
			}
		}
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getJdbcURL() {
		return jdbcURL;
	}

	public void setJdbcURL(String jdbcURL) {
		this.jdbcURL = jdbcURL;
	}

	public String getDriverClass() {
		return driverClass;
	}

	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}

	public void set(Object key, Object value) {
		container.put(key, value);
	}

	public Object get(Object key) {
		return container.get(key);
	}

	public void remove(String key) {
		container.remove(key);
	}

	public long getConnectTime() {
		return connectTime;
	}

	public String createAnonymousName() {
		// Every call advances the shared counter, even if the returned name is never used, so the
		// first call in the process yields the prefix followed by 1 and the next by 2.
		COUNTER++;
		return "未命名连接" + COUNTER;
	}

	public void connect() {
		// The previous current session is kept so a failed connection can hand SessionContext back
		// to it; on success this session stays current.
		Session oldSession = SessionContext.currentSession();
		SessionContext.setCurrentSession(this);
		// A new ConnectionManager is created on every connect, and it must exist before
		// newConnection uses it.
		connectionManager = ConnectionManagerFactory.newConnectionManager();
		try {
			currentConnection = newConnection();
		} catch (ConnectionException ce) {
			// Only ConnectionException restores the previous session; connectTime and the connect
			// flag are left untouched, so isConnect still reports the earlier state.
			SessionContext.setCurrentSession(oldSession);
			throw ce;
		}
		// Runs after currentConnection is assigned because the status probe reads it through
		// getConnection; the connect flag turns true only after the probe returns.
		doGetInstanceStatus();
		connectTime = System.currentTimeMillis();
		connect = true;
	}

	/**
	 * 获得新的链接，使用了 {@link ConnectionManager} 提供的链接获得机制
	 * 
	 * @return 新的数据库连接
	 */
	protected Connection newConnection() {
		// Subclasses can override this to supply the connection; connect() stores whatever it
		// returns as currentConnection.
		return connectionManager.getConnection();
	}

	public SessionMetaData getSessionMetaData() {
		// Built once and cached, so a later reconnect keeps the metadata read from the earlier
		// connection.
		if (sessionMetaData == null) {
			doGetSessionMetaData();
		}
		return sessionMetaData;
	}

	private void doGetSessionMetaData() {
		// The empty object is stored before the driver check, so for connections whose class name
		// does not start with dm7.jdbc the cached metadata keeps zero, false and null values.
		sessionMetaData = new SessionMetaData();
		Connection connection = getConnection();
		if (!connection.getClass().getName().startsWith("dm7.jdbc")) {
			return;
		}
		// Each value comes from a driver method called by name through ReflectUtil, then is cast
		// and unboxed into the field.
		sessionMetaData.serverSeries = (Integer) ReflectUtil.executeMethod(connection, "getGlobalServerSeries");
		sessionMetaData.lastLoginIP = (String) ReflectUtil.executeMethod(connection, "getLastLoginIP");
		sessionMetaData.lastLoginTime = (String) ReflectUtil.executeMethod(connection, "getLastLoginTime");
		sessionMetaData.loginWarningID = (Integer) ReflectUtil.executeMethod(connection, "getLoginWarningID");
		sessionMetaData.graceTimeRemainder = (Integer) ReflectUtil.executeMethod(connection, "getGraceTimeRemainder");
		sessionMetaData.failedAttempts = (Integer) ReflectUtil.executeMethod(connection, "getFailedAttempt");
		sessionMetaData.networkEncypted = (Boolean) ReflectUtil.executeMethod(connection, "getNetworkEncypted");
		sessionMetaData.networkPacketSize = (Integer) ReflectUtil.executeMethod(connection, "getNetworkPacketSize");
		sessionMetaData.connectTimeout = (Integer) ReflectUtil.executeMethod(connection, "getConnectTimeout");
		// Any SQLException is swallowed, so fields read before the failure keep their values and
		// the rest stay at their defaults.
		try {
			sessionMetaData.databaseVersion = connection.getMetaData().getDatabaseProductVersion();
			PreparedStatement ps = connection
					.prepareStatement("select INFO1 from SYS.SYSOBJECTS where LOWER(NAME)=? and SUBTYPE$='USER'");
			// The user name is lowercased to match LOWER(NAME), so userName must be set; when no
			// row matches, userType stays 0.
			ps.setString(1, userName.toLowerCase());
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				sessionMetaData.userType = rs.getInt(1);
			}
			rs.close();
			ps.close();
		} catch (SQLException e) {
			// 出现异常的话，先忽略
		}
	}

	private void doGetInstanceStatus() {
		// Only this exact driver class string is probed; for any other driver, suspend and mount
		// keep whatever they held, false at first.
		if (!"dm7.jdbc.driver.DmDriver".equals(driverClass)) {
			return;
		}
		Connection connection = getConnection();
		suspend = false;
		mount = false;
		// Starts false so that if getAutoCommit throws, the finally block does not turn
		// auto-commit on.
		boolean autoCommit = false;
		try {
			autoCommit = connection.getAutoCommit();
			// Auto-commit is switched off for the status query and is only switched back in the
			// finally block.
			connection.setAutoCommit(false);
			Statement stmt = connection.createStatement();
			ResultSet rs = stmt.executeQuery("select STATUS$ from SYS.V$INSTANCE");
			if (rs.next()) {
				String status = rs.getString(1);
				// Both flags stay false for any other status value or when the view returns no
				// row.
				suspend = "SUSPEND".equals(status);
				mount = "MOUNT".equals(status);
			}
			rs.close();
			stmt.close();
		} catch (SQLException e) {
			// 出现异常的话，先忽略
		} finally {
			// 挂起状态下不恢复自动提交
			if (!suspend) {
				// When the instance is suspended the connection is left with auto-commit off;
				// otherwise auto-commit is restored only if it was on before, so a connection that
				// started in manual mode is not changed.
				if (autoCommit) {
					try {
						connection.setAutoCommit(true);
					} catch (SQLException e) {
						// 出现异常的话，先忽略
					}
				}
			}
		}
	}

	/**
	 * 获取当前会话使用的数据库连接
	 * 
	 * @return 数据库连接
	 */
	public Connection getConnection() {
		return currentConnection;
	}

	/**
	 * 当前模式名，取自连接；未连接时为null
	 */
	public String getSchema() {
		try {
			return currentConnection == null ? null : currentConnection.getSchema();
		} catch (SQLException e) {
			// A driver error while reading the schema gives the same null as having no connection.
			return null;
		}
	}

	/**
	 * 用另一会话的连接参数重置本会话
	 * 
	 * @param session 源会话
	 * @param connectInfo 是否复制连接参数（主机、端口、用户、密码、URL、驱动）
	 * @param container 是否复制会话中存放的数据
	 */
	public void reset(Session session, boolean connectInfo, boolean container) {
		if (connectInfo) {
			// Fields are copied as they are, so a null host in the source clears the cached host
			// and getHost parses it again from the copied URL.
			host = session.host;
			port = session.port;
			userName = session.userName;
			password = session.password;
			jdbcURL = session.jdbcURL;
			driverClass = session.driverClass;
		}
		if (container) {
			// The new map holds the source's entries, so later set or remove calls on either
			// session do not affect the other, but the stored values are shared; the connection,
			// flags and id are never copied.
			this.container = new HashMap<>(session.container);
		}
	}

	/**
	 * 检测当前是否已连上数据库
	 * 
	 * @return true-已连接上数据库，false-已断开连接
	 */
	public boolean isConnect() {
		// Without a connection object the flag alone decides; with one, the driver's isClosed must
		// also be false, and any SQLException counts as disconnected.
		if (currentConnection == null) {
			return connect;
		}
		try {
			return connect && !currentConnection.isClosed();
		} catch (SQLException e) {
			return false;
		}
	}

	/**
	 * 检测会话是否有活动事务
	 * 
	 * @return true-有活动事务，false-没有活动事务
	 */
	public boolean isTransactionActive() {
		// A flag left true still reads as false once the connection is closed or the session is
		// marked disconnected.
		return transactionActive && isConnect();
	}

	public void setTransactionActive(boolean active) {
		this.transactionActive = active;
	}

	public boolean isMount() {
		return mount;
	}

	public void setMount(boolean mount) {
		this.mount = mount;
	}

	public boolean isSuspend() {
		return suspend;
	}

	public void setSuspend(boolean suspend) {
		this.suspend = suspend;
	}

	public void assertNotSuspend() {
		if (suspend) {
			throw new RuntimeException("实例处于挂起状态");
		}
	}

	public void close() {
		// Flags are cleared first so isConnect and isTransactionActive report false even if
		// closing fails; calling close again with no connection only resets the flags.
		connect = false;
		transactionActive = false;
		if (currentConnection != null) {
			StatementPool.removeConnection(currentConnection);// 关闭前移除
			try {
				currentConnection.close();
			} catch (SQLException e) {
				// ignore
			}
			// With the field null, isConnect falls back to the connect flag, which is already
			// false.
			currentConnection = null;
		}
	}

	@Override
	public int hashCode() {
		// Derived from the id alone, which keeps it consistent with equals.
		return new Long(id).hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Session) {
			Session session = (Session) obj;
			if (id == session.id) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void finalize() {
		// Runs close when the object is collected, and any exception from it is discarded.
		try {
			close();
		} catch (Exception ex) {

		}
	}

	/**
	 * 会话的元数据
	 */
	public static class SessionMetaData {
		/**
		 * 用户类型
		 */
		private int userType;
		/**
		 * 最后登录的IP地址
		 */
		private String lastLoginIP;
		/**
		 * 最后登录的时间
		 */
		private String lastLoginTime;
		/**
		 * 登录警告ID
		 */
		private int loginWarningID;
		/**
		 * 剩余的宽限时间
		 */
		private int graceTimeRemainder;
		/**
		 * 登录失败次数
		 */
		private int failedAttempts;
		/**
		 * 服务器系列
		 */
		private int serverSeries;
		/**
		 * 连接是否用加密
		 */
		private boolean networkEncypted;
		/**
		 * 网络包大小
		 */
		private int networkPacketSize;
		/**
		 * 连接超时时间
		 */
		private int connectTimeout;
		/**
		 * 数据库版本
		 */
		private String databaseVersion;

		/**
		 * These values are filled in by doGetSessionMetaData only for dm7.jdbc connections; the
		 * setters let other code overwrite them.
		 */
		public String getDatabaseVersion() {
			return databaseVersion;
		}

		public void setDatabaseVersion(String databaseVersion) {
			this.databaseVersion = databaseVersion;
		}

		public int getUserType() {
			return userType;
		}

		public void setUserType(int userType) {
			this.userType = userType;
		}

		public String getLastLoginIP() {
			return lastLoginIP;
		}

		public void setLastLoginIP(String lastLoginIP) {
			this.lastLoginIP = lastLoginIP;
		}

		public String getLastLoginTime() {
			return lastLoginTime;
		}

		public void setLastLoginTime(String lastLoginTime) {
			this.lastLoginTime = lastLoginTime;
		}

		public int getLoginWarningID() {
			return loginWarningID;
		}

		public void setLoginWarningID(int loginWarningID) {
			this.loginWarningID = loginWarningID;
		}

		public int getGraceTimeRemainder() {
			return graceTimeRemainder;
		}

		public void setGraceTimeRemainder(int graceTimeRemainder) {
			this.graceTimeRemainder = graceTimeRemainder;
		}

		public int getFailedAttempts() {
			return failedAttempts;
		}

		public void setFailedAttempts(int failedAttempts) {
			this.failedAttempts = failedAttempts;
		}

		public int getServerSeries() {
			return serverSeries;
		}

		public void setServerSeries(int serverSeries) {
			this.serverSeries = serverSeries;
		}

		public boolean isNetworkEncypted() {
			return networkEncypted;
		}

		public void setNetworkEncypted(boolean networkEncypted) {
			this.networkEncypted = networkEncypted;
		}

		public int getNetworkPacketSize() {
			return networkPacketSize;
		}

		public void setNetworkPacketSize(int networkPacketSize) {
			this.networkPacketSize = networkPacketSize;
		}

		public int getConnectTimeout() {
			return connectTimeout;
		}

		public void setConnectTimeout(int connectTimeout) {
			this.connectTimeout = connectTimeout;
		}

	}
}
