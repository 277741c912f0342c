package edu.ucla.loni.ccb.flatmap.mapping;

/**
 * Given an octant and a pixel in the triangular atlas, produces the corresponding pixel in
 * the rectangular atlas.
 */
public class TrixelToOctantMap
{
	private static final int INITIALIZATION_VALUE = -1;
	
	/**
	 * Maps the triangular atlas pixel onto the rectangular atlas pixel in the given
	 * octant.
	 * @param pixel a pixel
	 * @param octant an octant
	 * @return the coordinates of the pixel in the rectangular atlas
	 */
	public static int[] apply(Trixel pixel, OCTANT octant)
	{
		int x = INITIALIZATION_VALUE;
		int y = INITIALIZATION_VALUE;
		if (octant == OCTANT.I)
		{
			x = -pixel.getU() + MappingUtil.scaleToSize(pixel.getScale());
			y = pixel.getV() + MappingUtil.scaleToSize(pixel.getScale());
		} else if (octant == OCTANT.II)
		{
			x = -pixel.getV() + MappingUtil.scaleToSize(pixel.getScale());
			y = -pixel.getU() + MappingUtil.scaleToSize(pixel.getScale());
		} else if (octant == OCTANT.III)
		{
			x = pixel.getU() + MappingUtil.scaleToSize(pixel.getScale());
			y = -pixel.getV() + MappingUtil.scaleToSize(pixel.getScale());
		} else if (octant == OCTANT.IV)
		{
			x = pixel.getV() + MappingUtil.scaleToSize(pixel.getScale());
			y = pixel.getU() + MappingUtil.scaleToSize(pixel.getScale());
		} else if (octant == OCTANT.V)
		{
			x = pixel.getU();
			y = -pixel.getV() + MappingUtil.scaleToSize(pixel.getScale() + 1);
		} else if (octant == OCTANT.VI)
		{
			x = pixel.getV();
			y = pixel.getU();
		} else if (octant == OCTANT.VII)
		{
			x = -pixel.getU() + MappingUtil.scaleToSize(pixel.getScale() + 1);
			y = pixel.getV();
		} else if (octant == OCTANT.VIII)
		{
			x = -pixel.getV() + MappingUtil.scaleToSize(pixel.getScale() + 1);
			y = -pixel.getU() + MappingUtil.scaleToSize(pixel.getScale() + 1);
		} else
		{
			throw new RuntimeException("Bug: unhandled octant " + octant);
		}
		
		// Points on the vertical borders past the midline are mirrored, y = 2^(s+1) - y; at scale
		// 1, x = 0, y = 3 becomes y = 1, so shared border vertices coincide.
		if ((x == 0 || x == MappingUtil.scaleToSize(pixel.getScale() + 1))
			&& y > MappingUtil.scaleToSize(pixel.getScale()))
		{
			y = MappingUtil.scaleToSize(pixel.getScale() + 1) - y;
		}
		if ((y == 0 || y == MappingUtil.scaleToSize(pixel.getScale() + 1))
			&& x > MappingUtil.scaleToSize(pixel.getScale()))
		{
			x = MappingUtil.scaleToSize(pixel.getScale() + 1) - x;
		}
		
		// -1 could only survive if no branch ran, which the else already prevents.
		if (x == INITIALIZATION_VALUE || y == INITIALIZATION_VALUE)
		{
			throw new RuntimeException("Bug: the value was not mapped to an unexpected value");
		}
		
		return new int[]{x, y};
	}
	
	/**
	 * The eight octants of the surface.
	 */
	public enum OCTANT
	{
		/**
		 * Declaration order sets ordinal, which selects each octant's block of triangles in the
		 * input.
		 */
		I, II, III, IV, V, VI, VII, VIII
	}
}
