/*
 * Fills a caller-owned RGBA float array from a vertex attribute. It accepts an attribute with one
 * number per vertex or one tuple per vertex, passes each value to the colour map's getColor and
 * writes the returned colour's components into a 4-float slot per vertex. A missing attribute or
 * map, too few values, or any other attribute type gives an AttributeColoringException.
 */
package edu.ucla.loni.ccb.shapeviewer.j3d;

import java.awt.Color;

import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.INumberArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.INumberTupleArrayAttribute;
import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapeviewer.exceptions.AttributeColoringException;

/**
 * Maps the values of a vertex attribute through a colour map into RGBA floats.
 */
public final class IAttributeUtility
{
	private IAttributeUtility()
	{
	}

	/**
	 * @param colors receives 4 floats (r, g, b, a in 0..1) for each of the first numColors values
	 */
	public static void mapIAttributeTo4dColors(IAttribute attribute, IColorMap colorMap, int numColors, float[] colors)
		throws AttributeColoringException
	{
		if (attribute == null || colorMap == null)
		{
			throw new AttributeColoringException("No attribute or colour map to colour with");
		}
		// One scratch buffer serves every vertex; _put copies each colour out of it before the
		// next vertex overwrites it.
		float[] rgba = new float[4];
		if (attribute instanceof INumberArrayAttribute)
		{
			INumberArrayAttribute values = (INumberArrayAttribute) attribute;
			// Checked before the loop, so a short attribute fails before any colour is written;
			// values past numColors are ignored.
			if (values.size() < numColors)
			{
				throw new AttributeColoringException("Attribute \"" + attribute.getId() + "\" has " + values.size()
						+ " values for " + numColors + " vertices");
			}
			// colors must hold at least 4 * numColors floats.
			for (int i = 0; i < numColors; i++)
			{
				_put(colorMap.getColor(Double.valueOf(values.asDouble(i))), rgba, colors, i);
			}
		}
		else if (attribute instanceof INumberTupleArrayAttribute)
		{
			INumberTupleArrayAttribute values = (INumberTupleArrayAttribute) attribute;
			if (values.size() < numColors)
			{
				throw new AttributeColoringException("Attribute \"" + attribute.getId() + "\" has " + values.size()
						+ " tuples for " + numColors + " vertices");
			}
			for (int i = 0; i < numColors; i++)
			{
				// Each tuple is boxed element by element, because the colour map is given Number
				// values.
				double[] tuple = values.asDouble(i);
				Number[] numbers = new Number[tuple.length];
				for (int k = 0; k < tuple.length; k++)
				{
					numbers[k] = Double.valueOf(tuple[k]);
				}
				_put(colorMap.getColor(numbers), rgba, colors, i);
			}
		}
		else
		{
			throw new AttributeColoringException("Attribute \"" + attribute.getId() + "\" is not numeric");
		}
	}

	/**
	 * getRGBComponents writes r, g, b and a in 0..1; vertex i lands at colors[4i..4i+3], so vertex
	 * 2 fills 8..11.
	 */
	private static void _put(Color color, float[] rgba, float[] colors, int i)
	{
		color.getRGBComponents(rgba);
		System.arraycopy(rgba, 0, colors, i * 4, 4);
	}
}
