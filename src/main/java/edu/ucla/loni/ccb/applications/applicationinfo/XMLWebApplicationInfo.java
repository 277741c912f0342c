package edu.ucla.loni.ccb.applications.applicationinfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads one application's entry from an XML info document fetched from a URL and exposes its
 * fields through the IApplicationInfo keys.
 */
public class XMLWebApplicationInfo implements IApplicationInfo {
	public static final String VERSION_DELIMITER_REGEX = "\\.";

	public static final String XML_VERSION_1_0 = "1.0";
	public static final String XML_APPLICATION_INFO = "WebApplicationInfo";
	public static final String XML_APPLICATION_NAME = "ApplicationName";
	public static final String XML_EMAIL = "Email";
	public static final String XML_EMAIL_SUBJECT = "EmailSubject";
	public static final String XML_DOWNLOAD = "DownloadURL";
	public static final String XML_HELP = "HelpURL";
	public static final String XML_VERSION = "CurrentVersion";
	public static final String XML_VERSION_DATE = "CurrentVersionDate";
	public static final String XML_VERSION_ATTRIBUTE = "version";
	public static final String XML_LINK = "link";

	private String _applicationID;
	private Map<String, String> _appInfo = new HashMap<String, String>();

	/**
	 * Creates a new XMLWebApplicationInfo showing information for an application
	 * with the ID parameter <code>appliationID</code> (case-insensitive). The
	 * information is read as XML from the given <code>appinfo.xml</code> URL.
	 *
	 * @param applicationInfoURL
	 *            URL of the XML APPINFO file describing all applications. It may
	 *            contain multiple NAME blocks describing different applications.
	 * @param applicationID
	 *            Unique Name of this application. It must match the
	 *            caseinsensitive string given in the <APPLICATION> block in the
	 *            XML appinfo.xml
	 */
	public XMLWebApplicationInfo(String applicationInfoURL, String applicationID)
			throws IllegalArgumentException, IOException, MalformedURLException {
		// Both the null and the empty ID are rejected with the same message.
		if (applicationID == null) {
			throw new IllegalArgumentException("applicationID may not be null");
		} else {
			if (applicationID.length() == 0) {
				throw new IllegalArgumentException("applicationID may not be null");
			} else {
				// Throws MalformedURLException before any network access if the URL string cannot
				// be parsed.
				URL infoURL = new URL(applicationInfoURL);
				_applicationID = applicationID;
				_readRemoteContent(infoURL);
			}
		}
	}

	/**
	 * Creates a new XMLWebApplicationInfo showing information for an application
	 * with the ID parameter <code>appliationID</code> (case-insensitive). The
	 * information is read as XML from the given <code>appinfo.xml</code> URL.
	 *
	 * @param applicationInfoURL
	 *            URL of the XML APPINFO file describing all applications. It may
	 *            contain multiple NAME blocks describing different applications.
	 * @param applicationID
	 *            Unique Name of this application. It must match the
	 *            caseinsensitive string given in the <APPLICATION> block in the
	 *            XML appinfo.xml
	 */
	public XMLWebApplicationInfo(URL applicationInfoURL, String applicationID)
			throws IllegalArgumentException, IOException, MalformedURLException {
		if (applicationID == null) {
			throw new IllegalArgumentException("applicationID may not be null");
		} else {
			if (applicationID.length() == 0) {
				throw new IllegalArgumentException("applicationID may not be null");
			} else {
				_applicationID = applicationID;
				_readRemoteContent(applicationInfoURL);
			}
		}
	}

