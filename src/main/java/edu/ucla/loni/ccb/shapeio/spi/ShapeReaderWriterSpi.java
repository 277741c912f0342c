package edu.ucla.loni.ccb.shapeio.spi;

import edu.ucla.loni.ccb.shapeio.FileType;

import javax.imageio.spi.IIOServiceProvider;

/**
 * A minimal abstract superclass that each <code>ShapeReaderSpi</code> and
 * <code>ShapeWriterSpi</code> are responsible for instantiating, depending
 * upon whether the Spi they subclass/parent is a ShapeReaderSpi or a
 * ShapeWriterSpi.  
 *
 */

public abstract class ShapeReaderWriterSpi extends IIOServiceProvider 
{
    ////////////////////////////////
    // Instance Variables
	///////////////////////////////

    FileType _fileType;

	/**
	 *	String array storing file extension names associated with plug-in;
	 *	this can be null.
	 */

	protected String[] _fileSuffixes;

  /**
   *  Used by the lightweight plug-in server registry to primarily identify implementation plug-in class 
   * that the Spi is responsible for registering.
	 */

	protected String[] _formatNames;

	/**
	 *	String array store MIME types associated with plug-in; this
	 *	can be null.
	 */

	protected String[] _mimeTypes;

	/**
	 * Starts as an empty string so getOptions never starts from null; setOptions(null) throws
	 * NullPointerException.
	 */
	protected String _options = "";

	/**
	 *  Name of plug-in class that facilitates additional operations specific
	 *	to the particular file format used by the plug-in; it is distinct from
	 *	getDescription() in that the latter returns a human readable-String
	 *	describing the plug-in.
	 */

	protected String _pluginClassName;

	/**
	 * Stored by reference, not copied, so every holder shares changes to it.
	 */
	protected FileFormatProperties _properties;

	////////////////////////////////
  // Constructors
	///////////////////////////////

	/**
	 *	Constructs a new <code>ShapeReaderWriterSpi</code> with the given parameters.
	 * 
	 * @param vendorName 
	 * @param version
	 * @param shapeToolsFileType
	 * @param formatNames
	 * @param fileSuffixes
	 * @param mimeTypes
	 * @param pluginClassName
	 * @param properties
	 */

	protected ShapeReaderWriterSpi(String vendorName,
									  String version,
									  FileType shapeToolsFileType,
									  String[] formatNames,
									  String[] fileSuffixes,
									  String[] mimeTypes,
									  String pluginClassName,
									  FileFormatProperties properties)
	{
		super(vendorName, version);

		// The file type is not checked and may be null, for example when a lookup by id finds
		// nothing.
		_fileType = shapeToolsFileType;     

		// At least one format name is required, so getFormatNames never dereferences null.
		if((formatNames != null) && (formatNames.length != 0))
		{
			_formatNames = formatNames.clone();
		}
		else
		{
			String msg = "A human-readable format name must be supplied.";
			throw new IllegalArgumentException(msg);
		}
        
		if(pluginClassName == null)
		{
			String msg = "A Class name must be associated with this SPI.";
			throw new IllegalArgumentException(msg);
		}
		else
		{
			_pluginClassName = pluginClassName;
		}

		// Null or empty suffix and MIME arrays are both stored as null, and their getters return
		// null.
		if((fileSuffixes != null) && (fileSuffixes.length > 0))
		{
			_fileSuffixes = fileSuffixes.clone();
		}
		
		if((mimeTypes != null) && (mimeTypes.length > 0))
		{
			_mimeTypes = mimeTypes.clone();
		}

		_properties = properties;

	}

  /**
   * Retrieve a description of the file format facilitated by this SPI's implementation.
   * @return The properties of the file format being read or written.
   */

	public FileFormatProperties getFileFormatDescription()
	{
		// Returns the shared object itself, not a copy, and may be null.
		return _properties;
	}

	////////////////////////////////
  // Accessors
	///////////////////////////////
	
	public String[] getFileSuffixes()
	{ 
		return (this._fileSuffixes == null)? null: this._fileSuffixes.clone();
	}

	public String[] getFormatNames() 
	{
		 // Safe to clone without a null check because the constructor always requires format
		 // names.
		 return _formatNames.clone();
	}

	public String[] getMimeTypes()
	{
		return (this._mimeTypes == null) ? null : this._mimeTypes.clone();
	}


	public String getOptions()
	{
		return new String(_options);
	}

	public String getPluginClassName() 
	{
		return _pluginClassName;
	}

	public FileType getShapeToolsFileType()
	{
		return _fileType;
	}


	////////////////////////////////
  // Public Methods
	///////////////////////////////
		
	public void setOptions(String options)
	{
		_options = new String(options);
	}

	/**
	 * The FileType of a provider built without one (the older constructors):
	 * the shape tools file type its properties name, else its first format
	 * name; registered with FileType if it is not known yet.
	 */
	protected static FileType _fileTypeOf(String[] formatNames, FileFormatProperties properties)
	{
		String id = (properties != null && properties._shapeToolsfileType != null
		             && !FileType.NONE_ID.equals(properties._shapeToolsfileType))
			? properties._shapeToolsfileType
			: ((formatNames != null && formatNames.length > 0) ? formatNames[0] : FileType.NONE_ID);
		return FileType.addType(id, id);
	}
}
