package edu.ucla.loni.afni.plugin;

import edu.ucla.loni.afni.AFNIAttribute;
import edu.ucla.loni.afni.AFNIAttributes;
import edu.ucla.loni.afni.AFNIFloatAttribute;
import edu.ucla.loni.afni.AFNIIntegerAttribute;
import edu.ucla.loni.afni.AFNIStringAttribute;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes pixel data and the text header to the two streams of an AFNIOutputStream. Pixels go out
 * as each image is written, and the header is written only when the sequence ends.
 */
public class AFNIImageWriter extends ImageWriter {

    // Instance Variables -----------------------------------------------------

    private AFNIAttributes _streamAttributes;
    private int _numberOfImagesWritten;


    // Constructors -----------------------------------------------------------

    /**
     * Construct a new AFNIImageWriter.
     *
     * @param  originatingProvider  the <code>ImageWriterSpi</code> that is this 
     *         object's originating service provider
     */
    public AFNIImageWriter( ImageWriterSpi originatingProvider ) {
        super( originatingProvider );
        // Checked after super so that only the AFNI writer SPI can create this writer.
        if ( ! (originatingProvider instanceof AFNIImageWriterSpi) ) {
            throw new IllegalArgumentException( "Originating provider must "+
                "an AFNI Image Writer SPI." );
        }
    }


    // Methods (public) -------------------------------------------------------

    /**
     * Sets the destination of the <code>AFNIImageWriter</code> to be the 
     * <code>ImageOutputStream</code> or <code>Vector</code> provided.
     * This method differs from the standard override in that it will work with
     * a <code>Vector</code>.
     * @param  output  an <code>ImageOutputStream</code>, 
     *                 or <code>Vector</code> to use for future writing
     */
    public void setOutput( Object output ) {
        // allow Vector arguments ...
        if ( output instanceof Vector ) 
            output = new AFNIOutputStream( (Vector)output );
        // By the time of writing, output must be an AFNIOutputStream, because the private stream
        // getters cast to it.
        super.setOutput( output );
    }

    /**
     * Return an instance of the <code>AFNIMetadata</code> class for the AFNI
     * header file.
     * The <code>ImageWriteParam</code> argument is ignored and 
     * <code>null</code> is passed to the <code>AFNIMetadata</code> constructor.
     *
     * @param  param  ignored by this plug-in implementation
     */
    public IIOMetadata getDefaultStreamMetadata( ImageWriteParam param ) {
        // Default stream metadata is built from no source data.
        return new AFNIMetadata( null );
    }

    /**
     * Return <code>null</code>.
     */
    public IIOMetadata getDefaultImageMetadata( ImageTypeSpecifier imageType, 
                                                ImageWriteParam param ) {
        return null;
    }

    /**
     * Returns metadata managed and used by this writer.
     * We simply check to see if the parameter is an instance of 
     * <code>AFNIMetadata</code>.
     * <code>null</code> is returned if the parameter is not an instance of
     * <code>AFNIMetadata</code>.
     *
     * @param  param  ignored by this plug-in implementation
     */
    public IIOMetadata convertStreamMetadata( IIOMetadata inData, 
                                              ImageWriteParam param ) {
        // Only AFNIMetadata is accepted. Anything else, including null, yields null, and
        // prepareWriteSequence turns that into IllegalArgumentException.
        if ( inData instanceof AFNIMetadata )
            return inData;
        else
            return null;
    }

    /**
     * Return <code>null</code>.
     */
    public IIOMetadata convertImageMetadata( IIOMetadata inData, 
        ImageTypeSpecifier imageType, ImageWriteParam param ) {
        return null;
    }

    /** 
     * Returns <code>true</code>.
     */
    public boolean canWriteRasters ( ) {
        return true;
    }

    /**
     * Write a single image as a complete sequence, including the header.
     * 
     * @param image  an <code>IIOImage</code> object containing an image, 
     *        thumbnail, and metadata to be written
     */
    public void write( IIOMetadata streamMetadata, IIOImage image, 
                       ImageWriteParam param ) throws IOException 
    {
        // Order matters. prepareWriteSequence loads the header attributes, pixels are written
        // next, and endWriteSequence writes the header and clears the attributes.
        prepareWriteSequence( streamMetadata );
        writeToSequence( image, param );
        endWriteSequence();
    }

