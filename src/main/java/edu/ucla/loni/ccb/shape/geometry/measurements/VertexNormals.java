package edu.ucla.loni.ccb.shape.geometry.measurements;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;

/**
 * The normal at each vertex of a 3-D surface: the sum of the normals of
 * the faces around the vertex, each face normal (by Newell's method) as
 * long as twice the face's area, so that larger faces weigh more.
 */
public class VertexNormals
{
    private Shape _shape;
    private boolean _normalize;

    /** Normals of unit length. */
    public VertexNormals(Shape shape)
    {
        this(shape, true);
    }

    /** @param normalize true for normals of unit length */
    public VertexNormals(Shape shape, boolean normalize)
    {
        _shape = shape;
        _normalize = normalize;
    }

    /**
     * @return the normal of each vertex, [vertex][3]; (0,0,0) at a vertex of
     *  no face
     * @throws IllegalArgumentException if the shape has no 3-D vertices and faces
     */
    public float[][] normals()
    {
        IPointSet points = _shape.getVertices();
        IFaceSet faces = _shape.getFaces();
        // Only rows 0 to 2 of the coordinates are read, so at least three dimensions are required;
        // any further rows are ignored.
        if (points == null || faces == null || points.getPointDimensions() < 3)
        {
            throw new IllegalArgumentException("Vertex normals need a shape with 3-D vertices and faces");
        }
        float[][] coords = points.getPoints();
        // Sums are kept in double and rounded to float once per vertex, at the end.
        double[][] sums = new double[points.size()][3];
        for (int f = 0; f < faces.size(); f++)
        {
            int[] v = faces.getVertexIndices(f);
            double[] n = new double[3];
            for (int i = 0; i < v.length; i++)
            {
                int a = v[i];
                // The last vertex pairs with the first, which closes the polygon.
                int b = v[(i + 1) % v.length];
                n[0] += (coords[1][a] - coords[1][b]) * (coords[2][a] + coords[2][b]);
                n[1] += (coords[2][a] - coords[2][b]) * (coords[0][a] + coords[0][b]);
                n[2] += (coords[0][a] - coords[0][b]) * (coords[1][a] + coords[1][b]);
            }
            // Every vertex of the face gets the whole face normal. For the unit square
            // (0,0,0),(1,0,0),(1,1,0),(0,1,0) it is (0,0,2), twice the area of 1.
            for (int i = 0; i < v.length; i++)
            {
                for (int d = 0; d < 3; d++)
                {
                    sums[v[i]][d] += n[d];
                }
            }
        }
        float[][] normals = new float[sums.length][3];
        for (int p = 0; p < sums.length; p++)
        {
            double length = Math.sqrt(sums[p][0] * sums[p][0] + sums[p][1] * sums[p][1]
                                      + sums[p][2] * sums[p][2]);
            // A zero sum, as at a vertex of no face, stays (0,0,0) instead of being divided by
            // zero.
            double scale = (_normalize && length > 0) ? 1.0 / length : 1.0;
            for (int d = 0; d < 3; d++)
            {
                normals[p][d] = (float) (sums[p][d] * scale);
            }
        }
        return normals;
    }
}
