/*
 * Stand-in for the IDE's editor, not the real thing: a Swing text area showing a file's text.
 */
package com.borland.primetime.editor;

import javax.swing.JTextArea;

public class EditorPane extends JTextArea
{
	public EditorPane(String text)
	{
		super(text);
		setCaretPosition(0);
	}
}
