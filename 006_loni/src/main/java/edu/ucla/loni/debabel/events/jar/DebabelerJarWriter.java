/*
 * Builds a self-contained executable jar for the Debabeler engine. It holds a manifest naming
 * DebabelerEngine as Main-Class, the DTD, the encoded tree mappings, selected entries copied from
 * the jars on the class path, and META-INF/services files listing the service providers found in
 * those jars. writeDebabelerEngineJarFile drives the sequence; _writeEntries scans each class-path
 * jar, using _getDesignatedSpi and _isDesignatedPackage to decide what to copy, and _write does
 * the copying. A shared list of entry names already written keeps any name from being copied
 * twice. Progress, warnings and errors, including those the XML encoder reports back through the
 * error-handler methods, go to the optional listener.
 */
package edu.ucla.loni.debabel.events.jar;

import edu.ucla.loni.contourio.spi.CIORegistry;
import edu.ucla.loni.databaseio.spi.DIORegistry;
import edu.ucla.loni.dataflow.view.TreeMappingView;
import edu.ucla.loni.debabel.events.engine.DebabelerEngine;
import edu.ucla.loni.debabel.events.engine.DebabelerEngineProcessorSpi;
import edu.ucla.loni.debabel.events.xml.DebabelerDtdFactory;
import edu.ucla.loni.debabel.events.xml.DebabelerEncoder;
import edu.ucla.loni.debabel.events.xml.DebabelerErrorHandler;
import edu.ucla.loni.flow.xml.DecodingException;
import edu.ucla.loni.flow.xml.EncodingException;
import edu.ucla.loni.moduleio.spi.MIORegistry;
import edu.ucla.loni.textio.spi.TIORegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.IIOServiceProvider;
import javax.imageio.spi.ServiceRegistry;

import org.xml.sax.SAXParseException;

/**
 * Acts as the error handler for its own DebabelerEncoder, so encoding and parse problems surface
 * as listener errors rather than being thrown.
 */
public class DebabelerJarWriter implements DebabelerErrorHandler {
	/**
	 * Uses the fixed package list and every provider currently registered in the five service
	 * registries; the listener may be null, since every callback is guarded.
	 */
	public DebabelerJarWriter(DebabelerJarWriterListener listener) {
		this(getDebabelerEnginePackages(), getRegisteredSpis(), listener);
	}

	/**
	 * Both arrays are stored without copying and are consulted for every entry of every class-path
	 * jar, so later changes to them affect later writes.
	 */
	public DebabelerJarWriter(String[] packages, IIOServiceProvider[] spis,
		DebabelerJarWriterListener listener) {
		if (packages == null || spis == null) {
			String msg =
				"Must have non-null packages and service providers.";
			throw new NullPointerException(msg);
		}
		_designatedPackages = packages;
		_designatedSpis = spis;
		_listener = listener;
	}

	public void writeDebabelerEngineJarFile(String jarFileName,
		TreeMappingView[] views) {
		// jarWritingBegun is reported even when the name is null and a NullPointerException
		// follows.
		if (_listener != null) {
			_listener.jarWritingBegun(jarFileName);
		}
		if (jarFileName == null) {
			String msg =
				"File name must be non-null.";
			throw new NullPointerException(msg);
		}
		try {
			Manifest manifest =
				getDebabelerEngineManifest();
			FileOutputStream fileOutStream =
				new FileOutputStream(jarFileName);
			JarOutputStream jarOutStream =
				new JarOutputStream(fileOutStream, manifest);
			// Collects entries already placed in the output; it later seeds the skip list, so
			// class-path jars cannot add a second entry with the same name, which JarOutputStream
			// would reject.
			Vector entriesCreated = new Vector();
			JarEntry entry =
				new JarEntry("META-INF/");
			jarOutStream.putNextEntry(entry);
			jarOutStream.closeEntry();
			entriesCreated.add(entry);
			entry =
				new JarEntry("META-INF/services/");
			jarOutStream.putNextEntry(entry);
			jarOutStream.closeEntry();
			entriesCreated.add(entry);
			if (_listener != null) {
				_listener.writingXmlFiles();
			}
			entry =
				new JarEntry("debabel.dtd");
			jarOutStream.putNextEntry(entry);
			DebabelerDtdFactory dtdFactory =
				new DebabelerDtdFactory();
			dtdFactory.writeDebabelerDtd(jarOutStream);
			jarOutStream.closeEntry();
			entriesCreated.add(entry);
			entry =
				new JarEntry
				(DebabelerEngine.MAPPINGS_FILE);
			jarOutStream.putNextEntry(entry);
			DebabelerEncoder encoder =
				new DebabelerEncoder(this);
			encoder.writeTreeMappings(jarOutStream, views);
			jarOutStream.closeEntry();
			entriesCreated.add(entry);
			// Service file names for each category are only recorded here, not written, so any
			// META-INF/services file of that name in a class-path jar is skipped;
			// _writeServiceEntries later writes merged versions built from the providers found.
			Class[] categories =
				getRegisteredSpiCategories();
			for (int i = 0; i < categories.length; i++) {
				String entryName =
					"META-INF/services/"
					+ categories[i].getName();
				entriesCreated.add
					(new JarEntry(entryName));
			}
			// Returns the designated providers whose class files were found in class-path jars;
			// they must be gathered before the service files can be written, hence this order.
			Vector fileSpis =
				_writeEntries
				(getClassPathJarFiles(), jarOutStream, entriesCreated);
			if (_listener != null) {
				_listener.writingServiceFiles();
			}
			_writeServiceEntries(categories, fileSpis, jarOutStream);
			jarOutStream.close();
		}
		catch (Exception e) {
			if (_listener != null) {
				_listener.jarWritingError(e);
			}
			return;
		}
		if (_listener != null) {
			_listener.jarWritingEnded(jarFileName);
		}
	}

