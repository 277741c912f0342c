package edu.ucla.loni.ccb.shape.math.functions;

import edu.ucla.loni.ccb.discretedata.util.RegularBoxIndexMap;

/**
 * This class defines an input-sampled multivariate (R3 -> R) polynomial continuous,
 * differentiable function.
 * @see IFunction
 * @see IDifferentiableFunction
 */
public class TrivariatePolynomial implements IDifferentiableFunction {

    /**
     * Create a trivariate polynomial with the given orders in the u, v and w
     * directions and the given coefficients. For U and V and W, their orders are
     * U - 1, V - 1 and W - 1, since 1 is constant.
     * @param numU the number of orders in the U direction +1, including the constant term
     * @param numV the number of orders in the V direction +1, including the constant term
     * @param numW the number of orders in the W direction +1, including the constant term
     * @param coefficients the coefficients
     */
    public TrivariatePolynomial(int numU, int numV, int numW, final double[] coefficients) {
        super();

        if (coefficients == null) {
            throw new IllegalArgumentException("The coefficients array cannot be null.");
        }

        if (numU <= 0 || numV <= 0 || numW <= 0) {
            throw new IllegalArgumentException("The number of values in U and V and W must be positive.");
        }

        // The length must equal numU*numV*numW so that every order triple has a coefficient.
        if (coefficients.length != toArraySize(numU, numV, numW)) {
            throw new IllegalArgumentException("The array dimension was expected to be "
                                                + toArraySize(numU, numV, numW));
        }

        _numU = numU;
        _numV = numV;
        _numW = numW;
        // The array is stored without copying, so later changes by the caller alter this
        // polynomial.
        _coeff = coefficients;
    }

    /**
     * Equals the number of possible order triples.
     */
    public static int toArraySize(int numU, int numV, int numW) {
        return new RegularBoxIndexMap(new int[] {numU, numV, numW}).size();
    }

    /**
     * Given an order combination (u,v,w), return the index
     * of the coefficient in a 1-d array of coefficients
     * sized for numU order U, numV order V and numW order W polynomials.
     */
    public static int toArrayIndex(int numU, int numV, int numW, int u, int v, int w) {
        return new RegularBoxIndexMap(new int[] {numU, numV, numW}).getSValue(new int[] {u, v, w});
    }
    
    /**
     * These helpers write into the shared static BUFFER, so they are not safe for concurrent use.
     */
    public static int toOrderUIndex(int numU, int numV, int numW, int s) {
        new RegularBoxIndexMap(new int[] {numU, numV, numW}).getBValues(s, BUFFER);
        return BUFFER[U_INDEX];
    }
    
    public static int toOrderVIndex(int numU, int numV, int numW, int s) {
        new RegularBoxIndexMap(new int[] {numU, numV, numW}).getBValues(s, BUFFER);
        return BUFFER[V_INDEX];
    }
    
    public static int toOrderWIndex(int numU, int numV, int numW, int s) {
        new RegularBoxIndexMap(new int[] {numU, numV, numW}).getBValues(s, BUFFER);
        return BUFFER[W_INDEX];
    }

    public TrivariatePolynomial getPartial(int inputIndex) {
        if (inputIndex == 0) {
            // With only a constant term in u, the derivative is zero, returned as an all-zero
            // polynomial of the same shape.
            if (_numU == 1) {
                double[] coeff = new double[toArraySize(_numU, _numV, _numW)];
                return new TrivariatePolynomial(_numU, _numV, _numW, coeff);
            }
            final int newU = _numU - 1;
            final int newV = _numV;
            final int newW = _numW;
            final double[] coeff = new double[toArraySize(newU, newV, newW)];
            for (int u = 0; u < newU; u++) {
                for (int v = 0; v < newV; v++) {
                    for (int w = 0; w < newW; w++) {
                        // The derivative of c u^(k) is k c u^(k-1). Reading order u+1 and
                        // multiplying by u+1 shifts every coefficient down one order. For 3u^2
                        // this gives 6u.
                        final int index = toArrayIndex(_numU, _numV, _numW, u + 1, v, w);
                        coeff[toArrayIndex(newU, newV, newW, u, v, w)] = (u + 1.0) * _coeff[index];
                    }
                }
            }
            return new TrivariatePolynomial(newU, newV, newW, coeff);
        } else if (inputIndex == 1) {
            if (_numV == 1) {
                double[] coeff = new double[toArraySize(_numU, _numV, _numW)];
                return new TrivariatePolynomial(_numU, _numV, _numW, coeff);
            }
            final int newU = _numU;
            final int newV = _numV - 1;
            final int newW = _numW;
            final double[] coeff = new double[toArraySize(newU, newV, newW)];
            for (int u = 0; u < newU; u++) {
                for (int v = 0; v < newV; v++) {
                    for (int w = 0; w < newW; w++) {
                        final int index = toArrayIndex(_numU, _numV, _numW, u, v + 1, w);
                        coeff[toArrayIndex(newU, newV, newW, u, v, w)] = (v + 1.0) * _coeff[index];
                    }
                }
            }
            return new TrivariatePolynomial(newU, newV, newW, coeff);
        } else if (inputIndex == 2) {
            if (_numW == 1) {
                double[] coeff = new double[toArraySize(_numU, _numV, _numW)];
                return new TrivariatePolynomial(_numU, _numV, _numW, coeff);
            }
            final int newU = _numU;
            final int newV = _numV;
            final int newW = _numW - 1;
            final double[] coeff = new double[toArraySize(newU, newV, newW)];
            for (int u = 0; u < newU; u++) {
                for (int v = 0; v < newV; v++) {
                    for (int w = 0; w < newW; w++) {
                        final int index = toArrayIndex(_numU, _numV, _numW, u, v, w + 1);
                        coeff[toArrayIndex(newU, newV, newW, u, v, w)] = (w + 1.0) * _coeff[index];
                    }
                }
            }
            return new TrivariatePolynomial(newU, newV, newW, coeff);
        } else {
            throw new IllegalArgumentException("The given partial index does not specify a valid input variable.");
        }
    }

    public void evaluate(final float[] input, final float[] output) {
        if (output.length != OUTPUT_DIM) {
            throw new IllegalArgumentException("The given output array must have length " + OUTPUT_DIM);
        }
        if (input.length != INPUT_DIM) {
            throw new IllegalArgumentException("The given intput array must have length 3");
        }

        double val = 0.0;
        // Recovers each coefficient's order triple from its flat index and sums c * u^a v^b w^c;
        // the input floats are widened to double.
        for (int i = 0; i < _coeff.length; i++) {
            final int uIndex = toOrderUIndex(_numU, _numV, _numW, i);
            final int vIndex = toOrderVIndex(_numU, _numV, _numW, i);
            final int wIndex = toOrderWIndex(_numU, _numV, _numW, i);
            val += _coeff[i] * Math.pow(input[0], uIndex) * Math.pow(input[1], vIndex)
                   * Math.pow(input[2], wIndex);
        }
        // The sum is accumulated in double and narrowed to float only at the end.
        output[0] = (float)val;
    }
    public int getInputDimension() {
        return INPUT_DIM;
    }
    public int getOutputDimension() {
        return OUTPUT_DIM;
    }

    private double[] _coeff;
    private int _numU;
    private int _numV;
    private int _numW;
    
    private static final int[] BUFFER = new int[3];

    public static final int INPUT_DIM = 3;
    public static final int OUTPUT_DIM = 1;
    public static final int U_INDEX = 0;
    public static final int V_INDEX = 1;
    public static final int W_INDEX = 2;
    public static final int OUTPUT_INDEX = 0;
}
