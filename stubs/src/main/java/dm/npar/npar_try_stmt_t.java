package dm.npar;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.npar.npar_try_stmt_t: a block with
 * handlers: BEGIN TRY ... END TRY and its CATCH clauses, or BEGIN ... EXCEPTION WHEN ... END.
 */
public class npar_try_stmt_t extends dm.OMG {

	public dm.lexer.Position startPosition;

	public Object block_try;

	public dm.dm_lst_t catch_clauses;

	public dm.dm_lst_t except_handle_lst;
}
