package edu.ucla.loni.ccb.shapeio.dx.plugin;

import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.OutputStream;
import java.nio.channels.WritableByteChannel;
import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

/**
 * Service provider for DxShapeWriter. It is paired with DxShapeReaderSpi and shares the same
 * DxFileProperties type.
 */
public class DxShapeWriterSpi extends  ShapeWriterSpi
{
		
		/**
		 * The name of the vendor/source of this plug-in.
		 */
	private static String _vendorName = "Example Vendor";
		
		/**
		 * The version of the plug-in.
		 */
	private static String _version = "1.1";

	/**
	 * Unlike the reader, there is no uppercase "DX" name here, so a lookup by "DX" finds only the
	 * reader.
	 */
	private static String[] _formatNames = new String[]{"dx",FileTypes.OPENDX_NATIVE};

	private static String[] _fileSuffixes = new String[]{"dx"};

	private static String[] _mimeTypes = new String[]{"obj/dx"};

	private static String _writer = DxShapeWriter.class.getName();

	private static Class[] _outputTypes = {DataWriter.class, OutputStream.class, 
		WritableByteChannel.class, ImageOutputStream.class};

	/**
	 * Naming the reader SPI links writing back to reading for this format.
	 */
	private static String[] _readSpis = new String[]{DxShapeReaderSpi.class.getName()};

	/**
	 * Creates an instance of the DxShapeWriterSpi object.
	 */
	public DxShapeWriterSpi(){
		super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes,
				_writer, _outputTypes, _readSpis, new DxFileProperties());
	}

	/**
	 * Returns a descripton of the shape writer and format.
	 * 
	 * @param locale
	 *            not used.
	 * @return a description of the shape writer.
	 */
	public String getDescription(Locale locale){
		return "DX object writer";
	}

	/**
	 * Creates and returns a new instance of a DxShapeWriter class.
	 * 
	 * @return the created DxShapeWriter.
	 */
	public ShapeWriter createWriterInstance(){
		// The writer gets this SPI as its originating provider.
		return new DxShapeWriter(this);
	}

}
