/*
 * Finds the grammar states that may come next while completing SQL, using a Bison report that is
 * loaded once and kept in static fields. getBisonData loads the report, getYYState reads single
 * states through a cache, and predictNextYYStates takes the candidate state numbers from the
 * parser handler and merges the words of those states into one YYStates.
 */
package com.norrolix.common.sql.assistant.prompt.bison;

import com.norrolix.common.sql.assistant.prompt.PromptUtil;
import com.norrolix.common.sql.assistant.prompt.bison.model.BisonData;
import com.norrolix.common.sql.assistant.prompt.bison.model.NonTerminalSymbols;
import com.norrolix.common.sql.assistant.prompt.bison.model.YYState;
import com.norrolix.common.sql.assistant.prompt.bison.model.YYStates;

import dm.parse.assistant.SqlAssistantNparHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StateUtil {
    /**
     * Holds only states that were found, so a state number missing from the report is looked up
     * again on every call.
     */
    private static final Map<Integer, YYState> YY_STATE_MAP = new HashMap<>();
    private static Map<String, YYStates> YY_STATES_MAP = new HashMap<>();
    private static BisonData BISON_DATA = null;

    /**
     * The report is read on the first call and the same object is returned afterwards; if the
     * loader returns null, the field stays null and the next call tries again.
     */
    public static BisonData getBisonData() {
        if (BISON_DATA == null) {
            BISON_DATA = BisonUtil.loadBisonXMLReportFromFile();
        }
        return BISON_DATA;
    }

    public static YYState getYYState(int state) {
        YYState yyStateModel = YY_STATE_MAP.get(state);
        if (yyStateModel == null) {
            yyStateModel = getBisonData().getYyStateMap().get(state);
            if (yyStateModel != null) {
                YY_STATE_MAP.put(state, yyStateModel);
            }
        }
        return yyStateModel;
    }

    /**
     * Every state number in the handler's list must be in the report, because for a missing one
     * getYYState returns null and the getter calls in the loop throw NullPointerException.
     */
    public static YYStates predictNextYYStates(SqlAssistantNparHandler nparHandler) {
        List<Integer> nextYYstateList = nparHandler.getNext_yystate_list();
        String id = YYStates.genId(nextYYstateList);
        YYStates yyStates = YY_STATES_MAP.get(id);
        if (yyStates != null) {
            return yyStates;
        }

        yyStates = new YYStates();
        yyStates.setId(id);
        yyStates.setNextYYstateList(nextYYstateList);

        List<YYState> yyStateModelList = new ArrayList<>();
        List<String> nextKeyWordList = new ArrayList<>();
        List<String> nextLtWordList = new ArrayList<>();
        List<String> nextSymbolWordList = new ArrayList<>();
        List<NonTerminalSymbols> nextNonTerminalSymbolList = new ArrayList<>();
        // Keyword groups go into the same list as keywords, and words keep the order of the
        // states, so states [3, 17] put all of state 3's words before those of state 17.
        for (int i = 0; i < nextYYstateList.size(); i++) {
            int state = nextYYstateList.get(i);
            YYState yyState = getYYState(state);
            yyStateModelList.add(yyState);
            PromptUtil.appendList(nextKeyWordList, yyState.getNextKeyWordList());
            PromptUtil.appendList(nextLtWordList, yyState.getNextLtWordList());
            PromptUtil.appendList(nextSymbolWordList, yyState.getNextSymbolWordList());
            PromptUtil.appendList(nextKeyWordList, yyState.getNextKeyWordGroupList());
            nextNonTerminalSymbolList.add(yyState.getNonTerminalSymbols());
        }
        yyStates.setYyStateModelList(yyStateModelList);
        yyStates.setNextKeyWordList(nextKeyWordList);
        yyStates.setNextLtWordList(nextLtWordList);
        yyStates.setNextSymbolWordList(nextSymbolWordList);
        yyStates.setNextNonTerminalSymbolList(nextNonTerminalSymbolList);

        return yyStates;
    }
}
