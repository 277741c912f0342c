/*
 * Selects vectors through ref: logical vector cur is stored vector ref[cur], whose start offset
 * comes from pos. Reordering or repeating entries in ref changes which float rows are seen without
 * moving data. Per-element add and mul compute in double and return the value after rounding to
 * float.
 */
package ru.ixbelix.util.data;

/**
 * RealVectors adapter to store vectors as elements of an array of float vectors.
 */
public final class FloatIRefVectors
extends RealVectors{
    float[] vectors;
    int[] ref;

    public FloatIRefVectors(float[] vectors, int[] ref, int size){
	// Dimension defaults to the length of ref.
	this(vectors, ref, size, ref.length);
    }
    public FloatIRefVectors(float[] vectors, int[] ref, int size, int dimension){
	super(size, dimension);
	this.vectors = vectors;
	this.ref = ref;
    }

    public double add(int cur, int index, double amount){
	int pos = pos(ref[cur]) + index;
	return vectors[pos] = (float)(vectors[pos] + amount);
    }
    public void assign(RealPointer source, int cur){
	RealMath.assign(source, vectors, pos(ref[cur]), 1, dimension);
    }
    /**
     * The column view keeps ref, so FloatIVecVector reads element i of component index at
     * vectors[index + ref[...] * dimension].
     */
    public RealVector component(int index){ return new FloatIVecVector(vectors, ref, size, index, dimension); }
    public double get(int cur, int index){ return vectors[pos(ref[cur]) + index]; }
    public double mul(int cur, int index, double value){
	int pos = pos(ref[cur]) + index;
	return vectors[pos] = (float)(vectors[pos] * value);
    }
    public int offset(int cur){ return pos(ref[cur]); }
    public RealPointer pointer(int cur){ return new FloatPointer(vectors, pos(ref[cur]), 1); }
    public double set(int cur, int index, double value){
	vectors[pos(ref[cur]) + index] = (float) value;
	return value;
    }
    public double squaredDistance(int cur, RealPointer other){
	return RealMath.squaredDistance(other, vectors, pos(ref[cur]), dimension);
    }
    public RealVector vector(int cur){ return new FloatVector(vectors, dimension, pos(ref[cur]), 1); }
}
