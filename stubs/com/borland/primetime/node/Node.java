/*
 * Stand-in for the IDE's Node, not the real thing: an open file, by its name.
 */
package com.borland.primetime.node;

public class Node
{
	private final String name;

	public Node(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return name;
	}
}
