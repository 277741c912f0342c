/*
 * Selects vectors through a short table: each entry is read through a char cast, which treats its
 * 16 bits as unsigned, so a stored -1 addresses vector 65535 rather than a negative index. Vector
 * cur is stored vector (char) ref[cur], located with pos. All views, pointers and updates share
 * the one float array.
 */
package ru.ixbelix.util.data;

/**
 * RealVectors adapter to store vectors as fragments of a large array of floats.
 * The fragments must be dense enough to provide an opportunity
 * to store the addresses as "short".
 */
public final class FloatSRefVectors
extends RealVectors{
    float[] vectors;
    short[] ref;

    public FloatSRefVectors(float[] vectors, short[] ref, int size){
	// Dimension defaults to the length of ref.
	this(vectors, ref, size, ref.length);
    }
    public FloatSRefVectors(float[] vectors, short[] ref, int size, int dimension){
	super(size, dimension);
	this.vectors = vectors;
	this.ref = ref;
    }

    public double add(int cur, int index, double amount){
	int pos = pos((char) ref[cur]) + index;
	return vectors[pos] = (float)(vectors[pos] + amount);
    }
    public void assign(RealPointer source, int cur){
	RealMath.assign(source, vectors, pos((char) ref[cur]), 1, dimension);
    }
    /**
     * FloatSVecVector applies the same char cast to the ref entries of this column view.
     */
    public RealVector component(int index){ return new FloatSVecVector(vectors, ref, size, index, dimension); }
    public double get(int cur, int index){ return vectors[pos((char) ref[cur]) + index]; }
    public double mul(int cur, int index, double value){
	int pos = pos((char) ref[cur]) + index;
	// The compound assignment rounds the double product to float and returns that stored value.
	return vectors[pos] *= value;
    }
    public int offset(int cur){ return pos((char) ref[cur]); }
    public RealPointer pointer(int cur){ return new FloatPointer(vectors, pos((char) ref[cur]), 1); }
    public double set(int cur, int index, double value){
	vectors[pos((char) ref[cur]) + index] = (float) value;
	return value;
    }
    public double squaredDistance(int cur, RealPointer other){
	return RealMath.squaredDistance(other, vectors, pos((char) ref[cur]), dimension);
    }
    public RealVector vector(int cur){ return new FloatVector(vectors, dimension, pos((char) ref[cur]), 1); }
}
