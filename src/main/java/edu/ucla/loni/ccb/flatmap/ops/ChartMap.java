/*
 * Maps positions on a square flat map between six tilings of the normalized [-1,1]x[-1,1] square
 * into eight triangles, and picks the tiling that puts given positions nearest the centre. A
 * position, either a continuous FlatMapPoint or a grid FlatMapSample, is normalized and located in
 * slot k of the source chart. The affine matrix of that slot's triangle carries it onto a common
 * unit triangle, and the inverse matrix of slot k of the other chart carries it back into the
 * square, where it is denormalized with folding at the border. Both matrix tables are built once
 * at class load from the 48 TRIANGLE constants and indexed by ordinal. The per-sample
 * getOptimalChart caches results in static maps keyed by current chart and then by sampling, and
 * it must select the static _optimalChartBuffer before its helpers read it.
 */
package edu.ucla.loni.ccb.flatmap.ops;

import edu.ucla.loni.ccb.flatmap.model.FlatMap;
import edu.ucla.loni.ccb.flatmap.model.FlatMapPoint;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSample;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampling;
import edu.ucla.loni.ccb.shape.math.linear.Matrix;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only static methods are offered; the private constructor prevents instances, and all state lives
 * in static fields shared by every caller.
 */
public class ChartMap {

  /**
   * Tolerance in flat map units, used by _mapNormalizedToFlatMapPoint to clamp values that land
   * just outside an edge back onto it and to decide whether a value counts as lying on an edge for
   * folding.
   */
  private final static double EPSILON = 1e-6;

  /**
   * Vertices of the common triangle that every chart triangle is mapped onto.
   * Each transformation matrix maps a chart triangle's vertices (in normalized
   * [-1,1]x[-1,1] coordinates) onto these vertices, in order.
   */
  private static final double[] _alpha = {0, 0};
  private static final double[] _beta = {1, 0};
  private static final double[] _gamma = {0, 1};
  /**
   * Row order matters: row 0 is the image of a triangle's first vertex, row 1 of its second and
   * row 2 of its third. These fields must stay declared above _mapToCommon and _mapFromCommon,
   * because static fields are initialized in textual order and the matrix builders read this
   * array.
   */
  private static final double[][] _alphabetagamma = {_alpha, _beta, _gamma};

  /**
   * A buffer for optimal charts.
   */
  private static Map<FlatMapSampling, CHART[][]> _optimalChartBuffer = new HashMap<FlatMapSampling, CHART[][]>();

  /**
   * One optimal chart buffer per current chart.
   */
  private static Map<CHART, Map<FlatMapSampling, CHART[][]>> _optimalChartBuffers = new HashMap<CHART, Map<FlatMapSampling, CHART[][]>>();

  /**
   * Transformation matrix for each flat map triangle to the common triangle.
   */
  private static Matrix[] _mapToCommon = _computeTransformationMatrixArray();

  /**
   * Transformation matrix for the commmon triangle back to each flat map
   * triangle.
   */
  private static Matrix[] _mapFromCommon = _computeInverseTransformationMatrixArray();

  /**
   * Maps the source point, given in chart I, to the corresponding position in
   * chart J and stores the result in the target point.
   * 
   * This procedure does not check that the source and target points belong to
   * the same flat map.
   */
  public static void mapPoint(final CHART I, final CHART J,
      final FlatMapPoint source, final FlatMapPoint target) {

    /**
     * Each chart has eight triangles; find the one of chart I that contains the
     * source point.
     */
    final double x = _mapFlatMapPointToNormalizedX(source);
    final double y = _mapFlatMapPointToNormalizedY(source);
    final int k = I.whichTriangle(x, y);

    //Get the chart traingle that CONTAINS the point (its index within the chart)
    final TRIANGLE IOriginTriangle = I.getTriangle(k);
    
    //Map to the common triangle
    final double u = _applyTransformationMatrixX(_mapToCommon[IOriginTriangle.ordinal()], x, y);
    // (u, v) locate the point within the triangle as first vertex plus u times the edge to the
    // second vertex plus v times the edge to the third, so u, v >= 0 and u + v <= 1 up to
    // rounding.
    final double v = _applyTransformationMatrixY(_mapToCommon[IOriginTriangle.ordinal()], x, y);

    //Get the triangle of the target chart with the same index.
    final TRIANGLE JTargetTriangle = J.getTriangle(k);
    
    //Map from the common triangle into the traingle coorinates of the target chart
    final double mappedX = _applyTransformationMatrixX(_mapFromCommon[JTargetTriangle.ordinal()], u, v);
    // Slot k of J may be a different triangle, or the same one in a different vertex order, so the
    // point can move across the square. For example, (0.9, -0.9) in slot 6 of A (gbc) has (u, v) =
    // (0.1, 0.1) and lands at (-0.1, 0.8) in slot 6 of B (dae). The result is denormalized with
    // the target point's own flat map.
    final double mappedY = _applyTransformationMatrixY(_mapFromCommon[JTargetTriangle.ordinal()], u, v);

    //Now apply that position to the target flat map.
    _mapNormalizedToFlatMapPoint(mappedX, mappedY, target);
  }
  
