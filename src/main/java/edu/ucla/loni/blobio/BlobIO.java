package edu.ucla.loni.blobio;

import edu.ucla.loni.blobio.spi.BIORegistry;
import edu.ucla.loni.blobio.spi.BlobReaderSpi;
import edu.ucla.loni.blobio.spi.BlobWriterSpi;

import java.util.Iterator;
import java.util.Vector;

/**
 *  A class containing static convenience methods for locating
 *  {@link BlobReader}s and {@link BlobWriter}s, and aquiring
 *  simple metadata about supported formats.
 *
 *  <p> This class provides methods for querying the
 *  reader/writer provider APIs to discover supported formats,
 *  and locate readers and writers.  In addition, the {@link
 *  #scanForPlugins} method provides a means to notify the
 *  registry that a rescan of the classpath is needed.
 */
public class BlobIO
{
	  /**
	   * Private, so the class is never instantiated and is used only through its static methods.
	   */
	  private BlobIO() {
	    }

	    //////////
	    // BEGIN Code for the scanForPlugins method.
	    //
	    /**
	     *  Looks for {@link BlobReaderSpi}s and {@link BlobWriterSpi}s
	     *  available to the context class loader, and instantiates and
	     *  registers them with the registry.
	     */
	    public static void scanForPlugins()
	    {
	        // Rescans with the calling thread's context class loader, so the providers found
	        // depend on which thread calls this. A provider whose class is already registered
	        // replaces the earlier one instead of being added twice.
	        BIORegistry.getInstance().registerApplicationClasspathSpis();
	    }
	    // 
	    // END Code for the scanForPlugins method.
	    /////////
	    
	    
	    //////////
	    // BEGIN Code for blob reader provider registry queries.
	    //
	    /**  the instance of the registry */
	    private static BIORegistry _registry = BIORegistry.getInstance();

	    /**  The {@link Class} for {@link BlobReaderSpi} */
	    static Class readerSpiClass;

	    /**  The {@link Class} for {@link BlobWriterSpi} */
	    static Class writerSpiClass;

	    /**
	     * Queries the <code>BlobReaderSpi</code>s registered with the
	     * blob I/O registry for all of the supported format names used
	     * to describe blobs.
	     *
	     * <p> Beware that some <code>BlobReaderSpi</code>s support more
	     * than one format.  Thus, there is no guarantee
	     * duplicates will not be encountered.
	     *
	     * @return an array of <code>String</code>s containing all of the
	     * format names supported by registered blob readers.
	     */
	    public static String[] getReaderFormatNames()
	    {
	        // The category Class is loaded on first use and cached in the static field. Passing
	        // true asks the registry to honor any pairwise ordering set between providers, so the
	        // names come out in that order.
	        Iterator iter = _registry.getServiceProviders(readerSpiClass ==
	                                                      null ?
	                                                      (readerSpiClass =
	                                                       classForName("edu.ucla.loni.blobio.spi.BlobReaderSpi")) :
	                                                      readerSpiClass, true);
	        Vector names = new Vector();
	        while (iter.hasNext())
	        {
	            BlobReaderSpi spi = (BlobReaderSpi) iter.next();
	            // Never null or empty, because the provider constructor rejects a missing format
	            // name, so no null check is needed here.
	            String[] formatNames = spi.getFormatNames();
	            for (int i = 0; i < formatNames.length; i++)
	            {
	                // Names are added as found and not de-duplicated; two providers sharing a name
	                // both contribute it.
	                names.add(formatNames[i]);
	            }
	        }
	        // The typed array argument makes the result a String[]; it is empty, not null, when no
	        // reader provider is registered.
	        return (String[]) names.toArray(new String[0]);
	    }

