package dm.nblk;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.nblk.nblk_t: a statement list run as one
 * statement (a nested BEGIN ... END, a branch or loop body).
 */
public class nblk_t extends dm.OMG {

	public dm.dm_lst_t stmt_list;
}