	/**
	 * Splits java.class.path on the platform separator and keeps only existing regular files whose
	 * path ends in lower-case ".jar", so class directories and missing paths are dropped.
	 * Class-path order is kept, and it decides which jar wins when entry names collide.
	 */
	public static File[] getClassPathJarFiles() {
		Vector jarFiles = new Vector();
		String classPath =
			System.getProperty("java.class.path");
		StringTokenizer st =
			new StringTokenizer(classPath, File.pathSeparator);
		while (st.hasMoreTokens()) {
			File file =
				new File(st.nextToken());
			if (file.isFile() && file.getPath().endsWith(".jar")) {
				jarFiles.add(file);
			}
		}
		File[] array = new File[jarFiles.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = (File)jarFiles.elementAt(i);
		}
		return array;
	}

	/**
	 * Main-Class is taken from the loaded DebabelerEngine class, which is cached in
	 * debabelerEngineClass after the first call; if the class cannot be found, loadClass throws
	 * NoClassDefFoundError.
	 */
	public static Manifest getDebabelerEngineManifest() {
		Manifest manifest = new Manifest();
		Attributes atts =
			manifest.getMainAttributes();
		atts.putValue(Attributes.Name.MANIFEST_VERSION.toString(),
			"1.0");
		String mainName =
			debabelerEngineClass == null ?
			(debabelerEngineClass =
				loadClass
				("edu.ucla.loni.debabel.events.engine.DebabelerEngine"))
			.getName() : debabelerEngineClass.getName();
		atts.putValue(Attributes.Name.MAIN_CLASS.toString(),
			mainName);
		return manifest;
	}

	/**
	 * Each name is later matched as a prefix plus a dot, so subpackages are included as well.
	 */
	public static String[] getDebabelerEnginePackages() {
		String[] packages =
			new String[8];
		packages[0] = "edu.ucla.loni.debabel.events";
		packages[1] = "edu.ucla.loni.flow";
		packages[2] = "edu.ucla.loni.dataflow";
		packages[3] = "edu.ucla.loni.metadataio";
		packages[4] = "edu.ucla.loni.contourio";
		packages[5] = "edu.ucla.loni.databaseio";
		packages[6] = "edu.ucla.loni.moduleio";
		packages[7] = "edu.ucla.loni.textio";
		return packages;
	}

	/**
	 * Walks every category of every registry from getServiceRegistries, so a provider registered
	 * under more than one category appears once per category.
	 */
	public static IIOServiceProvider[] getRegisteredSpis() {
		Vector spis = new Vector();
		ServiceRegistry[] registries =
			getServiceRegistries();
		for (int i = 0; i < registries.length; i++) {
			Iterator iter =
				registries[i].getCategories();
			while (iter.hasNext()) {
				Class category =
					(Class)iter.next();
				Iterator iterSpi =
					registries[i].getServiceProviders(category, true);
				while (iterSpi.hasNext()) {
					spis.add(iterSpi.next());
				}
			}
		}
		IIOServiceProvider[] array =
			new IIOServiceProvider[spis.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = (IIOServiceProvider)spis.elementAt(i);
		}
		return array;
	}

	/**
	 * Lists categories in registry order; each one is a candidate META-INF/services file name.
	 */
	public static Class[] getRegisteredSpiCategories() {
		Vector categories = new Vector();
		ServiceRegistry[] registries =
			getServiceRegistries();
		for (int i = 0; i < registries.length; i++) {
			Iterator iter =
				registries[i].getCategories();
			while (iter.hasNext()) {
				categories.add(iter.next());
			}
		}
		Class[] array = new Class[categories.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = (Class)categories.elementAt(i);
		}
		return array;
	}

