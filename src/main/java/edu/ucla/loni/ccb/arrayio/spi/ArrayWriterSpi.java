package edu.ucla.loni.ccb.arrayio.spi;

import edu.ucla.loni.ccb.arrayio.ArrayWriter;

/**
 * An interface to be implemented by those who create <code>ArrayWriter</code>
 * plug-ins. An instance of a class which implements this interface may be
 * registered as a writerPluginProvider and used to recognize and create class
 * instances of a certain kind of output.
 *
 * <p> More methods added in this class allow
 * callers to query a plugin class for more detailed information in order
 * to determine whether it is suitable for a particular application.
 *
 * @see javax.imageio.spi.IIOServiceProvider
 * @see javax.imageio.spi.ImageWriterSpi
 * @see ArrayWriter
 */
public abstract class ArrayWriterSpi extends ArrayReaderWriterSpi
{ 
	/**
	 * Never null or empty after construction.
	 */
	protected Class[] _outputTypes;
	/**
	 * Stays null when no reader SPI names, or an empty array, are given.
	 */
	protected String[] _readerSpiNames;

/** Constructor for use by subclasses without a native metadata format. */
	protected ArrayWriterSpi(String vendorName, 
							 String version,
							 String[] formatNames,
							 String[] fileSuffixes,
							 String[] mimeTypes,
							 String writerClassName,
							 Class[] outputTypes,
							 String[] readerSpiNames)
	{
		// The superclass validates format names and writer class name first, so those errors take
		// precedence over a missing output type.
		super(vendorName, 
			  version, 
			  formatNames, 
			  fileSuffixes, 
			  mimeTypes, 
			  writerClassName);

		// At least one output type is required, so getOutputTypes always returns a non-empty
		// array.
		if ((outputTypes == null)||(outputTypes.length == 0))
		{
			String msg = "A Class for writing output data must be supplied.";
			throw new IllegalArgumentException(msg);
		}
		// Copied so later changes to the caller's array do not affect this provider.
		this._outputTypes = outputTypes.clone();

		if ((readerSpiNames != null)&&(readerSpiNames.length > 0))
		{
			this._readerSpiNames = readerSpiNames.clone();
		}
	}
 
/** Constructor for use by subclasses. */
	protected ArrayWriterSpi(String vendorName, 
							 String version,
							 String[] formatNames,
							 String[] fileSuffixes,
							 String[] mimeTypes,
							 String writerClassName,
							 Class[] outputTypes,
							 String[] readerSpiNames,
							 String nativeSurfaceMetadataFormatName,
							 String nativeSurfaceMetadataFormatClassName)
	{
		// The surface metadata name and class fill the superclass's native shape metadata fields,
		// and getNativeShapeMetadataFormat resolves them.
		super(vendorName, 
			  version, 
			  formatNames, 
			  fileSuffixes, 
			  mimeTypes, 
			  writerClassName,
			  nativeSurfaceMetadataFormatName,
			  nativeSurfaceMetadataFormatClassName);

		if ((outputTypes == null)||(outputTypes.length == 0))
		{
			String msg = "A Class for writing output data must be supplied.";
			throw new IllegalArgumentException(msg);
		}
		this._outputTypes = outputTypes.clone();

		// Null and empty lists are treated alike: the field stays null.
		if ((readerSpiNames != null)&&(readerSpiNames.length > 0))
		{
			this._readerSpiNames = readerSpiNames.clone();
		}
	}

/**
 * Returns an array of <code>Class</code> objects indicating what type of
 * object may be used as an output destination. Typically, an
 * <code>ArrayWriter</code> that outputs to a file will support
 * <code>File</code> as a destination type, and one that outputs to
 * an <code>OutputStream</code> wrapped in an <code>ImageOutputStream</code>
 * will support <code>ImageOutputStream</code> as a destination type.
 *
 * @return an array of <code>Class</code> objects of length at least 1.
 */
	public Class[] getOutputTypes()
	{
		// A copy is returned so callers cannot alter the stored output types.
		return this._outputTypes.clone();
	}

/**
 * Returns an instance of the <code>ArrayWriter</code> implementation
 * associated with this service provider.
 *
 * @return an <code>ArrayWriter</code> instance.
 */
	public abstract ArrayWriter createWriterInstance();

/**
 * Returns an array of <code>String</code> objects indicating the names
 * of fully qualified Java class names associated with readers the user can use
 * to read a shape file from which the metadata used to create this shape file 
 * was derived. 
 *
 * <p> If no such readers exist, <code>null</code> is returned.
 *
 * @return an array of <code>String</code>s of length at least 1, or
 * <code>null</code>.
 *
 * @see ArrayReaderSpi#getShapeWriterSpiNames
 */
	public String[] getShapeReaderSpiNames()
	{
		// A copy, or null when no reader SPI names were supplied; never a zero-length array.
		return this._readerSpiNames == null ? null : this._readerSpiNames.clone();
	}
}
