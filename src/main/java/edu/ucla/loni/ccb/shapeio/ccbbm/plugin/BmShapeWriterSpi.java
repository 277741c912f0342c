package edu.ucla.loni.ccb.shapeio.ccbbm.plugin;

import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.OutputStream;
import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

/**
 * <p>Description: The service provider interface for BM shape writers.</p>
 *
 */
public class BmShapeWriterSpi extends ShapeWriterSpi
 {
   /**
    * The vendor of this plugin.
    */
   private static String _vendorName       = "Laboratory of Neuro Imaging (LONI)";
     
   /** The version of this plugin. */  
   private static String _version          = "1.0";
     
   /** The format names of BM files. */  
   private static String[] _formatNames    = {"bm","BM", FileTypes.CCBBM};
     
   /** The file suffixes for BM files. */
   private static String[] _fileSuffixes    = {"bm", "BM"};
   
   /** The mime types for BM files. */
   private static String[] _mimeTypes    = {"shape/bm"};
     
   /** The writer class */  
   private static String _writer = BmShapeWriter.class.getName();
     
   /** The allowable output types for BM Shape Writers. */
   private static Class[] _outputTypes  = {DataWriter.class, ImageOutputStream.class, 
                                           OutputStream.class};
		 
   /** The compatible reader service provider interface */
   private static String[] _readSpis    = {BmShapeReaderSpi.class.getName()};
     
   /**
    * Constructor initializes this instance with properties that it inherits
    * from the BM service provider interface for shape writers.
    */
   public BmShapeWriterSpi()
   {
     // The reader provider is listed as compatible, so files written here are expected to be
     // readable by BmShapeReaderSpi.
     super(_vendorName,
           _version,
           _formatNames,
           _fileSuffixes,
           _mimeTypes,
           _writer, 
           _outputTypes,
           _readSpis,
           new BmFormatProperties());
   }
   
   /**
    * Provides a description of this BM shape writer.
    * 
    * @param locale the Locale to use to create the localized message.
    *
    * @return the String description of this shape spi.
    */
   public String getDescription(Locale locale)
    {
      // The description differs from the reader's "BM shape reader", although both cover the same
      // format names.
      return("CCBBM shape writer");
    }
   
   /**
    * Creates an instance of this SPI's runtime class.
    */
   public ShapeWriter createWriterInstance()
    {
      return(new BmShapeWriter(this));
    }
}
