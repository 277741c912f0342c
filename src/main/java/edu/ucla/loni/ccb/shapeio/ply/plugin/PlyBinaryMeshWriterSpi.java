/*
 * Service provider for the big-endian binary PLY mesh format. Its static fields give the base
 * class the vendor, format name, suffixes, MIME type, accepted output types and the related reader
 * provider. createWriterInstance returns a fresh PlyBinaryMeshWriter bound to this provider.
 */
package edu.ucla.loni.ccb.shapeio.ply.plugin;

import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.OutputStream;
import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

public class PlyBinaryMeshWriterSpi extends ShapeWriterSpi {

	private static String _vendorName     = "Laboratory of Neuro Imaging (LONI)";
	private static String _version        = "1.0";
	private static String[] _formatNames   = {FileTypes.PLY_BIG_ENDIAN_BINARY_MESH};
	private static String[] _fileSuffixes = {"mesh", "ply"};
	private static String[] _mimeTypes    = {"mesh/Ply"};
	private static String _writer         = PlyAsciiMeshWriter.class.getName();
	/**
	 * Outputs the writer may be given: a DataWriter, a plain OutputStream or an ImageOutputStream.
	 */
	private static Class [] _outputTypes   = {DataWriter.class, 
													     OutputStream.class,
													     ImageOutputStream.class};
	private static String[] _readSpis      = {PlyBinaryMeshReader.class.getName()};
	
	
	public PlyBinaryMeshWriterSpi() {
		super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes, 
			  _writer, _outputTypes, _readSpis, 
			  new PlyBinaryMeshFormatProperties());
	}

	@Override
	public String getDescription(Locale locale) {
		return "Ply Binary mesh file writer";
	}

	@Override
	public ShapeWriter createWriterInstance() {
		return new PlyBinaryMeshWriter(this);
	}
}