	/**
	 * The image I/O default registry followed by the four project registries; getRegisteredSpis
	 * and getRegisteredSpiCategories both walk them in this order.
	 */
	public static ServiceRegistry[] getServiceRegistries() {
		ServiceRegistry[] registries =
			new ServiceRegistry[5];
		registries[0] = IIORegistry.getDefaultInstance();
		registries[1] = CIORegistry.getInstance();
		registries[2] = TIORegistry.getInstance();
		registries[3] = MIORegistry.getInstance();
		registries[4] = DIORegistry.getInstance();
		return registries;
	}

	/**
	 * All five handler callbacks forward to jarWritingError, so even a warning is reported as an
	 * error.
	 */
	public void warning(SAXParseException e) {
		if (_listener != null) {
			_listener.jarWritingError(e);
		}
	}

	public void error(SAXParseException e) {
		if (_listener != null) {
			_listener.jarWritingError(e);
		}
	}

	public void fatalError(SAXParseException e) {
		if (_listener != null) {
			_listener.jarWritingError(e);
		}
	}

	public void decodeError(DecodingException e) {
		if (_listener != null) {
			_listener.jarWritingError(e);
		}
	}

	public void encodeError(EncodingException e) {
		if (_listener != null) {
			_listener.jarWritingError(e);
		}
	}

	/**
	 * For each category, gathers the provider classes assignable to it and writes one class name
	 * per line; a category with no matching provider gets no entry. Example: two providers of
	 * category ImageReaderSpi produce META-INF/services/javax.imageio.spi.ImageReaderSpi with two
	 * lines.
	 */
	private void _writeServiceEntries(Class[] categories, Vector spis,
		JarOutputStream jarOutStream) throws IOException {
		for (int i = 0; i < categories.length; i++) {
			Vector data =
				new Vector();
			Enumeration enumeration =
				spis.elements();
			while (enumeration.hasMoreElements()) {
				Class spiClass =
					enumeration.nextElement().getClass();
				if (categories[i].isAssignableFrom(spiClass)) {
					data.add(spiClass);
				}
			}
			if (data.size() > 0) {
				String entryName =
					"META-INF/services/"
					+ categories[i].getName();
				JarEntry entry =
					new JarEntry(entryName);
				jarOutStream.putNextEntry(entry);
				String entryData = "";
				enumeration = data.elements();
				while (enumeration.hasMoreElements()) {
					entryData +=
						((Class)enumeration.nextElement()).getName() + "\n";
				}
				// getBytes without an argument uses the platform default charset.
				byte[] bytes =
					entryData.getBytes();
				jarOutStream.write(bytes, 0, bytes.length);
				jarOutStream.closeEntry();
			}
		}
	}

	/**
	 * Reads each jar twice: a first pass finds designated providers and designated-package
	 * entries, then _write copies. A jar with no designated provider, or whose last-found provider
	 * is a DebabelerEngineProcessorSpi, contributes only its designated-package entries; any other
	 * provider jar is copied whole, minus names already written. Each name written joins the skip
	 * list, so later jars on the class path cannot repeat it.
	 */
	private Vector _writeEntries(File[] jarFiles, JarOutputStream jarOutStream,
		Vector entries) throws IOException {
		// Cloned so the caller's list is not altered as names written from jars accumulate.
		Vector noWriteEntries =
			(Vector)entries.clone();
		Vector fileSpis =
			new Vector();
		for (int i = 0; i < jarFiles.length; i++) {
			// Holds the last designated provider found in this jar; it alone decides the copy mode
			// below.
			IIOServiceProvider jarSpi = null;
			if (_listener != null) {
				_listener.readingFromJarFile
					(jarFiles[i].getAbsolutePath());
			}
			Vector packageEntries =
				new Vector();
			FileInputStream fileInStream =
				new FileInputStream(jarFiles[i]);
			JarInputStream jarInStream =
				new JarInputStream(fileInStream);
			for (JarEntry entry = jarInStream.getNextJarEntry(); entry != null;
				entry = jarInStream.getNextJarEntry()) {
				if (_contains(noWriteEntries, entry)) {
					//An entry that was already written is not copied again;
					//repeated classes are only reported.
					if (entry.getName().endsWith(".class")) {
						if (_listener != null) {
							String msg =
								"Found more than one occurrence"
								+ " of \"" + entry.getName() + "\".";
							_listener.jarWritingWarning(msg);
						}
					}
					continue;
				}
				//Skip over directory entries.
				if (!entry.isDirectory()) {
					//If entry represents a service provider that should
					//be included in the Debabeler Engine Jar File, then
					//keep track of it so we know what services to list.
					IIOServiceProvider spi =
						_getDesignatedSpi(entry);
					if (spi != null) {
						jarSpi = spi;
						fileSpis.add(spi);
					}
					//If entry belongs to a designated package, then keep
					//track of it.
					if (_isDesignatedPackage(entry)) {
						packageEntries.add(entry);
					}
				}
			}
			jarInStream.close();
			if (jarSpi == null ||
				jarSpi instanceof DebabelerEngineProcessorSpi) {
				Vector writtenEntries =
					_write(jarFiles[i], jarOutStream, packageEntries, true);
				noWriteEntries.addAll(writtenEntries);
			}
			else {
				Vector writtenEntries =
					_write(jarFiles[i], jarOutStream, noWriteEntries, false);
				noWriteEntries.addAll(writtenEntries);
			}
		}
		return fileSpis;
	}

