package edu.ucla.loni.ccb.shape.attribute;

/**
 * An extension of the <code>IArrayAttribute</code> which has the appropriate
 * <code>Number</code> accessors.
 * 
 * 
 */
public interface INumberArrayAttribute extends IArrayAttribute {

    /**
     * Returns an element as a double.
     * 
     * @param index
     *            the index into the array.
     * @return double the new element as a double
     */
    double asDouble(int index);

    /**
     * Returns an element as a float.
     * 
     * @param index
     *            the index into the array.
     * @return float the new element as a float
     */
    float asFloat(int index);

    /**
     * Returns an element as a long.
     * 
     * @param index
     *            the index into the array.
     * @return long the new element as a long
     */
    long asLong(int index);

    /**
     * Returns an element into the array as an int.
     * 
     * @param index
     *            the index into the array.
     * @return int the new element as an int.
     */
    int asInt(int index);

    /**
     * Returns an element as a generic {@link Number} object.
     * 
     * @param index
     *            the index into the array.
     * @return Number the new element as a Number.
     */
    Number asNumber(int index);

    /**
     * Returns an element as a short.
     * 
     * @param index
     *            the index into the array.
     * @return short the new element as a short.
     */
    short asShort(int index);

    /**
     * Returns an element as a byte.
     * 
     * @param index
     *            the index into the array.
     * @return byte the new element as a byte
     */
    byte asByte(int index);

    /**
     * Gets all the date as an array of doubles, necessary conversions w/be
     * implicitly performed.
     * 
     * @return double[] the array of all the data as an array of doubles.
     */
    double[] asDouble();

    /**
     * Gets all the date as an array of floats, necessary conversions w/be
     * implicitly performed.
     * 
     * @return float[] the array of all the data as an array of floats.
     */
    float[] asFloat();

    /**
     * Gets all the date as an array of longs, necessary conversions w/be
     * implicitly performed.
     * 
     * @return long[] the array of all the data as an array of longs.
     */
    long[] asLong();

    /**
     * Gets all the date as an array of int, necessary conversions w/be
     * implicitly performed.
     * 
     * @return int[] the array of all the data as an array of ints.
     */
    int[] asInt();

    /**
     * Gets all the date as an array of Number objects, necessary conversions
     * w/be implicitly performed and the original elements will be converted to
     * the corresponding Number equivalent. e.g. an Integer array attribute will
     * return an array of Integers.
     * 
     * @return Number[] the array of all the data as an array of Numbers.
     */
    Number[] asNumber();

    /**
     * Gets all the date as an array of short, necessary conversions w/be
     * implicitly performed.
     * 
     * @return short[] the array of all the data as an array of shorts.
     */
    short[] asShort();

    /**
     * Gets all the date as an array of byte, necessary conversions w/be
     * implicitly performed.
     * 
     * @return byte[] the array of all the data as an array of padded bytes.
     */
    byte[] asByte();

    /**
     * Sets a numeric array attribute from the source array. This method differs
     * from the setElement(int, Object) in that it does not replace any existing
     * array elements in the attribute. For this reason of this semantics, this
     * method supports narrowing conversions, whereas the setElement(int, Object)
     * does not.
     * <p>
     * Most Java classes that implement numeric array attributes implement
     * setElement(Object src, int srcPos, int destPos, int length) as
     *  
     * <pre>
     * <code>       
     *      System.arraycopy(src, srcPos, this, destPos, length);</code>
     * </pre>
     * 
     * Thus the desired semantics have already been implemented.
     *
     * @param src the source array.
     * @param srcPos the starting position in the source array.
     * @param destPos the starting position in the destination array.
     * @param length the number of array elements to be copied.
     */
    void setElement(Object src, int srcPos, int destPos, int length)
        throws IllegalArgumentException;

    /**
     * Sets whether narrowing conversions should be allowed when setting the elements of
     * the numeric array with the assignment methods that have an Object parameter.
     *
     * @param allow true if conversions will be allowed and false otherwise.
     */
    void setAllowNarrowingConversions(boolean allow);
    
    /**
     * Gets whether setElement(Object, int, int, int) will permit a narowing conversion.
     *
     * @return true if narrowing conversions are allowed and false otherwise.
     */
    boolean getAllowNarrowingConversions();
}
