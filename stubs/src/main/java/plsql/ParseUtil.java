package plsql;

import dm.Parser;
import dm.dm_lst_t;

/**
 * Stand-in for the vendor SQL parser's entry point (plsql.ParseUtil): parses one statement or block.
 */
public class ParseUtil {

	public static SQLInfo parseSql(String sql, String[] excludeReservedWords) {
		return parseSql(true, sql, excludeReservedWords);
	}

	/**
	 * @param isCaseSensitive false folds unquoted names to upper case
	 * @param excludeReservedWords keywords read as plain names in this text
	 */
	public static SQLInfo parseSql(boolean isCaseSensitive, String sql, String[] excludeReservedWords) {
		Parser parser = new Parser(sql, isCaseSensitive, excludeReservedWords);
		try {
			return new SQLInfo(parser.parse(), null);
		} catch (Parser.SyntaxError e) {
			return new SQLInfo(null, e.getPosition());
		}
	}

	/**
	 * @return schema (null without one) and name, without double quotes
	 */
	public static String[] extractFullName(dm_lst_t qualifiedName) {
		int size = qualifiedName.size();
		String schema = size > 1 ? unquote(qualifiedName.get(size - 2).toString()) : null;
		return new String[] { schema, unquote(qualifiedName.get(size - 1).toString()) };
	}

	private static String unquote(String name) {
		boolean quoted = name.length() > 1 && name.startsWith("\"") && name.endsWith("\"");
		return quoted ? name.substring(1, name.length() - 1).replace("\"\"", "\"") : name;
	}
}
