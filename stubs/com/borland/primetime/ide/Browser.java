/*
 * Stand-in for the IDE's main window, not the real thing: the open files' names in a list at the
 * left, the active file's viewer in the centre and its name in the title, and a Tools menu that lists
 * the actions of JBuilderMenu.GROUP_ToolsOptions. It opens at 0,0 with a size of 800x600.
 */
package com.borland.primetime.ide;

import com.borland.jbuilder.JBuilderMenu;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.node.Node;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class Browser extends JFrame
{
	private static Browser activeBrowser;

	private final DefaultListModel<Node> nodes = new DefaultListModel<Node>();
	private final JList<Node> list = new JList<Node>(nodes);
	private final Map<Node, NodeViewer> viewers = new HashMap<Node, NodeViewer>();
	private Node activeNode;

	/**
	 * Opens the files, the first one active.
	 */
	public Browser(File[] files)
	{
		for(File file : files)
		{
			Node node = new Node(file.getName());
			nodes.addElement(node);
			viewers.put(node, new NodeViewer(new EditorPane(read(file))));
		}

		final JMenu tools = new JMenu("Tools");
		tools.addMenuListener(new MenuListener()
		{
			public void menuSelected(MenuEvent e)
			{
				tools.removeAll();
				for(Action action : JBuilderMenu.GROUP_ToolsOptions.getActions())
				{
					JMenuItem item = new JMenuItem(action);
					item.setText(action.toString());
					tools.add(item);
				}
			}

			public void menuDeselected(MenuEvent e)
			{
			}

			public void menuCanceled(MenuEvent e)
			{
			}
		});
		JMenuBar bar = new JMenuBar();
		bar.add(tools);
		setJMenuBar(bar);

		getContentPane().add(new JScrollPane(list), BorderLayout.WEST);
		setBounds(0, 0, 800, 600);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		activeBrowser = this;
		if(!nodes.isEmpty())
		{
			activate(nodes.get(0));
		}
	}

	private static String read(File file)
	{
		try
		{
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		}
		catch(IOException ex)
		{
			throw new UncheckedIOException(ex);
		}
	}

	public static Browser getActiveBrowser()
	{
		return activeBrowser;
	}

	public Node getActiveNode()
	{
		return activeNode;
	}

	public NodeViewer getActiveViewer(Node node)
	{
		return viewers.get(node);
	}

	/**
	 * Makes the next open file active, wrapping round. The stand-in gives the flag no meaning.
	 */
	public void nextOpenNode(boolean flag)
	{
		step(1);
	}

	/**
	 * Makes the previous open file active, wrapping round. The stand-in gives the flag no meaning.
	 */
	public void previousOpenNode(boolean flag)
	{
		step(-1);
	}

	private void step(int by)
	{
		int size = nodes.size();
		activate(nodes.get((nodes.indexOf(activeNode) + by + size) % size));
	}

	private void activate(Node node)
	{
		if(activeNode != null)
		{
			getContentPane().remove(viewers.get(activeNode).getViewerComponent());
		}
		activeNode = node;
		getContentPane().add(viewers.get(node).getViewerComponent(), BorderLayout.CENTER);
		list.setSelectedValue(node, true);
		setTitle(node.toString());
		getContentPane().validate();
		repaint();
	}
}
