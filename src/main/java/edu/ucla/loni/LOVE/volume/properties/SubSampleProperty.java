/*
 * Holds nine integers that cannot change after construction: a minimum and a maximum for each of
 * the x, y and z axes, plus a ratio per axis, and renders them as text.
 */
package edu.ucla.loni.LOVE.volume.properties;

public class SubSampleProperty {
	
	public final int x_min;
	public final int x_max;
	public final int y_min;
	public final int y_max;
	public final int z_min;
	public final int z_max;
	public final int x_ratio;
	public final int y_ratio;
	public final int z_ratio;
	
	/**
	 * Stores each argument exactly as given, with no check that a minimum lies below its maximum
	 * or that a ratio is nonzero.
	 */
	public SubSampleProperty(int xMin, int xMax, int yMin, int yMax, int zMin, int zMax, int xRatio, int yRatio, int zRatio) {
		this.x_min = xMin;
		this.x_max = xMax;
		this.y_min = yMin;
		this.y_max = yMax;
		this.z_min = zMin;
		this.z_max = zMax;
		this.x_ratio = xRatio;
		this.y_ratio = yRatio;
		this.z_ratio = zRatio;
	}
	
	public String toString() {
		// Builds one line per field, in the order declared, each a label, a tab and the value.
		String output = "Sampling Property: \n" + "X Min = \t" + x_min + "\n" +
						"X Max = \t" + x_max + "\n" +
						"Y Min = \t" + y_min + "\n" +
						"Y Max = \t" + y_max + "\n" +
						"Z Min = \t" + z_min + "\n" +
						"Z Max = \t" + z_max + "\n" +
						"X Ratio = \t" + x_ratio + "\n" +
						"Y Ratio = \t" + y_ratio + "\n" +
						"Z Ratio = \t" + z_ratio + "\n";
		return output;
	}


}
