/*
 * Turns a Bison XML report of an SQL grammar into a serialized BisonData that drives keyword
 * prompting, and reads that data back at run time. parseNparXMLReport loads the report into the
 * BisonXMLReport model. getBisonData then summarizes each automaton state as a YYState listing the
 * keywords, LT_ literals and quoted symbols that may come next. It also walks the automaton from
 * every state to find multi-word keyword sequences, and the result is written with Java object
 * serialization. Keywords are terminals whose names start with KW_; the prefix is stripped, and
 * for listed names underscores become spaces. The only static field written at run time is the
 * lazily built split-keyword list.
 */
package com.norrolix.common.sql.assistant.prompt.bison;

import com.norrolix.common.sql.assistant.prompt.PromptUtil;
import com.norrolix.common.sql.assistant.prompt.bison.model.BisonData;
import com.norrolix.common.sql.assistant.prompt.bison.model.NonTerminalSymbols;
import com.norrolix.common.sql.assistant.prompt.bison.model.PredictKeyWordGroup;
import com.norrolix.common.sql.assistant.prompt.bison.model.YYState;
import com.norrolix.common.sql.assistant.prompt.bison.xml.BisonXMLReport;
import com.norrolix.common.sql.assistant.prompt.bison.xml.Item;
import com.norrolix.common.sql.assistant.prompt.bison.xml.NonTerminal;
import com.norrolix.common.sql.assistant.prompt.bison.xml.Reduction;
import com.norrolix.common.sql.assistant.prompt.bison.xml.Resolution;
import com.norrolix.common.sql.assistant.prompt.bison.xml.Rule;
import com.norrolix.common.sql.assistant.prompt.bison.xml.State;
import com.norrolix.common.sql.assistant.prompt.bison.xml.Terminal;
import com.norrolix.common.sql.assistant.prompt.bison.xml.Transition;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.Pair;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BisonUtil {

    /**
     * Resource name read by loadBisonXMLReportFromFile; it is looked up under "resource/" on the
     * class path, relative to this class's package, not in the working folder.
     */
    private final static String BISON_DATA_FILE_NAME = "bison.data";

    /**
     * Prefix that marks keyword terminals in the grammar; getKeyWord strips it, and a symbol
     * without it yields an empty keyword, so it is ignored wherever keywords are gathered.
     */
    private final static String KW_PREFIXSTR = "KW_";

    /**
     * Cap on keywords in one predicted path: fillPredictKeyWordGroups stops extending a path once
     * it holds this many, so a three-word group such as CREATE UNIQUE INDEX fits, while a longer
     * chain is cut after its fourth keyword.
     */
    private final static int MAX_LONG_KW_WORD_LENGTH = 4;

    /**
     * Default report path used by main when no first argument is given; being relative, it
     * resolves against the working folder.
     */
    private static String NPAR_XMP_REPORT_FILE_PATH = "npar.xml";

    /**
     * Default output path used by main when no second argument is given.
     */
    private static String BISON_DATA_FILE_PATH = "bison.data";

    /**
     * Filled by the first call to getNeedSplitKeyWords and reused afterwards; null means it has
     * not been built yet.
     */
    private static List<String> NEED_SPLIT_KEY_WORDS = null;

    /**
     * Reads the report in four passes (rules, terminals, nonterminals, automaton states) into a
     * fresh BisonXMLReport, then converts it and serializes the result. A parse error, such as a
     * missing numeric attribute making Integer.parseInt throw, propagates to the caller before the
     * output file is opened, so nothing is written.
     */
    private static void parseNparXMLReport(String xmlFilePath, String dataFilePath) throws Exception {
        BisonXMLReport bisonXMLReport = new BisonXMLReport();

        // Nodes are handled as plain Objects, and every access to them goes through this reader.
        XMLReader xmlReader = XMLHandlerFactory.getDom4jXMLReader();
        Object document = xmlReader.parse(new File(xmlFilePath));
        Object rootNode = xmlReader.getRootElement(document);

        Object grammarNode = xmlReader.getNode(rootNode, "grammar");

        // Each rule keeps its number, its left-hand name and its right-hand symbols in order. The
        // order matters: getYYState indexes the symbol after the dot by position, and a $default
        // reduction pops one stack entry per symbol.
        List<Object> ruleNodes = xmlReader.getNodeList(grammarNode, "rules/rule");
        for (int i = 0; i < ruleNodes.size(); i++) {
            Object ruleNode = ruleNodes.get(i);
            String nodeName = xmlReader.getElementName(ruleNode);
            if (StringUtil.equals(nodeName, "rule")) {
                Rule rule = new Rule();
                bisonXMLReport.getGrammar().getRules().add(rule);

                String tmpStr = xmlReader.getAttributeValue(ruleNode, "number");
                rule.setNumber(Integer.parseInt(tmpStr));

                tmpStr = xmlReader.getAttributeValue(ruleNode, "usefulness");
                rule.setUsefulness(tmpStr);

                Object lhsNode = xmlReader.getNode(ruleNode, "lhs");
                tmpStr = xmlReader.getElementValue(lhsNode);
                rule.setLhs(tmpStr);

                List<Object> symbolNodes = xmlReader.getNodeList(ruleNode, "rhs/symbol");
                for (int j = 0; j < symbolNodes.size(); j++) {
                    Object symbolNode = symbolNodes.get(j);
                    tmpStr = xmlReader.getElementValue(symbolNode);
                    rule.getSymbols().add(tmpStr);
                }
            }
        }

        List<Object> terminalNodes = xmlReader.getNodeList(grammarNode, "terminals/terminal");
        for (int i = 0; i < terminalNodes.size(); i++) {
            Object terminalNode = terminalNodes.get(i);
            String nodeName = xmlReader.getElementName(terminalNode);
            if (StringUtil.equals(nodeName, "terminal")) {
                Terminal terminal = new Terminal();
                bisonXMLReport.getGrammar().getTerminals().add(terminal);

                String tmpStr = xmlReader.getAttributeValue(terminalNode, "symbol-number");
                terminal.setSymbolNumber(Integer.parseInt(tmpStr));

                tmpStr = xmlReader.getAttributeValue(terminalNode, "token-number");
                terminal.setTokenNumber(Integer.parseInt(tmpStr));

                tmpStr = xmlReader.getAttributeValue(terminalNode, "name");
                terminal.setName(tmpStr);

                tmpStr = xmlReader.getAttributeValue(terminalNode, "usefulness");
                terminal.setUsefulness(tmpStr);

                // prec is optional in the report; when it is absent, the terminal's precedence is
                // left unset.
                tmpStr = xmlReader.getAttributeValue(terminalNode, "prec");
                if (StringUtil.isNotEmpty(tmpStr)) {
                    terminal.setPrec(Integer.parseInt(tmpStr));
                }

                tmpStr = xmlReader.getAttributeValue(terminalNode, "assoc");
                terminal.setAssoc(tmpStr);
            }
        }

        List<Object> nonterminalNodes = xmlReader.getNodeList(grammarNode, "nonterminals/nonterminal");
        for (int i = 0; i < nonterminalNodes.size(); i++) {
            Object nonterminalNode = nonterminalNodes.get(i);
            String nodeName = xmlReader.getElementName(nonterminalNode);
            if (StringUtil.equals(nodeName, "nonterminal")) {
                NonTerminal nonTerminal = new NonTerminal();
                bisonXMLReport.getGrammar().getNonTerminals().add(nonTerminal);

                String tmpStr = xmlReader.getAttributeValue(nonterminalNode, "symbol-number");
                nonTerminal.setSymbolNumber(Integer.parseInt(tmpStr));

                tmpStr = xmlReader.getAttributeValue(nonterminalNode, "name");
                nonTerminal.setName(tmpStr);

                tmpStr = xmlReader.getAttributeValue(nonterminalNode, "usefulness");
                nonTerminal.setUsefulness(tmpStr);
            }
        }

        // Each state collects its items, its shift and goto transitions, its reductions and its
        // resolved conflicts; conversion only starts once every state is loaded, because the walk
        // may jump to any state.
        Object automatonNode = xmlReader.getNode(rootNode, "automaton");
        List<Object> stateNodes = xmlReader.getNodeList(automatonNode, "state");
        for (int i = 0; i < stateNodes.size(); i++) {
            State state = new State();
            bisonXMLReport.getAutomaton().getStates().add(state);

            Object stateNode = stateNodes.get(i);
            String tmpStr = xmlReader.getAttributeValue(stateNode, "number");
            state.setNumber(Integer.parseInt(tmpStr));

            List<Object> itemNodes = xmlReader.getNodeList(stateNode, "itemset/item");
            for (int j = 0; j < itemNodes.size(); j++) {
                Item item = new Item();
                state.getItems().add(item);

                Object itemNode = itemNodes.get(j);
                tmpStr = xmlReader.getAttributeValue(itemNode, "rule-number");
                item.setRuleNumber(Integer.parseInt(tmpStr));

                // The dot is the index, in the rule's right-hand side, of the next symbol to read;
                // 0 means nothing of the rule has been matched yet.
                tmpStr = xmlReader.getAttributeValue(itemNode, "dot");
                item.setPoint(Integer.parseInt(tmpStr));

                // The item's lookahead symbols; getYYState treats them as keyword candidates only
                // when the set is small.
                List<Object> symbolNodes = xmlReader.getNodeList(itemNode, "lookaheads/symbol");
                for (int k = 0; k < symbolNodes.size(); k++) {
                    Object symbolNode = symbolNodes.get(k);
                    tmpStr = xmlReader.getElementValue(symbolNode);
                    item.getSymbols().add(tmpStr);
                }
            }

            Object actionsNode = xmlReader.getNode(stateNode, "actions");
            List<Object> transitionNodes = xmlReader.getNodeList(actionsNode, "transitions/transition");
            for (int j = 0; j < transitionNodes.size(); j++) {
                Transition transition = new Transition();
                state.getActions().getTransitions().add(transition);

                Object transitionNode = transitionNodes.get(j);
                tmpStr = xmlReader.getAttributeValue(transitionNode, "type");
                transition.setType(tmpStr);

                tmpStr = xmlReader.getAttributeValue(transitionNode, "symbol");
                transition.setSymbol(tmpStr);

                tmpStr = xmlReader.getAttributeValue(transitionNode, "state");
                transition.setState(Integer.parseInt(tmpStr));
            }

            // Each reduction pairs a lookahead symbol (a terminal name or $default) with the rule
            // to reduce by.
            List<Object> reductionNodes = xmlReader.getNodeList(actionsNode, "reductions/reduction");
            for (int j = 0; j < reductionNodes.size(); j++) {
                Reduction reduction = new Reduction();
                state.getActions().getReductions().add(reduction);

                Object reductionNode = reductionNodes.get(j);
                tmpStr = xmlReader.getAttributeValue(reductionNode, "symbol");
                reduction.setSymbol(tmpStr);

                // The accept action carries no rule number, so it is stored as -1.
                tmpStr = xmlReader.getAttributeValue(reductionNode, "rule");
                if (!StringUtil.equals(tmpStr, "accept")) {
                    reduction.setRule(Integer.parseInt(tmpStr));
                } else {
                    reduction.setRule(-1);
                }

                // A missing enabled attribute parses as false.
                tmpStr = xmlReader.getAttributeValue(reductionNode, "enabled");
                reduction.setEnabled(Boolean.parseBoolean(tmpStr));
            }

            List<Object> resolutionNodes = xmlReader.getNodeList(stateNode, "solved-conflicts/resolution");
            for (int j = 0; j < resolutionNodes.size(); j++) {
                Resolution resolution = new Resolution();
                state.getSolvedConflicts().getResolutions().add(resolution);

                Object resolutionNode = resolutionNodes.get(j);
                tmpStr = xmlReader.getAttributeValue(resolutionNode, "symbol");
                resolution.setSymbol(tmpStr);

                tmpStr = xmlReader.getAttributeValue(resolutionNode, "rule");
                resolution.setRule(Integer.parseInt(tmpStr));

                tmpStr = xmlReader.getAttributeValue(resolutionNode, "type");
                resolution.setType(tmpStr);

                tmpStr = xmlReader.getElementValue(resolutionNode);
                resolution.setValue(tmpStr);
            }
        }

        BisonData bisonData = getBisonData(bisonXMLReport);
        File file = new File(dataFilePath);
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            // The file holds a single BisonData object, which loadBisonXMLReportFromFile reads
            // back as the first object in the stream.
            oos.writeObject(bisonData);
        } finally {
            // The object stream is closed before the file stream it wraps, and both are closed
            // even when writing fails.
            MiscUtil.close(oos);
            MiscUtil.close(fos);
        }
    }

    /**
     * Deserializes the BisonData built by parseNparXMLReport from the class-path resource. Any
     * failure, such as a missing resource or a class that no longer matches the stream, is printed
     * and turned into a null return, so callers must check for null.
     */
    public static BisonData loadBisonXMLReportFromFile() {
        InputStream is = BisonUtil.class.getResourceAsStream("resource/" + BISON_DATA_FILE_NAME);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(is);
            return (BisonData) ois.readObject();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            MiscUtil.close(ois);
            MiscUtil.close(is);
        }
    }

    /**
     * Regenerates the data file from the report: arguments &lt;report&gt; &lt;data file&gt;, by default
     * npar.xml and bison.data in the working folder. The output is what
     * loadBisonXMLReportFromFile later reads once it is placed as the resource.
     */
    public static void main(String[] args) {
        try {
            parseNparXMLReport(args.length > 0 ? args[0] : NPAR_XMP_REPORT_FILE_PATH,
                    args.length > 1 ? args[1] : BISON_DATA_FILE_PATH);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the lookup data in two passes. First, every state becomes a YYState keyed by its
     * state number. Then a walk starts from each state; the keywords of each recorded path are
     * joined with spaces and merged through a set. Only strings equal to an entry of
     * getKeyWordGroups are kept, sorted, as that state's next keyword groups.
     */
    private static BisonData getBisonData(BisonXMLReport report) {
        BisonData bisonData = new BisonData();

        // Rules are indexed by number so that items and reductions can find them; if two rules
        // share a number, the later one wins.
        Map<Integer, Rule> ruleMap = new HashMap<>();
        report.getGrammar().getRules().forEach(rule -> {
            ruleMap.put(rule.getNumber(), rule);
        });

        // The raw states are kept next to the YYStates because the walk needs their transitions
        // and reductions.
        Map<Integer, State> stateMap = new HashMap<>();
        List<State> states = report.getAutomaton().getStates();
        for (int i = 0; i < states.size(); i++) {
            YYState yyState = getYYState(ruleMap, states.get(i));
            stateMap.put(states.get(i).getNumber(), states.get(i));
            bisonData.getYyStateMap().put(yyState.getState(), yyState);
        }

        // Allowed multi-word groups, upper-cased and sorted; built once and shared by every state.
        List<String> allKeyWordGroups = getKeyWordGroups();
        for (int stateIndex = 0; stateIndex < states.size(); stateIndex++) {

            // Progress output to standard out, one line per state.
            System.out.println("state " + stateIndex);

            List<PredictKeyWordGroup> predictStates = new ArrayList<>();
            // Start of the walk: this state alone on the state stack, with no symbols and no
            // keywords. The start itself is never recorded, but every branch made by a shift, a
            // goto or a keyword-lookahead reduction is, so prefixes are collected as well as
            // longer paths.
            PredictKeyWordGroup predictState = new PredictKeyWordGroup();
            predictState.setStateNum(states.get(stateIndex).getNumber());
            predictState.getStateNumStack().add(String.valueOf(states.get(stateIndex).getNumber()));

            fillPredictKeyWordGroups(predictStates, predictState, stateMap, bisonData.getYyStateMap(), ruleMap, false);

            // Example: a path that shifted KW_ORDER and then KW_BY gives "ORDER BY", which passes
            // the filter below, while its prefix "ORDER" does not. A single shift of KW_START_WITH
            // already gives "START WITH", because getKeyWord splits that name. Paths with no
            // keywords are skipped.
            Set<String> keyWordGroupSet = new HashSet<>();
            predictStates.forEach(p -> {
                if (p.getKeyWordGroups().size() > 0) {
                    String str = StringUtil.join(p.getKeyWordGroups().toArray(), " ");
                    keyWordGroupSet.add(str);
                }
            });

            Set<String> nextKeyWordGroupSet = new HashSet<>();
            keyWordGroupSet.forEach(str -> {
                if (allKeyWordGroups.contains(str)) {
                    nextKeyWordGroupSet.add(str);
                }
            });

            List<String> nextKeyWordGroupList = new ArrayList<>(nextKeyWordGroupSet);
            Collections.sort(nextKeyWordGroupList);

            // Looks the YYState up by loop index, although the map is keyed by state number, so it
            // presumes the state at list position i has number i.
            YYState yyState = bisonData.getYyStateMap().get(stateIndex);
            yyState.setNextKeyWordGroupList(nextKeyWordGroupList);
        }

        return bisonData;
    }

    /**
     * Summarizes one state for prompting. Each usable item adds its small lookahead sets as
     * keywords, then classifies the symbol right after its dot as a keyword, an LT_ literal or a
     * quoted symbol. Finally the state's goto targets give the nonterminals that may follow.
     */
    private static YYState getYYState(Map<Integer, Rule> ruleMap, State state) {
        YYState yyState = new YYState();
        yyState.setState(state.getNumber());

        List<String> nextKeyWordList = new ArrayList<>();
        List<String> nextLtWordList = new ArrayList<>();
        List<String> nextSymbolWordList = new ArrayList<>();

        List<Item> items = state.getItems();
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            Rule rule = ruleMap.get(item.getRuleNumber());
            // Items are skipped when their rule is unknown, has no left-hand side, or reduces to a
            // reserved-word nonterminal, so such rules add neither keywords nor rule pairs.
            if (rule == null || StringUtil.isEmpty(rule.getLhs()) ||
                    isReservedWordNonTerminalSymbol(rule.getLhs())) {
                continue;
            }

            List<String> itemSymbols = item.getSymbols();
            // Lookaheads count as candidates only when there are fewer than ten and none is $end;
            // larger sets, or sets allowing end of input, add nothing. addKeyWord drops lookaheads
            // that are not KW_, and the same keyword may be appended more than once.
            if (itemSymbols.size() < 10 && !itemSymbols.contains("$end")) {
                for (int j = 0; j < itemSymbols.size(); j++) {
                    String tmpStr = StringUtil.trimToEmpty(itemSymbols.get(j));
                    addKeyWord(nextKeyWordList, tmpStr);
                }
            }

            // A dot at or past the end means the rule is complete and nothing follows it. For
            // example, in a rule with right side "KW_X b", dot 2 is complete, while dot 1 points
            // at "b".
            List<String> symbols = rule.getSymbols();
            if (symbols.size() <= item.getPoint()) {
                continue;
            }

            String str = StringUtil.trimToEmpty(symbols.get(item.getPoint()));
            if (StringUtil.isEmpty(str)) {
                continue;
            }

            // Only items with a real next symbol are recorded, as the dot position paired with the
            // rule.
            yyState.getRules().add(new Pair<Integer, Rule>(item.getPoint(), rule));

            addKeyWord(nextKeyWordList, str);
            // The next symbol is classified by its form. KW_SELECT becomes the keyword "SELECT"
            // through addKeyWord; LT_STRING loses its prefix and goes to the literal list as
            // "STRING"; a quoted token such as '(' goes to the symbol list without its quotes. Any
            // other nonterminal adds nothing here.
            if (str.startsWith("LT_")) {
                PromptUtil.add(nextLtWordList, str.substring("LT_".length()));
            } else if (str.startsWith("'") && str.endsWith("'")) {
                PromptUtil.add(nextSymbolWordList, str.substring(1, str.length()-1));
            }
        }

        yyState.setNextKeyWordList(nextKeyWordList);
        yyState.setNextLtWordList(nextLtWordList);
        yyState.setNextSymbolWordList(nextSymbolWordList);

        // The following nonterminals come from goto transitions, with reserved-word ones left out.
        NonTerminalSymbols nonTerminalSymbols = new NonTerminalSymbols();
        nonTerminalSymbols.setState(state.getNumber());

        state.getActions().getTransitions().forEach(transition -> {
            String symbol = transition.getSymbol();
            if (StringUtil.equals(transition.getType(), "goto") && !isReservedWordNonTerminalSymbol(symbol)) {
                PromptUtil.add(nonTerminalSymbols.getNexts(), symbol);
            }
        });

        yyState.setNonTerminalSymbols(nonTerminalSymbols);

        return yyState;
    }

    /**
     * Depth-first simulation of the parser from one start state, tracking a state stack, a symbol
     * stack and the keywords shifted so far; each branch starts from
     * PredictKeyWordGroup.newPredictState(predictState). In normal mode it follows keyword shifts
     * and then reductions. In goto mode (isGoto true) it follows only the goto on the nonterminal
     * a reduction just pushed, and it does not reduce.
     */
    private static void fillPredictKeyWordGroups(List<PredictKeyWordGroup> predictStates, PredictKeyWordGroup predictState,
                                                 Map<Integer, State> stateMap, Map<Integer, YYState> yyStateMap,
                                                 Map<Integer, Rule> ruleMap, boolean isGoto) {

        // A path holding MAX_LONG_KW_WORD_LENGTH keywords has already been recorded by its caller;
        // here it is simply not extended.
        if (predictState.getKeyWordGroups().size() >= MAX_LONG_KW_WORD_LENGTH) {
            return;
        }

        // A state number missing from either map ends the branch quietly.
        State curState = stateMap.get(predictState.getStateNum());
        if (curState == null) {
            return;
        }

        YYState curYYState = yyStateMap.get(predictState.getStateNum());
        if (curYYState == null) {
            return;
        }

        List<Transition> transitions = curState.getActions().getTransitions();
        for (int i = 0; i < transitions.size(); i++) {
            Transition transition = transitions.get(i);

            String type = transition.getType();
            String symbol = transition.getSymbol();
            // Shifts are taken only outside goto mode, only for KW_ tokens, and only when this
            // state's summary lists that keyword among those it may accept next.
            if (StringUtil.equals(type, "shift") && !isGoto) {
                if (!StringUtil.startWithIgnoreCase(symbol, KW_PREFIXSTR)) {
                    // 移到非关键字，不予考虑
                    continue;
                }

                if (!curYYState.getNextKeyWordList().contains(getKeyWord(symbol))) {
                    // 移到关键字，但当前并不预测使用该关键字
                    continue;
                }

                // The target state and the shifted symbol are pushed together, keeping the state
                // stack exactly one entry deeper than the symbol stack; the $default pop below
                // relies on this.
                PredictKeyWordGroup newPredictState = PredictKeyWordGroup.newPredictState(predictState);
                newPredictState.setStateNum(transition.getState());
                newPredictState.getStateNumStack().add(String.valueOf(transition.getState()));
                newPredictState.getSymbolStack().add(symbol);
                newPredictState.getKeyWordGroups().add(getKeyWord(symbol));
                predictStates.add(newPredictState);

                fillPredictKeyWordGroups(predictStates, newPredictState, stateMap, yyStateMap, ruleMap, false);
            } else if (StringUtil.equals(type, "goto") &&isGoto &&
                    StringUtil.equals(predictState.getSymbolStack().getLast(), symbol)) {
                // Goto on the nonterminal that a reduction left on top of the symbol stack. Only
                // the state is pushed, since the symbol is already there, no keyword is added, and
                // the walk resumes in normal mode from the new state.
                PredictKeyWordGroup newPredictState = PredictKeyWordGroup.newPredictState(predictState);
                newPredictState.setStateNum(transition.getState());
                newPredictState.getStateNumStack().add(String.valueOf(transition.getState()));
                predictStates.add(newPredictState);

                fillPredictKeyWordGroups(predictStates, newPredictState, stateMap, yyStateMap, ruleMap, false);
            }
        }

        // In goto mode, reductions are not followed, so each reduction is followed by at most one
        // goto before the next reduction.
        if (isGoto) {
            return;
        }

        List<Reduction> reductions = curState.getActions().getReductions();
        for (int ri = 0; ri < reductions.size(); ri++) {
            Reduction reduction = reductions.get(ri);
            int ruleNum = reduction.getRule();
            String symbol = reduction.getSymbol();
            // Reductions whose rule number is not in the map, such as the accept action stored as
            // -1 unless some rule has that number, are skipped.
            Rule rule = ruleMap.get(ruleNum);
            if (rule == null) {
                continue;
            }

            // A reduction on a keyword lookahead pushes the left-hand side without popping the
            // right-hand side, records the branch, and looks for a goto from the current state.
            if (StringUtil.startWithIgnoreCase(symbol, KW_PREFIXSTR)) {
                PredictKeyWordGroup newPredictState = PredictKeyWordGroup.newPredictState(predictState);
                newPredictState.getSymbolStack().add(rule.getLhs());
                predictStates.add(newPredictState);

                fillPredictKeyWordGroups(predictStates, newPredictState, stateMap, yyStateMap, ruleMap, true);
            } else if (StringUtil.startWithIgnoreCase(symbol, "$default")) {
                // 默认归约：弹出规则右部对应的状态和符号，再按左部符号继续 goto
                PredictKeyWordGroup newPredictState = PredictKeyWordGroup.newPredictState(predictState);
                // A $default reduction pops one state and one symbol per right-hand symbol, then
                // continues from the new top state. It runs only when both stacks are deep enough,
                // so it never reaches below the start state, and the branch itself is not
                // recorded. Example: stacks [5, 12] and [KW_SELECT] with a one-symbol rule pop to
                // [5] and [], then the left-hand side is pushed and the goto is taken from state
                // 5. An empty rule pops nothing.
                if (newPredictState.getStateNumStack().size() >= rule.getSymbols().size()
                        && newPredictState.getSymbolStack().size() >= rule.getSymbols().size()) {
                    for (int j = 0; j < rule.getSymbols().size(); j++) {
                        newPredictState.getStateNumStack().removeLast();
                        newPredictState.getSymbolStack().removeLast();
                    }
                    // State numbers are kept on the stack as strings, so the new top is parsed
                    // back to an integer.
                    newPredictState.setStateNum(Integer.valueOf(newPredictState.getStateNumStack().getLast()));
                    newPredictState.getSymbolStack().add(rule.getLhs());

                    fillPredictKeyWordGroups(predictStates, newPredictState, stateMap, yyStateMap, ruleMap, true);
                }
            }
        }
    }

    /**
     * Appends the keyword form of str and drops anything that maps to the empty string; duplicates
     * are not checked.
     */
    private static void addKeyWord(List<String> list, String str) {
        String kwStr = getKeyWord(str);
        if (StringUtil.isNotEmpty(kwStr)) {
            list.add(kwStr);
        }
    }

    /**
     * Keyword token names, without KW_, whose underscores stand for spaces between words; built on
     * the first call and kept in the static cache.
     */
    private static List<String> getNeedSplitKeyWords() {
        if (NEED_SPLIT_KEY_WORDS != null) {
            return NEED_SPLIT_KEY_WORDS;
        }

        NEED_SPLIT_KEY_WORDS = new ArrayList<>();
        NEED_SPLIT_KEY_WORDS.add("PARTITION_BY");
        NEED_SPLIT_KEY_WORDS.add("CLASS_BODY");
        NEED_SPLIT_KEY_WORDS.add("START_TRANSACTION");
        NEED_SPLIT_KEY_WORDS.add("BEGIN_TRANSACTION");
        NEED_SPLIT_KEY_WORDS.add("CAST_COLLECT");
        NEED_SPLIT_KEY_WORDS.add("PT_BULK_EXCEPTION");
        NEED_SPLIT_KEY_WORDS.add("WITH_RECURSIVE");
        NEED_SPLIT_KEY_WORDS.add("PACKAGE_BODY");
        NEED_SPLIT_KEY_WORDS.add("TYPE_BODY");
        NEED_SPLIT_KEY_WORDS.add("START_WITH");
        NEED_SPLIT_KEY_WORDS.add("RESPECT_NULLS");
        NEED_SPLIT_KEY_WORDS.add("IGNORE_NULLS");
        NEED_SPLIT_KEY_WORDS.add("LOGIC_LOG");
        NEED_SPLIT_KEY_WORDS.add("PT_BULK_ROWCOUNT");
        NEED_SPLIT_KEY_WORDS.add("FOR_XML_PATH");
        NEED_SPLIT_KEY_WORDS.add("CROSS_APPLY");
        NEED_SPLIT_KEY_WORDS.add("OUTER_APPLY");
        NEED_SPLIT_KEY_WORDS.add("QUERY_REWRITE");
        NEED_SPLIT_KEY_WORDS.add("WITH_NOLOCK");
        NEED_SPLIT_KEY_WORDS.add("PT_ISOPEN");
        NEED_SPLIT_KEY_WORDS.add("FROM_FIRST_OVER");
        NEED_SPLIT_KEY_WORDS.add("PT_AT_TIME_ZONE");

        return NEED_SPLIT_KEY_WORDS;
    }

    /**
     * Turns a token name into the keyword text shown to the user. For example, KW_SELECT gives
     * "SELECT", and KW_PARTITION_BY gives "PARTITION BY" because PARTITION_BY is listed, while an
     * unlisted name keeps its underscores. The prefix check is case-sensitive, and a name without
     * it gives "".
     */
    private static String getKeyWord(String str) {
        if (str.startsWith(KW_PREFIXSTR)) {
            String tmpStr = StringUtil.substring(str, KW_PREFIXSTR.length());
            if (getNeedSplitKeyWords().contains(tmpStr)) {
                tmpStr = tmpStr.replace('_', ' ');
            }
            return tmpStr;
        } else {
            // 非关键字，不予考虑
            return "";
        }
    }

    /**
     * Marks the nonterminals kept out of prompting: any name containing reserved_word or
     * resvd_word, or one of three exact names; an empty name gives false. getYYState uses it both
     * to skip items and to filter goto targets.
     */
    private static boolean isReservedWordNonTerminalSymbol(String str) {
        if (StringUtil.isEmpty(str)) {
            return false;
        }

        if (str.contains("reserved_word") || str.contains("resvd_word") || str.equals("key") ||
                str.equals("invocation_expression_low") || str.equals("xmlfun_inv_expression")) {
            return true;
        }

        return false;
    }

    /**
     * List of multi-word keyword sequences a state may offer as one suggestion. The set merges the
     * repeated IDENTIFIED BY entry. Each entry is then trimmed, upper-cased, split on spaces and
     * rejoined with a single space, so it compares equal to the groups joined in getBisonData, and
     * the list is sorted.
     */
    private static List<String> getKeyWordGroups() {
        Set<String> keyWordGroups = new HashSet<>();

        keyWordGroups.add("CREATE CHARACTER SET");
        keyWordGroups.add("CREATE CLASS");
        keyWordGroups.add("CREATE COLLATION");
        keyWordGroups.add("CREATE DOMAIN");
        keyWordGroups.add("CREATE FUNCTION");
        keyWordGroups.add("CREATE INDEX");
        keyWordGroups.add("CREATE OR REPLACE");
        keyWordGroups.add("CREATE PROCEDURE");
        keyWordGroups.add("CREATE ROLE");
        keyWordGroups.add("CREATE SCHEMA");
        keyWordGroups.add("CREATE SEQUENCE");
        keyWordGroups.add("CREATE TABLE");
        keyWordGroups.add("CREATE TRIGGER");
        keyWordGroups.add("CREATE TYPE");
        keyWordGroups.add("CREATE UNIQUE INDEX");
        keyWordGroups.add("CREATE VIEW");
        keyWordGroups.add("CREATE PUBLIC LINK");
        keyWordGroups.add("CREATE LINK");

        keyWordGroups.add("ORDER BY");
        keyWordGroups.add("GROUP BY");
        keyWordGroups.add("GROUPING SETS");
        keyWordGroups.add("LEFT OUTER JOIN");
        keyWordGroups.add("LEFT JOIN");
        keyWordGroups.add("RIGHT OUTER JOIN");
        keyWordGroups.add("RIGHT JOIN");
        keyWordGroups.add("OUTER JOIN");
        keyWordGroups.add("INNER JOIN");
        keyWordGroups.add("JOIN APPLY");
        keyWordGroups.add("FULL JOIN");
        keyWordGroups.add("CROSS JOIN");
        keyWordGroups.add("NATURAL JOIN");
        keyWordGroups.add("FOR UPDATE");
        keyWordGroups.add("INSERT INTO");

        keyWordGroups.add("DROP CHARACTER SET");
        keyWordGroups.add("DROP CLASS");
        keyWordGroups.add("DROP COLLATION");
        keyWordGroups.add("DROP DOMAIN");
        keyWordGroups.add("DROP FUNCTION");
        keyWordGroups.add("DROP INDEX");
        keyWordGroups.add("DROP OR RELACE");
        keyWordGroups.add("DROP PROCEDURE");
        keyWordGroups.add("DROP ROLE");
        keyWordGroups.add("DROP SCHEMA");
        keyWordGroups.add("DROP SEQUENCE");
        keyWordGroups.add("DROP TABLE");
        keyWordGroups.add("DROP TRIGGER");
        keyWordGroups.add("DROP TYPE");
        keyWordGroups.add("DROP UNIQUE INDEX");
        keyWordGroups.add("DROP VIEW");
        keyWordGroups.add("DROP PUBLIC LINK");
        keyWordGroups.add("DROP LINK");

        keyWordGroups.add("ALTER DOMAIN");
        keyWordGroups.add("ALTER SEQUENCE");
        keyWordGroups.add("ALTER TABLE");
        keyWordGroups.add("ALTER TYPE");

        keyWordGroups.add("IF NOT EXISTS");
        keyWordGroups.add("IF EXISTS");
        keyWordGroups.add("IDENTIFIED BY");

        keyWordGroups.add("NOT NULL");
        keyWordGroups.add("NOT EXISTS");
        keyWordGroups.add("IS NOT NULL");
        keyWordGroups.add("IS NULL");
        keyWordGroups.add("NOT IN");

        keyWordGroups.add("CONNECT BY");
        keyWordGroups.add("START WITH");

        keyWordGroups.add("CASE WHEN");

        keyWordGroups.add("NULLS FIRST");
        keyWordGroups.add("NULLS LAST");

        keyWordGroups.add("FETCH FIRST");
        keyWordGroups.add("FETCH NEXT");

        keyWordGroups.add("CONNECT WITH");
        keyWordGroups.add("IDENTIFIED BY");
        keyWordGroups.add("INCREMENT BY");

        List<String> newKeyWordGroups = new ArrayList<>();
        keyWordGroups.forEach(str -> {
            String[] strs = StringUtil.splitString(StringUtil.trimToEmpty(str).toUpperCase(), " ");
            newKeyWordGroups.add(StringUtil.join(strs, " "));
        });

        Collections.sort(newKeyWordGroups);

        return newKeyWordGroups;
    }
}
