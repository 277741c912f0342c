package edu.ucla.loni.ccb.shapeio.vtk.model;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * The element types of a VTK XML DataArray ("type" attribute) and their Java number classes.
 */
public enum VtkXMLDataArrayDataType
{
    Int8("Int8", Byte.class),
    /**
     * Unsigned types map to the next wider Java class so their full range fits; for example, UInt8
     * 255 does not fit in a Byte. UInt64 shares Long, so values above Long.MAX_VALUE do not fit.
     */
    UInt8("UInt8", Short.class),
    Int16("Int16", Short.class),
    UInt16("UInt16", Integer.class),
    Int32("Int32", Integer.class),
    UInt32("UInt32", Long.class),
    Int64("Int64", Long.class),
    UInt64("UInt64", Long.class),
    Float32("Float32", Float.class),
    Float64("Float64", Double.class);

    private String _type;
    private Class<? extends Number> _numberClass;

    private VtkXMLDataArrayDataType(String type, Class<? extends Number> numberClass)
    {
        _type = type;
        _numberClass = numberClass;
    }

    /** The name used in the "type" attribute. */
    public String type()
    {
        return _type;
    }

    /** The data type named by a "type" attribute value. */
    public static VtkXMLDataArrayDataType type(String type)
    {
        // Names must match exactly, case included. A null name matches nothing and throws.
        for (VtkXMLDataArrayDataType t : values())
        {
            if (t._type.equals(type))
            {
                return t;
            }
        }
        throw new IllegalArgumentException("Unknown VTK DataArray type: \"" + type + "\"");
    }

    public static Class<? extends Number> toJavaNumberClass(VtkXMLDataArrayDataType type)
    {
        return type._numberClass;
    }

    /**
     * The data type of the values of an attribute class (for example FloatArrayAttribute) or of
     * a number class (for example Float); Float32 when none matches.
     */
    public static VtkXMLDataArrayDataType toDataArrayType(Class dataClass)
    {
        String name = dataClass.getSimpleName();
        // Unsigned types are never returned. Float, Number and any other unmatched name give
        // Float32.
        if (name.startsWith("Double")) return Float64;
        if (name.startsWith("Long")) return Int64;
        if (name.startsWith("Int")) return Int32;
        if (name.startsWith("Short")) return Int16;
        if (name.startsWith("Byte")) return Int8;
        return Float32;
    }

    /** The format for ascii values of the type: no grouping, all significant digits. */
    public static NumberFormat getNumberFormat(VtkXMLDataArrayDataType type)
    {
        // Locale.US keeps '.' as the decimal separator whatever the default locale is.
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setGroupingUsed(false);
        boolean real = (type == Float32 || type == Float64);
        // 17 fraction digits keeps every digit a double can carry. Integer types print no
        // fraction, so a fractional value is rounded.
        format.setMaximumFractionDigits(real ? 17 : 0);
        format.setParseIntegerOnly(!real);
        return format;
    }
}
