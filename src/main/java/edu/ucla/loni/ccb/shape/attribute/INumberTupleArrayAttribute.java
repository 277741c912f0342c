package edu.ucla.loni.ccb.shape.attribute;

/**
 * An extension to add number accessors to the ITupleAttribute.
 * 
 */
public interface INumberTupleArrayAttribute extends ITupleArrayAttribute {

    /**
     * Returns the tuple contents as bytes.
     *
     * @return byte[][] the contents of this tuple as bytes.
     */ 
    byte[][] asByte();

    /**
     * Returns the tuple contents at this index as bytes.
     * 
     * @param index the index into the tuple.
     * @return byte[] the contents of this tuple as bytes.
     */
    byte[] asByte(int index);
    
    /**
     * Returns the tuple contents as doubles.
     *
     * @return double[][] the contents of this tuple as doubles.
     */ 
    double[][] asDouble();

    /**
     * Returns the tuple contents at this index as doubles.
     * 
     * @param index the index into the tuple.
     * @return double[] the contents of this tuple as doubles.
     */
    double[] asDouble(int index);

    /**
     * Returns the tuple contents as floats.
     *
     * @return float[][] the contents of this tuple as floats.
     */ 
    float[][] asFloat();

    /**
     * Returns the tuple contents at this index as floats.
     * 
     * @param index the index into the tuple.
     * @return float[] the contents of this tuple as floats.
     */
    float[] asFloat(int index);

    /**
     * Returns the tuple contents as ints.
     *
     * @return int[][] the contents of this tuple as ints.
     */ 
    int[][] asInt();

    /**
     * Returns the tuple contents at this index as ints.
     * 
     * @param index the index into the tuple.
     * @return int[] the contents of this tuple as ints.
     */
    int[] asInt(int index);


    /**
     * Returns the tuple contents as longs.
     *
     * @return long[][] the contents of this tuple as longs.
     */ 
    long[][] asLong();

    /**
     * Returns the tuple contents at this index as longs.
     * 
     * @param index the index into the tuple.
     * @return long[] the contents of this tuple as longs.
     */
    long[] asLong(int index);


    /**
     * Returns the tuple contents as Numbers.
     *
     * @return Number[][] the contents of this tuple as Numbers.
     */ 
    Number[][] asNumber();

    /**
     * Returns the tuple contents at this index as Numbers.
     * 
     * @param index the index into the tuple.
     * @return Number[] the contents of this tuple as Numbers.
     */
    Number[] asNumber(int index);

    /**
     * Returns the tuple contents as shorts.
     *
     * @return short[][] the contents of this tuple as shorts.
     */ 
    short[][] asShort();

    /**
     * Returns the tuple contents at this index as shorts.
     * 
     * @param index the index into the tuple.
     * @return short[] the contents of this tuple as shorts.
     */
    short[] asShort(int index);
}
