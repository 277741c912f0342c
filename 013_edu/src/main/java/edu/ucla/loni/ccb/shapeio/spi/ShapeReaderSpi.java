/*
 * Base for reader providers: on top of the shared provider data, it records which input classes a
 * reader accepts and which writer providers pair with it. Both constructors refuse a null or empty
 * input-type list and store copies of the arrays they are given. Subclasses decide through
 * canDecodeInput whether a given source is readable and build the reader through
 * createReaderInstance, while _isAllowedInput offers the class check against the accepted types.
 */
package edu.ucla.loni.ccb.shapeio.spi;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shapeio.ShapeReader;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;

public abstract class ShapeReaderSpi extends ShapeReaderWriterSpi
{
	/**
	 * Both constructors replace this default with a copy of the caller's array.
	 */
	protected Class[] _inputTypes = {DataReader.class, InputStream.class, ImageInputStream.class};

	protected String[] _writerSpiNames;

	protected DataReader _dataReader;

	protected ShapeReaderSpi(String vendorName,
			String version,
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
		super( vendorName,
				version,
				formatNames,
				fileSuffixes,
				mimeTypes,
				readerClassName,
				nativeShapeMetadataFormatName,
				nativeShapeMetadataFormatClassName,
				properties);

		if ((inputTypes == null) || (inputTypes.length == 0))
		{
			String msg = "A Class for reading input data must be supplied.";
			throw new IllegalArgumentException(msg);
		}
		this._inputTypes = (Class[])inputTypes.clone();

		// A null or empty name list leaves _writerSpiNames null, so getShapeWriterSpiNames then
		// returns null rather than an empty array.
		if (writerSpiNames != null)
		{
			if ( writerSpiNames.length > 0 )
				this._writerSpiNames = (String[])writerSpiNames.clone();
		}
	}

	protected ShapeReaderSpi(String vendorName,
			String version,
			String[] formatNames,
			String[] fileSuffixes,
			String[] mimeTypes,
			String readerClassName,
			Class[] inputTypes,
			String[] writerSpiNames,
			FileFormatProperties properties)
	{
		super( vendorName, version, formatNames, fileSuffixes, mimeTypes,	readerClassName, properties);

		if ((inputTypes == null) || (inputTypes.length == 0))
		{
			String msg = "A Class for reading input data must be supplied.";
			throw new IllegalArgumentException(msg);
		}
		this._inputTypes = (Class[])inputTypes.clone();

		if (writerSpiNames != null)
		{
			if ( writerSpiNames.length > 0 )
				this._writerSpiNames = (String[])writerSpiNames.clone();
		}
	}

	public Class[] getInputTypes()
	{
		// Returns a copy so callers cannot alter the accepted types.
		return (Class[])this._inputTypes.clone();
	}

	public abstract boolean canDecodeInput( Object input ) throws IOException;

	public abstract ShapeReader createReaderInstance();

	public String[] getShapeWriterSpiNames()
	{
		return _writerSpiNames == null ? null : (String[])_writerSpiNames.clone();
	}

	/**
	 * True when input is an instance of any accepted class; for example a FileInputStream passes
	 * through InputStream.class. A null input matches no class and yields false.
	 */
	protected boolean _isAllowedInput( Object input )
	{
		boolean isAllowableType = false;
		Class[] inputTypes = this.getInputTypes();
		for ( int i = 0; i < inputTypes.length; ++i )
		{
			if ( inputTypes[i].isInstance(input) )
			{
				isAllowableType = true;
			}
		}
		return isAllowableType;
	}
}