  /**
   * Same as mapPoint, but for FlatMapSample positions.
   */
  public static void mapSample(final CHART I, final CHART J,
      final FlatMapSample source, final FlatMapSample target) {

    // Sample indices are normalized through the grid size rather than a flat map; with 5 samples
    // along x, index 3 gives 2 * 3 / 4 - 1 = 0.5.
    final double x = _mapFlatMapSampleToNormalizedX(source);
    final double y = _mapFlatMapSampleToNormalizedY(source);
    // The slot lookup and the two affine steps match mapPoint exactly; only the normalization at
    // each end differs.
    final int k = I.whichTriangle(x, y);
    
    final TRIANGLE IOriginTriangle = I.getTriangle(k);
    final double u = _applyTransformationMatrixX(_mapToCommon[IOriginTriangle.ordinal()], x, y);
    final double v = _applyTransformationMatrixY(_mapToCommon[IOriginTriangle.ordinal()], x, y);

    final TRIANGLE JTargetTriangle = J.getTriangle(k);
    final double mappedX = _applyTransformationMatrixX(_mapFromCommon[JTargetTriangle.ordinal()], u, v);
    final double mappedY = _applyTransformationMatrixY(_mapFromCommon[JTargetTriangle.ordinal()], u, v);

    // Unlike mapPoint, the result is rounded to the nearest indices of the target sample's own
    // sampling and folded on the grid border.
    _mapNormalizedToFlatMapSample(mappedX, mappedY, target);
  }
    

  /**
   * Returns a CHART configuration that minimizes the error for the given
   * point.
   */
  public static CHART getOptimalChart(final CHART currentChart,
      final FlatMapPoint point) {
    
    final double x = _mapFlatMapPointToNormalizedX(point);
    final double y = _mapFlatMapPointToNormalizedY(point);

    // Slot k and (u, v) are computed once. Each candidate chart is then evaluated at its own slot
    // k with the same (u, v), which gives the point's position in that chart.
    final int k = currentChart.whichTriangle(x, y);
    
    final TRIANGLE currentChartTriangle = currentChart.getTriangle(k);

    final double u = _applyTransformationMatrixX(_mapToCommon[currentChartTriangle.ordinal()], x, y);
    final double v = _applyTransformationMatrixY(_mapToCommon[currentChartTriangle.ordinal()], x, y);

    CHART bestChart = currentChart;
    // Starting from the current position's error means another chart is chosen only when it is
    // strictly better. The current chart reproduces (x, y) in the loop and so never beats it.
    // Example: (0.9, -0.9) in A has error 1.8. B maps it to error 0.9, C ties at 0.9 and is not
    // taken, D and E give 1.1, and F maps it to (0.1, 0.1) with error 0.2, so F is returned.
    double error = _taxicabMag(x, y);
    for (CHART chart : CHART.values()) {
      
      TRIANGLE chartTriangle = chart.getTriangle(k);

      // The error is the position's L1 distance from the centre vertex a; values up to 1 lie in
      // the diamond formed by the four triangles around a.
      double thisError = _taxicabMag(_applyTransformationMatrixX(_mapFromCommon[chartTriangle.ordinal()], u, v), _applyTransformationMatrixY(_mapFromCommon[chartTriangle.ordinal()], u, v));
      // The strict comparison keeps the earliest chart in enum order among equal errors.
      if (thisError < error) {
        bestChart = chart;
        error = thisError;
      }
    }
    return bestChart;
  }

