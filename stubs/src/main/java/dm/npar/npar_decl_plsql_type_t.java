package dm.npar;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.npar.npar_decl_plsql_type_t: a declared
 * PL/SQL type: its name.
 */
public class npar_decl_plsql_type_t extends dm.OMG {

	public String name;
}