    /**
     * Returns <code>true</code>, because this writer supports the sequence 
     * write and a complete image can be written as a sequence of pieces.
     */
    public boolean canWriteSequence ( ) {
        return true;
    }

    /**
     * Prepare the appropriate structures for a sequence of pixels to be written.
     * 
     * @param streamMetadata  an <code>AFNIMetdata</code> object to be used as
     *        part of the image stream's meta data
     *
     * @exception IllegalArgumentException  the metadata cannot be converted
     */
    public void prepareWriteSequence( IIOMetadata streamMetadata ) {
        IIOMetadata convertedMetadata;
        convertedMetadata = convertStreamMetadata( streamMetadata, null );
        if ( convertedMetadata == null ) {
            throw new IllegalArgumentException( 
                "Unable to convert the stream metadata for encoding." );
        }
        // Any failure while converting the tree is reported as IllegalArgumentException. The
        // original exception is not attached.
        try {
            org.w3c.dom.Node node = convertedMetadata.getAsTree( 
                "edu_ucla_loni_afni_1.0" );
            _streamAttributes = AFNIMetadataConversions.toAFNIAttributes( node );
        } catch ( Exception e ) {
            throw new IllegalArgumentException( 
                "Unable to construct an AFNI Attributes from the metadata." );
        }
        // Image indices for listener events restart at 0 for each sequence.
        _numberOfImagesWritten = 0;
    }

    /**
     * Write a single image and possibly associated metadata and thumbnails.
     * Each written image is simply appended to the image data already in the
     * <code>ImageOutputStream</code>.
     *
     * @param image  an <code>IIOImage</code> object containing an image, 
     *        thumbnails, and associated metadata to be written
     * @param param  ignored by this plug-in implementation
     */
    public void writeToSequence( IIOImage image, ImageWriteParam param ) 
        throws IOException 
    {
        // Null until prepareWriteSequence succeeds, and null again after endWriteSequence.
        if ( _streamAttributes == null ) {
            throw new IllegalStateException( "The image sequence has not been "+
                "prepared." );
        }
        if ( image == null ) 
            throw new IllegalArgumentException( "Cannot write a null image." );
        // Don't write thumbnails ...
        // Don't write the image metadata ...
        Raster raster = image.getRaster();
        // An IIOImage holds either a raster or a rendered image. getData returns a copy of the
        // rendered image's pixels.
        if ( raster == null ) {
            // If raster is null, grab the rendered image
            RenderedImage rImage = image.getRenderedImage();
            BufferedImage bImage = null;
            if (rImage instanceof BufferedImage) {
                bImage = (BufferedImage) rImage;
                bImage.getRaster();
            }
            // Grab a copy of the raster data
            raster = rImage.getData(); 
        }
        // Notify the image update listeners that we've started writing.
        processImageStarted( _numberOfImagesWritten );
        // Initialize our output stream for pixel data
        ImageOutputStream iOutputStream = _getPixelDataOutputStream();
        // Determine if the data type is byte or short and write the data back 
        // out.
        DataBuffer dataBuffer = raster.getDataBuffer();
        // The whole backing array of bank 0 is written as it is. Bytes go out unchanged, and
        // unsigned shorts use the stream's byte order. Any other buffer type, such as int, float
        // or signed short, is rejected.
        if ( dataBuffer instanceof DataBufferByte ) { 
            byte[] dataToWrite = ((DataBufferByte)dataBuffer).getData();
            iOutputStream.write( dataToWrite );
        } else if ( dataBuffer instanceof DataBufferUShort ) {
            short[] dataToWrite = ((DataBufferUShort)dataBuffer).getData();
            iOutputStream.writeShorts(dataToWrite, 0, dataToWrite.length);
        } else {
            throw new IllegalArgumentException( "Unable to write the "+
                "IIOImage." );
        }
        // The counter is raised before the abort check, so an aborted image still counts as
        // written.
        _numberOfImagesWritten++;
        // Notify the image update listeners about the completion.
        if ( abortRequested() ) 
            processWriteAborted();
        else 
            processImageComplete();
    }