  /**
   * Returns a CHART configuration that minimizes the error for the given
   * sample. Results are buffered per sampling.
   */
  public static CHART getOptimalChart(final CHART currentChart,
      final FlatMapSample sample) {

    // A separate buffer is kept for each currentChart, keyed by sampling and sample indices.
    _optimalChartBuffer = _optimalChartBuffers.get(currentChart);
    // The static field is reassigned on each call, and _isBuffered, _getFromBuffer and
    // _addToBuffer all read it. It must therefore point at this current chart's map before they
    // run.
    if (_optimalChartBuffer == null) {
      _optimalChartBuffer = new HashMap<FlatMapSampling, CHART[][]>();
      // The inner map is created on first use for each current chart and kept for the life of the
      // class; no code here removes entries.
      _optimalChartBuffers.put(currentChart, _optimalChartBuffer);
    }
    // A hit returns the chart stored for this sampling and (i, j) under the same current chart,
    // skipping all of the geometry below.
    if (_isBuffered(sample)) {
      return _getFromBuffer(sample);
    }

    final double x = _mapFlatMapSampleToNormalizedX(sample);
    final double y = _mapFlatMapSampleToNormalizedY(sample);
    // The search that follows is the same as in the FlatMapPoint overload, run on the normalized
    // sample position.
    final int k = currentChart.whichTriangle(x, y);
    final TRIANGLE currentChartTriangle = currentChart.getTriangle(k);

    final double u = _applyTransformationMatrixX(
        _mapToCommon[currentChartTriangle.ordinal()], x, y);
    final double v = _applyTransformationMatrixY(
        _mapToCommon[currentChartTriangle.ordinal()], x, y);

    CHART bestChart = currentChart;
    // Ties keep currentChart or the earliest chart in enum order, as in the point overload.
    double error = _taxicabMag(x, y);
    for (CHART chart : CHART.values()) {

      TRIANGLE chartTriangle = chart.getTriangle(k);

      double thisError = _taxicabMag(_applyTransformationMatrixX(
          _mapFromCommon[chartTriangle.ordinal()], u, v),
          _applyTransformationMatrixY(
              _mapFromCommon[chartTriangle.ordinal()], u, v));
      if (thisError < error) {
        bestChart = chart;
        error = thisError;
      }
    }

    // If a later computation for the same sample produced a different chart, _addToBuffer would
    // throw. The buffer is selected by currentChart, so the result for a slot stays the same.
    _addToBuffer(sample, bestChart);

    return bestChart;
  }

  /**
   * Returns a CHART configuration that minimizes the error over all the given
   * positions.
   */
  public static CHART getOptimalChart(final CHART currentChart,
      final List<FlatMapPoint> points) {

    CHART bestChart = currentChart;
    // Unlike the single-position overloads, the search starts at Double.MAX_VALUE. The result is
    // therefore the first chart in enum order with the smallest total, whatever currentChart is,
    // unless no total falls below Double.MAX_VALUE. With an empty list every total is 0, so
    // CHART.A is returned.
    double error = Double.MAX_VALUE;

    // The three arrays run parallel to points. Slot and common-triangle co-ordinates are computed
    // once per point here, so the chart loop below applies only the inverse matrices.
    final int[] kk = new int[points.size()];
    final double[] uu = new double[points.size()];
    final double[] vv = new double[points.size()];

    for (int i = 0; i < points.size(); i++) {
      final double x = _mapFlatMapPointToNormalizedX(points.get(i));
      final double y = _mapFlatMapPointToNormalizedY(points.get(i));
      // Each point's slot comes from currentChart, and each candidate chart reuses that slot
      // index.
      kk[i] = currentChart.whichTriangle(x, y);

      TRIANGLE currentChartTriangle = currentChart.getTriangle(kk[i]);

      uu[i] = _applyTransformationMatrixX(
          _mapToCommon[currentChartTriangle.ordinal()], x, y);
      vv[i] = _applyTransformationMatrixY(
          _mapToCommon[currentChartTriangle.ordinal()], x, y);
    }

    for (CHART chart : CHART.values()) {

      // The total is the sum of each point's L1 distance from the centre in this chart.
      double thisError = 0;
      for (int i = 0; i < points.size(); i++) {
        TRIANGLE chartTriangle = chart.getTriangle(kk[i]);
        thisError += _taxicabMag(_applyTransformationMatrixX(
            _mapFromCommon[chartTriangle.ordinal()], uu[i], vv[i]),
            _applyTransformationMatrixY(
                _mapFromCommon[chartTriangle.ordinal()], uu[i], vv[i]));
      }
      if (thisError < error) {
        bestChart = chart;
        error = thisError;
      }
    }
    return bestChart;
  }

  // does NOT allow instantiation
  private ChartMap() {
  }

  /**
   * Returns true only when this sampling already has a grid in the selected buffer and its (i, j)
   * cell was filled. The indices must lie within the grid sizes, or the array access throws.
   */
  private static boolean _isBuffered(final FlatMapSample sample) {
    FlatMapSampling sampling = sample.getSampling();
    return _optimalChartBuffer.containsKey(sampling)
        && _optimalChartBuffer.get(sampling)[sample.getI()][sample.getJ()] != null;
  }

  /**
   * Call this only after _isBuffered returned true for the same sample with the same selected
   * buffer. Otherwise the map lookup yields null and the array access throws NullPointerException.
   */
  private static CHART _getFromBuffer(final FlatMapSample sample) {
    return _optimalChartBuffer.get(sample.getSampling())[sample.getI()][sample
        .getJ()];
  }

