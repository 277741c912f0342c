/*
 * Registers a contour-writer provider for the Medx format. The static arrays give the format name,
 * file suffix, MIME type and output type, and the constructor passes them to ContourWriterSpi
 * along with the writer class name, the paired reader provider and the metadata format names and
 * classes. createWriterInstance then builds MedxContourWriter objects tied to this provider.
 */
package edu.ucla.loni.medx.plugin;

import edu.ucla.loni.contourio.ContourWriter;
import edu.ucla.loni.contourio.spi.ContourWriterSpi;

import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

/**
 *  This is the MedxContourWriterSpi.  It returns an MedxContourWriter Instance
 *  for Medx files.
 *
 *  @see      edu.ucla.loni.contourio.spi.ContourWriterSpi
 *  @see      edu.ucla.loni.medx.plugin.MedxContourWriter
 */
public class MedxContourWriterSpi extends ContourWriterSpi
{

   // Arguments to the super constructor.
   private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
   private static String _version = "1.0";

   private static String[] _formatNames = {"medx"};
   private static String[] _fileSuffixes = {"roi"};
   private static String[] _mimeTypes = {"contour/medx"};

   private static String _writer = MedxContourWriter.class.getName();
   /**
    * MedxContourWriter.write throws IllegalStateException unless its output is an
    * ImageOutputStream.
    */
   private static Class[] _outputTypes = {ImageOutputStream.class};

   private static String[] _readSpis = {MedxContourReaderSpi.class.getName()};

   public MedxContourWriterSpi()
   {
      // The last six arguments are name and class pairs, in this order: stream, contour-set and
      // contour metadata.
      super(_vendorName, _version,                                                           // NOI18N
            _formatNames, _fileSuffixes, _mimeTypes, _writer, _outputTypes, _readSpis,       // NOI18N
            MedxContourStreamMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
            MedxContourStreamMetadataFormat.class.getName(),
            "edu_ucla_loni_medx_contour_set_1.0",
            MedxContourSetMetadataFormat.class.getName(),
            "edu_ucla_loni_medx_contour_1.0",
            MedxContourMetadataFormat.class.getName());
   }

   public String getDescription(Locale locale)
   {
      return "Medx contour writer";                                                          // NOI18N
   }
   
   public ContourWriter createWriterInstance()
   {
      // Each call returns a new writer, which keeps this provider as its originating provider.
      return new MedxContourWriter(this);
   }
}
