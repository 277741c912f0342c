package edu.ucla.loni.ccb.shapeio;

import edu.ucla.loni.ccb.shapeio.plugin.ShapeIOPluginRegistry;
import edu.ucla.loni.ccb.shapeio.plugin.ShapeReaderSpiImpl;
import edu.ucla.loni.ccb.shapeio.plugin.ShapeWriterSpiImpl;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;
import edu.ucla.loni.ccb.shapeio.spi.ShapeIORegistry;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderWriterSpi;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.spi.IIOServiceProvider;

/**
 * The ShapePluginIO is a repository of methods for locating and using
 * ShapeReader or ShapeWriter plugins.
 *
 * <p>
 * Plugins may be registered two ways: 
 * <ol> 
 *  <li>automatically by including them in jar files in the current classpath</li> 
 *  <li>explicitly by including them in a jar file and then 
 *      calling registerShapeReaderWriterSpiPlugins(jarFile)</li> 
 * </ol>
 * </p>
 *
 */
public class ShapePluginIO
{
   /** The ShapeIORegistry used for locating plugins. By default the registry
    * will search for plugins in the current classpath
    */
   private static ShapeIORegistry _registry;

   /**
    * The registry is fetched once when the class loads, so every method here shares the same
    * instance and sees plugins registered by any caller.
    */
   static 
   {
      _registry = ShapeIORegistry.getInstance();
   }
   
   /**
     * Returns an Iterator containing a collection of all FileFormatProperties
     * of all registered ShapeReader and ShapeWriter plugins.
     * This includes information about a Shape plugin such as the vendor of the 
     * plugin, the plugin version, the file types (a suffix) the plugin
     * processes (reads and/or writes), any specific version of the file format 
     * that the plugin supports and other information.
    * 
    * <pre>
    * Example
    * 
    * Iterator&lt;FileFormatProperties&gt; iter = ShapePluginIO.getFileFormatProperties();
    * while (iter.hasNext())
    * {
    *    FileFormatProperties next = iter.next();
    * }
    * </pre>
    * 
    * @return a Iterator containing a collection of all FileFormatProperties objects for 
    * all registered ShapeReaderWriter plugins.
    *
   **/
   public synchronized static Iterator<FileFormatProperties> getFileFormatProperties()
   {
      // Readers and writers are listed separately; a plugin that registers both kinds contributes
      // its description twice, and the contains checks below keep only the first by equals.
      Iterator<ShapeReaderSpi> iter = _registry.getServiceProviders(ShapeReaderSpi.class, true);

      Vector<FileFormatProperties> properties = new Vector<FileFormatProperties>();
      while (iter.hasNext())
      {
         ShapeReaderSpi spi = iter.next();
         FileFormatProperties o = spi.getFileFormatDescription();
         // Deduplication relies on FileFormatProperties.equals; with identity equality each
         // provider's description would be listed even if the contents match.
         if (!properties.contains(o))
         {
            properties.add(o);
         }
      }

      // Writer descriptions are appended after all reader descriptions, so reader entries come
      // first in the returned order.
      Iterator<ShapeWriterSpi> writerSpiIterator = _registry.getServiceProviders(ShapeWriterSpi.class, true);
      while (writerSpiIterator.hasNext())
      {
         ShapeWriterSpi spi = writerSpiIterator.next();
         FileFormatProperties o =  spi.getFileFormatDescription();
         if (!properties.contains(o))
         {
            properties.add(o);
         }
      }

      // The iterator walks a private Vector built on this call, so later registrations do not
      // change it.
      return properties.iterator();
   }//end getFileFormatProperties()
   

