/*
 * Builds a 257 by 257 grid of double points with two values each, fixes one value at the grid
 * center, and runs 100 Gauss-Seidel iterations of the elastic coefficient system on it. It then
 * prints the neighborhood read back at index 1.
 */
package edu.ucla.loni.ccb.pde;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.DiscreteDataFactory;
import edu.ucla.loni.ccb.discretedata.SampleDescriptorFactory;
import edu.ucla.loni.ccb.discretedata.SampleFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.PDEData;
import edu.ucla.loni.ccb.pde.models.Solver;
import edu.ucla.loni.ccb.pde.models.impl.ElasticCoefficientDataSource;
import edu.ucla.loni.ccb.pde.models.impl.GaussSeidelSmoother;
import edu.ucla.loni.ccb.pde.models.impl.IterativeSolver;
import edu.ucla.loni.ccb.pde.models.impl.RddInterface;

import java.util.HashMap;
import java.util.Map;

public class ElasticExample {
	public static void main( String[] args ) {
		int ndim = 2;
		int numPointsInEachDimension = 257;
		int numIterations = 100;
		double lambda = 1.0;
		// With lambda = 1.0 this gives mu = 0.1.
		double mu = 0.1*lambda;
		
		
		IDataPoint prototype = DataPointFactory.create(DataPrecision.DOUBLE, ndim);
		IDiscreteData inputData = DiscreteDataFactory.create(SampleDescriptorFactory.create2D(numPointsInEachDimension, numPointsInEachDimension), prototype);
            
            
        Map bcs = new HashMap();
        // 257/2 truncates to 128, so the only entry in bcs is sample (128,128), mapped to the
        // point (1.0, 0.0).
        bcs.put(SampleFactory.create(numPointsInEachDimension/2,numPointsInEachDimension/2), DataPointFactory.create(1.0,0.0));
            
		Solver solver = new IterativeSolver(numIterations, new GaussSeidelSmoother());
		RddInterface rhsData = RddInterface.createWithLandmarks(inputData.getPrototype(), bcs);
		RddInterface lhsData = RddInterface.createWithLandmarks(inputData, bcs);
		
		// Sized from lhsData.num() so that its count matches the LHS. The PDEData constructor
		// below throws unless the coefficient, LHS and RHS sizes all agree.
		ElasticCoefficientDataSource coeff = new ElasticCoefficientDataSource(lhsData.num(),lambda,mu);
		solver.solve(new PDEData(coeff, lhsData, rhsData));
		
		NeighborhoodData result = new NeighborhoodData();
		// The solver writes its result into lhsData, so reading it back after solve shows the
		// updated neighborhood.
		lhsData.get(1, result);
		System.out.println(result.toString());
	}
}
