package edu.ucla.loni.ccb.shapeviewer;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named directions of the light and view menus ("From Right" ...), each the unit vector
 * pointing from that side towards the shapes.
 */
public class DirectionMap extends LinkedHashMap<String, float[]>
{
	private static final long serialVersionUID = 1L;

	/**
	 * A single shared instance; LinkedHashMap keeps the insertion order, which is the order the
	 * names are listed in.
	 */
	private static final DirectionMap INSTANCE = new DirectionMap();

	private DirectionMap()
	{
		// "From Right" is -x, pointing from the +x side, so +x is taken as the right.
		put("From Right", new float[] { -1f, 0f, 0f });
		put("From Left", new float[] { 1f, 0f, 0f });
		put("From Front", new float[] { 0f, 0f, -1f });
		put("From Behind", new float[] { 0f, 0f, 1f });
		put("From Above", new float[] { 0f, -1f, 0f });
		put("From Below", new float[] { 0f, 1f, 0f });
	}

	public static DirectionMap getInstance()
	{
		return INSTANCE;
	}

	/**
	 * @return the name of the direction equal to xyz, or null
	 */
	public String value2Key(float[] xyz)
	{
		for (Iterator<Map.Entry<String, float[]>> it = entrySet().iterator(); it.hasNext();)
		{
			Map.Entry<String, float[]> e = it.next();
			// Floats are compared exactly, element by element: {-1f, 0f, 0f} gives "From Right",
			// while -0f does not match 0f and a null xyz matches nothing.
			if (java.util.Arrays.equals(e.getValue(), xyz))
			{
				return e.getKey();
			}
		}
		return null;
	}
}
