/*
 * Holds mutable completion settings as plain fields: on/off flags, counts, a delay and two coded
 * int settings whose allowed values are the public constants. Setters store whatever they are
 * given without validation. reset copies another instance's settings into this one field by field,
 * so the existing object keeps its identity while its values change.
 */
package com.norrolix.common.sql.assistant.prompt.config;

import java.io.Serializable;

public class PromptConfig implements Serializable {
	
	private static final long serialVersionUID = 6944418835881421448L;
	/**
	 * Values for strFilterType; a new instance holds 0, so STR_FILTER_TYPE_CONTAIN is the default
	 * until setStrFilterType is called.
	 */
	public static final int STR_FILTER_TYPE_CONTAIN = 0;
	public static final int STR_FILTER_TYPE_START = 1;
	
	/**
	 * Values for codingStyle; the field starts at 0, so CODING_STYLE_UPPERCASE applies until set
	 * otherwise, and setCodingStyle accepts any int, including ones outside these two.
	 */
	public static final int CODING_STYLE_UPPERCASE = 0;
	public static final int CODING_STYLE_LOWERCASE = 1;

    private boolean enable;
    private boolean addDoubleQuote;
    private boolean ignoreSchemaName;
    private int maxDisplayCount;
    private boolean showInCurSchema;
    private int minCharCount;
    private int minCharCountForFun;
    private int delay;
    private int strFilterType;
    private int codingStyle;
    private boolean addTableNameForColumn;//字段前要不要带表名，默认不加
    private boolean maintainColumnCreationOrder;//是否维护字段建表顺序，默认是字母顺序
    /**
     * Only a getter exists and no code in this class assigns it, so a new instance reports 0, and
     * reset does not copy it.
     */
    private int queryLimit;

    public int getQueryLimit() {
        return queryLimit;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isAddDoubleQuote() {
        return addDoubleQuote;
    }

    public void setAddDoubleQuote(boolean addDoubleQuote) {
        this.addDoubleQuote = addDoubleQuote;
    }

    public boolean isIgnoreSchemaName() {
        return ignoreSchemaName;
    }

    public void setIgnoreSchemaName(boolean ignoreSchemaName) {
        this.ignoreSchemaName = ignoreSchemaName;
    }

    public int getMaxDisplayCount() {
        return maxDisplayCount;
    }

    public void setMaxDisplayCount(int maxDisplayCount) {
        this.maxDisplayCount = maxDisplayCount;
    }

    public int getMinCharCount() {
        return minCharCount;
    }

    public void setMinCharCount(int minCharCount) {
        this.minCharCount = minCharCount;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

	public int getStrFilterType() {
		return strFilterType;
	}

	public void setStrFilterType(int strFilterType) {
		this.strFilterType = strFilterType;
	}

	public int getMinCharCountForFun() {
		return minCharCountForFun;
	}

	public void setMinCharCountForFun(int minCharCountForFun) {
		this.minCharCountForFun = minCharCountForFun;
	}

	public boolean isShowInCurSchema() {
		return showInCurSchema;
	}

	public void setShowInCurSchema(boolean showInCurSchema) {
		this.showInCurSchema = showInCurSchema;
	}

	public int getCodingStyle() {
		return codingStyle;
	}

	public void setCodingStyle(int codingStyle) {
		this.codingStyle = codingStyle;
	}

    /**
     * Copies every setting except queryLimit from the argument, so a field added later needs its
     * own line here or reset will leave it unchanged. A null argument throws NullPointerException
     * at the first getter call, before any field is changed. Passing this instance itself leaves
     * every value as it was.
     */
    public void reset(PromptConfig oldPromptConfig){
        setEnable(oldPromptConfig.isEnable());
        setAddDoubleQuote(oldPromptConfig.isAddDoubleQuote());
        setCodingStyle(oldPromptConfig.getCodingStyle());
        setDelay(oldPromptConfig.getDelay());
        setIgnoreSchemaName(oldPromptConfig.isIgnoreSchemaName());
        setMaxDisplayCount(oldPromptConfig.getMaxDisplayCount());
        setMinCharCount(oldPromptConfig.getMinCharCount());
        setMinCharCountForFun(oldPromptConfig.getMinCharCountForFun());
        setShowInCurSchema(oldPromptConfig.isShowInCurSchema());
        setStrFilterType(oldPromptConfig.getStrFilterType());
        setUseSelfDelay(oldPromptConfig.isUseSelfDelay());
        setAddTableNameForColumn(oldPromptConfig.isAddTableNameForColumn());
        setMaintainColumnCreationOrder(oldPromptConfig.isMaintainColumnCreationOrder());
    }

    public boolean isUseSelfDelay() {
        return useSelfDelay;
    }

    public void setUseSelfDelay(boolean useSelfDelay) {
        this.useSelfDelay = useSelfDelay;
    }

    /**
     * Declared after its accessors; this class keeps it independent of delay, and reset copies
     * both separately.
     */
    private boolean useSelfDelay;

    public boolean isAddTableNameForColumn() {
        return addTableNameForColumn;
    }

    public void setAddTableNameForColumn(boolean addTableNameForColumn) {
        this.addTableNameForColumn = addTableNameForColumn;
    }

    public boolean isMaintainColumnCreationOrder() {
        return maintainColumnCreationOrder;
    }

    public void setMaintainColumnCreationOrder(boolean maintainColumnCreationOrder) {
        this.maintainColumnCreationOrder = maintainColumnCreationOrder;
    }
}
