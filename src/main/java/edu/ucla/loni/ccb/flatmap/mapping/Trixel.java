package edu.ucla.loni.ccb.flatmap.mapping;

/**
 * A trixel is a vertex of the triangular atlas of a given scale, addressed by its u and v
 * coordinates.
 */
class Trixel
{
	private int scale;
	private int u;
	private int v;
	
	/**
	 * Creates a new trixel.
	 * @param u the u coordinate
	 * @param v the v coordinate
	 * @param scale the scale
	 */
	Trixel(int u, int v, int scale)
	{
		// The scale is checked first because isValidTrixel depends on it.
		if (!MappingUtil.isValidScale(scale))
		{
			throw new IllegalArgumentException("The scale must be non-negative.");
		}
		if (!MappingUtil.isValidTrixel(u, v, scale))
		{
			throw new IllegalArgumentException("The given pixel is not valid for the given scale.");
		}
		
		this.scale = scale;
		this.u = u;
		this.v = v;
	}
	
	/**
	 * @return the scale
	 */
	int getScale()
	{
		return this.scale;
	}
	
	/**
	 * @return the u coordinate
	 */
	int getU()
	{
		return this.u;
	}
	
	/**
	 * @return the v coordinate
	 */
	int getV()
	{
		return this.v;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return "(" + this.u + "," + this.v + ")";
	}
	
	/**
	 * Two trixels are equal, if and only if their scale and coordinates match.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		} else if (obj instanceof Trixel)
		{
			Trixel pixel = (Trixel)obj;
			return pixel.scale == this.scale && pixel.u == this.u && pixel.v == this.v;
		}
		return false;
	}
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Equal trixels get equal hashes, but at scale 0 every hash equals v, so collisions are
		// common.
		return this.u * this.scale + this.v;
	}
}
