package edu.ucla.loni.ccb.pde.util;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.util.DataPointOperations;
import edu.ucla.loni.ccb.pde.models.CoefficientData;
import edu.ucla.loni.ccb.pde.models.CoefficientDataSet;
import edu.ucla.loni.ccb.pde.models.DataSetInterface;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodDataSetInterface;
import edu.ucla.loni.ccb.pde.models.PDE;
import edu.ucla.loni.ccb.pde.models.impl.data.ArrayDataSetInterface;
import edu.ucla.loni.ccb.pde.models.impl.ChristoffelSymbols;
import edu.ucla.loni.ccb.pde.models.impl.FirstPartialDerivative;

import java.util.Map;

/**
 * Factory class for creating {@link CoefficientData} objects from relevant
 * domain objects, e.g. a {@link NeighborhoodDataSetInterface} surface.
 * 
 */
public class CoefficientDataFactory {

  /** Dimension of data required for surface data. */
  public static final int SURFACE_DATA_DIM = 3;

  /**
   * Creates a new {@link CoefficientData} object for an elastic PDE.
   * 
   * @param mu
   *     Parameter mu from the formula.
   * @param lambda
   *     Parameter lambda from the formula.
   * @return
   *     A new {@link CoefficientData} object for an elastic PDE.
   */
  public static CoefficientData createElastic(double mu, double lambda) {
    // Every coefficient not set below stays zero, so this data describes only the second-order
    // elastic operator with no lower-order terms.
    CoefficientData data = new CoefficientData();
    IDataPoint prototype = PDE.PROTOTYPE.getPrototype();

    // Add zeros data to everything since almost everything is 0.
    prototype.set(0, 0.0f);
    prototype.set(1, 0.0f);
    // The same prototype is passed for every coefficient and then changed again below, so data.set
    // must keep its values rather than hold the reference.
    for (CoefficientData.COEFFICIENT coef : CoefficientData.COEFFICIENT.values()) {
      data.set(coef, prototype);
    }

    // Add the few non-zero coefficients.
    prototype.set(0, (lambda + 2 * mu));
    prototype.set(1, 0.0f);
    data.set(CoefficientData.COEFFICIENT.D2UDX2, prototype);

    prototype.set(0, 0.0f);
    // The mixed derivative of u adds to the v equation only, and the mixed derivative of v below
    // adds to the u equation only.
    prototype.set(1, (lambda + mu));
    data.set(CoefficientData.COEFFICIENT.D2UDXDY, prototype);

    prototype.set(0, mu);
    prototype.set(1, 0.0f);
    data.set(CoefficientData.COEFFICIENT.D2UDY2, prototype);


    prototype.set(0, 0.0f);
    prototype.set(1, mu);
    data.set(CoefficientData.COEFFICIENT.D2VDX2, prototype);

    prototype.set(0, (lambda + mu));
    prototype.set(1, 0.0f);
    data.set(CoefficientData.COEFFICIENT.D2VDXDY, prototype);

    prototype.set(0, 0.0f);
    prototype.set(1, lambda + 2 * mu);
    data.set(CoefficientData.COEFFICIENT.D2VDY2, prototype);

    return data;
  }

  /**
   * Creates a new {@link CoefficientDataSet} for an elastic PDE.
   * 
   * @param size
   *     Number of {@link CoefficientData} objects in the set.
   * @param mu
   *     Parameter mu from the formula.
   * @param lambda
   *     Parameter lambda from the formula.
   * @return
   *     A new {@link CoefficientDataSet} object for an elastic PDE.
   */
  public static CoefficientDataSet createElastic(int size, double mu, double lambda) {
    // The set is built from one shared CoefficientData instance for all points.
    return new CoefficientDataSet(size, createElastic(mu, lambda));    
  }

