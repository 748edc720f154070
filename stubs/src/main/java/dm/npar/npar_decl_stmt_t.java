package dm.npar;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.npar.npar_decl_stmt_t: a declaration;
 * decl_plsql_type is set for a TYPE declaration.
 */
public class npar_decl_stmt_t extends dm.OMG {

	public npar_decl_plsql_type_t decl_plsql_type;
}
