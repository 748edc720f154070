package dm.npar;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.npar.npar_func_action_t: the body of
 * CREATE PROCEDURE or FUNCTION.
 */
public class npar_func_action_t extends dm.OMG {

	public npar_block_t dmsubprogram;
}
