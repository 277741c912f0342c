/*
 * Float counterpart of DoubleVectors: vector cur starts at pos(cur) in one float array, and the
 * element index is added to that offset. The add and mul methods compute in double, round on store
 * and return the rounded value, while set returns its argument unrounded.
 */
package ru.ixbelix.util.data;

/**
 * Container adapter which stores vectors in a two-dimensional array line by line.
 */
public final class FloatVectors
extends RealVectors{
    float[] vectors;

    public FloatVectors(int size, int dimension){ this(new float[size * dimension], size, dimension); }
    /**
     * Integer division sets dimension: 10 floats with size 3 give 3, and size 0 throws
     * ArithmeticException.
     */
    public FloatVectors(float[] vectors, int size){ this(vectors, size, vectors.length / size); }
    public FloatVectors(float[] vectors, int size, int dimension){
	super(size, dimension); this.vectors = vectors;
    }

    public double add(int cur, int index, double amount){
	int pos = pos(cur) + index;
	return vectors[pos] = (float)(vectors[pos] + amount);
    }
    public void assign(RealPointer source, int cur){
	RealMath.assign(source, vectors, pos(cur), 1, dimension);
    }
    /**
     * Takes one element from each of size vectors, starting at index and stepping by dimension,
     * which gives component index of every vector when vectors lie dimension apart.
     */
    public RealVector component(int index){ return new FloatVector(vectors, size, index, dimension); }
    public double get(int cur, int index){ return vectors[pos(cur) + index]; }
    public double mul(int cur, int index, double value){
	int pos = pos(cur) + index;
	return vectors[pos] = (float)(vectors[pos] * value);
    }
    public int offset(int cur){ return pos(cur); }
    public RealPointer pointer(int cur){ return new FloatPointer(vectors, pos(cur), 1); }
    public double set(int cur, int index, double value){
	vectors[pos(cur) + index] = (float) value;
	return value;
    }
    public double squaredDistance(int cur, RealPointer other){
	return RealMath.squaredDistance(other, vectors, pos(cur), dimension);
    }
    /**
     * The row view spans dimension contiguous floats from the start of vector cur.
     */
    public RealVector vector(int cur){ return new FloatVector(vectors, dimension, pos(cur), 1); }
}
