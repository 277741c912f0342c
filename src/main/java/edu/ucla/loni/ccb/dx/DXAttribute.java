package edu.ucla.loni.ccb.dx;

/**
 * A string attribute of an OpenDX object (attribute "name" string "value").
 */
public class DXAttribute
{
    protected String _id;

    protected String _value;

    /**
     * Both values are stored as given; null is not rejected.
     */
    public DXAttribute(String id, String value)
    {
        _id = id;
        _value = value;
    }

    public String getId()
    {
        return _id;
    }

    public String getValue()
    {
        return _value;
    }
}
