package edu.ucla.loni.jdicom.plugin;

import edu.ucla.loni.jdicom.DataElement;
import edu.ucla.loni.jdicom.DataSet;
import edu.ucla.loni.jdicom.encoder.DataElementEncoder;
import edu.ucla.loni.jdicom.encoder.DataSetEncoder;

import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.imageio.stream.ImageOutputStream;

/**
 * Writes one DICOM file as blocks in stream order: sequence header, pixel data header, one block
 * per frame, then the footer. Each block's offset and size are kept so the headers can be
 * rewritten in place after later frames are written.
 */
public class DicomImageSequenceOutputStream {
    private ImageOutputStream _outputStream;
    private String _transferSyntax;
    /**
     * When true, ints and shorts are switched to little endian only for the write, and the stream
     * is set back to big endian afterward.
     */
    private boolean _byteSwap;
    private String _vr;
    /**
     * Offsets are absolute stream positions. A block stays null until its write method has run.
     */
    private DataBlock _sequenceHeader;
    private DataBlock _pixelDataHeader;
    private ArrayList _pixelData;
    private DataBlock _sequenceFooter;

    
    /**
     * Create a new DICOM image sequence output stream.	
     *
     * @param outputStream the stream to write to
     * @param transferSyntax the UID of the transfer syntax used by this stream.
     */
    public DicomImageSequenceOutputStream(ImageOutputStream outputStream, String transferSyntax) {
        _outputStream = outputStream;
        _transferSyntax = transferSyntax;
        
        // everything except explicit VR big endian is written little endian
        _byteSwap = !_transferSyntax.equals("1.2.840.10008.1.2.2");
        
        _pixelData = new ArrayList();
    }
    
    
    /**
     * Write the DICOM sequence header.
     *   
     * @param dataSet the non-pixel data to write
     */
    public void writeSequenceHeader(DataSet dataSet) throws IOException {
        // The block is recorded so that updateSequenceHeader can seek back to it and knows its old
        // size.
        long offset = _outputStream.getStreamPosition();

        OutputStream oStream = new OutputStreamAdapter(_outputStream);
        _writeSequenceHeader(oStream, dataSet);
        
        long size = _outputStream.getStreamPosition() - offset;
        
        _sequenceHeader = new DataBlock(offset, size);
    }
    
    
    /**
     * Rewrite the DICOM sequence header, shifting the blocks written after it.
     *
     * @param dataSet the non-pixel data to write
     */
    public void updateSequenceHeader(DataSet dataSet) throws IOException {
        // This is the caller's position. It is restored below, shifted by the same delta as the
        // blocks after the header.
        long offset = _outputStream.getStreamPosition();

        // Encoded into memory only to learn the new size. The bytes are written to the stream
        // again by writeSequenceHeader below.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        _writeSequenceHeader(outputStream, dataSet);

        int newSize = outputStream.size();
        // Positive when the header grows. Example: a 300-byte header re-encoded to 340 bytes gives
        // a delta of 40, and every later block moves 40 bytes toward the end.
        int delta = (int) (newSize - _sequenceHeader.getSize());

        if (_sequenceFooter != null) _sequenceFooter = _relocateDataBlock(_sequenceFooter, delta);
        // Blocks are moved from last to first, so a growing header never overwrites a block before
        // that block has been copied.
        for (int i=_pixelData.size()-1; i>=0; i--) {
            DataBlock dataBlock = (DataBlock) _pixelData.get(i);
            dataBlock = _relocateDataBlock(dataBlock, delta);
            _pixelData.set(i, dataBlock);
        }
        if (_pixelDataHeader != null) _pixelDataHeader = _relocateDataBlock(_pixelDataHeader, delta);

        // Rewritten at the old offset. writeSequenceHeader also records the new size.
        _outputStream.seek(_sequenceHeader.getOffset());

        writeSequenceHeader(dataSet);
        
        _outputStream.seek(offset + delta);
    }
    
    
    /**
     * Set the Value Representation for the pixel data element. 
     *
     * @param vr the value representation for the pixel data element
     */
    public void setValueRepresentation(String vr) {
        _vr = vr;
    }
    
    
    /**
     * Write the DICOM pixel data header.
     *
     * @param valueLength the length of the value in bytes
     */
    public void writePixelDataHeader(int valueLength) throws IOException {
        // setValueRepresentation must be called first, because the VR is part of the encoded
        // element header.
        if (_vr == null) {
            String msg = "Value Representation has not been set.";
            throw new IllegalStateException(msg);
        }
        
        long offset = _outputStream.getStreamPosition();

        DataElement dataElement = new DataElement("7FE00010", _vr, "Pixel Data");
        OutputStream oStream = new OutputStreamAdapter(_outputStream);
        DataElementEncoder encoder = new DataElementEncoder(oStream, _transferSyntax);
        encoder.writeDataElement(dataElement, false);
        
        // The length is written here as a 4-byte int in the transfer syntax byte order. That keeps
        // the header size independent of valueLength, so updatePixelDataHeader can rewrite it in
        // place.
        if (_byteSwap) _outputStream.setByteOrder(ByteOrder.LITTLE_ENDIAN);
        _outputStream.writeInt(valueLength);
        _outputStream.setByteOrder(ByteOrder.BIG_ENDIAN);
        
        long size = _outputStream.getStreamPosition() - offset;
        
        _pixelDataHeader = new DataBlock(offset, size);
    }
    
    
    /**
     * Relocate and update the DICOM pixel data header.
     *
     * @param valueLength the length of the value in bytes
     */
    public void updatePixelDataHeader(int valueLength) throws IOException {        
        // Requires writePixelDataHeader to have run. Later blocks stay valid because the rewritten
        // header has the same size.
        long offset = _outputStream.getStreamPosition();        

        _outputStream.seek(_pixelDataHeader.getOffset());
        
        writePixelDataHeader(valueLength);
        
        _outputStream.seek(offset);
    }
    
    
    /**
     * Write the pixel data.
     *
     * @param dataBuffer the source data
     */
    public void writePixelData(DataBuffer dataBuffer) throws IOException {
        // Each call records one frame block: 1 byte per byte sample, 2 per ushort, 3 per packed
        // int.
        long offset = _outputStream.getStreamPosition();
        
        if (dataBuffer instanceof DataBufferByte) {
            byte [] data = ((DataBufferByte) dataBuffer).getData();
            _outputStream.write(data);
        }
        else if (dataBuffer instanceof DataBufferUShort) {
            short [] data = ((DataBufferUShort) dataBuffer).getData();
            if (_byteSwap) _outputStream.setByteOrder(ByteOrder.LITTLE_ENDIAN);
            _outputStream.writeShorts(data, 0, data.length);
            _outputStream.setByteOrder(ByteOrder.BIG_ENDIAN);
        }
        else if (dataBuffer instanceof DataBufferInt) {
            int [] data = ((DataBufferInt) dataBuffer).getData();
            _outputStream.write(_separateRgbComponents(data));
        }
        else {
            String msg = "Unable to recognize the image type.";
            // Other buffer types are rejected before anything is written, so no block is recorded.
            throw new IOException(msg);
        }       
        
        long size = _outputStream.getStreamPosition() - offset;
        _pixelData.add(new DataBlock(offset, size));
    }
    
    
    /**
     * Get the length of the pixel data that has already been written.
     *
     * @return the length of the pixel data that has been written
     */
    public long getPixelDataSize() {
        // Counts frame blocks only; headers and footer are excluded. This is 0 before any frame is
        // written.
        long totalSize = 0;
        Iterator iter = _pixelData.iterator();
        while(iter.hasNext()) {
            DataBlock dataBlock = (DataBlock) iter.next();
            totalSize += dataBlock.getSize();
        }

        return totalSize;
    }
    
    
    /**
     * Write the sequence footer.
     *
     * @param dataSet the data element which appear after the pixel data
     */
    public void writeSequenceFooter(DataSet dataSet) throws IOException {
        long offset = _outputStream.getStreamPosition();
        
        OutputStream oStream = new OutputStreamAdapter(_outputStream);
        DataElementEncoder encoder = new DataElementEncoder(oStream, _transferSyntax);
        Enumeration enun = dataSet.getDataElements();
        while(enun.hasMoreElements()) {
            DataElement dataElement = (DataElement) enun.nextElement();
            // Only elements whose tags sort after the pixel data tag go here. Tags are compared as
            // strings, so this relies on them being eight hex digits in the same case.
            if (dataElement.getDataElementTag().compareTo("7FE00010") > 0) {
                encoder.writeDataElement(dataElement);
            }
        }
        
        long size = _outputStream.getStreamPosition() - offset;
        
        _sequenceFooter = new DataBlock(offset, size);
    }
    
    
    
