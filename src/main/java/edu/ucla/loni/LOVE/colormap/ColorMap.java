package edu.ucla.loni.LOVE.colormap;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

/**
 * A lookup table of size entries for pixel values of the given bit depth. Subclasses fill
 * _rMap, _gMap and _bMap for the window between _lowerLimit and _upperLimit.
 */
public abstract class ColorMap
{
	protected int _size;
	protected int _bits;
	protected int _lowerLimit;
	protected int _upperLimit;
	protected byte[] _rMap;
	protected byte[] _gMap;
	protected byte[] _bMap;

	public ColorMap()
	{
		this(256, 8);
	}

	public ColorMap(int size, int bits)
	{
		_size = size;
		_bits = bits;
		_rMap = new byte[size];
		_gMap = new byte[size];
		_bMap = new byte[size];
		_lowerLimit = 0;
		_upperLimit = size - 1;
		// Called from the constructor before subclass fields are initialised, so _setColorMap may
		// use only the fields of ColorMap.
		_setColorMap();
	}

	public abstract String getName();

	/** Fills the three tables from the current limits. */
	protected abstract void _setColorMap();

	public int getSize()
	{
		return _size;
	}

	public int getLowerLimit()
	{
		return _lowerLimit;
	}

	public int getUpperLimit()
	{
		return _upperLimit;
	}

	/**
	 * Sets the window (kept inside 0..size-1, lower not above upper) and refills the tables.
	 */
	public void setLimits(int lowerLimit, int upperLimit)
	{
		// Example with size 256: limits (300, -5) become 255..255.
		_lowerLimit = Math.max(0, Math.min(lowerLimit, _size - 1));
		_upperLimit = Math.max(_lowerLimit, Math.min(upperLimit, _size - 1));
		_setColorMap();
	}

	public ColorModel getColorModel()
	{
		// IndexColorModel accepts only 1 to 16 bits, so the depth is clamped into that range.
		int bits = Math.max(1, Math.min(_bits, 16));
		return new IndexColorModel(bits, _size, _rMap, _gMap, _bMap);
	}

	public String toString()
	{
		return getName();
	}
}
