package edu.ucla.loni.ccb.shapeio.spi;

import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapetranslations.IShapeWriterPreparer;

import java.io.OutputStream;

import javax.imageio.stream.ImageOutputStream;

/**
 * A minimal abstract superclass implementing the <code>ShapeReaderWriterSpi</code>
 * interface for writer plug-ins.  The spi object is lightweight,
 * and is responsible for instantiating a full-featured
 * writer, given a meaningful output destination object.  The
 * <code>ShapeReaderWriterSpi</code> implementation sees to it that
 * such writer object instantiation mechanisms are implemented.
 * 
 */

public abstract class ShapeWriterSpi extends ShapeReaderWriterSpi
{
	////////////////////////////////
    	// Static Variables
	///////////////////////////////

	/**
	 *	Store the types of objects used to perform IO operations with an
	 *	implementation ShapeTools utility/class/method.  The object types
	 *	contained in this variable are used to determine type of object
	 *	used to handle IO with the data this plug-in supports, as well
	 *	as the ways in which the underlying library is used to
	 *	facilitate the necessary IO operations.
	 */

	protected static Class[] _outputTypes = new Class[] { DataWriter.class,
        														OutputStream.class,
        														ImageOutputStream.class};

	/**
	 *	Store in a String the name of the vendor associated with the ShapeTools
	 *	library implementation currently being used.
	 */

	protected static String _vendorName = "Laboratory of Neuro Imaging (LONI)";

	////////////////////////////////
  // Non-Static Instance Variables
	///////////////////////////////

	/**
	 *	String storing the name of the object that is compatible with the *ShapeReader*
	 *	implementation that can *read* the file type used with the corresponding plug-in.
	 */

	protected String[] _readerSpiNames;

	/**
	 *	Output types supplied to this writer plug-in.
	 */

	private Class[] _spiOutputTypes;

	////////////////////////////////
  // Protected Constructors
	///////////////////////////////

	protected ShapeWriterSpi(String vendorName,
								String version,
			                    FileType shapeToolsFileType,
								String[] formatNames,
								String[] fileSuffixes,
								String[] mimeTypes,
								String writerClassName,
								Class[] outputTypes, 
								String[] readerSpiNames, 
				                FileFormatProperties properties) 
	{
		// The superclass validates format names and the writer class name before the output types
		// are checked.
		super(vendorName, version,
			  shapeToolsFileType,
			  formatNames, fileSuffixes,
			  mimeTypes, writerClassName,
			  properties);

		// Each writer SPI keeps its own copy of the output types it was given.
		if((outputTypes != null) && (outputTypes.length != 0))
		{
			_spiOutputTypes = outputTypes.clone();
		}
		else
		{
			String msg = "A Class for writing output data must be supplied.";
			throw new IllegalArgumentException(msg);
		}

		// Null or empty reader names leave _readerSpiNames null.
		if((readerSpiNames != null) && (readerSpiNames.length > 0))
		{
			_readerSpiNames = readerSpiNames.clone();
		}
	}


	protected ShapeWriterSpi(String vendorName,
								String version,
			                    String shapeToolsFileTypeID,
								String[] formatNames,
								String[] fileSuffixes,
								String[] mimeTypes,
								String writerClassName,
								Class[] outputTypes, 
								String[] readerSpiNames, 
				                FileFormatProperties properties) 
	{

		// Same as the FileType variant, except the file type is resolved from its id first.
		super(vendorName, version,
			  FileType.getType(shapeToolsFileTypeID),
			  formatNames, fileSuffixes,
			  mimeTypes, writerClassName,
			  properties);

		if((outputTypes != null) && (outputTypes.length != 0))
		{
			_spiOutputTypes = outputTypes.clone();
		}
		else
		{
			String msg = "A Class for writing output data must be supplied.";
			throw new IllegalArgumentException(msg);
		}

		if((readerSpiNames != null) && (readerSpiNames.length > 0))
		{
			_readerSpiNames = readerSpiNames.clone();
		}
	}


	////////////////////////////////
  // Accessors
	///////////////////////////////
	
	public Class[] getOutputTypes()
	{
		// Returns a clone of this provider's output types.
		return _spiOutputTypes.clone();
	}

	////////////////////////////////
  // Public Methods
	///////////////////////////////
	
	public IShapeWriterPreparer createPreparerInstance()
	{
		// Providers of the older generation have no preparer.
		return null;
	}


	public abstract ShapeWriter createWriterInstance() ;


	public String[] getShapeReaderSpiNames()
	{
		 // Returns null rather than an empty array when no reader names were given.
		 return
			 (_readerSpiNames == null)? null : _readerSpiNames.clone();
	}

	/**
	 * Constructor of the older providers, which name no FileType: the type is
	 * taken from the properties (see _fileTypeOf).
	 */
	protected ShapeWriterSpi(String vendorName, String version, String[] formatNames,
			String[] fileSuffixes, String[] mimeTypes, String writerClassName,
			Class[] outputTypes, String[] readerSpiNames, FileFormatProperties properties)
	{
		this(vendorName, version, _fileTypeOf(formatNames, properties), formatNames,
			fileSuffixes, mimeTypes, writerClassName, outputTypes, readerSpiNames, properties);
	}

	/**
	 * Constructor of the older providers, which name no FileType, with the
	 * native metadata format name and class (not used by writers).
	 */
	protected ShapeWriterSpi(String vendorName, String version, String[] formatNames,
			String[] fileSuffixes, String[] mimeTypes, String writerClassName,
			Class[] outputTypes, String[] readerSpiNames,
			String nativeShapeMetadataFormatName, String nativeShapeMetadataFormatClassName,
			FileFormatProperties properties)
	{
		this(vendorName, version, _fileTypeOf(formatNames, properties), formatNames,
			fileSuffixes, mimeTypes, writerClassName, outputTypes, readerSpiNames, properties);
	}
}