	/**
	 * compares version numbers. return a positive value if version1 > version2,
	 * 0 if equal and a negative value if version1 < version2
	 *
	 * Version numbers are case-insensitive and can be alphanumeric.
	 * Section-delimited by '.'. i.e. Section 1 . Section 2 . Section 3
	 *
	 * e.g. 1.2.10 < 1.3.0.1 < 1.7.9.3-alpha-1.3
	 *
	 * @param version1
	 * @param version2
	 * @return positive if version1 > version2 ; negative if version1 < version2 ; 0 otherwise
	 * @throws java.lang.IllegalArgumentException
	 *             if a null or zero-length version number is passed.
	 */
	@Override
	public int compare(String version1, String version2) {
		if (version1 == null) {
			throw new IllegalArgumentException("version1 may not be null.");
		}
		if (version2 == null) {
			throw new IllegalArgumentException("version2 may not be null.");
		}
		String v1 = version1.trim();
		String v2 = version2.trim();

		if (v1.length() == 0) {
			throw new IllegalArgumentException("version1 length may not be 0.");
		}

		if (v2.length() == 0) {
			throw new IllegalArgumentException("version2 length may not be 0.");
		}

		int comparison = 0;
		// Sections made only of digits are compared as numbers; other sections are compared as
		// strings, ignoring case.
		String[] v1Split = v1.split(VERSION_DELIMITER_REGEX);
		String[] v2Split = v2.split(VERSION_DELIMITER_REGEX);
		// The shared leading sections are compared first; if they are equal, the version with more
		// sections is the greater, so "1.2" compares below "1.2.5".
		int numSections = v1Split.length > v2Split.length ? v2Split.length
				: v1Split.length;

		for (int i = 0; i < numSections; i++) {
			v1 = v1Split[i];
			v2 = v2Split[i];
			if (v1.matches("\\d+") && v2.matches("\\d+")) {
				comparison = new BigInteger(v1).compareTo(new BigInteger(v2));
			} else {
				comparison = v1.compareToIgnoreCase(v2);
			}
			if (comparison != 0) {
				// Forcing the index past the end stops at the first differing section, keeping its
				// result.
				i = numSections; // end the for loop
			}
		}
		if (comparison == 0) {
			comparison = v1Split.length - v2Split.length;
		}

		return comparison;
	}

	@Override
	public boolean containsKey(String key) {
		return _appInfo.containsKey(key);
	}

	@Override
	public String get(String key) {
		String value = _appInfo.get(key);
		// Returns a fresh String; null when the key is absent.
		return (value == null ? null : new String(_appInfo.get(key)));
	}

	/**
	 * @return the _download URL as a java.net.URL object wrapped in a
	 *         try~catch(MalformedURLException) block.
	 */
	@Override
	public URL getApplicationDownload() {
		URL appDownload = null;
		try {
			// A missing key passes null to the URL constructor, which throws MalformedURLException
			// and so also yields null.
			appDownload = new URL(get(DOWNLOAD));
		} catch (MalformedURLException mue) {
			// missing or malformed URL: return null
		}
		return appDownload;
	}

	/**
	 * @return the _email address where questions/comments about the current
	 *         version of the application. If no email if given in the APPINFO
	 *         file, <code>null</code> is returned.
	 */
	@Override
	public String getApplicationEmail() {
		return _appInfo.get(EMAIL);
	}

	/**
	 * @return the _subject line of the question/comment that gets sent to
	 *         getApplicationEmail(). Null is returned if no subject line is given
	 *         in the APPINFO.xml file.
	 */
	@Override
	public String getApplicationEmailSubject() {
		return _appInfo.get(EMAIL_SUBJECT);
	}

	/**
	 * @return the _help URL as a java.net.URL object wrapped in a
	 *         try~catch(MalformedURLException) block.
	 */
	@Override
	public URL getApplicationHelp() {
		URL appHelp = null;
		try {
			appHelp = new URL(get(HELP));
		} catch (MalformedURLException mue) {
			// missing or malformed URL: return null
		}
		return appHelp;
	}

	/**
	 * @return the applicationID that this WebApplicationInfo has been created for.
	 */
	@Override
	public String getApplicationID() {
		return new String(_applicationID);
	}

	@Override
	public String getCurrentVersion() {
		return _appInfo.get(VERSION);
	}

	public boolean hasDescription() {
		return false;
	}

	/**
	 * Convenience method to check that the version passed in is up-to-date.
	 *
	 * @param version
	 *            the version number which is to be checked against the xml file
	 * @return Returns true if the version number passed in equals or exceeds the
	 *         most current version listed in the appinfo.xml file.
	 */
	@Override
	public boolean isCurrent(String version) {
		// If the document gave no CurrentVersion, compare throws IllegalArgumentException.
		String currentVersion = getCurrentVersion();
		int comparison = compare(version, currentVersion);
		// Possible values for comparison:
		// negative : the passed in version is older than current
		// 0 : same
		// positive : the passed in version is more recent than currentVersion
		return (comparison >= 0);
	}

	@Override
	public String[] keys() {
		Set<String> keyEnum = _appInfo.keySet();
		String[] keys = new String[keyEnum.size()];
		keyEnum.toArray(keys);
		return keys;
	}