   /** Return a collection of FileTypes for all reader and writer plugins */
   public synchronized static Collection<FileType> getFileTypes()
   {
      // Reader types come first, then writer types not already present, so a type both read and
      // written appears once.
      Vector<FileType> fileTypes = new Vector<FileType>();
      Iterator<FileType> readerTypes = getReaderFileTypes().iterator();
      while (readerTypes.hasNext())
      {
         FileType ft = readerTypes.next();
         if (!fileTypes.contains(ft))
         {
            fileTypes.add(ft);
         }
      }

      Iterator<FileType> writerTypes = getWriterFileTypes().iterator();
      while (writerTypes.hasNext())
      {
         FileType ft = writerTypes.next();
         if (!fileTypes.contains(ft))
         {
            fileTypes.add(ft);
         }
      }

      // The returned Vector is newly built on each call; changing it does not affect the registry.
      return fileTypes;
   }//end getFileTypes()
  
   
   /** Return a string array of the file suffixes for all readers */
   public synchronized static String[] getReaderFileSuffixes()
   {
      Iterator<ShapeReaderSpi> iter = _registry.getServiceProviders(ShapeReaderSpi.class, true);

      Vector<String> suffixes = new Vector<String>();
      while (iter.hasNext())
      {
         ShapeReaderSpi spi = iter.next();

         String[] fileSuffixes = spi.getFileSuffixes();
         // A provider returning null suffixes is skipped rather than failing the whole listing.
         if (fileSuffixes != null)
         {
            for (int i = 0; i < fileSuffixes.length; i++)
            {
               // Duplicates are kept, so a suffix offered by two readers appears twice in the
               // array.
               suffixes.add(fileSuffixes[i]);
            }
         }
      }

      return _toArray(suffixes);
   }//end getReaderFileSuffixes()
   

