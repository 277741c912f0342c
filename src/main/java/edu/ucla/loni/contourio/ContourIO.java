package edu.ucla.loni.contourio;

import edu.ucla.loni.contourio.spi.CIORegistry;
import edu.ucla.loni.contourio.spi.ContourReaderSpi;
import edu.ucla.loni.contourio.spi.ContourWriterSpi;

import java.util.Iterator;
import java.util.Vector;

/**
 * Static facade over the provider registry. Every lookup walks the registered providers again and
 * builds a new result, so providers added later by scanForPlugins show up in later calls.
 * Instances are never created.
 */
public class ContourIO{

	private static CIORegistry _registry =
		   CIORegistry.getInstance();
	/**
	 * These are filled on first use inside each lookup, so later calls skip Class.forName. They
	 * are read and written without synchronization.
	 */
	static Class readerSpiClass, writerSpiClass;

	private ContourIO() {} //Disable creation of this static class

	public static void scanForPlugins() {
		// Providers found on the application classpath are only seen by lookups made after this
		// call.
		_registry.registerApplicationClasspathSpis();
	}

	/**
	 * Determine a String array of the format names of the readers.
	 *
	 * @return The String array of format names.
	 */
	public static String[] getReaderFormatNames() {
		Iterator iter = _registry.getServiceProviders(readerSpiClass == null
						 ? (readerSpiClass = ContourIO.classForName("edu.ucla.loni.contourio.spi.ContourReaderSpi"))
						 : readerSpiClass, true);
		Vector names = new Vector();
		while ( iter.hasNext() ) {
			ContourReaderSpi spi = (ContourReaderSpi) iter.next();
			// Each provider must return a non-null format name array. Unlike file suffixes, it is
			// not checked, so a null array throws NullPointerException here.
			String[] formatNames = spi.getFormatNames();
			for (int i=0; i<formatNames.length; i++) {
				names.add(formatNames[i]);
			}
		}
		// Duplicates are kept. Two providers that both list the same name yield it twice.
		return _toArray(names);
	}

	/**
	 * Determine a String array of the file suffixes of the formats of the readers.
	 *
	 * @return The String array of file suffixes.
	 */
	public static String[] getReaderFileSuffixes() {
		Iterator iter = _registry.getServiceProviders(readerSpiClass == null
						 ? (readerSpiClass = ContourIO.classForName("edu.ucla.loni.contourio.spi.ContourReaderSpi"))
						 : readerSpiClass, true);
		Vector suffixes = new Vector();
		while ( iter.hasNext() ) {
			ContourReaderSpi spi = (ContourReaderSpi) iter.next();
			String[] fileSuffixes = spi.getFileSuffixes();
			// A null suffix array means the provider declares no suffixes, and it is skipped.
			if ( fileSuffixes != null ) {
				for (int i=0; i<fileSuffixes.length; i++) {
					suffixes.add(fileSuffixes[i]);
				}
			}
		}
		return _toArray(suffixes);
	}

	/**
	 * Determines all contour readers that are able to decode an input source.
	 */
	public static Iterator getContourReaders( Object source ) {
		if ( source == null ) {
			String msg = "A non-null input source is required.";
			throw new IllegalArgumentException(msg);
		}
		Iterator iter = _registry.getServiceProviders(readerSpiClass == null
						 ? (readerSpiClass = ContourIO.classForName("edu.ucla.loni.contourio.spi.ContourReaderSpi"))
						 : readerSpiClass, true);
		Vector readers = new Vector();
		while ( iter.hasNext() ) {
			ContourReaderSpi spi = (ContourReaderSpi) iter.next();
			// Any exception from canDecodeInput or createReaderInstance drops that provider
			// silently. If none qualifies, the result is an empty iterator, never null.
			try {
				if ( spi.canDecodeInput(source) ) {
					readers.add(spi.createReaderInstance());
				}
			} catch (Exception e) {}
		}
		return readers.iterator();
	}

	/**
	 * Determines all contour readers that are able to decode a specific format.
	 */
	public static Iterator getContourReadersByFormatName(String formatName) {
		if ( formatName == null ) {
			String msg = "A non-null format name is required.";
			throw new IllegalArgumentException(msg);
		}
		Iterator iter = _registry.getServiceProviders(readerSpiClass == null
						 ? (readerSpiClass = ContourIO.classForName("edu.ucla.loni.contourio.spi.ContourReaderSpi"))
						 : readerSpiClass, true);
		Vector readers = new Vector();
		while ( iter.hasNext() ) {
			ContourReaderSpi spi = (ContourReaderSpi) iter.next();
			String[] formatNames = spi.getFormatNames();
			for (int i=0; i<formatNames.length; i++) {
				// The match is exact and case-sensitive. A provider that lists the same name twice
				// contributes two separate reader instances.
				if ( formatName.equals(formatNames[i]) ) {
					readers.add(spi.createReaderInstance());
				}
			}
		}
		return readers.iterator();
	}

