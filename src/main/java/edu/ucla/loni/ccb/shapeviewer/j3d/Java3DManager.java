package edu.ucla.loni.ccb.shapeviewer.j3d;

import com.sun.j3d.utils.universe.SimpleUniverse;

/**
 * Holds the Java3D universe of the viewer.
 */
public class Java3DManager
{
	/**
	 * Set once; the same universe the viewer renders with.
	 */
	private final SimpleUniverse _universe;

	public Java3DManager(SimpleUniverse universe)
	{
		_universe = universe;
	}

	public SimpleUniverse getUniverse()
	{
		return _universe;
	}
}
