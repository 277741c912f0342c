package edu.ucla.loni.ccb.dx;

import edu.ucla.loni.ccb.shape.data.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.text.NumberFormat;
import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

/**
 * An encoder for the DX data format.
 * <p>
 * This class writes DXObjects to different types of output stream.
 */
public class DXFileWriter {

    /**
     * The output object provided in the consructor.
     */
    protected Object _output;
    /**
     * Formatting defaults: platform line separator, a line break after more than 3 values, and a
     * wider indent for continuation lines.
     */
    private String _nl = System.getProperty("line.separator");
    private String _sp = " ";
    private int _datumPerLine = 3;
    private String _dataLineIndent = "    ";
    private String _continuationLineIndent = "       ";
    private NumberFormat _nf;

    /**
     * The provided output argument may be one of the following: an
     * ImageOutputStream, a DataWriter, or a OutputStream
     * 
     * @param output
     *            An object to send output to.
     * @throws IllegalArgumentException
     *             if the encoder does not know how to send output to the
     *             output provided.
     */
    public DXFileWriter(Object output) {
        // Only DataWriter, ImageOutputStream and OutputStream are accepted, so the
        // WritableByteChannel branch in _write is never reached from here.
        if (output == null) {
            throw new IllegalArgumentException("Output object may not be null.");
        } else if ((output instanceof DataWriter) || (output instanceof ImageOutputStream)
                || (output instanceof OutputStream)) {
            _output = output;
            _nf = NumberFormat.getNumberInstance(Locale.US);
        } else {
            throw new IllegalArgumentException("Unsupported Output type" + output.getClass());
        }
    }

    /**
     * Retrieves the number of points to write per line.
     * 
     * @return Number of points to write per line
     */
    public int getDatumPerLine() {
        return _datumPerLine;
    }

    /**
     * Sets the number of data points to write per line.
     * 
     * @param num
     *            The number of data points to write per line.
     */
    public void setDatumPerLine(int num) {
        // No range check is made. Values 0 or below break the line before every value after the
        // first.
        _datumPerLine = num;
    }

    /**
     * Writes the DXField to the output.
     * 
     * @param field
     *            DX field to write.
     * @exception IOException
     */
    public void write(DXField field) throws IOException {
        // Component objects are written before the field that references them. The reader requires
        // ids to be defined before use.
        String[] components = field.getComponents();

        /*
         * Write the components of the DXField first. The components can be any
         * one of the standard components, attributes, or arrays.
         */
        for (int i = 0; i < components.length; i++) {
            String name = components[i];
            DXObject o = field.getComponent(name);
            _writeObject(o);
        }

        StringBuffer buf = new StringBuffer("object" + _sp);
        buf.append("\"" + field.getId() + "\"" + _sp);
        buf.append("field" + _nl);
        for (int i = 0; i < components.length; i++) {
            String name = components[i];
            buf.append(_dataLineIndent);
            buf.append("component" + _sp + "\"" + name + "\"" + _sp);
            DXObject o = field.getComponent(name);
            // The component id is written unquoted, while the field id and component name are
            // quoted.
            buf.append(o.getId() + _nl);
        }
        buf.append("end" + _nl);
        _write(buf);
        _flush();
    }

    /**
     * The array, if any, comes first, then its string attributes, then a blank line. Non-array
     * objects produce only attributes.
     */
    public void _writeObject(DXObject o) throws IOException {

        if (o instanceof DXArray) {
            _writeArray((DXArray) o);
        }

        String[] attributeNames = o.getAttributes();
        for (int i = 0; i < attributeNames.length; i++) {
            String name = attributeNames[i];
            String value = o.getAttributeValue(name);
            _writeStringAttribute(name, value);
        }
        _write(_nl);
    }

    private void _writeArray(DXArray array) throws IOException {
        // Not all the DXArray capabilities are fully supported. Data arrays
        // must be of rank 0 or 1. Attributes can be read or written, but
        // don't get applied to the data in a particular DXArray.

        StringBuffer buf = new StringBuffer("object");
        // Part 1 (always be the same)
        buf.append(_sp + array.getId() + _sp + "class" + _sp + "array");
        // Part 2
        buf.append(_sp + "type" + _sp + DXFile.getDXType(array.getType()));
        // Only ranks 0 and 1 can be written. shape is emitted only for rank 1, because the reader
        // forces shape to 0 for rank 0.
        buf.append(_sp + "rank" + _sp + array.getRank());
        // Part 3
        buf.append(_sp + "items" + _sp + array.getItems());

        switch (array.getRank()) {
            case 0:
                buf.append(_sp + "data" + _sp + "follows");
                _appendScalarData(buf, array);
                break;

            case 1:
                // Part 3a (rank 1 or higher only)
                buf.append(_sp + "shape" + _sp + array.getShape());
                buf.append(_sp + "data" + _sp + "follows");
                _append2DArrayData(buf, array);
                break;

            default:
                throw new IOException("Unsupported data array rank \"" + array.getRank() + "\"");
        }

        _write(buf);
    }

