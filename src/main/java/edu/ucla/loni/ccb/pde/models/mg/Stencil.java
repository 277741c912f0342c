package edu.ucla.loni.ccb.pde.models.mg;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.util.DataPointOperations;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData.NEIGHBOR;
import edu.ucla.loni.ccb.pde.models.NeighborhoodDataOperator;

/**
 * A stencil that can be applied to neighborhood data.  A new neighborhood
 * data is returned.
 */
public class Stencil implements NeighborhoodDataOperator {

    //
    // PRIVATE STATIC FINAL VARIABLES
    // 

    /**
     * The dimension of the stencil's data point.
     */
    private static final int STENCIL_DATA_DIM = 1;

    /**
     * The index into the stencil's data point that contains the weight
     * of the neighbor.
     */
    private static final int STENCIL_DATA_INDEX = 0;

    /**
     * The buffer into which we will store the stencil data.
     */
    private static final IDataPoint STENCIL_DATA_BUFFER =
            DataPointFactory.create(DataPrecision.DOUBLE, STENCIL_DATA_DIM);

    /**
     * Creates a stencil that when applied to neighborhood data causes the
     * center values to be restricted using bilinear interpolation.
     *
     * @return bilinear interpolation stencil
     */
    public static Stencil createBilinear() {
        // The set calls below copy the buffer value in, since the shared buffer is reset several
        // times before the stencil is returned.
        NeighborhoodData data = new NeighborhoodData(STENCIL_DATA_DIM);

        // The diagonal neighbors have quarter weight.
        STENCIL_DATA_BUFFER.set(STENCIL_DATA_INDEX, 0.25);
        data.set(NEIGHBOR.NEXT_NEXT, STENCIL_DATA_BUFFER);
        data.set(NEIGHBOR.PREV_PREV, STENCIL_DATA_BUFFER);
        data.set(NEIGHBOR.NEXT_PREV, STENCIL_DATA_BUFFER);
        data.set(NEIGHBOR.PREV_NEXT, STENCIL_DATA_BUFFER);

        // The edge neighbors have half weight.
        STENCIL_DATA_BUFFER.set(STENCIL_DATA_INDEX, 0.5);
        data.set(NEIGHBOR.NEXT_CENT, STENCIL_DATA_BUFFER);
        data.set(NEIGHBOR.PREV_CENT, STENCIL_DATA_BUFFER);
        data.set(NEIGHBOR.CENT_PREV, STENCIL_DATA_BUFFER);
        data.set(NEIGHBOR.CENT_NEXT, STENCIL_DATA_BUFFER);

        // The center has full weight.
        STENCIL_DATA_BUFFER.set(STENCIL_DATA_INDEX, 1.0f);
        data.set(NEIGHBOR.CENT_CENT, STENCIL_DATA_BUFFER);

        return new Stencil(data);
    }

    /**
     * Creates a stencil that when applied to neighborhood data causes the
     * center values to be restricted using straight injection.  In other
     * words, it throws away the outer values!
     *
     * @return straight injection stencil
     */
    public static Stencil createStraightInjection() {
        NeighborhoodData data = new NeighborhoodData(STENCIL_DATA_DIM);

        // The diagonal neighbors have zero weight.
        STENCIL_DATA_BUFFER.set(STENCIL_DATA_INDEX, 0.0f);
        data.set(NEIGHBOR.NEXT_NEXT, STENCIL_DATA_BUFFER);
        data.set(NEIGHBOR.PREV_PREV, STENCIL_DATA_BUFFER);
        data.set(NEIGHBOR.NEXT_PREV, STENCIL_DATA_BUFFER);
        data.set(NEIGHBOR.PREV_NEXT, STENCIL_DATA_BUFFER);

        // The edge neighbors have zero weight.
        data.set(NEIGHBOR.NEXT_CENT, STENCIL_DATA_BUFFER);
        data.set(NEIGHBOR.PREV_CENT, STENCIL_DATA_BUFFER);
        data.set(NEIGHBOR.CENT_PREV, STENCIL_DATA_BUFFER);
        data.set(NEIGHBOR.CENT_NEXT, STENCIL_DATA_BUFFER);

        // The center has full weight.
        STENCIL_DATA_BUFFER.set(STENCIL_DATA_INDEX, 1.0f);
        data.set(NEIGHBOR.CENT_CENT, STENCIL_DATA_BUFFER);

        return new Stencil(data);
    }

