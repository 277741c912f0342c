package edu.ucla.loni.ccb.shapeviewer.j3d;

import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.GeometryUpdater;

/**
 * Hands new vertex colours to by-reference geometry (run through GeometryArray.updateData).
 */
public class GeometryByReferenceColorUpdater implements GeometryUpdater
{
	/**
	 * The array is held by reference, so later changes to its contents reach the geometry on the
	 * next update.
	 */
	private final float[] _colors;

	public GeometryByReferenceColorUpdater(float[] colors)
	{
		_colors = colors;
	}

	/**
	 * The geometry must be a GeometryArray built with BY_REFERENCE, or the cast or the call fails.
	 */
	public void updateData(Geometry geometry)
	{
		((GeometryArray) geometry).setColorRefFloat(_colors);
	}
}
