/*
 * Stand-in for the IDE's JBuilderMenu, not the real thing: the group of actions that the Browser's
 * Tools menu lists.
 */
package com.borland.jbuilder;

import com.borland.primetime.actions.ActionGroup;

public class JBuilderMenu
{
	public static final ActionGroup GROUP_ToolsOptions = new ActionGroup();
}
