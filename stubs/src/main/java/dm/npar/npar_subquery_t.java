package dm.npar;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.npar.npar_subquery_t: a query: a SELECT
 * (query_exp) with its WITH list, or a set operation of two queries.
 */
public class npar_subquery_t extends dm.OMG {

	public dm.lexer.Position startPosition;

	public dm.lexer.Position endPosition;

	public dm.dm_lst_t with_clause_null;

	public npar_query_exp_t query_exp;

	public npar_subquery_t subquery1;

	public npar_subquery_t subquery2;
}
