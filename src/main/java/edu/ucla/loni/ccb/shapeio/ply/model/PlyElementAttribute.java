/*
 * Wraps a whole AttributeSet as one IAttribute under a string id, so a PLY element's attribute set
 * can be stored as a single attribute. get and set exchange the whole set. The description and id
 * setters do nothing, so the id stays the one given to the constructor. getId returns a new String
 * built from it.
 */
package edu.ucla.loni.ccb.shapeio.ply.model;

import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;

public class PlyElementAttribute implements IAttribute {
    private AttributeSet _elementAttributeSet;
    private String _id;

    public PlyElementAttribute(String id, AttributeSet data) {
        _elementAttributeSet = data;
        _id = id;
    }

    public Object get() {
        return _elementAttributeSet;
    }

    public Class getDataClass() {
        return AttributeSet.class;
    }

    public String getDescription() {
        return null;
    }

    public String getId() {
        return new String(_id);
    }

    /**
     * The cast means any value that is not an AttributeSet throws ClassCastException here.
     */
    public void set(Object values) {
        _elementAttributeSet = (AttributeSet) values;
    }

    public void setDescription(String description) {
    }

    public void setId(String _id) {
    }
}
