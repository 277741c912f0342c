/*
 * Builds surface triangles for a contour shape by stitching each contour to the next, joining
 * vertex i of one contour to vertex i of the following one. The length of the first contour sets
 * how many points are used from every contour.
 */
package edu.ucla.loni.ccb.shapeviewer.j3d;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.IContourEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.util.IProgressNotifier;
import edu.ucla.loni.ccb.shapeviewer.LoadParameter;

/**
 * Geometry of a UCF contour shape. Its lines are the contours; when all contours have the same
 * number of points (a grid UCF) its surface joins each contour to the next by triangles.
 */
public class UcfShapeGeometrySource extends ShapeGeometrySource
{
	UcfShapeGeometrySource(J3DShape shape, InputStream input, LoadParameter p, IProgressNotifier progress)
		throws IOException
	{
		super(shape, input, p, progress);
	}

	UcfShapeGeometrySource(J3DShape shape, Shape ccbshape, IProgressNotifier progress)
	{
		super(shape, ccbshape, progress);
	}

	UcfShapeGeometrySource(J3DShape shape, Shape ccbshape, LoadParameter loadParameter)
	{
		super(shape, ccbshape, loadParameter);
	}

	@Override
	protected void setUpSurfaceVertex()
	{
		// The list is created before the early returns, so a shape that gets no surface leaves an
		// empty list rather than null.
		mSurfaceList = new ArrayList<int[]>(1);
		IEdgeSet edges = getCCBShape().getEdges();
		if (!(edges instanceof IContourEdgeSet))
		{
			return;
		}
		IContourEdgeSet contours = (IContourEdgeSet) edges;
		int numContours = contours.numContours();
		if (numContours < 2)
		{
			return;
		}
		int n = contours.getContourVertexIndices(0).length;
		if (n == 0)
		{
			return;
		}
		// Each quad between neighbouring contours takes two triangles. Three contours of four
		// points give 2 * 3 quads, which is 12 triangles and 36 indices. A one-point contour gives
		// a zero-length array, which is still added.
		int[] indices = new int[(numContours - 1) * (n - 1) * 6];
		int k = 0;
		int[] lower = contours.getContourVertexIndices(0);
		for (int c = 1; c < numContours; c++)
		{
			int[] upper = contours.getContourVertexIndices(c);
			for (int i = 0; i + 1 < n; i++)
			{
				// The triangles (lower i, lower i+1, upper i) and (upper i, lower i+1, upper i+1)
				// share the diagonal from lower i+1 to upper i.
				indices[k++] = lower[i];
				indices[k++] = lower[i + 1];
				indices[k++] = upper[i];
				indices[k++] = upper[i];
				indices[k++] = lower[i + 1];
				indices[k++] = upper[i + 1];
			}
			lower = upper;
		}
		mSurfaceList.add(indices);
	}
}
