package edu.ucla.loni.mast.shapeio.trackvis.parser.color;

import edu.ucla.loni.mast.shapeio.trackvis.parser.TrackVisParser;
import edu.ucla.loni.mast.shapeio.trackvis.parser.TrackVisTrack;

/**
 * Colors the whole track by the absolute unit direction from first to last point, for example a
 * displacement of (3, -4, 0) gives the color (0.6, 0.8, 0).
 */
public class TrackEndPointDirectionColor implements ITrackColorizer {

	TrackVisTrack _track;
	SingleColorTrackColor _trackColor;

	public TrackEndPointDirectionColor(TrackVisTrack track) {
		_track = track;
		float[][] coords = _track.getPoints();
		int numDims = 3;
		int numPoints = _track.getNumPoints();

		// First point of the fiber.
		float[] first = coords[0];
		// Last point of the fiber.
		float[] last = coords[numPoints - 1];

		float[] vec = new float[numDims];
		for (int i = 0; i < numDims; ++i)
			vec[i] = last[i] - first[i];

		// If the first and last points are equal, len is 0 and the division gives NaN, which
		// setColor does not reject; an empty track fails earlier when indexing the last point.
		double len = TrackVisParser.lineSegmentLength(numDims, first, last);
		for (int i = 0; i < numDims; ++i) {
			vec[i] = (float) (vec[i] / len);
			// Absolute value of unit vector must be calculated for color.
			vec[i] = Math.abs(vec[i]);
		}
		_trackColor = new SingleColorTrackColor(track, vec);
	}

	/**
	 * Not called in this class.
	 */
	private float[] _lineSegmentLength(int numDims, float[] first, float[] last) {
		float[] vec = new float[numDims];
		for (int i = 0; i < numDims; ++i)
			vec[i] = last[i] - first[i];
		double len = vec[0] * vec[0] + vec[1] * vec[1] + vec[2] * vec[2];
		len = Math.sqrt(len);
		for (int i = 0; i < numDims; ++i) {
			vec[i] = (float) (vec[i] / len);
			// Absolute value of unit vector must be calculated for color.
			vec[i] = Math.abs(vec[i]);
		}
		return vec;
	}

	@Override
	public float[][] getColors() {
		return _trackColor.getColors();
	}

}
