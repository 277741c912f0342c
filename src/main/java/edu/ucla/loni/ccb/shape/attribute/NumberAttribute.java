package edu.ucla.loni.ccb.shape.attribute;

/**
 * Base of the attributes holding one number: the conversions to and from
 * the primitive types are made on the value that get() returns and set()
 * takes.
 */
public abstract class NumberAttribute extends Attribute implements INumberAttribute
{
    public Number asNumber()
    {
        // get() must return a Number, or this throws ClassCastException.
        return (Number) get();
    }

    public double asDouble()
    {
        return asNumber().doubleValue();
    }

    public float asFloat()
    {
        return asNumber().floatValue();
    }

    public long asLong()
    {
        return asNumber().longValue();
    }

    public int asInt()
    {
        return asNumber().intValue();
    }

    public short asShort()
    {
        return asNumber().shortValue();
    }

    public byte asByte()
    {
        return asNumber().byteValue();
    }

    public void setAsDouble(double value)
    {
        // The value is converted to getDataClass() before it is stored. When the data class is
        // Integer, 2.7 is stored as 2.
        _setNumber(new Double(value));
    }

    public void setAsFloat(float value)
    {
        _setNumber(new Float(value));
    }

    public void setAsLong(long value)
    {
        _setNumber(new Long(value));
    }

    public void setAsInt(int value)
    {
        _setNumber(new Integer(value));
    }

    public void setAsShort(short value)
    {
        _setNumber(new Short(value));
    }

    public void setAsByte(byte value)
    {
        _setNumber(new Byte(value));
    }

    /** Stores a number converted to the class of this attribute's value. */
    protected void _setNumber(Number value)
    {
        set(toClass(value, getDataClass()));
    }

    /** Converts a number to the given wrapper (or primitive) class. */
    protected static Number toClass(Number value, Class c)
    {
        if (c == Double.class || c == double.class)
        {
            return new Double(value.doubleValue());
        }
        if (c == Float.class || c == float.class)
        {
            return new Float(value.floatValue());
        }
        if (c == Long.class || c == long.class)
        {
            return new Long(value.longValue());
        }
        if (c == Integer.class || c == int.class)
        {
            return new Integer(value.intValue());
        }
        if (c == Short.class || c == short.class)
        {
            return new Short(value.shortValue());
        }
        if (c == Byte.class || c == byte.class)
        {
            return new Byte(value.byteValue());
        }
        // For any other class, such as Number, the value is kept with its own type.
        return value;
    }
}
