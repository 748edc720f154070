package dm.npar;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.npar.npar_stmt_t: a statement, its kind
 * (stmt_type) and, in info, the node of that kind. Kinds: 2 query, 3 INSERT, 4 UPDATE, 5 DELETE,
 * 45 block or statement list, 46 IF, 48 WHILE, 50 FOR, 59 block with handlers, 61 declaration,
 * 62 assignment, 63 call, 64 NULL, 65 RETURN, 76 routine declaration and 77 routine of a
 * declaration section, 100 CREATE TABLE, 101 CREATE VIEW, 113 CREATE PROCEDURE, 114 CREATE FUNCTION,
 * 116 CREATE TRIGGER, 135 CREATE PACKAGE, 136 CREATE PACKAGE BODY, 1111 routine of a package body.
 */
public class npar_stmt_t extends dm.OMG {

	public int stmt_type;

	public dm.lexer.Position startPosition;

	public dm.lexer.Position endPosition;

	public npar_stmt_struct$info info = new npar_stmt_struct$info();

	public static class npar_stmt_struct$info {

		public npar_select_stmt_t select_stmt;

		public npar_if_stmt_t if_stmt;

		public npar_for_stmt_t for_stmt;

		public npar_while_stmt_t while_stmt;

		public dm.nblk.nblk_t nblk_stmt;

		public npar_try_stmt_t try_stmt;

		public npar_decl_stmt_t decl_stmt;

		public dm.dm_lst_node_t subpg_decl_stmt;

		public dm.dm_lst_node_t subpg_body_stmt;

		public npar_cpkg_def_proc_t cpkg_def_pro_stmt;

		public create_proc_stmt_t create_proc_stmt;

		public npar_create_trig_stmt_t create_trig_stmt;

		public npar_create_package_stmt_t create_package_stmt;

		public npar_create_package_body_stmt_t create_package_body_stmt;
	}

	/** CREATE PROCEDURE or FUNCTION. */
	public static class create_proc_stmt_t {
		public npar_func_action_t func_action;
	}
}