  /**
   * Creates a new {@link CoefficientDataSet} for an elastic PDE with a
   * body force defined at specific image locations.
   * 
   * @param size
   *     Number of {@link CoefficientData} objects in the set.
   * @param mu
   *     Parameter mu from the formula.
   * @param lambda
   *     Parameter lambda from the formula.
   * @param scale
   *     Weight of the body force at the specified locations.
   * @param points
   *     Indices of the points with a body force defined.
   *     The mapping is from the index to the intensity of a point.
   * @return
   *     A new {@link CoefficientDataSet} object for an elastic PDE.
   */
  public static CoefficientDataSet createElastic(
      int size,
      double mu,
      double lambda,
      double scale,
      Map<Integer, IDataPoint> points) {

    // Start with a completely elastic (linear) data.
    CoefficientData elastic = createElastic(mu, lambda);
    // The prototype is reused for every body-force point, so each value must be copied when it is
    // set.
    IDataPoint prototype = PDE.PROTOTYPE.getPrototype();
    CoefficientData[] data = new CoefficientData[size];

    for (int i = 0; i < size; i++) {
      if (points.containsKey(i)) {

        // Create a new body force at the specified point.
        CoefficientData dataPoint = createElastic(mu, lambda);
        // The U and V coefficients are overwritten with -scale on their own equation. With scale =
        // 0.5, U becomes (-0.5, 0) and V becomes (0, -0.5).
        prototype.set(0, -scale);
        prototype.set(1, 0.0f);
        dataPoint.set(CoefficientData.COEFFICIENT.U, prototype);
        prototype.set(0, 0.0f);
        prototype.set(1, -scale);
        dataPoint.set(CoefficientData.COEFFICIENT.V, prototype);

        // C is the point's intensity multiplied by scale. The prototype must be large enough to
        // receive the point's values.
        points.get(i).get(prototype);
        DataPointOperations.timesEquals(prototype, scale);
        dataPoint.set(CoefficientData.COEFFICIENT.C, prototype);
        data[i] = dataPoint;
      } else {

        // This point does not have a body force, so point to the unchanged object.
        data[i] = elastic;
      }
    }

    return new CoefficientDataSet(data);
  }

