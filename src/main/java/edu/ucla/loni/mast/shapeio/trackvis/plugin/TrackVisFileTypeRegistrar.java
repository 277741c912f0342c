/*
 * Registers the TrackVis file type with FileType when the class is first initialized, and
 * getInstance returns one lazily created shared instance.
 */
package edu.ucla.loni.mast.shapeio.trackvis.plugin;

import edu.ucla.loni.ccb.shapeio.DuplicateFileTypeException;
import edu.ucla.loni.ccb.shapeio.FileType;

public class TrackVisFileTypeRegistrar {

	public static final String TRACK_VIS_FILE_SUFFIX = "trk";

	public static final String TRACK_VIS_FILE_TYPE_ID = "TrackVis";

	public static final String TRACK_VIS_FILE_TYPE_DESCRIPTION = "A TrackVis file";

	public static final String POLYLINE_STARTS_AND_ENDS = "curveStartsAndEnds";

	private static TrackVisFileTypeRegistrar _singleton;

	static {

		try {
			// If the id is already registered, the duplicate error is swallowed, so class loading
			// still succeeds.
			FileType.addType(TRACK_VIS_FILE_TYPE_ID, TRACK_VIS_FILE_TYPE_DESCRIPTION);
		} catch (DuplicateFileTypeException e) {
			// The type is already registered.
		}

	}

	private TrackVisFileTypeRegistrar() {
	}

	public static TrackVisFileTypeRegistrar getInstance() {

		// The instance is created on the first call and then reused by every later call.
		if (_singleton == null)
			_singleton = new TrackVisFileTypeRegistrar();

		return _singleton;

	}

}
