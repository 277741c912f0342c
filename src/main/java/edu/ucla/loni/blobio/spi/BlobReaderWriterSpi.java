package edu.ucla.loni.blobio.spi;

import java.lang.reflect.Method;

import javax.imageio.metadata.IIOMetadataFormat;
import javax.imageio.spi.IIOServiceProvider;

/**
 *  A superclass implementing capabilities shared between image blob
 *  reader and writer {@link IIOServiceProvider}s.  In addition to
 *  subclassing {@link IIOServiceProvider}, this class defines simple
 *  accessor methods for reading format names, file suffixes, and
 *  related properties shared between the two types of
 *  <code>IIOServiceProvider</code>s.
 */
public abstract class BlobReaderWriterSpi extends IIOServiceProvider
{
	/**  Human-readable names of the format */
    protected String[] _formatNames;

    /**  A list of file suffixes associated with the format */
    protected String[] _fileSuffixes;

    /**  A list of MIME types associated with the format */
    protected String[] _mimeTypes;

    /**
     * The fully qualified class name of the blob reader or
     * writer associated with this service provider class.
     */
    protected String _pluginClassName;

    /**  The format-specific name of the blob metadata format. */
    protected String _nativeBlobMetadataFormatName;

    /**  The class name of the blob metadata format. */
    protected String _nativeBlobMetadataFormatClassName;

    /**
     *  A constructor which is only exported for use by derived classes.
     *  The class guarantees a non-<code>null</code> value for the
     *  format name(s) and the reader or writer class name.
     */
    protected BlobReaderWriterSpi(String vendorName,
                                  String version,
                                  String[] formatNames,
                                  String[] fileSuffixes,
                                  String[] MIMETypes,
                                  String blobioCapableClassName,
                                  String nativeBlobMetadataFormatName,
                                  String nativeBlobMetadataFormatClassName)
    {
        // IIOServiceProvider rejects a null vendor name or version with IllegalArgumentException
        // before any check below runs.
        super(vendorName, version);

        // A missing or empty format array is rejected. That is why callers of getFormatNames never
        // check for null.
        if ((formatNames == null) || (formatNames.length == 0))
        {
            String msg = ("A human-readable format name must be supplied.");
            throw new IllegalArgumentException(msg);
        }

        // Defensive copy of the array; the String elements themselves are shared.
        this._formatNames = formatNames.clone();

        // Only null is rejected; an empty class name is stored as given.
        if (blobioCapableClassName == null)
        {
            String msg = ("A Class name must be associated with this SPI.");
            throw new IllegalArgumentException(msg);
        }
        this._pluginClassName = blobioCapableClassName;

        // A null or empty suffix array both leave the field null. The suffix queries in BlobIO
        // rely on this and skip such providers.
        if ((fileSuffixes != null) && (fileSuffixes.length > 0))
        {
            this._fileSuffixes = fileSuffixes.clone();
        }

        // Same rule as suffixes: no MIME types is represented by null, never by an empty array.
        if ((MIMETypes != null) && (MIMETypes.length > 0))
        {
            this._mimeTypes = MIMETypes.clone();
        }

        // Neither metadata name is validated. A null class name surfaces only when
        // getNativeBlobMetadataFormat is called.
        this._nativeBlobMetadataFormatName = nativeBlobMetadataFormatName;

        this._nativeBlobMetadataFormatClassName =
            nativeBlobMetadataFormatClassName;
    }

    /**
     *  Returns short, human-readable names used to identify the native
     *  data blob format, for usage as
     *  {@link javax.swing.JComboBox} or
     *  {@link javax.swing.JList} displays under, for instance.
     *
     *  @return the format names as <code>String</code>s.
     */
    public String[] getFormatNames()
    {
        // Never null. A new copy on each call, so callers may modify the result.
        return this._formatNames.clone();
    }

    /**
     *  Returns an array of <code>String</code>s containing standard
     *  data blob file suffixes specific to the format, or <code>
     *  null</code> if none is known to exist.
     *
     *  @return an array of file suffixes as <code>String</code>s, or
     *  null.
     */
    public String[] getFileSuffixes()
    {
        return _fileSuffixes == null ? null : _fileSuffixes.clone();
    }

    /**
     *  Returns an array of <code>String</code>s containing standard MIME
     *  types specific to the format, or <code>null</code> if none is
     *  specified.
     *
     *  @return an array of MIME types (for example, <code>
     *  "application/x-gzip"</code>) as <code>String</code>s, or null.
     */
    public String[] getMimeTypes()
    {
        return _mimeTypes == null ? null : _mimeTypes.clone();
    }

    /**
     *  Returns the fully qualified name of the associated class which
     *  reads or writes this data blob associated with this service
     *  provider object.
     *
     *  @return the name of the relevant blob reader or writer.
     */
    public String getPluginClassName()
    {
        return _pluginClassName;
    }

    /**
     *  Returns the name of the native blob metadata format for this
     *  format.  The metadata format object itself is returned by
     *  {@link #getNativeBlobMetadataFormat()}.
     *
     *  @return a <code>String</code> indicating the native metadata
     *  blob format name.
     */
    public String getNativeBlobMetadataFormatName()
    {
        return _nativeBlobMetadataFormatName;
    }

    /**
     *  Returns an <code>IIOMetadataFormat</code> object appropriate for
     *  describing a data blob's structure and metadata in  this format.
     *
     *  @return an <code>IIOMetadataFormat</code> object.
     *
     *  @exception IllegalStateException if the metadata format
     *  cannot be created.
     *
     *  @see #getNativeBlobMetadataFormatName
     */
    public IIOMetadataFormat getNativeBlobMetadataFormat()
    {
        // Performs a fresh reflective lookup on every call; nothing is cached at this level.
        return _createMetadataFormat(_nativeBlobMetadataFormatClassName);
    }
    /**
     * Loads the named class with the system class loader and returns
     * the result of its static <code>getInstance</code> method.
     *
     * @exception IllegalStateException if the instance cannot be
     * created.
     */
    private IIOMetadataFormat _createMetadataFormat(String className)
    {
        try
        {
            // Uses the system class loader, not the one that loaded the provider, so the format
            // class must be reachable from it. Passing true runs the class's static initialization
            // before getInstance is called.
            Class cls =
                Class.forName(className,
                              true,
                              ClassLoader.getSystemClassLoader());
            // The class needs a public no-argument getInstance. Calling invoke with a null target
            // also requires that method to be static.
            Method meth = cls.getMethod("getInstance", (Class[]) null);
            return (IIOMetadataFormat) meth.invoke(null, (Object[]) null);
        }
        catch (Exception e)
        {
            String msg =
                new StringBuffer().append("Unable to create an instance of \"").append(className).append("\".").toString();
            RuntimeException ex = new IllegalStateException(msg);
            // Keeps the original exception as the cause for diagnosis.
            ex.initCause(e);
            throw ex;
        }
    }
}
