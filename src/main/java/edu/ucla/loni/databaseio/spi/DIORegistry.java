package edu.ucla.loni.databaseio.spi;

import edu.ucla.loni.imageio.CategoryRegistry;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.Vector;

/**
 * The registry of the database reader and writer plug-ins, found through
 * META-INF/services files.  Its categories are DatabaseReaderSpi and
 * DatabaseWriterSpi.  Like the blob registry, it
 * keeps its categories and providers itself (CategoryRegistry), since the
 * ServiceRegistry of Java 9 and later takes only the ImageIO SPI types.
 */
public class DIORegistry extends CategoryRegistry
{
  /**
   * Built when the class loads, so the classpath scan in the constructor runs once.
   */
  private static DIORegistry _registry = new DIORegistry();

  private DIORegistry()
  {
    super(new Vector(Arrays.asList(new Class[] {DatabaseReaderSpi.class,
                                                DatabaseWriterSpi.class})));
    // Runs in the constructor, so providers are registered before getInstance first returns.
    registerApplicationClasspathSpis();
  }

  public static DIORegistry getInstance()
  {
    return _registry;
  }

  public void registerApplicationClasspathSpis()
  {
    // The loader of the calling thread decides which META-INF/services files are seen; calling
    // again from another thread may find more providers.
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    Iterator categories = getCategories();
    while (categories.hasNext()) {
      Iterator iter = ServiceLoader.load((Class)categories.next(), loader)
                                   .iterator();
      while (iter.hasNext()) registerServiceProvider(iter.next());
    }
  }
}
