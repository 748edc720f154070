package dm.lexer;

import dm.Parser;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the vendor SQL lexer: reads the tokens of the stand-in grammar (stubs/src/main/bison/npar.y)
 * from a text. Keywords are the grammar's KW_* tokens; line and block comments are skipped. Each
 * token's value is its text as written (an unquoted name folded to upper case when not case
 * sensitive), but BEGIN has none: 017 offers calls where the first value is null (raw_call_proc_stmt).
 */
public class SqlLexer implements Parser.Lexer {

	private static final Map<String, Integer> KEYWORDS = new HashMap<>();

	static {
		for (Field field : Parser.Lexer.class.getFields()) {
			if (field.getName().startsWith("KW_")) {
				try {
					KEYWORDS.put(field.getName().substring(3), field.getInt(null));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private final String sql;

	private final boolean caseSensitive;

	private final Set<String> notReserved = new HashSet<>();

	private Parser parser;

	private int pos, line, col;

	private Position start, end;

	private String text = "", prevText = "";

	private Object value;

	public SqlLexer(String sql, boolean caseSensitive, String[] excludeReservedWords) {
		this.sql = sql;
		this.caseSensitive = caseSensitive;
		if (excludeReservedWords != null) {
			for (String word : excludeReservedWords) {
				notReserved.add(word.trim().toUpperCase(Locale.ROOT));
			}
		}
	}

	public void setParser(Parser parser) {
		this.parser = parser;
	}

	public int yylex() {
		skipBlanks();
		prevText = text;
		start = here();
		int token = pos >= sql.length() ? YYEOF : scan();
		end = here();
		text = sql.substring(start.getOffset(), pos);
		value = token == KW_BEGIN ? null
				: caseSensitive || token != LT_IDENTIFIER || text.startsWith("\"") ? text : text.toUpperCase(Locale.ROOT);
		return token;
	}

	private int scan() {
		char c = next();
		if (Character.isLetter(c) || c == '_' || c == '$' || c == '#') {
			while (pos < sql.length() && isNamePart(sql.charAt(pos))) {
				next();
			}
			String word = sql.substring(start.getOffset(), pos).toUpperCase(Locale.ROOT);
			Integer keyword = KEYWORDS.get(word);
			return keyword != null && !notReserved.contains(word) ? keyword : LT_IDENTIFIER;
		}
		if (Character.isDigit(c)) {
			boolean decimal = false;
			while (pos < sql.length() && (Character.isDigit(sql.charAt(pos))
					|| !decimal && sql.charAt(pos) == '.' && pos + 1 < sql.length() && Character.isDigit(sql.charAt(pos + 1)))) {
				decimal |= next() == '.';
			}
			return decimal ? LT_DECIMAL : LT_INTEGER;
		}
		if (c == '\'' || c == '"' || c == '[' && parser.getLpca().ms_parse_permit == 1) {
			char close = c == '[' ? ']' : c;
			while (pos < sql.length()) {
				if (next() == close) {
					if (pos < sql.length() && sql.charAt(pos) == close && close != ']') {
						next();
					} else {
						return c == '\'' ? LT_STRING : LT_IDENTIFIER;
					}
				}
			}
			return YYUNDEF;
		}
		String two = pos < sql.length() ? "" + c + sql.charAt(pos) : "";
		switch (two) {
		case ":=": next(); return ASSIGN;
		case "..": next(); return DOTDOT;
		case "<>": case "!=": next(); return NE;
		case "<=": next(); return LE;
		case ">=": next(); return GE;
		case "||": next(); return CONCAT;
		default:
		}
		return "(),;.*+-/=<>".indexOf(c) >= 0 ? c : YYUNDEF;
	}

	private static boolean isNamePart(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
	}

	private void skipBlanks() {
		while (pos < sql.length()) {
			char c = sql.charAt(pos);
			if (Character.isWhitespace(c) || c == '\u2029') {
				next();
			} else if (sql.startsWith("--", pos)) {
				while (pos < sql.length() && sql.charAt(pos) != '\n' && sql.charAt(pos) != '\r') {
					next();
				}
			} else if (sql.startsWith("/*", pos) && sql.indexOf("*/", pos + 2) > 0) {
				int close = sql.indexOf("*/", pos + 2) + 2;
				while (pos < close) {
					next();
				}
			} else {
				return;
			}
		}
	}

	/** Line breaks: \r, \n (not after \r) and U+2029. */
	private char next() {
		char c = sql.charAt(pos++);
		if (c == '\r' || c == '\u2029' || c == '\n' && (pos < 2 || sql.charAt(pos - 2) != '\r')) {
			line++;
			col = 0;
		} else if (c != '\n') {
			col++;
		}
		return c;
	}

	private Position here() {
		return new Position(line, col, pos);
	}

	public Object getLVal() {
		return value;
	}

	public Position getStartPos() {
		return start;
	}

	public Position getEndPos() {
		return end;
	}

	/** A syntax error at the last token read: its position, its text and the one before. */
	@Override
	public void yyerror(Parser.Location loc, String msg) {
		parser.syntaxError(new Position(start, text, prevText.toUpperCase(Locale.ROOT)), msg);
	}
}