   /** Return a Collection of the FileTypes for all reader plugins */
   public synchronized static Collection<FileType> getReaderFileTypes()
   {
      Iterator<ShapeReaderSpi> iter = _registry.getServiceProviders(ShapeReaderSpi.class, true);
      
      Vector<FileType> fileTypes = new Vector<FileType>();
      while (iter.hasNext())
      {
         ShapeReaderSpi spi = iter.next();

         FileType ft = spi.getShapeToolsFileType();
         // Equality on FileType decides duplicates, so each type appears at most once even when
         // many readers share it.
         if (!fileTypes.contains(ft))
         {
            fileTypes.add(ft);
         }
      }
      return fileTypes;
   }
   
   
    /** Return a string array of the the names of all reader plugins */
    public static String[] getReaderFormatNames()
    {
      Iterator<ShapeReaderSpi> iter = _registry.getServiceProviders(ShapeReaderSpi.class, true);
 
      Vector<String> names = new Vector<String>();
      while (iter.hasNext())
      {
         ShapeReaderSpi spi = iter.next();

         String[] formatNames = spi.getFormatNames();
 
         // There is no null check here, so a provider returning null format names makes this throw
         // NullPointerException.
         for (int i = 0; i < formatNames.length; i++)
         {
            names.add(formatNames[i]);
         }
      }

      return _toArray(names);
    }//end getReaderFormatNames()
   
   
   /** Return a collection containing all reader service provider interfaces 
    *   matching the specified FileType. 
    *
    * For each registered ShapeReaderSpi instance, check the FileType of the 
    * reader and add it to the collection if it matches.
    * @param type the FileType
    * @return a Collection of all ShapeReaderSpi instances matching the FileType
    * 
    */
   public synchronized static Collection<ShapeReaderSpi> getReaderSpi(FileType type)
   {
      Vector<ShapeReaderSpi> typeReaderSpis = new Vector<ShapeReaderSpi>();
      Iterator<ShapeReaderSpi> readerSpiIterator = _registry.getServiceProviders(ShapeReaderSpi.class, true);
      while (readerSpiIterator.hasNext())
      {
         ShapeReaderSpi spi = readerSpiIterator.next();

         FileType ft = spi.getShapeToolsFileType();        
         // The provider's type is the receiver of equals, so a provider returning a null FileType
         // throws NullPointerException; a null type argument simply matches nothing.
         if (ft.equals(type)) 
         {
            typeReaderSpis.add(spi);
         }
      }

      return typeReaderSpis;
   }//end getReaderSpi()
   
   
   /**
    * Returns an Iterator for the reader SPIs defined in 
    * the class paths.
    */
   public static Iterator<ShapeReaderSpi> getReaderSpiIterator()
   {
      // The registry iterator is returned directly, not a copy, and this method is not
      // synchronized.
      return _registry.getServiceProviders(ShapeReaderSpi.class, true);
   }
   
   
   /**
    * Returns an Iterator containing all ShapeReaders that claim to be 
    * able to decode the given file extension.
    * The original SPI object for each ShapeReader is available through 
    * the getOriginatingProvider() method.
    *
    * <p> 
    * When the class is loaded, certain plugin classes will be preloaded into the registry.
    * </p>
    *
    * @throws  IllegalArgumentException if fileSuffix is null
    */
   public static Iterator<ShapeReader> getShapeReaderByFileSuffix(String fileSuffix)
   {
      if (fileSuffix == null) 
      {
         String msg = "A non-null file suffix is required."; 
         throw new IllegalArgumentException(msg);
      }

      Iterator<ShapeReaderSpi> iter = _registry.getServiceProviders(ShapeReaderSpi.class, true);

      Vector<ShapeReader> readers = new Vector<ShapeReader>();
      while (iter.hasNext())
      {
         ShapeReaderSpi spi = iter.next();

         String[] fileSuffixes = spi.getFileSuffixes();
         if (fileSuffixes != null)
         {
            // A provider listing the same suffix twice yields two reader instances; matching is
            // exact and case sensitive.
            for (int i = 0; i < fileSuffixes.length; i++)
            {
               if (fileSuffix.equals(fileSuffixes[i]))
               {
                  // A fresh reader is created for every match, so each caller gets its own
                  // instances.
                  readers.add(spi.createReaderInstance());
               }
            }
         }
      }
      return readers.iterator();
   }//end getShapeReaderByFileSuffix()

   
   /**
    * Returns an Iterator containing all ShapeReaders that claim to be 
    * able to decode the given input source. 
    *
    * <p> 
    * When the class is loaded, certain plugin classes will be preloaded into the registry.
    * </p>
    *
    * @param   source an object to be decoded by the returned item.
    * @throws  IllegalArgumentException if <code>source</code> is null.
    * @return  a Iterator containing all found ShapeReader objects.
    */
   public static Iterator<ShapeReader> getShapeReaders(Object source)
   {
       // A null status means no diagnostic text is collected.
       return getShapeReaders(source, null);
   }//end getShapeReaders()
   
   
   /**
     * Returns an Iterator containing all ShapeReaders that claim to be 
     * able to decode the given input source. 
     *
     * <p> 
     * When the class is loaded, certain plugin classes will be preloaded into the registry.
     * </p>
     *
     * @param   source an object to be decoded by the returned item.
     * @param status is a StringBuffer used to hold debugging status information. If null
     * then no status information is returned.
     * @throws  IllegalArgumentException if <code>source</code> is null.
     * @return  a Iterator containing all found ShapeReader objects.
     */
    public synchronized static Iterator<ShapeReader> getShapeReaders(Object source, StringBuffer status)
    {
       if (source == null) 
       {
          String msg = "A non-null input source is required."; 
          throw new IllegalArgumentException(msg);
       }

        Iterator<ShapeReaderSpi> iter = _registry.getServiceProviders(ShapeReaderSpi.class, true);
        if (status != null)
        {
           // Only the label is appended; no count follows it.
           status.append("Number of Service Providers:"); 
        }
        Vector<ShapeReader> readers = new Vector<ShapeReader>();
        while (iter.hasNext())
        {
           ShapeReaderSpi spi = iter.next();

           // Failures from one provider are caught per provider, so a faulty plugin is logged and
           // skipped while the rest are still tried.
           try
           {
              if (status != null)
              {
                 status.append("Trying SPI class:\"" + spi.getPluginClassName() + "\"...");
              }
              // canDecodeInput may read from the source; any change in the source's position is
              // not undone between providers.
              boolean canDecode = spi.canDecodeInput(source);

              if (status != null)
              {
                 status.append(" canDecode = " + canDecode + "\n");
              }
              if (canDecode)
              {
                 readers.add(spi.createReaderInstance());
              }
           }
           catch (EOFException e)
           {
              System.err.println("ShapePluginIO decoder \"" 
                    + "End of File"
                    + "\" error:" + e.getMessage());
           }
           catch (Exception e)
           {
              System.err.println("ShapePluginIO decoder [" + spi.toString()  
                    + "] error:" + e.getMessage());
           }
           
        }
        return readers.iterator();
    }//end getShapeReaders()
    
    
    /**
    * Returns an Iterator containing all ShapeReaders associated with the 
    * specified format (e.g. "PDB_ASCII").
    *
    * <p> 
    * When the class is loaded, certain plugin classes will be preloaded into the registry.
    * </p>
    *
    * @param   formatName the name of the format to be read by the returned items.
    * @throws  IllegalArgumentException if <code>formatName</code> is null.
    * @return  a Iterator containing all ShapeReader objects (for the specified format).
    */
   public synchronized static Iterator<ShapeReader> getShapeReadersByFormatName(String formatName)
   {
      if (formatName == null) 
      {
         String msg = "A non-null format name is required."; 
         throw new IllegalArgumentException(msg);
      }

      Iterator<ShapeReaderSpi> iter = _registry.getServiceProviders(ShapeReaderSpi.class, true);

      Vector<ShapeReader> readers = new Vector<ShapeReader>();
      while (iter.hasNext())
      {
         ShapeReaderSpi spi = iter.next();

         String[] formatNames = spi.getFormatNames();

         // Like the reader name listing, a null format name array is not guarded here.
         for (int i = 0; i < formatNames.length; i++)
         {
            // A provider is chosen once per matching entry, so repeated names give repeated
            // writers.
            if (formatName.equals(formatNames[i]))
            {
               readers.add(spi.createReaderInstance());
            }
         }
      }
      return readers.iterator();
   }//end getShapeReadersByFormatName()
   
   
   /**
    * Returns an Iterator containing all ShapeWriters that claim to support the 
    * specified file suffix.
    * The original SPI object for each ShapeWriter is available through 
    * the getOriginatingProvider() method.
    * @throws  IllegalArgumentException if fileSuffix is null
    */
    public synchronized static Iterator<ShapeWriter> getShapeWriterByFileSuffix(String fileSuffix)
    {
       if (fileSuffix == null) 
       {
          String msg = "A non-null file suffix is required."; 
          throw new IllegalArgumentException(msg);
       }

       Iterator<ShapeWriterSpi> iter = _registry.getServiceProviders(ShapeWriterSpi.class, true);
       Vector<ShapeWriter> writers = new Vector<ShapeWriter>();
       while (iter.hasNext())
       {
          ShapeWriterSpi spi = iter.next();

          String[] fileSuffixes = spi.getFileSuffixes();
          if (fileSuffixes != null)
          {
             // Matching is exact, so a suffix given with a leading dot will not match one stored
             // without it.
             for (int i = 0; i < fileSuffixes.length; i++)
             {
                if (fileSuffix.equals(fileSuffixes[i]))
                {
                   writers.add(spi.createWriterInstance());
                }
             }
          }
       }
       return writers.iterator();
    }//end getShapeWriterByFileSuffix()
    
    
   /**
    * Returns an Iterator containing all ShapeWriters associated with the 
    * specified format. 
    *
    * <p> 
    * When the class is loaded, certain plugin classes will be preloaded into the registry.
    * </p>
    *
    * @param   formatName the name of the format to be written by the returned items.
    * @throws  IllegalArgumentException if <code>formatName</code> is null.
    * @return  a Iterator containing all ShapeWriter objects (for the specified format).
    */
   public synchronized static Iterator<ShapeWriter> getShapeWritersByFormatName(String formatName)
   {
      if (formatName == null) 
      {
         String msg = "A non-null format name is required."; 
         throw new IllegalArgumentException(msg);
      }

      Iterator<ShapeWriterSpi> iter = _registry.getServiceProviders(ShapeWriterSpi.class, true);

      Vector<ShapeWriter> writers = new Vector<ShapeWriter>();
      while (iter.hasNext())
      {
         ShapeWriterSpi spi = iter.next();

         String[] formatNames = spi.getFormatNames();

         // A null array from getFormatNames throws NullPointerException here.
         for (int i = 0; i < formatNames.length; i++)
         {
            if (formatName.equals(formatNames[i]))
            {
               writers.add(spi.createWriterInstance());
            }
         }
      }
      return writers.iterator();
   }//end getShapeWritersByFormatName()
   
    
   
