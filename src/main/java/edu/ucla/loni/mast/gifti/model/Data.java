package edu.ucla.loni.mast.gifti.model;

/**
 * The values of a GIFTI Data element, decoded into a flat primitive array in file order:
 * float[] for FLOAT32, int[] for INT32 and short[] (unsigned) for UINT8.
 */
public class Data {

    /**
     * This starts as an empty float array, so size() is 0 and getValues() is non-null before any
     * values are set.
     */
    protected Object _values = new float[0];

    protected Data() {
    }

    /** Data of the values as given (for example parsed from ASCII text). */
    public Data(Number[] values) {
        _toPrimitiveType(values);
    }

    /**
     * Keeps the numbers as a primitive array of their type. Bytes are the UINT8 values and are
     * kept unsigned, as shorts.
     */
    protected void _toPrimitiveType(Number[] numbers) {
        // The first number decides the array type for all of them. Later numbers are converted to
        // it, so a Double after an Integer is truncated.
        if (numbers.length == 0) {
            _values = new float[0];
        } else if (numbers[0] instanceof Float || numbers[0] instanceof Double) {
            float[] values = new float[numbers.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = numbers[i].floatValue();
            }
            _values = values;
        } else if (numbers[0] instanceof Byte) {
            short[] values = new short[numbers.length];
            for (int i = 0; i < values.length; i++) {
                // Masking with 0xFF keeps UINT8 unsigned, so byte -1 becomes 255.
                values[i] = (short) (numbers[i].byteValue() & 0xFF);
            }
            _values = values;
        } else if (numbers[0] instanceof Short) {
            short[] values = new short[numbers.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = numbers[i].shortValue();
            }
            _values = values;
        } else {
            // Integers and any other Number types land in an int array.
            int[] values = new int[numbers.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = numbers[i].intValue();
            }
            _values = values;
        }
    }

    /** The flat primitive array of the values. */
    public Object getValues() {
        return _values;
    }

    public int size() {
        return java.lang.reflect.Array.getLength(_values);
    }
}
