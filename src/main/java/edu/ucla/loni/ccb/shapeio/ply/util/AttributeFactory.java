/*
 * Builds shape attributes for PLY property types and maps attribute classes back to property
 * types. It can make empty scalar arrays, tuple arrays whose rows are not yet set, or scalar
 * arrays filled from one column of a double table. Signed and unsigned types of the same width
 * share one Java primitive array, so every type branch pairs INT8 with UINT8, INT16 with UINT16
 * and INT32 with UINT32.
 */
package edu.ucla.loni.ccb.shapeio.ply.util;

import edu.ucla.loni.ccb.shape.attribute.Attribute;
import edu.ucla.loni.ccb.shape.attribute.ByteArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.ByteTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.DoubleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.DoubleTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.ShortArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.ShortTupleArrayAttribute;
import edu.ucla.loni.ccb.shapeio.ply.model.PropertyType;

public class AttributeFactory {

    /**
     * Allocates a zero-filled primitive array of count entries that matches the property's width
     * and wraps it under name. A negative count makes the allocation throw
     * NegativeArraySizeException. A type not matched by the five branches raises
     * IllegalArgumentException.
     */
    public static IArrayAttribute createArrayAttribute(String name, PropertyType type, int count) {
        IArrayAttribute attr = null;

        if (type.equals(PropertyType.INT8) || type.equals(PropertyType.UINT8)) {
            byte[] attrValues = new byte[count];
            attr = new ByteArrayAttribute(name, attrValues);
        } else if (type.equals(PropertyType.INT16) || type.equals(PropertyType.UINT16)) {
            short[] attrValues = new short[count];
            attr = new ShortArrayAttribute(name, attrValues);
        } else if (type.equals(PropertyType.INT32) || type.equals(PropertyType.UINT32)) {
            int[] attrValues = new int[count];
            attr = new IntArrayAttribute(name, attrValues);
        } else if (type.equals(PropertyType.FLOAT32)) {
            float[] attrValues = new float[count];
            attr = new FloatArrayAttribute(name, attrValues);
        } else if (type.equals(PropertyType.FLOAT64)) {
            double[] attrValues = new double[count];
            attr = new DoubleArrayAttribute(name, attrValues);
        } else {
            throw new IllegalArgumentException("Unsupported PropertyType \"" + type + "\" in createArrayAttribute");
        }

        return attr;
    }

    /**
     * Uses the same type dispatch as createArrayAttribute but allocates only the outer array. Each
     * of the count rows starts null until a tuple is set, so rows may end up with different
     * lengths. Unlike createArrayAttribute, an unmatched type falls through and the method returns
     * null instead of throwing.
     */
    public static IArrayAttribute createArrayTupleAttribute(String name, PropertyType type, int count) {
        IArrayAttribute attr = null;

        if (type.equals(PropertyType.INT8) || type.equals(PropertyType.UINT8)) {
            byte[][] attrValues = new byte[count][];
            attr = new ByteTupleArrayAttribute(name, attrValues);
        } else if (type.equals(PropertyType.INT16) || type.equals(PropertyType.UINT16)) {
            short[][] attrValues = new short[count][];
            attr = new ShortTupleArrayAttribute(name, attrValues);
        } else if (type.equals(PropertyType.INT32) || type.equals(PropertyType.UINT32)) {
            int[][] attrValues = new int[count][];
            attr = new IntTupleArrayAttribute(name, attrValues);
        } else if (type.equals(PropertyType.FLOAT32)) {
            float[][] attrValues = new float[count][];
            attr = new FloatTupleArrayAttribute(name, attrValues);
        } else if (type.equals(PropertyType.FLOAT64)) {
            double[][] attrValues = new double[count][];
            attr = new DoubleTupleArrayAttribute(name, attrValues);
        }

        return attr;
    }

