/*
 * Describes a contour writer plug-in through values fixed once in the constructor, which checks
 * them: format names, writer class name and output types are required, and the rest may be null.
 * The constructor keeps its own clone of each array it stores, and the getters hand out clones, so
 * a caller of either cannot change the arrays held here. Subclasses supply createWriterInstance to
 * make the writer these values describe.
 */
package edu.ucla.loni.contourio.spi;

import edu.ucla.loni.contourio.ContourWriter;

import javax.imageio.spi.IIOServiceProvider;

/**
 * Base for ContourWriter providers: the format names, suffixes and MIME types a writer handles,
 * the output classes it accepts, its reader providers and the names and classes of its stream,
 * contour set and contour metadata formats.
 */
public abstract class ContourWriterSpi extends IIOServiceProvider
{
    protected String[] _formatNames;
    protected String[] _fileSuffixes;
    protected String[] _mimeTypes;
    protected String _pluginClassName;
    protected Class[] _outputTypes;
    /**
     * Null when no reader provider names, or an empty array, were given, like the suffixes and
     * MIME types.
     */
    protected String[] _readerSpiNames;
    /**
     * The six metadata format names and class names below are stored as given, with no check, so
     * any of them may be null.
     */
    protected String _nativeStreamMetadataFormatName;
    protected String _nativeStreamMetadataFormatClassName;
    protected String _nativeContourSetMetadataFormatName;
    protected String _nativeContourSetMetadataFormatClassName;
    protected String _nativeContourMetadataFormatName;
    protected String _nativeContourMetadataFormatClassName;

    protected ContourWriterSpi(String vendorName,
                               String version,
                               String[] names,
                               String[] suffixes,
                               String[] MIMETypes,
                               String writerClassName,
                               Class[] outputTypes,
                               String[] readerSpiNames,
                               String nativeStreamMetadataFormatName,
                               String nativeStreamMetadataFormatClassName,
                               String nativeContourSetMetadataFormatName,
                               String nativeContourSetMetadataFormatClassName,
                               String nativeContourMetadataFormatName,
                               String nativeContourMetadataFormatClassName)
    {
        super(vendorName, version);

        // A null or zero-length names array is rejected, so _formatNames always has at least one
        // entry; for example, new String[0] throws here.
        if (names == null || names.length == 0) {
            throw new IllegalArgumentException("A human-readable format name must be supplied.");
        }
        if (writerClassName == null) {
            throw new IllegalArgumentException("A Class name must be associated with this SPI.");
        }
        // Output types get the same check, which lets getOutputTypes clone without testing for
        // null.
        if (outputTypes == null || outputTypes.length == 0) {
            throw new IllegalArgumentException("A Class for writing output data must be supplied.");
        }

        // Cloning keeps later changes to the caller's array from reaching this provider.
        _formatNames = names.clone();
        // Empty arrays are kept as null, so getFileSuffixes returns null for "no suffixes".
        if (suffixes != null && suffixes.length > 0) {
            _fileSuffixes = suffixes.clone();
        }
        if (MIMETypes != null && MIMETypes.length > 0) {
            _mimeTypes = MIMETypes.clone();
        }
        // The writer class name is kept only as a string and is not loaded here.
        _pluginClassName = writerClassName;
        _outputTypes = outputTypes.clone();
        if (readerSpiNames != null && readerSpiNames.length > 0) {
            _readerSpiNames = readerSpiNames.clone();
        }
        _nativeStreamMetadataFormatName = nativeStreamMetadataFormatName;
        _nativeStreamMetadataFormatClassName = nativeStreamMetadataFormatClassName;
        _nativeContourSetMetadataFormatName = nativeContourSetMetadataFormatName;
        _nativeContourSetMetadataFormatClassName = nativeContourSetMetadataFormatClassName;
        _nativeContourMetadataFormatName = nativeContourMetadataFormatName;
        _nativeContourMetadataFormatClassName = nativeContourMetadataFormatClassName;
    }

    public String[] getFormatNames()
    {
        // Returns a clone so a caller cannot change the stored format names.
        return _formatNames.clone();
    }

    /**
     * The file suffixes of the format, or null if there are none.
     */
    public String[] getFileSuffixes()
    {
        return (_fileSuffixes == null) ? null : _fileSuffixes.clone();
    }

    public Class[] getOutputTypes()
    {
        return _outputTypes.clone();
    }

    /**
     * Subclasses build the writer here.
     */
    public abstract ContourWriter createWriterInstance();
}
