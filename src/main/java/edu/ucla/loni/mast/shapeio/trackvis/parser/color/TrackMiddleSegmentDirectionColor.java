package edu.ucla.loni.mast.shapeio.trackvis.parser.color;

import edu.ucla.loni.mast.shapeio.trackvis.parser.TrackVisTrack;

/**
 * Colors the whole track by the absolute unit direction of the segment starting at numPoints / 2.
 */
public class TrackMiddleSegmentDirectionColor implements ITrackColorizer {

	TrackVisTrack _track;
	SingleColorTrackColor _trackColor;

	public TrackMiddleSegmentDirectionColor(TrackVisTrack track) {
		_track = track;
		float[][] coords = _track.getPoints();
		int numDims = 3;
		int numPoints = _track.getNumPoints();

		// Index of the segment near the middle of the fiber.
		int middleSegmentNumber = numPoints / 2;
		// A two point fiber has only one segment.
		if (middleSegmentNumber + 1 >= numPoints)
			middleSegmentNumber = numPoints - 2;

		// Start point of the middle segment.
		float[] first = coords[middleSegmentNumber];
		// End point of the middle segment.
		float[] last = coords[middleSegmentNumber + 1];

		// For five points the segment runs from point 2 to point 3; for two points the adjustment
		// above makes it point 0 to point 1. A one-point track gives index -1 and fails.
		float[] vec = new float[numDims];
		for (int i = 0; i < numDims; ++i)
			vec[i] = last[i] - first[i];
		// A zero-length segment gives NaN components in the color.
		double len = vec[0] * vec[0] + vec[1] * vec[1] + vec[2] * vec[2];
		len = Math.sqrt(len);
		for (int i = 0; i < numDims; ++i) {
			vec[i] = (float) (vec[i] / len);
			// Absolute value of unit vector must be calculated for color.
			vec[i] = Math.abs(vec[i]);
		}
		_trackColor = new SingleColorTrackColor(track, vec);
	}

	@Override
	public float[][] getColors() {
		return _trackColor.getColors();
	}

}
