/*
 * Colors the whole track with one opaque color whose red, green and blue values are each drawn
 * from [0, 1).
 */
package edu.ucla.loni.mast.shapeio.trackvis.parser.color;

import edu.ucla.loni.mast.shapeio.trackvis.parser.TrackVisTrack;

import java.util.Random;

public class RandomTrackColor implements ITrackColorizer {

	TrackVisTrack _track;

	public RandomTrackColor(TrackVisTrack track) {
		_track = track;
	}

	@Override
	public float[][] getColors() {

		// A new unseeded Random is made on each call, so repeated calls on the same track usually
		// return different colors.
		Random r = new Random();
		float[] color = new float[4];
		color[0] = r.nextFloat();
		color[1] = r.nextFloat();
		color[2] = r.nextFloat();
		color[3] = 1.0f;
		int numPoints = _track.getNumPoints();
		float[][] colors = new float[numPoints][4];
		for (int i = 0; i < numPoints; ++i) {
			colors[i] = color.clone();
		}
		return colors;
	}

}
