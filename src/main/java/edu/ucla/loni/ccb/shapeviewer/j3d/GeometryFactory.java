/*
 * Builds Java3D point, indexed line-strip and indexed triangle geometry in by-reference mode, so
 * the scene keeps pointing at the caller's coordinate, colour and normal float arrays. Each
 * builder creates the geometry with a vertex format, then calls _capabilities, then hands in the
 * arrays and, for indexed kinds, the coordinate indices. The capabilities let updaters rewrite
 * colour or normal data on a live scene and let picking read the geometry. isByReference lets
 * callers check the format bit before trying such an update.
 */
package edu.ucla.loni.ccb.shapeviewer.j3d;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedGeometryArray;
import javax.media.j3d.IndexedLineStripArray;
import javax.media.j3d.IndexedTriangleArray;
import javax.media.j3d.PointArray;

/**
 * Builds Java3D geometry that refers to the viewer's vertex arrays (coordinates, RGBA colours,
 * normals) instead of copying them, so that colour and normal changes only need an update.
 */
public final class GeometryFactory
{
	private GeometryFactory()
	{
	}

	/**
	 * Reads the BY_REFERENCE bit of the vertex format; on live geometry this needs
	 * ALLOW_FORMAT_READ, which _capabilities sets.
	 */
	public static boolean isByReference(GeometryArray geometry)
	{
		return (geometry.getVertexFormat() & GeometryArray.BY_REFERENCE) != 0;
	}

	public static GeometryArray createByReferencePoints(float[] coordinates, float[] colors)
	{
		// Three floats per vertex, so 9 coordinates give n = 3; leftover floats that do not make a
		// full vertex are dropped by the integer division.
		int n = coordinates.length / 3;
		// At least one vertex is allocated, so an empty coordinate array still gives a geometry of
		// one point.
		PointArray points = new PointArray(Math.max(n, 1), GeometryArray.COORDINATES | GeometryArray.COLOR_4
				| GeometryArray.BY_REFERENCE);
		_capabilities(points);
		// With COLOR_4 the colours must hold 4 floats per vertex, at least 4 * n.
		if (n > 0)
		{
			points.setCoordRefFloat(coordinates);
			points.setColorRefFloat(colors);
		}
		else
		{
			// For empty input, zero-filled arrays sized for the one allocated vertex take the
			// place of the caller's arrays.
			points.setCoordRefFloat(new float[3]);
			points.setColorRefFloat(new float[4]);
		}
		return points;
	}

	public static GeometryArray createByReferenceLineStripArray(int numVertices, float[] coordinates, int numColors,
			float[] colors, int[] indices, int[] stripCounts)
	{
		// USE_COORD_INDEX_ONLY makes the coordinate indices pick colours too, so colours line up
		// with vertices; the index count is indices.length, and the strip counts must add up to
		// it.
		IndexedLineStripArray lines = new IndexedLineStripArray(numVertices, GeometryArray.COORDINATES
				| GeometryArray.COLOR_4 | GeometryArray.BY_REFERENCE | GeometryArray.USE_COORD_INDEX_ONLY,
				indices.length, stripCounts);
		_capabilities(lines);
		lines.setCoordRefFloat(coordinates);
		lines.setColorRefFloat(colors);
		// Each index must be below numVertices.
		lines.setCoordinateIndices(0, indices);
		return lines;
	}

	/**
	 * @param normals vertex normals, or null for a surface without normals (unlit)
	 */
	public static GeometryArray createByReferenceFilledSurface(int numVertices, float[] coordinates, float[] colors,
			float[] normals, int[] indices)
	{
		int format = GeometryArray.COORDINATES | GeometryArray.COLOR_4 | GeometryArray.BY_REFERENCE
				| GeometryArray.USE_COORD_INDEX_ONLY;
		if (normals != null)
		{
			format |= GeometryArray.NORMALS;
		}
		// One triangle per three indices, so indices.length should be a multiple of 3.
		IndexedTriangleArray triangles = new IndexedTriangleArray(numVertices, format, indices.length);
		_capabilities(triangles);
		triangles.setCoordRefFloat(coordinates);
		triangles.setColorRefFloat(colors);
		if (normals != null)
		{
			triangles.setNormalRefFloat(normals);
		}
		triangles.setCoordinateIndices(0, indices);
		return triangles;
	}

	/**
	 * Capabilities must be set before the geometry goes live; ALLOW_REF_DATA_WRITE allows the
	 * reference updates made through updateData, and ALLOW_INTERSECT lets picking test the
	 * geometry.
	 */
	private static void _capabilities(GeometryArray geometry)
	{
		geometry.setCapability(GeometryArray.ALLOW_REF_DATA_READ);
		geometry.setCapability(GeometryArray.ALLOW_REF_DATA_WRITE);
		geometry.setCapability(GeometryArray.ALLOW_COORDINATE_READ);
		geometry.setCapability(GeometryArray.ALLOW_COLOR_READ);
		geometry.setCapability(GeometryArray.ALLOW_COLOR_WRITE);
		geometry.setCapability(GeometryArray.ALLOW_NORMAL_READ);
		geometry.setCapability(GeometryArray.ALLOW_COUNT_READ);
		geometry.setCapability(GeometryArray.ALLOW_FORMAT_READ);
		geometry.setCapability(GeometryArray.ALLOW_INTERSECT);
		// Only indexed geometry has coordinate indices, so point arrays skip this capability.
		if (geometry instanceof IndexedGeometryArray)
		{
			geometry.setCapability(IndexedGeometryArray.ALLOW_COORDINATE_INDEX_READ);
		}
	}
}
