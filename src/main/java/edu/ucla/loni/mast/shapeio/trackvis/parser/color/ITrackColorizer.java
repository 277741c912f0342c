package edu.ucla.loni.mast.shapeio.trackvis.parser.color;

/**
 * Strategy that turns one track into per-point RGBA colors.
 */
public interface ITrackColorizer {
	/**
	 * Returns an array of RGBA points, one for each point along the track. This
	 * is used to colorize the track and assign the correct color to each
	 * coordinate.
	 * 
	 * @return One RGBA color per track point.
	 */
	public float[][] getColors();
}
