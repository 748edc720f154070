package dm.npar;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.npar.npar_joined_table_t: a JOIN: the
 * left side (node of an npar_normal_tv_t or npar_joined_table_t) and the joined table.
 */
public class npar_joined_table_t extends dm.OMG {

	public dm.dm_lst_node_t from_tv;

	public dm.dm_lst_node_t from_tv2;

	public npar_normal_tv_t normal_tv;
}
