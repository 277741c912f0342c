package edu.ucla.loni.ccb.shapeio.spi;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.Vector;

import javax.imageio.spi.IIOServiceProvider;
import javax.imageio.spi.ServiceRegistry;

/**
 * Registry of available reader and writer plug-ins.
 */

public class ShapeIORegistry extends ServiceRegistry 
{

    ////////////////////
    // Static Variables
    ////////////////////

	/**
	 *  The store of categories of file collection mechanisms
	 * 
	 */

	private static final Vector _initialCategories;

	/**
	 * Created eagerly in the static block below, which runs after _initialCategories is filled;
	 * the constructor needs that list.
	 */
	private static ShapeIORegistry _registry;

	/**
	 * Initialize our static variables
	 */

	static {
		_initialCategories = new Vector(2);
		_initialCategories.add(ShapeReaderSpi.class);
		_initialCategories.add(ShapeWriterSpi.class);

		_registry = new ShapeIORegistry();
	}

	/**
	 * Constructor that registers with the service registry the reader and writer classes we are concerned
   * with.
	 */

	private ShapeIORegistry() 
	{
		// Since Java 9 javax.imageio's ServiceRegistry accepts only the ImageIO SPI classes as
		// categories, so this registry keeps its categories and providers itself (_providers).
		super(new Vector().iterator());
		for (Iterator i = _initialCategories.iterator(); i.hasNext();)
		{
			_providers.put((Class<?>) i.next(), new LinkedHashMap<Class<?>, Object>());
		}
		registerApplicationClasspathSpis();
	}


	/**
	 * Access the singleton this registry represents.
	 * @return The reference to this singleton registry.
	 */

	/** For each category, its providers by provider class, in registration order. */
	private final LinkedHashMap<Class<?>, LinkedHashMap<Class<?>, Object>> _providers =
		new LinkedHashMap<Class<?>, LinkedHashMap<Class<?>, Object>>();

	@Override
	public synchronized Iterator<Class<?>> getCategories()
	{
		return new Vector<Class<?>>(_providers.keySet()).iterator();
	}

	/**
	 * Adds a provider to each category it belongs to; a provider of the same
	 * class already there is replaced.
	 */
	@Override
	public synchronized void registerServiceProvider(Object provider)
	{
		if (provider == null)
		{
			throw new IllegalArgumentException("provider == null!");
		}
		for (Class<?> category : _providers.keySet())
		{
			if (category.isInstance(provider))
			{
				_providers.get(category).put(provider.getClass(), provider);
			}
		}
	}

	/** @return the providers of a category, in registration order (a copy) */
	@Override
	@SuppressWarnings("unchecked")
	public synchronized <T> Iterator<T> getServiceProviders(Class<T> category, boolean useOrdering)
	{
		LinkedHashMap<Class<?>, Object> providers = _providers.get(category);
		if (providers == null)
		{
			throw new IllegalArgumentException("category unknown!");
		}
		return new Vector<T>((java.util.Collection<T>) providers.values()).iterator();
	}

	public static ShapeIORegistry getInstance() 
	{
		return _registry;
	}


  /** 
   * Registers, for each category, all service providers found through this class's class loader.
	 */

	public synchronized void registerApplicationClasspathSpis() 
  {
	    ClassLoader loader = getClass().getClassLoader();

	    // The categories are copied into a Vector first, so lookup and registration run over a
	    // separate list rather than the live iterator.
	    Iterator<Class<?>> categories = getCategories();

		Vector<Class<?>> catVec = new Vector<Class<?>>();

		while(categories.hasNext())
		{
			Class<?> c = categories.next();
			catVec.add(c);
		}

		for(Class<?> c : catVec)
		{
			Iterator<?> riter = ServiceLoader.load(c, loader).iterator();

			while(true)
			{
				Object spi;
				try
				{
					if (!riter.hasNext())
					{
						break;
					}
					spi = riter.next();
				}
				catch (ServiceConfigurationError e)
				{
					// a listed provider that cannot be found or created is skipped
					continue;
				}
				// Objects that are not IIOServiceProviders are ignored. A provider whose
				// registration throws is skipped, so one bad plug-in does not stop the others.
				if (spi instanceof IIOServiceProvider) 
				{
					try
					{
						IIOServiceProvider r = (IIOServiceProvider)spi;
						registerServiceProvider(r);
					}catch(Exception e)
					{
						// providers that fail to register are skipped
					}
				}
			}
		}
		
	}
	
	public ClassLoader getRegistryClassLoader()
	{
		return this.getClass().getClassLoader();
	}
}
