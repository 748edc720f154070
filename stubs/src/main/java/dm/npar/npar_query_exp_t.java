package dm.npar;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.npar.npar_query_exp_t: one SELECT:
 * select items, FROM items (npar_normal_tv_t or npar_joined_table_t), and lst_child, the nested
 * queries it holds (derived tables as npar_normal_tv_t, sub-queries in expressions as
 * npar_query_exp_t).
 */
public class npar_query_exp_t extends dm.OMG {

	public dm.lexer.Position startPosition;

	public dm.lexer.Position endPosition;

	public dm.dm_lst_t select_item_list;

	public dm.dm_lst_t from_clause_null;

	public dm.dm_lst_t with_clause_null;

	public dm.dm_lst_t lst_child;
}
