/*
 * Applies per-point operations across data sets: apply runs a neighborhood operator at each input
 * index and writes the result to the same output index, while plus and plusEquals add two sets
 * point by point. Each method fills double-precision scratch points once per set and reuses them
 * for every index, moving values in with get and out with set.
 */
package edu.ucla.loni.ccb.pde.util;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.util.DataPointOperations;
import edu.ucla.loni.ccb.pde.models.DataSetInterface;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodDataOperator;
import edu.ucla.loni.ccb.pde.models.NeighborhoodDataSetInterface;

/**
 * Static utility class for a few operations that can be performed on
 * {@link DataSetInterface} data.
 * 
 */
public class DataSetOperations {

  public static void apply(
      NeighborhoodDataOperator operation,
      NeighborhoodDataSetInterface input,
      DataSetInterface output) {
    // Sized by the output dimension, so the operator must fill exactly that many components; the
    // same buffer is handed to output.set at every index.
    IDataPoint buffer = DataPointFactory.create(DataPrecision.DOUBLE, output.getDimension());
    NeighborhoodData neighborhood = new NeighborhoodData(input.getDimension());

    // Only input.getNum() points are visited, so output needs at least that many entries.
    for (int i = 0; i < input.getNum(); i++) {

      // Get the neighborhood at this point
      input.get(i, neighborhood);

      // Apply the operator to each neighborhood. Then place that back
      // into the appropriate output position.
      operation.apply(neighborhood, buffer);
      output.set(i, buffer);
    }
  }

  /** Elementwise addition. */
  public static void plus(DataSetInterface left, DataSetInterface right, DataSetInterface output) {
    int num = left.getNum();
    // Counts are checked before any write, so a mismatch leaves output unchanged; dimensions are
    // not compared here.
    if (num != right.getNum() || num != output.getNum()) {
      throw new IllegalArgumentException("The given data sets must have an equal sizes");
    }

    IDataPoint leftPoint = DataPointFactory.create(DataPrecision.DOUBLE, left.getDimension());
    IDataPoint rightPoint = DataPointFactory.create(DataPrecision.DOUBLE, right.getDimension());
    IDataPoint outputPoint = DataPointFactory.create(DataPrecision.DOUBLE, output.getDimension());

    for (int i = 0; i < left.getNum(); i++) {
      left.get(i, leftPoint);
      right.get(i, rightPoint);
      DataPointOperations.plus(leftPoint, rightPoint, outputPoint);
      output.set(i, outputPoint);
    }
  }

  /** Elementwise addition storing the results in the left object. */
  public static void plusEquals(DataSetInterface left, DataSetInterface right) {

    if (left.getNum() != right.getNum()) {
      throw new IllegalArgumentException("The given data sets must have an equal sizes");
    }

    IDataPoint leftPoint = DataPointFactory.create(DataPrecision.DOUBLE, left.getDimension());
    IDataPoint rightPoint = DataPointFactory.create(DataPrecision.DOUBLE, right.getDimension());

    for (int i = 0; i < left.getNum(); i++) {
      left.get(i, leftPoint);
      right.get(i, rightPoint);
      // The sum overwrites leftPoint, which is then written back to left at index i, so right is
      // never modified.
      DataPointOperations.plusEquals(leftPoint, rightPoint);
      left.set(i, leftPoint);
    }
  }

}
