package edu.ucla.loni.ccb.shape.geometry.util;

import edu.ucla.loni.ccb.shape.math.VectorMathDouble;

/**
 * One triangle in three dimensions: its vertices, its edge vectors (vertex
 * i to vertex i+1) and its unit normal.
 */
public class TriangleMesh
{
    private double[][] _coordinates;

    /** @param coordinates the three vertices, [vertex][axis] */
    public TriangleMesh(double[][] coordinates)
    {
        if (coordinates.length != 3)
        {
            throw new IllegalArgumentException("A triangle has three vertices");
        }
        // The array is kept, not copied, so later changes by the caller show up in the vectors and
        // the normal. Only the vertex count is checked.
        _coordinates = coordinates;
    }

    /** @return the vertices, [vertex][axis] */
    public double[][] getCoordinates()
    {
        return _coordinates;
    }

    /** @return the edge vectors v0-&gt;v1, v1-&gt;v2, v2-&gt;v0 */
    public double[][] getVectors()
    {
        double[][] vectors = new double[3][];
        for (int i = 0; i < 3; i++)
        {
            vectors[i] = VectorMathDouble.difference(_coordinates[(i + 1) % 3], _coordinates[i]);
        }
        return vectors;
    }

    /** @return the unit normal, (v1-v0) x (v2-v1) normalized */
    public double[] getNormal()
    {
        double[][] v = getVectors();
        // Only the first two edges are needed. Collinear vertices give a zero cross product before
        // normalizing.
        return VectorMathDouble.normalize(VectorMathDouble.cross(v[0], v[1]));
    }
}
