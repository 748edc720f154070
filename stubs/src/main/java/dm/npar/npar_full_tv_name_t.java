package dm.npar;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.npar.npar_full_tv_name_t: a table name:
 * the list of its parts.
 */
public class npar_full_tv_name_t extends dm.OMG {

	public dm.dm_lst_t qualified_name;
}