    /**
     * Writes one value per line. Only int (16/32), double (256) and float (128) data is supported.
     */
    private void _appendScalarData(StringBuffer buf, DXArray array) {
        // Bring these in a more systemic check mechinism.

        Object oData = array.getData();
        _setNumberFormat(_nf, array.getType());

        int _itemsThisLine = 0;
        for (int row = 0; row < array.getItems(); row++) {
            // The counter is reset before every value, so scalars never get continuation lines.
            _itemsThisLine = 0; // Always start a new line
            buf.append(_nl + _dataLineIndent); // Line Indent
            if (_itemsThisLine > _datumPerLine) {
                buf.append(_nl + _continuationLineIndent); // If need to
                // continue line
                _itemsThisLine = 0; // Reset so we only do this once
            }
            switch (array.getType()) {
                case 16:
                case 32:
                    buf.append(_nf.format(((int[]) oData)[row]) + _sp);
                    break;

                case 256:
                    buf.append(_nf.format(((double[]) oData)[row]) + _sp);
                    break;

                case 128:
                    buf.append(_nf.format(((float[]) oData)[row]) + _sp);
                    break;
                default:
                    throw new IllegalArgumentException("Cannot write Unsupported data type: " + array.getType());
            }
            _itemsThisLine++;
        }
        buf.append(_nl);
    }

    private void _append2DArrayData(StringBuffer buf, DXArray array) {
        // Bring these in a more systemic check mechinism.

        Object oData = array.getData();
        // Mutates the shared _nf, so formatting depends on the type of the array being written.
        _setNumberFormat(_nf, array.getType());

        int _itemsThisLine = 0;
        for (int row = 0; row < array.getItems(); row++) {
            _itemsThisLine = 0; // Always start a new line
            buf.append(_nl + _dataLineIndent); // Line Indent
            for (int col = 0; col < array.getShape(); col++) {
                // A line breaks once more than _datumPerLine values are on it. With 3, the break
                // comes after the fourth value of a row.
                if (_itemsThisLine > _datumPerLine) {
                    buf.append(_nl + _continuationLineIndent); // If need to
                    // continue line
                    _itemsThisLine = 0; // Reset so we only do this once
                }
                if (oData instanceof float[][]) {
                    buf.append(_nf.format(((float[][]) oData)[row][col]) + _sp);
                } else if (oData instanceof float[]) {
                    buf.append(_nf.format(((float[]) oData)[row]) + _sp);
                } else if (oData instanceof double[][]) {
                    buf.append(_nf.format(((double[][]) oData)[row][col]) + _sp);
                } else if (oData instanceof double[]) {
                    buf.append(_nf.format(((double[]) oData)[row]) + _sp);
                } else if (oData instanceof int[][]) {
                    buf.append(_nf.format(((int[][]) oData)[row][col]) + _sp);
                } else if (oData instanceof int[]) {
                    buf.append(_nf.format(((int[]) oData)[row]) + _sp);
                } else {
                    throw new IllegalArgumentException("Cannot write Unsupported data type: " + array.getType());
                }
                _itemsThisLine++;
            }
        }
        buf.append(_nl);
    }

    /**
     * Integer types get no fraction digits. For 256 and 128, setting the minimum to 4 also raises
     * the maximum to 4, so 1.5 prints as "1.5000" and 1.23456 as "1.2346".
     */
    private void _setNumberFormat(NumberFormat nf, int numberType) {
        // These can probably be moved to the DXObject class or a static
        // method in a class.

        // Integer types are written without fraction digits; floating
        // point types get four.
        nf.setMaximumFractionDigits(0);
        _nf.setGroupingUsed(false); // don't use "," for every 3rd digit
        switch (numberType) {
            case 256:
            case 128:
                nf.setMinimumFractionDigits(4);
                break;

            default:
                break;
        }
    }

    private void _writeStringAttribute(String name, String value) throws IOException {
        StringBuffer buf = new StringBuffer("attribute" + _sp);
        buf.append("\"" + name + "\"" + _sp);
        buf.append("string" + _sp);
        buf.append("\"" + value + "\"" + _sp);
        buf.append(_nl);
        _write(buf);
    }

    /**
     * Strings are converted with the platform default charset, except for ImageOutputStream, where
     * writeBytes keeps only the low byte of each char.
     */
    private void _write(String str) throws IOException {
        if (_output instanceof DataWriter) {
            ((DataWriter) _output).write(str);

        } else if (_output instanceof ImageOutputStream) {
            ((ImageOutputStream) _output).writeBytes(str);

        } else if (_output instanceof OutputStream) {
            ((OutputStream) _output).write(str.getBytes());

        } else if (_output instanceof WritableByteChannel) {
            // Wrap the string's bytes in a buffer
            ByteBuffer lineAsByteBuffer = ByteBuffer.wrap(str.getBytes());
            ((WritableByteChannel) _output).write(lineAsByteBuffer);

        } else {
            // Should never happen, but just in case...
            throw new IOException("Unsupported Output type" + _output.getClass());
        }
    }

    private void _write(StringBuffer buffer) throws IOException {
        _write(buffer.toString());
    }

    /**
     * DataWriter output is not flushed here.
     */
    private void _flush() throws IOException {
        if (_output instanceof ImageOutputStream) {
            ((ImageOutputStream) _output).flush();
        } else if (_output instanceof OutputStream) {
            ((OutputStream) _output).flush();
        }
    }
}
