package edu.ucla.loni.contourio.spi;

import edu.ucla.loni.imageio.CategoryRegistry;

import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.Vector;

import javax.imageio.spi.IIOServiceProvider;
import javax.imageio.spi.ServiceRegistry;

/**
 * Process-wide registry of contour reader and writer providers, with ContourReaderSpi and
 * ContourWriterSpi as its categories.  Providers are found through the
 * META-INF/services files of the class path.
 */
public class CIORegistry extends CategoryRegistry
{
    private static final Vector _initialCategories = new Vector(2);

    private static CIORegistry _registry;

    static {
        // The categories are added before the registry is built, since the constructor hands them
        // to the superclass and then loads providers for them.
        _initialCategories.add(ContourReaderSpi.class);
        _initialCategories.add(ContourWriterSpi.class);

        _registry = new CIORegistry();
    }

    private CIORegistry()
    {
        super(_initialCategories);

        // Providers are looked up once, when the class is initialised; ones on the class path
        // later need another call.
        registerApplicationClasspathSpis();
    }

    public static CIORegistry getInstance()
    {
        return _registry;
    }

    /**
     * Registers every provider of each category found by the thread context class loader.
     */
    public void registerApplicationClasspathSpis()
    {
        // The context class loader lets providers be found in class paths the application sets up,
        // not only the one that loaded this class.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();

        Iterator categories = getCategories();
        while (categories.hasNext()) {
            Class category = (Class)categories.next();
            // ServiceLoader creates each provider as the iterator reaches it.
            Iterator serviceProviders = ServiceLoader.load(category, loader).iterator();
            while (serviceProviders.hasNext()) {
                IIOServiceProvider provider = (IIOServiceProvider)serviceProviders.next();
                registerServiceProvider(provider);
            }
        }
    }
}
