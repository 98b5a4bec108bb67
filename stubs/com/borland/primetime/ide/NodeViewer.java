/*
 * Stand-in for the IDE's NodeViewer, not the real thing: shows a file's EditorPane in a scroll pane.
 */
package com.borland.primetime.ide;

import com.borland.primetime.editor.EditorPane;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class NodeViewer
{
	private final JScrollPane component;

	public NodeViewer(EditorPane editor)
	{
		component = new JScrollPane(editor);
	}

	public JComponent getViewerComponent()
	{
		return component;
	}
}
