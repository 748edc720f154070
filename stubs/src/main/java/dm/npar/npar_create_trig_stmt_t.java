package dm.npar;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.npar.npar_create_trig_stmt_t: CREATE
 * TRIGGER: its block.
 */
public class npar_create_trig_stmt_t extends dm.OMG {

	public Object blk;
}
