package com.norrolix.common.sql.assistant.share.ifun;

/**
 * One built-in function of the catalogue: its name, how it is called and what it does.
 */
public class FunItem {

	/**
	 * All three fields are final, so an item never changes after construction.
	 */
	private final String name;

	private final String usage;

	private final String description;

	public FunItem(String name, String usage, String description) {
		this.name = name;
		this.usage = usage;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getUsage() {
		return usage;
	}

	public String getDescription() {
		return description;
	}
}
