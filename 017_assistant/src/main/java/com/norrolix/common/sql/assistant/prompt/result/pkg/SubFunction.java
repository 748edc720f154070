/*
 * A package function, inheriting everything from SubProcedure and adding no members.
 */
package com.norrolix.common.sql.assistant.prompt.result.pkg;

/**
 * 包中的Function
 */
public class SubFunction extends SubProcedure {
	private static final long serialVersionUID = 7577520300702319154L;

}
