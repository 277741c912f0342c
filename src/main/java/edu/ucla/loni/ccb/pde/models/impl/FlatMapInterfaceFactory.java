package edu.ucla.loni.ccb.pde.models.impl;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.flatmap.model.FlatMapPoint;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSample;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampledData;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampling;
import edu.ucla.loni.ccb.pde.util.SubRectIndexMapping;

import java.util.Map;
import java.util.Set;

public class FlatMapInterfaceFactory {

	/**
	 * Lists the (i, j) of every valid sample that is not in fixedSamples, in i-major then j order.
	 * Each row's position is that sample's unknown index.
	 */
	public static SubRectIndexMapping createMapping(final FlatMapSampling sampling, 
			final Set<FlatMapSample> fixedSamples) {
		final int numSamplesX = sampling.getNumSamplesX();
		final int numSamplesY = sampling.getNumSamplesY();
		
		// The count formula below assumes odd sizes.
		if ((numSamplesX % 2 == 0) ||
			(numSamplesY % 2 == 0)) {
			throw new IllegalArgumentException(
					"The sampling must have odd dimensions.");
		}
		
		// Number of valid samples in the sampling
		final int totalNum = numSamplesX * numSamplesY
			- 2 * (numSamplesY - 1) / 2
			- 2 * (numSamplesX - 1) / 2
			+ 1;
		
		// The number of unknown variables, accounting for the fixed samples
		final int numUnknowns = totalNum - fixedSamples.size();
		
		// Sized from the formula, so there must be exactly numUnknowns valid, non-fixed samples.
		// More would overflow this array, and fewer would leave trailing rows of (0, 0). Fixed
		// samples that are not valid samples still reduce the count.
		final int[][] indices = new int[numUnknowns][2];
		
		int counter = 0;
		FlatMapSample sample = new FlatMapSample(sampling);
		
		// Iterate through the samples in sampling
		for (int i = 0; i < numSamplesX; i++) {
			for (int j = 0; j < numSamplesY; j++) {
				// Only consider valid samples
				if (sampling.isValidSample(i, j)) {
					// One sample object is reused for every lookup, so fixedSamples.contains must
					// compare by value.
					sample.set(i, j);

					// If i,j is not in the set, then count it as a subrect point
					if (!fixedSamples.contains(sample)) {
						indices[counter][0] = i;
						indices[counter][1] = j;
						counter++;
					}
				}
			}
		}
		
		return new SubRectIndexMapping(numSamplesX, numSamplesY, indices);
	}
	
