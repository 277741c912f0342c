package edu.ucla.loni.ccb.shapeio.ply.model;

import java.util.ArrayList;

/**
 * An "element" of a PLY header: its name, item count and properties.
 */
public class PlyElementDescription
{
    private String _name;
    private int _count;
    /**
     * Properties keep the order they were added, which is the order of their header lines and of
     * their values in each item.
     */
    private ArrayList<PlyPropertyDescription> _properties = new ArrayList<PlyPropertyDescription>();

    public PlyElementDescription(String name, int count)
    {
        _name = name;
        _count = count;
    }

    public String getName() { return _name; }

    /** @return the number of items of the element */
    public int size() { return _count; }

    public void addProperty(PlyPropertyDescription property)
    {
        _properties.add(property);
    }

    /**
     * Returns the live list, so changes made through it change this element.
     */
    public ArrayList<PlyPropertyDescription> getProperties()
    {
        return _properties;
    }

    /** @return the named property, or null */
    public PlyPropertyDescription getProperty(String name)
    {
        // The first match wins, so if two properties share a name, the later one is never
        // returned.
        for (PlyPropertyDescription p : _properties)
        {
            if (p.getName().equals(name))
            {
                return p;
            }
        }
        return null;
    }

    public String toString()
    {
        // This builds the element line and then one line per property, joined by PlyCommon.NL with
        // no trailing newline; PlyHeader adds that.
        StringBuffer buf = new StringBuffer(PlyCommon.ELEMENT_STRING + " " + _name + " " + _count);
        for (PlyPropertyDescription p : _properties)
        {
            buf.append(PlyCommon.NL).append(p);
        }
        return buf.toString();
    }
}
