package edu.ucla.loni.blobio.spi;

import edu.ucla.loni.blobio.BlobWriter;

/**
 *  A superclass for service providers of blob writers, which write
 *  blobs and/or blob-specific metadata to a specified output.
 *  The class supports the same means for querying the original I/O
 *  provider as {@link javax.imageio.spi.ImageWriterSpi}.
 */
public abstract class BlobWriterSpi extends BlobReaderWriterSpi
{
	/**  The Class types of supported output objects. */
    protected Class[] _outputTypes;

    /**  The Spis of the compatible reader for this type of data (if any). */
    protected String[] _readerSpiNames;

    /**
     *  A constructor which is only exported for use by derived classes.
     *  The class guarantees a non-<code>null</code> value for the
     *  format name(s), the writer class name and the output types.
     */
    protected BlobWriterSpi(String vendorName,
                            String version,
                            String[] formatNames,
                            String[] fileSuffixes,
                            String[] MIMETypes,
                            String blobioCapableClassName,
                            Class[] outputTypes,
                            String[] readerSpiNames,
                            String nativeBlobMetadataFormatName,
                            String nativeBlobMetadataFormatClassName)
    {
        // The superclass validates format names and the writer class name before the output types
        // are checked here.
        super(vendorName, version,
              formatNames, fileSuffixes, MIMETypes,
              blobioCapableClassName,
              nativeBlobMetadataFormatName,
              nativeBlobMetadataFormatClassName);

        // At least one output type is required. setOutput relies on a non-empty list to match
        // against.
        if ((outputTypes == null) || (outputTypes.length == 0))
        {
            String msg = ("A Class for writing output data must be" +
                          " supplied.");
            throw new IllegalArgumentException(msg);
        }

        // A shallow copy, so the caller's array stays independent of the provider.
        this._outputTypes = outputTypes.clone();

        // An empty array becomes null, so the getter never returns a zero-length array.
        if ((readerSpiNames != null) && (readerSpiNames.length > 0))
        {
            this._readerSpiNames = readerSpiNames.clone();
        }
    }

    /**
     *  Returns a Class array indicating the legal output types which
     *  may be supplied to this object.
     *
     *  @return an array of <code>Class</code> objects.
     */
    public Class[] getOutputTypes()
    {
        // A fresh copy per call, so callers cannot change the allowed output types.
        return _outputTypes.clone();
    }

    /**
     *  Returns an instance of the <code>BlobWriter</code> implementation
     *  associated with this service provider.
     *
     *  @return an <code>BlobWriter</code> instance.
     */
    public abstract BlobWriter createWriterInstance();

    /**
     *  Returns an array of <code>String</code>s whose elements contain
     *  the fully qualified names of all the <code>BlobReaderSpi</code>
     *  classes that can understand the internal metadata representation
     *  used by the blob writer associated with this service provider,
     *  or <code>null</code> if there are no such readers known.
     *
     *  @return an array of <code>String</code>s of length at least 1, or
     *  <code>null</code> if there are no compatible readers.
     */
    public String[] getBlobReaderSpiNames()
    {
        // Null when no reader provider names were given or the array was empty.
        return _readerSpiNames == null ? null : _readerSpiNames.clone();
    }
}
