package edu.ucla.loni.imageio;

import java.lang.reflect.Method;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormat;
import javax.imageio.metadata.IIOMetadataFormatImpl;

/**
 * IIOMetadata whose metadata formats are loaded through the class loader
 * that loaded the plug-in (then the context class loader), so that plug-ins
 * loaded by an applet or another non-system class loader find their formats.
 */
public abstract class AppletFriendlyIIOMetadata extends IIOMetadata
{
  /**
   * Constructs the metadata.
   *
   * @param standardFormatSupported  true if the standard format is supported
   * @param nativeName  name of the native metadata format
   * @param nativeClassName  class name of the native metadata format
   * @param extraNames  names of the extra metadata formats
   * @param extraClassNames  class names of the extra metadata formats
   */
  protected AppletFriendlyIIOMetadata(boolean standardFormatSupported,
                                      String nativeName,
                                      String nativeClassName,
                                      String[] extraNames,
                                      String[] extraClassNames)
  {
    super(standardFormatSupported, nativeName, nativeClassName, extraNames,
          extraClassNames);
  }

  /**
   * Returns the metadata format of the given name.
   *
   * @param formatName  name of the metadata format
   * @return  the format object
   * @throws IllegalArgumentException if the format is not supported or its
   *         class cannot be loaded
   */
  public IIOMetadataFormat getMetadataFormat(String formatName)
  {
    // A null name is rejected before any comparison, so the equals calls below cannot throw.
    if (formatName == null) {
      throw new IllegalArgumentException("formatName == null!");
    }
    // The standard format comes from IIOMetadataFormatImpl itself and needs no class loading, but
    // only if this metadata claims to support it.
    if (standardFormatSupported &&
        formatName.equals(IIOMetadataFormatImpl.standardMetadataFormatName))
    {
      return IIOMetadataFormatImpl.getStandardFormatInstance();
    }

    String className = null;
    // The native name is checked first, so a name also listed among the extra formats resolves to
    // the native class.
    if (formatName.equals(nativeMetadataFormatName)) {
      className = nativeMetadataFormatClassName;
    }
    else if (extraMetadataFormatNames != null) {
      for (int i = 0; i < extraMetadataFormatNames.length; i++) {
        if (formatName.equals(extraMetadataFormatNames[i])) {
          // The extra class names are read at the same index as the matching extra name.
          className = extraMetadataFormatClassNames[i];
          break;
        }
      }
    }
    // Also reached when the name matches but its class name is null.
    if (className == null) {
      throw new IllegalArgumentException("Unsupported format name");
    }

    try {
      Class c = _loadClass(className);
      // The format class must have a public static no-argument getInstance; invoke gets a null
      // target because the method is static.
      Method m = c.getMethod("getInstance", new Class[0]);
      return (IIOMetadataFormat)m.invoke(null, new Object[0]);
    }
    catch (Exception e) {
      IllegalArgumentException ex =
        new IllegalArgumentException("Can't obtain format");
      ex.initCause(e);
      throw ex;
    }
  }

  /** Loads a class with the plug-in's loader, then the context loader. */
  private Class _loadClass(String className) throws ClassNotFoundException
  {
    // getClass() is the concrete subclass, so this is the loader that loaded the plug-in.
    ClassLoader loader = getClass().getClassLoader();
    try {
      return Class.forName(className, true, loader);
    }
    catch (ClassNotFoundException e) {
      loader = Thread.currentThread().getContextClassLoader();
      // With no context loader, the first ClassNotFoundException is rethrown unchanged.
      if (loader == null) throw e;
      return Class.forName(className, true, loader);
    }
  }
}
