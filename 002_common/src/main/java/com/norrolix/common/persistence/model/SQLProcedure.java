package com.norrolix.common.persistence.model;

import java.util.Map;

/**
 * One item of a procedure call's results: a processed result set, an update count, or the OUT
 * values, which come as the last item.
 */
public class SQLProcedure {

    private Object result;

    private String resultName;

    /**
     * -1 when the item is not an update count.
     */
    private int updateCount = -1;

    /**
     * Null unless set, and by the class comment set only on the last item.
     */
    private Map<String, Object> outValues;

    private String printMessage;

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public String getResultName() {
        return resultName;
    }

    public void setResultName(String resultName) {
        this.resultName = resultName;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    public Map<String, Object> getOutValues() {
        return outValues;
    }

    public void setOutValues(Map<String, Object> outValues) {
        this.outValues = outValues;
    }

    public String getPrintMessage() {
        return printMessage;
    }

    public void setPrintMessage(String printMessage) {
        this.printMessage = printMessage;
    }
}