   /** Return a string array of the file suffixes for all writers */
   public synchronized static String[] getWriterFileSuffixes()
   {
      Iterator<ShapeWriterSpi> iter = _registry.getServiceProviders(ShapeWriterSpi.class, true);

      Vector<String> suffixes = new Vector<String>();
      while (iter.hasNext())
      {
         ShapeWriterSpi spi = iter.next();

         String[] fileSuffixes = spi.getFileSuffixes();
         if (fileSuffixes != null)
         {
            for (int i = 0; i < fileSuffixes.length; i++)
            {
               // Duplicate suffixes across writers are kept.
               suffixes.add(fileSuffixes[i]);
            }
         }
      }
      return _toArray(suffixes);
   }//end getWriterFileSuffixes()
    
   
   
   /** Return a Collection of the FileTypes for all writer plugins */
   public synchronized static Collection<FileType> getWriterFileTypes()
   {
      Vector<FileType> fileTypes = new Vector<FileType>();
      Iterator<ShapeWriterSpi> writerSpiIterator = _registry.getServiceProviders(ShapeWriterSpi.class, true);

      // Go through registered writers and build up FileTypes
      while (writerSpiIterator.hasNext())
      {
         ShapeWriterSpi spi = writerSpiIterator.next();

         FileType ft = spi.getShapeToolsFileType();
         // FileType equality removes duplicates among writers sharing a type.
         if (!fileTypes.contains(ft))
         {
            fileTypes.add(ft);
         }
      }
      return fileTypes;
   }
    
   
   
