/*
 * Serializable settings for running a generated script: a file suffix, flags for deleting it,
 * running it in the background and needing an exit, and a list of name/value run parameters. The
 * no-argument constructor leaves every flag false and the suffix null. The two-argument
 * constructor sets only the suffix and the delete flag.
 */
package com.norrolix.common.osservice.dm.model;

import com.norrolix.common.util.Pair;

import java.io.Serializable;
import java.util.List;

public class DmProcessScriptProps implements Serializable {

	private static final long serialVersionUID = -75672452588638702L;

	private String scriptPostfix;

	private boolean deleteScript;

	private boolean backgroundRun;

	private boolean needExit;

	/**
	 * Stays null until setScriptRunParams is called, because neither constructor creates a list,
	 * so readers must handle null.
	 */
	private List<Pair<String, String>> scriptRunParams;

	public DmProcessScriptProps() {
	}

	public DmProcessScriptProps(String scriptPostfix, boolean deleteScript) {
		this.scriptPostfix = scriptPostfix;
		this.deleteScript = deleteScript;
	}

	public String getScriptPostfix() {
		return scriptPostfix;
	}

	public void setScriptPostfix(String scriptPostfix) {
		this.scriptPostfix = scriptPostfix;
	}

	public boolean isDeleteScript() {
		return deleteScript;
	}

	public void setDeleteScript(boolean deleteScript) {
		this.deleteScript = deleteScript;
	}

	public boolean isBackgroundRun() {
		return backgroundRun;
	}

	public void setBackgroundRun(boolean backgroundRun) {
		this.backgroundRun = backgroundRun;
	}

	public boolean isNeedExit() {
		return needExit;
	}

	public void setNeedExit(boolean needExit) {
		this.needExit = needExit;
	}

	public List<Pair<String, String>> getScriptRunParams() {
		return scriptRunParams;
	}

	public void setScriptRunParams(List<Pair<String, String>> scriptRunParams) {
		this.scriptRunParams = scriptRunParams;
	}

}
