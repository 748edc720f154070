package com.norrolix.common.sql.util.column;

/**
 * A column name in a chain of renames: at most one rename leads into it and one out of it.
 */
public class Node {
	private final String name;
	/**
	 * The setters change only this node; the neighbour's matching field has to be set separately.
	 */
	private Node inNode, outNode;
	private Edge inEdge, outEdge;

	public Node(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Node getInNode() {
		return inNode;
	}

	public void setInNode(Node inNode) {
		this.inNode = inNode;
	}

	public Node getOutNode() {
		return outNode;
	}

	public void setOutNode(Node outNode) {
		this.outNode = outNode;
	}

	public Edge getOutEdge() {
		return outEdge;
	}

	public void setOutEdge(Edge outEdge) {
		this.outEdge = outEdge;
	}

	public void setInEdge(Edge inEdge) {
		this.inEdge = inEdge;
	}
}
