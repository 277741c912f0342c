package ru.ixbelix.util.data;

/**
 * RealVector adapter to store a vector by reference inside an element of
 * a larger array of vectors. The addresses are stored as "short",
 * thus the amount of vectors must not exceed 65536.
 */
public final class FloatSVecVector
extends RealVector{
    float[] data;
    short[] ref;
    int component, dimension;

    /**
     * Element i is component + (unsigned ref[i]) * dimension in data.
     */
    public FloatSVecVector(float[] data, short[] ref, int capacity, int component, int dimension){
	this(data, ref, capacity, component, dimension, 0, 1);
    }
    public FloatSVecVector(
	float[] d, short[] ref, int capacity, int component, int dimension, int first, int inc
    ){
	super(capacity, first, inc);
	this.data = d;
	this.ref = ref;
	this.component = component;
	this.dimension = dimension;
    }

    public double add(int index, double value){
	// The char cast keeps references above 32767 positive; for example, a stored short of -1 reads
	// as 65535.
	int pos = component + (char) ref[pos(index)] * dimension;
	return data[pos] = (float)(data[pos] + value);
    }
    public double get(int index){ return data[component + (char) ref[pos(index)] * dimension]; }
    public double mul(int index, double value){
	int pos = component + (char) ref[pos(index)] * dimension;
	return data[pos] = (float)(data[pos] * value);
    }
    public RealPointer pointer(){
	return new FloatSVecPointer(data, ref, component, dimension, index, step);
    }
    public double set(int index, double value){
	data[component + (char) ref[pos(index)] * dimension] = (float) value;
	return value;
    }
    public RealVector subvector(int first, int step, int size){
	return new FloatSVecVector(data, ref, size, component, dimension, pos(first), inc(step));
    }
}