   /** Return a string array of the the names of all writer plugins */
   public synchronized static String[] getWriterFormatNames()
   {
      Iterator<ShapeWriterSpi> iter = _registry.getServiceProviders(ShapeWriterSpi.class, true);
 
      Vector<String> names = new Vector<String>();
      while (iter.hasNext())
      {
         ShapeWriterSpi spi = iter.next();

         String[] formatNames = spi.getFormatNames();
 
         for (int i = 0; i < formatNames.length; i++)
         {
            names.add(formatNames[i]);
         }
      }

      return _toArray(names);
   }//end getWriterFormatNames()

   
   
   /** Return a Collection containing all service provider interfaces 
    * for all writers matching the specified FileType. 
    */
   public synchronized static Collection<ShapeWriterSpi> getWriterSpi(FileType type)
   {
      Vector<ShapeWriterSpi> typeWriterSpis = new Vector<ShapeWriterSpi>();
      Iterator<ShapeWriterSpi> writerSpiIterator = _registry.getServiceProviders(ShapeWriterSpi.class, true);

      // Go through registered writers and collect those of the given FileType
      while (writerSpiIterator.hasNext()) 
      {
         ShapeWriterSpi spi = writerSpiIterator.next();
         FileType ft = spi.getShapeToolsFileType();
         // A null FileType from a provider throws NullPointerException, since it is the receiver
         // of equals.
         if (ft.equals(type))
         {
            typeWriterSpis.add(spi);
         }
      }
      
      return typeWriterSpis;
   }//end getWriterSpi()
   
   
   /** Return an Iterator for the writer SPI's defined in the class paths */
   public synchronized static Iterator<ShapeWriterSpi> getWriterSpiIterator()
    {
      return _registry.getServiceProviders(ShapeWriterSpi.class, true);
    }
   
    
   
   /**
    * Manually register a ShapeReader plugin SPI instance. 
    * Note this is only necessary if the plugin is not already 
    * in one of your classpaths.
    * @param spi an instance of a ShapeIO spi plugin.
    */
   public static void registerPluginSpi(IIOServiceProvider spi)
   {
      // Registration goes to the shared registry, so the provider becomes visible to every lookup
      // in this class.
      _registry.registerServiceProvider(spi);
   }
   
    
   
