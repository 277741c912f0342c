/*
 * Describes a text-format plugin provider by storing its format names, file suffixes, MIME types,
 * plugin class name and native metadata format name and class name. The constructor checks that
 * format names and the plugin class name are given and copies the arrays it keeps. Every array
 * getter returns a fresh copy, so callers cannot change the provider's state. The metadata format
 * object is built on request by reflection: the named class is loaded and its static getInstance
 * method is called.
 */
package edu.ucla.loni.textio.spi;

import java.lang.reflect.Method;

import javax.imageio.metadata.IIOMetadataFormat;
import javax.imageio.spi.IIOServiceProvider;

public abstract class TextReaderWriterSpi extends IIOServiceProvider
{
    protected String   _formatNames[];

    protected String   _fileSuffixes[];

    protected String   _mimeTypes[];

    protected String   _pluginClassName;

    protected String   _nativeTextMetadataFormatName;

    protected String   _nativeTextMetadataFormatClassName;

    protected TextReaderWriterSpi(
        String vendorName,
        String version,
        String formatNames[],
        String fileSuffixes[],
        String mimeTypes[],
        String pluginClassName,
        String nativeTextMetadataFormatName,
        String nativeTextMetadataFormatClassName)
    {
        super(vendorName, version);

        // A null or empty array is rejected, so getFormatNames always has at least one entry to
        // return.
        if (null == formatNames || formatNames.length == 0)
        {
            String msg = "A human-readable format name must be supplied.";
            throw new IllegalArgumentException(msg);
        }
        // Cloning means later edits to the caller's array do not reach this provider.
        _formatNames = (String[]) formatNames.clone();

        if (null == pluginClassName)
        {
            String msg = "A Class name must be associated with this SPI.";
            throw new IllegalArgumentException(msg);
        }
        _pluginClassName = pluginClassName;

        // A null or empty suffix array leaves the field null, so getFileSuffixes returns null
        // rather than an empty array; MIME types below follow the same rule.
        if (null != fileSuffixes && fileSuffixes.length > 0)
        {
            _fileSuffixes = (String[]) fileSuffixes.clone();
        }

        if (null != mimeTypes && mimeTypes.length > 0)
        {
            _mimeTypes = (String[]) mimeTypes.clone();
        }

        // Neither metadata value is checked here, so a null or wrong class name only fails later,
        // when getNativeTextMetadataFormat is called.
        _nativeTextMetadataFormatName = nativeTextMetadataFormatName;
        _nativeTextMetadataFormatClassName = nativeTextMetadataFormatClassName;
    }

    public String[] getFormatNames()
    {
        return (String[]) _formatNames.clone();
    }

    public String[] getFileSuffixes()
    {
        return (String[]) ((_fileSuffixes == null) ? null : _fileSuffixes
            .clone());
    }

    public String[] getMimeTypes()
    {
        return (String[]) ((_mimeTypes == null) ? null : _mimeTypes.clone());
    }

    public String getPluginClassName()
    {
        return _pluginClassName;
    }

    public String getNativeTextMetadataFormatName()
    {
        return _nativeTextMetadataFormatName;
    }

    /**
     * No result is cached; each call loads the class and calls getInstance again.
     */
    public IIOMetadataFormat getNativeTextMetadataFormat()
    {
        return _createMetadataFormat(_nativeTextMetadataFormatClassName);
    }

    /**
     * The named class must have a public static no-argument getInstance method whose result is an
     * IIOMetadataFormat; a null receiver in invoke works only for a static method.
     */
    private IIOMetadataFormat _createMetadataFormat(String metadataFormatClassName)
    {
        try
        {
            // Retrieve the desired metadata format class.
            Class metadataFormatClass = Class.forName(
                metadataFormatClassName,
                true,
                ClassLoader.getSystemClassLoader());

            // Obtain a reference to the metadata format class's "getInstance()" method.
            Method getInstance = metadataFormatClass.getMethod(
                "getInstance",
                null);

            // Return an instance of the metadata format class.
            return (IIOMetadataFormat) getInstance.invoke(
                null,
                null);
        }
        catch (Exception ex)
        {
            // Every failure is reported as one IllegalStateException with the original exception
            // as its cause. This covers a null or unknown class name, a missing method, an
            // exception thrown inside getInstance and a result of the wrong type.
            String msg = "Unable to create an instance of " + "\""
                         + metadataFormatClassName + "\".";
            IllegalStateException ise = new IllegalStateException(msg);
            ise.initCause(ex);
            throw ise;
        }
    }
}