    //***** private methods *****
    
    private void _writeSequenceHeader(OutputStream outputStream, DataSet dataSet) throws IOException {
        // The 128 zero bytes and "DICM" form the DICOM file preamble and prefix.
        byte [] preamble = new byte[128];
        outputStream.write(preamble);

        String id = "DICM";
        outputStream.write(id.getBytes());

        DataSetEncoder encoder = new DataSetEncoder(outputStream, "7FE00000");
        encoder.writeDataSet(dataSet);
    }

    
    /**
     * Copies the block through memory to offset + delta and returns its new location. The stream
     * is left at the end of the moved block.
     */
    private DataBlock _relocateDataBlock(DataBlock dataBlock, int delta) throws IOException {
        _outputStream.seek(dataBlock.getOffset());

        byte [] contents = new byte[(int) dataBlock.getSize()];
        _outputStream.readFully(contents);

        _outputStream.seek(dataBlock.getOffset() + delta);
        _outputStream.write(contents);

        return new DataBlock(dataBlock.getOffset() + delta, contents.length);
    }
    
    
    // splits packed RGB ints into consecutive R, G, B bytes
    private byte[] _separateRgbComponents (int[] intArray) {
        // Three bytes per pixel. The top 8 bits, which hold alpha for ARGB, are dropped. Example:
        // 0x80FF2010 becomes FF, 20, 10.
        byte[] byteArray = new byte[3 * intArray.length];

        for (int i=0; i<intArray.length; i++) {
            int pixel = intArray[i];
            byteArray[3*i]   = (byte) ((pixel >> 16) & 0xFF);
            byteArray[3*i+1] = (byte) ((pixel >>  8) & 0xFF);
            byteArray[3*i+2] = (byte)  (pixel        & 0xFF);
        }

        return byteArray;
    }
}
