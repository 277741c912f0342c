package edu.ucla.loni.ccb.shapeio.ply.model;

import edu.ucla.loni.ccb.shape.attribute.AttributeSet;

/**
 * The data of one PLY element: one array attribute per property, named as
 * the property.
 */
public class PlyElement extends AttributeSet
{
    private String _name;

    /**
     * The name, such as "vertex" or "face", decides how PlyTranslations maps the element.
     */
    public PlyElement(String name)
    {
        super();
        _name = name;
    }

    public String getName()
    {
        return _name;
    }
}
