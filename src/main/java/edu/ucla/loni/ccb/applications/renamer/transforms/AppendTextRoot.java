/*
 * Inserts a fixed text before the last dot of the string, or at its end when there is no dot, so
 * "a.tar.gz" with "new" gives "a.tarnew.gz".
 */
package edu.ucla.loni.ccb.applications.renamer.transforms;

/**
 * 
 * <p>Append 'text' text before the file extension.</p>
 * <p>For example, with the parameter "new":</p>
 * <b>File:</b><tt>file.ext -> </tt><b>Change to:</b><tt>file<b>new</b>.ext</tt>
 * 
 *
 */
public class AppendTextRoot extends StringTransform 
{

	public AppendTextRoot() {	}
	
	@Override
	public String apply(String name)
	{
		String newFileName = name;
		int index = name.lastIndexOf( EXTENSION_SEPARATOR );
	
		// Index 0 means a leading dot such as ".cfg", which is treated as no extension; the search
		// also covers directory parts, so "dir.v1/file" becomes "dirnew.v1/file".
		if (index > 0)
		{
			String fileExt = name.substring(index+1, name.length());
			String root = name.substring(0, index);
			
			newFileName = root + _appendText + 
				EXTENSION_SEPARATOR +
				fileExt;
		}
		else
		{
			newFileName = name + _appendText;
		}
		
		if (_verbose)
		{
			System.out.println( name + " -> " + newFileName);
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
		
		_appendText = parameters[0];
	}

	public String toString(){
		return "AppendTextRoot " + _appendText + ".ext";
	}
	
	private String _appendText = null;
}
