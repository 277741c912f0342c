package edu.ucla.loni.ccb.shapeio.vtk.plugin;

import edu.ucla.loni.ccb.shape.data.util.DataStreamType;

/**
 * The four header lines of a legacy VTK file: version line, header text, format and dataset
 * (geometry) type.
 */
public class VtkHeader {

    private String _version;
    private String _headerLine;
    private String _type;
    private DataStreamType _streamType;

    /**
     * The values are stored as given. None is checked, and any of them may be null.
     */
    public VtkHeader(String version, String headerLine, String type, DataStreamType streamType) {
        _version = version;
        _headerLine = headerLine;
        _type = type;
        _streamType = streamType;
    }

    public String getVersion() {
        return _version;
    }

    public String getHeaderLine() {
        return _headerLine;
    }

    /** The dataset type, for example "POLYDATA". */
    public String getType() {
        return _type;
    }

    public DataStreamType getStreamType() {
        return _streamType;
    }

    /** The format keyword: "ASCII", "BINARY", or null when the file named another. */
    public String getFormat() {
        if (_streamType == null) {
            return null;
        }
        // Any stream type other than ASCII, including ones added later to DataStreamType, gives
        // the BINARY keyword.
        return _streamType == DataStreamType.ASCII ? VtkCommon.ASCII : VtkCommon.BINARY;
    }
}
