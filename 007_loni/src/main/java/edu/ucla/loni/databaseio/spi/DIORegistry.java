package edu.ucla.loni.databaseio.spi;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.Vector;

import javax.imageio.spi.ServiceRegistry;

/**
 * The registry of the database reader and writer plug-ins, found through
 * META-INF/services files.  Its categories are the database reader and
 * writer SPI types that are on the class path (the database plug-in types
 * are not in the build, so it has none yet).  Like the blob registry, it
 * keeps its categories and providers itself, since the ServiceRegistry of
 * Java 9 and later takes only the ImageIO SPI types.
 */
public class DIORegistry extends ServiceRegistry
{
  private static final String[] CATEGORY_NAMES = {
    "edu.ucla.loni.databaseio.spi.DatabaseReaderSpi",
    "edu.ucla.loni.databaseio.spi.DatabaseWriterSpi"};

  private static DIORegistry _registry = new DIORegistry();

  private Vector _categories = new Vector();
  private Hashtable _providers = new Hashtable();

  private DIORegistry()
  {
    super(new Vector().iterator());
    for (int i = 0; i < CATEGORY_NAMES.length; i++) {
      try {
        _categories.add(Class.forName(CATEGORY_NAMES[i]));
      }
      catch (ClassNotFoundException e) {
        // That kind of plug-in is not on the class path.
      }
    }
    registerApplicationClasspathSpis();
  }

  public static DIORegistry getInstance()
  {
    return _registry;
  }

  public void registerApplicationClasspathSpis()
  {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    Iterator categories = getCategories();
    while (categories.hasNext()) {
      Iterator iter = ServiceLoader.load((Class)categories.next(), loader)
                                   .iterator();
      while (iter.hasNext()) registerServiceProvider(iter.next());
    }
  }

  public Iterator getCategories()
  {
    return _categories.iterator();
  }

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

  public Iterator getServiceProviders(Class category, boolean useOrdering)
  {
    return ((Vector)_getProviders(category).clone()).iterator();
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
