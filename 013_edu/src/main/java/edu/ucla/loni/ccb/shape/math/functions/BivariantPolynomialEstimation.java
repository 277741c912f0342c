package edu.ucla.loni.ccb.shape.math.functions;

import edu.ucla.loni.ccb.shape.math.linear.Matrix;

import java.util.List;

public class BivariantPolynomialEstimation {
	
	
	/**
	 * Estimates the coefficients of a bivariate polynomial (of the given orders) from a given set of
	 * landmarks and their corresponding values.  The dimension of the landmarks must be 2.
	 * Building the polynomial from the coefficients is not implemented, so this method always
	 * ends with a {@code RuntimeException}.
	 * 
	 * @param orderX Order of the polynomial in the first coordinate
	 * @param orderY Order of the polynomial in the second coordinate
	 * @param landmarks
	 * @param values
	 * @return The estimated polynomial.
	 */
	public static BivariatePolynomial estimate (int orderX, int orderY, List<double[]> landmarks, List<double[]> values) {
		if (orderX < 0 || orderY < 0) {
			throw new IllegalArgumentException("The order must be non-negative.");
		}
		if (landmarks.size() != values.size()) {
			throw new IllegalArgumentException("The data lists must have the same length.");
		}
		// Only the first landmark's length is checked. An empty list fails here with an index
		// exception rather than an argument error.
		if (landmarks.get(0).length != 2) {
			throw new IllegalArgumentException("The input landmarks must have dimension 2");
		}
		int degX = orderX + 1;
		int degY = orderY + 1;
		int m = landmarks.size();
		int dataDim = values.get(0).length;
		int nRows = dataDim * m;
		// Each output component gets its own block of degX*degY coefficients, plus one final
		// column for the negated values. For example, orders 1 and 2 with 3-dimensional values
		// give 3*2*3+1 = 19 columns.
		int nCols = dataDim * degX * degY + 1;
		Matrix A = new Matrix(nRows, nCols);
		
		for (int i = 0; i < m; i++) {
			for (int a = 0; a < degX; a++) {
				for (int b = 0; b < degY; b++) {
					for (int k = 0; k < dataDim; k++) {
						int row = i*dataDim + k;
						// The column index a + degX*b + k*degX*degY selects monomial x^a*y^b
						// inside the block of component k. Row i*dataDim + k holds landmark i's
						// equation for component k.
						A.set(row, a + degX*b + k*degX*degY, Math.pow(landmarks.get(i)[0], a) * Math.pow(landmarks.get(i)[1], b));
						A.set(row, nCols-1, -values.get(i)[k]);
					}
				}
			}
		}
		// The last column of V is taken as the homogeneous least-squares solution of A*s = 0. Its
		// final entry scales the value column.
		double[] solVector = A.svd().getV().getMatrix(0, nCols - 1, nCols - 1, nCols - 1).getColumnPackedCopy();
		double scaleFactor = solVector[nCols-1];
		// A zero weight on the value column leaves the coefficients undetermined, so dividing by
		// it is refused.
		if (scaleFactor == 0) {
			throw new RuntimeException("The solution is not well-defined.");
		}
		double[][][] coeffs = new double[degX][degY][dataDim];
		for (int a = 0; a < degX; a++) {
			for (int b = 0; b < degY; b++) {
				for (int k = 0; k < dataDim; k++) {
					// Dividing by the last entry normalizes the value column's weight to 1, which
					// gives the polynomial coefficients.
					coeffs[a][b][k] = solVector[a + degX*b + k*degX*degY] / scaleFactor; 
				}
			}
		}
		throw new RuntimeException("Reimplement!");
	}
}
