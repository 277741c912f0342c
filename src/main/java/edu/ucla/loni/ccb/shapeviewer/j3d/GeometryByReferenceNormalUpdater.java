package edu.ucla.loni.ccb.shapeviewer.j3d;

import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.GeometryUpdater;

/**
 * Hands new vertex normals to by-reference geometry that has normals (run through
 * GeometryArray.updateData).
 */
public class GeometryByReferenceNormalUpdater implements GeometryUpdater
{
	private final float[] _normals;

	public GeometryByReferenceNormalUpdater(float[] normals)
	{
		_normals = normals;
	}

	public void updateData(Geometry geometry)
	{
		GeometryArray array = (GeometryArray) geometry;
		// Surfaces built without normals are skipped, because setting a normal reference on a
		// format without NORMALS would fail.
		if ((array.getVertexFormat() & GeometryArray.NORMALS) != 0)
		{
			array.setNormalRefFloat(_normals);
		}
	}
}
