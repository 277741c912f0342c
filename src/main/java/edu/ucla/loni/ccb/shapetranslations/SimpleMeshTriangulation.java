package edu.ucla.loni.ccb.shapetranslations;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.transformations.MeshTriangulation;

/**
 * The triangulation a preparer tries first: it keeps the vertices of the shape and splits its
 * faces into triangles, as MeshTriangulation does.
 */
public class SimpleMeshTriangulation extends MeshTriangulation
{
	/**
	 * Adds nothing to MeshTriangulation; the shape is passed straight to its constructor.
	 */
	public SimpleMeshTriangulation(Shape shape)
	{
		super(shape);
	}
}
