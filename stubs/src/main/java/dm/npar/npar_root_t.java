package dm.npar;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.npar.npar_root_t: the parse result: the
 * kind of the text (2 a statement, 4 an anonymous block, 5 a CREATE SCHEMA) and its one node.
 */
public class npar_root_t extends dm.OMG {

	public int type;

	public Object single;
}