    /**
     * Creates a stencil that when applied to neighborhood data causes the
     * center values to be restricted using full weighting.
     *
     * @return full weighting stencil
     */
    public static Stencil createFullWeighting() {
        // The weights add up to 1: 4 * 0.0625 + 4 * 0.125 + 0.25 = 1.
        NeighborhoodData data = new NeighborhoodData(STENCIL_DATA_DIM);

        // The diagonal neighbors have sixteenth weight.
        STENCIL_DATA_BUFFER.set(STENCIL_DATA_INDEX, 0.0625);
        data.set(NEIGHBOR.NEXT_NEXT, STENCIL_DATA_BUFFER);
        data.set(NEIGHBOR.PREV_PREV, STENCIL_DATA_BUFFER);
        data.set(NEIGHBOR.NEXT_PREV, STENCIL_DATA_BUFFER);
        data.set(NEIGHBOR.PREV_NEXT, STENCIL_DATA_BUFFER);

        // The edge neighbors have eighth weight.
        STENCIL_DATA_BUFFER.set(STENCIL_DATA_INDEX, 0.125);
        data.set(NEIGHBOR.NEXT_CENT, STENCIL_DATA_BUFFER);
        data.set(NEIGHBOR.PREV_CENT, STENCIL_DATA_BUFFER);
        data.set(NEIGHBOR.CENT_PREV, STENCIL_DATA_BUFFER);
        data.set(NEIGHBOR.CENT_NEXT, STENCIL_DATA_BUFFER);

        // The center has quarter weight.
        STENCIL_DATA_BUFFER.set(STENCIL_DATA_INDEX, 0.25);
        data.set(NEIGHBOR.CENT_CENT, STENCIL_DATA_BUFFER);

        return new Stencil(data);
    }

    /**
     * Creates a stencil that when applied to neighborhood data causes the
     * center values to be restricted using half weighting.  In other words,
     * it throws away the diagonal values!
     *
     * @return half weighting stencil
     */
    public static Stencil createHalfWeighting() {
        // The weights add up to 1: 4 * 0.125 + 0.5 = 1.
        NeighborhoodData data = new NeighborhoodData(STENCIL_DATA_DIM);

        // The diagonal neighbors have zero weight.
        STENCIL_DATA_BUFFER.set(STENCIL_DATA_INDEX, 0.0f);
        data.set(NEIGHBOR.NEXT_NEXT, STENCIL_DATA_BUFFER);
        data.set(NEIGHBOR.PREV_PREV, STENCIL_DATA_BUFFER);
        data.set(NEIGHBOR.NEXT_PREV, STENCIL_DATA_BUFFER);
        data.set(NEIGHBOR.PREV_NEXT, STENCIL_DATA_BUFFER);

        // The edge neighbors have eighth weight.
        STENCIL_DATA_BUFFER.set(STENCIL_DATA_INDEX, 0.125);
        data.set(NEIGHBOR.NEXT_CENT, STENCIL_DATA_BUFFER);
        data.set(NEIGHBOR.PREV_CENT, STENCIL_DATA_BUFFER);
        data.set(NEIGHBOR.CENT_PREV, STENCIL_DATA_BUFFER);
        data.set(NEIGHBOR.CENT_NEXT, STENCIL_DATA_BUFFER);

        // The center has half weight.
        STENCIL_DATA_BUFFER.set(STENCIL_DATA_INDEX, 0.5);
        data.set(NEIGHBOR.CENT_CENT, STENCIL_DATA_BUFFER);

        return new Stencil(data);
    }

    //
    // MEMBER VARIABLES
    //

    /**
     * The data that constitutes the stencil.
     */
    private NeighborhoodData _data;

    /**
     * A buffer for storing temporary information.
     */
    private IDataPoint _buffer;

    //
    // CONSTRUCTOR
    //

    /**
     * Construct the object with the given neighborhood data.
     *
     * @param data neighborhood that contains the data
     */
    private Stencil(NeighborhoodData data) {
        _data = data;
        // Sized to match getInputDimension, which is 2.
        _buffer = DataPointFactory.create(DataPrecision.DOUBLE, 2);
    }

    //
    // Implement the NeighborhoodDataOperator interface.
    //
    /**
     * Runs the neighborhood data through the stencil and stores the result.
     *
     * @param data a 2D set of neighborhood data as input to the routine
     * @param point the 2D output generated by this routine
     */
    public void apply(NeighborhoodData data, IDataPoint point) {

        // Set the initial value to zero
        for (int i = 0; i < point.getDimension(); i++) {
            // The output is zeroed first because the loop below only adds into it.
            point.set(i, 0.0);
        }

        // Go through each neighbor.
        for (NEIGHBOR neighbor : NEIGHBOR.values()) {
            // This reuses the shared static buffer, so the weight is read before any other stencil
            // can change it.
            _data.get(neighbor, STENCIL_DATA_BUFFER);
            data.get(neighbor, _buffer);

            //
            // Now multiply the two together.
            // We know we only have one dimension.
            //
            DataPointOperations.timesEquals(_buffer, STENCIL_DATA_BUFFER.getDouble(
                    STENCIL_DATA_INDEX));
            // For full weighting with every neighbour equal to 1, the output is 1, since the
            // weights add up to 1.
            DataPointOperations.plusEquals(point, _buffer);
        }
    }

    public int getInputDimension() {
        // The result is 2, matching the two-dimensional _buffer.
        return STENCIL_DATA_DIM + 1;
    }

    public int getOutputDimension() {
        return STENCIL_DATA_DIM + 1;
    }
}
