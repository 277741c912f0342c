package edu.ucla.loni.ccb.functions;

import edu.ucla.loni.ccb.functions.basis.IBasisFunction;
import edu.ucla.loni.ccb.shape.math.VectorMath;
import edu.ucla.loni.ccb.shape.math.functions.IFunction;
import edu.ucla.loni.ccb.shape.math.linear.Matrix;

/**
 * Basis spline transform class.
 */
public class SplineBasisTransform implements IFunction {

	/**
	 * Tolerance value used for comparison methods.  The values
	 * are kept in 'float' format since that is the format of
	 * the parameters.
	 */
	private static final float EPSILON = 1.0e-4f;
	
	/**
	 * Basis function used for interpolation.
	 */
	private IBasisFunction _basis;
	
	/**
	 * Coefficients for basis spline.
	 */
	private Matrix _coeff;
	
	/**
	 * Landmark points defining this map.
	 */
	private float[][] _source;
	
	/**
	 * Problem dimension.
	 */
	private int _dim;
	/**
	 * Lanmark point count.
	 */
	private int _num;

	/**
	 * Constructs the transform.
	 * @param basisFunction to use
	 * @param source landmarks
	 * @param coeff for the basis spline
	 * @throws IllegalArgumentException if basisFunction dimension does not match the source dimension.
	 */
	public SplineBasisTransform(IBasisFunction basisFunction, float[][] source, Matrix coeff) {
		// Landmarks are stored dimension-major: source[d][k] is coordinate d of landmark k, so the
		// row count must equal the basis input dimension.
		if (source.length != basisFunction.getInputDimension() ) {
			throw new IllegalArgumentException("The basis functon and source points must have matching dimension.");
		}
		_basis = basisFunction;
		_coeff = coeff;
		_source = source;
		_dim = basisFunction.getInputDimension();
		// The landmark count comes from the first row; an empty source array would throw here.
		_num = source[0].length;
	}
	
	/* (non-Javadoc)
	 * @see edu.ucla.loni.ccb.shape.math.functions.IFunction#evaluate(float[], float[])
	 */
	public void evaluate(float[] input, float[] output) {
		if(input == null || output == null) {
			throw new IllegalArgumentException("The arguments cannot be null");
		}
		// Shorter input or output arrays pass this check, and the loop below then fills only
		// input.length entries.
		_checkDimension(input.length);
		_checkDimension(output.length);
		double[] displacement = _computeDisplacement(input);
		for (int i = 0; i < input.length; i++) {
			output[i] = input[i] + (float) displacement[i];
		}
	}

	/* (non-Javadoc)
	 * @see edu.ucla.loni.ccb.shape.math.functions.IFunction#getInputDimension()
	 */
	public int getInputDimension() {
		return _dim;
	}

	/* (non-Javadoc)
	 * @see edu.ucla.loni.ccb.shape.math.functions.IFunction#getOutputDimension()
	 */
	public int getOutputDimension() {
		return _dim;
	}

	private double[] _computeDisplacement(float[] point) {
		_checkDimension(point.length);
		// The data matrix is dim x (dim*num + dim*(dim+1)); the coefficients must have that many
		// rows for the product below.
		Matrix data = generateDataMatrix(_basis, _source, point, _dim, _num);
		
		Matrix product = data.times(_coeff);
		// The product has dim rows and as many columns as _coeff; the column-packed copy gives one
		// displacement per dimension when _coeff has a single column.
		return product.getColumnPackedCopy();
	}
	
	/**
	 * @return the basis function coeffients.
	 */
	public double[] getCoeff() {
		// Returns a copy, so changing the array does not alter the transform.
		return _coeff.getColumnPackedCopy();
	}
	
	/**
	 * @return the basis function.
	 */
	public IBasisFunction getBasis() {
		return _basis;
	}

	public int getNumPoints() {
		return _source[0].length;
	}

	public float[][] getLandmarks() {
		// Returns the internal array itself; writes to it change later evaluations.
		return _source;
	}