  /**
   * Stores the chart in the selected buffer. A numSamplesX by numSamplesY grid is created the
   * first time a sampling is seen. Storing the same chart again for a filled cell does nothing,
   * while a different chart for that cell throws.
   */
  private static void _addToBuffer(final FlatMapSample sample, CHART chart) {
    FlatMapSampling sampling = sample.getSampling();
    if (_optimalChartBuffer.containsKey(sampling)) {
      CHART[][] map = _optimalChartBuffer.get(sampling);
      if (map[sample.getI()][sample.getJ()] == null) {
        map[sample.getI()][sample.getJ()] = chart;
      } else if (map[sample.getI()][sample.getJ()] != chart) {
        throw new RuntimeException("Bug! Expected consistent optimal charts");
      }
    } else {
      // The grid is sized from the sampling itself, so the indices from getI and getJ address it
      // directly.
      CHART[][] map = new CHART[sampling.getNumSamplesX()][sampling
          .getNumSamplesY()];
      map[sample.getI()][sample.getJ()] = chart;
      _optimalChartBuffer.put(sampling, map);
    }
  }

  /**
   * Initialization function.
   */
  private static Matrix[] _computeTransformationMatrixArray() {
    // Matrix i belongs to the TRIANGLE with ordinal i, which is how callers index it with
    // triangle.ordinal().
    final TRIANGLE[] triangles = TRIANGLE.values();
    final Matrix[] matrices = new Matrix[triangles.length];
    for (int i = 0; i < triangles.length; i++) {
      matrices[i] = _computeTransformationMatrix(triangles[i]);
    }
    return matrices;
  }

  /**
   * Initialization function.
   */
  private static Matrix[] _computeInverseTransformationMatrixArray() {
    final TRIANGLE[] triangles = TRIANGLE.values();
    final Matrix[] matrices = new Matrix[triangles.length];
    final Matrix[] inv_matrices = new Matrix[triangles.length];
    for (int i = 0; i < triangles.length; i++) {
      // The forward matrices are rebuilt here rather than read from _mapToCommon, so this builder
      // does not depend on which of the two static fields is initialized first.
      matrices[i] = _computeTransformationMatrix(triangles[i]);
      inv_matrices[i] = _computeInverseTransformationMatrix(matrices[i]);
    }
    return inv_matrices;
  }

  /**
   * Initialization function.
   */
  private static Matrix _computeTransformationMatrix(TRIANGLE triangle) {

    // t holds the common triangle's vertices as columns, with x in row 0 and y in row 1.
    final Matrix t = new Matrix(2, 3);
    final Matrix T = new Matrix(3, 3);

    for (int i = 0; i < 3; i++) {
      for (int j = 0; j < 2; j++) {
        t.set(j, i, _alphabetagamma[i][j]);
      }
      // T's bottom row is all ones, which makes each column a homogeneous vertex (x, y, 1). This
      // lets the translation part land in the third column of the result.
      T.set(2, i, 1);
    }

    // Set first row to the x co-ordinates, second row to the y co-ordinates
    T.set(0, 0, triangle.getV1().getX());
    T.set(1, 0, triangle.getV1().getY());
    T.set(0, 1, triangle.getV2().getX());
    T.set(1, 1, triangle.getV2().getY());
    T.set(0, 2, triangle.getV3().getX());
    T.set(1, 2, triangle.getV3().getY());

    final Matrix TT = T.transpose();
    final Matrix tTT = t.times(TT);

    // Computes t T^T (T T^T)^-1, which equals t T^-1 for these non-collinear vertices. It is the
    // 2x3 affine matrix M that sends (vx, vy, 1) of the first, second and third vertex to alpha,
    // beta and gamma. Example: for abc, a(0,0) goes to (0,0), b(0,-1) to (1,0) and c(1,0) to
    // (0,1), giving M = [[0,-1,0],[1,0,0]], so (0.5, -0.25) maps to (0.25, 0.5).
    return tTT.times(T.times(TT).inverse());
  }

  /**
   * Initialization function.
   */
  private static Matrix _computeInverseTransformationMatrix(Matrix matrix) {
    // Inverts the affine map [A | b] as [A^-1 | -A^-1 b]: m1 is A^-1 from the left 2x2 block and
    // m2 is -b from the third column. For abc, A^-1 = [[0,1],[-1,0]] and b = 0, so (0.25, 0.5)
    // maps back to (0.5, -0.25).
    Matrix m1 = matrix.getMatrix(0, 1, 0, 1).inverse();
    Matrix m2 = new Matrix(2, 1);
    m2.set(0, 0, (-1.0) * matrix.get(0, 2));
    m2.set(1, 0, (-1.0) * matrix.get(1, 2));
    Matrix m = new Matrix(2, 3);
    m.setMatrix(0, 1, 0, 1, m1);
    m.setMatrix(0, 1, 2, 2, m1.times(m2));
    return m;
  }

