package dm;

/**
 * Stand-in for the base class of the vendor SQL parser's syntax-tree nodes (dm.OMG): a node knows
 * the node it belongs to and the source text it was parsed from.
 */
public class OMG {

	private Object parentObj;

	/** Source text of the node; toString gives it back. */
	public String text;

	public Object getParentObj() {
		return parentObj;
	}

	public void setParentObj(Object parentObj) {
		this.parentObj = parentObj;
	}

	@Override
	public String toString() {
		return text != null ? text : super.toString();
	}
}
