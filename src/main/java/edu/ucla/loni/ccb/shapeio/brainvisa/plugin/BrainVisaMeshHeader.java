package edu.ucla.loni.ccb.shapeio.brainvisa.plugin;

import edu.ucla.loni.ccb.shape.data.util.DataStreamType;

/**
 * The header of a BrainVisa .mesh file: the data mode (ascii, or binary of
 * either byte order), the texture name, the number of vertices per polygon
 * and the number of time steps.
 */
public class BrainVisaMeshHeader
{
    private DataStreamType _mode;
    private String _texture;
    private int _polygonDimension;
    private int _numTimeSteps;

    /**
     * Values are stored as given. readHeader only builds headers with a non-null texture, and in
     * ascii mode only with a non-negative dimension and time-step count.
     */
    public BrainVisaMeshHeader(DataStreamType mode, String texture, int polygonDimension,
        int numTimeSteps)
    {
        _mode = mode;
        _texture = texture;
        _polygonDimension = polygonDimension;
        _numTimeSteps = numTimeSteps;
    }

    public DataStreamType getMode() { return _mode; }
    public String getTexture() { return _texture; }
    public int getPolygonDimension() { return _polygonDimension; }
    public int getNumTimeSteps() { return _numTimeSteps; }
}
