/*
 * Pairs a buffer node with an offset, naming one position within that node.
 */
package com.norrolix.common.util.buffer;

public class Location {
	public BufferNode<?>	node;
	public int				offset;
	
	public Location(BufferNode<?> node, int offset) {
		this.node	= node;
		this.offset	= offset;
	}
}
