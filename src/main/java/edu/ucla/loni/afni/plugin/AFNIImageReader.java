package edu.ucla.loni.afni.plugin;

import edu.ucla.loni.afni.AFNIAttribute;
import edu.ucla.loni.afni.AFNIAttributes;
import edu.ucla.loni.afni.AFNIFloatAttribute;
import edu.ucla.loni.afni.AFNIIntegerAttribute;
import edu.ucla.loni.afni.AFNIStringAttribute;
import edu.ucla.loni.imageio.Utilities;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class AFNIImageReader extends ImageReader {

    // Instance Variables -----------------------------------------------------

    private AFNIAttributes _afniAttributes;


    // Constructors -----------------------------------------------------------

    /**
     * Construct a new AFNIImageReader.
     *
     * @param  originatingProvider  the <code>ImageReaderSpi</code> that is 
     *         constructing this object
     */
    public AFNIImageReader ( ImageReaderSpi originatingProvider ) {
        super( originatingProvider );
        // The provider check can only follow super(), which must come first. A wrong provider is
        // therefore rejected after the superclass has already stored it.
        if ( ! (originatingProvider instanceof AFNIImageReaderSpi) ) {
            throw new IllegalArgumentException( "Originating provider must "+
                "be an AFNI Image Reader SPI." );
        }
    }


    // Methods (public) -------------------------------------------------------

    /** 
     * Sets the input source to use to the <code>AFNIInputStream</code>
     * obtained from the specified object.
     * The <code>seekForwardOnly</code> and <code>ignoreMetadata</code>
     * parameters are passed on to the superclass.
     */
    public void setInput( Object input, boolean seekForwardOnly, 
                          boolean ignoreMetadata ) {
        // The given object is wrapped so that header and pixel data come from separate streams.
        super.setInput( AFNIInputStream.getAFNIInputStream( input ), 
                        seekForwardOnly, ignoreMetadata );
        // This clears the cached header so the next query parses the new input's metadata.
        _afniAttributes = null;
    }

    /**
     * Returns the number of images, computed as the number of images per
     * brik times the number of briks.
     */
    public int getNumImages ( boolean allowSearch ) throws IOException {
        AFNIAttributes afniAttributes = _getAFNIAttributes( );
        AFNIAttribute afniAttribute;
        // The second value of the DATASET_RANK attribute should be 
        // the number of brik files.
        afniAttribute = afniAttributes.getAttribute( "DATASET_RANK" );
        // The brik count is the second DATASET_RANK value, so at least two values are required.
        if ( afniAttribute == null || afniAttribute.getCount() < 2 ) {
            throw new IOException( "Cannot determine the number of images." );
        }
        int briksPerHeader = 
            ((AFNIIntegerAttribute)afniAttribute).getValue( 1 );
        // The third value of the DATASET_DIMENSIONS attribute should be 
        // the number of images per brik file.
        afniAttribute = afniAttributes.getAttribute( "DATASET_DIMENSIONS" );
        // The slices per brik are the third DATASET_DIMENSIONS value.
        if ( afniAttribute == null || afniAttribute.getCount() < 3 ) {
            throw new IOException( "Cannot determine the number of images." );
        }
        int numberOfImages = 
            ((AFNIIntegerAttribute)afniAttribute).getValue( 2 );
        // The total counts every slice of every brik. For example, 3 briks of 64 slices give 192
        // images.
        return numberOfImages * briksPerHeader;
    }

    /**
     * Returns the image width.
     */
    public int getWidth ( int imageIndex ) throws IOException {
        AFNIAttributes afniAttributes = _getAFNIAttributes( );
        // Reading the header happens first, because the index check needs the image count. Only
        // the upper bound is tested here.
        _checkImageIndex( imageIndex );
        AFNIAttribute afniAttribute = 
            afniAttributes.getAttribute( "DATASET_DIMENSIONS" );
        if ( afniAttribute == null || afniAttribute.getCount() < 1 ) {
            throw new IOException( "Cannot determine the image width." );
        }
        return ((AFNIIntegerAttribute)afniAttribute).getValue( 0 );
    }

    /**
     * Return the image height.
     */
    public int getHeight ( int imageIndex ) throws IOException {
        AFNIAttributes afniAttributes = _getAFNIAttributes( );
        _checkImageIndex( imageIndex );
        AFNIAttribute afniAttribute = 
            afniAttributes.getAttribute( "DATASET_DIMENSIONS" );
        if ( afniAttribute == null || afniAttribute.getCount() < 2 ) {
            throw new IOException( "Cannot determine the image height." );
        }
        return ((AFNIIntegerAttribute)afniAttribute).getValue( 1 );
    }

    /**
     * Returns an iterator containing possible image types to which the given
     * image may be decoded.
     * This will always be gray images with either 16-bit ushort or 8-bit 
     * unsigned byte pixels.
     */
    public Iterator getImageTypes ( int imageIndex ) throws IOException {
        AFNIAttributes afniAttributes = _getAFNIAttributes( );
        _checkImageIndex( imageIndex );
        // Without BRICK_TYPES, 16-bit pixels are assumed.
        int bitsPerPixel = 16;
        // The first value of the BRICK_TYPES attribute should be 
        // the voxel type.
        AFNIAttribute afniAttribute = afniAttributes.getAttribute(
                                          "BRICK_TYPES" );
        if ( afniAttribute != null && afniAttribute.getCount() > 0 ) {
            int voxelType = ((AFNIIntegerAttribute)afniAttribute).getValue( 0 );
            // Only voxel type 0 (bytes) and 1 (shorts) are supported. Any other type is rejected.
            if ( voxelType == 0 ) 
                bitsPerPixel = 8;
            else if ( voxelType == 1 )
                bitsPerPixel = 16;
            else
                throw new IOException( "Unable to recognize the image type." );
        }
        int width = getWidth( imageIndex );
        int height = getHeight( imageIndex );
        ArrayList imageTypes = new ArrayList( 1 );
        imageTypes.add( Utilities.getGrayImageType( width, height, 
                                                    bitsPerPixel ) );
        return imageTypes.iterator( );
    }

    /**
     * Return the stream metadata, built from the AFNI attributes of the
     * input source.
     */
    public IIOMetadata getStreamMetadata ( ) throws IOException {
        return new AFNIMetadata( _getAFNIAttributes( ) );
    }

    /**
     * Always returns <code>null</code>.
     * There is currently no image metadata.
     */
    public IIOMetadata getImageMetadata ( int imageIndex ) throws IOException {
        return null;
    }

    /** 
     * Return the <code>BufferedImage</code> at the specified index of the
     * input source.
     *
     * @exception IndexOutOfBoundsException  imageIndex >= the value returned
     *            from <code>getNumImages(false)</code>
     * @exception IOException  an error occurs reading the input source
     */
    public BufferedImage read ( int imageIndex, ImageReadParam param  ) 
    throws IOException {
        // Get the data values around to work with.
        int rasterWidth = getWidth( imageIndex );
        int rasterHeight = getHeight( imageIndex );
        // Notify the image update listeners that we've started reading.
        processImageStarted( imageIndex );
        // We get the image type of the image at index 0, because different
        // briks in the same header must all have the same image type.
        ImageTypeSpecifier imageTypeSpecifier = (ImageTypeSpecifier)
                                                getImageTypes(0).next();
        int pixelDataType = 
            imageTypeSpecifier.getSampleModel().getDataType( );
        // Initialize a buffer from which we will read the pixels of the 
        // image located at imageIndex.
        // The multiplier of 2 represents the need to use 2 bytes for each
        // pixel in a gray image in which each pixel is represented by an 
        // unsigned short scalar.
        int bufferSize = rasterWidth * rasterHeight * 
                         ( pixelDataType == DataBuffer.TYPE_USHORT ? 2 : 1 );
        ImageInputStream imageInputStream = _getPixelDataInputStream( );
        // Images sit back to back in the pixel stream, across all briks, so image N starts at N *
        // bufferSize. For example, 256x256 ushort slices give 131072 bytes each, and image 3
        // starts at byte 393216. The product is an int.
        imageInputStream.seek( imageIndex * bufferSize );
        // Initialize our destination image and its backing databuffer.
        BufferedImage bufferedImage = getDestination( null, 
            getImageTypes( 0 ), rasterWidth, rasterHeight );
        DataBuffer rasterDataBuffer = 
            bufferedImage.getRaster().getDataBuffer();
        // Read the pixel data.
        byte[] readDataBuffer = new byte[ bufferSize ];
        // readFully throws EOFException if the pixel data is shorter than the image.
        imageInputStream.readFully( readDataBuffer );
        // Fill the destination raster; the read param is not used.
        WritableRaster writeRaster = bufferedImage.getRaster();
        // Single-byte pixels have no byte order, so BYTEORDER_STRING is consulted only for 16-bit
        // data.
        if ( rasterDataBuffer.getDataType() == DataBuffer.TYPE_BYTE ) {
            bufferedImage = Utilities.getGrayByteImage( readDataBuffer, 
                                                        writeRaster );
        } else {
            // Determine if we need to do byte-swapping.
            boolean swapBytes = false;
            AFNIAttribute afniAttribute = 
                _getAFNIAttributes().getAttribute( "BYTEORDER_STRING" );
            // String attribute values keep the trailing '~' that ends them in the header, so the
            // match must include it.
            if ( afniAttribute != null && 
                 ((AFNIStringAttribute)afniAttribute).getValue().equals(
                    "LSB_FIRST~" ) ) {
                // AFNI header said file is LSB first (little endian).
                // Java reads MSB first (big endian).
                // Therefore we need to swap the bytes.
                swapBytes = true;
            }
            // For the ushort pixel data, defaults are used for all of the
            // other parameters.
            bufferedImage = Utilities.getGrayUshortImage( readDataBuffer, 
                writeRaster, 16, false, swapBytes, 1.0, 0 );
        }
        // Notify the image update listeners about the completion.
        if ( abortRequested() ) 
            processReadAborted();
        else 
            processImageComplete();
        return bufferedImage;
    }


    // Methods (private) ------------------------------------------------------

    /**
     * Return the object that holds the metadata of the stream's input source.
     * An image input stream is loaded and read if it has not been done.  
     * Lazy initialization is used.
     */
    private AFNIAttributes _getAFNIAttributes ( ) throws IOException {
        // The header is parsed once, from the current metadata stream position to its end. Later
        // calls reuse the result until setInput clears it.
        if ( _afniAttributes == null ) {
            _afniAttributes = new AFNIAttributes( );
            AFNIAttribute afniAttribute = _getAFNIAttribute( );
            while ( afniAttribute != null ) {
                _afniAttributes.addAttribute( afniAttribute );
                afniAttribute = _getAFNIAttribute( );
            }
        }
        return _afniAttributes;
    }

    /**
     * Return the next <code>AFNIAttribute</code> contained in the input
     * source. 
     * Return <code>null</code> if there is no next AFNI attribute.
     * Example:
     * <pre>
     * type = string-attribute
     * name = DATASET_NAME
     * count = 17
     * 'TT_N27+tlrc.HEAD~
     * </pre>
     */
    private AFNIAttribute _getAFNIAttribute ( ) throws IOException {
        String input = _getInputLine( );
        if ( input == null )
            return null;
        try {
            // First line should always be " type = ______ ".
            StringTokenizer tokenizer = new StringTokenizer( input );
            // Each header line has the form "key = value", so the key and '=' tokens are skipped.
            tokenizer.nextToken();
            tokenizer.nextToken();
            String attributeType = tokenizer.nextToken();
            // Second line should always be " name = ______ ".
            input = _getInputLine( );
            tokenizer = new StringTokenizer( input );
            tokenizer.nextToken();
            tokenizer.nextToken();
            String name = tokenizer.nextToken();
            // Third line should always be " count = ______ ".
            input = _getInputLine( );
            tokenizer = new StringTokenizer( input );
            tokenizer.nextToken();
            tokenizer.nextToken();
            int count = Integer.parseInt( tokenizer.nextToken() );
            // Create the appropriate AFNI attribute.
            if ( attributeType.equals( "string-attribute" ) ) {
                // The value is preceded by a single quote, which is skipped.
                if ( count < 0 )
                    throw new IOException( "Negative count:  "+count );
                ImageInputStream iis = _getMetadataInputStream( );
                // The string value starts on the byte right after the count line's newline. It is
                // read byte-wise, not by line, because the value may itself contain line breaks.
                iis.readByte( );
                // The count comes from the file, so the buffer grows only as bytes actually
                // arrive. A huge or false count fails with EOF rather than allocating up front.
                byte[] bytes = _readBytes( iis, count );
                // Bytes are decoded with the platform default charset.
                String value = new String( bytes, 0, count );
                return new AFNIStringAttribute( name, value );
            } else if ( attributeType.equals( "integer-attribute" ) ) {
                AFNIIntegerAttribute afniAttribute = 
                    new AFNIIntegerAttribute( name );
                // Values are collected line by line until at least count have been read. A line
                // holding more values than needed adds all of them. Running out of lines gives a
                // null line, and that fails through the catch below.
                while ( afniAttribute.getCount() < count ) {
                    input = _getInputLine( );
                    tokenizer = new StringTokenizer( input );
                    while ( tokenizer.hasMoreTokens() ) {
                        afniAttribute.addValue( 
                            Integer.parseInt( tokenizer.nextToken() ) );
                    }
                }
                return afniAttribute;
            } else if ( attributeType.equals( "float-attribute" ) ) {
                AFNIFloatAttribute afniAttribute = 
                    new AFNIFloatAttribute( name );
                while ( afniAttribute.getCount() < count ) {
                    input = _getInputLine( );
                    tokenizer = new StringTokenizer( input );
                    while ( tokenizer.hasMoreTokens() ) {
                        afniAttribute.addValue( 
                            Float.parseFloat( tokenizer.nextToken() ) );
                    }
                }
                return afniAttribute;
            } else {
                String errorMessage = "Unknown Attribute type:  "+
                                      attributeType;
                throw new IOException( errorMessage );
            }
        } catch ( Exception e ) {
            // We expected to be able to parse the Attribute.
            String errorMessage = "Illegal attribute definition:  ";
            if ( input == null ) 
                errorMessage += "MISSING A LINE";
            else
                errorMessage += input;
            throw new IOException( errorMessage );
        }
    }

    /**
     * Read exactly the specified number of bytes, growing the buffer only
     * as data is actually available in the stream.
     *
     * @exception IOException  the stream ends before all bytes are read
     */
    private static byte[] _readBytes( ImageInputStream iis, int length )
    throws IOException {
        ByteArrayOutputStream out = 
            new ByteArrayOutputStream( Math.min( length, 8192 ) );
        byte[] chunk = new byte[ 8192 ];
        int remaining = length;
        while ( remaining > 0 ) {
            // A read may return fewer bytes than asked. For example, 20000 bytes arrive as 8192 +
            // 8192 + 3616.
            int read = iis.read( chunk, 0, Math.min( remaining, chunk.length ) );
            if ( read < 0 )
                throw new EOFException( );
            out.write( chunk, 0, read );
            remaining -= read;
        }
        return out.toByteArray( );
    }

    /**
     * Return the next input line with data on it as a <code>String</code>.
     * Return <code>null</code> if there is no more data.
     * Lines containing only whitespace are ignored.
     * 
     * @exception IOException  an error occurs reading the input
     */
    private String _getInputLine( ) throws IOException {
        ImageInputStream imageInputStream = _getMetadataInputStream( );
        String input = "";
        while ( input != null ) {
            input = imageInputStream.readLine( );
            // Lines that are empty or hold only whitespace are skipped. Null means the metadata
            // stream has ended.
            if ( input == null || new StringTokenizer(input).hasMoreTokens() )
                return input;
        }
        return null;
    }

    /**
     * Verify that the AFNI file actually contains the specified image index.
     * 
     * @exception IndexOutOfBoundsException  imageIndex >=  
     *            this.getNumImages(false) 
     */
    private void _checkImageIndex ( int imageIndex ) throws IOException {
        if ( imageIndex >= getNumImages( false ) ) {
            throw new IndexOutOfBoundsException( "Image index of "+imageIndex+
                " >= the total number of images ("+getNumImages(false)+")" );
        }
    }

    /**
     * Return the <code>ImageInputStream</code> containing the metadata.
     *
     * @exception IllegalStateException  an input has not been set
     */
    private ImageInputStream _getMetadataInputStream( ) {
        // input is the superclass field that setInput fills with an AFNIInputStream.
        if ( input == null )
            throw new IllegalStateException( "No input has been set." );
        return ((AFNIInputStream)input).getMetadataInputStream();
    }

    /**
     * Return the <code>ImageInputStream</code> containing the data.
     *
     * @exception IllegalStateException  an input has not been set
     */
    private ImageInputStream _getPixelDataInputStream( ) {
        if ( input == null )
            throw new IllegalStateException( "No input has been set." );
        return ((AFNIInputStream)input).getPixelDataInputStream();
    }

}
