package ru.ixbelix.util.data.mining;

import ru.ixbelix.util.data.RealPointer;

/**
 * Provides multipass iteration through the real vectors set.
 *
 */
public interface VectorsIterator {
    /**
     * Gets vector space dimension
     * @return the current value.
     */
    int dimension();

    /**
     * Returns true if the iteration has more elements.
     * @return true if the iterator has more elements.
     */
    boolean hasNext();

    /**
     * Returns next vector available to read.
     * @return the pointer to next vector coordinates.
     */
    RealPointer next();

    /**
     * Restart iteration through the vectors set.
     */
    void restart();
}
