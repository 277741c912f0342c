package edu.ucla.loni.ccb.shapeio.plugin;

import edu.ucla.loni.ccb.shapeio.PluginClassLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Loads plugin classes written to a common interface from a JAR file.
 */
public class PluginJarScanner {
	
	public static final String CLASS_SUFFIX = ".class";
	public static final String MAC_OS_PREFIX = "Mac";
	public static final String WINDOWS_OS_PREFIX = "Windows";
	public static final String LINUX_OS_PREFIX = "Linux";
	
	/**
	 * Replaced in the constructor by the classes found in the jar.
	 */
	Vector<Class> _loadedClasses = new Vector<Class>();
	PluginJarResults _results;

	public Collection<Class> getClasses() {
		return _loadedClasses;
	}
	
	/**
	 * @param	results Collects the errors raised while scanning.
	 * @param	parentClass The class/interface that all classes in the
	 *			compiled jar will implement.
	 * @param	jarFile The compressed jar file containing the compiled classes
	 *			to be loaded.
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	/**
	 * Scans a jar for subclasses of parentClass; errors are recorded in a new
	 * PluginJarResults for the jar (see getResults()).
	 */
	public PluginJarScanner(Class<?> parentClass, File jarFile) throws FileNotFoundException, IOException {
		this(new PluginJarResults(jarFile), parentClass, jarFile);
	}

	/** @return the results holding the errors of the scan */
	public PluginJarResults getResults() {
		return _results;
	}

	public PluginJarScanner(PluginJarResults results, Class<?> parentClass, File jarFile) throws FileNotFoundException, IOException {
		// Checked before any class loader is built, so a missing or unreadable jar fails at once.
		if (!jarFile.exists()) {
			throw new FileNotFoundException("Jar file does not exist: " + jarFile);
		}
		if (!jarFile.canRead()) {
			throw new IOException("Cannot read Jar file: " + jarFile);
		}
		_results = results;
		
		// create a URL to the plugin jar file.
		URL jarURL = getFileURL(jarFile);
		
		// get reference to current system class-loader
		ClassLoader sysClassLoader = ClassLoader.getSystemClassLoader();
		
		// create an array simply containing the URL of the jar file and
		// instantiate a plugin class loader to look for internal classes
		URL[] urls = new URL[] { jarURL};
		PluginClassLoader urlLoader = new PluginClassLoader(urls, sysClassLoader);
		
		// load each class in the jar file and keep those assignable to the parent
		_loadedClasses = searchJar(parentClass, jarFile, urlLoader);
	}
	
	public URL getFileURL(File jarFile) throws MalformedURLException, IOException {
		URL jarURL = null;
		String operatingSystemName = System.getProperty("os.name");
		if (operatingSystemName.startsWith(MAC_OS_PREFIX)) {
			jarURL = new URL("file://" + jarFile.getCanonicalPath());
		} else if (operatingSystemName.startsWith(WINDOWS_OS_PREFIX)) {
			jarURL = new URL("file:/" + jarFile.getCanonicalPath());
		} else if (operatingSystemName.startsWith(LINUX_OS_PREFIX)) {
			jarURL = new URL("file://" + jarFile.getCanonicalPath());
		} else {
			jarURL = new URL("file:/" + jarFile.getCanonicalPath());
		}
		return jarURL;
	}
	
