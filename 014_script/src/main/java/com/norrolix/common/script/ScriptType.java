/*
 * Integer codes accepted by ScriptEngineFactory.createScriptEngine: JAVA is 1 and JAVASCRIPT is 2.
 */
package com.norrolix.common.script;

public class ScriptType {
	public static final int JAVA = 1;
	public static final int JAVASCRIPT = ScriptType.JAVA+1;
}
