package edu.ucla.loni.mast.gifti.model;

import java.nio.ByteOrder;

/**
 * Byte order of the binary values of a GIFTI data array.
 */
public enum Endian {

    BigEndian,
    LittleEndian;

    /** The byte order of the attribute value; LittleEndian when it is absent. */
    public static Endian toEndian(String value) {
        if (value == null) {
            return LittleEndian;
        }
        for (Endian e : values()) {
            if (e.name().equals(value)) {
                return e;
            }
        }
        throw new IllegalArgumentException("Unknown GIFTI Endian \"" + value + "\"");
    }

    public static ByteOrder toJavaByteOrder(Endian endian) {
        // Anything but BigEndian, null included, maps to little endian, which agrees with the
        // default of toEndian.
        return endian == BigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
    }
}
