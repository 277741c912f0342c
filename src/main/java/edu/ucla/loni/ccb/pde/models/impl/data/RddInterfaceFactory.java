package edu.ucla.loni.ccb.pde.models.impl.data;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleCoordinates;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.pde.util.SubRectIndexMapping;

import java.util.Map;
import java.util.Set;

/**
 * A factory class for RDD interfaces.
 * Some of these factory methods generate interfaces that are
 * pre-configured with specific mappings.
 */
public class RddInterfaceFactory {

	/**
	 * A helper method for generating a mapping object for the given
	 * sampling descriptor, excluding boundary and landmark samples.
	 * 
	 * @param sampling The sampling descriptor.
	 * @param landmarks The landmark samples to exclude.
	 * @return The index mapping.
	 */
	public static SubRectIndexMapping createMapping(ISampleDescriptor sampling, Set<ISample> landmarks) {
		int width = sampling.getNum(0);
		int height = sampling.getNum(1);
		// Size counts the samples that are neither boundary nor landmark, so boundary landmarks
		// are not subtracted twice.
		int count = 0;
		for (ISample sample : sampling) {
			if (!sampling.isBoundary(sample) && !landmarks.contains(sample)) {
				count++;
			}
		}
		int[][] mapping = new int[count][2];
		int i = 0;
		for (ISample sample : sampling) {
			// Boundary samples are left out so that every mapped sample has all its neighbours
			// inside the grid.
			if (sampling.isBoundary(sample) || landmarks.contains(sample)) {
				continue;
			}
			// Rows follow the sampling's iteration order, which fixes the index order.
			mapping[i][0] = sample.get(0);
			mapping[i][1] = sample.get(1);
			i++;
		}
		return new SubRectIndexMapping(width, height, mapping);
	}

	/**
	 * A helper method for generating a mapping object for a given
	 * sampling descriptor, covering all interior samples.
	 * 
	 * @param sampling The sampling descriptor.
	 * @return The index mapping.
	 */
	public static SubRectIndexMapping createMapping(ISampleDescriptor sampling) {
		int width = sampling.getNum(0);
		int height = sampling.getNum(1);
		// Interior count, e.g. a 6x4 grid gives 4*2=8 entries; width or height below 2 gives a
		// negative size and fails.
		int mapping[][] = new int[(width-2)*(height-2)][2];
		int i = 0;
		for (ISample sample : sampling) {
			// Boundary is tested by first and last index here rather than by isBoundary.
			if (sample.get(0) == 0
					|| sample.get(1) == 0
					|| sample.get(0) == sampling.getNum(0) - 1
					|| sample.get(1) == sampling.getNum(1) - 1) {
				continue;
			}
			mapping[i][0] = sample.get(0);
			mapping[i][1] = sample.get(1);
			i++;
		}
		return new SubRectIndexMapping(width, height, mapping);
	}

	/**
	 * Creates a new RddDisplacementInterface, based on
	 * the given RDD.  All samples are set to their coordinates, then the
	 * landmark points are filled in.
	 * 
	 * @param data The RDD.  The data points will be overwritten with coordinates.
	 * @param landmarks The landmark points.
	 * @return The RddDisplacementInterface adaptor wrapper
	 */
	public static RddDisplacementInterface createDisplacementWithLandmarks(IDiscreteData data, Map<ISample, IDataPoint> landmarks) {
		// Fill in coordinates at every sample
		ISampleCoordinates coordTmp = data.getSampling().getCoordPrototype();
		// Storing each sample's coordinates makes every displacement read back as zero.
		for (ISample sample : data.getSampling()) {
			data.getSampling().getCoordinates(sample, coordTmp);
			data.set(sample, coordTmp);
		}
		// Runs after the coordinate fill so landmark values overwrite it; landmarks are absolute
		// positions, not displacements.
		for (ISample sample : landmarks.keySet()) {
			data.set(sample, landmarks.get(sample));
		}
		// Landmarks are excluded so a solver writing through the mapping cannot change them.
		SubRectIndexMapping mapping = createMapping(data.getSampling(), landmarks.keySet());
		return new RddDisplacementInterface(data, mapping);
	}

	/**
	 * A helper method for creating an RddInterface based
	 * on the given RDD.  Landmark points are excluded from the mapping.
	 * @param data The RDD.  The data points will be overwritten with zeros.
	 * @param landmarks The landmark points
	 * @return An RddInterface adaptor wrapper
	 */
	public static RddInterface createZeroValued(IDiscreteData data, Map<ISample, IDataPoint> landmarks) {
		IDataPoint zero = data.getDataPrototype();
		for (ISample sample : data.getSampling()) {
			data.set(sample, zero);
		}
		SubRectIndexMapping mapping = createMapping(data.getSampling(), landmarks.keySet());
		return new RddInterface(data, mapping);
	}

	/**
	 * A helper method for creating an RddDisplacementInterface based
	 * on the given RDD.  The given RDD is modified such that
	 * every displacement is zero.  Landmark points are excluded from the mapping.
	 * @param data The RDD.  The data points will be overwritten with coordinates.
	 * @param landmarks The landmark points.
	 * @return An RddDisplacementInterface adaptor wrapper
	 */
	public static RddDisplacementInterface createZeroValuedDisplacement(IDiscreteData data, Map<ISample, IDataPoint> landmarks) {
		// Fill in coordinates at every sample
		ISampleCoordinates coordTmp = data.getSampling().getCoordPrototype();
		// Only the coordinate fill is done; landmark values are not written, but landmarks are
		// still left out of the mapping.
		for (ISample sample : data.getSampling()) {
			data.getSampling().getCoordinates(sample, coordTmp);
			data.set(sample, coordTmp);
		}
		SubRectIndexMapping mapping = createMapping(data.getSampling(), landmarks.keySet());
		return new RddDisplacementInterface(data, mapping);
	}

	/**
	 * Creates a new RddDisplacementInterface, based on
	 * the given RDD.
	 * 
	 * @param data The RDD in which the data actually lives.
	 * @return The RddDisplacementInterface adaptor wrapper
	 */
	public static RddDisplacementInterface createDisplacement(IDiscreteData data) {
		SubRectIndexMapping mapping = createMapping(data.getSampling());
		return new RddDisplacementInterface(data, mapping);
	}

	/**
	 * Creates a new RddInterface, based on
	 * the given RDD.
	 * 
	 * @param data The RDD in which the data actually lives.
	 * @return The RddInterface adaptor wrapper
	 */
	public static RddInterface create(IDiscreteData data) {
		SubRectIndexMapping mapping = createMapping(data.getSampling());
		return new RddInterface(data, mapping);
	}
}
