package edu.ucla.loni.contourio.spi;

import edu.ucla.loni.contourio.ContourReader;

import java.io.IOException;

import javax.imageio.spi.IIOServiceProvider;

/**
 * Base for ContourReader providers: the format names, suffixes and MIME types a reader handles,
 * the input classes it accepts, its writer providers and the names and classes of its stream,
 * contour set and contour metadata formats.
 */
public abstract class ContourReaderSpi extends IIOServiceProvider
{
    protected String[] _formatNames;
    protected String[] _fileSuffixes;
    protected String[] _mimeTypes;
    protected String _pluginClassName;
    protected Class[] _inputTypes;
    protected String[] _writerSpiNames;
    protected String _nativeStreamMetadataFormatName;
    protected String _nativeStreamMetadataFormatClassName;
    protected String _nativeContourSetMetadataFormatName;
    protected String _nativeContourSetMetadataFormatClassName;
    protected String _nativeContourMetadataFormatName;
    protected String _nativeContourMetadataFormatClassName;

    /**
     * names, readerClassName and inputTypes are required, with a non-empty array for names and for
     * inputTypes. The arrays are copied, so later changes by the caller do not reach the provider.
     */
    protected ContourReaderSpi(String vendorName,
                               String version,
                               String[] names,
                               String[] suffixes,
                               String[] MIMETypes,
                               String readerClassName,
                               Class[] inputTypes,
                               String[] writerSpiNames,
                               String nativeStreamMetadataFormatName,
                               String nativeStreamMetadataFormatClassName,
                               String nativeContourSetMetadataFormatName,
                               String nativeContourSetMetadataFormatClassName,
                               String nativeContourMetadataFormatName,
                               String nativeContourMetadataFormatClassName)
    {
        super(vendorName, version);

        if (names == null || names.length == 0) {
            throw new IllegalArgumentException("A human-readable format name must be supplied.");
        }
        if (readerClassName == null) {
            throw new IllegalArgumentException("A Class name must be associated with this SPI.");
        }
        if (inputTypes == null || inputTypes.length == 0) {
            throw new IllegalArgumentException("A Class for reading input data must be supplied.");
        }

        // Only the array is copied; the strings in it are shared, which is harmless as strings
        // cannot change.
        _formatNames = names.clone();
        // Empty arrays are kept as null, so getFileSuffixes returns null for "no suffixes".
        if (suffixes != null && suffixes.length > 0) {
            _fileSuffixes = suffixes.clone();
        }
        // Empty MIME type and writer provider arrays are stored as null, like the suffixes.
        if (MIMETypes != null && MIMETypes.length > 0) {
            _mimeTypes = MIMETypes.clone();
        }
        _pluginClassName = readerClassName;
        _inputTypes = inputTypes.clone();
        if (writerSpiNames != null && writerSpiNames.length > 0) {
            _writerSpiNames = writerSpiNames.clone();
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
        // Returns a copy, so a caller editing the array cannot change the provider.
        return _formatNames.clone();
    }

    /**
     * The file suffixes of the format, or null if there are none.
     */
    public String[] getFileSuffixes()
    {
        return (_fileSuffixes == null) ? null : _fileSuffixes.clone();
    }

    public Class[] getInputTypes()
    {
        return _inputTypes.clone();
    }

    /**
     * Returns true if the source appears to hold data that the reader can decode.
     */
    public abstract boolean canDecodeInput(Object source) throws IOException;

    /**
     * Each call is expected to give a new reader.
     */
    public abstract ContourReader createReaderInstance();

    /**
     * Returns true when the input is an instance of one of the input types.
     */
    protected boolean _isAllowedInput(Object input)
    {
        // A null input never matches, as isInstance(null) is false; the order of the input types
        // does not matter.
        for (int i = 0; i < _inputTypes.length; i++) {
            if (_inputTypes[i].isInstance(input)) {
                return true;
            }
        }
        return false;
    }
}
