package edu.ucla.loni.textio.spi;

import javax.imageio.metadata.IIOMetadataFormat;
import javax.imageio.spi.IIOServiceProvider;

/**
 * Shared data for text reader and writer providers: format names, suffixes, MIME types, plug-in
 * class name and native metadata format.
 */
abstract public class TextReaderWriterSpi extends IIOServiceProvider
{
    //
    // Instance fields
    //

    protected String[] _formatNames;
    protected String[] _fileSuffixes;
    protected String[] _mimeTypes;
    protected String _pluginClassName;
    protected String _nativeTextMetadataFormatName;
    protected String _nativeTextMetadataFormatClassName;


    //
    // Constructors
    //

    protected TextReaderWriterSpi(String vendorName,
                                  String version,
                                  String[] names,
                                  String[] suffixes, String[] MIMETypes,
                                  String pluginClassName,
                                  String nativeTextMetadataFormatName,
                                  String nativeTextMetadataFormatClassName)
    {
        super(vendorName, version);

        // Names and the plug-in class name are mandatory; suffixes, MIME types and both metadata
        // strings may be absent.
        if (names == null || names.length == 0) {
            throw new IllegalArgumentException("A human-readable format name must be supplied.");
        }
        _formatNames = names.clone();
        
        if (pluginClassName == null) {
            throw new IllegalArgumentException("A Class name must be associated with this SPI.");
        }
        _pluginClassName = pluginClassName;

        // Empty arrays are stored as null, so the getters return null rather than a zero-length
        // array.
        if (suffixes != null && suffixes.length > 0) {
            _fileSuffixes = suffixes.clone();
        }

        if (MIMETypes != null && MIMETypes.length > 0) {
            _mimeTypes = MIMETypes.clone();
        }

        // Not checked here; a null or bad class name only fails later, in
        // getNativeTextMetadataFormat.
        _nativeTextMetadataFormatName = nativeTextMetadataFormatName;
        _nativeTextMetadataFormatClassName =
            nativeTextMetadataFormatClassName;
    }


    //
    // Instance methods
    //

    /**
     * Returns an array of <code>String</code>s containing names by
     * which the format described by this <code>TextReaderWriterSpi</code>
     * object may be identified.
     *
     * @return an array of <code>String</code>s.
     */
    public String[] getFormatNames() throws CloneNotSupportedException
    {
        // Cloning an array never throws CloneNotSupportedException, so the declared exception does
        // not occur here.
        return _formatNames.clone();
    }

    /**
     * Returns an array of <code>String</code>s containing file suffixes
     * associated with this format, or <code>null</code> if there are
     * no such names.
     *
     * @return an array of <code>String</code>s, or <code>null</code>.
     */
    public String[] getFileSuffixes()
    {
        return (_fileSuffixes == null)
            ? null : _fileSuffixes.clone();
    }

    /**
     * Returns an array of <code>String</code>s containing MIME types
     * associated with this format, or <code>null</code> if there are
     * no such MIME types.
     *
     * @return an array of <code>String</code>s, or <code>null</code>.
     */
    public String[] getMimeTypes() throws CloneNotSupportedException
    {
        return (_mimeTypes == null) ? null : _mimeTypes.clone();
    }

    /**
     * Return the fully qualified class name of the plugin associated
     * with this <code>TextReaderWriterSpi</code>.
     * @return the plugin class name
     */
    public String getPluginClassName()
    {
        return _pluginClassName;
    }

    /**
     * Returns the name of the native text metadata format of this plugin.
     */
    public String getNativeTextMetadataFormatName()
    {
        return _nativeTextMetadataFormatName;
    }

    /**
     * Returns an instance of the native text metadata format class,
     * obtained from its static <code>getInstance</code> method.
     *
     * @return an <code>IIOMetadataFormat</code> object.
     */
    public IIOMetadataFormat getNativeTextMetadataFormat()
    {
        // Looked up again on each call; nothing is cached.
        return _createMetadataFormat(_nativeTextMetadataFormatClassName);
    }


    //
    // Private methods
    //

    private IIOMetadataFormat _createMetadataFormat(String className)
    {
        try {
            // Uses the system class loader, and the class needs a public static no-argument
            // getInstance returning an IIOMetadataFormat.
            return (IIOMetadataFormat)Class.forName(className, true, ClassLoader.getSystemClassLoader()).getMethod("getInstance").invoke(null);
        }
        catch (Exception exception) {
            // Any failure, including a null name, a missing method or a wrong return type, becomes
            // an IllegalStateException with the cause attached.
            String message =
                "Unable to create an instance of \"" + className + "\".";

            RuntimeException runtimeException =
                new IllegalStateException(message);
            runtimeException.initCause(exception);

            throw runtimeException;
        }
    }
}
