package dm.npar;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.npar.npar_normal_tv_t: a table
 * reference: a (qualified) table name or a derived table, with its alias (null without one); a WITH
 * entry is a derived table named by its alias.
 */
public class npar_normal_tv_t extends dm.OMG {

	public npar_full_tv_name_t full_tv_name;

	public npar_select_stmt_t derived_table;

	public String alias_name;
}
