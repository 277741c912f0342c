package edu.ucla.loni.blobio;

import edu.ucla.loni.blobio.spi.BlobReaderSpi;

import java.awt.image.DataBufferByte;
import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;

/**
 *  An abstract super class for image blob readers which provides
 *  a default implementation of a simple accessor methods.
 *  Subclasses must implement the several relevant read methods.
 */
public abstract class BlobReader
{
	  /** The {@link BlobReaderSpi} that instantiated this object.*/
	    protected BlobReaderSpi _originatingProvider;

	    /** The current input {@link Object}.*/
	    protected Object _input;

	    /**
	     *  A constructor for use by direct subclasses that simply
	     *  sets the instance variable {@link #_originatingProvider}.
	     */
	    protected BlobReader(BlobReaderSpi originatingProvider) {
	        // May be null. setInput then accepts any input without a type check.
	        _originatingProvider = originatingProvider;
	    }

	    //////////
	    // BEGIN Methods modeled on javax.imageio.ImageReader
	    //

	    /**
	     * Returns the <code>BlobReaderSpi</code> instance, lightweight
	     * object that instantiated this blob reader, or <code>null</code>
	     * if the reader's originating provider was not set, or is otherwise
	     * unknown.
	     *
	     * @return an <code>BlobReaderSpi</code>, or <code>null</code>.
	     */
	    public BlobReaderSpi getOriginatingProvider()
	    {
	        return _originatingProvider;
	    }

	    /**
	     * Sets the input source to use to the given <code>Object</code>.
	     *
	     * <p> Note that because there are no "blob input streams"
	     * as we have in the image I/O arena, the <code>BlobReader.setInput
	     * </code> method differs from the semantics of the
	     * <code>ImageReader.setInput</code> methods in the JDK standard
	     * image I/O API.
	     *
	     * @param input the <code>Object</code> to use for future decoding.
	     *
	     * @exception IllegalArgumentException if <code>input</code>
	     * is not an instanceof one of the classes returned by the
	     * originating service provider's <code>getInputTypes</code>
	     * method.
	     */
	    public void setInput(Object input)
	    {
	        // A null input always clears the current input. A reader with no provider accepts any
	        // object.
	        if ((input == null) || (_originatingProvider == null))
	        {
	            _input = input;
	            return;
	        }

	        // Never null or empty, because BlobReaderSpi rejects that at construction. A fresh
	        // copy is returned on each call.
	        Class[] deps = _originatingProvider.getInputTypes();
	        boolean isAllowableType = false;
	        for (int i = 0; i < deps.length; i++)
	        {
	            // isInstance accepts subclasses and implementations of each declared type, not
	            // just exact class matches.
	            if (deps[i].isInstance(input))
	            {
	                isAllowableType = true;
	            }
	        }

	        // On rejection the exception is thrown before assignment, so the previously set input
	        // is kept.
	        if (!isAllowableType)
	        {
	            String msg = ("The Blob Reader cannot decode the input" +
	                          " source.");
	            throw new IllegalArgumentException(msg);
	        }

	        _input = input;
	    }

	    /**
	     * Returns the <code>Object</code> that has been set as the input
	     * source with <code>setInput</code>.  If no input has been set,
	     * <code>null</code> will be returned.
	     *
	     * @return an <code>Object</code>.
	     *
	     * @see #setInput
	     */
	    public Object getInput()
	    {
	        // Returns the stored reference itself, not a copy.
	        return _input;
	    }

	    /**
	     *  Return the number of blobs available from the
	     *  current input source for the given sequence.
	     *
	     *  @param sequenceIndex the index of the blob sequence.
	     *
	     *  @return the number of blobs available.
	     *
	     *  @exception IOException if an I/O error occurs.
	     */
	    public abstract int getNumberOfBlobs(int sequenceIndex)
	        throws IOException;

	    /**
	     *  Returns an {@link IIOMetadata} object representing the blob
	     *  container structure and global stream metadata, with
	     *  <code>null</code> indicating that no metadata is available.
	     *
	     *  @return an {@link IIOMetadata} format representing
	     *  the global meta data contained in the blob container.
	     *
	     *  @exception IOException if an I/O error occurs.
	     */
	    public abstract IIOMetadata getStreamMetadata()
	        throws IOException;

	    /**
	     *  If possible, return an {@link IIOMetadata} object
	     *  representing the metadata of a single data blob, with
	     *  <code>null</code> indicating that no metadata
	     *  is available.
	     *
	     *  @param sequenceIndex the index of the blob sequence.
	     *
	     *  @param blobIndex the index of the blob within the sequence.
	     *
	     *  @return an {@link IIOMetadata} format representing
	     *  the metadata contained in an individual blob in this
	     *  container.
	     *
	     *  @exception IOException if an I/O error occurs.
	     */
	    public abstract IIOMetadata getBlobMetadata(int sequenceIndex,
	                                                int blobIndex)
	        throws IOException;

	    /**
	     *  Read and return the blob data from <code>input</code>
	     *  queried using a <code>sequenceIndex</code> and a
	     *  <code>blobIndex</code> according to the conventions
	     *  of the <code>getBlobMetadata</code> method.
	     *
	     *  @exception IOException if an I/O error occurs.
	     */
	    public abstract DataBufferByte getBlob(int sequenceIndex,
	                                           int blobIndex)
	        throws IOException;

	    //
	    // END Methods modeled on javax.imageio.ImageReader.
	    /////////

	    //////////
	    // BEGIN Additional methods not in javax.imageio.ImageReader.
	    //
	    /**
	     *  Allows the program to indicate that subsequent access to
	     *  the blob reader is unlikely and therefore resources
	     *  can be freed.  The default implementation does nothing.
	     */
	    public void dispose()
	    {
	    }
	    // 
	    // END Additional methods not in javax.imageio.ImageReader
	    /////////

}
