package edu.ucla.loni.ccb.dx;

import java.util.LinkedHashMap;

/**
 * An object of an OpenDX native file: an id and string attributes
 * ("dep", "element type", ...). Arrays and fields extend it.
 */
public class DXObject
{
    protected String _id;

    /**
     * Insertion order fixes the order in which the writer emits attributes. Setting an existing
     * name again replaces its value but keeps its place.
     */
    protected LinkedHashMap _attributes = new LinkedHashMap();

    public String getId()
    {
        return _id;
    }

    public void setId(String id)
    {
        _id = id;
    }

    public void setAttribute(String name, String value)
    {
        _attributes.put(name, value);
    }

    /** @return the value of the named attribute, or null */
    public String getAttributeValue(String name)
    {
        return (String) _attributes.get(name);
    }

    /** @return the attribute names, in the order they were set */
    public String[] getAttributes()
    {
        // The result is a new array, so changing it leaves the attributes untouched.
        return (String[]) _attributes.keySet().toArray(new String[_attributes.size()]);
    }

    /** @return the data of the object; null for objects that hold none */
    public Object getData()
    {
        // These defaults describe an object with no data. The writer reads them only from DXArray
        // instances.
        return null;
    }

    public int getType()
    {
        return 0;
    }

    public int getRank()
    {
        return 0;
    }

    public int getShape()
    {
        return 0;
    }

    public int getItems()
    {
        return 0;
    }
}
