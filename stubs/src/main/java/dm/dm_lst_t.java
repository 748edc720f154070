package dm;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Stand-in for the vendor SQL parser's linked list (dm.dm_lst_t) of syntax-tree items. The list owns
 * its nodes and each node owns its item. toString joins the items with "." (a qualified name).
 */
@SuppressWarnings("rawtypes")
public class dm_lst_t extends OMG {

	public dm_lst_node_t start;

	private dm_lst_node_t last;

	private int size;

	public dm_lst_t add(Object data) {
		dm_lst_node_t node = new dm_lst_node_t();
		node.data = data;
		node.setParentObj(this);
		if (data instanceof OMG) {
			((OMG) data).setParentObj(node);
		}
		if (last == null) {
			start = node;
		} else {
			last.next = node;
		}
		last = node;
		size++;
		return this;
	}

	public int size() {
		return size;
	}

	public dm_lst_node_t get(int index) {
		dm_lst_node_t node = start;
		for (int i = 0; i < index && node != null; i++) {
			node = node.next;
		}
		if (index < 0 || node == null) {
			throw new IndexOutOfBoundsException("index " + index + ", size " + size);
		}
		return node;
	}

	public Iterator iterator() {
		return new Iterator<dm_lst_node_t>() {
			dm_lst_node_t node = start;

			public boolean hasNext() {
				return node != null;
			}

			public dm_lst_node_t next() {
				if (node == null) {
					throw new NoSuchElementException();
				}
				dm_lst_node_t cur = node;
				node = node.next;
				return cur;
			}
		};
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (dm_lst_node_t node = start; node != null; node = node.next) {
			sb.append(sb.length() > 0 ? "." : "").append(node);
		}
		return sb.toString();
	}
}