	    /**
	     *  Queries the <code>BlobReaderSpi</code>s registered with the
	     *  blob I/O registry for all of the supported file suffixes used
	     *  to describe blobs.  This method is especially useful for
	     *  building {@link javax.swing.JFileChooser} dialogs.
	     *
	     *  <p> Beware that some <code>BlobReaderSpi</code>s support more
	     *  than one format. Thus, there is no guarantee
	     *  duplicates will not be encountered.
	     *
	     *  @return an array of <code>String</code>s containing the
	     *  various file suffixes supported by registered blob readers.
	     */
	    public static String[] getReaderFileSuffixes()
	    {
	        Iterator iter = _registry.getServiceProviders(readerSpiClass ==
	                                                      null ?
	                                                      (readerSpiClass =
	                                                       classForName("edu.ucla.loni.blobio.spi.BlobReaderSpi")) :
	                                                      readerSpiClass, true);
	        Vector suffixes = new Vector();
	        while (iter.hasNext())
	        {
	            BlobReaderSpi spi = (BlobReaderSpi) iter.next();
	            String[] fileSuffixes = spi.getFileSuffixes();
	            // Null when the provider was built with no suffixes or with an empty suffix array;
	            // such providers add nothing.
	            if (fileSuffixes == null)
	            {
	                continue;
	            }
	            for (int i = 0; i < fileSuffixes.length; i++)
	            {
	                suffixes.add(fileSuffixes[i]);
	            }
	        }
	        // Empty, not null, when no provider declares a suffix.
	        return (String[]) suffixes.toArray(new String[0]);
	    }

	    /**
	     *  Returns an <code>Iterator</code> containing all currently
	     *  registered {@link BlobReader}s that claim to be
	     *  able to decode the supplied <code>source</code>.
	     *
	     *  <p> Like <code>ImageIO.getImageReaders</code> this method
	     *  calls the <code>{@link BlobReaderSpi#canDecodeInput}</code>
	     *  method on each currently registered <code>BlobReaderSpi</code>
	     *  and includes well-behaved blob readers in the
	     *  <code>Iterator</code> returned.  Providers that throw an
	     *  exception while testing the source are skipped.
	     *
	     *  <p> Note also that this method may be applied to any instance of a
	     *  "source", unlike <code>ImageIO.getImageReaders(Object input)</code>,
	     *  which expects an {@link javax.imageio.stream.ImageInputStream}.
	     *
	     *  @param source the <code>Object</code> to be decoded.
	     *
	     *  @return an <code>Iterator</code> containing available
	     *  {@link BlobReader}s that claim to be able to decode
	     *  the supplied <code>source</code> object,
	     *
	     *  @exception IllegalArgumentException if
	     *  <code>source</code> is <code>null</code>.
	     */
	    public static Iterator getBlobReaders(Object source)
	    {
	        // Rejected before any provider is asked, so canDecodeInput never receives null from
	        // here.
	        if (source == null)
	        {
	            String msg = ("A non-null input source is required.");
	            throw new IllegalArgumentException(msg);
	        }
	        Iterator iter = _registry.getServiceProviders(readerSpiClass ==
	                                                      null ?
	                                                      (readerSpiClass =
	                                                       classForName("edu.ucla.loni.blobio.spi.BlobReaderSpi")) :
	                                                      readerSpiClass, true);
	        Vector readers = new Vector();
	        while (iter.hasNext())
	        {
	            BlobReaderSpi spi = (BlobReaderSpi) iter.next();
	            // An exception from canDecodeInput or createReaderInstance skips only that
	            // provider, so one failing plugin does not stop the search. Errors are not caught
	            // and still propagate.
	            try
	            {
	                if (spi.canDecodeInput(source))
	                {
	                    // Each match yields a new reader instance, never a shared one.
	                    readers.add(spi.createReaderInstance());
	                }
	            }
	            catch (Exception ignore)
	            {
	            }
	        }

	        // Iterates over a list built for this call, so providers registered later do not
	        // appear in it. It is empty when no provider claims the source.
	        return readers.iterator();
	    }

