package edu.ucla.loni.ccb.shapeio.spi;

import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.Vector;

import javax.imageio.spi.IIOServiceProvider;

import edu.ucla.loni.imageio.CategoryRegistry;

/**
 * Registry of available reader and writer plug-ins.
 */

public class ShapeIORegistry extends CategoryRegistry 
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
		super(_initialCategories);
		registerApplicationClasspathSpis();
	}


	/**
	 * Access the singleton this registry represents.
	 * @return The reference to this singleton registry.
	 */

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
