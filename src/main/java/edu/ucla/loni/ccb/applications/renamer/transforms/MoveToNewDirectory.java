/*
 * Replaces everything before the last path component with a configured directory, joined by the
 * platform separator, so on Unix "/a/b/file.ext" with "out" becomes "out/file.ext".
 */
package edu.ucla.loni.ccb.applications.renamer.transforms;

import java.io.File;

/**
 * This class changes the file's parent directory to a new supplied directory.
 * <tt>file.ext -> </tt><b>Change to:</b><tt><b>newdir/</b>file.ext</tt>
 * 
 *
 */
public class MoveToNewDirectory extends StringTransform 
{

	public MoveToNewDirectory() {	}
	
	@Override
	public String apply(String filePath)
	{
		String newFileName = filePath;
		
		// Before set runs the directory is null and the path passes through unchanged.
		if (_newDirectory != null)
		{
			File originalFile = new File( filePath );
			String name = originalFile.getName();
			
			// The separator is always added, so a directory given as "out/" yields
			// "out//file.ext".
			newFileName = _newDirectory + currentPlatformFileSeparator + name;
		}
		
		if (_verbose)
		{
			System.out.println( "MoveDir changes " +
					filePath + " -> " + newFileName);
		}
		
		return newFileName;
	}
	
	@Override
	public int numParameters()
	{
		return 1;
	}
	
	@Override
	public void set(String [] parameters)
	{
		_checkArguments(parameters);
		
		_newDirectory = parameters[0];
	}

	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append( "MoveDir " + _newDirectory );
		return buffer.toString();
	}
	
	private String _newDirectory = null;
}