	/**
	 * Determines all contour readers that are able to decode a contour file suffix.
	 */
	public static Iterator getContourReadersByFileSuffix(String fileSuffix) {
		if ( fileSuffix == null ) {
			String msg = "A non-null file suffix is required.";
			throw new IllegalArgumentException(msg);
		}
		Iterator iter = _registry.getServiceProviders(readerSpiClass == null
						 ? (readerSpiClass = ContourIO.classForName("edu.ucla.loni.contourio.spi.ContourReaderSpi"))
						 : readerSpiClass, true);
		Vector readers = new Vector();
		while ( iter.hasNext() ) {
			ContourReaderSpi spi = (ContourReaderSpi) iter.next();
			String[] fileSuffixes = spi.getFileSuffixes();
			if ( fileSuffixes != null ) {
				for (int i=0; i<fileSuffixes.length; i++) {
					// The match is exact and case-sensitive. A leading dot or different case will
					// not match.
					if ( fileSuffix.equals(fileSuffixes[i]) ) {
					readers.add(spi.createReaderInstance());
					}
				}
			}
		}
		return readers.iterator();
	}



	/**
	 * Determine a String array of the format names of the writers.
	 *
	 * @return The String array of format names.
	 */
	public static String[] getWriterFormatNames() {
		// Same lookup as for readers, but over writer providers, with a separately cached Class.
		Iterator iter = _registry.getServiceProviders(writerSpiClass == null
						 ? (writerSpiClass = ContourIO.classForName("edu.ucla.loni.contourio.spi.ContourWriterSpi"))
						 : writerSpiClass, true);
		Vector names = new Vector();
		while ( iter.hasNext() ) {
			ContourWriterSpi spi = (ContourWriterSpi) iter.next();
			String[] formatNames = spi.getFormatNames();
			for (int i=0; i<formatNames.length; i++) {
				names.add(formatNames[i]);
			}
		}
		return _toArray(names);
	}

	/**
	 * Determine a String array of the file suffixes of the formats of the writers.
	 *
	 * @return The String array of file suffixes.
	 */
	public static String[] getWriterFileSuffixes() {
		Iterator iter = _registry.getServiceProviders(writerSpiClass == null
						 ? (writerSpiClass = ContourIO.classForName("edu.ucla.loni.contourio.spi.ContourWriterSpi"))
						 : writerSpiClass, true);
		Vector suffixes = new Vector();
		while ( iter.hasNext() ) {
			ContourWriterSpi spi = (ContourWriterSpi) iter.next();
			String[] fileSuffixes = spi.getFileSuffixes();
			if ( fileSuffixes != null ) {
				for (int i=0; i<fileSuffixes.length; i++) {
					suffixes.add(fileSuffixes[i]);
				}
			}
		}
		return _toArray(suffixes);
	}

	/**
	 * Determines all contour writers that are able to write to a specific format.
	 */
	public static Iterator getContourWritersByFormatName(String formatName) {
		if ( formatName == null ) {
			String msg = "A non-null format name is required.";
			throw new IllegalArgumentException(msg);
		}
		Iterator iter = _registry.getServiceProviders(writerSpiClass == null
						 ? (writerSpiClass = ContourIO.classForName("edu.ucla.loni.contourio.spi.ContourWriterSpi"))
						 : writerSpiClass, true);
		Vector writers = new Vector();
		while ( iter.hasNext() ) {
			ContourWriterSpi spi = (ContourWriterSpi) iter.next();
			String[] formatNames = spi.getFormatNames();
			for (int i=0; i<formatNames.length; i++) {
				if ( formatName.equals(formatNames[i]) ) {
					// Unlike getContourReaders, exceptions from createWriterInstance are not
					// caught and propagate to the caller.
					writers.add(spi.createWriterInstance());
				}
			}
		}
		return writers.iterator();
	}

	/**
	 * Determines all contour writers that are able to write to a contour file suffix.
	 */
	public static Iterator getContourWriterByFileSuffix(String fileSuffix) {
		if ( fileSuffix == null ) {
			String msg = "A non-null file suffix is required.";
			throw new IllegalArgumentException(msg);
		}
		Iterator iter = _registry.getServiceProviders(writerSpiClass == null
						 ? (writerSpiClass = ContourIO.classForName("edu.ucla.loni.contourio.spi.ContourWriterSpi"))
						 : writerSpiClass, true);
		Vector writers = new Vector();
		while ( iter.hasNext() ) {
			ContourWriterSpi spi = (ContourWriterSpi) iter.next();
			String[] fileSuffixes = spi.getFileSuffixes();
			if ( fileSuffixes != null ) {
				for (int i=0; i<fileSuffixes.length; i++) {
					if ( fileSuffix.equals(fileSuffixes[i]) ) {
						writers.add(spi.createWriterInstance());
					}
				}
			}
		}
		return writers.iterator();
	}

	//Internal method for copying a Vector to a String[].
	private static String[] _toArray(Vector strings) {
		// An empty vector gives a zero-length array, never null.
		String[] array = new String[strings.size()];
		for ( int i=0; i<strings.size(); i++ ) {
			array[i] = (String) strings.elementAt(i);
		}
		return array;
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, so callers need no catch clause. A
	 * missing class fails with NoClassDefFoundError.
	 */
	static Class classForName(String className) {
		try {
			// Resolves the name with Class.forName, which uses the loader that loaded this class.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
