package edu.ucla.loni.medx.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadataFormat;

import javax.imageio.ImageTypeSpecifier;

/**
 *  This is the MedxContourStreamMetadataFormat, which describes the
 *  medx_contour_stream metadata node tree.
 *
 *  @see      edu.ucla.loni.medx.MedxContourStream
 *  @see      edu.ucla.loni.medx.plugin.MedxContourStreamMetadata
 *  @see      edu.ucla.loni.imageio.AppletFriendlyIIOMetadataFormat
 */
public class MedxContourStreamMetadataFormat extends AppletFriendlyIIOMetadataFormat
{

   /**
    * This name must match the root node name checked by MedxContourStreamMetadata and the stream
    * format name given by MedxContourWriterSpi.
    */
   public static final String NATIVE_METADATA_FORMAT_NAME =
                                                            "edu_ucla_loni_medx_contour_stream_1.0";

   // Constants used for the medx_contour_stream metadata node tree.
   public static final String MEDX_HEADER_NAME = "medx_contour_stream";
   public static String VOLUME_DIMENSION_0 = "volume_dimension0";
   public static final String VOLUME_DIMENSION_1 = "volume_dimension1";
   public static final String VOLUME_DIMENSION_2 = "volume_dimension2";

   // Single shared instance of this format.
   private static MedxContourStreamMetadataFormat _format =
                                           new MedxContourStreamMetadataFormat();

   // Private constructor this class.
   private MedxContourStreamMetadataFormat()
   {
      // With CHILD_POLICY_ALL, every child element added below must be present under the root.
      super(NATIVE_METADATA_FORMAT_NAME,
            CHILD_POLICY_ALL);

      // The header is a child of the root with child policy 0, which is CHILD_POLICY_EMPTY, so it
      // holds attributes only.
      addElement(MEDX_HEADER_NAME,
                 NATIVE_METADATA_FORMAT_NAME,
                 0);

      // Add all of the header attributes.
      addAttribute(MEDX_HEADER_NAME,
                   VOLUME_DIMENSION_0,
                   DATATYPE_INTEGER,
                   true,
                   null);
      // Each of the three dimensions is an integer attribute that is required and has no default
      // value.
      addAttribute(MEDX_HEADER_NAME,
                   VOLUME_DIMENSION_1,
                   DATATYPE_INTEGER,
                   true,
                   null);
      addAttribute(MEDX_HEADER_NAME,
                   VOLUME_DIMENSION_2,
                   DATATYPE_INTEGER,
                   true,
                   null);
   }

   /**
    * Returns the single instance built when the class is loaded. The constructor is private, so no
    * other instance exists.
    */
   public static MedxContourStreamMetadataFormat getInstance()
   {
      return _format;
   }

   /**
    * Returns true if the element named by <code>elementName</code>
    * can appear in a legal metadata document provided that the
    * document already contains its parent elements and nodes
    * corresponding to the <code>imageType</code> are found within
    * the medx_contour_stream node.  This implementation always
    * returns true.
    *
    * @param elementName  the name of the element to be queried.
    * @param imageType  an <code>ImageTypeSpecifier</code> to be checked.
    */
   public boolean canNodeAppear(String elementName, ImageTypeSpecifier imageType)
   {
      // Every element may appear for any image type.
      return true;
   }
}
