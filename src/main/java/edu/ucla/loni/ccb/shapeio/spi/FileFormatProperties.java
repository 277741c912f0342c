package edu.ucla.loni.ccb.shapeio.spi;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;

import java.util.Hashtable;

/**
 * Convey general information about each file format recognized
 *	by ShapeTools.  The information a user previously needed to
 *	keep in their head (e.g., whether a "VRML" file contained
 *	vertex normals) is now stored programmatically, so
 *	this information can be queried by other classes.
 *
 */

public abstract class FileFormatProperties 
{
    //////////////////////////
    // Public Class Constants
    /////////////////////////

	public static final int NOT_FOUND = 0;
	/**
	 * HAS_PROPERTY is the value hasProperty-style flags are stored with; NOT_FOUND matches the 0
	 * that getProperty and getMandatoryProperty return for an absent key.
	 */
	public static final int HAS_PROPERTY = 1;

	/**
	 * Component codes are distinct single bits: SHAPE 1, POINTS 2, EDGES 4, FACES 8, SOLIDS 16.
	 * setAttribute and getComponentAttributeSet accept exactly one of these, never an OR of
	 * several.
	 */
	public static final int SHAPE_ATTRIBUTE = 1;
	public static final int POINTS_ATTRIBUTE = SHAPE_ATTRIBUTE << 1;
	public static final int EDGES_ATTRIBUTE = SHAPE_ATTRIBUTE << 2;
	public static final int FACES_ATTRIBUTE = SHAPE_ATTRIBUTE << 3;
	public static final int SOLIDS_ATTRIBUTE = SHAPE_ATTRIBUTE << 4;

    //////////////////////////////////
    // Protected and Private Variables 
    //////////////////////////////////

	protected Hashtable<String, String> _attributes;

	/**
	 * Maps a property name to the component code whose AttributeSet holds it; a property missing
	 * here yields component 0.
	 */
	protected Hashtable<String, Integer> _components;

	/**
	 * Mandatory properties are kept apart from ordinary ones; a key may appear in both tables, and
	 * getProperty reads the mandatory value first.
	 */
	protected Hashtable<String, Integer> _mandatoryProperties;

	protected Hashtable<String, Integer> _properties;

	//  Name of ShapeTools file type corresponding to this particular file format
	//	(for more generic file formats--e.g., a "PLY" Stanford file--the property
	//	this value contains, e.g., "has faces?", per the PLY header, may not be known
	//	until the file has been opened. 

	protected String _shapeToolsfileType = "Untyped";

	//////////////////////
	// Public Constructor
	/////////////////////

	/**
	 * Use this constructor.
	 */

	public FileFormatProperties()
	{
		// All four tables are Hashtables, so single get/put calls are synchronized even in the
		// unsynchronized getters.
		_properties = new Hashtable<String, Integer>();
		_mandatoryProperties = new Hashtable<String, Integer>();
		_attributes = new Hashtable<String, String>();
		_components = new Hashtable<String, Integer>();
	}


	/**
	*	Retrieve the name of the attribute in the AttributeSet for the corresponding
	*	component (as identified by property) where the specific property mapped to by
	* property is stored.
	*/

	public String getAttributeName(String property)
	{
		// A mandatory property is looked up in the mandatory table only, an ordinary one in
		// _properties; either way the attribute name is returned only for a property that has a
		// value recorded.
		if(isMandatoryProperty(property))
		{
			if(!_mandatoryProperties.containsKey(property))
			{
				return null;
			}
		}
		else if(!_properties.containsKey(property))
		{
			return null;
		}

		// The property may be registered without setAttribute ever being called; a null here is
		// returned as is, and only a found name is copied.
		String propertyAttribute = _attributes.get(property);

		return (propertyAttribute == null) ? null : _copy(propertyAttribute);
	}


	/**
	 *	Retrieve the component number corresponding to the component in which the occurrence of particular 
	 *	property is located within the file format; 0 will be returned if the property described by "property"
	 *	is not in associated with a particular component (this should be carefully considered) or if no such
	 * property exists.
	 *
	 */

	public synchronized int getComponent(String property)
	{
		// 0 is not a valid component code, so callers test for 0 to mean the property has no
		// component.
		int component = 0;

		if(_components.containsKey(property))
		{
			component = _components.get(property).intValue();
		}

		return component;
	}


  /**
   *	Retrieves a specific AttributeSet associated with a component of a Shape object, relative to a known specific
   * occurrence of a file format corresponding to the FileFormatProperties object getComponentAttributeSet is invoked
   * upon.
   */

