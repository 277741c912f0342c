package edu.ucla.loni.ccb.applications.applicationinfo;

import java.net.URL;

/**
 * Same key constants and version contract as IApplicationInfo, plus per-key descriptions, but
 * without an application ID accessor.
 */
public interface IWebApplicationInfo {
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
	 * Version numbers are case-insensitive and can be alphanumeric.
	 * Section-delimited by '.'. i.e. Section 1 . Section 2 . Section 3
	 *
	 * e.g. 1.2.10 < 1.3.0.1 < 1.7.9.3-alpha-1.3
	 */
	public int compare(String version1, String version2);

	public boolean containsKey(String key);

	public String get(String key);

	public URL getApplicationDownload();

	public String getApplicationEmail();

	public String getApplicationEmailSubject();

	public URL getApplicationHelp();

	public String getCurrentVersion();

	/**
	 * Returns the description stored for a key; only meaningful when hasDescription reports true.
	 */
	public String getDescription(String key);

	public boolean hasDescription();

	public boolean isCurrent(String version);

	public String[] keys();
}
