package edu.ucla.loni.ccb.shape;

import edu.ucla.loni.ccb.shape.attribute.AttributeSet;

import java.util.Hashtable;

/**
 * Base of the parts of a shape (point, edge, face and solid sets): each
 * holds an AttributeSet with one value per element, and the names under
 * which its common attributes (normals, colours) are stored.
 */
public abstract class ShapeComponent implements IShapeComponent
{
    /** Role of the attribute holding the normal of each element. */
    public static final String NORMAL_ATTRIBUTE = "NORMAL_ATTRIBUTE";
    /** Role of the attribute holding the colour of each element. */
    public static final String COLOR_ATTRIBUTE = "COLOR_ATTRIBUTE";

    protected AttributeSet _attributeSet;
    protected Hashtable<String, String> _commonAttributeNames = new Hashtable<String, String>();

    protected ShapeComponent()
    {
        // The set is bound to this component at construction, so it stays non-null until
        // setAttributeSet is given null.
        _attributeSet = new AttributeSet(this);
    }

    public AttributeSet getAttributeSet()
    {
        return _attributeSet;
    }

    public void setAttributeSet(AttributeSet attributeSet)
    {
        _attributeSet = attributeSet;
        // Null is stored as given; only a non-null set is told its owner.
        if (_attributeSet != null)
        {
            _attributeSet.setComponent(this);
        }
    }

    /** Names the attribute that plays the given role (e.g. COLOR_ATTRIBUTE). */
    public void setCommonAttributeName(String role, String attributeName)
    {
        // Hashtable rejects null values, so a null name removes the role instead; a null role
        // throws.
        if (attributeName == null)
        {
            _commonAttributeNames.remove(role);
        }
        else
        {
            _commonAttributeNames.put(role, attributeName);
        }
    }

    /** @return the name of the attribute that plays the given role, or null */
    public String getCommonAttributeName(String role)
    {
        return _commonAttributeNames.get(role);
    }
}
