package edu.ucla.loni.moduleio.spi;

import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.Vector;

import javax.imageio.spi.ServiceRegistry;

/**
 * Process-wide registry of Processor library providers, with ProcessorSpi as
 * its only category.  Providers are found through the
 * META-INF/services/edu.ucla.loni.moduleio.spi.ProcessorSpi files of the
 * class path.
 * <p>
 * Since Java 9 the ServiceRegistry base class accepts only the ImageIO SPI
 * classes as categories, so this registry keeps its category and its
 * providers itself.
 */
public class MIORegistry extends ServiceRegistry
{
    //
    // Static variables
    //

    private static MIORegistry _registry = new MIORegistry();


    //
    // Instance variables
    //

    // The registered ProcessorSpi objects, in the order of registration
    private Vector _providers = new Vector();


    //
    // Constructors
    //

    // Constructs the single instance
    private MIORegistry()
    {
        super(new Vector().iterator());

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
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Iterator serviceProviders =
            ServiceLoader.load(ProcessorSpi.class, loader).iterator();
        while (serviceProviders.hasNext()) {
            registerServiceProvider(serviceProviders.next());
        }
    }

    // Registers a ProcessorSpi; a provider of the same class that is already
    // registered is replaced.  Other objects are ignored.
    public void registerServiceProvider(Object provider)
    {
        if (!(provider instanceof ProcessorSpi)) {
            return;
        }
        for (int i = 0; i < _providers.size(); i++) {
            if (_providers.elementAt(i).getClass() == provider.getClass()) {
                _providers.setElementAt(provider, i);
                return;
            }
        }
        _providers.addElement(provider);
    }

    // Returns the only category, ProcessorSpi.
    public Iterator getCategories()
    {
        Vector categories = new Vector(1);
        categories.addElement(ProcessorSpi.class);
        return categories.iterator();
    }

    // Returns the registered providers of the ProcessorSpi category.
    public Iterator getServiceProviders(Class category, boolean useOrdering)
    {
        if (category != ProcessorSpi.class) {
            throw new IllegalArgumentException("category unknown!");
        }
        return ((Vector)_providers.clone()).iterator();
    }
}
