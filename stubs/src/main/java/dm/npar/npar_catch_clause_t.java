package dm.npar;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.npar.npar_catch_clause_t: a BEGIN CATCH
 * ... END CATCH clause.
 */
public class npar_catch_clause_t extends dm.OMG {

	public dm.lexer.Position startPosition;

	public dm.lexer.Position endPosition;

	public npar_block_t block;
}
