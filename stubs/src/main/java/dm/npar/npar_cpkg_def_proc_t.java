package dm.npar;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.npar.npar_cpkg_def_proc_t: a routine of
 * a package or a declaration section: procedure or function, name, parameters (npar_param_def_t),
 * return type and, where it has one, body.
 */
public class npar_cpkg_def_proc_t extends dm.OMG {

	public dm.lexer.Position startPosition;

	public dm.lexer.Position endPosition;

	public boolean is_proc;

	public String name;

	public dm.dm_lst_t param_def_list;

	public Object plsql_datatype;

	public npar_block_t dmsubprogram;
}