	public AttributeSet getComponentAttributeSet(int component, Shape shape)
	{
		AttributeSet attrSet = null;

		// For a null Shape this throws NullPointerException rather than returning null. For a
		// component the shape lacks, such as a shape with no faces, it returns null.
		if(component == SHAPE_ATTRIBUTE)
		{
			attrSet = shape.getAttributeSet();
		}
		else if(component == POINTS_ATTRIBUTE)
		{
			if(shape.getVertices() != null)
			{
				attrSet = shape.getVertices().getAttributeSet();
			}
		}
		else if(component == EDGES_ATTRIBUTE)
		{
			if(shape.getEdges() != null)
			{
				attrSet = shape.getEdges().getAttributeSet();
			}
		}
		else if(component == FACES_ATTRIBUTE)
		{
			if(shape.getFaces() != null)
			{
				attrSet = shape.getFaces().getAttributeSet();
			}
		}
		else if(component == SOLIDS_ATTRIBUTE)
		{
			if(shape.getSolids() != null)
			{
				attrSet = shape.getSolids().getAttributeSet();
			}
		}
		else
		{
			// Any value other than the five single-bit codes, including 0 and combined bits, is
			// rejected.
			throw new IllegalArgumentException("Illegal component value of " + component);
		}

		return attrSet;
	}


	/**
	 *	Retrieve the name of the attribute in the AttributeSet where the
	 *	file format stores its face colors, and ascertain the particular
	 *	AttributeSet in which that attribute is contained.
	 */

	public String getFaceColorsAttributeName()
	{
		return getAttributeName(FileFormatPropertyNames.HAS_FACE_COLORS);
	}


	/**
	 *	Returns a particular AttributeSet, or null if none exists, to which the attribute
	 *	for face colors belongs.
	 */

	public AttributeSet getFaceColorsAttributeSet(Shape shape)
	{
		AttributeSet attrSet = null;

		int componentLocation = getComponent(FileFormatPropertyNames.HAS_FACE_COLORS);

		// The 0 check must come first because getComponentAttributeSet throws on 0.
		if(componentLocation != 0)
		{
			attrSet = getComponentAttributeSet(componentLocation, shape); 
		}

		return attrSet;
	}


	/**
	 *	Retrieve the name of the attribute in the AttributeSet where the
	 *	file format stores its face normals, and ascertain the particular
	 *	AttributeSet in which that attribute is contained.
	 */

	public String getFaceNormalsAttributeName()
	{
		return getAttributeName(FileFormatPropertyNames.HAS_FACE_NORMALS);
	}


	/**
	 *	Returns a particular AttributeSet, or null if none exists, to which the attribute
	 *	for face normals belongs.
	 */

	public AttributeSet getFaceNormalsAttributeSet(Shape shape)
	{
		AttributeSet attrSet = null;

		int componentLocation = getComponent(FileFormatPropertyNames.HAS_FACE_NORMALS);

		if(componentLocation != 0)
		{
			attrSet = getComponentAttributeSet(componentLocation, shape); 
		}

		return attrSet;
	}


  /**
   * Retrieve mandatory property value, which expresses some mathematical specific related to the extent to which 
   *  e.g., the "numPerVertexSpatialPosition" field in the Stanford file conveys how many data values are associated 
   * with each vertex; e.g., "x, y, z" spatial coordinates, or perhaps "x, y."
   * @param property the name of the file fomat-specific property which specifies a mandatory property.
   */

	public synchronized int getMandatoryProperty(String property)
	{
		// A stored value of 0 and an absent key both return 0, so a caller cannot tell them apart;
		// use hasMandatoryProperty for presence.
		if(!_mandatoryProperties.containsKey(property))
		{
			return 0;
		}

		Integer propertyValue = _mandatoryProperties.get(property);

		return propertyValue.intValue();
	}


	/**
	 * Get the number of vertex attributes.
	 */

	public synchronized int getNumVertexAttributes()
	{
		int numVertexAttributes = 0;

		// Mandatory values are included, so a mandatory count takes precedence over an ordinary
		// one.
		numVertexAttributes = getProperty(FileFormatPropertyNames.NUM_VERTEX_ATTRIBUTES);

		if(numVertexAttributes == 0)
		{
			numVertexAttributes = 0;
		}

		return numVertexAttributes;
	}

  /**
   *  Retrieve the name of the UserAttribute field within a file format that specifies a comma-separated list
   *  of integer values specifying line segment starts and ends.
   */

	public String getPolyLineStartsAndEnds()
	{
		return getAttributeName(FileFormatPropertyNames.POLYLINE_STARTS_AND_ENDS);
	}


