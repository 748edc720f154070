package dm.npar;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.npar.npar_select_item_t: a select item:
 * its expression and alias (null without one).
 */
public class npar_select_item_t extends dm.OMG {

	public dm.nexp.nexp_t exp;

	public alias_t alias;

	public static class alias_t {
		public String par_LT_IDENTIFIER;
	}
}
