/*
 * Maps a vector number and element index onto one shared double array: each accessor takes the
 * start offset of vector cur from pos and adds the element index. The views, pointers and in-place
 * updates it returns all write through to that same array.
 */
package ru.ixbelix.util.data;

/**
 * Container adapter which stores vectors in a two-dimensional array line by line.
 */
public final class DoubleVectors
extends RealVectors{
    double[] vectors;

    public DoubleVectors(int size, int dimension){ this(new double[size * dimension], size, dimension); }
    /**
     * Dimension comes from integer division: 10 elements with size 3 give dimension 3 and leave
     * the last element unused, and size 0 throws ArithmeticException.
     */
    public DoubleVectors(double[] vectors, int size){ this(vectors, size, vectors.length / size); }
    public DoubleVectors(double[] vectors, int size, int dimension){
	super(size, dimension); this.vectors = vectors;
    }

    public double add(int cur, int index, double amount){ return vectors[pos(cur) + index] += amount; }
    public void assign(RealPointer source, int cur){
	RealMath.assign(source, vectors, pos(cur), 1, dimension);
    }
    public RealVector component(int index){ return new DoubleVector(vectors, size, index, dimension);    }
    public double get(int cur, int index){ return vectors[pos(cur) + index]; }
    public double mul(int cur, int index, double value){ return vectors[pos(cur) + index] *= value; }
    public int offset(int cur){ return pos(cur); }
    public RealPointer pointer(int cur){ return new DoublePointer(vectors, pos(cur), 1); }
    public double set(int cur, int index, double value){
	vectors[pos(cur) + index] = value;
	return value;
    }
    public double squaredDistance(int cur, RealPointer other){
	return RealMath.squaredDistance(other, vectors, pos(cur), dimension);
    }
    /**
     * The row view spans dimension contiguous elements from the start offset of vector cur.
     */
    public RealVector vector(int cur){ return new DoubleVector(vectors, dimension, pos(cur), 1); }
}
