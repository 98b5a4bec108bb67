/*
 * Stand-in for the IDE's VFS, not the real thing: streams on the file that a Url names.
 */
package com.borland.primetime.vfs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VFS
{
	public static InputStream getInputStream(Url url)
		throws IOException
	{
		return new FileInputStream(url.getFileObject());
	}

	/**
	 * Makes the file's folder when it is missing.
	 */
	public static OutputStream getOutputStream(Url url)
		throws IOException
	{
		File file = url.getFileObject();
		file.getParentFile().mkdirs();
		return new FileOutputStream(file);
	}
}
