package edu.ucla.loni.debabel.events.jar;

import edu.ucla.loni.dataflow.view.TreeMappingView;
import edu.ucla.loni.debabel.events.engine.DebabelerEngine;
import edu.ucla.loni.debabel.events.engine.DebabelerEngineProcessorSpi;
import edu.ucla.loni.debabel.events.xml.DebabelerDtdFactory;
import edu.ucla.loni.debabel.events.xml.DebabelerEncoder;
import edu.ucla.loni.debabel.events.xml.DebabelerErrorHandler;
import edu.ucla.loni.flow.xml.DecodingException;
import edu.ucla.loni.flow.xml.EncodingException;

import java.io.File;

import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.IIOServiceProvider;
import javax.imageio.spi.ServiceRegistry;

/**
 * This class is used to create <code>.jar</code> files containing the
 * Debabeler engine.
 * 
 * @see  edu.ucla.loni.debabel.events.engine.DebabelerEngine
 * @see  edu.ucla.loni.debabel.events.xml.DebabelerEncoder
 * @see  edu.ucla.loni.debabel.events.xml.DebabelerDtdFactory
 **/
public class DebabelerJarWriter implements DebabelerErrorHandler
  {
  /** The size of the buffer to use in copying entries from one .jar file to another. */
  protected static final int BUFFER_SIZE = 32768;


  // Data members.
  protected DebabelerJarWriterListener _listener;  // The observer for notification.
  private java.lang.String[] _designatedPackages;  // The packages to give special treatment.
  private javax.imageio.spi.IIOServiceProvider[] _designatedSpis;  // Corresponding service providers.


  /**
   * Constructs a new DebabelerJarWriter to create a new Debabeler engine jar
   * file.  See class description for details.
   * 
   * @param  listener  The object to be notified of writing events.
   **/
  public DebabelerJarWriter (DebabelerJarWriterListener listener)
    {
    // These are the fixed engine packages and the providers registered at the moment of
    // construction. Providers registered later are not seen by this writer.
    this(getDebabelerEnginePackages(), getRegisteredSpis(), listener);
    }


  /**
   * Constructs a new DebabelerJarWriter to create a new Debabeler engine jar
   * file.  See class description for details.
   * 
   * @param  packages  Those package names to give special treatment (must not be <code>null</code>).
   * @param  spis      The set of service providers to include in the package
   *                   (must not be <code>null</code>).
   * @param listener   The object to be notified of writing events.
   **/
  public DebabelerJarWriter (java.lang.String[] packages,
                             javax.imageio.spi.IIOServiceProvider[] spis,
                             DebabelerJarWriterListener listener)
    {
    // Initialize the data members.
    if ((packages == null) || (spis == null))
      {
      String msg = "Must have non-null packages and service providers.";
      throw new java.lang.NullPointerException(msg);
      }
    // The arrays are kept without copying, so later changes to them by the caller affect the
    // writer.
    _designatedPackages = packages;
    _designatedSpis = spis;
    _listener = listener;
    }


  /**
   * Writes the Debabeler engine out as a new <code>.jar</code> file.  See
   * class description for details on the jar contents.
   * 
   * @param jarFileName  The name of the new <code>.jar</code> file.
   * @param views        The list of TreeViews to be included as mappings.
   **/
  public void writeDebabelerEngineJarFile (String jarFileName, TreeMappingView[] views)
    {
    // The begun event fires even when the name is null and the method then throws. For that one
    // failure, no error or ended event follows.
    if (_listener != null)
      _listener.jarWritingBegun(jarFileName);

    // Do some error checking.
    if (jarFileName == null)
      {
      String msg = "File name must be non-null.";
      throw new java.lang.NullPointerException(msg);
      }

    // Attempt writing the jar, and report any exceptions.
    try
      {
      // Create the manifest.
      java.util.jar.Manifest manifest = DebabelerJarWriter.getDebabelerEngineManifest();

      // Setup the resources for writing the jar.
      java.io.FileOutputStream fileOutStream = new java.io.FileOutputStream(jarFileName);
      java.util.jar.JarOutputStream jarOutStream;
      jarOutStream = new java.util.jar.JarOutputStream(fileOutStream, manifest);
      java.util.Vector entriesCreated = new java.util.Vector();
      java.util.jar.JarEntry entry;

      // Add the entry for the "META-INF/" directory.
      entry = new java.util.jar.JarEntry("META-INF/");
      jarOutStream.putNextEntry(entry);
      jarOutStream.closeEntry();
      entriesCreated.add(entry);

      // Add the entry for the "META-INF/services/" directory.
      entry = new java.util.jar.JarEntry("META-INF/services/");
      jarOutStream.putNextEntry(entry);
      jarOutStream.closeEntry();
      entriesCreated.add(entry);

      // Add the entry for the DTD.
      if (_listener != null)
        _listener.writingXmlFiles();
      entry = new java.util.jar.JarEntry("debabel.dtd");
      jarOutStream.putNextEntry(entry);
      DebabelerDtdFactory dtdFactory = new DebabelerDtdFactory();
      dtdFactory.writeDebabelerDtd(jarOutStream);
      jarOutStream.closeEntry();
      entriesCreated.add(entry);

      // Add the entry for the mappings.
      entry = new java.util.jar.JarEntry(DebabelerEngine.MAPPINGS_FILE);
      jarOutStream.putNextEntry(entry);
      // The writer passes itself as the encoder's error handler, so encoding problems go to the
      // listener as writing errors.
      DebabelerEncoder encoder = new DebabelerEncoder(this);
      // This writes straight into the open entry, so the encoder is expected to leave the stream
      // open for the closeEntry call after it.
      encoder.writeTreeMappings(jarOutStream, views);
      jarOutStream.closeEntry();
      entriesCreated.add(entry);

      // Add the empty entries for the service registries.
      // (These may not otherwise appear in the .jar file).
      java.lang.Class[] categories = getRegisteredSpiCategories();
      // These names are only placed in the exclusion list, not written here, so a copy of any of
      // these service files found in a classpath jar is skipped. _writeServiceEntries later writes
      // one merged file per category, built from the providers actually found.
      for (int i = 0; i < categories.length; i++)
        {
        String entryName = "META-INF/services/" + categories[i].getName();
        entriesCreated.add(new java.util.jar.JarEntry(entryName));
        }

      // Write each of the .jar files in the classpath.
      File[] jarFiles = getClassPathJarFiles();
      java.util.Vector fileSpis = this._writeEntries(jarFiles, jarOutStream, entriesCreated);

      // Write the "META-INF/services/" entries.
      if (_listener != null)
        _listener.writingServiceFiles();
      // This must come after _writeEntries, because the service files list only the providers that
      // _writeEntries found in the copied jars.
      this._writeServiceEntries(categories, fileSpis, jarOutStream);

      // Get rid of the resources.
      jarOutStream.close();
      }
    catch (java.lang.Exception e)
      {
      // Any failure, including an I/O error from a classpath jar, is reported only to the
      // listener. The streams are not closed on this path, and the ended event is skipped.
      if (_listener != null)
        _listener.jarWritingError(e);
      return;
      }

    if (_listener != null)
      _listener.jarWritingEnded(jarFileName);
    }


  /**
   * Gets the list of files in the current classpath that end in
   * the extension ".jar".  Note that any directories of .class
   * files will not be returned.
   * 
   * @return  The array of <code>.jar</code> files in the current classpath.
   **/
  public static File[] getClassPathJarFiles ()
    {
    // Create the tokenizer.
    java.util.Vector jarFiles = new java.util.Vector();
    // Only classpath entries that are regular files named *.jar are returned. Class directories
    // and missing files are dropped. The order follows the classpath.
    String classPath = System.getProperty("java.class.path");
    java.util.StringTokenizer st = new java.util.StringTokenizer(classPath, File.pathSeparator);

    // Parse the path string.
    while (st.hasMoreTokens())
      {
      String token = st.nextToken();
      File file = new File(token);
      if ((file.isFile()) && (file.getPath().endsWith(".jar")))
        jarFiles.add(file);
      }

    // Convert the vector to an array of file pointers.
    File[] array = new File[jarFiles.size()];
    for (int i = 0; i < array.length; i++)
      array[i] = (File) jarFiles.elementAt(i);

    return array;
    }


  /**
   * Gets the static <code>Manifest</code> to use for the Debabeler engine.
   * 
   * @return  The static Debabeler manifest.
   **/
  public static java.util.jar.Manifest getDebabelerEngineManifest ()
    {
    // Create the manifest.
    java.util.jar.Manifest manifest = new java.util.jar.Manifest();
    java.util.jar.Attributes atts = manifest.getMainAttributes();

    // Add the manifest version to the Attributes.
    atts.putValue(java.util.jar.Attributes.Name.MANIFEST_VERSION.toString(), "1.0");

    // Add the main class to the Attributes.
    String mainName = DebabelerJarWriter.loadClass(
        "edu.ucla.loni.debabel.events.engine.DebabelerEngine").getName();
    atts.putValue(java.util.jar.Attributes.Name.MAIN_CLASS.toString(), mainName);

    return manifest;
    }


  /**
   * Gets the static list of packages necessary to include in the
   * <code>.jar</code> for this class.
   * 
   * @return  The array of package names.
   **/
  public static java.lang.String[] getDebabelerEnginePackages ()
    {
    java.lang.String[] packages = new java.lang.String[8];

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
   * Gets the service providers registered with any of
   * the current service registries.
   * 
   * @return  The array of registered service providers.
   **/
  public static javax.imageio.spi.IIOServiceProvider[] getRegisteredSpis  ()
    {
    // Get all the registered service providers.
    java.util.Vector spis = new java.util.Vector();
    ServiceRegistry[] registries = DebabelerJarWriter.getServiceRegistries();
    for (int i = 0; i < registries.length; i++)
      {
      java.util.Iterator iter = registries[i].getCategories();
      while (iter.hasNext())
        {
        java.lang.Class category = (java.lang.Class) iter.next();
        // Passing true asks the registry to order providers by any ordering set between them. The
        // same provider can appear more than once if it is registered under several categories.
        java.util.Iterator iterSpi = registries[i].getServiceProviders(category, true);
        while (iterSpi.hasNext())
          spis.add(iterSpi.next());
        }
      }

    // Convert the vector to an array of service providers.
    javax.imageio.spi.IIOServiceProvider[] array;
    array = new javax.imageio.spi.IIOServiceProvider[spis.size()];
    for (int i = 0; i < array.length; i++)
      array[i] = (javax.imageio.spi.IIOServiceProvider) spis.elementAt(i);

    return array;
    }


  /**
   * Gets the service categories of registered providers from
   * all of the current service registries.
   * 
   * @return  The array of registered service provider categories.
   **/
  public static java.lang.Class[] getRegisteredSpiCategories  ()
    {
    // Get all the registered service provider categories.
    java.util.Vector categories = new java.util.Vector();
    ServiceRegistry[] registries = DebabelerJarWriter.getServiceRegistries();
    for (int i = 0; i < registries.length; i++)
      {
      java.util.Iterator iter = registries[i].getCategories();
      // A category that several registries share is added once for each of them. In that case
      // _writeServiceEntries would try to write the same service file twice, and the second
      // putNextEntry would fail.
      while (iter.hasNext())
        categories.add(iter.next());
      }

    // Convert the vector to an array of classes.
    java.lang.Class[] array = new java.lang.Class[categories.size()];
    for (int i = 0; i < array.length; i++)
      array[i] = (java.lang.Class) categories.elementAt(i);

    return array;
    }


  /**
   * Gets all of the service registries for the Debabeler engine.
   * 
   * @return  The Debabeler engine service registries.
   **/
  public static ServiceRegistry[] getServiceRegistries ()
    {
    // The default IIORegistry comes first, followed by the four library registries. The same list
    // is used for both providers and categories.
    ServiceRegistry[] registries = new ServiceRegistry[5];
    registries[0] = IIORegistry.getDefaultInstance();
    registries[1] = edu.ucla.loni.contourio.spi.CIORegistry.getInstance();
    registries[2] = edu.ucla.loni.textio.spi.TIORegistry.getInstance();
    registries[3] = edu.ucla.loni.moduleio.spi.MIORegistry.getInstance();
    registries[4] = edu.ucla.loni.databaseio.spi.DIORegistry.getInstance();
    return registries;
    }


  /**
   * Notify this listener, if applicable, that a warning has occured
   * when attempting to decode a document.
   * 
   * @param e  The warning exception that occurred.
   **/
  public void warning (org.xml.sax.SAXParseException e)
    {
    // All five handler callbacks pass the problem on as a writing error. None of them stops the
    // encoder, so encoding keeps going unless the encoder itself throws.
    if (_listener != null)
      _listener.jarWritingError(e);
    }


  /**
   * Notify this listener, if applicable, that an error has occured
   * when attempting to decode a document.
   * 
   * @param e  The error exception that occurred.
   **/
  public void error (org.xml.sax.SAXParseException e)
    {
    if (_listener != null)
      _listener.jarWritingError(e);
    }


  /**
   * Notify this listener, if applicable, that a fatalError has occured
   * when attempting to decode a document.
   * 
   * @param e  The fatalError exception that occurred.
   **/
  public void fatalError (org.xml.sax.SAXParseException e)
    {
    if (_listener != null)
      _listener.jarWritingError(e);
    }


  /**
   * Notify this listener, if applicable, that a DecodingException has
   * occurred.
   * 
   * @param e  The DecodingException that occurred.
   **/
  public void decodeError (DecodingException e)
    {
    if (_listener != null)
      _listener.jarWritingError(e);
    }


  /**
   * Notify this listener, if applicable, that an EncodingException has
   * occurred.
   * 
   * @param e  The EncodingException that occurred.
   **/
  public void encodeError (EncodingException e)
    {
    if (_listener != null)
      _listener.jarWritingError(e);
    }


  /**
   * Writes all of the "META-INF/services/" entries for the new jar.
   * 
   * @param  categories    The categories of service providers to include.
   * @param  spis          The service providers themsevles that were included.
   * @param  jarOutStream  The resource that holds the current output stream.
   **/
  protected void _writeServiceEntries (java.lang.Class[] categories,
                                       java.util.Vector spis,
                                       java.util.jar.JarOutputStream jarOutStream)
                                       throws java.io.IOException
    {
    for (int i = 0; i < categories.length; i++)
      {
      // Get those classes that implement the current category.
      java.util.Vector data = new java.util.Vector();
      java.util.Enumeration enumeration = spis.elements();
      while (enumeration.hasMoreElements())
        {
        // Matching uses the class of each provider instance, so a provider counts for every
        // category its class implements or extends.
        java.lang.Class spiClass = enumeration.nextElement().getClass();
        if (categories[i].isAssignableFrom(spiClass))
          data.add(spiClass);
        }

      // Create any necessary service file.
      if (data.size() > 0)
        {
        String entryName = "META-INF/services/" + categories[i].getName();
        java.util.jar.JarEntry entry = new java.util.jar.JarEntry(entryName);
        jarOutStream.putNextEntry(entry);

        // Build the entry data.
        String entryData = "";
        enumeration = data.elements();
        while (enumeration.hasMoreElements())
          {
          java.lang.Class spiClass = (java.lang.Class) enumeration.nextElement();
          // Each class name goes on its own line ending in a newline, which is the line format of
          // a service provider file.
          entryData += (spiClass.getName() + "\n");
          }

        // Write the data.
        byte[] bytes = entryData.getBytes();
        jarOutStream.write(bytes, 0, bytes.length);
        jarOutStream.closeEntry();
        }
      }
    }


  /**
   * Writes the entries from the given list of jar files to the
   * new jar file, avoiding any entries in the given exclusion list.
   * 
   * @param  jarFiles      The .jar files to write.
   * @param  jarOutStream  The resource that holds the current output stream.
   * @param  entries       The list of entries to exclude.
   * 
   * @return  The designated service providers found in the jar files.
   **/
  protected java.util.Vector _writeEntries (File[] jarFiles,
                                            java.util.jar.JarOutputStream jarOutStream,
                                            java.util.Vector entries)
                                            throws java.io.IOException
    {
    // Do some initializations.
    java.util.Vector noWriteEntries = (java.util.Vector) entries.clone();

    // Write each of the .jar files.
    java.util.Vector fileSpis = new java.util.Vector();
    for (int i = 0; i < jarFiles.length; i++)
      {
      // Find all the entries for the current jar file.
      boolean isProviderJar = false;
      if (_listener != null)
        _listener.readingFromJarFile(jarFiles[i].getAbsolutePath());
      java.util.Vector packageEntries = new java.util.Vector();
      // Each jar is read twice: this pass classifies its entries, and _write reopens the file to
      // copy them, because a JarInputStream cannot be rewound.
      java.io.FileInputStream fileInStream = new java.io.FileInputStream(jarFiles[i]);
      java.util.jar.JarInputStream jarInStream = new java.util.jar.JarInputStream(fileInStream);
      for (java.util.jar.JarEntry entry = jarInStream.getNextJarEntry();
           entry != null;
           entry = jarInStream.getNextJarEntry())
        {
        // Keep track of the entries.
        if (_contains(noWriteEntries, entry))
          {
          if ((entry.getName().endsWith(".class")) && (_listener != null))
            {
            String msg = "Found more than one occurrence of \"" + entry.getName() + "\".";
            _listener.jarWritingWarning(msg);
            }
          }
        else
          {
          if (!entry.isDirectory())
            {
            // Keep track of any service implementations.
            IIOServiceProvider spi = _getDesignatedSpi(entry);
            if (spi != null)
              {
              // Any single designated provider class in a jar marks the whole jar for a full copy
              // in the step below.
              isProviderJar = isProviderJar ||
                !(spi instanceof DebabelerEngineProcessorSpi);
              fileSpis.add(spi);
              }

            // Remember all the entries that need to be copied.
            if (_isDesignatedPackage(entry))
              packageEntries.add(entry);
            }
          }
        }
      jarInStream.close();

      // Write the appropriate entries for this file.
      java.util.Vector writtenEntries;
      // A provider jar (one holding a provider other than the engine's own processor provider)
      // is copied whole, minus entries already written, so its helper classes and resources come
      // along; so is a library jar, which holds nothing of the designated packages (the
      // libraries that the providers use). Every other jar, the engine's own included, gives up
      // only the entries in the designated packages. Either way, what was written joins the
      // exclusion list, so a later jar cannot write a duplicate entry, which JarOutputStream
      // rejects with a ZipException.
      if (isProviderJar || packageEntries.isEmpty())
        {
        // Copy every entry that has not already been written.
        writtenEntries = this._write(jarFiles[i], jarOutStream, noWriteEntries, false);
        noWriteEntries.addAll(writtenEntries);
        }
      else
        {
        // Copy only entries from the designated packages.
        writtenEntries = this._write(jarFiles[i], jarOutStream, packageEntries, true);
        noWriteEntries.addAll(writtenEntries);
        }
      }

    return fileSpis;
    }


  /**
   * Writes the entries from the current input stream of the
   * jar input stream to the new jar output stream, given an
   * inclusion/exclusion list.
   * 
   * @param  jarFile       The .jar file whose entries are being copied.
   * @param  jarOutStream  The resource that holds the current output stream.
   * @param  entries       The list of entries to either copy or skip.
   * @param  isInclusive   <code>true</code> for copying only those in the list of entries,
   *                       <code>false</code> for not copying those in the list.
   * 
   * @return  The entries that were written.
   **/
  private java.util.Vector _write (File jarFile,
                                   java.util.jar.JarOutputStream jarOutStream,
                                   java.util.Vector entries,
                                   boolean isInclusive)
                                   throws java.io.IOException
    {
    java.util.Vector writtenEntries = new java.util.Vector();
    java.io.FileInputStream fileInStream = new java.io.FileInputStream(jarFile);
    java.util.jar.JarInputStream jarInStream = new java.util.jar.JarInputStream(fileInStream);
    for (java.util.jar.JarEntry entry = jarInStream.getNextJarEntry();
         entry != null;
         entry = jarInStream.getNextJarEntry())
      {
      // Write the desired entries.
      if (isInclusive == _contains(entries, entry))
        {
        // Copy the entry to the new jar.
        writtenEntries.add(entry);
        // A copy of the source JarEntry is passed on with its compressed size cleared, so its name,
        // time and other header fields carry over, and the data is compressed again by the output
        // stream. The input stream still checks the source entry's own sizes.
        java.util.jar.JarEntry outEntry = new java.util.jar.JarEntry(entry);
        outEntry.setCompressedSize(-1);
        jarOutStream.putNextEntry(outEntry);
        // A new buffer is allocated for each copied entry.
        byte[] copyBuffer = new byte[BUFFER_SIZE];
        // read returns -1 at the end of the current entry, not at the end of the jar, so this loop
        // copies exactly one entry.
        for (int bytesRead = jarInStream.read(copyBuffer);
             bytesRead > -1;
             bytesRead = jarInStream.read(copyBuffer))
          jarOutStream.write(copyBuffer, 0, bytesRead);
        jarOutStream.closeEntry();
        }
      }
    jarInStream.close();

    return writtenEntries;
    }


  /**
   * Determines whether the given <code>JarEntry</code> is a service implementation.
   * 
   * @param  entry  The <code>JarEntry</code> to check.
   * 
   * @return  The matching designated service provider if <code>entry</code> is
   *          a service implementation, or <code>null</code> if not.
   **/
  private IIOServiceProvider _getDesignatedSpi (java.util.jar.JarEntry entry)
    {
    // Parse the entry, and return the service if it matches.
    String entryName = entry.getName();
    // An entry name such as "com/x/Foo.class" becomes "com.x.Foo.class" and is compared with each
    // designated provider's runtime class name plus ".class". A nested class would be stored as
    // "Outer$Inner.class" and its getName also uses '$', so the names still match.
    if (entryName.length() == 0)
      return null;
    if (entryName.startsWith("/"))
      entryName = entryName.substring(1, entryName.length());
    entryName = entryName.replaceAll("/", ".");
    for (int i = 0; i < _designatedSpis.length; i++)
      {
      // The name comes from the provider instance's actual class, not from a declared name.
      String spiName = _designatedSpis[i].getClass().getName() + ".class";
      if (entryName.equals(spiName))
        return _designatedSpis[i];
      }

    // Not found, so return null.
    return null;
    }


  /**
   * Determines whether the given <code>JarEntry</code> is contained
   * within one of the designated packages set in constructor.
   * 
   * @param  entry  The <code>JarEntry</code> to check.
   * 
   * @return  <code>true</code> if <code>entry</code> is in one of the designated
   *          packages, or <code>false</code> if not.
   **/
  private boolean _isDesignatedPackage (java.util.jar.JarEntry entry)
    {
    // Parse the entry, and return true if its package matches.
    String entryName = entry.getName();
    if (entryName.length() == 0)
      return false;
    if (entryName.startsWith("/"))
      entryName = entryName.substring(1, entryName.length());
    entryName = entryName.replaceAll("/", ".");
    for (int i = 0; i < this._designatedPackages.length; i++)
      {
      // The trailing dot makes this a whole-package prefix. For example,
      // "edu/ucla/loni/flowx/A.class" becomes "edu.ucla.loni.flowx.A.class", which does not match
      // "edu.ucla.loni.flow.", while subpackages of a designated package do match.
      String packageName = _designatedPackages[i] + ".";
      if (entryName.startsWith(packageName))
        return true;
      }

    // Not found, so return false.
    return false;
    }


  /**
   * Searches the given list of entries for the given entry,
   * checks by name only.
   * 
   * @param  entries  The list of entries to search.
   * @param  entry    The entry to compare to items in the list.
   * 
   * @return  <code>true</code> if <code>entry</code> is found
   *          in <code>entries</code>, otherwise <code>false</code>.
   **/
  private boolean _contains (java.util.Vector entries, java.util.jar.JarEntry entry)
    {
    // Search every entry in the given list, returning true if matched.
    java.util.Enumeration enumeration = entries.elements();
    while (enumeration.hasMoreElements())
      {
      java.util.jar.JarEntry nextEntry = (java.util.jar.JarEntry) enumeration.nextElement();
      if (nextEntry.getName().equals(entry.getName()))
        return true;
      }

    // Not found.
    return false;
    }


  /**
   * Obtains the <code>Class</code> object for the given fully
   * qualified class name.  Make sure the class gets loaded.
   * 
   * @param className  The fully qualified name of the class to load.
   * 
   * @exception  java.lang.NoClassDefFoundError  If the given class could not be found.
   **/
  static java.lang.Class loadClass (String className)
    {
    // Load the requested class.
    java.lang.Class debabelerEngineClass = null;
    try
      {
      // Force the loading of this class.
      debabelerEngineClass = java.lang.Class.forName(className);
      }
    catch (java.lang.ClassNotFoundException e)
      {
      // The checked exception becomes an Error so that the static getters need no throws clause.
      // Only the message is kept, not the cause.
      throw new java.lang.NoClassDefFoundError(e.getMessage());
      }

    return debabelerEngineClass;
    }
  } // class DebabelerJarWriter
