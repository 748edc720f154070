package dm;

/**
 * Stand-in for a node of the vendor SQL parser's linked list (dm.dm_lst_node_t): the item and the
 * next node.
 */
public class dm_lst_node_t extends OMG {

	public Object data;

	public dm_lst_node_t next;

	@Override
	public String toString() {
		return String.valueOf(data);
	}
}