	    /**
	     *  Returns an <code>Iterator</code> containing all currently
	     *  registered {@link BlobReader}s that claim to be able to
	     *  decode the supplied <code>formatName</code>.
	     *
	     *  <p> This method operates similarly to
	     *  {@link #getBlobReaders}, but looks only at
	     *  the <code>{@link BlobReaderSpi#getFormatNames}</code>
	     *  method.  Unlike <code>getBlobReaders
	     *  </code>, it does not need to open <code>source</code> objects
	     *  like {@link java.io.File}s.
	     *
	     *  @param formatName a <code>String</code> containing the format
	     *  name.
	     *
	     *  @return an <code>Iterator</code> containing available
	     *  {@link BlobReader}s that claim to be able to decode
	     *  the supplied format.
	     *
	     *  @exception IllegalArgumentException if
	     *  <code>formatName</code> is <code>null</code>.
	     */
	    public static Iterator getBlobReadersByFormatName(String formatName)
	    {
	        if (formatName == null)
	        {
	            String msg = ("A non-null format name is required.");
	            throw new IllegalArgumentException(msg);
	        }
	        Iterator iter = _registry.getServiceProviders(readerSpiClass ==
	                                                      null ?
	                                                      (readerSpiClass =
	                                                       classForName("edu.ucla.loni.blobio.spi.BlobReaderSpi")) :
	                                                      readerSpiClass, true);
	        Vector readers = new Vector();
	        while (iter.hasNext())
	        {
	            BlobReaderSpi spi = (BlobReaderSpi) iter.next();
	            String[] formatNames = spi.getFormatNames();
	            // Matching is exact and case-sensitive. A provider that lists the same name twice
	            // adds two reader instances.
	            for (int i = 0; i < formatNames.length; i++)
	            {
	                if (formatName.equals(formatNames[i]))
	                {
	                    // Unlike getBlobReaders, an exception from createReaderInstance is not
	                    // caught and ends the whole call.
	                    readers.add(spi.createReaderInstance());
	                }
	            }
	        }

	        return readers.iterator();
	    }

	    /**
	     *  Returns an <code>Iterator</code> containing all currently
	     *  registered {@link BlobReader}s in the blob I/O
	     *  registry that claim to be able to decode the supplied
	     *  <code>fileSuffix</code>.
	     *
	     *  <p> Like {@link #getBlobReadersByFormatName}, this
	     *  method operates by looking at the <code>{@link
	     *  BlobReaderSpi#getFileSuffixes}</code> method and
	     *  avoids opening <code>source</code> objects like
	     *  {@link java.io.File}s.
	     *
	     *  @param fileSuffix a <code>String</code> containing the file
	     *  suffix.
	     *
	     *  @return an <code>Iterator</code> containing available
	     *  {@link BlobReader}s that claim to be able to decode
	     *  the supplied format.
	     *
	     *  @exception IllegalArgumentException if
	     *  <code>fileSuffix</code> is <code>null</code>.
	     */
	    public static Iterator getBlobReadersByFileSuffix(String fileSuffix)
	    {
	        if (fileSuffix == null)
	        {
	            String msg = ("A non-null file suffix is required.");
	            throw new IllegalArgumentException(msg);
	        }
	        Iterator iter = _registry.getServiceProviders(readerSpiClass ==
	                                                      null ?
	                                                      (readerSpiClass =
	                                                       classForName("edu.ucla.loni.blobio.spi.BlobReaderSpi")) :
	                                                      readerSpiClass, true);
	        Vector readers = new Vector();
	        while (iter.hasNext())
	        {
	            BlobReaderSpi spi = (BlobReaderSpi) iter.next();
	            String[] fileSuffixes = spi.getFileSuffixes();
	            // Providers with no suffixes can never match and are skipped.
	            if (fileSuffixes == null)
	            {
	                continue;
	            }
	            for (int i = 0; i < fileSuffixes.length; i++)
	            {
	                // Exact, case-sensitive match, so a suffix of "img" does not match "IMG".
	                if (fileSuffix.equals(fileSuffixes[i]))
	                {
	                    readers.add(spi.createReaderInstance());
	                }
	            }
	        }

	        return readers.iterator();
	    }
	    // 
	    // END Code for blob reader provider registry queries.
	    /////////

	    
	    //////////
	    // BEGIN Code for blob writer provider registry queries.
	    //
	    /**
	     * Queries the <code>BlobWriterSpi</code>s registered with the
	     * blob I/O registry for all of the supported format names used
	     * to describe blobs.
	     *
	     * <p> Beware that some <code>BlobWriterSpi</code>s support more
	     * than one format.  Thus, there is no guarantee
	     * duplicates will not be encountered.
	     *
	     * @return an array of <code>String</code>s containing all of the
	     * format names supported by registered blob writers.
	     */
	    public static String[] getWriterFormatNames()
	    {
	        // Same lazy caching and provider ordering as the reader queries, but for the writer
	        // category.
	        Iterator iter = _registry.getServiceProviders(writerSpiClass ==
	                                                      null ?
	                                                      (writerSpiClass =
	                                                       classForName("edu.ucla.loni.blobio.spi.BlobWriterSpi")) :
	                                                      writerSpiClass, true);
	        Vector names = new Vector();
	        while (iter.hasNext())
	        {
	            BlobWriterSpi spi = (BlobWriterSpi) iter.next();
	            String[] formatNames = spi.getFormatNames();
	            // Never null, because the constructor requires at least one format name.
	            for (int i = 0; i < formatNames.length; i++)
	            {
	                names.add(formatNames[i]);
	            }
	        }
	        return (String[]) names.toArray(new String[0]);
	    }

