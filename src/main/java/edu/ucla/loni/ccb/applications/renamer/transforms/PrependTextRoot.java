package edu.ucla.loni.ccb.applications.renamer.transforms;

import java.io.File;

/**
 * 
 * <p>Prepend "text" just before the file name where:</p>
 * <pre>PrependTextRoot("PRE"):</pre>
 * <br>
 * <tt>
 * <p>old-path/file.ext -> </tt><b>Change to:</b><tt>old-path/<b>PRE</b>file.ext</tt>
 *
 */
public class PrependTextRoot extends StringTransform 
{
	/**
	 * Default constructor
	 */
	public PrependTextRoot() {	}
	

	@Override
	public String apply(String filePath) 
	{
		String newFilePath = null;
		
		// File splits the string into parent and name; only the name gets the prefix.
		File originalFile = new File( filePath );
		String name = originalFile.getName();
		String directory = originalFile.getParent();
		
		String newFileName = _prependText + name;
		// A bare name with no parent comes back without any separator.
		if (directory == null)
		{
			newFilePath = newFileName;
		}
		else
		{
			// The parent is rejoined with the platform separator, which may differ from the one in
			// the input.
			newFilePath = directory + currentPlatformFileSeparator + newFileName;
		}
		
		if (_verbose)
		{
			System.out.println( filePath + " -> " + newFilePath);
		}
		
		return newFilePath;
	}

	/**
	 * Use only one parameter
	 */
	@Override
	public int numParameters()
	{
		return 1;
	}

	/**
	 * Sets the one parameter used as the text to prepend to the file name
	 */
	@Override
	public void set(String[] parameters)
	{
		// This throws IllegalArgumentException unless exactly one parameter is given.
		_checkArguments(parameters);
		
		_prependText = parameters[0];
	}

	public String toString()
	{
		return "PrependTextRoot " + _prependText;
	}

	private String _prependText = null;
}
