package edu.ucla.loni.ccb.shapeio.spi;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.ShapeReader;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;

/**
 * A minimal abstract superclass implementing the <code>ShapeReaderWriterSpi</code>
 * interface for reader plug-ins.  The spi object is lightweight,
 * and is responsible for instantiating a full-featured
 * reader, given a meaningful input source object.  The
 * <code>ShapeReaderWriterSpi</code> implementation sees to it that
 * such reader object instantiation mechanisms are implemented.
 * 
 */

public abstract class ShapeReaderSpi extends ShapeReaderWriterSpi
{
  ////////////////////////////////
  // Non-Static Protected and Private Variables
	///////////////////////////////

	/**
	 *	A lightweight interface-compliant reading mechanism
	 *	that will not be used unless DataReader-based reading
	 *	is specifically requested.
	 */

	protected DataReader _dataReader;

	/**
	 *	An array of the input objects that facilitate reading
	 *	of particular file formats; DataReader, InputStream and
	 *	ImageInputStream by default
	 */

	protected Class[] _inputTypes = new Class[] { DataReader.class, InputStream.class, ImageInputStream.class};

	/**
	 *	String storing the name of the object that is compatible with the *ShapeReader*
	 *	implementation that can *write* the file type used with the corresponding plug-in.
	 */

	protected String[] _writerSpiNames;

	////////////////////////////////
  // Constructors
	///////////////////////////////

  /**
   * Sets up a register for the file types recognized as part of the ShapeTools package
	 */

	protected ShapeReaderSpi(String vendorName,
									String version,
                  FileType shapeToolsFileType,
									String[] formatNames,
									String[] fileSuffixes,
									String[] mimeTypes, 
									String readerClassName, 
									Class[] inputTypes, 
									String[] writerSpiNames, 
									String nativeShapeMetadataFormatName,
									String nativeShapeMetadataFormatClassName,
                  FileFormatProperties properties)
	{
		// The superclass checks formatNames and the plugin class name before the input types are
		// checked here.
		super(vendorName, version,
                shapeToolsFileType,
				formatNames,
				fileSuffixes, 
				mimeTypes,
				readerClassName,
                properties);

		// An empty or null inputTypes array is rejected, so _inputTypes is never empty after
		// construction. It is cloned so later changes by the caller have no effect.
		if((inputTypes != null) && (inputTypes.length != 0))
		{
			_inputTypes = inputTypes.clone();
		}
		else
		{
			String msg = "A Class for reading input data must be supplied.";
			throw new IllegalArgumentException(msg);
		}

		// Null or empty writer names both leave _writerSpiNames null, never an empty array.
		if((writerSpiNames != null) && (writerSpiNames.length > 0))
		{
			_writerSpiNames = writerSpiNames.clone();
		}

	}


	/**
	 * Same as the constructor above, except the file type is looked up by id. The two
	 * metadata-format arguments are accepted but not stored.
	 */
	protected ShapeReaderSpi(String vendorName,
									String version,
                  String shapeToolsFileTypeID,
									String[] formatNames,
									String[] fileSuffixes,
									String[] mimeTypes, 
									String readerClassName, 
									Class[] inputTypes, 
									String[] writerSpiNames, 
									String nativeShapeMetadataFormatName,
									String nativeShapeMetadataFormatClassName,
                  FileFormatProperties properties)
	{
		// The FileType lookup runs before any validation in the superclass.
		super(vendorName, version,
                FileType.getType(shapeToolsFileTypeID),
				formatNames, fileSuffixes, mimeTypes,
				readerClassName,
                properties);

		if((inputTypes != null) && (inputTypes.length != 0))
		{
			_inputTypes = inputTypes.clone();
		}
		else
		{
			String msg = "A Class for reading input data must be supplied.";
			throw new IllegalArgumentException(msg);
		}

		if((writerSpiNames != null) && (writerSpiNames.length > 0))
		{
			_writerSpiNames = writerSpiNames.clone();
		}

	}

	
	/**
	 *	Constructs a new <code>ShapeReaderSpi</code> with the given parameters.
	 * 
	 * @param vendorName 
	 * @param version
	 * @param shapeToolsFileType
	 * @param formatNames
	 * @param fileSuffixes
	 * @param mimeTypes
	 * @param readerClassName
	 * @param inputTypes
	 * @param writerSpiNames
	 * @param properties
	 */

