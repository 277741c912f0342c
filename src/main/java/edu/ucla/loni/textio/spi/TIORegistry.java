package edu.ucla.loni.textio.spi;

import edu.ucla.loni.imageio.CategoryRegistry;

import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.Vector;

import javax.imageio.spi.IIOServiceProvider;
import javax.imageio.spi.ServiceRegistry;

/**
 * Process-wide registry of text reader and writer providers, with TextReaderSpi and TextWriterSpi
 * as its only categories.
 */
public class TIORegistry extends CategoryRegistry
{
    //
    // Static variables
    //

    // Java registry
    private static final Vector _initialCategories = new Vector(2);
    /**
     * Built once in the static initializer after both categories are added, because the
     * constructor reads _initialCategories.
     */
    private static TIORegistry _registry;

    static Class textReaderSpiClass;
    static Class textWriterSpiClass;

    static {
        //
        // Initialize the service provider interface (SPI) registry.
        //

        // Add the base TextReaderSpi class as a registry category.
        _initialCategories.add(textReaderSpiClass == null ? (textReaderSpiClass = loadClass("edu.ucla.loni.textio.spi.TextReaderSpi")) : textReaderSpiClass);

        // Add the base TextWriterSpi class as a registry category.
        _initialCategories.add(textWriterSpiClass == null ? (textWriterSpiClass = loadClass("edu.ucla.loni.textio.spi.TextWriterSpi")) : textWriterSpiClass);

        // Create the single instance of this class.
        _registry = new TIORegistry();
    }


    //
    // Constructors
    //

    // Constructs the single instance for the given set of categories
    private TIORegistry()
    {
        // Create the registry; its categories are those of the private Vector (see getCategories).
        super(_initialCategories);

        // Register the SPIs from the classpath.
        registerApplicationClasspathSpis();
    }


    //
    // Instance method
    //

    // Returns an instance of this class, populated with service providers
    // from the application classpath.
    public static TIORegistry getInstance()
    {
        // Returns the registry built during class initialization; call
        // registerApplicationClasspathSpis again to pick up providers added later.
        return _registry;
    }

    // For each category defined for the registry, identifies providers of
    // matching interfaces available from the application classpath, and
    // registers them in any order.
    public void registerApplicationClasspathSpis()
    {
        // We look for providers using the thread context class loader.
        Thread currentThread = Thread.currentThread();
        // Providers are found through the context loader, not this class's loader; a null loader
        // makes ServiceLoader use the system class loader.
        ClassLoader loader = currentThread.getContextClassLoader();

        // Find all service provider classes meeting the criteria and register
        // them for this category.
        Iterator categories = getCategories();
        while (categories.hasNext()) {
            Class category = (Class)categories.next();
            Iterator serviceProviders = ServiceLoader.load(category, loader).iterator();
            while (serviceProviders.hasNext()) {
                // Lookup yields instances of the category class, and both categories extend
                // IIOServiceProvider, so this cast holds.
                IIOServiceProvider provider =
                    (IIOServiceProvider)serviceProviders.next();
                // A provider of the same class that is already registered is replaced, so repeated
                // calls do not add duplicates.
                registerServiceProvider(provider);
            }
        }
    }


    //
    // Static methods
    //

    static Class loadClass(String className)
    {
        try {
            // A missing class becomes an Error, so class initialization fails instead of adding a
            // null category.
            return Class.forName(className);
        }
        catch (ClassNotFoundException exception) {
            // If class not found, we're in big trouble so throw an error.
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }
}