   /**
    * Register a plugin, given the file to a jar file of classes.
    * This method will look through the jar file for shape IO plugins (specifically classes
    * which implement the ShapeReaderWriterSpi interface) and register them.
    *
    * @param jarFile a File of accessible jar file containing ShapeIO classes.
    * @return a PluginJarResults object describing the results of registering the plugins.
    * @throws IOException if a gross error occurred during the scanning of the jar file 
    */
   public synchronized static edu.ucla.loni.ccb.shapeio.plugin.PluginJarResults 
   registerShapeReaderWriterSpiPlugins(File jarFile)
   throws IOException
   {
      return ShapePluginIO.registerShapeReaderWriterSpiPlugins(jarFile, null, null);
   }
   
   
   /** Registers all plugins in the specified jar file except the given classes. */ 
   public synchronized static edu.ucla.loni.ccb.shapeio.plugin.PluginJarResults 
   registerShapeReaderWriterSpiPlugins(File jarFile, Vector<Class> ignoreClasses)
   throws IOException
   {
      return ShapePluginIO.registerShapeReaderWriterSpiPlugins(jarFile, ignoreClasses, null);
   }
   
   
   /**
    * Register a plugin, given the file to a jar file of classes.
    * This method will look through the jar file for shape IO plugins (specifically classes
    * which implement the ShapeReaderWriterSpi interface) and register them.
    * 
    * <p>
    * Ignored classes are classes which extend ShapeReaderWriterSpi but which 
    * are not plugins. 
    * </p>
    *
    * @param jarFile a File of accessible jar file containing ShapeIO classes.
    * @param ignoreClasses a Vector of Class objects which implement but should not be 
    * registered as plugins.
    * @param options a String containing options for the plugin classes,
    * which is passed to the plugin as configuration information.
    * @return a PluginJarResults object describing the results of registering the plugins.
    * @throws IOException if a gross error occurred during the scanning of the jar file 
    */
   public synchronized static edu.ucla.loni.ccb.shapeio.plugin.PluginJarResults 
   registerShapeReaderWriterSpiPlugins(  File jarFile, 
                                         Vector<Class> ignoreClasses,
                                         String options)
   throws IOException
   {
      // The scanner looks for classes assignable to this interface.
      Class classType = ShapeReaderWriterSpi.class;
      // A fresh Vector replaces null so the default exclusions below can be added; a non-null
      // caller Vector is changed in place and keeps these additions.
      if (ignoreClasses == null)
      {
         ignoreClasses = new Vector<Class>();
      }
      // These two classes implement the interface but are always skipped, whatever the caller
      // passes.
      Class[] ignoreAlways = 
      {
            ShapeReaderSpiImpl.class,
            ShapeWriterSpiImpl.class
      };
      for (Class ignore : ignoreAlways)
      {
         if (!ignoreClasses.contains(ignore))
         {
            ignoreClasses.add(ignore);
         }
      }
      edu.ucla.loni.ccb.shapeio.plugin.PluginJarScanner scanner = 
         new edu.ucla.loni.ccb.shapeio.plugin.PluginJarScanner(classType, jarFile);
      

      // Go through all of the classes in this jar, and register the ShapeIO plugins
      edu.ucla.loni.ccb.shapeio.plugin.PluginJarResults registeredReaderWriterSpis = 
         new edu.ucla.loni.ccb.shapeio.plugin.PluginJarResults(jarFile);
      Collection<?> pluginInstances = scanner.getClasses();
      Iterator<?> pluginIterator = pluginInstances.iterator();
      while (pluginIterator.hasNext())
      {
         // Instantiate each ShapeReaderWriterSpi class, casting it to that type 
         Class c = (Class) pluginIterator.next();
         // Excluded classes produce neither a registration nor an error entry.
         if (!ignoreClasses.contains(c))
         {
            // spi stays null if construction fails, so the error records below are added with a
            // null plugin.
            ShapeReaderWriterSpi spi = null;
            try
            {
               // Only public no-argument constructors are found; a class without one ends in
               // NoSuchMethodException.
               Constructor classConstructor = c.getConstructor();
               Object newInstance = classConstructor.newInstance();
               // An object that is not a ShapeReaderWriterSpi is silently ignored.
               if (newInstance instanceof ShapeReaderWriterSpi)
               {
                  spi = (ShapeReaderWriterSpi) newInstance;
                  // Options are set before registration so the provider already holds them when
                  // readers or writers are created from it.
                  if ((options != null))
                  {
                     spi.setOptions(options);
                  }
                  // Register the instantiated SPI
                  registerPluginSpi(spi);
                  // Add a record on the plugin to return information on the jar
                  registeredReaderWriterSpis.addSpi(spi);
               }
            }
            catch (NoClassDefFoundError ncdfe)
            {
               registeredReaderWriterSpis.addThrowable(spi, ncdfe);
               registeredReaderWriterSpis.addError("Class definition not found:: \""
                  + c.getCanonicalName() 
                  + "\". Reason: Plugin does not have required constructor.");
            }
            catch (AbstractMethodError ipe)
            {
               registeredReaderWriterSpis.addThrowable(spi, ipe);
               registeredReaderWriterSpis.addError("Skipped Plugin in class: \""
                  + c.getCanonicalName()
                  + "\". Reason: Plugin does not have a required method.");
            }
            catch (InvocationTargetException ite)
            {
               registeredReaderWriterSpis.addThrowable(spi, ite);
               String msg = "Plugin constructor of class: \"" + c.getCanonicalName() 
                  + "\" Threw InvocationTargetException. ";
               String reason = ite.getLocalizedMessage();
               if (reason != null)
               {
                  msg += "Reason: " + reason;
               }
               registeredReaderWriterSpis.addError(msg);
            }
            catch (NoSuchMethodException nsme)
            {
               registeredReaderWriterSpis.addThrowable(spi, nsme);
               registeredReaderWriterSpis.addError("Cannot get plugin constructor of class: \""
                  + c.getCanonicalName()
                    + " Reason:" 
                    + nsme.getLocalizedMessage());
            }
            catch (InstantiationException ie)
            {
               registeredReaderWriterSpis.addThrowable(spi, ie);
               registeredReaderWriterSpis.addError("Cannot instantiate plugin class \"" 
                  + c.getCanonicalName()
                  + " Reason:" 
                  + ie.getLocalizedMessage());
            }
            catch (IllegalAccessException ie)
            {
               registeredReaderWriterSpis.addThrowable(spi, ie);
               registeredReaderWriterSpis.addError("IllegalAccess while instantiating plugin class \""
                  + c.getCanonicalName()
                  + " Reason:" 
                  + ie.getLocalizedMessage());
            }
            catch (SecurityException ie)
            {
               registeredReaderWriterSpis.addThrowable(spi, ie);
               registeredReaderWriterSpis.addError("SecurityException while instantiating plugin class \""
                  + c.getCanonicalName()
                  + " Reason:" 
                  + ie.getLocalizedMessage());
            }
            catch (ExceptionInInitializerError ie)
            {
               registeredReaderWriterSpis.addThrowable(spi, ie);
               registeredReaderWriterSpis.addError("InitializerException while instantiating plugin class \""
                  + c.getCanonicalName()
                  + " Reason:" 
                  + ie.getLocalizedMessage());
            }
         }//close if !ignoreClasses.contains(c)
      }
      // Each failure in the jar is recorded and the scan continues, so the result may hold a mix
      // of registered plugins and errors.
      return registeredReaderWriterSpis;
   }//end registerShapeReaderWriterSpiPlugins()
   
    
   
