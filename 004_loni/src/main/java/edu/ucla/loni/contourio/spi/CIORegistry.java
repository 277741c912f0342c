package edu.ucla.loni.contourio.spi;

import java.util.Hashtable;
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
public class CIORegistry extends ServiceRegistry
{
    private static final Vector _initialCategories = new Vector(2);

    private static CIORegistry _registry;

    static {
        _initialCategories.add(ContourReaderSpi.class);
        _initialCategories.add(ContourWriterSpi.class);

        _registry = new CIORegistry();
    }

    private CIORegistry()
    {
        super(new Vector().iterator());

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
        ClassLoader loader = Thread.currentThread().getContextClassLoader();

        Iterator categories = getCategories();
        while (categories.hasNext()) {
            Class category = (Class)categories.next();
            Iterator serviceProviders = ServiceLoader.load(category, loader).iterator();
            while (serviceProviders.hasNext()) {
                IIOServiceProvider provider = (IIOServiceProvider)serviceProviders.next();
                registerServiceProvider(provider);
            }
        }
    }

    // Java 9 and later refuse ServiceRegistry categories other than ImageIO's own, so the
    // categories and their providers are kept here and the superclass holds none.

    /** Providers of each category (category Class -> Vector), in registration order. */
    private Hashtable _providers = new Hashtable();

    public Iterator getCategories()
    {
        return _initialCategories.iterator();
    }

    /**
     * Adds the provider to every category it implements, replacing a provider of the same class.
     */
    public void registerServiceProvider(Object provider)
    {
        Iterator categories = getCategories();
        while (categories.hasNext()) {
            Class category = (Class)categories.next();
            if (category.isInstance(provider)) {
                Vector providers = _getProviders(category);
                for (int i = 0; i < providers.size(); i++) {
                    if (providers.get(i).getClass() == provider.getClass()) {
                        providers.remove(i);
                        break;
                    }
                }
                providers.add(provider);
            }
        }
    }

    /**
     * The providers of the category; no orderings are kept, so useOrdering changes nothing.
     */
    public Iterator getServiceProviders(Class category, boolean useOrdering)
    {
        if (!_initialCategories.contains(category)) {
            throw new IllegalArgumentException("category unknown!");
        }
        return new Vector(_getProviders(category)).iterator();
    }

    private Vector _getProviders(Class category)
    {
        Vector providers = (Vector)_providers.get(category);
        if (providers == null) {
            providers = new Vector();
            _providers.put(category, providers);
        }
        return providers;
    }
}
