/*
 * Implements an Image I/O writer that turns a DICOM stream-metadata tree plus one or more rasters
 * into a single DICOM stream, and hands all byte layout to DicomImageSequenceOutputStream.
 * prepareWriteSequence converts the metadata to a DataSet and writes the header. writeToSequence
 * writes the pixel data header on the first frame and appends each frame's pixels.
 * endWriteSequence patches the pixel data length and, for MR data, may rewrite the header with
 * per-frame items before writing the footer. _dataSet marks an open sequence: prepareWriteSequence
 * sets it, endWriteSequence clears it, and both later steps throw IllegalStateException while it
 * is null.
 */
package edu.ucla.loni.jdicom.plugin;

import edu.ucla.loni.jdicom.DataElement;
import edu.ucla.loni.jdicom.DataSet;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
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

public class DicomImageWriter extends ImageWriter {
    /**
     * Built from the stream metadata in prepareWriteSequence and cleared at the end of
     * endWriteSequence, so a non-null value means a sequence is open.
     */
    private DataSet _dataSet;
    private DicomImageSequenceOutputStream _outputStream;
    /**
     * Holds the image metadata of each appended frame in write order, null entries included, so
     * endWriteSequence can build one per-frame item per frame.
     */
    private Vector _imageMetadata;
    /**
     * Zero selects the first-frame branch that writes the pixel data header; values above one make
     * endWriteSequence patch the header's length.
     */
    private int _numberOfImagesWritten;
    
    
    /**
     * Construct a DICOM image writer.
     */
    public DicomImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
        
