package ru.ixbelix.util.data.mining;

import java.io.Serializable;

import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.RealVectors;

/**
 * Gathers deviations of components of real number vectors of the same
 * dimension and correlations between their independent and predicted
 * components. The last {@code predicted} components of a vector are the
 * predicted ones, the first {@code independent} components are the
 * independent ones.
 */

public final class Deviation implements Serializable {
    private double deviation[] = null, correlation[] = null, store[] = null;
    private int count = 0;
    private boolean finished = false;
    public final int dimension, predicted, independent;

    public Deviation (int dimension, int predicted) {
        this.dimension = dimension;
        if (dimension < 0) throw new IllegalArgumentException(
                                                "Negative dimension of vectors");
        this.predicted = predicted;
        if (predicted < 0 || predicted > dimension)
            throw new IllegalArgumentException(
                                "Incorrect number of predictable variables");
        independent = dimension - predicted;
        deviation = new double[dimension];
        // Empty when predicted or independent is 0; correlation updates are then skipped.
        correlation = new double[predicted * independent];
        store = new double[dimension];
    }

    public Deviation (RealVectors vectors, int predicted, double[] means) {
        this(new RealVectorsIterator(vectors), predicted, means);
    }

    /**
     * Calculates deviations and correlations of {@code iterator}'s
     * points using their known {@code means}.
     */

    public Deviation (VectorsIterator iterator, int predicted, double[] means) {
        this(iterator.dimension(), predicted);
        iterator.restart();
        while (iterator.hasNext()) {
            RealPointer pointer = iterator.next();
            for (int j = 0; j < dimension; j++) {
                // The centred vector is written into store, and processVector(null) then reads it
                // from there.
                store[j] = pointer.get() - means[j];
                pointer.next();
            }
            processVector(null);
        }
    }

    public final double[] correlation () {
        if (! finished) finishProcessing();
        return correlation;
    }

    public final double[] deviation () {
        if (! finished) finishProcessing();
        return deviation;
    }

    /**
     * Runs only once: deviations become square roots of the mean squares, and store is released,
     * so processVector must not be called afterwards.
     */
    private void finishProcessing () {
        for (int i = 0; i < dimension; i++)
            deviation[i] = Math.sqrt(deviation[i]);
        finished = true;
        store = null;
        if (correlation.length == 0) return;
        for (int i = 0, j = 0; j < predicted; j++) {
            double d = deviation[independent + j];
            for (int k = 0; k < independent; k++, i++)
                if (correlation[i] != 0.0)
                    correlation[i] /= deviation[k]*d;
        }
    }

    /**
     * Processes the vector addressed by {@code pointer}. If {@code pointer} is
     * {@code null}, the vector already placed in the internal store is used.
     */

    public void processVector (RealPointer pointer) {
        if (finished) throw new IllegalStateException(
                                    "The processing of vectors is already finished");
        // Running mean of squares and cross products, weighted as in a running average: the new
        // vector gets 1/(count+1).
        double s = (double) count / (count + 1),
               w = 1 - s;
        if (pointer == null) {
            for (int i = 0; i < dimension; i++) {
                double component = store[i];
                deviation[i] = s*deviation[i] + w*component*component;
            }
        } else {
            for (int i = 0; i < dimension; i++) {
                double component = store[i] = pointer.get();
                deviation[i] = s*deviation[i] + w*component*component;
                pointer.next();
            }
            // Moves the pointer back to the start of the vector, so callers see it unchanged.
            pointer.shift(-dimension);
        }
        count++;
        if (correlation.length == 0) return;
        // Correlation is laid out row by row, one row per predicted component and one column per
        // independent component: entry j*independent + k.
        for (int i = 0, j = 0; j < predicted; j++) {
            double part = w*store[independent + j];
            for (int k = 0; k < independent; k++, i++)
                correlation[i] = s*correlation[i] + part*store[k];
        }
    }

    public final int vectorsCount () {
        return count;
    }

}
