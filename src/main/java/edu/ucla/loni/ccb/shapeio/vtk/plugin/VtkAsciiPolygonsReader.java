package edu.ucla.loni.ccb.shapeio.vtk.plugin;

import edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;

import java.io.IOException;

/**
 * Reads the POLYGONS clause of a legacy ASCII VTK file: one line per polygon, its vertex count
 * followed by its vertex indices.
 */
public class VtkAsciiPolygonsReader {

    private PrimitiveDataReader _reader;
    private IPointSet _points;

    /**
     * Points must be read before polygons because the face set built in read indexes into them, so
     * null is rejected here.
     */
    public VtkAsciiPolygonsReader(PrimitiveDataReader reader, IPointSet points) {
        if (points == null) {
            throw new IllegalArgumentException("VTK file POINTS clause must preceed POLYGONS clause");
        }
        _reader = reader;
        _points = points;
    }

    /**
     * @param numPolygons the number of polygons
     * @param size the number of integers in the clause (counts and indices)
     */
    public IFaceSet read(int numPolygons, int size) throws IOException {
        // A negative count is rejected and the current line number is reported. A count of zero
        // reads no lines.
        if (numPolygons < 0) {
            throw new IOException("Invalid number of polygons " + numPolygons
                    + " in VTK file at line # " + _reader.getLineNumber());
        }
        int[][] faces = new int[numPolygons][];
        // Exactly numPolygons lines are read, one row of faces per line.
        for (int i = 0; i < numPolygons; i++) {
            faces[i] = VtkCommon.readIntegerTupleLine(_reader);
        }
        return new CGALFaceSet(_points, faces);
    }
}
