package edu.ucla.loni.blobio.spi;

import edu.ucla.loni.imageio.CategoryRegistry;

import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.Vector;

import javax.imageio.spi.IIOServiceProvider;
import javax.imageio.spi.ServiceRegistry;

/**
 *  A class defining a <i>service provider interface</i> (SPI) registry
 *  which subclasses the {@link ServiceRegistry} class.  Its categories
 *  are {@link BlobReaderSpi} and {@link BlobWriterSpi}.  A rescan of
 *  the providers can be requested via the
 *  {@link edu.ucla.loni.blobio.BlobIO#scanForPlugins()} method.
 */
public class BIORegistry extends CategoryRegistry
{
	 /**
     * Internal helper that loads the <code>BlobReaderSpi</code> and
     * <code>BlobWriterSpi</code> {@link Class} definitions
     * necessary for the <code>BIORegistry</code> private
     * constructor to use.
     *
     *  @param className a {@link String} containing the String
     *  <code>"edu.ucla.loni.blobio.spi.BlobReaderSpi"</code> or
     *  <code>"edu.ucla.loni.blobio.spi.BlobWriterSpi"</code>.
     */
    static Class classForName(String className)
    {
        // Wraps the checked exception in an Error so the static initializer below needs no try
        // block.
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * A {@link Vector} used to hold the {@link BlobReaderSpi}
     * and {@link BlobWriterSpi} {@link Class}es that are passed as
     * categories to the singleton private constructor.
     */
    private static final Vector _initialCategories = new Vector(2);

    /**  The {@link Class} for {@link BlobReaderSpi} */
    static Class readerSpiClass;

    /**  The {@link Class} for {@link BlobWriterSpi} */
    static Class writerSpiClass;

    // BEGIN Code for creating the singleton registry.
    static {
        // Static initializers run in textual order. Both categories must be in the Vector before
        // the later block constructs the registry, which hands them to ServiceRegistry.
        _initialCategories.add(readerSpiClass ==
                               null ?
                               (readerSpiClass =
                                classForName("edu.ucla.loni.blobio.spi.BlobReaderSpi")) :
                               readerSpiClass);
        _initialCategories.add(writerSpiClass ==
                               null ?
                               (writerSpiClass =
                                classForName("edu.ucla.loni.blobio.spi.BlobWriterSpi")) :
                               writerSpiClass);
    }

    /**  The instance of the BIORegistry which is created. */
    private static BIORegistry _registry;
    static {
        // Created once, when BIORegistry is initialized. That construction already scans the
        // classpath, so the first use of BlobIO triggers a scan.
        _registry = new BIORegistry();
    }
    // 
    // END Code for creating the singleton registry.
    /////////
    
    /**
     * A private constructor; the single instance is obtained through
     * <code>{@link #getInstance()}</code>.  Registers the providers
     * found on the classpath.
     */
    private BIORegistry()
    {
        // The super call must come first. The categories are the fixed set in _initialCategories
        // (see getCategories), not the superclass's.
        super(_initialCategories);

        // This runs inside the constructor, so getInstance still returns null while this first
        // scan is in progress.
        this.registerApplicationClasspathSpis();
    }

    /**
     * Fetches the single instance of the blob I/O registry.
     *
     * @return a {@link BIORegistry} singleton.
     */
    public static BIORegistry getInstance() {
        return _registry;
    }

    /**
     * Looks up the service providers of every category of this
     * registry using the current thread's context class loader,
     * and registers each provider found.
     *
     * @see ServiceLoader#load(Class, ClassLoader)
     */
    public void registerApplicationClasspathSpis()
    {
        // A null context loader makes ServiceLoader fall back to the system class loader.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Iterator categories = this.getCategories();
        while (categories.hasNext())
        {
            Class category = (Class) categories.next();
            Iterator providerIter = ServiceLoader.load(category, loader).iterator();
            while (providerIter.hasNext())
            {
                // Both categories extend IIOServiceProvider through BlobReaderWriterSpi, so every
                // provider found passes this cast.
                IIOServiceProvider provider =
                    (IIOServiceProvider) providerIter.next();
                // The single-argument form adds the provider to every category it implements. An
                // existing provider of the same class is replaced.
                this.registerServiceProvider(provider);
            }
        }
    }
}
