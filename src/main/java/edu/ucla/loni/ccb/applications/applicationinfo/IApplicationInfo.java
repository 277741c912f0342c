package edu.ucla.loni.ccb.applications.applicationinfo;

import java.net.URL;

/**
 * Lookup contract for one application's settings; the string constants are the keys that get and
 * containsKey accept for the standard fields.
 */
public interface IApplicationInfo {
	public static final String EMAIL = "ApplicationEmail";
	public static final String EMAIL_SUBJECT = "ApplicationEmailSubject";
	public static final String DOWNLOAD = "ApplicationDownload";
	public static final String HELP = "ApplicationHelp";
	public static final String VERSION = "CurrentVersion";
	public static final String VERSION_DATE = "CurrentVersionDate";

	/**
	 * compares version numbers. return a positive value if version1 > version2,
	 * 0 if equal and a negative value if version1 < version2
	 *
	 * e.g. 1.2.10 < 1.3.0.1 < 1.7.9.3-alpha-1.3
	 */
	public int compare(String version1, String version2);

	public boolean containsKey(String key);

	public String get(String key);

	public URL getApplicationDownload();

	public String getApplicationEmail();

	public String getApplicationEmailSubject();

	public String getApplicationID();

	public URL getApplicationHelp();

	public String getCurrentVersion();

	/**
	 * True when the given version is at least the current version under compare's ordering.
	 */
	public boolean isCurrent(String version);

	public String[] keys();

}
