package edu.ucla.loni.moduleio;

import edu.ucla.loni.moduleio.spi.MIORegistry;
import edu.ucla.loni.moduleio.spi.ProcessorSpi;

import java.util.Iterator;

/**
 * Static access to the registered Processor libraries.
 */
public class ModuleIO
{
    /**
     * Set when ModuleIO is loaded, so providers are found with that thread's context class loader.
     */
    private static MIORegistry _registry = MIORegistry.getInstance();

    /**
     * Returns the service providers of all registered Processor libraries.
     *
     * @return an Iterator over the ProcessorSpi objects
     */
    public static Iterator getProcessorSpis()
    {
        return _registry.getServiceProviders(ProcessorSpi.class, true);
    }
}
