package edu.ucla.loni.ccb.shape.geometry;

import edu.ucla.loni.ccb.shape.IShapeComponent;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;

/**
 * What every geometry set of a shape offers: a size and attributes.
 */
public interface IComponentSet extends IShapeComponent
{
    public AttributeSet getAttributeSet();

    public void setAttributeSet(AttributeSet attributeSet);

    /**
     * Records which attribute name serves a given role. getCommonAttributeName reads it back.
     */
    public void setCommonAttributeName(String role, String attributeName);

    public String getCommonAttributeName(String role);
}
