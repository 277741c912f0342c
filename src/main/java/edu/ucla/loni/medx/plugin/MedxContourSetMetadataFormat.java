package edu.ucla.loni.medx.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadataFormat;

import javax.imageio.ImageTypeSpecifier;

/**
 * Native metadata format of a Medx contour set.  The format has no values, so the tree is its root
 * alone.
 */
public class MedxContourSetMetadataFormat extends AppletFriendlyIIOMetadataFormat
{
   public static final String NATIVE_METADATA_FORMAT_NAME = "edu_ucla_loni_medx_contour_set_1.0";

   private static MedxContourSetMetadataFormat _format = new MedxContourSetMetadataFormat();

   private MedxContourSetMetadataFormat()
   {
      super(NATIVE_METADATA_FORMAT_NAME, CHILD_POLICY_EMPTY);
   }

   public static MedxContourSetMetadataFormat getInstance()
   {
      return _format;
   }

   public boolean canNodeAppear(String elementName, ImageTypeSpecifier imageType)
   {
      return true;
   }
}
