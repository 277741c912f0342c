package edu.ucla.loni.ccb.shapeio.vtk.model;

import java.nio.ByteOrder;

/**
 * Constants and small helpers shared by the VTK XML classes.
 */
public class VtkXMLCommon
{
    public static final String NEWLINE = "\n";

    /** VTK points have three coordinates. */
    public static final int VTK_POINT_DIMENSIONS = 3;

    /** "LittleEndian" gives little-endian order; anything else big-endian. */
    public static ByteOrder getByteOrder(String byteOrder)
    {
        // The comparison is exact, so null or "littleendian" gives big-endian.
        return "LittleEndian".equals(byteOrder) ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
    }

    /** Adds the value to every element of the array, in place. */
    public static void addConstantValue(int value, int[] values)
    {
        for (int i = 0; i < values.length; i++)
        {
            // There is no overflow check, so sums past the int range wrap around.
            values[i] += value;
        }
    }
}
