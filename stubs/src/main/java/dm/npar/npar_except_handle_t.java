package dm.npar;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.npar.npar_except_handle_t: an exception
 * handler WHEN ... THEN and its statements.
 */
public class npar_except_handle_t extends dm.OMG {

	public dm.lexer.Position startPosition;

	public dm.lexer.Position endPosition;

	public dm.dm_lst_t except_lst;
}
