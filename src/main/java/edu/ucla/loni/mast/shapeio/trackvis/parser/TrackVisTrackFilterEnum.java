package edu.ucla.loni.mast.shapeio.trackvis.parser;

/**
 * Controlled vocabulary for TrackVis track filtering keywords.
 */
public enum TrackVisTrackFilterEnum {

	/**
	 * Filter curves having a minimum number of vertices.
	 */
	MinVertices,
	/**
	 * Filter curves by their length.
	 */
	Length;
}
