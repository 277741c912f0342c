/*
 * Lets one pointer walk a flat component index across every vector of a RealVectors set, moving to
 * the next or previous vector when the index leaves the range 0 to dimension-1. Each access first
 * brings the index back into that range, then sets the inner pointer to the store address offset +
 * index and hands the call to it. The saved state holds the flat index, so restoring it starts
 * from vector 0 and the next access moves the pointer to the right vector.
 */
package ru.ixbelix.util.data;

/**
 * Implements {@code pointer} to {@code vectors}. The pointer can address
 * components of all the vectors: when its index leaves the current vector,
 * the pointer moves to the corresponding neighbouring vector. The pointer
 * should be created using the {@link RealVectors#pointers()} method.
 */

public final class RealPointers extends RealPointer {
    RealVectors vectors;
    RealPointer pointer;
    int dimension, position, offset;

    public RealPointers (RealVectors vectors) {
        // Starts at index 0 with step 1.
        super(0, 1);
        this.vectors = vectors;
        pointer = vectors.pointer(0);
        dimension = vectors.dimension;
        position = 0;
        // The store address of vector 0's first component.
        offset = pointer.index;
    }

    public double add (double x) {
        if (index >= dimension) selectAfter();
        else if (index < 0) selectBefore();
        pointer.index = offset + index;
        return pointer.add(x);
    }

    public Object clone () {
        RealPointers clone = (RealPointers) super.clone();
        // Each clone gets its own inner pointer, so moving one clone does not move another.
        clone.pointer = (RealPointer) clone.pointer.clone();
        return clone;
    }

    public double get () {
        if (index >= dimension) selectAfter();
        else if (index < 0) selectBefore();
        pointer.index = offset + index;
        return pointer.get();
    }

    public double mul (double x) {
        if (index >= dimension) selectAfter();
        else if (index < 0) selectBefore();
        pointer.index = offset + index;
        return pointer.mul(x);
    }

    public RealPointer reset (int index, int step) {
        this.index = index;
        this.step = step;
        offset = vectors.offset(0);
        position = 0;
        return this;
    }

    public void restore (long state) {
        reset((int) (state >> 32), (int) state);
    }

    public long save () {
        // The top 32 bits hold the flat index and the low 32 bits hold the step; for example,
        // dimension 3, position 2 and index 1 give flat index 7.
        return (long) (index + position*dimension)<<32 | step & 0xFFFFFFFFL;
    }

    public RealPointer select (int position) {
        index = 0;        step = 1;
        offset = vectors.offset(position);
        this.position = position;
        return this;
    }

    private void selectAfter () {
        // For example, with dimension 3 and index 7, the position moves forward 2 vectors and the
        // index becomes 1.
        position += index / dimension;
        index %= dimension;
        offset = vectors.offset(position);
    }

    private void selectBefore () {
        // For example, with dimension 3, index -4 moves the position back 2 vectors and the index
        // becomes 2, since -4 = -2*3 + 2.
        position += (index + 1) / dimension - 1;
        index = (index + 1) % dimension + dimension - 1;
        offset = vectors.offset(position);
    }

    public double set (double x) {
        if (index >= dimension) selectAfter();
        else if (index < 0) selectBefore();
        pointer.index = offset + index;
        return pointer.set(x);
    }

    public RealVectors vectors ()  {  return vectors;  }

}
