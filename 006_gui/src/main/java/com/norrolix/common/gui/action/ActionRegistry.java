package com.norrolix.common.gui.action;

import com.norrolix.common.gui.Disposable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.action.IAction;

/**
 * The actions of a provider by id, in the order they were registered; disposing the registry
 * disposes the actions that are {@link Disposable}.
 */
public class ActionRegistry {

	private final Map<String, IAction> actions = new LinkedHashMap<String, IAction>();

	public void registerAction(IAction action) {
		// An id that is already registered replaces the old action and keeps its place in the
		// order. A null id is a key like any other.
		actions.put(action.getId(), action);
	}

	public IAction getAction(String id) {
		return actions.get(id);
	}

	public Iterator<IAction> getActions() {
		// The iterator runs over the live values, so its remove() takes the action out of the
		// registry.
		return actions.values().iterator();
	}

	public void dispose() {
		for (IAction action : actions.values()) {
			if (action instanceof Disposable) {
				((Disposable) action).dispose();
			}
		}
		// Cleared after disposing, so getAction gives null from then on.
		actions.clear();
	}
}
