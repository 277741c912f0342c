/*
 * Appends a fixed text to the very end of the whole string, after any extension, so "file.ext"
 * with "new" becomes "file.extnew"; set supplies the single text before apply runs.
 */
package edu.ucla.loni.ccb.applications.renamer.transforms;

/**
 * 
 * <p>Append 'text' to the current value.</p>
 * <p>For example, with the parameter "new":</p>
 * <b>File:</b><tt>file.ext -> </tt><b>Change to:</b><tt>file.ext<b>new</b></tt>
 * 
 *
 */
public class AppendText extends StringTransform 
{

	public AppendText() {	}
	
	@Override
	public String apply(String filePath) 
	{
		
		String newFileName = filePath + _appendText;
		
		if (_verbose)
		{
			System.out.println( filePath + " -> " + newFileName);
		}
		
		return newFileName;
	}

	@Override
	public int numParameters() {
		return 1;
	}
	
	@Override
	public void set(String [] parameters)
	{
		_checkArguments(parameters);
		
		// Until set runs this stays null, and string concatenation in apply would then add the
		// letters "null".
		_appendText = parameters[0];
	}

	public String toString()
	{
		return "AppendText " + _appendText;
	}
	
	private String _appendText = null;
}
