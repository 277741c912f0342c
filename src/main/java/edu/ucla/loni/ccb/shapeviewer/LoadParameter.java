package edu.ucla.loni.ccb.shapeviewer;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * What a scene says about one shape to load: its source, label, colour, local transform, the
 * colour map per attribute name and the attribute that colours it.
 */
public class LoadParameter
{
	/** Colour of the shape, null for the default colour. */
	public Color mColor;

	/** 4x4 local transform (row major), null for none. */
	public double[] mMatrix;

	/** Attribute name to colour map name. */
	public Map<String, String> mAttrMap = new HashMap<String, String>();

	/** Name of the attribute that colours the shape, null for none. */
	public String mAttribute;

	/**
	 * Source and label come from the constructor; only the source can be changed afterwards.
	 */
	private String _source;
	private String _label;
	private boolean _gridUcf;

	/**
	 * label may be null; LoadSchedular builds one with no label when a source has no parameter.
	 */
	public LoadParameter(String source, String label)
	{
		_source = source;
		_label = label;
	}

	public String getSource()
	{
		return _source;
	}

	public void setSource(String source)
	{
		_source = source;
	}

	public String getLabel()
	{
		return _label;
	}

	public boolean isGridUcf()
	{
		return _gridUcf;
	}

	public void setGridUcf(boolean gridUcf)
	{
		_gridUcf = gridUcf;
	}
}