  /**
   * Applies the affine transformation to (x, y) and returns the x-value.
   */
  private static double _applyTransformationMatrixX(Matrix transform, double x,
      double y) {
    // Applies row 0 of the 2x3 matrix to the homogeneous point (x, y, 1);
    // _applyTransformationMatrixY does the same with row 1.
    return transform.get(0, 0) * x + transform.get(0, 1) * y
        + transform.get(0, 2);
  }

  /**
   * Applies the affine transformation to (x, y) and returns the y-value.
   */
  private static double _applyTransformationMatrixY(Matrix transform, double x,
      double y) {
    return transform.get(1, 0) * x + transform.get(1, 1) * y
        + transform.get(1, 2);
  }

  /**
   * Given a point in the normalized [-1,1]x[-1,1] chart co-ordinates, sets the
   * given flat map point to the corresponding flat map co-ordinates, snapping
   * near-boundary values onto the boundary and folding boundary points.
   */
  private static void _mapNormalizedToFlatMapPoint(double x, double y,
      FlatMapPoint fmp) {
    FlatMap fm = fmp.getFlatMap();
    // This is the inverse of the normalization: -1 maps to the origin and 1 to origin plus size.
    // With origin 0 and size 10, x = 0.5 gives 7.5.
    x = fm.getOriginX() + ((1 + x) * fm.getSizeX()) / 2.0;
    y = fm.getOriginY() + ((1 + y) * fm.getSizeY()) / 2.0;
    // The four checks clamp values that fall outside an edge by less than EPSILON onto that edge.
    // Values farther outside are left unchanged.
    if (Math.abs(x - fm.getOriginX()) < EPSILON && x < fm.getOriginX())
      x = fm.getOriginX();
    if (Math.abs(y - fm.getOriginY()) < EPSILON && y < fm.getOriginY())
      y = fm.getOriginY();
    if (Math.abs(x - fm.getOriginX() - fm.getSizeX()) < EPSILON
        && x > fm.getOriginX() + fm.getSizeX())
      x = fm.getOriginX() + fm.getSizeX();
    if (Math.abs(y - fm.getOriginY() - fm.getSizeY()) < EPSILON
        && y > fm.getOriginY() + fm.getSizeY())
      y = fm.getOriginY() + fm.getSizeY();
    // Folding identifies the two halves of each edge. A point on the left or right edge above the
    // middle is mirrored to the same distance below it; with origin 0 and size 10, (0, 8) becomes
    // (0, 2). Any x within EPSILON of an edge counts as on it.
    if ((Math.abs(x - fm.getOriginX()) < EPSILON || Math.abs(x - fm.getOriginX()
        - fm.getSizeX()) < EPSILON)
        && y > fm.getOriginY() + fm.getSizeY() / 2.0)
      y = fm.getOriginY() + (((fm.getOriginY() + fm.getSizeY()) - y));
    // The same folding is applied on x for the bottom and top edges, using the y already folded
    // above. A corner such as (10, 10) first becomes (10, 0) and then (0, 0).
    if ((Math.abs(y - fm.getOriginY()) < EPSILON || Math.abs(y - fm.getOriginY()
        - fm.getSizeY()) < EPSILON)
        && x > fm.getOriginX() + fm.getSizeX() / 2.0)
      x = fm.getOriginX() + (((fm.getOriginX() + fm.getSizeX()) - x));
    fmp.set(x, y);
  }

  /**
   * Given a point in the normalized [-1,1]x[-1,1] chart co-ordinates, sets the
   * given sample to the nearest sample indices, folding boundary samples.
   */
  private static void _mapNormalizedToFlatMapSample(double x, double y,
      FlatMapSample fms) {
    // Picks the nearest grid index for the normalized value; with 5 samples, x = 0.5 gives round(4
    // * 1.5 / 2) = 3. Math.round returns a long here, and the result is cast to int.
    int i = (int) Math.round((((fms.getSampling().getNumSamplesX() - 1) * (1 + x))) / 2.0);
    int j = (int) Math.round((((fms.getSampling().getNumSamplesY() - 1) * (1 + y))) / 2.0);
    // Border folding on indices mirrors the point version. With 5 samples, integer division puts
    // the middle at 2, so on the first or last column j = 3 becomes 1 and j = 4 becomes 0, while j
    // = 2 stays.
    if ((i == 0 || i == fms.getSampling().getNumSamplesX() - 1)
        && j > fms.getSampling().getNumSamplesY() / 2)
      j = (fms.getSampling().getNumSamplesY() - 1) - j;
    // This check runs after the first fold and sees its updated j, so corner (4, 4) of a 5 by 5
    // grid becomes (4, 0) and then (0, 0).
    if ((j == 0 || j == fms.getSampling().getNumSamplesY() - 1)
        && i > fms.getSampling().getNumSamplesX() / 2)
      i = (fms.getSampling().getNumSamplesX() - 1) - i;
    fms.set(i, j);
  }

