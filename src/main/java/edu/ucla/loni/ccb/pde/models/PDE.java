package edu.ucla.loni.ccb.pde.models;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;

/**
 * The second order PDE system in the 2-D displacement (u, v) that the solvers relax. For each
 * equation e (0: u, 1: v) the operator is
 * <pre>
 * L_e = D2UDX2 u_xx + D2UDXDY u_xy + D2UDY2 u_yy + D2VDX2 v_xx + D2VDXDY v_xy + D2VDY2 v_yy
 *     + DUDX u_x + DUDY u_y + DVDX v_x + DVDY v_y + U u + V v + C
 * </pre>
 * with the coefficients' component e, and the PDE is L = rhs. Derivatives are central differences
 * of unit spacing on the 3x3 neighborhood (x along the first neighbor index, y along the second),
 * as in SecondPartialDerivative and FirstPartialDerivative.
 */
public final class PDE
{
	/** A data point of the PDE's values (double, two components). */
	public static final IDataPoint PROTOTYPE = DataPointFactory.create(DataPrecision.DOUBLE, CoefficientData.DIM);
	
	/**
	 * Component index of u, both in the unknown and as equation row e.
	 */
	private static final int U = 0;
	
	private static final int V = 1;
	
	/**
	 * Solves the PDE at the centre of the neighborhood for the centre value, the neighbors held
	 * fixed (one Gauss-Seidel step).
	 * @param coeff the coefficients at the centre
	 * @param neighborhood the current values around the centre
	 * @param rhs the right hand side at the centre
	 * @param result receives the centre value
	 */
	public static void evaluate(CoefficientData coeff, NeighborhoodData neighborhood,
		IDataPoint rhs, IDataPoint result)
	{
		double[][] c = _coefficients(coeff);
		double[][] n = _neighborhood(neighborhood);
		// m[e][k] is the weight of the centre value of unknown k in equation e. Each unit-spacing
		// second difference puts -2 on the centre, so D2UDX2 = 3, D2UDY2 = 1 and U = 0 give
		// m[e][U] = -8.
		double[][] m = new double[2][2];
		double[] b = new double[2];
		for (int e = 0; e < 2; e++)
		{
			m[e][U] = -2 * c[CoefficientData.COEFFICIENT.D2UDX2.ordinal()][e]
				- 2 * c[CoefficientData.COEFFICIENT.D2UDY2.ordinal()][e]
				+ c[CoefficientData.COEFFICIENT.U.ordinal()][e];
			m[e][V] = -2 * c[CoefficientData.COEFFICIENT.D2VDX2.ordinal()][e]
				- 2 * c[CoefficientData.COEFFICIENT.D2VDY2.ordinal()][e]
				+ c[CoefficientData.COEFFICIENT.V.ordinal()][e];
			// Everything that does not multiply the centre moves to the right-hand side.
			b[e] = rhs.getDouble(e) - _offCentre(c, n, e);
		}
		// Cramer's rule on the 2x2 system. A zero det does not throw; double division gives
		// infinities or NaN.
		double det = m[0][0] * m[1][1] - m[0][1] * m[1][0];
		result.set(U, (b[0] * m[1][1] - m[0][1] * b[1]) / det);
		result.set(V, (m[0][0] * b[1] - m[1][0] * b[0]) / det);
	}
	
	/**
	 * The residual rhs - L at the centre of a neighborhood.
	 */
	public static void computeResidual(CoefficientData coeff, NeighborhoodData neighborhood,
		IDataPoint rhs, IDataPoint residual)
	{
		double[][] c = _coefficients(coeff);
		double[][] n = _neighborhood(neighborhood);
		double[] centre = n[NeighborhoodData.NEIGHBOR.CENT_CENT.ordinal()];
		for (int e = 0; e < 2; e++)
		{
			// Uses the same centre weights as evaluate, so putting evaluate's result at the centre
			// gives a residual of zero up to rounding.
			double l = _offCentre(c, n, e)
				+ centre[U] * (-2 * c[CoefficientData.COEFFICIENT.D2UDX2.ordinal()][e]
					- 2 * c[CoefficientData.COEFFICIENT.D2UDY2.ordinal()][e]
					+ c[CoefficientData.COEFFICIENT.U.ordinal()][e])
				+ centre[V] * (-2 * c[CoefficientData.COEFFICIENT.D2VDX2.ordinal()][e]
					- 2 * c[CoefficientData.COEFFICIENT.D2VDY2.ordinal()][e]
					+ c[CoefficientData.COEFFICIENT.V.ordinal()][e]);
			residual.set(e, rhs.getDouble(e) - l);
		}
	}
	
