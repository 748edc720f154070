package com.norrolix.common.persistence.transaction;

import java.sql.Connection;

/**
 * 事务上下文
 */
public class TransactionContext {
	private Transaction transaction;
	/**
	 * 事务化连接
	 */
	private Connection conn;
	/**
	 * 事务提交点。用于嵌套事务管理
	 */
	private Object savepoint;

	/**
	 * 根据一个事务构造事务上下文
	 * 
	 * @param transaction
	 *            - 事务对象
	 * @see Transaction
	 */
	public TransactionContext(Transaction transaction) {
		this.transaction = transaction;
	}

	/**
	 * 获取事务对象，该对象描述了事务设置的特定信息。
	 * 
	 * @return 事务对象
	 * @see Transaction
	 */
	public Transaction getTransaction() {
		return transaction;
	}

	/**
	 * 设置当前事务提交点
	 * 
	 * @param savepoint
	 *            - 事务提交点
	 */
	protected void setSavepoint(Object savepoint) {
		// A non-null value is what hasSavepoint() reports as a savepoint being present, and it is
		// used for nested transactions.
		this.savepoint = savepoint;
	}

	/**
	 * 获取当前事务提交点
	 * 
	 * @return 事务提交点
	 */
	protected Object getSavepoint() {
		return savepoint;
	}

	/**
	 * 判断事务是否设置了提交点
	 * 
	 * @return true,false
	 */
	public boolean hasSavepoint() {
		return savepoint != null;
	}

	/**
	 * 获取当前事务的事务化数据库连接
	 * 
	 * @return 事务化连接
	 */
	public Connection getConnection() {
		return conn;
	}

	/**
	 * 设置当前事务的数据库连接
	 * 
	 * @param conn
	 *            - 数据库连接
	 */
	public void setConnection(Connection conn) {
		this.conn = conn;
	}

}
