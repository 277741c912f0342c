/*
 * Keeps a file format's capabilities in three synchronized tables keyed by property name: an int
 * value per property, an optional attribute name, and the component (shape, points, edges, faces
 * or solids) that attribute belongs to. Subclasses fill the tables, for instance through
 * setPropertyAttribute, which writes the value first and then the attribute and component.
 * Attribute lookups succeed only for names that also have an entry in the property table. Every
 * stored and returned string passes through _copy, so a null name fails with a
 * NullPointerException.
 */
package edu.ucla.loni.ccb.shapeio.spi;

import java.util.Hashtable;

/**
 * Basically a wrapper for a hashtable.
 *
 */
public abstract class FileFormatProperties 
{
	/**
	 * Returned by getProperty for a missing name; a property stored with value 0 reads the same,
	 * so use hasProperty to tell the two apart.
	 */
	public static final int NOT_FOUND = 0;

	public static final int HAS_PROPERTY = 1;
	/**
	 * Component codes are distinct bits, but setAttribute accepts exactly one of them; a combined
	 * value such as 3 (shape plus points) is rejected with IllegalArgumentException.
	 */
	public static final int SHAPE_ATTRIBUTE = 1;
	public static final int POINTS_ATTRIBUTE = 2;
	public static final int EDGES_ATTRIBUTE = 4;
	public static final int FACES_ATTRIBUTE = 8;
	public static final int SOLIDS_ATTRIBUTE = 16;

	protected String _shapeToolsfileType = "Untyped";
	protected Hashtable<String, Integer> _properties = new Hashtable<String, Integer>();
	protected Hashtable<String, String> _attributes = new Hashtable<String, String>();
	protected Hashtable _components = new Hashtable();

	public synchronized void setProperty( String property, int value )
	{
		this._properties.put( this._copy(property), new Integer(value) );
	}

	public synchronized boolean hasProperty( String property )
	{
		if ( property == null )
			return false;
		return this._properties.containsKey(property);
	}

	public synchronized int getProperty( String property )
	{
		if ( ! this._properties.containsKey(property) )
			return this.NOT_FOUND;
		Integer propertyValue = (Integer)this._properties.get(property);
		return propertyValue.intValue();
	}

	public synchronized void setAttribute( String property, int component, String name )
	{
		if ( component != this.SHAPE_ATTRIBUTE && component != this.POINTS_ATTRIBUTE &&
				component != this.EDGES_ATTRIBUTE && component != this.FACES_ATTRIBUTE && component != this.SOLIDS_ATTRIBUTE )
			throw new IllegalArgumentException("Illegal component value of " + component + "for property \"" + property + "\"");
		this._attributes.put(this._copy(property), this._copy(name));
		this._components.put(this._copy(property), new Integer(component));

	}

	public synchronized void setPropertyAttribute( String property, int value, int component, String name )
	{
		this.setProperty(this._copy(property), value );
		this.setAttribute(this._copy(property), component, this._copy(name) );
	}

	public String getAttributeName( String property )
	{
		// Checks the property table, not the attribute table, so a name given only to setAttribute
		// still yields null here.
		if ( ! this._properties.containsKey(property) )
			return null;
		String propertyAttribute = (String)this._attributes.get(property);
		// a property may be set without an attribute
		if ( propertyAttribute == null )
			return null;
		return this._copy(propertyAttribute);
	}

	public String getShapeToolsFileType()
	{
		return new String( this._shapeToolsfileType);
	}

	protected String _copy( String s )
	{
		return new String(s);
	}

}
