package dm.lexer;

/**
 * Stand-in for the vendor SQL lexer's position (dm.lexer.Position): line and column (both from 0)
 * and character offset of a point in the parsed text. A syntax error's position also holds the
 * text of the token found there (empty at the end of the text) and, upper-cased, of the token
 * before it.
 */
public class Position {

	private final int line_no;

	private final int col_no;

	private final int offset;

	private String p_yytext;

	private String ids;

	public Position(int line_no, int col_no, int offset) {
		this.line_no = line_no;
		this.col_no = col_no;
		this.offset = offset;
	}

	public Position(Position pos, String p_yytext, String ids) {
		this(pos.line_no, pos.col_no, pos.offset);
		this.p_yytext = p_yytext;
		this.ids = ids;
	}

	public int getLine_no() {
		return line_no;
	}

	public int getCol_no() {
		return col_no;
	}

	public int getOffset() {
		return offset;
	}

	public String getP_yytext() {
		return p_yytext;
	}

	public String getIds() {
		return ids;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Position && ((Position) obj).offset == offset;
	}

	@Override
	public int hashCode() {
		return offset;
	}

	@Override
	public String toString() {
		return line_no + ":" + col_no;
	}
}
