/*
 * Integer helpers for trixel atlases: scaleToSize gives the side length 2^scale, getNumTriangles
 * gives the 4^scale triangles of one atlas, and isValidTrixel bounds coordinates to u, v >= 0 and
 * u + v <= side.
 */
package edu.ucla.loni.ccb.flatmap.mapping;

import java.util.ArrayList;
import java.util.List;

final class MappingUtil
{
	public static final int U_INDEX = 0;
	public static final int V_INDEX = 1;
	
	static int scaleToOffset(int scale)
	{
		// Java masks the shift distance to 5 bits, so this equals 4^scale only up to scale 15;
		// scale 16 yields 1.
		return 1 << (2 * scale);
	}
	
	static int scaleToSize(int scale)
	{
		return 1 << scale;
	}
	
	static int taxicabDistance(Trixel pixel1, Trixel pixel2)
	{
		return Math.abs(pixel1.getU() - pixel2.getU()) + Math.abs(pixel1.getV() - pixel2.getV());
	}
	
	static boolean isValidTrixel(int u, int v, int scale)
	{
		return u >= 0 && v >= 0 && v <= (scaleToSize(scale) - u);
	}
	
	static boolean isValidScale(int scale)
	{
		return scale >= 0;
	}
	
	static int getNumTriangles(int scale)
	{
		return 1 << (2 * scale);
	}
	
	static int getNumTrixels(int scale)
	{
		return ((scaleToSize(scale) + 1) * scaleToSize(scale) / 2);
	}
	
	public static boolean isValidTriangle(Trixel pixel1, Trixel pixel2, Trixel pixel3)
	{
		if (pixel1.getScale() != pixel2.getScale() || pixel2.getScale() != pixel3.getScale())
		{
			return false;
		}
		List<Integer> distances = new ArrayList<>(3);
		distances.add(MappingUtil.taxicabDistance(pixel1, pixel2));
		distances.add(MappingUtil.taxicabDistance(pixel1, pixel3));
		distances.add(MappingUtil.taxicabDistance(pixel2, pixel3));
		// Passes only when the three distances are 1, 1 and 2 in some order, e.g. (0,0), (1,0),
		// (0,1).
		if (!distances.contains(2) || !distances.contains(1))
		{
			return false;
		} else
		{
			// Boxing selects remove(Object), which drops one element equal to 1, not the element
			// at position 1.
			distances.remove(new Integer(1));
			distances.remove(new Integer(2));
			if (!distances.contains(1))
			{
				return false;
			}
		}
		return true;
	}
	
	private MappingUtil()
	{
	}
}
