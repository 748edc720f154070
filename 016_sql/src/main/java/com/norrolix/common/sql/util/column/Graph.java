package com.norrolix.common.sql.util.column;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rename chains of a table's columns, one node per name, in the order the names were met.
 */
public class Graph {
	private final Map<String, Node> nodes = new LinkedHashMap<>();

	public Node getOrCreateNodeByName(String name) {
		// Nodes are keyed by name, so one name always maps to one node.
		return nodes.computeIfAbsent(name, Node::new);
	}

	/** Adding a node that is already there changes nothing. */
	public void addNode(Node node) {
		nodes.putIfAbsent(node.getName(), node);
	}

	/**
	 * Removes by name only; links held by neighbouring nodes stay as they are.
	 */
	public void removeNode(Node node) {
		nodes.remove(node.getName());
	}

	public int getNodeCount() {
		return nodes.size();
	}

	/** the nodes no rename leads into */
	public List<Node> getZeroInDegreeNodes() {
		List<Node> result = new ArrayList<>();
		for (Node node : nodes.values()) {
			if (node.getInNode() == null) result.add(node);
		}
		return result;
	}
}
