package edu.ucla.loni.ccb.shapeviewer.action;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

/**
 * The viewer's actions by name, so that commands can find the menu action whose items they
 * update.
 */
public final class ActionManager
{
	private static final Map<String, Action> ACTIONS = new HashMap<String, Action>();

	private ActionManager()
	{
	}

	/**
	 * A later action under the same name replaces the earlier one; getAction returns null for
	 * unknown names.
	 */
	public static synchronized void putAction(String name, Action action)
	{
		ACTIONS.put(name, action);
	}

	public static synchronized Action getAction(String name)
	{
		return ACTIONS.get(name);
	}
}
