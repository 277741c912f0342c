package edu.ucla.loni.ucf.plugin;

import edu.ucla.loni.contourio.ContourWriter;
import edu.ucla.loni.contourio.spi.ContourWriterSpi;
import edu.ucla.loni.ucf.Ucf;
import edu.ucla.loni.ucf.UcfContourSet;

import java.awt.image.DataBuffer;
import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

/**
 * Ucf writer.
 */
public class UcfWriter extends ContourWriter {

    /** Flag determining whether stream metadata has been written. */
    private boolean _streamMetadataWrit = false;

    /**
     * Constructor.
     *
     * @param spi  UcfWriterSpi
     */
    public UcfWriter(ContourWriterSpi spi) {
        super(spi);
    }

    /**
     * Return default stream metadata.
     *
     * @return Default UcfMetadata.
     */
    public IIOMetadata getDefaultStreamMetadata() {
        return new UcfMetadata(null);
    }

    /**
     * Return default contour set metadata.
     *
     * @return Default UcfContourSetMetadata.
     */
    public IIOMetadata getDefaultContourSetMetadata() {
        return new UcfContourSetMetadata(null);
    }

    /**
     * Return default contour metadata.
     *
     * @return UcfContourMetadata.
     */
    public IIOMetadata getDefaultContourMetadata() {
        return new UcfContourMetadata(null);
    }
    
    /**
     * Write Ucf to output stream.
     *
     * @param ucf Ucf to write.
     * @exception IOException
     *            if an error occurs writing the information to the output.
     */
    public void write(Ucf ucf)
        throws IOException
    {
        _writeUcfToStream(ucf);
    }
    
    /**
     * Write contour sequence to output stream.
     *
     * @param streamMetadata Ucf stream metadata.
     * @param contourSetMetadata Ucf contour set metadata.
     * @param contourMetadata Ucf contour metadata.
     * @param data Ucf contour data.
     * @exception IOException
     *            if an error occurs writing the information to the output.
     */
    public void write(IIOMetadata streamMetadata,
                      IIOMetadata contourSetMetadata,
                      IIOMetadata contourMetadata,
                      DataBuffer  data)
        throws IOException
    {
        // Fixed order: the stream header must come first, or prepareWriteContourSet throws
        // IllegalStateException. This writes exactly one contour set holding one contour, then
        // closes both the set and the sequence.
        prepareWriteContourSetSequence(streamMetadata);
        prepareWriteContourSet(contourSetMetadata);
        writeToContourSet(contourMetadata, data);
        endWriteContourSet();
        endWriteContourSetSequence();
    }
    
    /**
     * Returns true as this writer may write a sequence of
     * contour sets to the output stream.
     *
     * @return true.
     */
    public boolean canWriteContourSetSequence() {
        return true;
    }

    /**
     * Returns true as this writer may write a contour set
     * to the output stream.
     *
     * @return true.
     */
    public boolean canWriteContourSet() {
        return true;
    }

    /**
     * Prepare for writing a sequence of contour set to the output stream.
     *
     * @param streamMetadata Ucf stream metadata.
     * @exception IOException
     *            if an error occurs writing the information to the output.
     */
    public void prepareWriteContourSetSequence(IIOMetadata streamMetadata)
        throws IOException
    {
        // The format name must match the native stream format registered in UcfWriterSpi.
        // IIOMetadata.getAsTree throws IllegalArgumentException for a name it does not support.
        Ucf ucf = 
          UcfMetadataConversions.toUcf
              (streamMetadata.getAsTree("edu_ucla_loni_ucf_1.0"));

        _writeLine(ucf.toHeaderString());
        // The flag is set only after the header line is written, so a failed write leaves contour
        // sets refused.
        _streamMetadataWrit = true;
    }

    /**
     * Prepare for writing a contour set to the output stream.
     *
     * @param contourSetMetadata Ucf contour set metadata.
     * @exception IOException
     *            if an error occurs writing the information to the output.
     */
    public void prepareWriteContourSet(IIOMetadata contourSetMetadata)
        throws IOException
    {
        if (!_streamMetadataWrit) {
            throw new IllegalStateException("Ucf StreamMetadata hath not been writ.");
        }

        UcfContourSet ucfContourSet = 
            UcfMetadataConversions.toUcfContourSet
              (contourSetMetadata.getAsTree
                  ("edu_ucla_loni_ucf_contour_set_1.0"));

        _writeLine(ucfContourSet.toHeaderString());
    }

