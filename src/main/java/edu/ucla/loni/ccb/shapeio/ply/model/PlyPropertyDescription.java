package edu.ucla.loni.ccb.shapeio.ply.model;

/**
 * A "property" line of a PLY header: a scalar property (type, name) or a
 * list property (count type, value type, name).
 */
public class PlyPropertyDescription
{
    /**
     * This is null for a scalar property; isList depends on that.
     */
    private PropertyType _indexType;
    private PropertyType _type;
    private String _name;

    public PlyPropertyDescription(PropertyType type, String name)
    {
        _type = type;
        _name = name;
    }

    /**
     * A null indexType here still yields a scalar property.
     */
    public PlyPropertyDescription(PropertyType indexType, PropertyType type, String name)
    {
        this(type, name);
        _indexType = indexType;
    }

    public String getName() { return _name; }

    /** @return the name of the property */
    public String get() { return _name; }
    public PropertyType getType() { return _type; }
    public PropertyType getIndexType() { return _indexType; }

    public boolean isList()
    {
        return _indexType != null;
    }

    public String toString()
    {
        // A scalar property prints as "PROPERTY_STRING type name". A list property inserts
        // LIST_STRING and the index type before the value type.
        return PlyCommon.PROPERTY_STRING + " "
            + (isList() ? PlyCommon.LIST_STRING + " " + _indexType + " " : "")
            + _type + " " + _name;
    }
}
