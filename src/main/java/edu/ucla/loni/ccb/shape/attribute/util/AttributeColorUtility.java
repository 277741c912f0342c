package edu.ucla.loni.ccb.shape.attribute.util;

import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;

/**
 * Colour attributes: RGBA colours with components from zero to one.
 */
public final class AttributeColorUtility
{
	/** Opaque white. */
	public static final float[] WHITE = {1f, 1f, 1f, 1f};
	
	/**
	 * @param id the attribute's id
	 * @param size the number of vertices
	 * @param color the colour every vertex gets (copied)
	 * @return a tuple attribute of size copies of the colour
	 */
	public static IAttribute createColorAttribute(String id, int size, float[] color)
	{
		float[][] colors = new float[size][];
		for (int i = 0; i < size; i++)
		{
			// Each vertex gets its own clone, so changing one vertex's array leaves the others and
			// the caller's colour unchanged. A size of 0 gives an empty attribute.
			colors[i] = color.clone();
		}
		return new FloatTupleArrayAttribute(id, colors);
	}
	
	private AttributeColorUtility()
	{
	}
}
