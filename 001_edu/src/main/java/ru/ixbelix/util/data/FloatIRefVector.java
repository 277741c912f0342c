/*
 * Reaches float data through an int table: element i lives at data[ref[pos(i)]], so several
 * vectors can share and reorder one float array without copying. Subvectors keep both arrays and
 * only change the window into ref.
 */
package ru.ixbelix.util.data;

/**
 * View or wrapper for a vector storing its elements as
 * references to external float data container.
 */
public final class FloatIRefVector
extends RealVector{
    float[] data;
    int[] ref;

    /**
     * Covers every ref entry from the start with step 1.
     */
    public FloatIRefVector(float[] data, int[] ref){ this(data, ref, ref.length, 0, 1); }
    public FloatIRefVector(float[] data, int[] ref, int size, int first, int step){
	super(size, first, step);
	this.data = data;
	this.ref = ref;
    }

    public double add(int index, double value){ return data[ref[pos(index)]] += value; }
    public double get(int index){ return data[ref[pos(index)]]; }
    public double mul(int index, double value){ return data[ref[pos(index)]] *= value; }
    public RealPointer pointer(){ return new FloatIRefPointer(data, ref, index, step); }
    public double set(int index, double value){
	// Stores the float rounding but returns the argument unrounded.
	data[ref[pos(index)]] = (float) value;
	return value;
    }
    public RealVector subvector(int first, int step, int size){
	return new FloatIRefVector(data, ref, size, pos(first), inc(step));
    }
}