	    /**
	     *  Queries the <code>BlobWriterSpi</code>s registered with the
	     *  blob I/O registry for all of the supported file suffixes used
	     *  to describe blobs.  This method is especially useful for
	     *  building {@link javax.swing.JFileChooser} dialogs.
	     *
	     *  <p> Beware that some <code>BlobWriterSpi</code>s support more
	     *  than one format. Thus, there is no guarantee
	     *  duplicates will not be encountered.
	     *
	     *  @return an array of <code>String</code>s containing the various
	     *  file suffixes supported by registered blob writers.
	     */
	    public static String[] getWriterFileSuffixes()
	    {
	        Iterator iter = _registry.getServiceProviders(writerSpiClass ==
	                                                      null ?
	                                                      (writerSpiClass =
	                                                       classForName("edu.ucla.loni.blobio.spi.BlobWriterSpi")) :
	                                                      writerSpiClass, true);
	        Vector suffixes = new Vector();
	        while (iter.hasNext())
	        {
	            BlobWriterSpi spi = (BlobWriterSpi) iter.next();
	            String[] fileSuffixes = spi.getFileSuffixes();
	            // Null when the writer provider declared no suffixes.
	            if (fileSuffixes == null)
	            {
	                continue;
	            }
	            for (int i = 0; i < fileSuffixes.length; i++)
	            {
	                suffixes.add(fileSuffixes[i]);
	            }
	        }
	        return (String[]) suffixes.toArray(new String[0]);
	    }

