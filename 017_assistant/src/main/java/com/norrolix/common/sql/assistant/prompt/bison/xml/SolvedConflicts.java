package com.norrolix.common.sql.assistant.prompt.bison.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The solved conflicts of a state.
 */
public class SolvedConflicts implements Serializable {
    private static final long serialVersionUID = 2963385116873580452L;
    private List<Resolution> resolutions = new ArrayList<>();

    /**
     * A live list, filled in place.
     */
    public List<Resolution> getResolutions() {
        return resolutions;
    }
}
