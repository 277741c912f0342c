package edu.ucla.loni.mast.shapeio.trackvis.parser.color;

import edu.ucla.loni.mast.shapeio.trackvis.parser.TrackVisTrack;

/**
 * Create a ITrackColorizer implementing class that will be used to colorize the
 * track.
 */
public class TrackColorizerFactory {
	/**
	 * Create a ITrackColorizer implementing class that will colorize the track.
	 * 
	 * @param method
	 *            How to colorize the track.
	 * @param track
	 *            The track to be colorized when getColors is called.
	 * @return How to colorize the input track.
	 * @throws java.lang.IllegalArgumentException
	 *             The coloring method is not found.
	 */
	static public ITrackColorizer createColorizer(TrackColorMethodEnum method,
			TrackVisTrack track) {
		ITrackColorizer colorizer = null;
		// A null method throws a NullPointerException here rather than the
		// IllegalArgumentException.
		if (method.equals(TrackColorMethodEnum.Random)) {
			colorizer = new RandomTrackColor(track);
		} else if (method.equals(TrackColorMethodEnum.Gray)) {
			colorizer = new GrayTrackColor(track);
		}else if (method.equals(TrackColorMethodEnum.MiddleSegmentVectorDirection)) {
			colorizer = new TrackMiddleSegmentDirectionColor(track);
		} else if (method.equals(TrackColorMethodEnum.EndPointVectorDirection)) {
			colorizer = new TrackEndPointDirectionColor(track);
		} else
			throw new IllegalArgumentException("Unsupported Color method:"
					+ method.getClass().getName());

		return colorizer;
	}

	/**
	 * Returns the TrackColorMethod based upon a string - use this method for
	 * UIs or when no specific enumerated value is known.
	 * 
	 * @param method
	 *            The requested coloring method
	 * @return The matching method, or Gray if none matches.
	 */
	static public TrackColorMethodEnum createColorizerEnum(String method) {
		// This value is never read; the result is chosen only through enumeration.
		TrackColorMethodEnum tcme = TrackColorMethodEnum.EndPointVectorDirection;
		TrackColorMethodEnum enumeration = TrackColorMethodEnum.Gray;
		// Matching ignores case, and any unknown string falls back to Gray; a null string throws a
		// NullPointerException.
		if (method.equalsIgnoreCase("Gray")) {
			enumeration = TrackColorMethodEnum.Gray;
		} else if (method.equalsIgnoreCase("EndPoints")) {
			enumeration = TrackColorMethodEnum.EndPointVectorDirection;
		} else if (method.equalsIgnoreCase("Random")) {
			enumeration = TrackColorMethodEnum.Random;
		} else if (method.equalsIgnoreCase("MiddleSegment")) {
			enumeration = TrackColorMethodEnum.MiddleSegmentVectorDirection;
		}

		return enumeration;
	}

}
