package dm.npar;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.npar.npar_if_stmt_t: IF: the THEN branch
 * and the ELSE branch (an ELSIF is an IF statement), each one statement.
 */
public class npar_if_stmt_t extends dm.OMG {

	public npar_stmt_t then_stmt;

	public npar_stmt_t else_stmt;
}
