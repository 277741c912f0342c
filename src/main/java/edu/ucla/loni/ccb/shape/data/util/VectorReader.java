package edu.ucla.loni.ccb.shape.data.util;

import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

/**
 * Reads all the numbers of a PrimitiveDataReader, up to the end of its data. Its callers take no
 * checked exception: a read that fails before the end is an IllegalArgumentException.
 */
public class VectorReader
{
    private VectorReader()
    {
    }

    /** @return every number left, read as numberClass (Byte, Short, Integer, Long, Float, Double) */
    public static Number[] read(PrimitiveDataReader reader, Class<? extends Number> numberClass)
    {
        Vector<Number> numbers = new Vector<Number>();
        try
        {
            // The loop ends only through an exception. EOFException ends the list, and any other
            // IOException aborts it.
            while (true)
            {
                numbers.add(_readOne(reader, numberClass));
            }
        }
        catch (EOFException end)
        {
            // the end of the data ends the list
        }
        catch (IOException e)
        {
            // Positions count from 1, so the message names the number that failed.
            throw new IllegalArgumentException("Cannot read number " + (numbers.size() + 1) + ": "
                + e.getMessage());
        }
        return numbers.toArray(new Number[numbers.size()]);
    }

    /** @return every number left, read as int */
    public static int[] read(PrimitiveDataReader reader)
    {
        Number[] numbers = read(reader, Integer.class);
        int[] ints = new int[numbers.length];
        for (int i = 0; i < ints.length; i++)
        {
            ints[i] = numbers[i].intValue();
        }
        return ints;
    }

    /** @return every number left, dimension at a time */
    public static Number[][] read(PrimitiveDataReader reader, Class<? extends Number> numberClass,
        int dimension)
    {
        Number[] numbers = read(reader, numberClass);
        // Only whole vectors are kept. For example, 7 numbers at dimension 3 give 2 vectors, and
        // the seventh number is dropped. A dimension of 0 throws ArithmeticException.
        Number[][] vectors = new Number[numbers.length / dimension][dimension];
        for (int i = 0; i < vectors.length; i++)
        {
            System.arraycopy(numbers, i * dimension, vectors[i], 0, dimension);
        }
        return vectors;
    }

    private static Number _readOne(PrimitiveDataReader reader, Class numberClass) throws IOException
    {
        if (numberClass == Byte.class) return new Byte((byte) reader.readByte());
        if (numberClass == Short.class) return new Short(reader.readShort());
        if (numberClass == Long.class) return new Long(reader.readLong());
        if (numberClass == Float.class) return new Float(reader.readFloat());
        if (numberClass == Double.class) return new Double(reader.readDouble());
        // Any other class, Integer included, is read as int.
        return new Integer(reader.readInt());
    }
}
