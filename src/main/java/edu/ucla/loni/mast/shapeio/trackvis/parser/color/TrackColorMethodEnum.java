package edu.ucla.loni.mast.shapeio.trackvis.parser.color;

/**
 * Controlled vocabulary for MRI diffusion tensor imaging (DTI) track coloration
 * methods. The DTI track and its shape file can be colorized in many ways. Use
 * these values to determine the coloring for the track.
 */
public enum TrackColorMethodEnum {
    // Gray shape color by default for any track.
	Gray,
	// Randomly color the track.
	Random,
	// Use the direction of a segment near the midpoint of the track, as a
	// unit vector with absolute components, to color the whole track.
	MiddleSegmentVectorDirection,
	// Use the direction from the first to the last point of the track, as a
	// unit vector with absolute components, to color the whole track.
	EndPointVectorDirection;

}
