/*
 * Static lookup over the shared TIORegistry for text reader and writer providers. Each query walks
 * the registered TextReaderSpi or TextWriterSpi providers afresh. It either gathers their format
 * names or suffixes into a String array, or creates a new reader or writer for every provider that
 * matches and returns them as an Iterator over a fresh Vector. Providers are found only after they
 * are registered with the registry, for example through scanForPlugins. The provider classes are
 * loaded once by name and cached in the static fields at the end.
 */
package edu.ucla.loni.textio;

import edu.ucla.loni.textio.spi.TIORegistry;
import edu.ucla.loni.textio.spi.TextReaderSpi;
import edu.ucla.loni.textio.spi.TextWriterSpi;

import java.util.Iterator;
import java.util.Vector;

public class TextIO
{
    /**
     * The single registry shared by every query here.
     */
    private static TIORegistry _registry = TIORegistry.getInstance();

    private TextIO() {}

    public static void scanForPlugins()
    {
        // Adds the providers found on the application classpath to the shared registry, so later
        // queries see them.
        _registry.registerApplicationClasspathSpis();
    }

    public static String[] getReaderFormatNames() throws CloneNotSupportedException
    {
        Vector vector = new Vector();
        // Names from all providers are concatenated in the order the registry yields them, with
        // duplicates kept. Each provider must return a non-null format-name array, because no null
        // check is made, unlike for suffixes.
        for(Iterator iterator = _registry.getServiceProviders(textReaderSpiClass == null ? (textReaderSpiClass = classForName("edu.ucla.loni.textio.spi.TextReaderSpi")) : textReaderSpiClass, true); iterator.hasNext();)
        {
            TextReaderSpi spi = (TextReaderSpi)iterator.next();
            String formatNames[] = spi.getFormatNames();
            for(int i = 0; i < formatNames.length; i++)
            {
                vector.add(formatNames[i]);
            }

        }

        return _toArray(vector);
    }

    public static String[] getReaderFileSuffixes()
    {
        Vector vector = new Vector();
        for(Iterator iterator = _registry.getServiceProviders(textReaderSpiClass == null ? (textReaderSpiClass = classForName("edu.ucla.loni.textio.spi.TextReaderSpi")) : textReaderSpiClass, true); iterator.hasNext();)
        {
            TextReaderSpi spi = (TextReaderSpi)iterator.next();
            String fileSuffixes[] = spi.getFileSuffixes();
            // A provider with a null suffix array adds nothing and is skipped.
            if(fileSuffixes != null)
            {
                for(int i = 0; i < fileSuffixes.length; i++)
                {
                    vector.add(fileSuffixes[i]);
                }

            }
        }

        return _toArray(vector);
    }

    public static Iterator getTextReaders(Object input)
    {
        // Null input is rejected before any provider is asked.
        if(input == null)
        {
            throw new IllegalArgumentException("A non-null input source is required.");
        }
        Vector vector = new Vector();
        for(Iterator iterator = _registry.getServiceProviders(textReaderSpiClass == null ? (textReaderSpiClass = classForName("edu.ucla.loni.textio.spi.TextReaderSpi")) : textReaderSpiClass, true); iterator.hasNext();)
        {
            TextReaderSpi spi = (TextReaderSpi)iterator.next();
            try
            {
                // Any exception from a provider's check or from reader creation is swallowed, so
                // that provider is simply left out and the search goes on.
                if(spi.canDecodeInput(input))
                {
                    // A new reader is created for each accepting provider, but the input is not
                    // set on it, so the caller must still call setInput.
                    vector.add(spi.createReaderInstance());
                }
            }
            catch(Exception e) {}
        }

        return vector.iterator();
    }

    public static Iterator getTextReadersByFormatName(String formatName) throws CloneNotSupportedException
    {
        if(formatName == null)
        {
            throw new IllegalArgumentException("A non-null format name is required.");
        }
        Vector vector = new Vector();
        for(Iterator iterator = _registry.getServiceProviders(textReaderSpiClass == null ? (textReaderSpiClass = classForName("edu.ucla.loni.textio.spi.TextReaderSpi")) : textReaderSpiClass, true); iterator.hasNext();)
        {
            TextReaderSpi spi = (TextReaderSpi)iterator.next();
            String formatNames[] = spi.getFormatNames();
            for(int i = 0; i < formatNames.length; i++)
            {
                // Comparison is exact and case-sensitive, and a provider yields one reader for
                // each matching entry in its own list.
                if(formatName.equals(formatNames[i]))
                {
                    vector.add(spi.createReaderInstance());
                }
            }
        }

        return vector.iterator();
    }

