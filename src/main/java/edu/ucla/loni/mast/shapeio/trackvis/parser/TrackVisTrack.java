package edu.ucla.loni.mast.shapeio.trackvis.parser;

/**
 * One fiber of a TrackVis file: its points, per-point scalars and per-track properties.
 */
public class TrackVisTrack {
	private int _trackNumber;
	private float[][] _points; // n-columns by 3 rows in RAS coordinate space.
	private float[][] _scalars; // Scalar values at each point, n-columns by a
								// scalar or vector attribute at each point.
	private float[] _properties;

	public TrackVisTrack(int trackNumber, float[][] points, float[][] scalars,
			float[] properties) {
		if (trackNumber < 0) {
			throw new IllegalArgumentException(
					"track number must be a natural number");
		}
		// Points and scalars are indexed by point, so both outer arrays must have one entry per
		// point; null arrays fail here with a NullPointerException.
		if (points.length != scalars.length) {
			throw new IllegalArgumentException(
					"Track points and scalars must have the same size.");
		}
		this._points = points;
		this._scalars = scalars;
		this._trackNumber = trackNumber;
		this._properties = properties;
	}

	public int getNumPoints() {
		return this._points.length;
	}

	public int getTrackNumber() {
		return this._trackNumber;
	}

	public float[][] getPoints() {
		return this._points;
	}

	/**
	 * Returns a copy, so callers cannot change the stored properties; points and scalars are
	 * returned without copying.
	 */
	public float[] getProperties() {
		return this._properties.clone();
	}

	public float[][] getScalars() {

		return _scalars;
	}

}
