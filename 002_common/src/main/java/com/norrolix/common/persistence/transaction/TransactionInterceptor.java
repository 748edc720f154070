/*
 * Wraps each intercepted method call in a JDBC transaction taken from the current session's
 * TransactionManager. Object methods run as they are, and NO_TRANSACTION or suspended-session
 * calls run on the session's own connection with no transaction. A call made while a transaction
 * is already open joins it. Otherwise the call begins a transaction, commits on success, rolls
 * back on exception and ends it in finally. A JdbcSupport target gets its connection set before
 * the call runs, and failures are rethrown as DataAccessException.
 */
package com.norrolix.common.persistence.transaction;

import com.norrolix.common.aop.Invocation;
import com.norrolix.common.aop.MethodInterceptor;
import com.norrolix.common.aop.MethodInvocation;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.JdbcSupport;
import com.norrolix.common.persistence.session.SessionContext;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * 事务方法拦截器
 * 
 */
public class TransactionInterceptor implements MethodInterceptor {
	private static final long serialVersionUID = -944825710137518835L;
	private static final Log log = LogFactory.getLog(TransactionInterceptor.class);
	protected static List<String> DEFAULT_METHODS = new ArrayList<String>();

	// 初始化不参与事务的默认方法列表
	static {
		DEFAULT_METHODS.add("equals");
		DEFAULT_METHODS.add("getClass");
		DEFAULT_METHODS.add("hashCode");
		DEFAULT_METHODS.add("notify");
		DEFAULT_METHODS.add("notifyAll");
		DEFAULT_METHODS.add("toString");
		DEFAULT_METHODS.add("wait");
	}

	@Override
	public Object invoke(Invocation methodInvocation) throws Throwable {
		Method method = ((MethodInvocation) methodInvocation).getMethod();
		String methodName = method.getName();

		// Matched by name only, so any method named equals, wait and so on skips the transaction
		// whatever its parameters, though its exceptions are still wrapped.
		if (DEFAULT_METHODS.contains(methodName)) {
			try {
				return methodInvocation.proceed();
			} catch (Throwable t) {
				throw new DataAccessException(t);
			}
		}

		Object target = methodInvocation.getTarget();

		// NO_TRANSACTION事务或实例处于挂起状态时，直接使用会话连接执行，不开启事务
		TransactionType transactionType = method.getAnnotation(TransactionType.class);
		// Requires a current session in SessionContext; a suspended instance skips transactions
		// even for methods without the annotation.
		if ((transactionType != null && "NO_TRANSACTION".equals(transactionType.value()))
				|| SessionContext.currentSession().isSuspend()) {
			Connection conn = null;
			try {
				if (target instanceof JdbcSupport) {
					conn = SessionContext.currentSession().getConnection();
					((JdbcSupport) target).setConnection(conn);
				}
				return methodInvocation.proceed();
			} catch (Throwable t) {
				throw new DataAccessException(t);
			}
		}

		Object result = null;
		TransactionManager transactionManager = TransactionManagerFactory.getTransactionManager();
		// A nested call only joins; commit and end are left to the outer call that began the
		// transaction.
		if (transactionManager.isTransactionStarted()) {

			// 连接加入事务
			if (target instanceof JdbcSupport) {
				((JdbcSupport) target).setConnection(transactionManager.getTransactionContext().getConnection());
			}

			try {
				result = methodInvocation.proceed();
				return result;
			} catch (Exception e) {
				// An exception with a cause is replaced by that cause, one level only; a wrapper
				// around an SQLException yields a DataAccessException holding the SQLException.
				Throwable cause = e.getCause();
				if (cause == null) {
					cause = e;
				}
				throw new DataAccessException(cause);
			}
		}

		// 准备事务
		try {
			// If beginning fails part way, a started transaction is ended before the original
			// exception is rethrown, and the method is never invoked.
			transactionManager.beginTransaction();
		} catch (TransactionException ex) {
			// 开启事务失败时结束已开始的事务
			if (transactionManager.isTransactionStarted()) {
				transactionManager.endTransaction();
			}
			throw ex;
		}

		// 连接加入事务
		if (target instanceof JdbcSupport) {
			((JdbcSupport) target).setConnection(transactionManager.getTransactionContext().getConnection());
		}

		try {
			result = methodInvocation.proceed();

			// 提交事务
			if (!transactionManager.isTransactionFinished() && !transactionManager.isTransactionCommitted()) {
				transactionManager.commitTransaction();
			}
		} catch (Exception e) {
			// A rollback failure is only logged, so the method's own exception is the one
			// rethrown.
			try {
				// 回滚事务
				transactionManager.rollbackTransaction();
			} catch (Exception ex) {
				// 忽略回滚异常
				log.debug(ex.getMessage(), ex);
			}
			Throwable cause = e.getCause();
			if (cause == null) {
				cause = e;
			}
			throw new DataAccessException(cause);
		} finally {
			// 结束事务
			if (!transactionManager.isTransactionFinished()) {
				transactionManager.endTransaction();
			}
		}

		return result;
	}
}
