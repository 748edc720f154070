package plsql;

import dm.lexer.Position;
import dm.npar.npar_root_t;

/**
 * Stand-in for the vendor SQL parser's parse result (plsql.SQLInfo): the syntax tree, or null and
 * the position of the syntax error.
 */
public class SQLInfo {

	private final npar_root_t nparRoot;

	private final Position errorPosition;

	public SQLInfo(npar_root_t nparRoot, Position errorPosition) {
		this.nparRoot = nparRoot;
		this.errorPosition = errorPosition;
	}

	public npar_root_t getNparRoot() {
		return nparRoot;
	}

	public Position getErrorPosition() {
		return errorPosition;
	}
}
