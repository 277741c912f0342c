package edu.ucla.loni.ccb.applications.renamer.transforms;

/**
 * This class is abstract and is meant to modify filenames in
 * one way or another.
 *
 */
public abstract class StringTransform 
{
	/**
	 * The amount of parameters a transform uses to process
	 * a file's name.
	 * 
	 * @return	zero or greater
	 */
	public abstract int numParameters();
	
	/**
	 * The set of parameters use to control the transformation.
	 */
	public abstract void set(String[] parameters);
	
	/**
	 * Applies the transformation and returns the new name.
	 * 
	 * @param filePath		The file path string
	 */
	public abstract String apply(String filePath);
	
	/** Enables or disables the verbose output */
	public void setVerbose(boolean verbose)
	{
		// Every subclass checks this flag in apply, except NoChange.
		_verbose = verbose;
	}
	
	/**
	 * Throws an error if there are too many or too little number of arguments
	 * @param parameters
	 * @throws IllegalArgumentException
	 */
	protected void _checkArguments(String[] parameters)
			throws IllegalArgumentException
	{
		// The counts must match exactly. A null array throws NullPointerException here.
		if ( parameters.length != numParameters())
		{
			// The message includes toString, which may be called while fields are still null.
			throw new IllegalArgumentException(
					"Not enough or excessed arguments" +
					" given to transformation: " + this);
		}
	}
	
	/** File separator for the current platform */
	protected static String currentPlatformFileSeparator =
						System.getProperty("file.separator");
					
	/** Default separator for the extension */
	public static String EXTENSION_SEPARATOR = ".";
	
	/** Enable additional diagnostic message to be displayed */
	protected boolean _verbose = false;
}
