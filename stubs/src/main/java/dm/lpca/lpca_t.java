package dm.lpca;

import dm.npar.npar_select_item_t;

/**
 * Stand-in for the vendor SQL parser's parse context (dm.lpca.lpca_t): settings of one parse and
 * what it noted on the way. ms_parse_permit = 1 lets the lexer read [bracketed] names as
 * identifiers. triable_select_item is set when a select item holds the completion placeholder
 * identifier QWEASDZXC.
 */
public class lpca_t {

	public int ms_parse_permit;

	public triable_t triable_select_item;

	public static class triable_t {

		public npar_select_item_t select_item;

		public triable_t(npar_select_item_t select_item) {
			this.select_item = select_item;
		}
	}
}
