/*
 * Stand-in for the IDE's MessageCategory, not the real thing: a named category of messages.
 */
package com.borland.primetime.ide;

public class MessageCategory
{
	private final String name;

	public MessageCategory(String name)
	{
		this.name = name;
	}
}