    public static Iterator getTextReadersByFileSuffix(String fileSuffix)
    {
        if(fileSuffix == null)
        {
            throw new IllegalArgumentException("A non-null file suffix is required.");
        }
        Vector vector = new Vector();
        for(Iterator iterator = _registry.getServiceProviders(textReaderSpiClass == null ? (textReaderSpiClass = classForName("edu.ucla.loni.textio.spi.TextReaderSpi")) : textReaderSpiClass, true); iterator.hasNext();)
        {
            TextReaderSpi spi = (TextReaderSpi)iterator.next();
            String fileSuffixes[] = spi.getFileSuffixes();
            if(fileSuffixes != null)
            {
                for(int i = 0; i < fileSuffixes.length; i++)
                {
                    // Matching is exact, so a different case or a leading dot does not match.
                    if(fileSuffix.equals(fileSuffixes[i]))
                    {
                        vector.add(spi.createReaderInstance());
                    }
                }
            }
        }
        return vector.iterator();
    }

    public static String[] getWriterFormatNames() throws CloneNotSupportedException
    {
        Vector vector = new Vector();
        // With only the SQL writer provider registered, this returns the array sql, SQL.
        for(Iterator iterator = _registry.getServiceProviders(textWriterSpiClass == null ? (textWriterSpiClass = classForName("edu.ucla.loni.textio.spi.TextWriterSpi")) : textWriterSpiClass, true); iterator.hasNext();)
        {
            TextWriterSpi spi = (TextWriterSpi)iterator.next();
            String formatNames[] = spi.getFormatNames();
            for(int i = 0; i < formatNames.length; i++)
            {
                vector.add(formatNames[i]);
            }

        }

        return _toArray(vector);
    }

    public static String[] getWriterFileSuffixes()
    {
        Vector vector = new Vector();
        for(Iterator iterator = _registry.getServiceProviders(textWriterSpiClass == null ? (textWriterSpiClass = classForName("edu.ucla.loni.textio.spi.TextWriterSpi")) : textWriterSpiClass, true); iterator.hasNext();)
        {
            TextWriterSpi spi = (TextWriterSpi)iterator.next();
            String fileSuffixes[] = spi.getFileSuffixes();
            if(fileSuffixes != null)
            {
                for(int i = 0; i < fileSuffixes.length; i++)
                {
                    vector.add(fileSuffixes[i]);
                }

            }
        }

        return _toArray(vector);
    }

    public static Iterator getTextWritersByFormatName(String formatName) throws CloneNotSupportedException
    {
        if(formatName == null)
        {
            throw new IllegalArgumentException("A non-null format name is required.");
        }
        Vector vector = new Vector();
        for(Iterator iterator = _registry.getServiceProviders(textWriterSpiClass == null ? (textWriterSpiClass = classForName("edu.ucla.loni.textio.spi.TextWriterSpi")) : textWriterSpiClass, true); iterator.hasNext();)
        {
            TextWriterSpi spi = (TextWriterSpi)iterator.next();
            String formatNames[] = spi.getFormatNames();
            for(int i = 0; i < formatNames.length; i++)
            {
                // For example, with only the SQL writer provider registered, sql and SQL each
                // yield one new SQLTextWriter, while Sql yields none and the iterator is empty.
                if(formatName.equals(formatNames[i]))
                {
                    vector.add(spi.createWriterInstance());
                }
            }

        }

        return vector.iterator();
    }

    public static Iterator getTextWriterByFileSuffix(String fileSuffix)
    {
        if(fileSuffix == null)
        {
            throw new IllegalArgumentException("A non-null file suffix is required.");
        }
        Vector vector = new Vector();
        for(Iterator iterator = _registry.getServiceProviders(textWriterSpiClass == null ? (textWriterSpiClass = classForName("edu.ucla.loni.textio.spi.TextWriterSpi")) : textWriterSpiClass, true); iterator.hasNext();)
        {
            TextWriterSpi spi = (TextWriterSpi)iterator.next();
            String fileSuffixes[] = spi.getFileSuffixes();
            if(fileSuffixes != null)
            {
                for(int i = 0; i < fileSuffixes.length; i++)
                {
                    // With the SQL writer provider, suffix sql or SQL matches. Unlike the reader
                    // lookup by input, exceptions from createWriterInstance are not caught and
                    // reach the caller.
                    if(fileSuffix.equals(fileSuffixes[i]))
                    {
                        vector.add(spi.createWriterInstance());
                    }
                }
            }
        }

        return vector.iterator();
    }

    private static String[] _toArray(Vector vector)
    {
        // Elements are cast to String; the vectors passed in from above hold only the strings
        // taken from providers.
        String value[] = new String[vector.size()];
        for(int i = 0; i < vector.size(); i++)
        {
            value[i] = (String)vector.elementAt(i);
        }

        return value;
    }

    static Class classForName(String className){
        try{
            // A missing class becomes the unchecked NoClassDefFoundError, so the lookups above
            // need no try block.
            return Class.forName(className);
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Provider classes, each null until the first query that needs it loads it.
     */
    static Class textReaderSpiClass;
    static Class textWriterSpiClass;
}
