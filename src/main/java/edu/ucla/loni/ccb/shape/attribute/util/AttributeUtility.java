package edu.ucla.loni.ccb.shape.attribute.util;

import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.IArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.INumberArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.ITupleArrayAttribute;

import java.lang.reflect.Array;
import java.text.NumberFormat;

/**
 * Copying, resizing and printing of attributes.
 */
public class AttributeUtility
{
    private AttributeUtility()
    {
    }

    /**
     * @return the values of a number array attribute of the set as floats
     * @throws IllegalArgumentException if there is no such attribute
     */
    public static float[] getValuesAsFloatArray(String id, AttributeSet attributes)
    {
        IAttribute attr = attributes.getAttribute(id);
        // instanceof is false for null, so a missing id also gives this exception.
        if (!(attr instanceof INumberArrayAttribute))
        {
            throw new IllegalArgumentException("No number array attribute \"" + id + "\"");
        }
        return ((INumberArrayAttribute) attr).asFloat();
    }

    /** Copies length elements of src from srcPos into dest from destPos. */
    public static void attrCopy(IArrayAttribute src, int srcPos, IArrayAttribute dest, int destPos,
        int length)
    {
        // This copies forward from index 0. If src and dest are the same attribute and destPos is
        // greater than srcPos within the range, later reads see values already overwritten.
        for (int i = 0; i < length; i++)
        {
            dest.setElement(destPos + i, src.getElement(srcPos + i));
        }
    }

    /**
     * @return a new attribute of the same class and id with size elements:
     *  the elements of attr from offset on, defaultValue everywhere else
     */
    public static IArrayAttribute resize(IArrayAttribute attr, int size, int offset,
        String defaultValue)
    {
        Class element = attr.getDataClass();
        // getDataClass gives an array class such as float[], so the element type is its component.
        if (element.isArray())
        {
            element = element.getComponentType();
        }
        boolean tuples = attr instanceof ITupleArrayAttribute;
        // The tuple size is taken from tuple 0. An empty attribute gets tuples of 1. For tuples of
        // 3, values becomes float[size][3].
        int tupleSize = (tuples && attr.size() > 0) ? ((ITupleArrayAttribute) attr).tupleSize(0) : 1;
        Object values = tuples ? Array.newInstance(element, new int[] { size, tupleSize })
                               : Array.newInstance(element, size);
        for (int i = 0; i < size; i++)
        {
            if (tuples)
            {
                Object tuple = Array.get(values, i);
                for (int j = 0; j < tupleSize; j++)
                {
                    // Parsing runs outside the try, so a non-numeric defaultValue for a numeric
                    // type throws NumberFormatException unwrapped.
                    Array.set(tuple, j, _parse(element, defaultValue));
                }
            }
            else
            {
                Array.set(values, i, _parse(element, defaultValue));
            }
        }
        try
        {
            // This needs a public constructor (String, values' class), e.g. (String, float[][]).
            // Any failure here or in attrCopy comes out as IllegalArgumentException.
            IArrayAttribute resized = (IArrayAttribute) attr.getClass()
                .getConstructor(new Class[] { String.class, values.getClass() })
                .newInstance(new Object[] { attr.getId(), values });
            // With 3 elements and offset 2 into size 5, the elements land at 2..4 and 0..1 keep
            // the default. The range offset..offset+attr.size()-1 must fit in size.
            attrCopy(attr, 0, resized, offset, attr.size());
            return resized;
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Cannot resize attribute of class "
                + attr.getClass().getName() + ": " + e);
        }
    }

    /** resize for tuple attributes: the result is a tuple attribute too. */
    public static ITupleArrayAttribute resize(ITupleArrayAttribute attr, int size, int offset,
        String defaultValue)
    {
        return (ITupleArrayAttribute) resize((IArrayAttribute) attr, size, offset, defaultValue);
    }

    private static Class _primitive(Class boxed)
    {
        try
        {
            // Wrapper classes have a public static TYPE field holding their primitive class, e.g.
            // Float.TYPE is float.class. Other classes fall back to themselves.
            return (Class) boxed.getField("TYPE").get(null);
        }
        catch (Exception e)
        {
            return boxed;
        }
    }

    private static Object _parse(Class c, String value)
    {
        if (c == double.class) return new Double(value);
        if (c == float.class) return new Float(value);
        if (c == long.class) return new Long(value);
        if (c == int.class) return new Integer(value);
        if (c == short.class) return new Short(value);
        if (c == byte.class) return new Byte(value);
        if (c == Double.class || c == Float.class || c == Long.class || c == Integer.class
            || c == Short.class || c == Byte.class) return _parse(_primitive(c), value);
        // A Number element type is parsed as Double. Any other type, such as String, keeps the
        // text unchanged.
        if (c == Number.class) return new Double(value);
        return value;
    }

    /**
     * @return the values of an attribute separated by delimiter, with a line
     *  break after every valuesPerLine values; numbers printed with format
     */
    public static String toString(IAttribute attr, String delimiter, int valuesPerLine,
        NumberFormat format)
    {
        StringBuffer text = new StringBuffer();
        int count = 0;
        // A non-array attribute counts as one element, taken from get().
        int n = (attr instanceof IArrayAttribute) ? ((IArrayAttribute) attr).size() : 1;
        for (int i = 0; i < n; i++)
        {
            Object element = (attr instanceof IArrayAttribute)
                ? ((IArrayAttribute) attr).getElement(i) : attr.get();
            int m = element.getClass().isArray() ? Array.getLength(element) : 1;
            for (int j = 0; j < m; j++)
            {
                Object v = element.getClass().isArray() ? Array.get(element, j) : element;
                if (count > 0)
                {
                    // A line break comes before every valuesPerLine-th value, e.g. 3 per line with
                    // 7 values gives lines of 3, 3 and 1. valuesPerLine must be positive, or the
                    // modulo throws ArithmeticException once a second value is printed.
                    text.append(count % valuesPerLine == 0 ? System.getProperty("line.separator")
                                                           : delimiter);
                }
                text.append((v instanceof Number && format != null) ? format.format(v) : String.valueOf(v));
                count++;
            }
        }
        return text.toString();
    }

    /** @return the id and the values of an attribute as bytes (e.g. for a digest) */
    public static byte[] getBytes(IAttribute attr)
    {
        // Integer.MAX_VALUE per line keeps everything on one line. String.getBytes() uses the
        // platform default charset, so non-ASCII text can give different bytes on different
        // platforms.
        return (attr.getId() + ":" + toString(attr, " ", Integer.MAX_VALUE, null)).getBytes();
    }
}