	/**
	 * Same as getProperty(property, true): the mandatory value is checked first.
	 */
	public synchronized int getProperty(String property)
	{
		return getProperty(property, true);
	}


	public synchronized int getProperty(String property, boolean includeMandatory)
	{
		int value = 0;

		// With includeMandatory false only _properties is read. Otherwise a mandatory value of 0
		// falls through to the ordinary table, e.g. mandatory 0 with ordinary 3 gives 3.
		if(includeMandatory)
		{
			value = getMandatoryProperty(property);
		}

		if(value == 0)
		{
			if(_properties.containsKey(property))
			{
				Integer propertyValue = _properties.get(property);
				value = propertyValue.intValue();
			}
		}

		return value;
	}


  /**
   *  Retrieve the file type name corresponding to this particular type of file, in the context of a Shape 
   * object; this file type name is used by the Shape object to determine what its source was.
   */

	public String getShapeToolsFileType()
	{
		// A null file type would throw NullPointerException here.
		return new String(_shapeToolsfileType);
	}


	/**
	 *	Retrieve the name of the attribute in the AttributeSet where the
	 *	file format stores its vertex colors, and ascertain the particular
	 *	AttributeSet in which that attribute is contained.
	 */

	public String getVertexColorsAttributeName()
	{
		return getAttributeName(FileFormatPropertyNames.HAS_VERTEX_COLORS);
	}


	/**
	 *	Returns a particular AttributeSet, or null if none exists, to which the attribute
	 *	for vertex colors belongs.
	 */

	public AttributeSet getVertexColorsAttributeSet(Shape shape)
	{
		AttributeSet attrSet = null;

		int componentLocation = getComponent(FileFormatPropertyNames.HAS_VERTEX_COLORS);

		if(componentLocation != 0)
		{
			attrSet = getComponentAttributeSet(componentLocation, shape); 
		}

		return attrSet;
	}


	/**
	 *	Retrieve the name of the attribute in the AttributeSet where the
	 *	file format stores its vertex normals, and ascertain the particular
	 *	AttributeSet in which that attribute is contained.
	 */

	public String getVertexNormalsAttributeName()
	{
		return getAttributeName(FileFormatPropertyNames.HAS_VERTEX_NORMALS);
	}


	/**
	 *	Returns a particular AttributeSet, or null if none exists, to which the attribute
	 *	for vertex normals belongs.
	 */

	public AttributeSet getVertexNormalsAttributeSet(Shape shape)
	{
		AttributeSet attrSet = null;

		int componentLocation = getComponent(FileFormatPropertyNames.HAS_VERTEX_NORMALS);

		if(componentLocation != 0)
		{
			attrSet = getComponentAttributeSet(componentLocation, shape); 
		}

		return attrSet;
	}

  /**
   * Find if file format supports face colors; e.g., a RAW file might not; a PLY file might.
   */

	public synchronized boolean hasFaceColors()
	{
		return hasProperty(FileFormatPropertyNames.HAS_FACE_COLORS);
	}


	/**
	 * Find if file format supports face normals
	 */

	public synchronized boolean hasFaceNormals()
	{
		return hasProperty(FileFormatPropertyNames.HAS_FACE_NORMALS);
	}


	/**
	 * Find out if file format supports face UV coordinates.
	 */

	public synchronized boolean hasFaceUVCoordinates()
	{
		return hasProperty(FileFormatPropertyNames.HAS_FACE_UV_COORDINATES);
	}

  /**
   * Considering a file format used to specify face colors, find out whether a specific occurrence of the format 
   * guarantees that the target Shape will have them.
   */

	public synchronized boolean hasMandatoryFaceColors()
	{
		return hasMandatoryProperty(FileFormatPropertyNames.HAS_FACE_COLORS);
	}


	/**
	 * Considering a particular file format, and a particular occurrence of that format, find out if the file format
   * mandates the presence of the property hasFaceNormals.
 	*/

	public synchronized boolean hasMandatoryFaceNormals()
	{
		return hasMandatoryProperty(FileFormatPropertyNames.HAS_FACE_NORMALS);
	}


	/**
	 * Considering a particular file format, and a particular occurrence of that format, find out if the file format
   * mandates the presence of the property hasFaceUVCoordinates
	 */

	public synchronized boolean hasMandatoryFaceUVCoordinates()
	{
		return hasMandatoryProperty(FileFormatPropertyNames.HAS_FACE_UV_COORDINATES);
	}


  /**
   * Find out if a given file format property is mandatory
   * @param property The name of a given file format property. 
   * @return True if a mandatory file format property corresponding to property exists; false otherwise.
   */