	    /**
	     *  Returns an <code>Iterator</code> containing all currently registered
	     *  {@link BlobWriter}s that claim to be able to encode
	     *  the supplied <code>formatName</code>.
	     *
	     *  <p> Like <code>ImageIO.getImageWritersByFormatName</code> this
	     *  method operates by looking at the
	     *  <code>{@link BlobWriterSpi#getFormatNames}</code> method and does
	     *  <b>NOT</b> operate by asking the writers if they can write the
	     *  specified blob formats.
	     *
	     *  @param formatName a <code>String</code> containing the format name.
	     *
	     *  @return an <code>Iterator</code> containing available
	     *  {@link BlobWriter}s that claim to be able to
	     *  encode the supplied format.
	     *
	     *  @exception IllegalArgumentException if <code>formatName</code>
	     *  is <code>null</code>.
	     */
	    public static Iterator getBlobWritersByFormatName(String formatName)
	    {
	        if (formatName == null)
	        {
	            String msg = ("A non-null format name is required.");
	            throw new IllegalArgumentException(msg);
	        }
	        Iterator iter = _registry.getServiceProviders(writerSpiClass ==
	                                                      null ?
	                                                      (writerSpiClass =
	                                                       classForName("edu.ucla.loni.blobio.spi.BlobWriterSpi")) :
	                                                      writerSpiClass, true);
	        Vector writers = new Vector();
	        while (iter.hasNext())
	        {
	            BlobWriterSpi spi = (BlobWriterSpi) iter.next();
	            String[] formatNames = spi.getFormatNames();
	            for (int i = 0; i < formatNames.length; i++)
	            {
	                // Selection uses only the declared names; the writer is not asked whether it
	                // can actually encode anything.
	                if (formatName.equals(formatNames[i]))
	                {
	                    // A new writer per match; exceptions from createWriterInstance propagate
	                    // to the caller.
	                    writers.add(spi.createWriterInstance());
	                }
	            }
	        }
	        return writers.iterator();
	    }

	    /**
	     *  Returns an <code>Iterator</code> containing all currently
	     *  registered {@link BlobWriter}s in the blob I/O
	     *  registry that claim to be able to
	     *  encode the supplied <code>fileSuffix</code>.
	     *
	     *  <p> Like {@link #getBlobWritersByFormatName}, this method
	     *  operates by looking at the <code>{@link
	     *  BlobWriterSpi#getFileSuffixes}</code> method and does <b>NOT</b>
	     *  operate by asking the writers if they can write the specified
	     *  blob formats.
	     *
	     *  @param fileSuffix a <code>String</code> containing the file suffix.
	     *
	     *  @return an <code>Iterator</code> containing available
	     *  {@link BlobWriter}s that claim to be able to encode
	     *  the supplied format.
	     *
	     *  @exception IllegalArgumentException if
	     *  <code>fileSuffix</code> is <code>null</code>.
	     */
	    public static Iterator getBlobWriterByFileSuffix(String fileSuffix)
	    {
	        if (fileSuffix == null)
	        {
	            String msg = ("A non-null file suffix is required.");
	            throw new IllegalArgumentException(msg);
	        }
	        Iterator iter = _registry.getServiceProviders(writerSpiClass ==
	                                                      null ?
	                                                      (writerSpiClass =
	                                                       classForName("edu.ucla.loni.blobio.spi.BlobWriterSpi")) :
	                                                      writerSpiClass, true);
	        Vector writers = new Vector();
	        while (iter.hasNext())
	        {
	            BlobWriterSpi spi = (BlobWriterSpi) iter.next();
	            String[] fileSuffixes = spi.getFileSuffixes();
	            if (fileSuffixes == null)
	            {
	                continue;
	            }
	            for (int i = 0; i < fileSuffixes.length; i++)
	            {
	                // Exact, case-sensitive match; a suffix listed twice yields two writers.
	                if (fileSuffix.equals(fileSuffixes[i]))
	                {
	                    writers.add(spi.createWriterInstance());
	                }
	            }
	        }
	        return writers.iterator();
	    }
	    // 
	    // END Code for blob writer provider registry queries.
	    /////////
	    
	    //////////
	    // BEGIN Shared helper methods
	    //

	    /**
	     * A helper method which calls {@link Class#forName} and wraps
	     * any propogated <code>ClassNotFoundException</code> inside
	     * a <code>NoClassDefFoundError</code>.
	     */
	    static Class classForName(String className) {
	      // Turns the checked exception into an Error so the lazy field loads above can stay
	      // single expressions. Only names of classes in this library are passed, so a failure
	      // means those classes are missing at run time.
	      try {
		return Class.forName(className);
	      } catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	      }
	    }
	    // 
	    // END Shared helper methods
	    /////////
}
