package edu.ucla.loni.ccb.shape.math.functions;

import edu.ucla.loni.ccb.shape.math.linear.Matrix;

import java.util.List;

/**
 * This class defines a static utility that attemps to estimate
 * the best-fit polynomial function that maps given input sort-of-homologous
 * landmark pairs.
 */
public class PolynomialEstimation {
  private static final int BILINEAR_DOF = 4;
  private static final int TRILINEAR_DOF = 8;
  private static final int NUM_LINEAR = 2;
  private static final int U_INDEX = 0;
  private static final int V_INDEX = 1;
  private static final int W_INDEX = 2;

  /**
   * Least-squares fit of f(u,v) = c00 + c10 u + c01 v + c11 uv. Each row of A holds those four
   * terms for one input point, so at least four points not on a degenerate set are needed.
   */
  public static BivariatePolynomial estimateBilinear(double[][] inputs, double[] outputs) {
    if (inputs.length != outputs.length) {
      throw new IllegalArgumentException("The input objects must have the same length.");
    }
    for (int i = 0; i < inputs.length; i++) {
      if (inputs[i].length != 2) {
        throw new IllegalArgumentException("The points must have dimension 2");
      }
    }
    int numInputs = inputs.length;
    
    Matrix A = new Matrix(numInputs, BILINEAR_DOF);
    for (int i = 0; i < numInputs; i++) {
      double x1 = inputs[i][U_INDEX];
      double x2 = inputs[i][V_INDEX];
      for (int j = 0; j < NUM_LINEAR; j++) {
        for (int k = 0; k < NUM_LINEAR; k++) {
          // With j and k each in {0,1}, this gives 1, v, u and uv. For the point (2,3) the row is
          // 1, 3, 2, 6 in the order of the coefficient index map.
          double evaluation = Math.pow(x1, j) * Math.pow(x2, k);
          A.set(i, BivariatePolynomial.toArrayIndex(NUM_LINEAR, NUM_LINEAR, j, k),
                      evaluation);
        }
      }
    }
    Matrix b = new Matrix(numInputs, 1);
    for (int i = 0; i < numInputs; i++) {
      b.set(i, 0, outputs[i]);
    }
    
    // A has one row per point and one column per degree of freedom; solve returns the
    // least-squares solution when there are more rows than columns.
    Matrix x = A.solve(b);
    return new BivariatePolynomial(NUM_LINEAR, NUM_LINEAR, x.getColumnPackedCopy());
  }
  
  /**
   * Same approach in 3D. The eight columns are all products of u^j v^k w^m with j, k, m in {0,1},
   * so at least eight points are needed.
   */
  public static TrivariatePolynomial estimateTrilinear(double[][] inputs, double[] outputs) {
    if (inputs.length != outputs.length) {
      throw new IllegalArgumentException("The input objects must have the same length.");
    }
    for (int i = 0; i < inputs.length; i++) {
      if (inputs[i].length != 3) {
        throw new IllegalArgumentException("The points must have dimension 3");
      }
    }
    int numInputs = inputs.length;
    
    Matrix A = new Matrix(numInputs, TRILINEAR_DOF);
    for (int i = 0; i < numInputs; i++) {
      double x1 = inputs[i][U_INDEX];
      double x2 = inputs[i][V_INDEX];
      double x3 = inputs[i][W_INDEX];
      for (int j = 0; j < NUM_LINEAR; j++) {
        for (int k = 0; k < NUM_LINEAR; k++) {
          for (int m = 0; m < NUM_LINEAR; m++) {
            double evaluation = Math.pow(x1, j) * Math.pow(x2, k) * Math.pow(x3, m);
            // The column index uses the same map as the polynomial's coefficient array, so the
            // solution vector can be passed to the constructor unchanged.
            A.set(i, TrivariatePolynomial.toArrayIndex(NUM_LINEAR, NUM_LINEAR, NUM_LINEAR, j, k, m),
                        evaluation);
          }
        }
      }
    }
    Matrix b = new Matrix(numInputs, 1);
    for (int i = 0; i < numInputs; i++) {
      b.set(i, 0, outputs[i]);
    }
    
    Matrix x = A.solve(b);
    return new TrivariatePolynomial(NUM_LINEAR, NUM_LINEAR, NUM_LINEAR, 
                                    x.getColumnPackedCopy());
  }
  
