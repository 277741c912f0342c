package edu.ucla.loni.ccb.flatmap.mapping;

/**
 * A unit triangle of the triangular atlas, spanned by three neighboring trixels of one scale.
 */
class TrixelTriangle
{
	private Trixel a;
	private Trixel b;
	private Trixel c;
	
	/**
	 * Creates a new trixel triangle.
	 * @param a the first corner
	 * @param b the second corner
	 * @param c the third corner
	 */
	TrixelTriangle(Trixel a, Trixel b, Trixel c)
	{
		// The check runs before any field is set, so a rejected call creates no object. Every
		// TrixelTriangle holds corners that passed this check.
		if (!MappingUtil.isValidTriangle(a, b, c))
		{
			throw new IllegalArgumentException("The trixels " + a + ", " + b + ", " + c
				+ " do not form a unit triangle.");
		}
		this.a = a;
		this.b = b;
		this.c = c;
	}
	
	Trixel getA()
	{
		return this.a;
	}
	
	Trixel getB()
	{
		return this.b;
	}
	
	Trixel getC()
	{
		return this.c;
	}
	
	/**
	 * @return the scale of the corners
	 */
	int getScale()
	{
		// Only corner a is read. Corners b and c are taken to have the same scale.
		return this.a.getScale();
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return "[" + this.a + " " + this.b + " " + this.c + "]";
	}
}
