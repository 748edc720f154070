package dm.npar;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.npar.npar_block_t: a PL/SQL block: its
 * declarations and statements (both lists, maybe empty).
 */
public class npar_block_t extends dm.OMG {

	public dm.lexer.Position startPosition;

	public dm.lexer.Position endPosition;

	public dm.dm_lst_t decl_stmt_lst;

	public dm.dm_lst_t stmt_list;
}
