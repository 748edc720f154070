package dm.npar;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.npar.npar_create_package_body_stmt_t:
 * CREATE PACKAGE BODY: its routines (statements holding npar_cpkg_def_proc_t) and declarations.
 */
public class npar_create_package_body_stmt_t extends dm.OMG {

	public dm.dm_lst_t def_list;
}
