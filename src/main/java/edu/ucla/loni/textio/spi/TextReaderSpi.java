package edu.ucla.loni.textio.spi;

import edu.ucla.loni.textio.TextReader;

import java.io.IOException;

/**
 * Base for TextReader providers; adds accepted input classes and linked writer providers to the
 * shared format data.
 */
public abstract class TextReaderSpi extends TextReaderWriterSpi
{
    //
    // Instance fields
    //

    protected Class[] _inputTypes;
    protected String[] _writerSpiNames;


    //
    // Constructors
    //

    protected TextReaderSpi(String vendorName,
                            String version,
                            String names[],
                            String suffixes[], String MIMETypes[],
                            String readerClassName,
                            Class[] inputTypes,
                            String[] writerSpiNames,
                            String nativeTextMetadataFormatName,
                            String nativeTextMetadataFormatClassName)
    {
        super(vendorName, version, names, suffixes, MIMETypes,
              readerClassName, nativeTextMetadataFormatName,
              nativeTextMetadataFormatClassName);

        // At least one input type is required; null and empty arrays are both rejected.
        if (inputTypes == null || inputTypes.length == 0) {
            throw new IllegalArgumentException("A Class for reading input data must be supplied.");
        }

        // Shallow copy, so later changes to the caller's array do not affect this provider.
        this._inputTypes = inputTypes.clone();

        // Null and empty both leave _writerSpiNames null, which getTextWriterSpiNames reports as
        // no associations.
        if (writerSpiNames != null && writerSpiNames.length > 0) {
            this._writerSpiNames = writerSpiNames.clone();
        }
    }


    //
    // Instance methods
    //

    /**
     * Returns an array of <code>Class</code> objects indicating the format
     * types supported by the reader for which this
     * <code>TextReaderSpi</code> object was constructed.
     *
     * @return an array of <code>Class</code> objects.
     */
    public Class[] getInputTypes()
    {
        // A new copy on every call, so callers cannot change the stored types.
        return _inputTypes.clone();
    }

    /**
     * Returns <code>true</code> if the supplied
     * <code>Object</code> appears to provide decodable data.  Note
     * that this means that it may return <code>false</code> only under
     * conditions determined by the particular plug-in; a reader's
     * <code>TextReaderSpi</code> object may not read, for example,
     * ASCII streams, but it may check the content of such a stream to
     * determine if it does, in fact, appear to be one; in this case,
     * it would return <code>true</code> if and only if it matched the
     * format specified.  The actual reader may perform further
     * tests on the input to ensure that it can decode it.
     */
    public abstract boolean canDecodeInput(Object source)
        throws IOException;

    /**
     * Returns an instance of the <code>TextReader</code>
     * implementation associated with this service provider.
     *
     * @return an <code>TextReader</code> instance.
     */
    public abstract TextReader createReaderInstance();

    /**
     * Returns a copy of the array of <code>String</code>s containing the
     * class names of the <code>TextWriterSpi</code>s associated with this
     * reader.  A <code>null</code> return value indicates that there are no
     * special associations.
     */
    public String[] getTextWriterSpiNames()
    {
        return (_writerSpiNames == null) ?
            null : _writerSpiNames.clone();
    }
}