  /**
   * Returns the x-value of the given {@code FlatMapPoint} normalized to have an
   * x-range of [-1, 1].
   */
  private static double _mapFlatMapPointToNormalizedX(final FlatMapPoint fmp) {
    FlatMap flatMap = fmp.getFlatMap();
    // The origin maps to -1 and origin plus size to 1; with origin 0 and size 10, X = 7.5 gives
    // 7.5 / 5 - 1 = 0.5.
    return (fmp.getX() - flatMap.getOriginX()) / (flatMap.getSizeX() / 2.0)
        - 1;
  }

  /**
   * Returns the y-value of the given {@code FlatMapPoint} normalized to have an
   * y-range of [-1, 1].
   */
  private static double _mapFlatMapPointToNormalizedY(final FlatMapPoint fmp) {
    FlatMap flatMap = fmp.getFlatMap();
    return (fmp.getY() - flatMap.getOriginY()) / (flatMap.getSizeY() / 2.0)
        - 1;
  }

  /**
   * Returns the x-value of the given {@code FlatMapSample} normalized to have
   * an x-range of [-1, 1].
   */
  private static double _mapFlatMapSampleToNormalizedX(
      final FlatMapSample fms) {
    // Index 0 maps to -1 and the last index to 1. With a single sample along the axis the divisor
    // is 0 and index 0 yields NaN, which no triangle contains, so whichTriangle then throws.
    return (2.0 * (double) fms.getI()) / (fms.getSampling().getNumSamplesX() - 1.0) - 1;
  }

  /**
   * Returns the y-value of the given {@code FlatMapSample} normalized to have
   * an y-range of [-1, 1].
   */
  private static double _mapFlatMapSampleToNormalizedY(
      final FlatMapSample fms) {
    return (2.0 * (double) fms.getJ()) / (fms.getSampling().getNumSamplesY() - 1.0) - 1;
  }

  /**
   * The L1 norm is the error measure in every getOptimalChart overload: a position's distance from
   * the centre vertex a in normalized co-ordinates.
   */
  private static double _taxicabMag(final double x, final double y) {
    return Math.abs(x) + Math.abs(y);
  }

  /**
   * Each constant tiles the normalized square with eight triangles. Slot k of one chart is matched
   * with slot k of every other, and the vertex order within a slot decides which vertex a point is
   * carried toward.
   */
  public static enum CHART {
    /**
     * A lists the four triangles around the centre a in slots 0 to 3 and the four corner triangles
     * in slots 4 to 7.
     */
    A(TRIANGLE.ade, TRIANGLE.abe, TRIANGLE.abc, TRIANGLE.acd, TRIANGLE.ide,
        TRIANGLE.fbe, TRIANGLE.gbc, TRIANGLE.hcd),
    /**
     * B puts corner triangles in slots 0, 3, 4 and 7, so parts of A's centre diamond land in
     * corners and the reverse.
     */
    B(TRIANGLE.bgc, TRIANGLE.bac, TRIANGLE.bae, TRIANGLE.bef, TRIANGLE.dhc,
        TRIANGLE.dac, TRIANGLE.dae, TRIANGLE.dei),
    C(TRIANGLE.dch, TRIANGLE.dei, TRIANGLE.dea, TRIANGLE.dac, TRIANGLE.bcg,
        TRIANGLE.bef, TRIANGLE.bea, TRIANGLE.bac),
    D(TRIANGLE.bac, TRIANGLE.bgc, TRIANGLE.bfe, TRIANGLE.bea, TRIANGLE.dac,
        TRIANGLE.dhc, TRIANGLE.die, TRIANGLE.dea),
    E(TRIANGLE.dca, TRIANGLE.dea, TRIANGLE.dei, TRIANGLE.dhc, TRIANGLE.bca,
        TRIANGLE.bea, TRIANGLE.bef, TRIANGLE.bgc),
    /**
     * F puts the corner triangles in slots 0 to 3 and the centre triangles in slots 4 to 7, so A's
     * centre and corners swap.
     */
    F(TRIANGLE.fbe, TRIANGLE.ide, TRIANGLE.hdc, TRIANGLE.gcb, TRIANGLE.abe,
        TRIANGLE.ade, TRIANGLE.adc, TRIANGLE.acb);