	@Override
	public boolean equals(Object o){
		if(o == this)
			return true;
		if( ! (o instanceof SplineBasisTransform))
			return false;
		SplineBasisTransform other = (SplineBasisTransform)o;
			
		double[] thisCoeff = getCoeff();
		double[] otherCoeff = other.getCoeff();
		float[][] thisSource = this._source;
		float[][] otherSource = other._source;
		// The target arrays alias the source arrays, so this second comparison repeats the source
		// comparison.
		float[][] thisTarget = this._source;
		float[][] otherTarget = other._source;
		
		if(thisCoeff.length != otherCoeff.length)
			return false;
		for (int i = 0; i < thisCoeff.length; i++){
			if(Math.abs(thisCoeff[i] - otherCoeff[i]) > EPSILON){
				return false;
			}
		}
		
		// Only the first row's length is compared; the loops below assume every row has that
		// length.
		if(thisSource.length != otherSource.length
				|| thisSource[0].length != otherSource[0].length)
			return false;
		for (int i = 0; i < thisSource.length; i++){
			for (int j = 0; j < thisSource[0].length; j++){
				// Each value is compared within EPSILON, so two nearly equal transforms compare
				// equal even though hashCode is not overridden.
				if(Math.abs(thisSource[i][j] - otherSource[i][j]) > EPSILON){
					return false;
				}
			}
		}
		for (int i = 0; i < thisTarget.length; i++){
			for (int j = 0; j < thisTarget[0].length; j++){
				if(Math.abs(thisTarget[i][j] - otherTarget[i][j]) > EPSILON){
					return false;
				}
			}
		}
		
		if( ! this.getBasis().equals(other.getBasis()))
			return false;
			
		return true;
	}
		
	private void _checkDimension(int dimension) {
		// A dimension equal to zero passes this check.
		if (dimension > _dim || dimension < 0) {
			throw new IllegalArgumentException("Point dimension " + dimension + " is out of bounds.  Dimension = " + _dim);
		}
	}

	
	/**
	 * Creates the data matrix with kernel evaluations per
	 * landmark in blocks.  The last two blocks hold the
	 * point coordinates and an identity block for the
	 * affine part.
	 * @param basis evalutation
	 * @param source landmarks
	 * @param point to evaluate
	 * @param dim landmark dimension
	 * @param num landmarks
	 * @return the data matrix
	 */
	public static Matrix generateDataMatrix(IBasisFunction basis, float[][] source, float[] point, int dim, int num) {
		Matrix data = new Matrix(dim, dim * num + dim * (dim + 1));
		for (int i = 0; i < num; i++) {
			// Landmark i fills columns i*dim to (i+1)*dim-1 with the dim x dim kernel block for
			// the offset from the landmark to the point. For dim=2, num=5 the blocks cover columns
			// 0-9.
			data.setMatrix(0, dim - 1,  i * dim, (i + 1) * dim - 1, basis.evaluate(VectorMath.difference(point, getPoint(source, dim, i))));
		}
		for (int i = 0; i < dim; i++) {
			for (int j = 0; j < dim; j++) {
				// For coordinate i, the point value is placed on the diagonal of its own dim x dim
				// block. For dim=2, num=5, x goes to (0,10),(1,11) and y to (0,12),(1,13).
				data.set(j, dim * num + i * dim + j, point[i]);
			}
		}		
		for (int i = 0; i < dim; i++) {
			// The last dim columns form an identity block for the constant term; for dim=2, num=5
			// these are columns 14 and 15, giving 16 columns in all.
			data.set(i, dim * num + dim * dim + i, 1);
		}
		return data;
	}

	public static float[] getPoint(float[][] points, int dim, int atIndex) {
		float[] point = new float[dim];
		for (int i = 0; i < dim; i++) {
			// Reads column atIndex of the dimension-major array, giving one landmark as a point.
			point[i] = points[i][atIndex];
		}
		return point;
	}
}
