package edu.ucla.loni.ccb.shapeio.duff;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataWriter;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * The 88-byte header of a DFS 1 (Duff) surface file: the 8-byte magic
 * string ("DUFFSURF", or "FRUSFFUD" for big endian), 4 version bytes, the
 * offsets of the face/vertex data, metadata and patient data blocks, the
 * face, vertex, strip counts and strip size, the offsets of the normal, UV
 * and colour blocks (0 when absent), the precision and 4 orientation doubles.
 */
public class DFS1Header
{
    /**
     * This defaults to the header size, so data starts right after the 88 bytes. Read and write
     * keep the field order magic, version, 11 ints, 4 doubles: 8 + 4 + 44 + 32 = 88.
     */
    public int dataOffset = DuffIO.DFS1_HEADER_SIZE;
    public int metaDataOffset;
    public int patientDataOffset;
    public int numFaces;
    public int numVertices;
    public int numStrips;
    public int stripSize;
    public int normalOffset;
    public int uvOffset;
    public int colorOffset;
    public int precision;

    private byte[] _version = new byte[DuffIO.VERSION_SIZE];
    private double[] _orientation = new double[DuffIO.ORIENTATION_SIZE];

    public DFS1Header()
    {
    }

    /** Reads a header, and sets the byte order of the reader from its magic string. */
    public static DFS1Header read(DataReader reader) throws IOException
    {
        // The magic is read as bytes, so its value does not depend on byte order. The order must
        // be set from it before the first readInt.
        byte[] magic = new byte[DuffIO.DFS1_MAGIC_STRING_LENGTH];
        reader.readFully(magic, 0, magic.length);
        String magicString = new String(magic, "ISO-8859-1");
        if (!DuffIO.isDFS1MagicString(magicString))
        {
            throw new IOException("Not a DFS 1 file (magic \"" + magicString + "\")");
        }
        reader.setByteOrder(DuffIO.getDFS1ByteOrder(magicString));
        DFS1Header h = new DFS1Header();
        reader.readFully(h._version, 0, h._version.length);
        h.dataOffset = reader.readInt();
        h.metaDataOffset = reader.readInt();
        h.patientDataOffset = reader.readInt();
        h.numFaces = reader.readInt();
        h.numVertices = reader.readInt();
        h.numStrips = reader.readInt();
        h.stripSize = reader.readInt();
        h.normalOffset = reader.readInt();
        h.uvOffset = reader.readInt();
        h.colorOffset = reader.readInt();
        h.precision = reader.readInt();
        for (int i = 0; i < h._orientation.length; i++)
        {
            h._orientation[i] = reader.readDouble();
        }
        return h;
    }

    /** Writes the header, in the byte order of the writer. */
    public void write(DataWriter writer) throws IOException
    {
        // The magic is chosen from the writer's byte order, so a reader of this file picks that
        // same order back from it.
        String magic = ByteOrder.BIG_ENDIAN.equals(writer.getByteOrder())
            ? DuffIO.DFS1_MAGIC_STRING_BIG_ENDIAN : DuffIO.DFS1_MAGIC_STRING_LITTLE_ENDIAN;
        writer.write(magic.getBytes("ISO-8859-1"));
        writer.write(_version);
        // This order must match the readInt sequence in read. Moving a field in one place and not
        // the other shifts every later value.
        int[] values = {dataOffset, metaDataOffset, patientDataOffset, numFaces, numVertices,
            numStrips, stripSize, normalOffset, uvOffset, colorOffset, precision};
        writer.writeInts(values, 0, values.length);
        writer.writeDoubles(_orientation, 0, _orientation.length);
    }

    /** @return the block offsets (0 for absent blocks), sorted */
    public int[] getSortedOffsetArray()
    {
        int[] offsets = {dataOffset, metaDataOffset, patientDataOffset, normalOffset, uvOffset,
            colorOffset};
        // Absent blocks have offset 0, so they sort to the front.
        Arrays.sort(offsets);
        return offsets;
    }

    /**
     * This returns the header's own array, so changes to it alter what write emits. setVersion
     * stores the array it is given, and write emits all of its bytes whatever its length.
     */
    public byte[] getVersion() { return _version; }
    public void setVersion(byte[] version) { _version = version; }
    public double[] getOrientation() { return _orientation; }
    public void setOrientation(double[] orientation) { _orientation = orientation; }
    public int getDataOffset() { return dataOffset; }
    public int getMetaDataOffset() { return metaDataOffset; }
    public int getPatientDataOffset() { return patientDataOffset; }
    public int getNumFaces() { return numFaces; }
    public int getNumVertices() { return numVertices; }
    public int getNumStrips() { return numStrips; }
    public int getStripSize() { return stripSize; }
    public int getNormalOffset() { return normalOffset; }
    public int getUVOffset() { return uvOffset; }
    public int getColorOffset() { return colorOffset; }
    public int getPrecision() { return precision; }
}
