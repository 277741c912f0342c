package edu.ucla.loni.ccb.shapeio.brainvisa.plugin;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.util.DataStreamType;

import java.io.IOException;
import java.nio.ByteOrder;

/**
 * Reads the header of a BrainVisa .mesh file. An ascii file starts with the
 * line "ascii", then the texture name, the polygon dimension and the number
 * of time steps, one per line. A binary file starts with "binar" and "ABCD"
 * (big endian) or "DCBA" (little endian), then the length and characters of
 * the texture name, the polygon dimension and the number of time steps as
 * 4-byte integers.
 */
public class BrainVisaCommon
{
    public static final String ASCII_MAGIC = "ascii";
    public static final String BINARY_MAGIC = "binar";
    public static final String BIG_ENDIAN_ORDER = "ABCD";
    public static final String LITTLE_ENDIAN_ORDER = "DCBA";

    /** Longest texture name accepted in a binary header. */
    private static final int MAX_TEXTURE_LENGTH = 1024;

    /**
     * @return the header at the position of the reader, or null when the data
     *  is no BrainVisa mesh; the reader is left after the header (binary
     *  readers in the byte order of the file)
     */
    public static BrainVisaMeshHeader readHeader(DataReader reader) throws IOException
    {
        // The five magic bytes are decoded as ISO-8859-1, which maps each byte to one character,
        // so any byte sequence compares without a decoding error.
        byte[] magic = new byte[5];
        if (reader.read(magic) != magic.length)
        {
            return null;
        }
        String kind = new String(magic, "ISO-8859-1");
        if (ASCII_MAGIC.equals(kind))
        {
            // After "ascii" the rest of the first line is skipped, so the texture name is always
            // taken from the second line.
            reader.readLine();
            String texture = _line(reader);
            // _int gives -1 for a missing or non-numeric line, so the sign checks below reject
            // those lines the same way as a written negative number.
            int dimension = _int(_line(reader));
            int timeSteps = _int(_line(reader));
            if (texture == null || dimension < 0 || timeSteps < 0)
            {
                return null;
            }
            return new BrainVisaMeshHeader(DataStreamType.ASCII, texture, dimension, timeSteps);
        }
        if (BINARY_MAGIC.equals(kind))
        {
            byte[] order = new byte[4];
            if (reader.read(order) != order.length)
            {
                return null;
            }
            String orderString = new String(order, "ISO-8859-1");
            DataStreamType mode;
            if (BIG_ENDIAN_ORDER.equals(orderString))
            {
                mode = DataStreamType.BIG_ENDIAN_BINARY;
                // The byte order is set on the reader before the length is read, so the length and
                // every later number are decoded in the file's own order.
                reader.setByteOrder(ByteOrder.BIG_ENDIAN);
            }
            else if (LITTLE_ENDIAN_ORDER.equals(orderString))
            {
                mode = DataStreamType.LITTLE_ENDIAN_BINARY;
                reader.setByteOrder(ByteOrder.LITTLE_ENDIAN);
            }
            else
            {
                return null;
            }
            int length = reader.readInt();
            // The bound stops a corrupt length from allocating a huge array; a length of 0 is
            // accepted and gives an empty texture name.
            if (length < 0 || length > MAX_TEXTURE_LENGTH)
            {
                return null;
            }
            byte[] texture = new byte[length];
            reader.readFully(texture, 0, length);
            int dimension = reader.readInt();
            int timeSteps = reader.readInt();
            return new BrainVisaMeshHeader(mode, new String(texture, "ISO-8859-1"), dimension,
                timeSteps);
        }
        return null;
    }

    private static String _line(DataReader reader) throws IOException
    {
        String line = reader.readLine();
        return (line == null) ? null : line.trim();
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for bad text, so both
     * cases return -1 here.
     */
    private static int _int(String s)
    {
        try
        {
            return Integer.parseInt(s);
        }
        catch (RuntimeException e)
        {
            return -1;
        }
    }
}
