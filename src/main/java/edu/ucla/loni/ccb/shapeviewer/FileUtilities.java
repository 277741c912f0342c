package edu.ucla.loni.ccb.shapeviewer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import edu.ucla.loni.ccb.vfsbrowser.VFSHelper;

/**
 * Opens shape and scene sources given as local paths or URLs.
 */
public final class FileUtilities
{
	private FileUtilities()
	{
	}

	/**
	 * @return true if the text names a URL (a scheme of two or more letters before "://" or
	 *         "file:"), false for a local path (a drive letter such as C: is a path).
	 */
	public static boolean isURL(String text)
	{
		if (text == null)
		{
			return false;
		}
		if (text.startsWith("file:"))
		{
			return true;
		}
		int index = text.indexOf("://");
		if (index < 2)
		{
			return false;
		}
		for (int i = 0; i < index; i++)
		{
			char c = text.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '+' && c != '-' && c != '.')
			{
				return false;
			}
		}
		return true;
	}

	public static InputStream string2InputStream(String source) throws IOException
	{
		if (isURL(source))
		{
			return VFSHelper.resolveFile(source).getContent().getInputStream();
		}
		return new FileInputStream(source);
	}
}