  /**
   *  <PRE>
   *  I = x1^M * c[0][M] + x1^(M-1) * c[1][M] + ... + x2^2 * c[M-2][M] + x2 * c[M-1][M] + c[M][M]
   *  J = x1^M * c[0][M-1] + x1^(M-1) * c[1][M-1] + ... + x2^2 * c[M-2][M-1] + x2 * c[M-1][M-1] + c[M][M-1]
   *               .
   *               .
   *               .
   *  K = x1^M * c[0][0] + x1^(M-1) * c[1][0] + ... + x2^2 * c[M-2][0] + x2 * c[M-1][0] + c[M][0]
   *  </PRE>
   * @param orderU the order of the polynomial in u
   * @param orderV the order of the polynomial in v
   * @param inputs the list of x's in R^2
   * @param outputs the list of k-dimensional points in R^k
   * @throws RuntimeException always, since building the resulting polynomial is not implemented
   */
  public static BivariatePolynomial estimate(int orderU, int orderV,
  		List<double[]> inputs, List<double[]> outputs) {
    if (orderU < 0 || orderV < 0) {
      throw new IllegalArgumentException("The order must be non-negative.");
    }
    if (inputs.size() != outputs.size()) {
      throw new IllegalArgumentException("The data lists must have the same length.");
    }
    // Only the first input is checked for dimension; the others are assumed to match it.
    if (inputs.get(0).length != 2) {
      throw new IllegalArgumentException("The input landmarks must have dimension 2");
    }
    int uKappa = orderU + 1;
    int vKappa = orderV + 1;
    int numLandmarks = inputs.size();
    int popWidth = outputs.get(0).length;
    int numRows = popWidth * numLandmarks;
    // One coefficient for each term and output component, plus a final column holding the negated
    // outputs so that the system is homogeneous.
    int numCols = popWidth * uKappa * vKappa + 1;
    Matrix idtMatrix = new Matrix(numRows, numCols);
    // fill in
    for (int i = 0; i < numLandmarks; i++) { // which sample
      for (int j = 0; j < uKappa; j++) { // which order of u
        for (int k = 0; k < vKappa; k++) { // which order of v
          for (int m = 0; m < popWidth; m++) { // which element of the multivariate output
            // Row i*popWidth+m is the equation for output component m of landmark i; within each
            // component's block, the column index is u order plus uKappa times v order.
            idtMatrix.set(i * popWidth + m, j + uKappa * k + m * uKappa * vKappa,
                          Math.pow(inputs.get(i)[U_INDEX],j) *
                          Math.pow(inputs.get(i)[V_INDEX],k));
            idtMatrix.set(i * popWidth + m, numCols - 1,
                          -outputs.get(i)[m]);
          }
        }
      }
    }
    // The solution for the ai is the vector corresponding to the
    // smallest singular value in the SVD.
    Matrix u = idtMatrix.svd().getV().getMatrix(0, numCols - 1, numCols - 1, numCols - 1);
    double[] aSolutions = u.getColumnPackedCopy();
    
    double last = aSolutions[numCols - 1];
    // The vector is scaled so that the output-column weight is 1; a zero weight cannot be scaled.
    if (last == 0.0) {
      throw new RuntimeException("The solution is not well-defined.");
    }
    double[][][] coeffs = new double[uKappa][vKappa][popWidth];
    for (int i = 0; i < uKappa; i++) {
      for (int j = 0; j < vKappa; j++) {
        for (int k = 0; k < popWidth; k ++) {
          coeffs[i][j][k] = aSolutions[k * uKappa * vKappa + i + uKappa * j] / last;
        }
      }
    }
    
    throw new RuntimeException("Reimplement!");
  }
}
