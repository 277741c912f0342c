package edu.ucla.loni.ccb.shapeio.freesurfer.plugin;

/**
 * Header of a FreeSurfer ASCII path file: the version and the number of points.
 */
public class FreeSurferPathHeader {

    private float _version;
    /**
     * Holds whatever count the caller passes; nothing here checks it against the points actually
     * read.
     */
    private int _numPoints;

    public FreeSurferPathHeader(float version, int numPoints) {
        _version = version;
        _numPoints = numPoints;
    }

    public float getVersion() {
        return _version;
    }

    /** The number of points in the path. */
    public int size() {
        return _numPoints;
    }
}
