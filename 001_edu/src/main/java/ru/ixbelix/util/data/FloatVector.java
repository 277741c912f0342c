package ru.ixbelix.util.data;

/**
 * Adapter for a float container in a big array.
 * Performs add and mul operations directly to the big array.
 */
public final class FloatVector
extends RealVector{
    float[] data;

    /**
     * A new vector over a zero-filled float array of the given capacity.
     */
    public FloatVector(int capacity){ this(new float[capacity]); }
    public FloatVector(float[] data){ this(data, data.length, 0, 1); }
    public FloatVector(float[] data, int size, int first, int step){
	super(size, first, step);
	this.data = data;
    }

    /**
     * The result is narrowed to float when it is stored; the returned value is that stored float.
     */
    public double add(int index, double value){ return data[pos(index)] += value; }
    public double get(int index){ return data[pos(index)]; }
    public double mul(int index, double value){ return data[pos(index)] *= value; }
    public RealPointer pointer(){ return new FloatPointer(data, index, step); }
    public double set(int index, double value){
	data[pos(index)] = (float) value;
	return value;
    }
    public RealVector subvector(int first, int step, int size){
	// A subvector is a view over the same array, and writes through it change this vector.
	return new FloatVector(data, size, pos(first), inc(step));
    }
}