        // The check follows super because Java requires the superclass constructor call to come
        // first.
        if (!(originatingProvider instanceof DicomImageWriterSpi)) {
            String msg = "Originating provider must a DICOM Image Writer SPI.";
            throw new IllegalArgumentException(msg);
        }
    }
    
    
    /**
     * Get the stream metadata.
     *   
     * @return the default stream metadata
     */
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        // This name must match the stream format name declared in DicomImageWriterSpi and the name
        // prepareWriteSequence passes to getAsTree.
        String name = "edu_ucla_loni_jdicom_stream_1.0";
        String className = DicomStreamMetadataFormat.class.getName();
        
        return new DicomMetadata(name, className, null);
    }
    
    
    /**
     * Get the default image metadata.
     *   
     * @return the default image metadata
     */
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, 
        ImageWriteParam param) 
    {
        String name = "edu_ucla_loni_jdicom_image_1.0";
        String className = DicomImageMetadataFormat.class.getName();
        
        return new DicomMetadata(name, className, null);
    }  
    

    /**
     * Convert stream metadata to DicomMetadata.
     *
     * @param inData the stream metadata
     * 
     * @param param the (unused) image writing parameters
     * 
     * @return the stream metadata (a DicomMetadata object)
     */
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        // Only DicomMetadata passes through unchanged; any other object, null included, gives
        // null, which prepareWriteSequence turns into an IllegalArgumentException.
        if (inData instanceof DicomMetadata) return inData;
        return null;
    }
    
    
    /**
     * Convert image metadata to DicomMetadata.
     *
     * @return the image metadata (a DicomMetadata object)
     */
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, 
        ImageWriteParam param) 
    {
        if (inData instanceof DicomMetadata) return inData;
        return null;
    }
    
    
    /**
     * Rasters are supported by this plug-in.
     */
    public boolean canWriteRasters() {
        return true;
    }
    
    
    /**
     * Write IIOImage and corresponding metadata to a stream.
     *
     * @param streamMetadata the stream metadata
     * @param image the image to be written
     * @param param optional image writing parameters.
     */
    public void write(IIOMetadata streamMetadata, IIOImage image, 
        ImageWriteParam param) throws IOException 
    {
        // A single image goes through the same sequence path, so it gets the same header, pixel
        // data and footer; with one frame written, endWriteSequence leaves the header length as
        // first written.
        prepareWriteSequence(streamMetadata);
        writeToSequence(image, param);
        endWriteSequence();
    }
    
    
    //***** Image Sequence Methods *****//

    /**
     * Determine whether writing a sequence is supported.
     * 
     * @return true to support an image sequence
     */
    public boolean canWriteSequence() {
        return true;
    }
    
    
    /**
     * Start writing a new image sequence.
     * 
     * @param streamMetadata the DicomStreamMetadata
     */
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
        IIOMetadata metadata = convertStreamMetadata(streamMetadata, null);
        if (metadata == null) {
            String msg = "Unable to convert the stream metadata for encoding.";
            throw new IllegalArgumentException(msg);
        }

        try {
            String name = "edu_ucla_loni_jdicom_stream_1.0";
            // The tree is requested in the stream format; a failure here or in the conversion is
            // rethrown as IllegalArgumentException carrying the original cause.
            org.w3c.dom.Node tree = metadata.getAsTree(name);            
            _dataSet = DicomMetadataConversions.toDataSet(tree);
        }
        catch (Exception e) {
            String msg = "Unable to construct a Data Set from the metadata tree.";
            IllegalArgumentException excep = new IllegalArgumentException(msg);
            excep.initCause(e);
            throw excep;
        }
        
        // for MR data
        String modality = _getStringValue("00080060", _dataSet);
        if (modality.equals("MR")) {
            // For MR data any incoming per-frame sequence is replaced by a placeholder with one
            // empty item, so the header already holds the element that endWriteSequence may later
            // fill with real per-frame items.
            _dataSet.removeDataElement("52009230");
            DataElement dataElement = _getImageMetadataElement(new Vector());
            _dataSet.addDataElement(dataElement);
        }

        // The transfer syntax decides byte order in the sequence stream: only explicit VR big
        // endian keeps big endian, and every other value, the empty string included, writes little
        // endian.
        String tSyntax = _getStringValue("00020010", _dataSet);
        ImageOutputStream ioStream = _getOutputStream();
        _outputStream = new DicomImageSequenceOutputStream(ioStream, tSyntax);
        _outputStream.writeSequenceHeader(_dataSet);
        
        // Reset for each sequence, so metadata and counts never carry over from an earlier one.
        _imageMetadata = new Vector();
        _numberOfImagesWritten = 0;
    }
    
    
    /**
     * Append a single image to the current sequence.
     * 
     * @param image the IIOImage to be written
     * 
     * @param param the (unused) image writing parameters
     */
    public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException {
        if (_dataSet == null) {
            String msg = "The image sequence has not been prepared.";
            throw new IllegalStateException(msg);
        }
        
        if (image == null) {
            String msg = "Cannot write a null image.";
            throw new IllegalArgumentException(msg);
        }
        
        // Null metadata is kept as well; _getImageMetadataElement turns it into an empty item, so
        // item positions still match frame order.
        _imageMetadata.addElement(image.getMetadata());
        
        Raster raster = image.getRaster();
        // An IIOImage holds either a raster or a rendered image; without a raster, the raster used
        // comes from the rendered image's getData().
        if (raster == null) {
            RenderedImage renderedImage = image.getRenderedImage();
            if (renderedImage instanceof BufferedImage) {
                raster = ((BufferedImage) renderedImage).getRaster();
            }
            
            raster = renderedImage.getData();
        }
        
        DataBuffer dataBuffer = raster.getDataBuffer();
        
        processImageStarted(_numberOfImagesWritten);
        
        // The VR and length come from the first frame alone; later frames only append pixels, and
        // endWriteSequence corrects the length once more than one frame exists.
        if (_numberOfImagesWritten == 0) {
            // Byte buffers stay OB unless they hold more than one element per pixel: at 512x512 a
            // buffer of 262144 elements stays OB, and one of 524288 gives ratio 2 and switches to
            // OW. Every other buffer type is OW, and imageSize > 0 guards the division.
            String vr = "OB";
            
            if (dataBuffer instanceof DataBufferByte) {
                int imageWidth = _getIntValue("00280011", _dataSet);
                int imageHeight = _getIntValue("00280010", _dataSet);
                int imageSize = imageWidth * imageHeight;

                if (imageSize > 0 && dataBuffer.getSize()/imageSize > 1) {
                    vr = "OW";
                }
            }
            else {
                vr = "OW";
            }
            
            _outputStream.setValueRepresentation(vr);

            // These must match what writePixelData emits: one byte per element for byte buffers,
            // two for ushort, and three for packed ints, which are split into R, G and B bytes
            // with alpha dropped, so 100 int pixels give 300.
            int bytesPerPixel = 1;
            if (dataBuffer instanceof DataBufferUShort)
                bytesPerPixel = 2;
            if (dataBuffer instanceof DataBufferInt)
                bytesPerPixel = 3;
            
            int pixelLength = bytesPerPixel * dataBuffer.getSize();
            _outputStream.writePixelDataHeader(pixelLength);
        }
        
        _outputStream.writePixelData(dataBuffer);
        
        ++_numberOfImagesWritten;
        
        // The abort check runs only after the frame is fully written, so an aborted frame is still
        // in the stream and in the count.
        if (abortRequested())
            processWriteAborted();
        else
            processImageComplete();
    }
    
    
    /**
     * Finish the current sequence.
     */
    public void endWriteSequence() throws IOException {
        if (_dataSet == null) {
            String msg = "The image sequence has not been prepared.";
            throw new IllegalStateException(msg);
        }
        
        // for MR data
        String modality = _getStringValue("00080060", _dataSet);
        // With more than one frame and non-null first metadata, the per-frame sequence is rebuilt
        // and the header rewritten, and updateSequenceHeader shifts every block written after it
        // by the size change before the length is patched; otherwise only the length is patched,
        // and only for several frames.
        if (modality.equals("MR") && _imageMetadata.size() > 0) {
            
            if (_imageMetadata.size() > 1 && _imageMetadata.firstElement() != null) {
                _dataSet.removeDataElement("52009230");
                DataElement dataElement = _getImageMetadataElement(_imageMetadata);
                _dataSet.addDataElement(dataElement);
                
                _outputStream.updateSequenceHeader(_dataSet);

                // Sums all written pixel blocks, so three frames of 262144 bytes give 786432; the
                // header writes the length as an int.
                int size = (int) _outputStream.getPixelDataSize();
                _outputStream.updatePixelDataHeader(size);
            }
            else if (_numberOfImagesWritten > 1) {
                int size = (int) _outputStream.getPixelDataSize();
                _outputStream.updatePixelDataHeader(size);
            }
        }
        else {
            // With a single frame, the length written with the header already covers all pixel
            // data.
            if (_numberOfImagesWritten > 1) {
                int size = (int) _outputStream.getPixelDataSize();
                _outputStream.updatePixelDataHeader(size);
            }
        }

        // The footer holds only elements whose tags sort after the pixel data tag; clearing
        // _dataSet closes the sequence, and a new one needs prepareWriteSequence.
        _outputStream.writeSequenceFooter(_dataSet);
        _dataSet = null;
    }
    
    
    /**
     * Dispose the Dicom Image Writer.
     */
    public void dispose() {
        try {
            // Close errors are swallowed, and output is then nulled, so a later _getOutputStream
            // call throws IllegalStateException.
            if (output != null) ((ImageOutputStream) output).close();
        }
        catch (Exception e) {
            // ignore the exception; we tried to close the writer
        }
        output = null;
    }
    
    

    //***** Private Methods *****//
    
    /**
     * Create the per-frame functional groups sequence element from the image metadata.
     *
     * @return the per-frame functional groups sequence element
     */
    private DataElement _getImageMetadataElement(Vector imageMetadata) {
        String tag = "52009230";
        String name = "Per-frame Functional Groups Sequence";
        String vr = "SQ";
        DataElement dataElement = new DataElement(tag, vr, name);
        
        // An empty vector still yields one empty item, which is how prepareWriteSequence builds
        // its placeholder sequence.
        if (imageMetadata.isEmpty()) dataElement.addDataSet(new DataSet());
        
        name = "edu_ucla_loni_jdicom_image_1.0";
        Enumeration enun = imageMetadata.elements();        
        while (enun.hasMoreElements()) {
            IIOMetadata metadata = (IIOMetadata) enun.nextElement();
        
            // A frame without metadata gets an empty item, so item positions stay aligned with
            // frames.
            if (metadata == null) {
                dataElement.addDataSet(new DataSet());
            }
            else {
                try {
                    org.w3c.dom.Node tree = metadata.getAsTree(name);
                    DataSet dataSet = DicomMetadataConversions.toDataSet(tree);
                    dataElement.addDataSet(dataSet);
                }
                catch (Exception e) {
                    String msg = "Unable to make a Data Set from the metadata tree.";
                    IllegalArgumentException iae = new IllegalArgumentException(msg);
                    iae.initCause(e);
                    throw iae;
                }
            }
        }
        
        return dataElement;
    }
    

    /**
     * Returns the first value, trimmed, with one leading '+' removed, so " +12 " gives "12"; a
     * missing element, no values or an empty value all fall into the catch and give "".
     */
    private String _getStringValue(String dataElementTag, DataSet dataSet) {
        try {
            Enumeration enun = dataSet.getDataElement(dataElementTag).getValues();
            String stringValue = enun.nextElement().toString();
            stringValue = stringValue.trim();
            if (stringValue.charAt(0) == '+') {
                stringValue = stringValue.substring(1);
            }
            return stringValue;
        }
        catch (Exception e) {
            return "";
        }
    }

    
    /**
     * Gives -1 when the element is missing or its text is not an integer, because the parse
     * failure is ignored.
     */
    private int _getIntValue(String dataElementTag, DataSet dataSet) {
        String stringValue = _getStringValue(dataElementTag, dataSet);
        int intValue = -1;
        try {
            intValue = Integer.parseInt(stringValue);
        }
        catch (Exception e) { }
        return intValue;
    }
    
    
    /**
     * Get the ImageOutputStream from the output.
     *
     * @return the ImageOutputStream
     */
    private ImageOutputStream _getOutputStream() {
        // The cast relies on ImageOutputStream being the only output type declared by
        // DicomImageWriterSpi.
        if (output == null) {
            String msg = "No output has been set.";
            throw new IllegalStateException(msg);
        }
        
        return (ImageOutputStream) output;
    }
}
