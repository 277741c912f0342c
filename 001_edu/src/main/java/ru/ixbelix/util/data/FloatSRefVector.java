package ru.ixbelix.util.data;

/**
 * RealVector adapter for a vector storing its elements
 * as references to external float data container.
 * The size of the referenced data container must not exceed
 * 65536 elements because the indexes are stored as "short".
 */
public final class FloatSRefVector
extends RealVector{
    float[] data;
    short[] ref;

    public FloatSRefVector(float[] data, short[] ref){ this(data, ref, ref.length, 0, 1); }
    public FloatSRefVector(float[] data, short[] ref, int size, int first, int step){
	super(size, first, step);
	this.data = data;
	this.ref = ref;
    }

    /**
     * The cast to char reads the short as unsigned, so stored indexes reach 0..65535 rather than
     * going negative above 32767.
     */
    public double add(int index, double value){ return data[(char) ref[pos(index)]] += value; }
    public double get(int index){ return data[(char) ref[pos(index)]]; }
    public double mul(int index, double value){ return data[(char) ref[pos(index)]] *= value; }
    public RealPointer pointer(){ return new FloatSRefPointer(data, ref, index, step); }
    /**
     * Unlike the other setters, this one returns the stored float value, not the argument.
     */
    public double set(int index, double value){ return data[(char) ref[pos(index)]] = (float) value; }
    public RealVector subvector(int first, int step, int size){
	return new FloatSRefVector(data, ref, size, pos(first), inc(step));
    }
}