    /**
     * Complete the writing of a sequence, including writing the header.
     * The pixel data has already been written, so just the header is written
     * here.
     */
    public void endWriteSequence ( ) throws IOException {
        // Verify that there is a header to write.
        if ( _streamAttributes == null ) {
            // endWriteSequence without a prior prepareWriteSequence, or called twice, ends here.
            throw new IllegalStateException( "The image sequence has not been "+
                "prepared." );
        }
        // Write out the modified AFNI header file.
        ImageOutputStream ios = _getMetadataOutputStream();
        // Attributes of any other subclass get only the two newlines and no body.
        Enumeration attributes = _streamAttributes.getAttributes();
        while ( attributes.hasMoreElements() ) {
            AFNIAttribute attribute = (AFNIAttribute)attributes.nextElement();
            // Two newlines precede each attribute.
            ios.writeBytes( "\n\n" );
            if ( attribute instanceof AFNIStringAttribute )
                _writeStringAttribute( (AFNIStringAttribute)attribute, ios );
            else if ( attribute instanceof AFNIIntegerAttribute )
                _writeIntegerAttribute( (AFNIIntegerAttribute)attribute, ios );
            else if ( attribute instanceof AFNIFloatAttribute )
                _writeFloatAttribute( (AFNIFloatAttribute)attribute, ios );
        }
        // Reset the stream attributes.
        _streamAttributes = null;
    }


    // Methods (private) ------------------------------------------------------

    /**
     * Return the <code>ImageOutputStream</code> containing the metadata.
     *
     * @exception IllegalStateException  an output has not been set
     */
    private ImageOutputStream _getMetadataOutputStream ( ) {
        if ( output == null )
            throw new IllegalStateException( "No output has been set." );
        // Throws ClassCastException if output was set to something other than an AFNIOutputStream
        // or a Vector.
        return ((AFNIOutputStream)output).getMetadataOutputStream();
    }

    /** 
     * Return the <code>ImageOutputStream</code> containing the data.
     *
     * @exception IllegalStateException  an output has not been set
     */
    private ImageOutputStream _getPixelDataOutputStream ( ) {
        if ( output == null )
            throw new IllegalStateException( "No output has been set." );
        return ((AFNIOutputStream)output).getPixelDataOutputStream();
    }

    /**
     * Write the <code>AFNIStringAttribute</code> to the specified 
     * <code>ImageOutputStream</code>.
     */
    private void _writeStringAttribute( AFNIStringAttribute attribute, 
                                        ImageOutputStream ios )   
    throws IOException {
        // writeBytes keeps only the low 8 bits of each char. The count is in characters, so it
        // matches the number of bytes written. The value follows a single leading quote, for
        // example "count = 3\n'abc".
        StringBuffer s = new StringBuffer( );
        s.append( "type = string-attribute\n" );
        s.append( "name = "+attribute.getName()+"\n" );
        s.append( "count = "+attribute.getCount()+"\n" );
        s.append( "'"+attribute.getValue() );
        ios.writeBytes( s.toString() );
    }

    /**
     * Write the <code>AFNIIntegerAttribute</code> to the specified 
     * <code>ImageOutputStream</code>.
     */
    private void _writeIntegerAttribute( AFNIIntegerAttribute attribute, 
                                         ImageOutputStream ios )
    throws IOException {
        // For count 7 with values 1 to 7, this writes "count = 7\n 1 2 3 4 5\n 6 7". A count of 0
        // writes only the count line.
        StringBuffer s = new StringBuffer( );
        s.append( "type = integer-attribute\n" );
        s.append( "name = "+attribute.getName()+"\n" );
        s.append( "count = "+attribute.getCount() );
        for ( int i=0; i<attribute.getCount(); i++ ) {
            // Put five elements per line.
            if ( i%5 == 0 ) 
                s.append( "\n" );
            s.append( ' '+Integer.toString(attribute.getValue(i)) );
        }
        ios.writeBytes( s.toString() );
    }

    /**
     * Write the <code>AFNIFloatAttribute</code> to the specified 
     * <code>ImageOutputStream</code>.
     */
    private void _writeFloatAttribute( AFNIFloatAttribute attribute, 
                                       ImageOutputStream ios )
    throws IOException {
        // Same layout as the integer form. Values use Float.toString, so very small or very large
        // numbers come out in E notation, such as 1.0E-5.
        StringBuffer s = new StringBuffer( );
        s.append( "type = float-attribute\n" );
        s.append( "name = "+attribute.getName()+"\n" );
        s.append( "count = "+attribute.getCount() );
        for ( int i=0; i<attribute.getCount(); i++ ) {
            // Put five elements per line.
            if ( i%5 == 0 ) 
                s.append( "\n" );
            s.append( ' '+Float.toString(attribute.getValue(i)) );
        }
        ios.writeBytes( s.toString() );
    }

}
