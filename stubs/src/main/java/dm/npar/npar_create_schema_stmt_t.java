package dm.npar;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.npar.npar_create_schema_stmt_t: CREATE
 * SCHEMA with its elements.
 */
public class npar_create_schema_stmt_t extends dm.OMG {

	public dm.lexer.Position startPosition;

	public dm.lexer.Position endPosition;

}