    private CHART(TRIANGLE aTriangle, TRIANGLE bTriangle, TRIANGLE cTriangle,
        TRIANGLE dTriangle, TRIANGLE eTriangle, TRIANGLE fTriangle,
        TRIANGLE gTriangle, TRIANGLE hTriangle) {
      // The argument order fixes slot indices 0 to 7 as used by getTriangle and whichTriangle.
      this._triangles = new TRIANGLE[] {aTriangle, bTriangle, cTriangle,
          dTriangle, eTriangle, fTriangle, gTriangle, hTriangle};
    }

    private TRIANGLE[] _triangles;

    /**
     * Throws IllegalArgumentException for any index outside 0 to 7.
     */
    private TRIANGLE getTriangle(int i) {
      if (i >= 0 && i < _triangles.length)
        return _triangles[i];
      throw new IllegalArgumentException(
          "Triangle index must be positive and less than " + _triangles.length);
    }

    /**
     * Scans slots in order and returns the first one that contains the point. Because contains
     * includes edges and vertices, a point shared by several triangles goes to the lowest slot
     * among them.
     */
    private int whichTriangle(double x, double y) {
      // Figure out which triangle CONTAINS the point
      for (int i = 0; i < _triangles.length; i++) {
        if (_triangles[i].contains(x, y)) {
          return i;
        }
      }
      // Reached for points outside the square, or for NaN co-ordinates, since every comparison in
      // contains is then false.
      throw new RuntimeException(
          "The given point does not lie in any of the chart's triangles.");
    }
  }

  /**
   * Holds all six vertex orders of each of eight vertex sets, 48 constants in all. Both matrix
   * arrays are built from values() in ordinal order, so they stay aligned with ordinal() if
   * constants are added or reordered.
   */
  private static enum TRIANGLE {
    abc(VERTEX.a, VERTEX.b, VERTEX.c), acb(VERTEX.a, VERTEX.c, VERTEX.b), bac(
        VERTEX.b, VERTEX.a, VERTEX.c), bca(VERTEX.b, VERTEX.c, VERTEX.a), cab(
            VERTEX.c, VERTEX.a, VERTEX.b), cba(VERTEX.c, VERTEX.b,
                VERTEX.a), abe(VERTEX.a, VERTEX.b, VERTEX.e), aeb(VERTEX.a,
                    VERTEX.e, VERTEX.b), bae(VERTEX.b, VERTEX.a, VERTEX.e), bea(
                        VERTEX.b, VERTEX.e, VERTEX.a), eab(VERTEX.e, VERTEX.a,
                            VERTEX.b), eba(VERTEX.e, VERTEX.b, VERTEX.a), aed(
                                VERTEX.a, VERTEX.e, VERTEX.d), ade(VERTEX.a,
                                    VERTEX.d, VERTEX.e), dae(VERTEX.d, VERTEX.a,
                                        VERTEX.e), dea(VERTEX.d, VERTEX.e,
                                            VERTEX.a), ead(VERTEX.e, VERTEX.a,
                                                VERTEX.d), eda(VERTEX.e,
                                                    VERTEX.d, VERTEX.a), acd(
                                                        VERTEX.a, VERTEX.c,
                                                        VERTEX.d), adc(
                                                            VERTEX.a, VERTEX.d,
                                                            VERTEX.c), cad(
                                                                VERTEX.c,
                                                                VERTEX.a,
                                                                VERTEX.d), cda(
                                                                    VERTEX.c,
                                                                    VERTEX.d,
                                                                    VERTEX.a), dac(
                                                                        VERTEX.d,
                                                                        VERTEX.a,
                                                                        VERTEX.c), dca(
                                                                            VERTEX.d,
                                                                            VERTEX.c,
                                                                            VERTEX.a), bef(
                                                                                VERTEX.b,
                                                                                VERTEX.e,
                                                                                VERTEX.f), bfe(
                                                                                    VERTEX.b,
                                                                                    VERTEX.f,
                                                                                    VERTEX.e), ebf(
                                                                                        VERTEX.e,
                                                                                        VERTEX.b,
                                                                                        VERTEX.f), efb(
                                                                                            VERTEX.e,
                                                                                            VERTEX.f,
                                                                                            VERTEX.b), fbe(
                                                                                                VERTEX.f,
                                                                                                VERTEX.b,
                                                                                                VERTEX.e), feb(
                                                                                                    VERTEX.f,
                                                                                                    VERTEX.e,
                                                                                                    VERTEX.b), bcg(
                                                                                                        VERTEX.b,
                                                                                                        VERTEX.c,
                                                                                                        VERTEX.g), bgc(
                                                                                                            VERTEX.b,
                                                                                                            VERTEX.g,
                                                                                                            VERTEX.c), cbg(
                                                                                                                VERTEX.c,
                                                                                                                VERTEX.b,
                                                                                                                VERTEX.g), cgb(
                                                                                                                    VERTEX.c,
                                                                                                                    VERTEX.g,
                                                                                                                    VERTEX.b), gbc(
                                                                                                                        VERTEX.g,
                                                                                                                        VERTEX.b,
                                                                                                                        VERTEX.c), gcb(
                                                                                                                            VERTEX.g,
                                                                                                                            VERTEX.c,
                                                                                                                            VERTEX.b), dei(
                                                                                                                                VERTEX.d,
                                                                                                                                VERTEX.e,
                                                                                                                                VERTEX.i), die(
                                                                                                                                    VERTEX.d,
                                                                                                                                    VERTEX.i,
                                                                                                                                    VERTEX.e), edi(
                                                                                                                                        VERTEX.e,
                                                                                                                                        VERTEX.d,
                                                                                                                                        VERTEX.i), eid(
                                                                                                                                            VERTEX.e,
                                                                                                                                            VERTEX.i,
                                                                                                                                            VERTEX.d), ied(
                                                                                                                                                VERTEX.i,
                                                                                                                                                VERTEX.e,
                                                                                                                                                VERTEX.d), ide(
                                                                                                                                                    VERTEX.i,
                                                                                                                                                    VERTEX.d,
                                                                                                                                                    VERTEX.e), cdh(
                                                                                                                                                        VERTEX.c,
                                                                                                                                                        VERTEX.d,
                                                                                                                                                        VERTEX.h), chd(
                                                                                                                                                            VERTEX.c,
                                                                                                                                                            VERTEX.h,
                                                                                                                                                            VERTEX.d), dch(
                                                                                                                                                                VERTEX.d,
                                                                                                                                                                VERTEX.c,
                                                                                                                                                                VERTEX.h), dhc(
                                                                                                                                                                    VERTEX.d,
                                                                                                                                                                    VERTEX.h,
                                                                                                                                                                    VERTEX.c), hcd(
                                                                                                                                                                        VERTEX.h,
                                                                                                                                                                        VERTEX.c,
                                                                                                                                                                        VERTEX.d), hdc(
                                                                                                                                                                            VERTEX.h,
                                                                                                                                                                            VERTEX.d,
                                                                                                                                                                            VERTEX.c);
    private TRIANGLE(VERTEX v1, VERTEX v2, VERTEX v3) {
      this._v1 = v1;
      this._v2 = v2;
      this._v3 = v3;
    }