  /**
   * Helper method to generate a {@link CoefficientData} for a covariant
   * PDE with the given derivative data for u and v.
   * 
   * @param mu
   *     Parameter mu from the formula.
   * @param lambda
   *     Parameter lambda from the formula.
   * @param christoffel
   *     Christoffel symbols. These have length 6 at each point.
   * @param dU
   *     Derivative data for u. This has length 6 at each point.
   * @param dV
   *     Derivative data for v. This has length 6 at each point.
   * @return
   *     A new {@link CoefficientData} object for the covariant PDE.
   */
  private static CoefficientData createCovariantElastic(
      double mu,
      double lambda,
      IDataPoint christoffel,
      IDataPoint dU,
      IDataPoint dV) {

    // The prototype is cleared before each coefficient, because every term below is added to what
    // is already in it.
    IDataPoint prototype = PDE.PROTOTYPE.getPrototype();
    // The result starts from the flat elastic coefficients, so the second-order terms stay the
    // same and only the first- and zeroth-order terms come from the surface geometry.
    CoefficientData data = createElastic(mu, lambda);

    // First partial derivative dUDX
    DataPointOperations.timesEquals(prototype, 0.0f);

    // Christoffel components 0 through 5 follow the order produced by ChristoffelSymbols. dU and
    // dV hold the derivatives of those six components in the U and V directions.
    DataPointOperations.plusEquals(prototype, 0, (lambda + 2 * mu) * christoffel.getDouble(0));
    DataPointOperations.minusEquals(prototype, 0, mu * christoffel.getDouble(2));
    DataPointOperations.plusEquals(prototype, 0, (lambda + mu) * christoffel.getDouble(4));

    DataPointOperations.plusEquals(prototype, 1, mu * 2 * christoffel.getDouble(3));

    data.set(CoefficientData.COEFFICIENT.DUDX, prototype);


    // First partial derivative dUDY
    DataPointOperations.timesEquals(prototype, 0.0f);

    DataPointOperations.plusEquals(prototype, 0, 2 * mu * christoffel.getDouble(1));
    DataPointOperations.minusEquals(prototype, 0, mu * (christoffel.getDouble(5) + christoffel.getDouble(3)));
    DataPointOperations.plusEquals(prototype, 1, (lambda + 3 * mu) * christoffel.getDouble(4));
    DataPointOperations.plusEquals(prototype, 1, (lambda + mu) * christoffel.getDouble(0));

    data.set(CoefficientData.COEFFICIENT.DUDY, prototype);


    // First derivative dVDX
    DataPointOperations.timesEquals(prototype, 0.0f);

    DataPointOperations.plusEquals(prototype, 0, (lambda + 3 * mu) * christoffel.getDouble(1));
    DataPointOperations.plusEquals(prototype, 0, (lambda + mu) * christoffel.getDouble(5));
    DataPointOperations.plusEquals(prototype, 1, 2 * mu * christoffel.getDouble(4));
    DataPointOperations.minusEquals(prototype, 1, mu * (christoffel.getDouble(0) + christoffel.getDouble(2)));

    data.set(CoefficientData.COEFFICIENT.DVDX, prototype);


    // First derivative dVDY
    DataPointOperations.timesEquals(prototype, 0.0f);

    DataPointOperations.plusEquals(prototype, 0, 2 * mu * christoffel.getDouble(2));
    DataPointOperations.plusEquals(prototype, 1, (lambda + 2 * mu) * christoffel.getDouble(5));
    DataPointOperations.minusEquals(prototype, 1, mu * christoffel.getDouble(3));
    DataPointOperations.plusEquals(prototype, 1, (lambda + mu) * christoffel.getDouble(1));

    data.set(CoefficientData.COEFFICIENT.DVDY, prototype);


    // Coefficient of u, built from products of Christoffel symbols and their derivatives.
    DataPointOperations.timesEquals(prototype, 0.0f);
    // The u coefficient is the sum of products of Christoffel symbols plus their first
    // derivatives. Each product is weighted by mu, by lambda + mu, or by lambda + 2mu.
    DataPointOperations.plusEquals(prototype, 0, mu * christoffel.getDouble(1) * christoffel.getDouble(1));
    DataPointOperations.minusEquals(prototype, 0, mu * christoffel.getDouble(2) * christoffel.getDouble(0));
    DataPointOperations.plusEquals(prototype, 0, mu * christoffel.getDouble(2) * christoffel.getDouble(4));
    DataPointOperations.minusEquals(prototype, 0, mu * christoffel.getDouble(5) * christoffel.getDouble(1));
    DataPointOperations.plusEquals(prototype, 0, mu * dU.getDouble(0));
    DataPointOperations.plusEquals(prototype, 0, mu * dV.getDouble(1));

    DataPointOperations.plusEquals(prototype, 0, (lambda + mu) * christoffel.getDouble(4) * christoffel.getDouble(0));
    DataPointOperations.minusEquals(prototype, 0, (lambda + mu) * christoffel.getDouble(1) * christoffel.getDouble(3));
    DataPointOperations.plusEquals(prototype, 0, (lambda + mu) * christoffel.getDouble(5) * christoffel.getDouble(3));
    DataPointOperations.minusEquals(prototype, 0, (lambda + mu) * christoffel.getDouble(4) * christoffel.getDouble(4));
    DataPointOperations.plusEquals(prototype, 0, (lambda + mu) * dU.getDouble(0));
    DataPointOperations.plusEquals(prototype, 0, (lambda + mu) * dV.getDouble(3));

    DataPointOperations.plusEquals(prototype, 1, (lambda + 2 * mu) * christoffel.getDouble(4) * christoffel.getDouble(1));
    DataPointOperations.minusEquals(prototype, 1, (lambda + 2 * mu) * christoffel.getDouble(2) * christoffel.getDouble(3));
    DataPointOperations.plusEquals(prototype, 1, (lambda + 2 * mu) * dV.getDouble(4));

    DataPointOperations.plusEquals(prototype, 1, mu * dU.getDouble(3));

    DataPointOperations.plusEquals(prototype, 1, (lambda + mu) * dU.getDouble(1));


    // This overwrites U and V. The public overload that adds body forces replaces them again
    // afterwards.
    data.set(CoefficientData.COEFFICIENT.U, prototype);


    // Coefficient of v.
    DataPointOperations.timesEquals(prototype, 0.0f);

    DataPointOperations.plusEquals(prototype, 0, (lambda + 2 * mu) * christoffel.getDouble(1) * christoffel.getDouble(4));
    DataPointOperations.minusEquals(prototype, 0, (lambda + 2 * mu) * christoffel.getDouble(3) * christoffel.getDouble(2));
    DataPointOperations.plusEquals(prototype, 0, (lambda + 2 * mu) * dU.getDouble(1));

    DataPointOperations.plusEquals(prototype, 0, mu * dV.getDouble(2));

    DataPointOperations.plusEquals(prototype, 0, (lambda + mu) * dV.getDouble(4));


    DataPointOperations.plusEquals(prototype, 1, mu * christoffel.getDouble(3) * christoffel.getDouble(1));
    DataPointOperations.minusEquals(prototype, 1, mu * christoffel.getDouble(0) * christoffel.getDouble(4));
    DataPointOperations.plusEquals(prototype, 1, mu * christoffel.getDouble(4) * christoffel.getDouble(4));
    DataPointOperations.minusEquals(prototype, 1, mu * christoffel.getDouble(3) * christoffel.getDouble(5));
    DataPointOperations.plusEquals(prototype, 1, mu * dU.getDouble(4));
    DataPointOperations.plusEquals(prototype, 1, mu * dV.getDouble(5));

    DataPointOperations.plusEquals(prototype, 1, (lambda + mu) * christoffel.getDouble(0) * christoffel.getDouble(2));
    DataPointOperations.minusEquals(prototype, 1, (lambda + mu) * christoffel.getDouble(1) * christoffel.getDouble(1));
    DataPointOperations.plusEquals(prototype, 1, (lambda + mu) * christoffel.getDouble(1) * christoffel.getDouble(5));
    DataPointOperations.minusEquals(prototype, 1, (lambda + mu) * christoffel.getDouble(4) * christoffel.getDouble(2));
    DataPointOperations.plusEquals(prototype, 1, (lambda + mu) * dU.getDouble(2));
    DataPointOperations.plusEquals(prototype, 1, (lambda + mu) * dV.getDouble(5));

    data.set(CoefficientData.COEFFICIENT.V, prototype);

    return data;
  }

