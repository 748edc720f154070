/*
 * Returns one TransactionManager per current session. It creates a JdbcTransactionManager on the
 * first request and stores it in the session's container under "transaction" followed by the
 * session id, such as "transaction42" for id 42. Later calls in the same session return that same
 * instance.
 */
package com.norrolix.common.persistence.transaction;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.persistence.transaction.jdbc.JdbcTransactionManager;

public class TransactionManagerFactory {
	private static final String KEY = "transaction";

	private TransactionManagerFactory() {
	}

	public static TransactionManager getTransactionManager() {
		TransactionManager transactionManager = null;
		Session session = SessionContext.currentSession();
		Object obj = session.get(KEY + session.getId());
		if (obj == null) {
			transactionManager = new JdbcTransactionManager();
			session.set(KEY + session.getId(), transactionManager);
		} else {
			transactionManager = (TransactionManager) obj;
		}
		return transactionManager;
	}

}
