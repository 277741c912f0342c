/*
 * Holds one RGBA color, opaque mid-gray by default, and returns a separate copy of it for every
 * point of the track.
 */
package edu.ucla.loni.mast.shapeio.trackvis.parser.color;

import edu.ucla.loni.mast.shapeio.trackvis.parser.TrackVisTrack;

/**
 * Colorize a TrackVis fiber using a single color.
 */
public class SingleColorTrackColor implements ITrackColorizer {

	/**
	 * The track to be colored.
	 */
	TrackVisTrack _track;

	/**
	 * Any component that setColor does not overwrite keeps its default; for example, a
	 * three-element input keeps alpha at 1.0.
	 */
	float[] _rgba = { 0.5f, 0.5f, 0.5f, 1.0f };

	public SingleColorTrackColor(TrackVisTrack track) {
		_track = track;
	}

	public SingleColorTrackColor(TrackVisTrack track, float[] rgba) {
		_track = track;
		setColor(rgba);
	}

	public void setColor(float[] rgba) {
		if (rgba.length < 3) {
			throw new IllegalArgumentException(
					"rgba vector must have at least 3 components.");
		}
		// Every given component, including any beyond the fourth, must lie in [0, 1].
		for (int i = 0; i < rgba.length; ++i) {
			if (rgba[i] < 0) {
				throw new IllegalArgumentException(
						"RGBA Vector value must exceed 0");
			}
			if (rgba[i] > 1.0) {
				throw new IllegalArgumentException(
						"RGBA Vector value must not exceed 1.0");
			}
		}
		// At most four components are copied, so a fifth component is range-checked but otherwise
		// ignored.
		int numComponentsToCopy = rgba.length > 3 ? 4 : 3;
		// The copy happens only after all checks pass, so a rejected array leaves the previous
		// color in place.
		System.arraycopy(rgba, 0, _rgba, 0, numComponentsToCopy);
	}

	/**
	 * Colors every point of the track with the single RGBA color.
	 */
	@Override
	public float[][] getColors() {
		int numPoints = _track.getNumPoints();
		float[][] colors = new float[numPoints][4];
		for (int i = 0; i < numPoints; ++i) {
			// Cloning gives each point its own array, so later setColor calls do not change colors
			// that were already returned.
			colors[i] = _rgba.clone();
		}
		return colors;
	}
}