	/**
	 * Same as the overload above with no fixed samples. Every valid sample becomes an unknown.
	 */
	public static SubRectIndexMapping createMapping(final FlatMapSampling sampling) {
		final int numSamplesX = sampling.getNumSamplesX();
		final int numSamplesY = sampling.getNumSamplesY();
		
		if ((numSamplesX % 2 == 0) ||
			(numSamplesY % 2 == 0)) {
			throw new IllegalArgumentException(
					"The sampling must have odd dimensions.");
		}
		
		// Number of valid samples in the sampling
		final int totalNum = numSamplesX * numSamplesY
			- 2 * (numSamplesY - 1) / 2
			- 2 * (numSamplesX - 1) / 2
			+ 1;
		
		// In Java, 2 * (n - 1) / 2 evaluates to n - 1. For a 5 x 5 sampling the count is 25 - 4 -
		// 4 + 1 = 18, and isValidSample must accept exactly that many.
		final int[][] indices = new int[totalNum][2];
		
		int counter = 0;
		FlatMapSample sample = new FlatMapSample(sampling);
		
		// Iterate through the samples in sampling
		for (int i = 0; i < numSamplesX; i++) {
			for (int j = 0; j < numSamplesY; j++) {
				// Only consider valid samples
				if (sampling.isValidSample(i, j)) {
					sample.set(i, j);

					// Count every valid sample as a subrect point
					indices[counter][0] = i;
					indices[counter][1] = j;
					counter++;
				}
			}
		}
		
		return new SubRectIndexMapping(numSamplesX, numSamplesY, indices);
	}
	
	
	/**
	 * Note that the given data is modified with this call.
	 */
	public static FlatMapDisplacementInterface createDisplacementWithLandmarks(
			final FlatMapSampledData data,
			final Map<FlatMapSample, IDataPoint> dirichlet) {

		// Insert the default 2D coordinates into every valid sample of data
		FlatMapSample sample = new FlatMapSample(data.getSampling());
		// The point, dp and sample objects are reused for every sample, so data.set must copy dp's
		// values.
		FlatMapPoint point = new FlatMapPoint(data.getSampling().getFlatMap());
		IDataPoint dp = DataPointFactory.create2D();
		for (int i = 0; i < data.getSampling().getNumSamplesX(); i++) {
			for (int j = 0; j < data.getSampling().getNumSamplesY(); j++) {
				if (data.getSampling().isValidSample(i, j)) {
					sample.set(i, j);
					
					data.getSampling().getValue(sample, point);
					
					// Put in the default values of point into dp
					dp.set(0, point.getX());
					dp.set(1, point.getY());
					
					data.set(sample, dp);
				}
			}
		}
		
		// Overwrite boundary conditions in data
		for (FlatMapSample s : dirichlet.keySet()) {
			// This runs after the defaults so that the landmark values win. The same keys are then
			// left out of the unknowns.
			data.set(s, dirichlet.get(s));
		}
		
		// Create an index mapping that doesn't include any of the fixed boundary
		// locations
		SubRectIndexMapping mapping = createMapping(data.getSampling(), dirichlet.keySet());
		
		return new FlatMapDisplacementInterface(data, mapping);
	}
	
	
	/**
	 * The data is not modified here. Only the keys of noBoundary are used, to exclude those
	 * samples from the unknowns.
	 */
	public static FlatMapInterface createZeroValued(
			final FlatMapSampledData data,
			final Map<FlatMapSample, IDataPoint> noBoundary) {
		// Create an index mapping that doesn't include any of the fixed boundary
		// locations
		SubRectIndexMapping mapping = createMapping(data.getSampling(), noBoundary.keySet());
		
		return new FlatMapInterface(data, mapping);
	}
	
	/**
	 * Resets every valid sample to its default coordinates. The records values are ignored; only
	 * their keys are excluded from the unknowns.
	 */
	public static FlatMapDisplacementInterface createZeroValuedDisplacement(
			final FlatMapSampledData data,
			final Map<FlatMapSample, IDataPoint> records) {
		
		// Insert the default 2D coordinates into every valid sample of data
		FlatMapSample sample = new FlatMapSample(data.getSampling());
		FlatMapPoint point = new FlatMapPoint(data.getSampling().getFlatMap());
		IDataPoint dp = DataPointFactory.create2D();
		for (int i = 0; i < data.getSampling().getNumSamplesX(); i++) {
			for (int j = 0; j < data.getSampling().getNumSamplesY(); j++) {
				if (data.getSampling().isValidSample(i, j)) {
					sample.set(i, j);
					
					data.getSampling().getValue(sample, point);
					
					// Put in the default values of point into dp
					dp.set(0, point.getX());
					dp.set(1, point.getY());
					
					data.set(sample, dp);
				}
			}
		}
		
		// Create an index mapping that doesn't include any of the fixed boundary
		// locations
		SubRectIndexMapping mapping = createMapping(data.getSampling(), records.keySet());
		
		return new FlatMapDisplacementInterface(data, mapping);
	}
	
	public static FlatMapDisplacementInterface createDisplacement(
			final FlatMapSampledData data) {
		// Create an index mapping over all valid samples
		SubRectIndexMapping mapping = createMapping(data.getSampling());
		
		return new FlatMapDisplacementInterface(data, mapping);
	}
	
	public static FlatMapInterface create(final FlatMapSampledData data) {
		// Create an index mapping over all valid samples
		SubRectIndexMapping mapping = createMapping(data.getSampling());
		
		return new FlatMapInterface(data, mapping);
	}
}