	/**
	 * The residual rhs - L at every point of the data.
	 * @param data the PDE
	 * @param residual receives the residuals, of the data's size
	 */
	public static void computeResidual(PDEData data, DataSetInterface residual)
	{
		// These buffers are reused at every point; each get overwrites them before use.
		CoefficientData coeff = new CoefficientData();
		// Only components 0 and 1 of each neighbor are read, whatever the LHS dimension.
		NeighborhoodData neighborhood = new NeighborhoodData(data.getLHS().getDimension());
		IDataPoint rhs = PROTOTYPE.getPrototype();
		IDataPoint value = PROTOTYPE.getPrototype();
		for (int i = 0; i < data.getNum(); i++)
		{
			data.getCoeff().get(i, coeff);
			data.getLHS().get(i, neighborhood);
			data.getRHS().get(i, rhs);
			computeResidual(coeff, neighborhood, rhs, value);
			residual.set(i, value);
		}
	}
	
	/** The part of L_e that does not hold the centre value. */
	private static double _offCentre(double[][] c, double[][] n, int e)
	{
		double sum = c[CoefficientData.COEFFICIENT.C.ordinal()][e];
		double[] east = n[NeighborhoodData.NEIGHBOR.NEXT_CENT.ordinal()];
		double[] west = n[NeighborhoodData.NEIGHBOR.PREV_CENT.ordinal()];
		double[] north = n[NeighborhoodData.NEIGHBOR.CENT_NEXT.ordinal()];
		double[] south = n[NeighborhoodData.NEIGHBOR.CENT_PREV.ordinal()];
		double[] nn = n[NeighborhoodData.NEIGHBOR.NEXT_NEXT.ordinal()];
		double[] pp = n[NeighborhoodData.NEIGHBOR.PREV_PREV.ordinal()];
		double[] np = n[NeighborhoodData.NEIGHBOR.NEXT_PREV.ordinal()];
		double[] pn = n[NeighborhoodData.NEIGHBOR.PREV_NEXT.ordinal()];
		for (int k = 0; k < 2; k++)
		{
			CoefficientData.COEFFICIENT xx = k == U ? CoefficientData.COEFFICIENT.D2UDX2 : CoefficientData.COEFFICIENT.D2VDX2;
			CoefficientData.COEFFICIENT xy = k == U ? CoefficientData.COEFFICIENT.D2UDXDY : CoefficientData.COEFFICIENT.D2VDXDY;
			CoefficientData.COEFFICIENT yy = k == U ? CoefficientData.COEFFICIENT.D2UDY2 : CoefficientData.COEFFICIENT.D2VDY2;
			CoefficientData.COEFFICIENT dx = k == U ? CoefficientData.COEFFICIENT.DUDX : CoefficientData.COEFFICIENT.DVDX;
			CoefficientData.COEFFICIENT dy = k == U ? CoefficientData.COEFFICIENT.DUDY : CoefficientData.COEFFICIENT.DVDY;
			// The centre terms of the second derivatives are left out here and added by the
			// callers. The mixed term puts 1/4 on each diagonal: u = x*y gives (1 + 1 + 1 + 1) / 4
			// = 1.
			sum += c[xx.ordinal()][e] * (east[k] + west[k])
				+ c[yy.ordinal()][e] * (north[k] + south[k])
				+ c[xy.ordinal()][e] * (pp[k] + nn[k] - np[k] - pn[k]) / 4
				+ c[dx.ordinal()][e] * (east[k] - west[k]) / 2
				+ c[dy.ordinal()][e] * (north[k] - south[k]) / 2;
		}
		return sum;
	}
	
	private static double[][] _coefficients(CoefficientData coeff)
	{
		// Rows follow the enum order, so c is indexed by ordinal; the column is the equation.
		CoefficientData.COEFFICIENT[] all = CoefficientData.COEFFICIENT.values();
		double[][] c = new double[all.length][2];
		IDataPoint buffer = PROTOTYPE.getPrototype();
		for (int i = 0; i < all.length; i++)
		{
			coeff.get(all[i], buffer);
			c[i][0] = buffer.getDouble(0);
			c[i][1] = buffer.getDouble(1);
		}
		return c;
	}
	
	private static double[][] _neighborhood(NeighborhoodData neighborhood)
	{
		NeighborhoodData.NEIGHBOR[] all = NeighborhoodData.NEIGHBOR.values();
		double[][] n = new double[all.length][2];
		IDataPoint buffer = DataPointFactory.create(DataPrecision.DOUBLE, neighborhood.getDimension());
		for (int i = 0; i < all.length; i++)
		{
			neighborhood.get(all[i], buffer);
			n[i][0] = buffer.getDouble(0);
			n[i][1] = buffer.getDouble(1);
		}
		return n;
	}
	
	private PDE()
	{
	}
}
