package edu.ucla.loni.ccb.applications.renamer.transforms;

/**
 * This class substitutes "old" text with the "new" text.  All is short
 * for everywhere the text is found should be substituted within the
 * current name.
 *
 */
public class ReplaceAll extends StringTransform 
{
	/**
	 * Default constructor
	 */
	public ReplaceAll() {}
	
	@Override
	public String apply(String filePath) 
	{
		// String.replace substitutes the old text and the new text literally, so characters
		// like '.' or '$' have no special meaning here.
		String newFileName = filePath.replace(_oldText,_newText);
		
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
		// This throws IllegalArgumentException unless exactly two parameters are given.
		_checkArguments(parameters);
		
		_oldText = parameters[0];
		_newText = parameters[1];
	}

	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append( _oldText + "_" + _oldText + "test_" + _oldText
				+ " --> " );
		buffer.append( _newText + "_" + _newText + "test_" + _newText );
				
		return buffer.toString();
	}
	
	private String _oldText = null;
	private String _newText = null;
}
