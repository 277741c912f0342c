/*
 * Static entry points for reading BrainVisa meshes: each read method builds the matching ASCII or
 * binary reader SPI and hands it to the inherited readSPI together with the source and an optional
 * progress notifier. Both write methods throw UnsupportedOperationException.
 */
package edu.ucla.loni.ccb.shapeio.brainvisa;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shape.util.IProgressNotifier;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.brainvisa.plugin.BrainVisaAsciiMeshReaderSpi;
import edu.ucla.loni.ccb.shapeio.brainvisa.plugin.BrainVisaBinaryMeshReaderSpi;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;

public class BrainVisaIO extends ShapeIO
{
    public static Shape readAsciiMesh (Object source, IProgressNotifier progressNotifier)
	throws IOException
    {
	ShapeReaderSpi spi = new BrainVisaAsciiMeshReaderSpi ();
	return readSPI (source, spi, progressNotifier);
    }
    /**
     * Same as the two-argument form, but passes a null progress notifier to readSPI.
     */
    public static Shape readAsciiMesh (Object source)
	throws IOException
    {
	ShapeReaderSpi spi = new BrainVisaAsciiMeshReaderSpi ();
	return readSPI (source, spi, null);
    }
    public static Shape readBinaryMesh (Object source,
					IProgressNotifier progressNotifier)
	throws IOException
    {
	ShapeReaderSpi spi = new BrainVisaBinaryMeshReaderSpi ();
	return readSPI (source, spi, progressNotifier);
    }
    public static Shape readBinaryMesh (Object source)
	throws IOException
    {
	ShapeReaderSpi spi = new BrainVisaBinaryMeshReaderSpi ();
	return readSPI (source, spi, null);
    }
    // Writing BrainVisa meshes is not supported.
    public static void write (Shape shape, String fileName) throws IOException
    {
	throw new UnsupportedOperationException
	    ("BrainVisa Mesh write: not yet defined");
    }
    // Writing BrainVisa meshes is not supported.
    public static void write (Shape shape, 
			      DataWriter dataWriter, 
			      IProgressNotifier notifier)
	throws IOException
    {
	throw new UnsupportedOperationException
	    ("BrainVisa Mesh write: not yet defined");
    }

    /**
     * This name matches the attribute under which BrainVisaAsciiMeshReader stores the normals it
     * reads.
     */
    public static Object getDefaultDataAttributeId ()
    {
	return "VertexNormals";
    }
} // end class BrainVisaIO