    /**
     * Copies column index of a row-major double table into a new primitive array, one entry per
     * row, narrowing each value with a Java cast to the property's type. Every row must have at
     * least index + 1 entries, or an ArrayIndexOutOfBoundsException is raised. An empty table
     * yields an empty attribute, and an unmatched type returns null.
     */
    public static Attribute createAttribute(String name, PropertyType type, int index, double[][] values) {
        int count = values.length;
        Attribute attr = null;

        if (type.equals(PropertyType.INT8) || type.equals(PropertyType.UINT8)) {
            byte[] attrValues = new byte[count];
            for (int row = 0; row < count; ++row) {
                // A double-to-byte cast truncates toward zero and then keeps the low 8 bits: 200.7
                // becomes 200 and then -56. UINT8 values above 127 are therefore held as negative
                // bytes.
                attrValues[row] = (byte) (values[row][index]);
            }
            attr = new ByteArrayAttribute(name, attrValues);
        } else if (type.equals(PropertyType.INT16) || type.equals(PropertyType.UINT16)) {
            short[] attrValues = new short[count];
            for (int row = 0; row < count; ++row) {
                attrValues[row] = (short) (values[row][index]);
            }
            attr = new ShortArrayAttribute(name, attrValues);
        } else if (type.equals(PropertyType.INT32) || type.equals(PropertyType.UINT32)) {
            int[] attrValues = new int[count];
            for (int row = 0; row < count; ++row) {
                // The int cast truncates toward zero and clamps out-of-range doubles: -2.9 becomes
                // -2, 3.0e9 becomes Integer.MAX_VALUE, and NaN becomes 0.
                attrValues[row] = (int) (values[row][index]);
            }
            attr = new IntArrayAttribute(name, attrValues);
        } else if (type.equals(PropertyType.FLOAT32)) {
            float[] attrValues = new float[count];
            for (int row = 0; row < count; ++row) {
                // Narrowing to float rounds to the nearest float, so digits beyond about seven
                // significant figures are lost.
                attrValues[row] = (float) (values[row][index]);
            }
            attr = new FloatArrayAttribute(name, attrValues);
        } else if (type.equals(PropertyType.FLOAT64)) {
            double[] attrValues = new double[count];
            for (int row = 0; row < count; ++row) {
                attrValues[row] = values[row][index];
            }
            attr = new DoubleArrayAttribute(name, attrValues);
        }

        return attr;
    }

    /**
     * Compares the exact class with equals, so a subclass of a listed attribute class does not
     * match and raises IllegalArgumentException like any unlisted class. Scalar and tuple variants
     * of the same element type give the same property type.
     */
    public static PropertyType getType(Class attrClass) {
        PropertyType pt = null;

        if (attrClass.equals(ByteArrayAttribute.class)) {
            pt = PropertyType.INT8;
        } else if (attrClass.equals(ByteArrayAttribute.class)) {
            pt = PropertyType.UINT8;
        } else if (attrClass.equals(ShortArrayAttribute.class)) {
            pt = PropertyType.INT16;
        } else if (attrClass.equals(IntArrayAttribute.class)) {
            pt = PropertyType.INT32;
        } else if (attrClass.equals(IntArrayAttribute.class)) {
            pt = PropertyType.UINT32;
        } else if (attrClass.equals(FloatArrayAttribute.class)) {
            pt = PropertyType.FLOAT32;
        } else if (attrClass.equals(DoubleArrayAttribute.class)) {
            pt = PropertyType.FLOAT64;
        } else if (attrClass.equals(ByteTupleArrayAttribute.class)) {
            pt = PropertyType.INT8;
        } else if (attrClass.equals(ShortTupleArrayAttribute.class)) {
            pt = PropertyType.INT16;
        } else if (attrClass.equals(IntTupleArrayAttribute.class)) {
            pt = PropertyType.INT32;
        } else if (attrClass.equals(FloatTupleArrayAttribute.class)) {
            pt = PropertyType.FLOAT32;
        } else if (attrClass.equals(DoubleTupleArrayAttribute.class)) {
            pt = PropertyType.FLOAT64;
        } else {
            throw new IllegalArgumentException("Unsupported Attribute Class: \"" + attrClass.getName() + "\"");
        }

        return pt;
    }
}
