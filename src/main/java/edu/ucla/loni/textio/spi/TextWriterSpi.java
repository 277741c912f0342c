package edu.ucla.loni.textio.spi;

import edu.ucla.loni.textio.TextWriter;

/**
 * Base for TextWriter providers; adds accepted output classes and linked reader providers.
 */
abstract public class TextWriterSpi extends TextReaderWriterSpi
{
    //
    // Instance fields
    //

    protected Class[] _outputTypes;
    protected String[] _readerSpiNames;


    //
    // Constructors
    //

    protected TextWriterSpi(String vendorName,
                            String version,
                            String names[],
                            String suffixes[], String MIMETypes[],
                            String writerClassName,
                            Class[] outputTypes,
                            String[] readerSpiNames,
                            String nativeStreamMetadataFormatName,
                            String nativeStreamMetadataFormatClassName)
        throws CloneNotSupportedException
    {
        // The stream metadata name and class fill the parent's native text metadata slots.
        super(vendorName, version, names, suffixes, MIMETypes,
              writerClassName, nativeStreamMetadataFormatName,
              nativeStreamMetadataFormatClassName);

        // At least one output type is required; null and empty arrays are both rejected.
        if (outputTypes == null || outputTypes.length == 0) {
            throw new IllegalArgumentException("A Class for writing output data must be supplied.");
        }
        _outputTypes = outputTypes.clone();

        // Null and empty both leave _readerSpiNames null, which getTextReaderSpiNames reports as
        // no associations.
        if (readerSpiNames != null && readerSpiNames.length > 0) {
            this._readerSpiNames = readerSpiNames.clone();
        }
    }


    //
    // Instance methods
    //

    /**
     * Returns an array of <code>Class</code> objects indicating the legal
     * output types.  The ordering is not significant.
     */
    public Class[] getOutputTypes()
    {
        // A new copy on every call, so callers cannot change the stored types.
        return _outputTypes.clone();
    }

    /**
     * Returns an instance of the <code>TextWriter</code> implementation
     * described by this <code>TextWriterSpi</code>.
     */
    public abstract TextWriter createWriterInstance();

    /**
     * Returns a copy of the array of <code>String</code>s containing the
     * class names of the <code>TextReaderSpi</code>s associated with this
     * writer.  A <code>null</code> return value indicates that there are no
     * special associations.
     */
    public String[] getTextReaderSpiNames()
        throws CloneNotSupportedException
    {
        return (_readerSpiNames == null) ?
            null : _readerSpiNames.clone();
    }
}