  /**
   * Creates a new {@link CoefficientDataSet} for a covariant PDE.
   * 
   * @param size
   *     Number of {@link CoefficientData} objects in the set.
   * @param mu
   *     Parameter mu from the formula.
   * @param lambda
   *     Parameter lambda from the formula.
   * @param surface
   *     Underlying surface data.
   * @return
   *     A new {@link CoefficientDataSet} object for an elastic PDE.
   * @throws IllegalArgumentException
   *     If the given surface does not have the required dimension {@value #SURFACE_DATA_DIM}.
   */
  public static CoefficientDataSet createCovariantElastic(
      int size,
      double mu,
      double lambda,
      NeighborhoodDataSetInterface surface) {

    // Christoffel symbols are computed only for a surface of dimension 3. Any other dimension is
    // rejected before any buffers are allocated.
    if (surface.getDimension() != CoefficientDataFactory.SURFACE_DATA_DIM) {
      throw new IllegalArgumentException(
          "The given surface data must have dimension " + CoefficientDataFactory.SURFACE_DATA_DIM);
    }

    // Buffer holding the six Christoffel symbols at each point.
    NeighborhoodDataSetInterface buffer = surface.createBuffer(6);

    // First partial derivatives, one buffer for each direction.
    DataSetInterface dU = new ArrayDataSetInterface(size, 6);
    DataSetInterface dV = new ArrayDataSetInterface(size, 6);

    // Christoffel symbols followed by first partial derivatives
    DataSetOperations.apply(new ChristoffelSymbols(surface.getDimension()), surface, buffer);
    DataSetOperations.apply(
        new FirstPartialDerivative(buffer.getDimension(), NeighborhoodData.DIM.U),
        buffer,
        dU);
    DataSetOperations.apply(
        new FirstPartialDerivative(buffer.getDimension(), NeighborhoodData.DIM.V),
        buffer,
        dV);

    // Create the coefficient data set, Christoffel altered PDE type
    CoefficientData data[] = new CoefficientData[size];

    // Scratch points reused on every pass of the loop. The helper reads them but does not keep
    // them.
    IDataPoint buffChris = DataPointFactory.create(DataPrecision.DOUBLE, buffer.getDimension());
    IDataPoint buffDU = DataPointFactory.create(DataPrecision.DOUBLE, dU.getDimension());
    IDataPoint buffDV = DataPointFactory.create(DataPrecision.DOUBLE, dV.getDimension());


    // Array entries at index size or above are never filled and stay null. Indices at or past
    // getNum() are never written.
    for (int i = 0; i < surface.getNum(); i++) {
      buffer.get(i, buffChris);
      dU.get(i, buffDU);
      dV.get(i, buffDV);
      data[i] = createCovariantElastic(mu, lambda, buffChris, buffDU, buffDV);
    }

    return new CoefficientDataSet(data);
  }

