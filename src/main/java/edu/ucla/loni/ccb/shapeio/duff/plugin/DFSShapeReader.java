package edu.ucla.loni.ccb.shapeio.duff.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.ByteArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.ShortArrayAttribute;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shape.geometry.IPoint;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.PointND;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * The abstract ShapeReader class for Duff shapes.  This shape
 * reader can be used to read surfaces
 */
public abstract class DFSShapeReader extends ShapeReader {
    /** Used for determining how many shapes are in the file */
    public static final int NUM_SHAPES_PER_STREAM = 1;
    /** The duff shape being read.  Lazy loaded */
    protected Shape _dfsShape = null;
    /** Error message when input source not set */
    protected static String ERROR_NO_INPUT = "Error: DFS2 ShapeReader input source not set";
    /** Number of elements by which array buffers grow while reading */
    private static final int _BLOCK_SIZE = 4096;

    /** 
     * Constructor of the DFSShapeReader 
     * 
     * @param originatingProvider The 
     * <code>ShapeReaderSpi</code> that created this 
     * <code>DFSShapeReader</code>
     */
    public DFSShapeReader(ShapeReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    /** 
     * DFS Streams are not Ascii
     * 
     * @return The streams are not Ascii, false
     * @see edu.ucla.loni.ccb.shapeio.ShapeReader#isAscii()
     */
    @Override
    public boolean isAscii() {
        return false;
    }
    
    /** 
     * Overrides the setInput method to connect the
     * input to DFSShapeReader through a <code>DataReader</code>
     * 
     * @param input The input source
     * @param seekForwardOnly Tells if input is seek Forward Only.
     */
    @Override
    public void setInput(Object input, boolean seekForwardOnly) {
        super.setInput(DataReaderWriterFactory.getDataReader(input), 
                       seekForwardOnly, false);
        // Clears the cached shape so the next getShape reads from the new input rather than
        // returning the old one.
        _dfsShape = null;
    }
    
    /** 
     * Loads the shape into memory, if needed, and returns the shape
     * read from the Duff stream.
     * 
     * @return The shape stored in the based stream
     * @throws IOException If there is an IO error while reading the
     * shape
     * @see edu.ucla.loni.ccb.shapeio.ShapeReader#getShape()
     */
    @Override
    public Shape getShape() throws IOException {
        if (getInput() == null) {
            throw new IllegalStateException("DFS2 Input source unset");
        }
        // Reading is lazy and done once per input; later calls return the same shape object.
        if (_dfsShape == null) {
            _read();
        }
        return _dfsShape;
    }
    
    /** 
     * Returns the number of shapes in the current input stream
     * 
     * @param allowSearch Allows searching, not used for Duff
     * @return The number of shapes in the current stream.  For
     * Duff, this is 1
     * @throws IllegalStateException If the input source is not set.
     * @see edu.ucla.loni.ccb.shapeio.ShapeReader#getNumberOfShapes(boolean)
     */
    @Override
    public int getNumberOfShapes(boolean allowSearch) throws IOException {
        if (getInput() == null) {
            throw new IllegalStateException("DFS2 Input source unset");
        }
        return DFSShapeReader.NUM_SHAPES_PER_STREAM;
    }
    
    /** 
     * Reads the shape from the input into <code>_dfsShape</code>
     * @throws IOException If there is an IO error
     */
    protected abstract void _read() throws IOException;
    
    /** 
     * A helper method for skipping to the requested stream position.
     * @param pos The requested stream position
     * @param reader A datareader from the stream
     * @throws IOException If there is an IO error while skipping
     */
    protected void _skipToPosition(long pos, DataReader reader)
            throws IOException {
        // Only forward skips are possible; a section offset behind the current position means the
        // header and data disagree.
        if (pos < reader.getStreamPosition()) {
            throw new IOException("Error, desired position preceeds current " +
                    "position.  Desired = " + pos + ", current position = " +
                    reader.getStreamPosition());
        }
        long distance = pos - reader.getStreamPosition();
        reader.skip(distance);
    }
    
    /** 
     * Verifies that the stream is at the correct position.
     * @param pos The desired stream position
     * @param dw A DataWriter that is writing to the desired
     * stream
     * @throws IOException If there is an IO error while checking
     * the position.
     */
    protected void _checkPosition(long pos, DataWriter dw)
            throws IOException {
        // Each section must start exactly at the offset already written into the header; any
        // mismatch means the size sums in the header and the bytes written diverged, so the file
        // would be unreadable.
        if (dw.getStreamPosition() != pos) {
            throw new RuntimeException("Bug, expected to be at " + pos + 
                    ", but am at " + dw.getStreamPosition());
        }
    }
    
    /** 
     * Helper method for reading faces from a stream
     * @param iis The reader
     * @param numFaces The number of faces to read
     * @return The face indecis
     * @throws IOException If anything goes wrong while reading the
     * stream.
     */
    protected int[][] _readFaces(DataReader iis, int numFaces) 
            throws IOException {
        _checkCount(numFaces);
        List<int[]> faces = new ArrayList<int[]>();
        for (int i = 0; i < numFaces; i++) {
            int[] face = new int[3];
            iis.readFully(face, 0, 3);
            faces.add(face);
        }
        return faces.toArray(new int[faces.size()][]);
    }
    
    /** 
     * Reads the vertices from the DFS stream in the correct byte
     * order.
     * 
     * @param reader A reader for the appropriate position
     * 
     * @param numVert Number of vertices to read
     * 
     * @return IPointSet of the vertices 
     * @throws IOException In case there is an error reading the
     * vertices.
     */
    protected IPointSet _readVertices(DataReader reader, int numVert) 
            throws IOException {
        _checkCount(numVert);
        List<IPoint> points = new ArrayList<IPoint>();
        for (int i = 0; i < numVert; i++) {
            float[] vert = new float[3];
            reader.readFully(vert, 0, 3);
            points.add(new PointND(vert));
        }
        return new IrregularPointSet(points.toArray(new IPoint[points.size()]));
    }
    
    /** 
     * Reads a float array attribute with the given name and the designated
     * number of items.
     * 
     * @param reader A reader at the appropriate position.
     * @param num The number of items to read
     * @param id The name of the attribute
     * @return The FloatArrayAttribute of this stream
     * @throws IOException In case of problems reading from the stream
     */
    protected static IAttribute _readFloatArrayAttribute(DataReader reader, int num, 
                                        String id) 
            throws IOException {
        _checkCount(num);
        // A count of 0 gives an empty array and skips the loop.
        float[] data = new float[Math.min(num, _BLOCK_SIZE)];
        int read = 0;
        while (read < num) {
            if (read == data.length) {
                // Buffer starts at no more than _BLOCK_SIZE elements and doubles only once full,
                // so a huge count from a corrupt header costs memory only as data actually
                // arrives; e.g. num 10000 grows 4096, 8192, 10000.
                data = Arrays.copyOf(data, _grow(data.length, num));
            }
            // Fills the rest of the current buffer; since _grow caps length at num, the final pass
            // reads exactly up to num and never past it.
            int n = data.length - read;
            reader.readFully(data, read, n);
            read += n;
        }
        return new FloatArrayAttribute(id, data);
    }
    
    /** 
     * Reads data for a FloatTupleArrayAttribute
     * 
     * @param reader A reader at the appropriate position.
     * @param num number of data entries to read
     * @param dim dimensions of the attribute array
     * @param id The name of the attribute
     * @return A FloatTupleArrayAttribute with the specified data
     * entries 
     * @throws IOException In case of problems reading from the stream
     */
    protected static IAttribute _readFloatTupleArrayAttribute(
                                            DataReader reader, 
                                            int num, 
                                            int dim, 
                                            String id) 
                                                throws IOException {
        _checkCount(num);
        List<float[]> data = new ArrayList<float[]>();
        for (int i = 0; i < num; i++) {
            float[] tuple = new float[dim];
            reader.readFully(tuple, 0, dim);
            data.add(tuple);
        }
        return new FloatTupleArrayAttribute(id, 
                data.toArray(new float[data.size()][]));
    }
    
    /** 
     * Reads the color attribute from the current position in the stream.
     * Each color is read as 3 floats and paired with an alpha of 1.0.
     * @param reader A DataReader for this stream
     * @param num The number of colors to read
     * @param id the id for the attribute
     * @return The color attribute
     * @throws IOException If there is a problem reading the stream.
     */
    protected static IAttribute _readColorAttribute(
                                DataReader reader, 
                                int num, 
                                String id) 
                                    throws IOException {
        _checkCount(num);
        List<float[]> data = new ArrayList<float[]>();
        for (int i = 0; i < num; i++) {
            float[] color = new float[4];
            reader.readFully(color, 0, 3);
            // Files carry RGB only; alpha is fixed at opaque so readers always get 4-component
            // colors, matching the writer that drops the fourth value.
            color[3] = 1f;
            data.add(color);
        }
        return new FloatTupleArrayAttribute(id, 
                data.toArray(new float[data.size()][]));
    }
    
    /** 
     * Reads a ShortArrayAttribute from the current stream position
     * @param reader A reader at this stream position
     * @param num The number of shorts to read
     * @param id The id for this attribute
     * @return The ShortArrayAttribute
     * @throws IOException If there is a problem reading the stream
     */
    protected static IAttribute _readShortArrayAttribute(
                                DataReader reader, 
                                int num, 
                                String id) 
                                    throws IOException {
        _checkCount(num);
        short[] data = new short[Math.min(num, _BLOCK_SIZE)];
        int read = 0;
        while (read < num) {
            if (read == data.length) {
                // Same block growth as the float reader: allocation tracks bytes actually read,
                // not the claimed count.
                data = Arrays.copyOf(data, _grow(data.length, num));
            }
            int n = data.length - read;
            reader.readFully(data, read, n);
            read += n;
        }
        return new ShortArrayAttribute(id, data);
    }
    
    /** 
     * Reads a IntArrayAttribute from the current stream position
     * @param reader A reader at this stream position
     * @param num The number of ints to read
     * @param id The id for this attribute
     * @return The IntArrayAttribute
     * @throws IOException If there is a problem reading the stream
     */
    protected static IAttribute _readIntArrayAttribute(
                                DataReader reader, 
                                int num, 
                                String id) 
                                    throws IOException {
        _checkCount(num);
        int[] data = new int[Math.min(num, _BLOCK_SIZE)];
        int read = 0;
        while (read < num) {
            if (read == data.length) {
                // Same block growth as the float reader, capped at num by _grow.
                data = Arrays.copyOf(data, _grow(data.length, num));
            }
            int n = data.length - read;
            reader.readFully(data, read, n);
            read += n;
        }
        return new IntArrayAttribute(id, data);
    }
    
    /**
     * Reads a IntTupleArrayAttribute
     * 
     * @param reader A reader for the stream
     * @param num num tuples to read
     * @param dim dimensions of the tuple
     * @param id Id of this attribute
     * 
     * @return <code>IntTupleArrayAttribute</code>
     * @throws IOException If io errors occur
     */
    protected static IAttribute _readIntTupleArrayAttribute(
            DataReader reader, int num, int dim, String id) 
                throws IOException {
        _checkCount(num);
        List<int[]> data = new ArrayList<int[]>();
        for (int i = 0; i < num; i++) {
            int[] tuple = new int[dim];
            reader.readFully(tuple, 0, dim);
            data.add(tuple);
        }
        return new IntTupleArrayAttribute(id, 
                data.toArray(new int[data.size()][]));
    }

    /**
     * Rejects a negative element count read from the stream.
     * @param num The element count
     * @throws IOException If the count is negative
     */
    private static void _checkCount(int num) throws IOException {
        // Counts come from the file header; a negative one would otherwise make a negative array
        // size or an empty result that hides the corruption.
        if (num < 0) {
            throw new IOException("Error, invalid element count " + num);
        }
    }

    /**
     * Computes the next buffer length, doubling up to the total count.
     * @param current The current buffer length
     * @param num The total number of elements
     * @return The new buffer length
     */
    private static int _grow(int current, int num) {
        // Widened to long so doubling a large length cannot overflow int before the cap; the
        // result is at most num, so the cast back is exact.
        return (int) Math.min((long) num, 2L * current);
    }
    
    /**
     * Reads a ByteArrayAttribute of the given size, or, if the size
     * is not positive, reads to the end of the stream
     * 
     * @param reader A reader at the appropriate position.
     * @param size The size of the attribute, 0 or less to read
     * everything
     * @param id The id for this attribute.
     * @return The byte array attribute
     * @throws IOException If there's a problem reading the stream.
     */
    protected static IAttribute _readByteArrayAttribute(
                                DataReader reader, 
                                int size,
                                String id) 
                                    throws IOException {
        Vector data = new Vector();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                data.add(new Byte(reader.readByte()));
            }
        } else {
            // With no size given, bytes are read until the position reports -1 or the reader
            // signals end of stream.
            try {
                while (reader.getStreamPosition() != -1) {
                    data.add(new Byte(reader.readByte()));
                }
            } catch (EOFException e) {
                // End of stream reached; all available bytes have been read.
            }
        }
        byte[] out = new byte[data.size()];
        for (int i = 0; i < data.size(); i++) {
            out[i] = ((Byte)data.get(i)).byteValue();
        }
        return new ByteArrayAttribute(id, out);
    }
}
