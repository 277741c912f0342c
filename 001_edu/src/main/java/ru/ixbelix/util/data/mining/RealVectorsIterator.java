package ru.ixbelix.util.data.mining;

import java.util.NoSuchElementException;

import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.RealPointers;
import ru.ixbelix.util.data.RealVectors;

/**
 * Provides iteration through the real vectors set.
 *
 */
public final class RealVectorsIterator implements VectorsIterator {
    private RealVectors vectors;
    private int index = 0;
    private RealPointers pointers = null;

    /**
     * Construct new iterator for the specified vectors set.
     * @param vectors a set of real vectors.
     */
    public RealVectorsIterator(RealVectors vectors) {
        this.vectors = vectors;
    }

    public final int dimension() {
        return vectors.dimension;
    }

    public final boolean hasNext() {
        return index < vectors.size;
    }

    public RealPointer next() {
        if (index >= vectors.size) {
            throw new NoSuchElementException("No more vectors");
        }

        // The first call takes a pointer set already placed on vector 0; later calls move it to
        // the next index.
        if (pointers == null) {
            pointers = vectors.pointers();
            index = 1;
        } else // not first time -- select next
        {
            pointers.select(index++);
        }
        // The same pointer object comes back on every call, so its contents change with each
        // next().
        return pointers;
    }

    public final void restart() {
        // The pointer set is kept, so after a restart the first vector is reached through select
        // as well.
        index = 0;
    }

}
