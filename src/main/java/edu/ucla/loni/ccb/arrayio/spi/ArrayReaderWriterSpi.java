package edu.ucla.loni.ccb.arrayio.spi;

import java.lang.reflect.Method;

import javax.imageio.metadata.IIOMetadataFormat;
import javax.imageio.spi.IIOServiceProvider;

/**
 * Abstract superclass for array reader and writer service provider interfaces (SPIs).
 *
 * @see IIOServiceProvider
 * @see javax.imageio.spi.IIORegistry
 */
public abstract class ArrayReaderWriterSpi extends IIOServiceProvider
{ 
	/**
	 * Never null or empty after construction.
	 */
	protected String[] _formatNames;
	protected String[] _fileSuffixes; 
	protected String[] _mimeTypes; 
	/**
	 * Never null after construction.
	 */
	protected String _pluginClassName;
	protected String _nativeShapeMetadataFormatName;
	/**
	 * May be null; only resolved lazily by getNativeShapeMetadataFormat.
	 */
	protected String _nativeShapeMetadataFormatClassName;

/** Constructor for use by subclasses. */
	protected ArrayReaderWriterSpi
								(String vendorName, 
								 String version,
								 String[] formatNames,
								 String[] fileSuffixes,
								 String[] mimeTypes,
								 String pluginClassName,
								 String nativeShapeMetadataFormatName,
								 String nativeShapeMetadataFormatClassName) 
	{
		// Vendor name and version are passed to IIOServiceProvider unchecked here.
		super(vendorName, version);

		// At least one format name is required, so getFormatNames never returns null or an empty
		// array.
		if ((formatNames == null)||(formatNames.length == 0)) 
		{
			String msg = "A human-readable format name must be supplied.";
			throw new IllegalArgumentException(msg);
		}
		// Copied so later changes to the caller's array do not affect this provider.
		this._formatNames = formatNames.clone();

		if (pluginClassName == null) 
		{
			String msg = "A Class name must be associated with this SPI.";
			throw new IllegalArgumentException(msg);
		}
		this._pluginClassName = pluginClassName;

		// Null and empty suffix lists both leave the field null, so getFileSuffixes reports either
		// case as null.
		if ((fileSuffixes != null)&&(fileSuffixes.length > 0)) 
		{
			this._fileSuffixes = fileSuffixes.clone();
		}

		// Same rule as suffixes: an empty MIME type list is stored as null.
		if ((mimeTypes != null)&&(mimeTypes.length > 0)) 
		{
			this._mimeTypes = mimeTypes.clone();
		}

		// Stored without checks; a null or bad class name only fails when the metadata format is
		// requested.
		this._nativeShapeMetadataFormatName = nativeShapeMetadataFormatName;
		this._nativeShapeMetadataFormatClassName = 
			nativeShapeMetadataFormatClassName;
	}

/** Constructor for use by subclasses without a native shape metadata format. */
	protected ArrayReaderWriterSpi
								(String vendorName,
								 String version,
								 String[] formatNames,
								 String[] fileSuffixes,
								 String[] mimeTypes,
								 String pluginClassName) 
	{
		// This constructor leaves both native metadata fields null.
		super(vendorName, version);

		if ((formatNames == null)||(formatNames.length == 0)) 
		{
			String msg = "A human-readable format name must be supplied.";
			throw new IllegalArgumentException(msg);
		}
		this._formatNames = formatNames.clone();

		if (pluginClassName == null) 
		{
			String msg = "A Class name must be associated with this SPI.";
			throw new IllegalArgumentException(msg);
		}
		this._pluginClassName = pluginClassName;

		if ((fileSuffixes != null)&&(fileSuffixes.length > 0)) 
		{
			this._fileSuffixes = fileSuffixes.clone();
		}

		if ((mimeTypes != null)&&(mimeTypes.length > 0)) 
		{
			this._mimeTypes = mimeTypes.clone();
		}
	}

/**
 * Returns an array of <code>String</code>s that may be used as a human
 * readable name for this format.
 *
 * @return an array of <code>String</code>s indicating human-readable names 
 * for this format.
 */
	public String[] getFormatNames() 
	{
		// A copy is returned so callers cannot change the stored names.
		return this._formatNames.clone();
	}

/**
 * Returns an array of <code>String</code>s giving common filename suffixes 
 * for this format, or <code>null</code> if none were supplied.
 *
 * @return an array of <code>String</code>s indicating common filename 
 * extensions, or <code>null</code>.
 */
	public String[] getFileSuffixes() 
	{
		return this._fileSuffixes == null ? null : this._fileSuffixes.clone();
	}

/**
 * Returns an array of Strings giving common MIME types for this format,
 * or <code>null</code> if none were supplied.
 *
 * @return an array of <code>String</code>s indicating common MIME types,
 * or <code>null</code>.
 */
	public String[] getMimeTypes() 
	{
		return this._mimeTypes == null ? null : this._mimeTypes.clone();
	}

/**
 * Returns the fully-qualified class name of the 
 * {@link edu.ucla.loni.ccb.arrayio.ArrayReader ArrayReader} or
 * {@link edu.ucla.loni.ccb.arrayio.ArrayWriter ArrayWriter} 
 * associated with this class.
 *
 * @return a <code>String</code> giving the fully-qualified class name of the
 * plug-in class associated with this class.
 */
	public String getPluginClassName() 
	{
		return this._pluginClassName;
	}

/**
 * Returns the name of the native shape metadata format of this plug-in.
 *
 * @return a <code>String</code> giving the name of the native shape
 * metadata format, or <code>null</code>.
 */
	public String getNativeShapeMetadataFormatName() 
	{
		return this._nativeShapeMetadataFormatName;
	}

/**
 * Returns an instance of the 
 * {@link #getNativeShapeMetadataFormatName native shape metadata format}
 * class, obtained through its static <code>getInstance</code> method.
 *
 * @return the <code>IIOMetadataFormat</code> of the native shape metadata.
 * @throws IllegalStateException if the format class cannot be instantiated.
 */
	public IIOMetadataFormat getNativeShapeMetadataFormat() 
	{
		// Resolves the class on every call; there is no cached instance.
		return this._createMetadataFormat(this._nativeShapeMetadataFormatClassName);
	}

	private IIOMetadataFormat _createMetadataFormat(String className) 
	{
		try 
		{
			// Loaded through the system class loader with initialization, so a format class
			// visible only to another loader is not found.
			Class formatClass = 
				Class.forName(className, true, ClassLoader.getSystemClassLoader());
			Class[] nullClass = null;
			// Looks up a public no-argument static getInstance method; a null parameter array
			// means no parameters.
			Method method = formatClass.getMethod("getInstance", nullClass);
			Object[] nullObjectArray = null;
			Object nullObject = null;
			// A null target is used because the method is static; the result must be an
			// IIOMetadataFormat or the cast fails.
			return (IIOMetadataFormat)method.invoke(nullObject, nullObjectArray);
		} 
		catch (Exception e) 
		{
			String msg = "Unable to create an instance of \"" + className + "\".";
			RuntimeException exception = new IllegalStateException(msg);
			// The original failure is kept as the cause for diagnosis.
			exception.initCause(e);
			throw exception;
		}
	}
}
