/*
 * Describes one terminal or non-terminal completion candidate, without template content. Its
 * identity is its name, alias, parent name and alias, type and ppName. equals and hashCode read
 * only those six fields, so id, priority, replace, ext, positions, tempInfo and fixReplace never
 * affect equality or hashing in sets and maps. Setting the replacement text also puts the cursor
 * at its end, and a later setCursorPosition call can move it. Positions start as an empty list,
 * and clearPositions swaps in a new list instead of emptying the shared one.
 */
package com.norrolix.common.sql.assistant.prompt.result;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.sql.assistant.prompt.PromptType;
import com.norrolix.common.sql.assistant.prompt.result.ext.BaseExt;
import com.norrolix.common.util.model.Position;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 终结符和非终结符（不包含模板信息）
 */
public class Prompt implements Serializable{
	
	private static final long serialVersionUID = -868949237424096225L;
	/** 标识符 */
	private long id;
	
	/** 父模式名 */
	private String parentName;
	
	/** 父模式别名 */
	protected String parentAlias;
	
	/** 别名 */
	protected String alias;
	
	/** 名称 */
	private String name;
	/** 类型 */
	private PromptType type;
	/** 扩展信息 */
	private BaseExt ext;
	
	/** 替换 */
	private String replace;
	/** 优先级 */
	private int priority;
	/** 父父模式名 */
	private String ppName;
	
	/** 光标位置，设置替换字符串时取其长度 */
	private int cursorPosition;
	
	private boolean fixReplace;
	
	/**
	 * Starts empty, so getPositions gives a non-null list unless setPositions was passed null.
	 */
	private List<Position> positions = new ArrayList<Position>();	
	
	private PromptTempInfo tempInfo;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public PromptType getType() {
		return type;
	}
	public void setType(PromptType type) {
		this.type = type;
	}
	public String getParentName() {
		return parentName;
	}
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getReplace() {
		return replace;
	}
	public void setReplace(String replace) {
		this.replace = replace;
		// The cursor goes just past the last replacement character, so "SELECT " puts it at 7. A
		// null argument throws NullPointerException here, after the field has already been
		// assigned.
		setCursorPosition(replace.length());
	}
	public String getParentAlias() {
		return parentAlias;
	}
	public void setParentAlias(String parentAlias) {
		this.parentAlias = parentAlias;
	}
	@Override
	public boolean equals(Object obj) {
		// instanceof already rejects null, and it lets a subclass instance with matching fields
		// count as equal.
		if (obj == null || !(obj instanceof Prompt)) return false;
		Prompt prompt = (Prompt)obj;
		if (CStringUtil.equals(name, prompt.getName()) &&
				CStringUtil.equals(alias, prompt.getAlias()) &&
				CStringUtil.equals(parentAlias, prompt.getParentAlias()) &&
				CStringUtil.equals(parentName, prompt.getParentName()) &&
				type == prompt.getType() &&
				CStringUtil.equals(ppName, prompt.getPpName())
				) {
			return true;
		}
		return false;
	}
	@Override
	public int hashCode() {
        // Folds in the same six fields that equals compares, multiplying by 31 at each step and
        // using 3 for a null field.
        int result = 17;
        result = 31 * result + (name == null ? 3 : name.hashCode());
        result = 31 * result + (alias == null ? 3 : alias.hashCode());
        result = 31 * result + (parentAlias == null ? 3 : parentAlias.hashCode());
        result = 31 * result + (parentName == null ? 3 : parentName.hashCode());
        result = 31 * result + (type == null ? 3 : type.hashCode());
        result = 31 * result + (ppName == null ? 3 : ppName.hashCode());
        return result;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public BaseExt getExt() {
		return ext;
	}
	public void setExt(BaseExt ext) {
		this.ext = ext;
	}
	
	/**
	 * 判断当前节点是否使用it.deptno模式
	 */
	public boolean isAlias() {
		// An empty alias is treated the same as no alias.
		if (alias != null && alias.length() > 0) {
			return true;
		}
		return false;
	}
	/**
	 * 判断父模式是否设置了别名
	 */
	public boolean isParentAlias() {
		if (parentAlias != null && parentAlias.length() > 0) {
			return true;
		}
		return false;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public String getPpName() {
		return ppName;
	}
	public void setPpName(String ppName) {
		this.ppName = ppName;
	}
	public int getCursorPosition() {
		return cursorPosition;
	}
	public void setCursorPosition(int cursorPosition) {
		this.cursorPosition = cursorPosition;
	}
	public boolean isFixReplace() {
		return fixReplace;
	}
	public void setFixReplace(boolean fixReplace) {
		this.fixReplace = fixReplace;
	}
	public List<Position> getPositions() {
		return positions;
	}
	public void setPositions(List<Position> positions) {
		this.positions = positions;
	}
	/**
	 * Assigns a fresh list rather than clearing, so a list obtained earlier from getPositions or
	 * passed to setPositions keeps its contents.
	 */
	public void clearPositions() {
		this.positions = new ArrayList<Position>();
	}
	public PromptTempInfo getTempInfo() {
		return tempInfo;
	}
	public void setTempInfo(PromptTempInfo tempInfo) {
		this.tempInfo = tempInfo;
	}
	
}
