package edu.ucla.loni.databaseio.spi;

import edu.ucla.loni.imageio.CategoryRegistry;

import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.Vector;

/**
 * The registry of the database reader and writer plug-ins, found through
 * META-INF/services files.  Its categories are the database reader and
 * writer SPI types that are on the class path (the database plug-in types
 * are not in the build, so it has none yet).  Like the blob registry, it
 * keeps its categories and providers itself (CategoryRegistry), since the
 * ServiceRegistry of Java 9 and later takes only the ImageIO SPI types.
 */
public class DIORegistry extends CategoryRegistry
{
  private static final String[] CATEGORY_NAMES = {
    "edu.ucla.loni.databaseio.spi.DatabaseReaderSpi",
    "edu.ucla.loni.databaseio.spi.DatabaseWriterSpi"};

  private static DIORegistry _registry = new DIORegistry();

  private DIORegistry()
  {
    super(_categoriesOnClassPath());
    registerApplicationClasspathSpis();
  }

  /** @return the category classes of CATEGORY_NAMES that are on the class path */
  private static Vector _categoriesOnClassPath()
  {
    Vector categories = new Vector();
    for (int i = 0; i < CATEGORY_NAMES.length; i++) {
      try {
        categories.add(Class.forName(CATEGORY_NAMES[i]));
      }
      catch (ClassNotFoundException e) {
        // That kind of plug-in is not on the class path.
      }
    }
    return categories;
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
}
