package edu.ucla.loni.blobio.spi;

import edu.ucla.loni.blobio.BlobReader;

import java.io.IOException;

/**
 *  A superclass for service providers of blob readers, which read
 *  blobs and/or blob-specific metadata from a specified input.
 *  The class supports the same means for querying the original I/O
 *  provider as {@link javax.imageio.spi.ImageReaderSpi}.
 */
public abstract class BlobReaderSpi extends BlobReaderWriterSpi
{
	 /**  The Class types of valid input objects. */
    protected Class[] _inputTypes;

    /**  The Spis of the compatible writer for this type of data (if any). */
    protected String[] _writerSpiNames;

    /**
     * Validation order: the superclass checks format names and the reader class name first, then
     * this constructor checks the input types.
     */
    protected BlobReaderSpi(String vendorName,
                            String version,
                            String[] formatNames,
                            String[] fileSuffixes,
                            String[] MIMETypes,
                            String readerClassName,
                            Class[] inputTypes,
                            String[] writerSpiNames,
                            String nativeBlobMetadataFormatName,
                            String nativeBlobMetadataFormatClassName)
    {
        super(vendorName, version,
              formatNames, fileSuffixes, MIMETypes,
              readerClassName,
              nativeBlobMetadataFormatName,
              nativeBlobMetadataFormatClassName);

        // At least one input type is required. setInput relies on this to have a non-empty list to
        // match against.
        if ((inputTypes == null) || (inputTypes.length == 0))
        {
            String msg = ("A Class for reading input data must be supplied.");
            throw new IllegalArgumentException(msg);
        }

        // A shallow copy, so the caller changing its own array afterwards does not change what
        // this provider accepts.
        this._inputTypes = inputTypes.clone();

        // An empty array is stored as null, so the getter returns either null or an array of
        // length at least one.
        if ((writerSpiNames != null) && (writerSpiNames.length > 0))
        {
            this._writerSpiNames = writerSpiNames.clone();
        }
    }

    /**
     *  Returns a Class array indicating the legal input types which
     *  may be supplied to this object.
     *
     *  @return an array of <code>Class</code> objects.
     */
    public Class[] getInputTypes()
    {
        // A copy on each call, so callers cannot alter the accepted types.
        return _inputTypes.clone();
    }

    /**
     *  Returns whether the reader claims to be able to decode the source
     *  object supplied.  This logic of operation here is similar to
     *  what happens in {@link
     *  javax.imageio.ImageIO#getImageReaders(Object)}.  The blob reader
     *  likely needs to open the source object to examine the header
     *  information required to identify the format.
     *
     *  @param source the object to be decoded.
     *
     *  @exception IOException if an I/O error occurs while reading the
     *  source.
     */
    public abstract boolean canDecodeInput(Object source)
        throws IOException;

    /**
     *  Returns an instance of the <code>BlobReader</code>
     *  implementation associated with this service provider.
     *
     *  @return an <code>BlobReader</code> instance.
     */
    public abstract BlobReader createReaderInstance();

    /**
     *  Returns an array of <code>String</code>s whose elements contain
     *  the fully qualified names of all the <code>BlobWriterSpi</code>
     *  classes that can understand the internal metadata representation
     *  used by the blob reader associated with this service provider,
     *  or <code>null</code> if there are no such writers known.
     *
     *  @return an array of <code>String</code>s of length at least 1, or
     *  <code>null</code> if there are no compatible writers.
     */
    public String[] getBlobWriterSpiNames()
    {
        // Null when none were given or when an empty array was given.
        return _writerSpiNames == null ? null : _writerSpiNames.clone();
    }

}
