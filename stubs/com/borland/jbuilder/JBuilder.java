/*
 * Stand-in for the IDE, not the real thing: main opens a Browser with the files named in its
 * arguments, then starts each OpenTool that a manifest on the class path names under OpenTools-UI.
 */
package com.borland.jbuilder;

import com.borland.primetime.ide.Browser;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Manifest;

import javax.swing.SwingUtilities;

public class JBuilder
{
	public static void main(String[] args)
		throws Exception
	{
		final File[] files = new File[args.length];
		for(int i = 0; i < args.length; i++)
		{
			files[i] = new File(args[i]);
		}
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				new Browser(files).setVisible(true);
			}
		});

		Enumeration<URL> manifests = JBuilder.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
		while(manifests.hasMoreElements())
		{
			InputStream in = manifests.nextElement().openStream();
			try
			{
				String tools = new Manifest(in).getMainAttributes().getValue("OpenTools-UI");
				if(tools != null)
				{
					// The stand-in has no OpenTools API version of its own to pass.
					for(String tool : tools.trim().split("\\s+"))
					{
						Class.forName(tool).getMethod("initOpenTool", byte.class, byte.class).invoke(null, (byte)0, (byte)0);
					}
				}
			}
			finally
			{
				in.close();
			}
		}
	}
}
