package com.norrolix.common.sql.util.column;

/**
 * One rename statement, from the old column name to the new one.
 */
public class Edge {
	private final Node from, to;
	/**
	 * The statement text that performs this rename.
	 */
	private final String sql;

	public Edge(Node from, Node to, String sql) {
		this.from = from;
		this.to = to;
		this.sql = sql;
	}

	public String getSql() {
		return sql;
	}
}
