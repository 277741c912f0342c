package edu.ucla.loni.ccb.shapeio.plugin;

import edu.ucla.loni.ccb.shapeio.ShapePluginIO;

import java.io.File;
import java.io.IOException;

/**
 * Registers the shape reader/writer plug-ins of jar files in the shared
 * registry of ShapePluginIO, so that its lookups find them.
 */
public class ShapeIOPluginRegistry
{
    public ShapeIOPluginRegistry()
    {
    }

    /**
     * Registers every shape reader/writer SPI of a jar.
     * @return what was registered and what failed (an unreadable jar is recorded as an error)
     */
    public PluginJarResults registerPluginSpis(File pluginJar)
    {
        try
        {
            // Only IOException is turned into a result here; other exceptions propagate.
            return ShapePluginIO.registerShapeReaderWriterSpiPlugins(pluginJar);
        }
        catch (IOException e)
        {
            // The fallback result lists no plugins and carries just this error message.
            PluginJarResults results = new PluginJarResults(pluginJar);
            results.addError("Cannot read plugin jar " + pluginJar + ": " + e.getMessage());
            return results;
        }
    }
}
