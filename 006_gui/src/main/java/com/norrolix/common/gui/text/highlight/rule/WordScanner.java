/*
 * Colours SQL text by trying rules in a fixed order at each position: separators, whitespace, then
 * the caller's keyword, data-type, function and operator lists. The first rule that returns a
 * token other than undefined wins, and text that no rule claims gets the default token. Word lists
 * are stored upper-cased and looked up through a map that upper-cases the query, so matching
 * ignores case.
 */
package com.norrolix.common.gui.text.highlight.rule;

import com.norrolix.common.gui.text.highlight.TextViewerConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWhitespaceDetector;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.rules.WordRule;

public class WordScanner extends RuleBasedScanner {		
	public WordScanner(TextViewerConfiguration textViewerConfiguration, String[] keywords, 
			String[] dataTypes, String[] functions, String[] operators) {
		IToken keywordToken = new Token(textViewerConfiguration.KEYWORD_TEXT_ATTRIBUTE);
		IToken dataTypeToken = new Token(textViewerConfiguration.DATATYPE_TEXT_ATTRIBUTE);
		IToken functionToken = new Token(textViewerConfiguration.FUNCTION_TEXT_ATTRIBUTE);
		IToken operatorToken = new Token(textViewerConfiguration.OPERATOR_TEXT_ATTRIBUTE);
		IToken separatorToken = new Token(textViewerConfiguration.SEPARATOR_TEXT_ATTRIBUTE);
		IToken defaultToken = new Token(textViewerConfiguration.DEFAULT_TEXT_ATTRIBUTE);
		
		setDefaultReturnToken(defaultToken);
		
		List<IRule> rules = new ArrayList<IRule>();
		
		rules.add(new SeparatorRule(separatorToken));
		
		rules.add(new WhitespaceRule(new WhitespaceDetector()));
		
		// Unknown words return undefined here and in the data-type rule, so they fall through to
		// later rules; the function rule's default token finally claims any word left unmatched.
		WordRule wordRule = new IgnoreCaseWordRule(new WordDetector(), Token.UNDEFINED);
		for (String keyword : keywords) {
			wordRule.addWord(keyword.toUpperCase(), keywordToken);
		}
		rules.add(wordRule);
		
		wordRule = new IgnoreCaseWordRule(new WordDetector(), Token.UNDEFINED);
		for (String dataType : dataTypes) {
			wordRule.addWord(dataType.toUpperCase(), dataTypeToken);
		}
		rules.add(wordRule);
		
		wordRule = new IgnoreCaseWordRule(new WordDetector(), defaultToken);
		for (String function : functions) {
			wordRule.addWord(function.toUpperCase(), functionToken);
		}
		rules.add(wordRule);
		
		// Operator runs such as "<=" or "||" are read whole and then looked up; an unlisted run
		// still takes the default token. A '%' also starts a word, so the word rules take it
		// before this rule runs.
		wordRule = new IgnoreCaseWordRule(new OperatorDetector(), defaultToken);
		for (String operator : operators) {
			wordRule.addWord(operator.toUpperCase(), operatorToken);
		}
		rules.add(wordRule);
		
		IRule[] result = new IRule[rules.size()];	
		rules.toArray(result);			
		setRules(result);
	}
	
	class WhitespaceDetector implements IWhitespaceDetector {
		public boolean isWhitespace(char c) {
			return Character.isWhitespace(c);
		}
	}
	
	class WordDetector implements IWordDetector {
		public boolean isWordStart(char c) {
			// Quotes continue a word, so a quoted identifier like "col" reads as one word; digits
			// and '%' may start one, so "123" and "%ROWTYPE" are words too.
			if (Character.isJavaIdentifierStart(c) || c == '"' || c == '%' || Character.isDigit(c)) {
				return true;
			}
			
			return false;
		}
		
		public boolean isWordPart(char c) {
			if (Character.isJavaIdentifierPart(c) || c == '"') {
				return true;
			}
			
			return false;
		}
	}
	
	class OperatorDetector implements IWordDetector {
		public boolean isWordStart(char c) {
			return isWordPart(c);
		}

		public boolean isWordPart(char c) {
			if (c == '+' || c == '-' || c == '*' || c == '/' ||
				c == '|' || c == '&' || c == '<' || c == '>' || 
				c == '=' || c == '!' || c == '%') {
				return true;
			}
			
			return false;
		}	
	}
	
	class SeparatorRule implements IRule {
		private IToken token;

		public SeparatorRule(IToken token) {
			this.token = token;
		}
		
		public IToken evaluate(ICharacterScanner scanner) {
			// At the end of input, read returns EOF, which casts to a char that is not a separator
			// and is unread like any other miss.
			char c = (char)scanner.read();
			
			if (c == ';' || c == '.' || c == ',' || c == '(' || c == ')') {
				return token;
			}
			
			scanner.unread();
			
			return Token.UNDEFINED;
		}
	}
	
	class IgnoreCaseWordRule extends WordRule {
		public IgnoreCaseWordRule(IWordDetector wordDetector, IToken token) {
			super(wordDetector, token);
			// The map is swapped inside the constructor, before any addWord call, so every word
			// added later goes into the ignore-case map.
			super.fWords = new IgnoreCaseHashMap<>();
		}
	}
	
	class IgnoreCaseHashMap<K,V> extends HashMap<K,V> {
		private static final long serialVersionUID = -8555948443434960436L;

		@Override
		public V get(Object key) {
			// Only get upper-cases its key; words are added upper-cased, so "select" and "Select"
			// both find "SELECT".
			return super.get(key.toString().toUpperCase());
		}
	}
}
