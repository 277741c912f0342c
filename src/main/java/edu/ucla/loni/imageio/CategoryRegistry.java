package edu.ucla.loni.imageio;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.spi.ServiceRegistry;

/**
 * A ServiceRegistry that keeps its categories and their providers itself: Java 9 and later
 * refuse ServiceRegistry categories other than ImageIO's own, so the superclass holds none.
 * The blob, contour, text, database, processor and shape registries build on it.
 */
public class CategoryRegistry extends ServiceRegistry
{
    /** The categories, in the order given. */
    private Vector _categories;

    /** Providers of each category (category Class -> Vector), in registration order. */
    private Hashtable _providers = new Hashtable();

    /**
     * @param categories the category Classes of the registry
     */
    protected CategoryRegistry(Vector categories)
    {
        // The superclass gets no categories; all state lives in the fields of this class.
        super(new Vector().iterator());
        // The vector is kept as given, not copied.
        _categories = categories;
    }

    public Iterator getCategories()
    {
        return _categories.iterator();
    }

    /**
     * Adds the provider to every category it implements; a provider of the same class is replaced
     * in its place.
     */
    public void registerServiceProvider(Object provider)
    {
        Iterator categories = getCategories();
        while (categories.hasNext()) {
            Class category = (Class)categories.next();
            // A provider implementing several categories is added to each of them.
            if (category.isInstance(provider)) {
                Vector providers = _getProviders(category);
                int i = 0;
                // Providers are matched by exact class, not equals, so an instance of a subclass
                // gets its own entry.
                while (i < providers.size() && providers.get(i).getClass() != provider.getClass()) {
                    i++;
                }
                if (i < providers.size()) {
                    // A replacement keeps the slot of the first provider of its class, so order
                    // follows first registration.
                    providers.set(i, provider);
                }
                else {
                    providers.add(provider);
                }
            }
        }
    }

    /**
     * The providers of the category; no orderings are kept, so useOrdering changes nothing.
     */
    public Iterator getServiceProviders(Class category, boolean useOrdering)
    {
        // An unknown category is rejected as the superclass would.
        if (!_categories.contains(category)) {
            throw new IllegalArgumentException("category unknown!");
        }
        // Callers get a copy, so later registrations and Iterator.remove do not touch the stored
        // list.
        return new Vector(_getProviders(category)).iterator();
    }

    private Vector _getProviders(Class category)
    {
        Vector providers = (Vector)_providers.get(category);
        // A known category with no providers gets an empty list on first use, giving an empty
        // iterator.
        if (providers == null) {
            providers = new Vector();
            _providers.put(category, providers);
        }
        return providers;
    }
}
