package edu.ucla.loni.ccb.shapeio.ccbbm.plugin;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.ccbbm.parser.BmShapeParser;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.imageio.stream.ImageInputStream;

/**
 * <p>The service provider interface for BM shape readers.</p>
 *
 */
public class BmShapeReaderSpi extends ShapeReaderSpi
 {
   /** The maximum number of characters in a line to read. */
   public static int MAX_CHARS_LINE = 32;
     
   /**
    * The vendor of this plugin.
    */
   private static String _vendorName       = "Laboratory of Neuro Imaging (LONI)";
     
   /** The version of this plugin. */  
   private static String _version          = "1.2";
     
   /** The format names of BM files. */  
   private static String[] _formatNames    = {"bm","BM", FileTypes.CCBBM};
     
   /** The file suffixes for BM files. */
   private static String[] _fileSuffixes    = {"bm"};
   
   /** The mime types for BM files. */
   private static String[] _mimeTypes    = {"shape/bm"};
     
   /** The reader class */  
   private static String _reader = BmShapeReader.class.getName();
     
   /** The allowable input types for BM Shape Readers. */
   private static Class[] _inputTypes = {DataReader.class, InputStream.class, ImageInputStream.class};

		 
   /** The compatible writer service provider interface */
   private static String[] _writerSpis = new String[0];
     
   /**
    * Constructor initializes this instance with properties that it inherits
    * from the BM service provider interface for shape readers.
    */
   public BmShapeReaderSpi()
   {
     super(_vendorName,
           _version,
           _formatNames,
           _fileSuffixes,
           _mimeTypes,
           _reader, 
           _inputTypes,
           _writerSpis,
           new BmFormatProperties());
   }
     
   /**
    * Given a Object representing the original source, 
    * <code>canDecodeInput()</code> returns <code>true</code> if the 
    * source can be parsed as a BM format.
    *
    * @return the boolean 
    *         <code>true</code> if the source <code>Object</code> can
    *         be parsed as a BM format.
    */      
   public boolean canDecodeInput(Object source)
    throws IOException
   {
     // A null source is rejected outright rather than reported as undecodable, so callers probing
     // many providers must filter nulls first.
     if (null == source)
      {
        String msg = "Cannot have a null source.";
        throw(new IllegalArgumentException(msg));
      }
     if (!_isAllowedInput(source))
      return(false);
     boolean valid = false;
       
     // The data reader is kept in a field, so concurrent probes on one provider instance would
     // share it.
     _dataReader = ShapeIO.getDataReader(source);
     // Marking before the read lets reset() rewind the source, so the reader that later decodes it
     // starts again at the first byte.
     _dataReader.mark();
     // Only the first 32 characters are examined, which is enough to see the leading keyword
     // without reading a whole line.
     String line1 = _dataReader.readLine(MAX_CHARS_LINE);

     // The comment marker and space both act as separators, so a first line such as a comment
     // marker followed by "CCBBM" still yields "CCBBM" as its first token.
     String delimiters = BmShapeParser.COMMENT + " ";
     StringTokenizer sTok = new StringTokenizer(line1, delimiters);
     if (sTok.hasMoreTokens())
      {
        String nextToken = sTok.nextToken();
        // Either header keyword is accepted; an empty first line yields no token and the source is
        // rejected.
        if ((nextToken.startsWith("CCBBM")) || (nextToken.startsWith("Vertex")))
         valid = true;
      }
     // Reset runs on both outcomes so a failed probe leaves the stream unchanged for the next
     // provider.
     _dataReader.reset();
     return(valid);
   }
    
   /**
    * Provides a description of this BM shape reader.
    * 
    * @param locale the Locale to use to create the localized message.
    *
    * @return the String description of this shape spi.
    */
   public String getDescription(Locale locale)
    {
      return("BM shape reader");
    }
   
   /**
    * Creates an instance of this SPI's runtime class.
    */
   public ShapeReader createReaderInstance()
    {
      return(new BmShapeReader(this));
    }
}
