package edu.ucla.loni.ccb.shape.geometry.transformations;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;

/**
 * A surface with its faces split into triangles: each face is fanned out from its first vertex,
 * which keeps its orientation. The result has the vertices of the given shape (the same points in
 * the same order), the triangles and their edges.
 */
public class MeshTriangulation implements Resampler
{
	protected Shape _shape;

	public MeshTriangulation(Shape shape)
	{
		_shape = shape;
	}

	/**
	 * @return whether the shape has vertices and faces
	 */
	public boolean canResample()
	{
		return _shape.getVertices() != null && _shape.getFaces() != null;
	}

	public Shape resample() throws InappropriateGeometryException
	{
		IFaceSet faces = _shape.getFaces();
		int count = 0;
		// A face of k corners gives k-2 triangles. They are counted first so the array has the
		// exact size, and a face under three corners throws before anything is built.
		for (int f = 0; f < faces.size(); f++)
		{
			int corners = faces.getVertexIndices(f).length;
			if (corners < 3)
			{
				throw new InappropriateGeometryException("Face " + f + " has " + corners + " vertices.");
			}
			count += corners - 2;
		}
		int[][] triangles = new int[count][];
		count = 0;
		for (int f = 0; f < faces.size(); f++)
		{
			int[] vertices = faces.getVertexIndices(f);
			for (int i = 1; i < vertices.length - 1; i++)
			{
				// A quad (a,b,c,d) gives (a,b,c) and (a,c,d).
				triangles[count++] = new int[] { vertices[0], vertices[i], vertices[i + 1] };
			}
		}
		CGALFaceSet triangleFaces = new CGALFaceSet(_shape.getVertices(), triangles);
		Shape shape = new ShapeImpl();
		shape.setVertices(_shape.getVertices());
		shape.setEdges(triangleFaces.getEdges());
		shape.setFaces(triangleFaces);
		shape.setId(_shape.getId());
		return shape;
	}
}
