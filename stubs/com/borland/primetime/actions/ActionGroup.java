/*
 * Stand-in for the IDE's ActionGroup, not the real thing: the actions that a menu lists.
 */
package com.borland.primetime.actions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Action;

public class ActionGroup
{
	private final List<Action> actions = new CopyOnWriteArrayList<Action>();

	public void add(Action action)
	{
		actions.add(action);
	}

	public List<Action> getActions()
	{
		return actions;
	}
}
