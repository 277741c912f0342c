package edu.ucla.loni.moduleio.spi;

import edu.ucla.loni.imageio.CategoryRegistry;

import java.util.Collections;
import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.Vector;

/**
 * Process-wide registry of Processor library providers, with ProcessorSpi as
 * its only category.  Providers are found through the
 * META-INF/services/edu.ucla.loni.moduleio.spi.ProcessorSpi files of the
 * class path.
 */
public class MIORegistry extends CategoryRegistry
{
    //
    // Static variables
    //

    private static MIORegistry _registry = new MIORegistry();


    //
    // Constructors
    //

    // Constructs the single instance
    private MIORegistry()
    {
        // ProcessorSpi is the registry's only category.
        super(new Vector(Collections.singletonList(ProcessorSpi.class)));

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

    // Identifies the ProcessorSpi providers available from the application
    // classpath, and registers them.
    public void registerApplicationClasspathSpis()
    {
        // The context class loader also finds providers that the class loader of this class cannot
        // see.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Iterator serviceProviders =
            ServiceLoader.load(ProcessorSpi.class, loader).iterator();
        while (serviceProviders.hasNext()) {
            // ServiceLoader creates each provider when next() is called; a provider that cannot be
            // loaded fails here with ServiceConfigurationError.
            registerServiceProvider(serviceProviders.next());
        }
    }
}
