/*
 * Describes the native metadata format of the XML plug-in through one shared instance.
 * canNodeAppear reports every element as allowed for any image type, so no element is excluded.
 */
package edu.ucla.loni.xml.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadataFormat;

import javax.imageio.ImageTypeSpecifier;

/**
 * Defines the XML Metadata Format.
 */
public class XMLMetadataFormat extends AppletFriendlyIIOMetadataFormat {

  /**
   * The reader and writer providers and XMLMetadata all use this name, so XMLMetadata.mergeTree
   * rejects a tree whose root is named differently.
   */
  public static final String NATIVE_METADATA_FORMAT_NAME =
                             "edu_ucla_loni_xml_1.0";

  /**
   * The instance is created eagerly when the class loads, and the private constructor makes
   * getInstance the only way to obtain it.
   */
  private static XMLMetadataFormat _format = new XMLMetadataFormat ();

  /* -------------------------------------------------------------------------*
   |                              Constructors                                |
   *--------------------------------------------------------------------------*/
  /**
   * Constructs a new XMLMetadataFormat object.
   */
  private XMLMetadataFormat () {
    super (NATIVE_METADATA_FORMAT_NAME, CHILD_POLICY_ALL);
  }

  /* -------------------------------------------------------------------------*
   |                              Public Methods                              |
   *--------------------------------------------------------------------------*/

  /**
   * Returns the singelton.
   */
  public static XMLMetadataFormat getInstance () {
    return (_format);
  }

  /* -------------------------------------------------------------------------*
   |                           Inherited Methods                              |
   *--------------------------------------------------------------------------*/
  public boolean canNodeAppear (String elementName,
                                ImageTypeSpecifier imageType) {
    // The element name and image type are ignored, so even null arguments give true.
    return (true);
  }
}
