package edu.ucla.loni.ccb.shapeio.duff;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataWriter;

import java.io.IOException;
import java.util.Arrays;

/**
 * The header of a DFS 2.0 surface file: a 12-byte magic string
 * ("DFS_LE v2.0" or "DFS_BE v2.0", which gives the byte order), then the
 * header size, the offsets of the metadata and subject data blocks, the face,
 * vertex, strip counts and strip size, and the offsets of the normal, UV,
 * colour, label and vertex attribute blocks (0 when absent); zero padding up
 * to the header size.
 */
public class DFS2Header
{
    private byte[] _magic;
    private int _headerSize;
    private int _metaDataOffset;
    private int _subjectDataOffset;
    private int _numFaces;
    private int _numVertices;
    private int _numStrips;
    private int _stripSize;
    private int _normalOffset;
    private int _uvOffset;
    private int _colorOffset;
    private int _labelOffset;
    private int _attributeOffset;

    public DFS2Header(byte[] magic, int headerSize, int metaDataOffset, int subjectDataOffset,
        int numFaces, int numVertices, int numStrips, int stripSize, int normalOffset,
        int uvOffset, int colorOffset, int labelOffset, int attributeOffset)
    {
        // The array is kept as given and written back byte for byte by write.
        _magic = magic;
        _headerSize = headerSize;
        _metaDataOffset = metaDataOffset;
        _subjectDataOffset = subjectDataOffset;
        _numFaces = numFaces;
        _numVertices = numVertices;
        _numStrips = numStrips;
        _stripSize = stripSize;
        _normalOffset = normalOffset;
        _uvOffset = uvOffset;
        _colorOffset = colorOffset;
        _labelOffset = labelOffset;
        _attributeOffset = attributeOffset;
    }

    /** Reads a header, and sets the byte order of the reader from its magic string. */
    public static DFS2Header read(DataReader reader) throws IOException
    {
        byte[] magic = new byte[DuffIO.DFS2_MAGIC_STRING_LENGTH];
        reader.readFully(magic, 0, magic.length);
        // Only the first 11 of the 12 bytes are decoded, so the last byte of the field is not part
        // of the test.
        String magicString = new String(magic, 0, DuffIO.DFS2_MAGIC_STRING_LENGTH - 1, "ISO-8859-1");
        if (!DuffIO.isDFS2MagicString(magicString))
        {
            throw new IOException("Not a DFS 2.0 file (magic \"" + magicString + "\")");
        }
        reader.setByteOrder(DuffIO.getDFS2ByteOrder(magicString));
        // Java evaluates arguments left to right, so the twelve readInt calls fill the constructor
        // parameters in file order. They must stay in the parameter order.
        DFS2Header header = new DFS2Header(magic, reader.readInt(), reader.readInt(),
            reader.readInt(), reader.readInt(), reader.readInt(), reader.readInt(),
            reader.readInt(), reader.readInt(), reader.readInt(), reader.readInt(),
            reader.readInt(), reader.readInt());
        // The magic (12 bytes) and 12 ints (48 bytes) make 60 bytes consumed. A header size of 184
        // leaves 124 padding bytes to skip. Nothing is skipped when the header size is 60 or less.
        int read = magic.length + 12 * 4;
        if (header._headerSize > read)
        {
            reader.skip(header._headerSize - read);
        }
        return header;
    }

    /** Writes the header, in the byte order of the writer. */
    public void write(DataWriter writer) throws IOException
    {
        // The stored magic is written unchanged. The writer's byte order must agree with it,
        // because a reader takes the order for the following ints from these bytes.
        writer.write(_magic, 0, _magic.length);
        int[] values = {_headerSize, _metaDataOffset, _subjectDataOffset, _numFaces,
            _numVertices, _numStrips, _stripSize, _normalOffset, _uvOffset, _colorOffset,
            _labelOffset, _attributeOffset};
        writer.writeInts(values, 0, values.length);
        // This is 60 bytes for a 12-byte magic. The rest, up to _headerSize, is filled with zero
        // bytes, the same amount read skips.
        int written = _magic.length + 4 * values.length;
        if (_headerSize > written)
        {
            writer.write(new byte[_headerSize - written]);
        }
    }

    /** @return the block offsets (header size first, 0 for absent blocks), sorted */
    public int[] getSortedOffsetArray()
    {
        // The header size is included as the start of the data after the header. Absent blocks are
        // 0 and sort to the front.
        int[] offsets = {_headerSize, _metaDataOffset, _subjectDataOffset, _normalOffset,
            _uvOffset, _colorOffset, _labelOffset, _attributeOffset};
        Arrays.sort(offsets);
        return offsets;
    }

    public int getHeaderSize() { return _headerSize; }
    public int getMetaDataOffset() { return _metaDataOffset; }
    public int getSubjectDataOffset() { return _subjectDataOffset; }
    public int getNumFaces() { return _numFaces; }
    public int getNumVertices() { return _numVertices; }
    public int getNumStrips() { return _numStrips; }
    public int getStripSize() { return _stripSize; }
    public int getNormalOffset() { return _normalOffset; }
    public int getUVOffset() { return _uvOffset; }
    public int getColorOffset() { return _colorOffset; }
    public int getLabelOffset() { return _labelOffset; }
    public int getAttributeOffset() { return _attributeOffset; }
}
