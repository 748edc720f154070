package dm.npar;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.npar.npar_while_stmt_t: WHILE loop: its
 * body as one statement.
 */
public class npar_while_stmt_t extends dm.OMG {

	public npar_stmt_t stmt;
}
