package edu.ucla.loni.moduleio.spi;

import java.util.Iterator;
import java.util.Vector;

import javax.imageio.spi.IIOServiceProvider;
import javax.imageio.spi.ServiceRegistry;

/**
 * Process-wide registry of Processor library providers, with ProcessorSpi as
 * its only category.
 */
public class MIORegistry extends ServiceRegistry
{
    //
    // Static variables
    //

    private static final Vector _initialCategories = new Vector(1);
    private static MIORegistry _registry;

    static {
        // Add the base ProcessorSpi class as a registry category.
        _initialCategories.add(ProcessorSpi.class);

        // Create the single instance of this class.
        _registry = new MIORegistry();
    }


    //
    // Constructors
    //

    // Constructs the single instance for the given set of categories
    private MIORegistry()
    {
        super(_initialCategories.iterator());

        // Register the SPIs from the classpath.
        registerApplicationClasspathSpis();
    }


    //
    // Instance methods
    //

    // Returns an instance of this class, populated with service providers
    // from the application classpath.
    public static MIORegistry getInstance()
    {
        return _registry;
    }

    // For each category defined for the registry, identifies providers of
    // matching interfaces available from the application classpath, and
    // registers them in any order.
    public void registerApplicationClasspathSpis()
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();

        Iterator categories = getCategories();
        while (categories.hasNext()) {
            Class category = (Class)categories.next();
            Iterator serviceProviders = lookupProviders(category, loader);
            while (serviceProviders.hasNext()) {
                IIOServiceProvider provider =
                    (IIOServiceProvider)serviceProviders.next();
                registerServiceProvider(provider);
            }
        }
    }
}