	/**
	 * Reads in a file from a remote URL, stores it as a String, then fires
	 * _parseXML(String xml) to parse the string.
	 *
	 * @param url the URL of the remote resource to be loaded.
	 */
	private void _readRemoteContent(URL url) throws IOException {
		// Lines are rejoined with the platform separator, so the original line endings are not
		// preserved.
		String nl = System.getProperty("line.separator");

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		URLConnection yc = url.openConnection();
		BufferedReader in = new BufferedReader(
				new InputStreamReader(
						yc.getInputStream()));
		String inputLine;
		while ((inputLine = in.readLine()) != null) {
			// getBytes and toString both use the platform default charset, so the text is
			// re-encoded the same way before parsing.
			baos.write(inputLine.getBytes());
			baos.write(nl.getBytes());
		}
		in.close();
		baos.close();

		String data = baos.toString();

		try {
			_parseXML(data);
		}
		catch (XMLStreamException xse) {
			// Parse failures surface as IOException from the constructors, keeping only the
			// message.
			throw new IOException(xse.getMessage());
		}
	}

	/**
	 * Takes a String of XML, parses it, and builds a hash map based on the
	 * information read in.
	 *
	 * @param xml The String of XML to be parsed and turned into a HashMap
	 */
	private void _parseXML(String xml) throws XMLStreamException {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// do not resolve external entities from the remote document
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		// merge adjacent text pieces into a single character event
		factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
		// Same default charset as the bytes written in _readRemoteContent.
		ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes());
		XMLStreamReader reader = factory.createXMLStreamReader(bais);
		while (reader.hasNext()) {
			reader.next();
			int eventType = reader.getEventType();
			if (eventType == XMLStreamReader.START_ELEMENT) {
				String elementName = reader.getLocalName();
				if (elementName.equals(XML_APPLICATION_INFO)) {
					_parseApplicationInfo(reader);
				}
			} else if (eventType == XMLStreamReader.END_ELEMENT) {
				// pass
			} else if (eventType == XMLStreamReader.END_DOCUMENT) {
				// Stops at the end of the document; every WebApplicationInfo element found before
				// then is parsed in turn.
				return; // we're done.
			}
		}
	}

	/**
	 * Parses an XMLStreamReader, filling out a HashMap with key-value pairs.
	 *
	 * @param reader The XMLStreamReader used in parsing.
	 */
	private void _parseApplicationInfo(XMLStreamReader reader) throws XMLStreamException {
		// Assume reader is at an ApplicationInfo start element.
		String elementName = reader.getLocalName();
		// A missing version attribute gives null here, and the equals call below then throws
		// NullPointerException.
		String version = reader.getAttributeValue(null, XML_VERSION_ATTRIBUTE);
		// TODO: Implement proper parsing for other APPINFO-XML versions.
		if (!version.equals(XML_VERSION_1_0)) {
			throw new XMLStreamException("Unsupported XML ApplicationInfo version:" + version);
		}

		// Each following start element opens one application block for _parseApplicationName.
		while (reader.hasNext()) {
			reader.next();
			int eventType = reader.getEventType();
			if ((eventType == XMLStreamReader.START_ELEMENT) && (elementName.equals(XML_APPLICATION_INFO))) {
				_parseApplicationName(reader);
			}
		}
	}

	/**
	 * Collects one application's fields into a temporary map and copies them into _appInfo only if
	 * some text directly in the block equals the application ID, ignoring case.
	 */
	private void _parseApplicationName(XMLStreamReader reader) throws XMLStreamException {
		Map<String, String> appInfo = new HashMap<String, String>();

		String elementName = reader.getLocalName();
		// assume that this xml does not refer to the application ID Loni is
		// interested in.
		boolean xmlRefersToThisApplicationData = false;
		while (reader.hasNext()) {
			reader.next();
			int eventType = reader.getEventType();
			if (eventType == XMLStreamReader.START_ELEMENT) {
				// assume what this reader is looking at is something like:
				// <CurrentVersion>.8.1.10</CurrentVersion>
				// reader.getLocalName() RETURNS "CurrentVersion"
				elementName = reader.getLocalName();
				// Known elements are stored under the interface keys; any other element is stored
				// under its own local name.
				if (elementName.equals(XML_VERSION)) {
					_parseCharacters(reader, appInfo, IApplicationInfo.VERSION);
				} else if (elementName.equals(XML_VERSION_DATE)) {
					_parseCharacters(reader, appInfo, IApplicationInfo.VERSION_DATE);
				} else if (elementName.equals(XML_HELP)) {
					_parseLink(reader, appInfo, IApplicationInfo.HELP);
				} else if (elementName.equals(XML_EMAIL)) {
					_parseCharacters(reader, appInfo, IApplicationInfo.EMAIL);
				} else if (elementName.equals(XML_EMAIL_SUBJECT)) {
					_parseCharacters(reader, appInfo, IApplicationInfo.EMAIL_SUBJECT);
				} else if (elementName.equals(XML_DOWNLOAD)) {
					_parseLink(reader, appInfo, IApplicationInfo.DOWNLOAD);
				} else {
					_parseCharacters(reader, appInfo, elementName);
				}
			} else if (eventType == XMLStreamReader.CHARACTERS) {
				String name = reader.getText().trim();
				// Only text not consumed by a field parser reaches this branch, so the ID must
				// appear as loose text inside the block.
				if (name.equalsIgnoreCase(_applicationID)) {
					xmlRefersToThisApplicationData = true;
				}
			} else if (eventType == XMLStreamReader.END_ELEMENT) {
				// The block's own end tag: field elements are consumed by the field parsers.
				break;
			}
		}
		if (xmlRefersToThisApplicationData) {
			// if the parsed xml matched up to this ApplicationName, store the
			// data
			_appInfo.clear();
			_appInfo.putAll(appInfo);
		}
	}

	/**
	 * Grabs any characters that exist in a detected element (in regular XML:
	 * <elementName>characters you want to read</elementName>
	 *
	 * And adds these characters to the map under the given key.
	 *
	 * i.e.:
	 *
	 * <h2>Example XML</h2>
	 * <pre>
	 *    &lt;foo&gt;bar&lt;/foo&gt;
	 * </pre>
	 *
	 *  Upon calling _parseCharacters(myXMLStreamReader, myHashMap, "foo") ...<br/>
	 *  myHashMap.get(&quot;foo&quot;) = &quot;bar&quot;
	 *
	 * @param reader The XMLStreamReader parsing the file
	 * @param map The Map to which this method adds.
	 * @param key The key to use in the map.
	 */

	private void _parseCharacters(XMLStreamReader reader, Map<String, String> map, String key) throws XMLStreamException {
		// Each text event overwrites the previous one for the key, so if text is split by a nested
		// element only the last piece is kept.
		while (reader.hasNext()) {
			reader.next();
			int eventType = reader.getEventType();
			if (eventType == XMLStreamReader.START_ELEMENT) {
				// if we happen to see a nested XML tag, ignore this because we are
				// specifically looking for characters.
				_skipElement(reader);
			} else if (eventType == XMLStreamReader.CHARACTERS) {
				String text = reader.getText().trim();
				map.put(key, text);
			} else if (eventType == XMLStreamReader.END_ELEMENT) {
				// Returns at the first end tag, which is the field's own closing tag because
				// nested elements are consumed by _skipElement.
				return;
			}
		}
	}

	/**
	 * Skips everything until the element count has reached 0 again.
	 * i.e. skipElement skips all elements and subelements until getEventType()
	 * returns XMLStreamReader.END_ELEMENT
	 *
	 * @param reader The XMLStreamReader parsing the file
	 */
	private void _skipElement(XMLStreamReader reader) throws XMLStreamException {
		// Recursion consumes each nested element's end tag, so the return below happens on the end
		// tag of the element being skipped.
		while (reader.hasNext()) {
			reader.next();
			int eventType = reader.getEventType();

			if (eventType == XMLStreamReader.START_ELEMENT) {
				_skipElement(reader);
			} else if (eventType == XMLStreamReader.END_ELEMENT) {
				return;
			}
		}
	}

	/**
	 * Takes the text of a child element named "link" (any case) as the value; other children are
	 * stepped over without being skipped.
	 */
	private void _parseLink(XMLStreamReader reader, Map<String, String> map, String key) throws XMLStreamException {
		while (reader.hasNext()) {
			reader.next();
			int eventType = reader.getEventType();
			if (eventType == XMLStreamReader.START_ELEMENT) {
				String elementName = reader.getLocalName();
				if (elementName.equalsIgnoreCase(XML_LINK)) {
					_parseCharacters(reader, map, key);
				}
			} else if (eventType == XMLStreamReader.END_ELEMENT) {
				return;
			}
		}
	}
}
