package edu.ucla.loni.ccb.shapeio;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * The class loader of plug-in jars: a URLClassLoader whose
 * loadClass(name, resolve) may be called from outside, so that a jar
 * scanner can load classes without initializing them first.
 */
public class PluginClassLoader extends URLClassLoader
{
    public PluginClassLoader(URL[] urls, ClassLoader parent)
    {
        super(urls, parent);
    }

    /**
     * Overridden only to make the inherited protected method public; loading itself is unchanged.
     */
    @Override
    public Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
    {
        return super.loadClass(name, resolve);
    }
}
