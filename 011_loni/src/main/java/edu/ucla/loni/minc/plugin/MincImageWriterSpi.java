package edu.ucla.loni.minc.plugin;

import java.awt.image.DataBuffer;
import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;

/**
 *  This is the MincImageWriterSpi.  It returns an MincImageWriter Instance
 *  for Minc files.
 *
 *  @see      javax.imageio.spi.ImageWriterSpi
 *  @see      edu.ucla.loni.minc.plugin.MincImageWriter
 */
public class MincImageWriterSpi extends ImageWriterSpi
{

   // Arguments to the super constructor.
   private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
   private static String _version = "1.0";

   // In order to accept both upper case and lower case format names
   // one should invaribly list each format name type specifically (taking
   // into consideration case and palcement!).  Format names must be the same
   // for the Reader and Writer.
   private static String[] _formatNames = {"minc", "MINC"};
   /**
    * Both cases are listed because matching is by exact spelling, and names must agree with the
    * reader provider.
    */
   private static String[] _fileSuffixes = {"mnc", "MNC"};
   private static String[] _mimeTypes = {"image/mnc"};

   private static String _writer = MincImageWriter.class.getName();
   private static Class[] _outputTypes = {ImageOutputStream.class};

   /**
    * Pairs this writer with the matching reader provider by class name.
    */
   private static String[] _readSpis = {MincImageReaderSpi.class.getName()};

   public MincImageWriterSpi()
   {
      // Only a native stream metadata format is declared, described by MincMetadataFormat. No
      // image metadata format is declared, and neither standard format is claimed (the two false
      // arguments).
      super(_vendorName, _version,                                                           // NOI18N
               _formatNames, _fileSuffixes, _mimeTypes, _writer, _outputTypes, _readSpis,    // NOI18N
               false,
               "edu_ucla_loni_minc_1.0",
               MincMetadataFormat.class.getName(),
               null,  // No extra stream metadata format
               null,  // No extra stream metadata format class
               false,
               null,  // No native image metadata format
               null,  // No native image metadata format class
               null,  // No extra image metadata format
               null); // No extra image metadata format class
   }

   public boolean canEncodeImage(ImageTypeSpecifier spec)
   {
      // Only the sample model's data type is checked, so any band count or layout of these six
      // types is accepted.
      int dataType = spec.getSampleModel().getDataType();
      if((dataType == DataBuffer.TYPE_BYTE) ||
         (dataType == DataBuffer.TYPE_DOUBLE) ||
         (dataType == DataBuffer.TYPE_FLOAT) ||
         (dataType == DataBuffer.TYPE_INT) ||
         (dataType == DataBuffer.TYPE_SHORT) ||
         (dataType == DataBuffer.TYPE_USHORT))
      {
         return true;
      }
      return false;
   }

   public String getDescription(Locale locale)
   {
      return "MINC image writer";                                                          // NOI18N
   }

   public ImageWriter createWriterInstance(Object extension) throws IOException
   {
      // The extension object is ignored; each call returns a new writer tied to this provider.
      return new MincImageWriter(this);
   }
}
