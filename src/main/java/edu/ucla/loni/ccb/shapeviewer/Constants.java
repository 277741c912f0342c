package edu.ucla.loni.ccb.shapeviewer;

/**
 * Names of the shape viewer's folders and files under the user's home directory.
 */
public final class Constants
{
	/** Folder under user.home that holds preferences, the log and favourites. */
	public static final String PREFERENCES_DIRECTORY_NAME = ".shapeviewer";

	/** Preferences file inside PREFERENCES_DIRECTORY_NAME. */
	public static final String PREFERENCES_FILE_NAME = "preferences.xml";

	/** Folder for saved settings (colour maps, plug-in settings) inside the preferences folder. */
	public static final String SETTTINGS_DIRECTORY_NAME = "settings";

	/**
	 * The private constructor keeps the class from being instantiated elsewhere; it only holds
	 * constants.
	 */
	private Constants()
	{
	}
}
