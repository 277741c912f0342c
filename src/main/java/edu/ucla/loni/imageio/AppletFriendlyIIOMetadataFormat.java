package edu.ucla.loni.imageio;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.imageio.metadata.IIOMetadataFormatImpl;

/**
 * IIOMetadataFormatImpl whose descriptions are read from the resource bundle
 * through the class loader that loaded the format class (not the system
 * one), so that formats of plug-ins loaded by other class loaders have
 * descriptions.  The bundle is named by getResourceBaseName(), by default
 * the class name followed by "Resources"; keys are "element" and
 * "element/attribute".
 */
public abstract class AppletFriendlyIIOMetadataFormat
  extends IIOMetadataFormatImpl
{
  /**
   * Constructs the format.
   *
   * @param rootName  name of the root element
   * @param childPolicy  child policy of the root element
   */
  public AppletFriendlyIIOMetadataFormat(String rootName, int childPolicy)
  {
    super(rootName, childPolicy);
  }

  public String getElementDescription(String elementName, Locale locale)
  {
    // Throws IllegalArgumentException for an unknown element, as the
    // superclass does.
    getChildPolicy(elementName);
    // The check above runs only for its exception; its result is discarded.
    return _getResource(elementName, locale);
  }

  public String getAttributeDescription(String elementName, String attrName,
                                        Locale locale)
  {
    // Throws IllegalArgumentException for an unknown attribute.
    getAttributeValueType(elementName, attrName);
    // The key is the element name, "/", then the attribute name, as in the bundle's keys.
    return _getResource(elementName + "/" + attrName, locale);
  }

  /** Returns the bundle string for the key, or null if there is none. */
  private String _getResource(String key, Locale locale)
  {
    // A null locale means the default locale, as in the superclass.
    if (locale == null) locale = Locale.getDefault();
    try {
      // The bundle is looked up through the loader of the concrete format class, which is where it
      // sits.
      ResourceBundle bundle = ResourceBundle.getBundle(
        getResourceBaseName(), locale, getClass().getClassLoader());
      return bundle.getString(key);
    }
    catch (MissingResourceException e) {
      // Both a missing bundle and a missing key give null instead of an exception.
      return null;
    }
  }
}