	/**
	 * @param	parentClass
	 * @param	jarFile
	 * @param	loader
	 * @return	A vector containing the classes matching the parent.
	 */
	public Vector<Class> searchJar(Class parentClass, File jarFile, PluginClassLoader loader) {
		Vector<Class> pluginClasses = new Vector<Class>();
		JarFile jar = null;
		try {
			URL jarURL = getFileURL(jarFile);
			jarURL = new URL("jar:" + jarURL.toExternalForm() + "!/");
			JarURLConnection conn = (JarURLConnection) jarURL.openConnection();
			jar = conn.getJarFile();
			if (jar != null && jarURL != null) {
				Enumeration<JarEntry> e = jar.entries();
				while (e.hasMoreElements()) {
					JarEntry entry = e.nextElement();
					// Only class entries are tried; directories and resources are skipped.
					if (entry.getName().endsWith(CLASS_SUFFIX)) {
						// determine the index IN THE ACTUAL JAR ENTRY
						String classFileName = entry.getName();
						// Entry path to binary name: "a/b/C.class" gives "a.b.C", and an inner
						// class "a/b/C$D.class" gives "a.b.C$D".
						int indexOfSuffix = classFileName.indexOf(CLASS_SUFFIX);
						
						// if the class name was found, convert all path elements
						// to dot separated elements
						if (indexOfSuffix > -1) {
							String className = classFileName.substring(0, indexOfSuffix);
							className = className.replace("/", ".");
							try {
								// isAssignableFrom also accepts interfaces, abstract classes and
								// the parent type itself when found in the jar.
								Class c = loader.loadClass(className, false);
								if (parentClass.isAssignableFrom(c)) {
									pluginClasses.add(c);
								}
							} catch (ExceptionInInitializerError eie) {
								_results.addError("ExceptionInInitializer error for class: " + className + " Reason: " + eie.getLocalizedMessage());
							} catch (ClassCircularityError le) {
								_results.addError("ClassCircularityError for class: " + className + " Reason: " + le.getLocalizedMessage());
							} catch (ClassFormatError le) {
								_results.addError("ClassFormatError for class: " + className + " Reason: " + le.getLocalizedMessage());
							} catch (IncompatibleClassChangeError le) {
								_results.addError("IncompatibleClassChangeError for class: " + className + " Reason: " + le.getLocalizedMessage());
							} catch (NoClassDefFoundError le) {
								_results.addError("NoClassDefFoundError for class: " + className + " Reason: " + le.getLocalizedMessage());
							} catch (UnsatisfiedLinkError le) {
								_results.addError("error for class: " + className + " Reason: " + le.getLocalizedMessage());
							} catch (VerifyError le) {
								_results.addError("VerifyError for class: " + className + " Reason: " + le.getLocalizedMessage());
							} catch (LinkageError le) {
								// This message names the entry path, not the dotted class name.
								String err = "LinkageError for class: " + classFileName + " LinkageError " + le.getLocalizedMessage();
								_results.addError(err);
							} catch (ClassNotFoundException le) {
								String err = "ClassNotFound for class: " + classFileName + " Reason: " + le.getLocalizedMessage();
								_results.addError(err);
							}
						} // endif valid class name
					}
				}
			}
		}
		catch (MalformedURLException mue) {
			// URL or I/O failures are recorded rather than thrown; whatever was collected,
			// possibly nothing, is returned.
			_results.addError(mue.getLocalizedMessage());
		}
		catch (IOException ioe) {
			_results.addError(ioe.getLocalizedMessage());
		}
		return pluginClasses;
	}
	
	/**
	 * Returns a <code>String</code> containing the package name based on
	 * the specified jar entry (using the forward-slash as a separator).
	 * @param	entry <code>JarEntry</code> for which to obtain a
	 *			package name.
	 * @return	Fully qualified package name of the specified jar entry.
	 */
	private String packageNameFor(JarEntry entry) {
		if (entry == null) {
			return "";
		}
		String s = entry.getName();
		if (s == null) {
			return "";
		}
		if (s.length() == 0) {
			return s;
		}
		if (s.startsWith("/")) {
			s = s.substring(1, s.length());
		}
		if (s.endsWith("/")) {
			s = s.substring(0, s.length() - 1);
		}
		return s.replace('/', '.');
	}
	
	private static final Comparator<Class<?>> CLASS_COMPARATOR = new Comparator<Class<?>>() {
		public int compare(Class<?> c1, Class<?> c2) {
			return String.valueOf(c1).compareTo(String.valueOf(c2));
		}
	};
}