  /**
   * Creates a new {@link CoefficientDataSet} for an elastic PDE with a
   * body force defined at specific image locations.
   * 
   * @param size
   *     Number of {@link CoefficientData} objects in the set.
   * @param mu
   *     Parameter mu from the formula.
   * @param lambda
   *     Parameter lambda from the formula.
   * @param scale
   *     Weight of the body force at the specified locations.
   * @param surface
   *     Underlying surface data.
   * @param points
   *     Indices of the points with a body force defined.
   *     The mapping is from the index to the intensity of a point.
   * @return
   *     A new {@link CoefficientDataSet} object for an elastic PDE.
   * @throws IllegalArgumentException
   *     If the given surface does not have the required dimension {@value #SURFACE_DATA_DIM}.
   */
  public static CoefficientDataSet createCovariantElastic(
      int size,
      double mu,
      double lambda,
      double scale,
      NeighborhoodDataSetInterface surface,
      Map<Integer, IDataPoint> points) {

    // The dimension check comes first, for the same reason as in the overload without body forces.
    if (surface.getDimension() != CoefficientDataFactory.SURFACE_DATA_DIM) {
      throw new IllegalArgumentException(
          "The given surface data must have dimension " + CoefficientDataFactory.SURFACE_DATA_DIM);
    }

    // Buffer holding the six Christoffel symbols at each point.
    NeighborhoodDataSetInterface buffer = surface.createBuffer(6);

    // First partial derivatives, one buffer for each direction.
    DataSetInterface dU = new ArrayDataSetInterface(size, 6);
    DataSetInterface dV = new ArrayDataSetInterface(size, 6);

    // Christoffel symbols followed by first partial derivatives
    DataSetOperations.apply(new ChristoffelSymbols(surface.getDimension()), surface, buffer);
    DataSetOperations.apply(
        new FirstPartialDerivative(buffer.getDimension(), NeighborhoodData.DIM.U),
        buffer,
        dU);
    DataSetOperations.apply(
        new FirstPartialDerivative(buffer.getDimension(), NeighborhoodData.DIM.V),
        buffer,
        dV);

    // Create the coefficient data set, Christoffel altered PDE type
    // Go through each data point and:
    //   1.) Create a new covariant coefficient data point.
    //   2.) Add the body force and intensity for an applicable point.

    // Helper data points to stop us from constructing new ones constantly.
    IDataPoint prototype = PDE.PROTOTYPE.getPrototype();
    CoefficientData data[] = new CoefficientData[size];
    IDataPoint buffChris = DataPointFactory.create(DataPrecision.DOUBLE, buffer.getDimension());
    IDataPoint buffDU = DataPointFactory.create(DataPrecision.DOUBLE, dU.getDimension());
    IDataPoint buffDV = DataPointFactory.create(DataPrecision.DOUBLE, dV.getDimension());


    for (int i = 0; i < surface.getNum(); i++) {
      buffer.get(i, buffChris);
      dU.get(i, buffDU);
      dV.get(i, buffDV);
      // Each point gets its own covariant object, so body-force changes affect only that point.
      CoefficientData dataPoint = createCovariantElastic(mu, lambda, buffChris, buffDU, buffDV);

      if (points.containsKey(i)) {

        // Create a new body force at the specified point.
        prototype.set(0, -scale);
        prototype.set(1, 0.0f);
        dataPoint.set(CoefficientData.COEFFICIENT.U, prototype);
        prototype.set(0, 0.0f);
        prototype.set(1, -scale);
        dataPoint.set(CoefficientData.COEFFICIENT.V, prototype);

        // The intensity is copied into the reused prototype and then scaled, so C = intensity ×
        // scale.
        points.get(i).get(prototype);
        DataPointOperations.timesEquals(prototype, scale);
        dataPoint.set(CoefficientData.COEFFICIENT.C, prototype);
        data[i] = dataPoint;
      } else {

        // This point does not have a body force, so keep the covariant data unchanged.
        data[i] = dataPoint;
      }
    }

    return new CoefficientDataSet(data);
  }
}
