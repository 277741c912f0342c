/*
 * Maps a continuous 3D coordinate to the eight grid samples at the corners of the cell that
 * contains it. getNeighborhood checks the dimensions, snaps the coordinate down onto the sample
 * lattice, and asks the descriptor for the sample at that lattice point. It writes that sample
 * into slot 0 and fills the other seven slots as unit offsets from it. The results array is meant
 * to come from getOutputPrototype, whose eight 3-D samples pass these checks.
 */
package edu.ucla.loni.ccb.discretedata.models.impl;

import edu.ucla.loni.ccb.discretedata.models.ICoordinateNeighborhood;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleCoordinates;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;

public class CoordinateNeighborhood3D implements ICoordinateNeighborhood {

    /**
     * Create a simple 3D discrete local neighborhood.
     */
    public CoordinateNeighborhood3D() {
    }

    public int getDimension() {
        return DIM;
    }
    public void getNeighborhood(final ISampleDescriptor sample, final ISampleCoordinates coord, final ISample[] results) {
        if (sample.getDimension() != DIM || coord.getDimension() != DIM) {
            throw new IllegalArgumentException("The given sample objects must have dimension " + DIM);
        }
        if (results.length != NUM_NEIGHBORS) {
            throw new IllegalArgumentException("The given output array must have length " + NUM_NEIGHBORS
                + " not " + results.length);
        }
        for (int i = 0; i < NUM_NEIGHBORS; i++) {
            if (results[i].getDimension() != DIM) {
                throw new IllegalArgumentException("The given sample objects must have dimension " + DIM);
            }
        }

        for (int i = 0; i < DIM; i++) {
            // Counts the spacings from the descriptor's center. With center 0, spacing 2 and
            // coordinate 5.3, this gives 2.65, which floors to 2 and snaps to 4.0; a coordinate of
            // -1 floors from -0.5 to -1 and snaps to -2.
            double numSpaces = (coord.getDouble(i) - sample.getCenter(i)) / sample.getSpacing(i);
            numSpaces = Math.floor(numSpaces);
            BUFFER.set(i, sample.getCenter(i) + numSpaces * sample.getSpacing(i));
        }

        // Slot 0 is the lower corner (PREV_PREV_PREV), and every other slot is derived from it, so
        // it must be filled before the loop.
        sample.getNearestSample(BUFFER, results[0]);

        // set the rest as offsets to this one
        for (int i = 0; i < NUM_NEIGHBORS; i++) {
            // The slot index encodes the offsets as bits: 4 for X, 2 for Y and 1 for Z, where a
            // set bit adds 1 on that axis. Slot 0 falls to the default case, so the base sample is
            // left as it is.
            switch(i) {
            case(NEXT_NEXT_NEXT):
                results[i].set(X_INDEX, results[0].get(X_INDEX) + 1);
                results[i].set(Y_INDEX, results[0].get(Y_INDEX) + 1);
                results[i].set(Z_INDEX, results[0].get(Z_INDEX) + 1);
            break;
            case(NEXT_NEXT_PREV):
                results[i].set(X_INDEX, results[0].get(X_INDEX) + 1);
                results[i].set(Y_INDEX, results[0].get(Y_INDEX) + 1);
                results[i].set(Z_INDEX, results[0].get(Z_INDEX));
            break;
            case(NEXT_PREV_NEXT):
                results[i].set(X_INDEX, results[0].get(X_INDEX) + 1);
                results[i].set(Y_INDEX, results[0].get(Y_INDEX));
                results[i].set(Z_INDEX, results[0].get(Z_INDEX) + 1);
            break;
            case(NEXT_PREV_PREV):
                results[i].set(X_INDEX, results[0].get(X_INDEX) + 1);
                results[i].set(Y_INDEX, results[0].get(Y_INDEX));
                results[i].set(Z_INDEX, results[0].get(Z_INDEX));
            break;
            case(PREV_NEXT_NEXT):
                results[i].set(X_INDEX, results[0].get(X_INDEX));
                results[i].set(Y_INDEX, results[0].get(Y_INDEX) + 1);
                results[i].set(Z_INDEX, results[0].get(Z_INDEX) + 1);
            break;
            case(PREV_NEXT_PREV):
                results[i].set(X_INDEX, results[0].get(X_INDEX));
                results[i].set(Y_INDEX, results[0].get(Y_INDEX) + 1);
                results[i].set(Z_INDEX, results[0].get(Z_INDEX));
            break;
            case(PREV_PREV_NEXT):
                results[i].set(X_INDEX, results[0].get(X_INDEX));
                results[i].set(Y_INDEX, results[0].get(Y_INDEX));
                results[i].set(Z_INDEX, results[0].get(Z_INDEX) + 1);
            break;
            default:
                // nothing
            }
        }
    }
    public ISample[] getOutputPrototype() {
        ISample[] samples = new ISample[NUM_NEIGHBORS];
        for (int i = 0; i < NUM_NEIGHBORS; i++) {
            // Each sample is a new 3-dimensional SampleImpl, so it passes the dimension check in
            // getNeighborhood; its initial values are overwritten there.
            samples[i] = new SampleImpl(DIM); // set doesn't matter
        }
        return samples;
    }
    public int getNumNeighbors() {
        return NUM_NEIGHBORS;
    }

    /**
     * Static, so this single coordinate buffer is shared by every instance and every call.
     */
    private static ISampleCoordinates BUFFER = new DoubleSampleCoordinates(CoordinateNeighborhood3D.DIM);

    public static final int DIM = 3;
    public static final int NUM_NEIGHBORS = 8;

    /**
     * The names read X, Y, Z from left to right, and each value is the bit pattern used in
     * getNeighborhood.
     */
    public static final int PREV_PREV_PREV = 0;
    public static final int PREV_PREV_NEXT = 1;
    public static final int PREV_NEXT_PREV = 2;
    public static final int PREV_NEXT_NEXT = 3;
    public static final int NEXT_PREV_PREV = 4;
    public static final int NEXT_PREV_NEXT = 5;
    public static final int NEXT_NEXT_PREV = 6;
    public static final int NEXT_NEXT_NEXT = 7;

    private static final int X_INDEX = 0;
    private static final int Y_INDEX = 1;
    private static final int Z_INDEX = 2;
}
