package edu.ucla.loni.ccb.applications.renamer.transforms;

/**
 * This class changes the extension of a file in the case it ends with the 
 * "supplied suffix".  Else, nothing happens.
 * <p><b>ReplaceExtension(suffix, newSuffix):</b></p>
 * <p><tt>old-name.suffix -> </tt><b>Change to:</b><tt>old-name.<b>newSuffix</b></tt>
 *
 */
public class ReplaceExtension extends StringTransform 
{
	/**
	 * Default constructor
	 */
	public ReplaceExtension() {	}
	
	@Override
	public String apply(String filePath) 
	{
		String newFileName = filePath;
		
		// The old extension is given without the dot. Only a match right after a '.' at the end
		// counts, so "fileext" with "ext" does not match.
		if (filePath.endsWith( EXTENSION_SEPARATOR + _oldExt))
		{
			// Because the string ends with the old extension, the last occurrence is that suffix,
			// and the dot before it is kept.
			int index = filePath.lastIndexOf(_oldExt);
			
			newFileName = filePath.substring( 0, index );
			newFileName = newFileName + _newExt;	
		}
		
		if (_verbose)
		{
			System.out.println( filePath + " -> " + newFileName);
		}
		
		return newFileName;
	}

	@Override
	public int numParameters() {
		return 2;
	}

	@Override
	public void set(String[] parameters) 
	{
		// This throws IllegalArgumentException unless exactly two parameters are given, in the
		// order old extension then new.
		_checkArguments(parameters);
		
		_oldExt = parameters[0];
		_newExt = parameters[1];
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append( "Replace Extesnsion: " +
						_oldExt + " --> " + "file." + _newExt);
				
		return buffer.toString();
	}
	
	private String _oldExt = null;
	private String _newExt = null;
}
