/*
 * Gives every point of the track the same opaque mid-gray RGBA color, one four-float entry per
 * point.
 */
package edu.ucla.loni.mast.shapeio.trackvis.parser.color;

import edu.ucla.loni.mast.shapeio.trackvis.parser.TrackVisTrack;

public class GrayTrackColor implements ITrackColorizer {

	TrackVisTrack _track;

	public GrayTrackColor(TrackVisTrack track) {
		_track = track;
	}

	@Override
	public float[][] getColors() {

		float[] color = { 0.5f, 0.5f, 0.5f, 1.0f };
		int numPoints = _track.getNumPoints();
		float[][] colors = new float[numPoints][4];
		for (int i = 0; i < numPoints; ++i) {
			// Each point gets its own copy, so a caller editing one point's color leaves the
			// others unchanged.
			colors[i] = color.clone();
		}
		return colors;
	}

}