    private VERTEX _v1, _v2, _v3;

    private VERTEX getV1() {
      return _v1;
    }

    private VERTEX getV2() {
      return _v2;
    }

    public VERTEX getV3() {
      return _v3;
    }

    /**
     * A barycentric test. It solves p - v1 = u (v3 - v1) + v (v2 - v1) through dot products, then
     * checks that the point lies within the closed triangle.
     */
    private boolean contains(double x, double y) {
      // Compute vectors
      double v0x = _v3.getX() - _v1.getX();
      double v0y = _v3.getY() - _v1.getY();
      double v1x = _v2.getX() - _v1.getX();
      double v1y = _v2.getY() - _v1.getY();
      double v2x = (x - _v1.getX());
      double v2y = (y - _v1.getY());

      // Compute dot products
      double dot00 = v0x * v0x + v0y * v0y;
      double dot01 = v0x * v1x + v0y * v1y;
      double dot02 = v0x * v2x + v0y * v2y;
      double dot11 = v1x * v1x + v1y * v1y;
      double dot12 = v1x * v2x + v1y * v2y;

      // Compute barycentric coordinates
      double invDenom = 1 / (dot00 * dot11 - dot01 * dot01);
      // The bounds in the return are inclusive, so edges and vertices belong to every triangle
      // that shares them, which is why whichTriangle's scan order matters.
      double u = (dot11 * dot02 - dot01 * dot12) * invDenom;
      double v = (dot00 * dot12 - dot01 * dot02) * invDenom;
      // Check if point is in triangle
      return (u >= 0) && (v >= 0) && (u + v <= 1);
    }
  }

  /**
   * Vertices of the chart triangles in the normalized [-1,1]x[-1,1] flat map
   * co-ordinates.
   */
  private static enum VERTEX {
    /**
     * a is the centre; b, c, d and e are the edge midpoints at y = -1, x = 1, y = 1 and x = -1; f,
     * g, h and i are the corners.
     */
    a(0, 0), b(0, -1), c(1, 0), d(0, 1), e(-1, 0), f(-1, -1), g(1, -1), h(1,
        1), i(-1, 1);
    private VERTEX(double x, double y) {
      this._dx = x;
      this._dy = y;
    }

    private double _dx, _dy;

    private double getX() {
      return _dx;
    }

    private double getY() {
      return _dy;
    }
  }
}
