package edu.ucla.loni.ccb.shape.attribute;

/**
 * <p>
 * Allows a more specialized 'get' of the data objects whenever the contained
 * data is a number.<br>
 * All that is necessary is to pick which primitive is appropriate and you are
 * guaranteed a valid translation (with the possibility of precision loss
 * depending on the requested type).
 * </p>
 * 
 * 
 */
public interface INumberAttribute extends IAttribute {

    /**
     * Returns the number in this attribute as a double, necessary conversions
     * w/be implicitly performed.
     * 
     * @return double the contained number.
     */
    double asDouble();

    /**
     * Returns the number in this attribute as a float, necessary conversions
     * w/be implicitly performed.
     * 
     * @return float the contained number.
     */
    float asFloat();

    /**
     * Returns the number in this attribute as a long, necessary conversions
     * w/be implicitly performed.
     * 
     * @return long the contained number.
     */
    long asLong();

    /**
     * Returns the number in this attribute as an int, necessary conversions
     * w/be implicitly performed.
     * 
     * @return int the contained number.
     */
    int asInt();

    /**
     * Returns the number in this attribute as a generic number, necessary
     * conversions w/be implicitly performed.
     * 
     * @return Number the contained number as a Number.
     */
    Number asNumber();

    /**
     * Returns the number in this attribute as a short, necessary conversions
     * w/be implicitly performed.
     * 
     * @return the contained number.
     */
    short asShort();

    /**
     * Returns the number in this attribute as a byte, necessary conversions
     * w/be implicitly performed.
     * 
     * @return byte the contained number.
     */
    byte asByte();

    /**
     * Sets the number to this value, necessary conversions w/be implicitly
     * performed. If a narrowing conversion would lose accuracy, this method
     * will throw an IllegalArgrumentException.
     * 
     * @param value
     *            the new number as a double.
     */
    void setAsDouble(double value);

    /**
     * Sets the number to this value, necessary conversions w/be implicitly
     * performed. If a narrowing conversion would lose accuracy, this method
     * will throw an IllegalArgrumentException.
     * 
     * @param value
     *            the new number as a float.
     */
    void setAsFloat(float value);

    /**
     * Sets the number to this value, necessary conversions w/be implicitly
     * performed. If a narrowing conversion would lose accuracy, this method
     * will throw an IllegalArgrumentException.
     * 
     * @param value
     *            the new number as a long.
     */
    void setAsLong(long value);

    /**
     * Sets the number to this value, necessary conversions w/be implicitly
     * performed. If a narrowing conversion would lose accuracy, this method
     * will throw an IllegalArgrumentException.
     * 
     * @param value
     *            the new number as a int.
     */
    void setAsInt(int value);

    /**
     * Sets the number to this value, necessary conversions w/be implicitly
     * performed.
     * 
     * @param value
     *            the new number as a short.
     */
    void setAsShort(short value);

    /**
     * Sets the number to this value, necessary conversions w/be implicitly
     * performed.
     * 
     * @param value
     *            the new number as a byte.
     */
    void setAsByte(byte value);

}
