/*
 * Holds a metadata object and a raw voxel byte array, along with the byte order used to interpret
 * those bytes. Custom serialization writes the metadata, then the byte order's name, then the
 * bytes, and reads them back in that same sequence.
 */
package edu.ucla.loni.pelrinia.resampler;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteOrder;

/**
 * Atlas volume contains a volume attributes and a volume byte buffer,
 * together with the byte order of the voxel bytes.
 */
public class AtlasVolume implements Serializable {

    protected AtlasMetadata attributes = null;
    private byte[] _voxelByteBuffer;
    /**
     * Defaults to big-endian, so the constructors that take no order leave the voxel bytes read as
     * big-endian.
     */
    private ByteOrder _voxelByteOrder = ByteOrder.BIG_ENDIAN;

    private static final String BIG_ENDIAN = "BIG_ENDIAN";
    private static final String LITTLE_ENDIAN = "LITTLE_ENDIAN";

    public AtlasVolume(AtlasMetadata attr) {
        attributes = attr;
    }

    public AtlasVolume(byte[] bytes, AtlasMetadata attr, ByteOrder order) {
        attributes = attr;
        // The array is kept by reference, not copied, so getVoxelBytes hands out this same array
        // and outside changes show through.
        _voxelByteBuffer = bytes;
        _voxelByteOrder = order;
    }

    public AtlasVolume(byte[] byteBuffer, AtlasMetadata attr) {
        attributes = attr;
        _voxelByteBuffer = byteBuffer;
    }

    public AtlasMetadata getAttributes() {
        return attributes;
    }

    /**
     * Returns the same field as getAttributes.
     */
    public AtlasMetadata getMetadata() {
        return attributes;
    }

    public synchronized byte[] getVoxelBytes()
        throws IOException
    {
        return _voxelByteBuffer;
    }

    public ByteOrder getByteOrder() {
        return _voxelByteOrder;
    }

    public void setByteOrder(ByteOrder b) {
        _voxelByteOrder = b;
    }

    public String toString() {
        String s = "";
        if (attributes != null) {
            s = attributes.toString();
        }
        else {
            s += " attributes:<null>";
        }
        if (_voxelByteBuffer != null) {
            // Concatenating an array prints its type and identity hash, not its contents.
            s += (" voxelByteBuffer at ["+_voxelByteBuffer+"]");
        }
        else {
            s += " voxelByteBuffer:<null>";
        }
        return s;
    }

    // Currently always returns an empty string.
    public String toString(VolumeIndex s0, VolumeIndex s1) {
        StringBuffer s = new StringBuffer("");
        return s.toString();
    }

    /**
     * Writes the attributes, the byte order name and the voxel bytes.
     */
    private void writeObject(ObjectOutputStream out)
            throws IOException
    {
        out.writeObject(attributes); // serializable
        // Any order other than BIG_ENDIAN, including null, is written as the little-endian name.
        if (_voxelByteOrder == ByteOrder.BIG_ENDIAN) {
            out.writeObject(new String(BIG_ENDIAN));
        }
        else {
            out.writeObject(new String(LITTLE_ENDIAN));
        }
        out.writeObject(_voxelByteBuffer);
    }

    /**
     * Reads the attributes, the byte order name and the voxel bytes
     * in the order they were written.
     */
    private void readObject(ObjectInputStream ois)
            throws IOException, ClassNotFoundException
    {
        attributes = (AtlasMetadata) ois.readObject();
        // Reads must follow the write sequence of writeObject: metadata, order name, then bytes.
        String byteOrder = (String)ois.readObject();

        // Any name other than BIG_ENDIAN is read as little-endian; a null name would throw on
        // equals.
        if (byteOrder.equals(BIG_ENDIAN)) {
            _voxelByteOrder = ByteOrder.BIG_ENDIAN;
        }
        else {
            _voxelByteOrder = ByteOrder.LITTLE_ENDIAN;
        }

        _voxelByteBuffer = (byte[])ois.readObject();
    }

}
