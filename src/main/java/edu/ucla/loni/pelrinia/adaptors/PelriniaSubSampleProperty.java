package edu.ucla.loni.pelrinia.adaptors;

/**
 * Simple class to hold subsample(sample) property of a Volume. Directly linked
 * to min and max in each axis of a volume and also to the subsample ratios
 * 
 * The data members are public so callers can read and adjust them directly.
 *  
 */
public class PelriniaSubSampleProperty {
	/**
	 * Bounds of the source volume
	 */
	public double x_min, x_max, y_min, y_max, z_min, z_max;
	
	/**
	 * Per axis sampling ratios of the source
	 */
	public double x_ratio, y_ratio, z_ratio;
	
	/**
	 * Constructor Initializes member variables
	 */
	public PelriniaSubSampleProperty(
		double xMin,
		double xMax,
		double yMin,
		double yMax,
		double zMin,
		double zMax,
		double xRatio,
		double yRatio,
		double zRatio){
			
		// Values are stored as given with no check that min is below max or that ratios are
		// positive; subsampleVolume later rewrites zero or too small ratios in place.
		x_min = xMin;
		x_max = xMax;
		y_min = yMin;
		y_max = yMax;
		z_min = zMin;
		z_max = zMax;
		x_ratio = xRatio;
		y_ratio = yRatio;
		z_ratio = zRatio;
	}
	
	/**
	 * Similar to 'dump' command, to output the data structure details in a
	 * string.
	 */
	public String toString(){
		// Each field goes on its own line as a tab separated label and value, so the adjusted
		// request can be read in the console log.
		String output =
			new StringBuffer("Sampling Property: \n")
				.append("X Min = \t")
				.append(x_min)
				.append("\n")
				.append("X Max = \t")
				.append(x_max)
				.append("\n")
				.append("Y Min = \t")
				.append(y_min)
				.append("\n")
				.append("Y Max = \t")
				.append(y_max)
				.append("\n")
				.append("Z Min = \t")
				.append(z_min)
				.append("\n")
				.append("Z Max = \t")
				.append(z_max)
				.append("\n")
				.append("X Ratio = \t")
				.append(x_ratio)
				.append("\n")
				.append("Y Ratio = \t")
				.append(y_ratio)
				.append("\n")
				.append("Z Ratio = \t")
				.append(z_ratio)
				.append("\n")
				.toString();
		return output;
	}
}