    /**
     * Write contour to output stream.
     *
     * @param contourMetadata Ucf contour metadata.
     * @param data Ucf contour data.
     * @exception IOException
     *            if an error occurs writing the information to the output.
     */
    public void writeToContourSet(IIOMetadata contourMetadata, DataBuffer data)
        throws IOException
    {
        // Contour metadata is not read.
        writeToContourSet(data);
    }
    
    /**
     * Write contour to output stream.
     *
     * @param data Ucf contour data.
     * @exception IOException
     *            if an error occurs writing the information to the output.
     */
    public void writeToContourSet(DataBuffer data)
        throws IOException
    {
        if (!_streamMetadataWrit) {
            throw new IllegalStateException("Ucf StreamMetadata hath not been writ.");
        }

        // Nothing here writes line terminators. Each piece starts with "\n", so the previous line
        // is closed by whatever is written next.
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("\n<point_num=>\n");
        // The point count is the element count per bank. Each point takes one element from every
        // bank, so 2 banks of size 3 give 3 points, each written as "x y".
        stringBuffer.append(data.getSize() + "\n");

        stringBuffer.append("<contour_data=>");

        // Each bank is one coordinate dimension. A buffer with no banks still writes its point
        // lines, but they are empty.
        int Ndim = data.getNumBanks();

        for (int ii = 0; ii < data.getSize(); ++ii) {
            stringBuffer.append("\n");

            // Loop through all dimensions.
            for (int jj = 0; jj < Ndim; ++jj) {
                if (jj != 0) {
                    stringBuffer.append(" ");
                }

                // Elements are converted to float and printed with Float.toString, so 1 prints as
                // "1.0".
                stringBuffer.append(data.getElemFloat(jj, ii));
            }
        }

        _writeLine(stringBuffer.toString());
    }

    /**
     * Finish writing the current contour set.
     *
     * @exception IOException
     *            if an error occurs writing the information to the output.
     */
    public void endWriteContourSet()
        throws IOException
    {
        // The leading newline ends the last contour data line before the set terminator.
        _writeLine("\n<end of level>");
    }

    /**
     * Finish writing the current sequence of contour set.
     *
     * @exception IOException
     *            if an error occurs writing the information to the output.
     */
    public void endWriteContourSetSequence()
        throws IOException
    {
        _writeLine("\n<end>");
        // Cleared so a following sequence must write its own stream header first.
        _streamMetadataWrit = false;
    }

    /**
     * Write Ucf to stream.
     *
     * @param ucf Ucf to write.
     * @exception IOException
     *            if an error occurs writing the information to the output.
     */
    private void _writeUcfToStream(Ucf ucf)
        throws IOException
    {
        _writeLine(ucf.toHeaderString());
        // Set before any contour is written so the writeToContourSet guard passes.
        _streamMetadataWrit = true;

        UcfContourSet ucfContourSet = null;

        // Loop through all contour sets.
        for (int ii = 0, nn = ucf.getNumberOfContourSets(); ii < nn; ++ii) {
            ucfContourSet = ucf.getUcfContourSet(ii);

            // Writes the set header directly, without the metadata tree conversion used by
            // prepareWriteContourSet.
            _writeLine(ucfContourSet.toHeaderString());

            // Loop through all contours.
            for (int jj = 0, mm = ucfContourSet.size(); jj < mm; ++jj) {
                // Contours are fetched from the Ucf by set and contour index; the contour set
                // supplies only the count.
                writeToContourSet(ucf.getContour(ii, jj));
            }

            endWriteContourSet();
        }

        endWriteContourSetSequence();
    }

    /**
     * Write string to stream.
     *
     * @param string String to write.
     * @exception IOException
     *            if an error occurs writing the information to the output.
     */
    private void _writeLine(String string)
        throws IOException
    {
        Object output = getOutput();

        // Only ImageOutputStream is accepted, matching the single output type the SPI declares.
        // writeBytes writes the low byte of each char.
        if (output instanceof ImageOutputStream) {
            ((ImageOutputStream) output).writeBytes(string);
        } else {
            throw new IOException("Unsupported OutputStream type" + output.getClass());
        }
    }
}
