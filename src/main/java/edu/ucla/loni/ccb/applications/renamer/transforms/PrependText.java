package edu.ucla.loni.ccb.applications.renamer.transforms;

/**
 * 
 * <p>Prepend "text" to the front of the whole current value where:</p>
 * <pre>PrependText("PRE"):</pre>
 * <br>
 * <tt>
 * <p>old-path/file.ext -> </tt><b>Change to:</b><tt><b>PRE</b>old-path/file.ext</tt>
 *
 */
public class PrependText extends StringTransform 
{
	/**
	 * Default constructor
	 */
	public PrependText() {	}
	

	@Override
	public String apply(String filePath) 
	{
		String newFilePath = null;
		
		// The text goes before the whole path with no separator: "dir/f" becomes "PREdir/f".
		newFilePath = _prependText + filePath;
		
		if (_verbose)
		{
			System.out.println( filePath + " -> " + newFilePath);
		}
		
		return newFilePath;
	}


	@Override
	public int numParameters()
	{
		return 1;
	}

	/**
	 * Sets the one parameter used as the text to prepend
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
		return "PrependText: " + _prependText;
	}

	private String _prependText = null;
}
