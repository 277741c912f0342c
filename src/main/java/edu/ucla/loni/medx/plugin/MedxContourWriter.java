package edu.ucla.loni.medx.plugin;

import edu.ucla.loni.contourio.ContourWriter;
import edu.ucla.loni.contourio.spi.ContourWriterSpi;
import edu.ucla.loni.medx.MedxContourStream;

import java.awt.image.DataBuffer;
import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

/**
 *  This is the MedxContourWriter.  It implements the ContourWriter for the Medx
 *  contour (.roi) format; MedxContourReader reads what it writes.
 *  
 *  @see      edu.ucla.loni.contourio.ContourWriter
 *  @see      edu.ucla.loni.medx.plugin.MedxContourReader
 */
public class MedxContourWriter extends ContourWriter
{
   public MedxContourWriter(ContourWriterSpi originatingProvider)
   {
      super(originatingProvider);
   }
   
   public void write(DataBuffer contour) throws IOException
   {
      // Passes null for all three metadata levels to the four-argument form.
      write(null, null, null, contour);
   }
   
   /**
    * Writes the contour as a postscript dictionary line, the text that
    * edu.ucla.loni.medx.parser.TreePostscriptReader parses:
    * <code>&lt;&lt; /Points [ [ x y z ] [ x y z ] ... ] &gt;&gt;</code>, one array of bank values
    * per point.  Given stream metadata is written first, as
    * <code>&lt;&lt; /VolumeDimensions [ d0 d1 d2 ] &gt;&gt;</code>; the contour set and contour
    * metadata carry nothing that is written.
    */
   public void write(IIOMetadata streamMetadata, IIOMetadata contourSetMetadata,
                     IIOMetadata contourMetadata, DataBuffer contour)
                     throws IOException
   {
      if (contour == null) {
         throw new IllegalArgumentException("Cannot write a null contour.");
      }
      if (!(_output instanceof ImageOutputStream)) {
         throw new IllegalStateException("No output has been set.");
      }
      ImageOutputStream stream = (ImageOutputStream)_output;

      StringBuffer text = new StringBuffer();
      if (streamMetadata != null) {
         MedxContourStream header = MedxContourConversions.toMedxContourStream(
            streamMetadata.getAsTree(MedxContourStreamMetadataFormat.NATIVE_METADATA_FORMAT_NAME));
         text.append("<< /VolumeDimensions [ ").append(header.getVolumeDimension0())
             .append(' ').append(header.getVolumeDimension1())
             .append(' ').append(header.getVolumeDimension2()).append(" ] >>\n");
      }

      text.append("<< /Points [");
      for (int i = 0; i < contour.getSize(); i++) {
         text.append(" [");
         for (int b = 0; b < contour.getNumBanks(); b++) {
            text.append(' ').append(contour.getElemFloat(b, i));
         }
         text.append(" ]");
      }
      text.append(" ] >>\n");

      stream.writeBytes(text.toString());
   }
   
   /**
    * Callers receive null rather than a metadata object at every level, so they must check before
    * use.
    */
   public IIOMetadata getDefaultStreamMetadata()
   {
      return (IIOMetadata)null;
   }
   
   public IIOMetadata getDefaultContourSetMetadata()
   {
      return (IIOMetadata)null;
   }
   
   public IIOMetadata getDefaultContourMetadata()
   {
      return (IIOMetadata)null;
   }
}
