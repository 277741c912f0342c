package edu.ucla.loni.ccb.arrayio.spi;

import edu.ucla.loni.ccb.arrayio.ArrayReader;
import edu.ucla.loni.ccb.shape.data.DataReader;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;

/**
 * <p>
 * An interface to be implemented by those who create <code>ArrayReader</code>
 * plug-ins. An instance of a class which implements this interface may be
 * registered as a readerPluginProvider and used to recognize and create class
 * instances of a certain kind of input. The writers that can be used with
 * the data of a reader are identified with the
 * <code>getShapeWriterSpiNames()</code> method.
 * <p>
 * More methods are added
 * to those inherited from {@link ArrayReaderWriterSpi ArrayReaderWriterSpi}
 * to allow callers to query classes for more detailed information 
 * specific to readers.
 * 
 * @see javax.imageio.spi.IIOServiceProvider
 * @see javax.imageio.spi.ImageReaderSpi
 */
public abstract class ArrayReaderSpi extends ArrayReaderWriterSpi 
{ 
	/**
	 * Default input types; every constructor shown replaces this array with a copy of the caller's
	 * array, so these defaults never reach getInputTypes or _isAllowedInput.
	 */
	protected Class[] _inputTypes = 
					new Class[] {DataReader.class, 
								 InputStream.class, 
								 ImageInputStream.class};

	/**
	 * Stays null when no writer SPI names, or an empty array, are given, so an empty list is
	 * reported as null rather than as a zero-length array.
	 */
	protected String[] _writerSpiNames; 
	/**
	 * Never assigned in this class; subclasses are left to set it.
	 */
	protected DataReader _dataReader;

/** Constructor for use by subclasses. */
	protected ArrayReaderSpi
								(String vendorName, 
								 String version,
								 String[] formatNames,
								 String[] fileSuffixes,
								 String[] mimeTypes,
								 String readerClassName,
								 Class[] inputTypes,
								 String[] writerSpiNames,
								 String nativeShapeMetadataFormatName,
								 String nativeShapeMetadataFormatClassName) 
	{
		// The superclass rejects missing format names or plugin class name before the input types
		// are checked here, so those errors are reported first.
		super(vendorName, 
			  version, 
			  formatNames, 
			  fileSuffixes,
			  mimeTypes, 
			  readerClassName,
			  nativeShapeMetadataFormatName,
			  nativeShapeMetadataFormatClassName);
		
		// At least one input type is required, which is what lets getInputTypes promise a length
		// of at least 1.
		if ((inputTypes == null)||(inputTypes.length == 0)) 
		{
			String msg = "A Class for reading input data must be supplied.";
			throw new IllegalArgumentException(msg);
		}
		// Copied so that later changes to the caller's array cannot change the types this provider
		// accepts.
		this._inputTypes = inputTypes.clone();
		
		// Null and empty are treated alike: the field stays null.
		if ((writerSpiNames != null)&&(writerSpiNames.length > 0)) 
		{
			this._writerSpiNames = writerSpiNames.clone();
		}
	}

/**
 * Constructor for use by subclasses that supply no native shape metadata
 * format.
 */
	protected ArrayReaderSpi
								(String vendorName, 
								 String version,
								 String[] formatNames,
								 String[] fileSuffixes,
								 String[] mimeTypes,
								 String readerClassName,
								 Class[] inputTypes,
								 String[] writerSpiNames) 
	{
		// Native shape metadata fields stay null here, so getNativeShapeMetadataFormat fails with
		// IllegalStateException for providers built this way.
		super(vendorName, 
			  version, 
			  formatNames, 
			  fileSuffixes, 
			  mimeTypes, 
			  readerClassName);
		
		// Same rule as the full constructor: null or empty input types are rejected.
		if ((inputTypes == null)||(inputTypes.length == 0)) 
		{
			String msg = "A Class for reading input data must be supplied.";
			throw new IllegalArgumentException(msg);
		}
		this._inputTypes = inputTypes.clone();
		
		if ((writerSpiNames != null)&&(writerSpiNames.length > 0)) 
		{
			this._writerSpiNames = writerSpiNames.clone();
		}
	}

/**
 * Returns an array of <code>Class</code> objects indicating 
 * those classes of objects that may be used as inputs to the 
 * <code>ArrayReader</code> associated with this service provider.
 * The InputStream.class type should
 * be indicated if InputStream is supported. The ImageInputStream.class
 * type should be indicated if ImageInputStream is supported.
 *
 * @return an array of <code>Class</code> objects of length at least 1.
 */
	public Class[] getInputTypes() 
	{
		// A copy is returned so callers cannot alter the provider's accepted input types.
		return this._inputTypes.clone();
	}

/**
 * Returns <code>true</code> if the <code>ArrayReader</code> associated
 * with this service provider might be capable of decoding the given input.
 *
 * @param object the object to be checked.
 * @return <code>true</code> if the reader plug-in class named by the SPI
 * can handle the presented file or stream.
 */
	public abstract boolean canDecodeInput(Object object) throws IOException;

/**
 * Returns an instance of the <code>ArrayReader</code> implementation
 * associated with this service provider. The returned object will be an
 * instance of the class specified by the <code>getPluginClassName</code>
 * method.
 *
 * @return an <code>ArrayReader</code> instance.
 */
	public abstract ArrayReader createReaderInstance();    

/**
 * Returns an array of <code>String</code> objects indicating the names
 * of fully qualified Java class names associated with writers the user can use
 * to create a shape file with the same output parameters as the input file.
 *
 * <p> If no such writers exist, <code>null</code> is returned.
 *
 * @return an array of <code>String</code>s of length at least 1, or
 * <code>null</code>.
 *
 * @see ArrayWriterSpi#getShapeReaderSpiNames
 */
	public String[] getShapeWriterSpiNames() 
	{
		// A copy, or null when no writer SPI names were supplied; never a zero-length array.
		return this._writerSpiNames == null ? null : this._writerSpiNames.clone();
	}

/**
 * A utility method that may be used by classes implementing
 * <code>canDecodeInput</code>.  It returns <code>true</code> if the
 * given <code>Object</code> is an instance of one of the classes
 * returned by <code>getInputTypes</code>.
 *
 * @param input the object to be checked.
 * @return <code>true</code> if the input is allowable.
 */
	protected boolean _isAllowedInput(Object input) 
	{
		// A null input matches no type, because Class.isInstance returns false for null.
		boolean isAllowableType = false;
		// Goes through getInputTypes so that a subclass overriding it changes what is allowed here
		// too.
		Class[] inputTypes = this.getInputTypes();
		for (int i = 0; i < inputTypes.length; i++) 
		{
			// Matches subclasses and implementations too; for example, any InputStream subclass
			// passes when InputStream.class is listed.
			if (inputTypes[i].isInstance(input)) 
			{
				isAllowableType = true;
			}
		}
		return isAllowableType;
	}
}
