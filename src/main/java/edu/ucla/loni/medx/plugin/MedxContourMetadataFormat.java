package edu.ucla.loni.medx.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadataFormat;

import javax.imageio.ImageTypeSpecifier;

/**
 * Native metadata format of a Medx contour.  The format has no values, so the tree is its root
 * alone.
 */
public class MedxContourMetadataFormat extends AppletFriendlyIIOMetadataFormat
{
   public static final String NATIVE_METADATA_FORMAT_NAME = "edu_ucla_loni_medx_contour_1.0";

   /**
    * One shared instance, which getInstance always returns.
    */
   private static MedxContourMetadataFormat _format = new MedxContourMetadataFormat();

   private MedxContourMetadataFormat()
   {
      super(NATIVE_METADATA_FORMAT_NAME, CHILD_POLICY_EMPTY);
   }

   public static MedxContourMetadataFormat getInstance()
   {
      return _format;
   }

   /**
    * True for any name and image type. With CHILD_POLICY_EMPTY the root is the only element.
    */
   public boolean canNodeAppear(String elementName, ImageTypeSpecifier imageType)
   {
      return true;
   }
}
