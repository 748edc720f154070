/*
 * Abstract receiver for key/value pairs; each subclass maps the keys it knows onto its own fields.
 */
package com.norrolix.common.util.system.command.linux.data;

public abstract class CommandData {
	
	public abstract void setData(String key, String value);

}