	protected ShapeReaderSpi(String vendorName,
							String version,
			                FileType shapeToolsFileType,
							String[] formatNames, 
							String[] fileSuffixes,
							String[] mimeTypes,
							String readerClassName,
							Class[] inputTypes,
							String[] writerSpiNames,
			                FileFormatProperties properties)
	{

		super(vendorName, version,
			 shapeToolsFileType,
			 formatNames, fileSuffixes,
			 mimeTypes, readerClassName,
			 properties);

		if( (inputTypes != null) && (inputTypes.length != 0))
		{
			_inputTypes = inputTypes.clone();
		}
		else
		{
			String msg = "A Class for reading input data must be supplied.";
			throw new IllegalArgumentException(msg);
		}

		if((writerSpiNames != null) && (writerSpiNames.length > 0))
		{
			_writerSpiNames = writerSpiNames.clone();
		}

	}


	/**
	 * Same checks as the FileType variant; only the file type is resolved from its id.
	 */
	protected ShapeReaderSpi(String vendorName,
							String version,
			        String shapeToolsFileTypeID,
							String[] formatNames, 
							String[] fileSuffixes,
							String[] mimeTypes,
							String readerClassName,
							Class[] inputTypes,
							String[] writerSpiNames,
			        FileFormatProperties properties)
	{

		super(vendorName, version,
			 FileType.getType(shapeToolsFileTypeID),
			 formatNames, fileSuffixes,
			 mimeTypes, readerClassName,
			 properties);

		if((inputTypes != null) && (inputTypes.length != 0))
		{
			_inputTypes = inputTypes.clone();
		}
		else
		{
			String msg = "A Class for reading input data must be supplied.";
			throw new IllegalArgumentException(msg);
		}

		if((writerSpiNames != null) && (writerSpiNames.length > 0))
		{
			_writerSpiNames = writerSpiNames.clone();
		}

	}


	////////////////////////////////
  // Accessors
	///////////////////////////////
	
	public Class[] getInputTypes()
	{
		// A clone is returned so callers cannot change the accepted input types.
		return _inputTypes.clone();
	}
	
	////////////////////////////////
  // Public Methods
	///////////////////////////////
	
	public abstract boolean canDecodeInput(Object input) throws IOException;

	/**
	 * Return an instance of the ShapeReader associated with this spi.
	 */

  public abstract ShapeReader createReaderInstance();


	public String[] getShapeWriterSpiNames()
	{
		 // Returns null rather than an empty array when no writer names were given.
		 return
			 (_writerSpiNames == null)? null : _writerSpiNames.clone();
	}


	public String toString()
	{
		StringBuilder builder = new StringBuilder();

        // Throws NullPointerException if the SPI was built with a null file type.
        builder.append("SPI FileType:" + _fileType.id());

        return builder.toString();
	}


	protected boolean _isAllowedInput(Object input)
	{
		boolean isAllowableType = false;

		Class[] inputTypes = getInputTypes();

		for(int i = 0; i < inputTypes.length; i++)
		{
			// The loop tests every type without stopping early; a null input matches none of them
			// and gives false.
			if(inputTypes[i].isInstance(input))
			{
				isAllowableType = true;
			}
		}

		return isAllowableType;
	}


	/**
	 * Constructor of the older providers, which name no FileType: the type is
	 * taken from the properties (see _fileTypeOf).
	 */
	protected ShapeReaderSpi(String vendorName, String version, String[] formatNames,
			String[] fileSuffixes, String[] mimeTypes, String readerClassName,
			Class[] inputTypes, String[] writerSpiNames, FileFormatProperties properties)
	{
		this(vendorName, version, _fileTypeOf(formatNames, properties), formatNames,
			fileSuffixes, mimeTypes, readerClassName, inputTypes, writerSpiNames, properties);
	}

	/**
	 * Constructor of the older providers, which name no FileType, with the
	 * native metadata format name and class.
	 */
	protected ShapeReaderSpi(String vendorName, String version, String[] formatNames,
			String[] fileSuffixes, String[] mimeTypes, String readerClassName,
			Class[] inputTypes, String[] writerSpiNames,
			String nativeShapeMetadataFormatName, String nativeShapeMetadataFormatClassName,
			FileFormatProperties properties)
	{
		this(vendorName, version, _fileTypeOf(formatNames, properties), formatNames,
			fileSuffixes, mimeTypes, readerClassName, inputTypes, writerSpiNames,
			nativeShapeMetadataFormatName, nativeShapeMetadataFormatClassName, properties);
	}
}
