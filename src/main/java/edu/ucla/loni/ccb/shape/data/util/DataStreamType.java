package edu.ucla.loni.ccb.shape.data.util;

/**
 * How the numbers of a data stream are encoded: as text, or as binary in
 * one of the two byte orders.
 */
public enum DataStreamType
{
    /**
     * Only ASCII is read as whitespace-separated tokens. The binary types also fix the byte order.
     */
    ASCII,
    BIG_ENDIAN_BINARY,
    LITTLE_ENDIAN_BINARY
}
