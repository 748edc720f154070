/*
 * Callback interface with a single method, invoked with no arguments.
 */
package com.norrolix.common.gui.table;

public interface IContentChangedListener {

	public void contentChanged();

}
