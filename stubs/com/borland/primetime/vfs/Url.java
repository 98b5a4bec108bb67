/*
 * Stand-in for the IDE's Url, not the real thing: the location of a file or folder on this disk.
 */
package com.borland.primetime.vfs;

import java.io.File;

public class Url
{
	private final File file;

	public Url(File file)
	{
		this.file = file.getAbsoluteFile();
	}

	public Url getRelativeUrl(String path)
	{
		return new Url(new File(file, path));
	}

	public File getFileObject()
	{
		return file;
	}
}