	public synchronized boolean hasMandatoryProperty(String property)
	{
		// The null check is needed because Hashtable.containsKey throws NullPointerException on a
		// null key. isMandatoryProperty has no such guard.
		if(property == null)
		{
			return false;
		}

		return _mandatoryProperties.containsKey(property);
	}


  /**
   * Find out if, for a given file format, if the format mandates that face coordinates be rectangular.
	 */

	public synchronized boolean hasMandatoryRectangularFaces()
	{
		return hasMandatoryProperty(FileFormatPropertyNames.HAS_RECTANGULAR_FACES);
	}


  /**
   * Find out if, for a given file format, if the format mandates that face coordinates be triangular.
	 */

	public synchronized boolean hasMandatoryTriangularFaces()
	{
		return hasMandatoryProperty(FileFormatPropertyNames.HAS_TRIANGULAR_FACES);
	}


  /**
   * Find out if goven file format uses a comma-separated list of UserAttribute line segment start and end values
   * in order to resolve polylines.
   */

	public synchronized boolean hasPolyLineStartsAndEnds()
	{
		return hasProperty(FileFormatPropertyNames.POLYLINE_STARTS_AND_ENDS);
	}


  /**
   * Determine if a property is associated with a file format.
   * @param property is a valid property that might or might not be associated with a file format.
   */

	public synchronized boolean hasProperty(String property)
	{
		// This only tests presence in the ordinary table. A property set only as mandatory reports
		// false here.
		if(property == null)
		{
			return false;
		}

		return _properties.containsKey(property);
	}


	/**
	 * Find out if file format supports rectiliinear face coordinates.
	 */

	public synchronized boolean hasRectangularFaces()
	{
		return  hasProperty(FileFormatPropertyNames.HAS_RECTANGULAR_FACES);
	}


	/**
	 * Find out if file format supports triangular face coordinates.
	 */

	public synchronized boolean hasTriangularFaces()
	{
		return hasProperty(FileFormatPropertyNames.HAS_TRIANGULAR_FACES);
	}


	/**
	 *	Determine if the file format supports vertex colors
	 *	Does not determine if any file format instance that is created using this
	 *	file format type actually has vertex colors.
	 */

	public synchronized boolean hasVertexColors()
	{
		return hasProperty(FileFormatPropertyNames.HAS_VERTEX_COLORS);
	}

  /**
   * Considering a file format used to specify colors, find out whether a specific occurrence of the format 
   * guarantees that the target Shape will have them.
   */

	public synchronized boolean hasMandatoryVertexColors()
	{
		return hasMandatoryProperty(FileFormatPropertyNames.HAS_VERTEX_COLORS);
	}


  /**
   * Considering a file format used to specify normals, find out whether a specific occurrence of the format 
   * guarantees that the target Shape will have them.
   */

	public synchronized boolean hasMandatoryVertexNormals()
	{
		return hasMandatoryProperty(FileFormatPropertyNames.HAS_VERTEX_NORMALS);
	}


	/**
	 *	Determine if the file format supports vertex normals
	 *	Does not determine if any file format instance that is created using this
	 *	file format type actually has vertex normals.
	 */

	public synchronized boolean hasVertexNormals()
	{
		return hasProperty(FileFormatPropertyNames.HAS_VERTEX_NORMALS);
	}


	/**
	 * Considering a specific file format, find out whether vertex UV coordinates guaranteed to be associated.
	 */

	public synchronized boolean hasMandatoryVertexUVCoordinates()
	{
		return hasMandatoryProperty(FileFormatPropertyNames.HAS_VERTEX_UV_COORDINATES);
	}


	/**
	 *	Determine if the file format supports vertex UV coordinates
	 *	Does not determine if any file format instance that is created using this
	 *	file format type actually has UV coordinates.
	 */

	public synchronized boolean hasVertexUVCoordinates()
	{
		return hasProperty(FileFormatPropertyNames.HAS_VERTEX_UV_COORDINATES);
	}



	/**
	 *	Determine whether a particular property is mandatory
	 *	@param property the name of a property
	 *	@return true if the property is mandatory, false otherwise
	 */

	public synchronized boolean isMandatoryProperty(String property)
	{
		// A null property throws NullPointerException from Hashtable here, unlike
		// hasMandatoryProperty.
		return _mandatoryProperties.containsKey(property);
	}



