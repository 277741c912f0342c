/*
 * Views one column of a row-major float table whose rows are chosen through an int table. Element
 * i sits at data[component + ref[pos(i)] * dimension], so with component 2, dimension 3 and
 * ref[pos(i)] 4 it reads data[14]. Writes compute in double and round to float. Subvectors keep
 * component and dimension and only change the window into ref.
 */
package ru.ixbelix.util.data;

/**
 * View or wrapper for a vector storing its elements
 * in a single component of an array of float vectors.
 */
public final class FloatIVecVector
extends RealVector{
    float[] data;
    int[] ref;
    int component, dimension;

    public FloatIVecVector(float[] data, int[] ref, int size, int component, int dimension){
	this(data, ref, size, component, dimension, 0, 1);
    }
    public FloatIVecVector(
	float[] data, int[] ref, int size, int component, int dimension, int first, int inc
    ){
	super(size, first, inc);
	this.data = data;
	this.ref = ref;
	this.component = component;
	this.dimension = dimension;
    }

    public double add(int index, double value){
	int pos = component + ref[pos(index)] * dimension;
	return data[pos] = (float)(data[pos] + value);
    }
    public double get(int index){ return data[component + ref[pos(index)] * dimension]; }
    public double mul(int index, double value){
	int pos = component + ref[pos(index)] * dimension;
	return data[pos] = (float)(data[pos] * value);
    }
    /**
     * The pointer starts from this view's current index and step.
     */
    public RealPointer pointer(){
	return new FloatIVecPointer(data, ref, component, dimension, index, step);
    }
    public double set(int index, double value){
	data[component + ref[pos(index)] * dimension] = (float) value;
	return value;
    }
    public RealVector subvector(int first, int step, int size){
	return new FloatIVecVector(data, ref, size, component, dimension, pos(first), inc(step));
    }
}