	/**
	 * When isInclusive is true, only entries named in the list are copied; when false, only those
	 * not named there. Returns the entries copied. Example: list {a.class} and jar {a.class,
	 * b.class}: inclusive copies a.class, exclusive copies b.class.
	 */
	private Vector _write(File jarFile, JarOutputStream jarOutStream,
		Vector entries, boolean isInclusive) throws IOException {
		Vector writtenEntries =
			new Vector();
		FileInputStream fileInStream =
			new FileInputStream(jarFile);
		JarInputStream jarInStream =
			new JarInputStream(fileInStream);
		for (JarEntry entry = jarInStream.getNextJarEntry(); entry != null;
			entry = jarInStream.getNextJarEntry()) {
			if (isInclusive == _contains(entries, entry)) {
				writtenEntries.add(entry);
				// A copy of the source entry is written, so its name and stored attributes carry
				// over; its compressed size is cleared, since the data is compressed again on
				// output. The input stream still checks the source entry's own sizes.
				JarEntry outEntry = new JarEntry(entry);
				outEntry.setCompressedSize(-1);
				jarOutStream.putNextEntry(outEntry);
				byte[] copyBuffer =
					new byte[BUFFER_SIZE];
				int bytesRead =
					jarInStream.read(copyBuffer);
				// The JarInputStream returns -1 at the end of the current entry, not the end of
				// the jar.
				while (bytesRead > -1) {
					jarOutStream.write(copyBuffer, 0, bytesRead);
					bytesRead = jarInStream.read(copyBuffer);
				}
				jarOutStream.closeEntry();
			}
		}
		jarInStream.close();
		return writtenEntries;
	}

	/**
	 * Turns the entry path into a dotted name and compares it with each provider's class name plus
	 * ".class": "edu/x/FooSpi.class" becomes "edu.x.FooSpi.class" and matches a provider of class
	 * edu.x.FooSpi. A leading slash is dropped first. Returns null for an empty name or no match.
	 */
	private IIOServiceProvider _getDesignatedSpi(JarEntry entry) {
		String entryName =
			entry.getName();
		if (entryName.length() == 0) {
			return null;
		}
		if (entryName.startsWith("/")) {
			entryName =
				entryName.substring(1, entryName.length());
		}
		entryName =
			entryName.replaceAll("/", ".");
		for (int i = 0; i < _designatedSpis.length; i++) {
			String spiName =
				_designatedSpis[i].getClass().getName() + ".class";
			if (entryName.equals(spiName)) {
				return _designatedSpis[i];
			}
		}
		return null;
	}

	/**
	 * Uses the same name normalization as _getDesignatedSpi; the trailing dot keeps
	 * "edu.ucla.loni.flow" from matching "edu/ucla/loni/flowx/A.class" while still matching any
	 * subpackage.
	 */
	private boolean _isDesignatedPackage(JarEntry entry) {
		String entryName =
			entry.getName();
		if (entryName.length() == 0) {
			return false;
		}
		if (entryName.startsWith("/")) {
			entryName =
				entryName.substring(1, entryName.length());
		}
		entryName =
			entryName.replaceAll("/", ".");
		for (int i = 0; i < _designatedPackages.length; i++) {
			String packageName =
				_designatedPackages[i] + ".";
			if (entryName.startsWith(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares by entry name only, in a linear scan.
	 */
	private boolean _contains(Vector entries, JarEntry entry) {
		Enumeration enumeration =
			entries.elements();
		while (enumeration.hasMoreElements()) {
			JarEntry nextEntry =
				(JarEntry)enumeration.nextElement();
			if (nextEntry.getName().equals(entry.getName())) {
				return true;
			}
		}
		return false;
	}

    /**
     * Turns a missing class into NoClassDefFoundError, an Error, so callers need no
     * checked-exception handling.
     */
    static Class loadClass(String className) {
        try {
        	return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
        	throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private DebabelerJarWriterListener _listener;
    private final static int BUFFER_SIZE = 4096;

    private String[] _designatedPackages;
    private IIOServiceProvider[] _designatedSpis;

    /**
     * Set lazily by getDebabelerEngineManifest; being static, it is shared by all instances.
     */
    static Class debabelerEngineClass;
}