	/**
	 *	Associate a property with an attribute by its attribute name,
	 *	by storing the property-mapped-key value in the attribute specified
	 *	by the attribute group specified by "component".
	 *	@param property the name of the property
	 *	@param component	an integer representing the attribute group
	 *							e.g., shape and points are specified by this
	 *							as corresponding values SHAPE_ATTRIBUTE and POINTS_ATTRIBUTE, respectively
	 *	@param name	the name of the attribute in which the property is expressed
	 *						 and retrieved
	 */

	public synchronized void setAttribute(String property, int component, String name)
	{
		// Validation runs before either table is written, so a bad component leaves both tables
		// unchanged.
		if((component != SHAPE_ATTRIBUTE) &&
			(component != POINTS_ATTRIBUTE) &&
			(component != EDGES_ATTRIBUTE) &&
			(component != FACES_ATTRIBUTE) &&
			(component != SOLIDS_ATTRIBUTE))
		{
			throw new IllegalArgumentException("Illegal component value of " 
															+ component + "for property \"" + property + "\"");
		}

		// Property and name are both copied; a null for either throws NullPointerException from
		// the String constructor before anything is stored.
		_attributes.put(_copy(property), _copy(name));

		// Re-registering a property replaces both its attribute name and its component.
		_components.put(_copy(property), new Integer(component));

		return;
	}

  /**
   * Assign mandatory property value to object instance.
   * @param property	The name of the property of interest.
   * @param value The value to assign to that property.
   */

	public synchronized void setMandatoryProperty(String property, int value)
	{
		_mandatoryProperties.put(_copy(property), 
								new Integer(value));

		return;
	}


	/**
	 *	Store a value for a mandatory property, and associate it with a particular component in the
	 *	AttributeSet corresponding to a FileFormatProperties object.
	 * @param property The name of the property of interest
	 * @param value	The value stored in the AttributeSet for the corresponding property.
	 * @param component	The component of interest within the surface mesh corresponding to the file property.
	 * @param name The name of the attribute within the particular component specified by component.
	 */

	public synchronized void setMandatoryPropertyAttribute(String property, int value, int component, String name)
	{
		setPropertyAttribute(property, value, component, name, true);

		return;
	}


  /**
   * Call this to record how many additional attributes are associated with a vertex beyond its spatial position 
   * attributes.
   */

	public synchronized void setNumVertexAttributes(int howMany)
	{
		// Negative counts are clamped to 0, which getProperty also reports for an unset count.
		if(howMany < 0)
		{
			howMany = 0;
		}

		setProperty(FileFormatPropertyNames.NUM_VERTEX_ATTRIBUTES, howMany);

		return;
	}


	/**
	 *	Assign a (non-mandatory) property value to object instance.
	 */

	public synchronized void setProperty(String property, int value)
	{
		_properties.put(_copy(property),
							 new Integer(value));

		return;
	}


  /**
   * Method assigns a property value to the _properties table and specifies where the file format-specific
	 * value of that property is to be located, relative to a target surface mesh/solid.
   * @param property The name of the property of interest
   * @param value The value to assign to the property
   * @param component	The component of interest within the surface mesh/solid with which the file-format specific
	 * property is associated.
   * @param	name The name of the property within the AttributeSet of the object component that is used to store the
	 * information corresponding to the property of interest.
	 */

	public synchronized void setPropertyAttribute(String property, int value, int component, String name)
	{
		setPropertyAttribute(property, value, component, name, false);

		return;
	}


  /**
   * Method assigns a property value to the _properties table and/or the _mandatoryProperties table and specifies where the file format-specific
	 * value of that property is to be located, relative to a target surface mesh/solid.
   * @param property The name of the property of interest
   * @param value	The value to assign to the property
   * @param component The component of interest within the surface mesh/solid with which the file-format specific
	 * property is associated.
   * @param	name The name of the property within the AttributeSet of the object component that is used to store the
	 * information corresponding to the property of interest.
   * @param mandatory A flag denoting whether value should be stored as a mandatory value (true) or not (false).
	 */

	public synchronized void setPropertyAttribute(String property, int value, int component, String name, boolean mandatory)
	{
		// The property is copied once and the same copy is used for all three table entries.
		String copyOfProperty = _copy(property);

		// The attribute is set first, so an invalid component throws before any value is stored.
		setAttribute(copyOfProperty, component, _copy(name));

		if(mandatory)
		{
			setMandatoryProperty(copyOfProperty, value);
		}
		else
		{
			setProperty(copyOfProperty, value);
		}

		return;
	}



	/**
	 *	Return a copy of a target string
	 */

	protected String _copy(String value) 
	{
		// Throws NullPointerException for a null value, so every setter rejects null property
		// names and null attribute names.
		return new String(value);
	}
}