   /**
    * This method looks through the current classpath for all registered 
    * classes that implement the ShapeReaderWriterSpi interface and creates 
    * instances of them. For each instantiation, it calls the Registry's 
    * registerServiceProvider() method to register the instance.
    * <p/>
    * Note this method need not be explicitly called. The classes will be
    * automatically loaded into the registry. However, if you wish to update
    * the registry after removing jars from the classpath, this method may be 
    * called.
    */
   public static void scanForPlugins()
   {
      // This rescans the application classpath into the shared registry.
      _registry.registerApplicationClasspathSpis();
   }//end scanForPlugins()
   

   /**
    * This method looks through the specified jar file for all classes 
    * that implement the ShapeReaderWriterSpi interface and creates 
    * instances of them. For each instantiation, it calls the Registry's 
    * registerServiceProvider() method to register the instance.
    */
   public static void scanForPlugins(File pluginJar)
   {
      // A new ShapeIOPluginRegistry is built here rather than using the shared registry, so
      // whether the plugins are visible to the lookups above depends on that class.
      ShapeIOPluginRegistry pluginRegistry = new ShapeIOPluginRegistry();
      pluginRegistry.registerPluginSpis(pluginJar);      
   }//end scanForPlugins()
   
    
   /**
    * Utility routine to convert a Vector of strings to a string array
    */
   private static String[] _toArray(Vector<String> strings)
   {
      // An empty Vector gives an empty array, never null.
      String[] stringArray = new String[strings.size()];
      for (int i = 0; i < strings.size(); i++)
      {
         stringArray[i] = strings.elementAt(i);
      }
      return stringArray;
   }//end _toArray()

   
   /**
    * Private so the class holds only static methods and cannot be instantiated.
    */
   private ShapePluginIO()
   {
   }
}//end class ShapePluginIO()
