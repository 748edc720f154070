package dm.npar;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.npar.npar_param_def_t: a routine
 * parameter: name, type and mode (0 IN, 1 OUT, 2 IN OUT).
 */
public class npar_param_def_t extends dm.OMG {

	public String param_name;

	public Object plsql_datatype;

	public int in_out_option;
}
