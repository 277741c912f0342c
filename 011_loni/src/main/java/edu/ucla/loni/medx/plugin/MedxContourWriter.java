package edu.ucla.loni.medx.plugin;

import edu.ucla.loni.contourio.ContourWriter;
import edu.ucla.loni.contourio.spi.ContourWriterSpi;

import java.awt.image.DataBuffer;
import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;

/**
 *  This is the MedxContourWriter.  It implements the ContourWriter for the Medx
 *  file format.  Not implemented!  But available for feature implimentation.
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
   
   public void write(IIOMetadata streamMetadata, IIOMetadata contourSetMetadata,
                     IIOMetadata contourMetadata, DataBuffer contour)
                     throws IOException
   {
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
