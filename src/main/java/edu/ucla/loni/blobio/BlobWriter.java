package edu.ucla.loni.blobio;

import edu.ucla.loni.blobio.spi.BlobWriterSpi;

import java.awt.image.DataBufferByte;
import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;

/** 
 *  An abstract super class for image blob writers which provides
 *  a default implementation of a several simple accessor methods.
 *  Subclasses must implement the several relevant write methods.
 */
public abstract class BlobWriter
{
	 /** The {@link BlobWriterSpi} that instantiated this object.*/
    protected BlobWriterSpi _originatingProvider;

    /** The current output {@link Object}.*/
    protected Object _output;

    /**
     *  A constructor for use by direct subclasses that simply
     *  sets the instance variable {@link #_originatingProvider}
     */
    protected BlobWriter(BlobWriterSpi originatingProvider) {
        // May be null. setOutput then accepts any output without a type check.
        _originatingProvider = originatingProvider;
    }

    //////////
    // BEGIN Methods modeled on javax.imageio.ImageWriter
    //

    /**
     *  Returns the {@link BlobWriterSpi} instance, lightweight
     *  object that instantiated this blob writer, or <code>null
     *  </code> if the writer's originating provider was not set, or
     *  is otherwise unknown.
     *
     *  @return an <code>BlobWriterSpi</code>, or <code>null</code>.
     */
    public BlobWriterSpi getOriginatingProvider()
    {
        return _originatingProvider;
    }

    /**
     *  Sets the output destination to use to the given <code>Object</code>.
     *
     *  @param output the <code>Object</code> to use for future
     *  encoding.
     *
     *  @exception IllegalArgumentException if <code>output</code>
     *  is not an instanceof one of the classes returned by the
     *  originating service provider's <code>getOutputTypes</code>
     *  method.
     */
    public void setOutput(Object output)
    {
        // A null output always clears the destination. A writer with no provider accepts any
        // object.
        if ((output == null) || (_originatingProvider == null))
        {
            _output = output;
            return;
        }

        // Never null or empty, because BlobWriterSpi rejects that at construction.
        Class[] dependencies = _originatingProvider.getOutputTypes();
        boolean isAllowableType = false;
        for (int i = 0; i < dependencies.length; i++)
        {
            // Subclasses and implementations of a declared output type are accepted too.
            if (dependencies[i].isInstance(output))
            {
                isAllowableType = true;
            }
        }

        // The previous output stays in place when the new one is rejected.
        if (!isAllowableType)
        {
            String msg = ("The Blob Writer cannot write to the output" +
                          " destination.");
            throw new IllegalArgumentException(msg);
        }

        _output = output;
    }

    /**
     *  Returns the {@link Object} that has been set as the output
     *  destination with <code>setOutput</code>.  If no output has been
     *  set, <code>null</code> will be returned.
     *
     *  @return an <code>Object</code>.
     *
     *  @see #setOutput
     */
    public Object getOutput()
    {
        // The same reference that was passed to setOutput.
        return _output;
    }

    /**
     *  Returns an {@link IIOMetadata} object representing default
     *  stream metadata values for an implementing class.
     *
     *  @return an IIOMetadata object representing the global stream
     *  metadata.
     */
    public abstract IIOMetadata getDefaultStreamMetadata();

    /**
     *  Returns an {@link IIOMetadata} instance, initialized with
     *  default values appropriate for the blob format.
     */
    public abstract IIOMetadata getDefaultBlobMetadata();

    /**
     *  Prepares the <code>output</code> for writing a sequence of
     *  blobs, using the given stream metadata.  Generally, this method
     *  is used when the programmer's intent is to write one or more
     *  blobs to an output container.
     *
     *  @param streamMetadata an <code>IIOMetadata</code> object
     *  representing stream metadata.
     *
     *  @exception IOException if an I/O error occurs.
     *
     *  @see #writeToBlobSequence
     *  @see #endWriteBlobSequence
     */
    public abstract void prepareWriteBlobSequence(IIOMetadata streamMetadata)
        throws IOException;

    /**
     *  Writes the data blob to the <code>output</code> of the class.
     *
     *  @param blobMetadata an <code>IIOMetadata</code> object
     *  representing blob metadata.
     *
     *  @param blob the blob data that will be written
     *  to the output location in the output container.
     *
     *  @exception IOException if an I/O error occurs during writing.
     */
    public abstract void writeToBlobSequence(IIOMetadata blobMetadata,
                                             DataBufferByte blob)
        throws IOException;

    /**
     *  Signals to the class that the current blob sequence is complete
     *  and ready to be flushed, closed, or have other output operations
     *  performed on it.
     *
     *  @exception IOException if an I/O error occurs during writing.
     */
    public abstract void endWriteBlobSequence()
        throws IOException;

    /**
     *  Allows any resources held by this object to be released.  The
     *  result of calling any other method subsequent to a call to this
     *  method is undefined.  The default implementation does nothing.
     */
    public void dispose()
    {
    }
}
