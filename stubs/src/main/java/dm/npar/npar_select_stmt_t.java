package dm.npar;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.npar.npar_select_stmt_t: a query used as
 * a statement or as a derived table; toString gives its SQL text.
 */
public class npar_select_stmt_t extends dm.OMG {

	public npar_subquery_t subquery;
}
