/*
 * Registers the writer provider for the ASCII mesh format. Static fields hold the metadata that
 * the constructor hands to the ShapeWriterSpi superclass, and createWriterInstance builds writers
 * bound to this provider.
 */
package edu.ucla.loni.ccb.shapeio.brainvisa.plugin;

import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.OutputStream;
import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

/**
 * This class is a service provider class that returns information about
 * an ShapeWriter for brainvisa ascii mesh file.
 */
public class BrainVisaAsciiMeshWriterSpi extends ShapeWriterSpi{
    private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
    private static String _version = "1.0";
    /**
     * Two format names are accepted: a plain "mesh" alias and the shared FileTypes constant.
     */
    private static String[] _formatNames = {"mesh",FileTypes.BRAIN_VISA_ASCII_MESH};
    private static String[] _fileSuffixes = {"mesh"};
    private static String[] _mimeTypes = {"mesh/BrainVisa"};
    private static String _writer = BrainVisaAsciiMeshWriter.class.getName();
    private static Class[] _outputTypes = {DataWriter.class, OutputStream.class, ImageOutputStream.class};
    /**
     * Names the ASCII reader class as the matching reader, so files this writer produces can be
     * read back.
     */
    private static String[] _readSpis = {BrainVisaAsciiMeshReader.class.getName()};

	public BrainVisaAsciiMeshWriterSpi()
	{
        // Each provider instance gets its own new format properties object.
        super(_vendorName, _version,
			  _formatNames, _fileSuffixes, _mimeTypes,
			  _writer, _outputTypes, _readSpis, new BrainVisaAsciiMeshFormatProperties());
	}

	public String getDescription(Locale locale)
	{
		return "BrainVisa ascii mesh file writer";
	}
        
	public ShapeWriter createWriterInstance()
	{
	  // Every call returns a new writer whose originating provider is this instance.
	  return new BrainVisaAsciiMeshWriter(this);
	}    

}
