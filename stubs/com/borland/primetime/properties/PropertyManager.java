/*
 * Stand-in for the IDE's PropertyManager, not the real thing: the install root is the folder that the
 * system property jbuilder.home names, the settings folder the one that jbuilder.settings names.
 */
package com.borland.primetime.properties;

import com.borland.primetime.vfs.Url;

import java.io.File;

public class PropertyManager
{
	public static Url getInstallRootUrl()
	{
		return new Url(new File(System.getProperty("jbuilder.home", ".")));
	}

	public static Url getSettingsUrl(String name)
	{
		return new Url(new File(System.getProperty("jbuilder.settings", "."), name));
	}
}
