package dm.parse.assistant;

import dm.Parser;
import dm.lpca.lpca_t;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor SQL parser's completion handler (dm.parse.assistant.SqlAssistantNparHandler).
 * Joined to a parser before parse(), it notes the LR state in which the parser waits for the token
 * after the end of the text and the states that the default reductions of that state lead to (or,
 * when the text fails earlier, the state where it failed): the states whose expected symbols a
 * completion at the end of the text may offer.
 */
public class SqlAssistantNparHandler {

	private final Parser parser;

	private final List<Integer> next_yystate_list = new ArrayList<>();

	public SqlAssistantNparHandler(Parser parser) {
		this.parser = parser;
		parser.setHandler(this);
	}

	/** Called by the parser, at the end of the text or at the error: the first call counts. */
	public void addNextYYStates(List<Integer> states) {
		if (next_yystate_list.isEmpty()) {
			next_yystate_list.addAll(states);
		}
	}

	public List<Integer> getNext_yystate_list() {
		return next_yystate_list;
	}

	public lpca_t getLpca() {
		return parser.getLpca();
	}
}
