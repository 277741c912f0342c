package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.Dxf;
import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.PairContainer;

import java.awt.Color;

import javax.media.j3d.ColoringAttributes;

abstract class DxfEntity implements DxfDrawable
{
    
    String m_type;
    String m_handle;
    String m_parentHandle;
    boolean m_inPaperSpace;
    boolean m_visible;
    String m_layer;
    String m_linetype;
    int m_colorIndex;
    double m_linetypeScale;
    DxfDocument dxfDoc;
    DxfBlock parent;
    PropertyOverriding propOver;

    /**
     *
     * @param   ptype               Type of entity.
     * @param   player              Layername where the entity will be added.
     * @param   pinPaperSpace       Is the entity in PaperSpace ? !=Model
     * @param   pcolorIndex         Color index.
     * @param   plinetype           Line type name.
     * @param   plinetypeScale      Line type scale applied to this entity.
     * @param   pvisible            Is the entity visible ?
     */
    private void initEntity(String ptype,
                            String player,
                            boolean pinPaperSpace,
                            int pcolorIndex,
                            String plinetype,
                            double plinetypeScale,
                            boolean pvisible)
    {

        m_type = new String(ptype);
        m_inPaperSpace = pinPaperSpace;
        m_colorIndex = pcolorIndex;
        m_linetype = plinetype;
        m_linetypeScale = plinetypeScale;
        m_visible = pvisible;
        m_layer = player;
    }


    /**
     * Reads the properties common to every entity. Code 8 (layer) has no default, so the layer
     * name may be null.
     */
    private void parse(PairContainer pc, String entityType)
    {
        Integer code67 = new Integer(67);
        Integer code60 = new Integer(60);
        Integer code62 = new Integer(62);
        Integer code48 = new Integer(48);
        Integer code8 = new Integer(8);
        Integer code6 = new Integer(6);

        // Ler os dados comuns a todas as entidades e configura-los.
        setHandle(pc.getValue(Dxf.CODE5));
        setParentHandle(pc.getValue(Dxf.CODE330));

        // Properties are looked up first in the AcDbEntity subclass section, then in the whole
        // container.
        PairContainer pe = pc.getSubclassPairs("AcDbEntity");
        if (pe == null) //some entities don't have a subclass marker
        {
            pe = pc;
        }

        initEntity(entityType,
                   pe.getValue(code8),
                   Util.CBool(pe.getValue(code67, "0")),
                   new Integer(pe.getValue(code62, "256")).intValue(),
                   pe.getValue(code6, "BYLAYER"),
                   new Double(pe.getValue(code48, "1")).doubleValue(),
                   !Util.CBool(pe.getValue(code60, "0")));
    }

    public String getHandle()
    {
        return m_handle;
    }

    /**
     * @return The entity's parent handle property.
     *
     */
    public String getParentHandle()
    {
        return m_parentHandle;
    }

    /**
     * @return The entity's type string ("POINT","VERTEX",...).
     *
     */
    public String getType()
    {
        return m_type;
    }

    public String toString()
    {
        return m_type;
    }

    /**
     *  @return The block which this entity belongs to.
     */
    public DxfBlock getParentBlock()
    {
        return parent;
    }

    /**
     * @return the color set in this entity. One of BYLAYER, BYBLOCK or the index to the 
     * active layer color table.
     */
    public int getColorIndex()
    {
        return m_colorIndex;
    }

    /**
     * Get the color index computing BYLAYER or BYBLOCK properties.
     *
     * @return the color index computed from the block and layer property overriding.
     */
    public int getRealColorIndex()
    {
        int color;
        int i = 0;

        if (propOver != null && propOver.flagColor())
        {
            color = propOver.getColorIndex();
        }
        else
        {
            color = m_colorIndex;
        }

        if (color == 256)
        {
            i = dxfDoc.getLayer(m_layer).getColorIndex();
        }
        else if (color == 0)
        { // applying property of Block
            i = parent.getCurrentColor();
        }
        else {
            i = color;
        }
        return i;
    }

    /**
     * @return the color index defined by the layer.
     */
    public int getColorIndexByLayer()
    {
        return dxfDoc.getLayer(m_layer).getColorIndex();
    }

    /**
     * @return the color index defined by the parent insert block.
     */
    public int getColorIndexByBlock()
    {
        return parent.getCurrentColor();
    }

    /**
     * @return the color that must be used to draw this entity.
     */
    public Color getColor()
    {
        int color;
        int i = 0;

        if (propOver != null && propOver.flagColor())
        {
            color = propOver.getColorIndex();
        }
        else
        {
            color = m_colorIndex;
        }

        if (color == 256)
        {
            i = dxfDoc.getLayer(m_layer).getColorIndex();
        }
        else if (color == 0)
        { // applying property of Block
            i = parent.getCurrentColor();
        }
        else {
            i = color;
        }

        return DxfColors.indexToColor(i);
    }

    /**
     * @return the ColorAttribute object that wraps the color used to draw this object.
     */
    public ColoringAttributes getColoring()
    {
        int color;
        int i = 0;

        if (propOver != null && propOver.flagColor())
        {
            color = propOver.getColorIndex();
        }
        else
        {
            color = m_colorIndex;
        }

        if (color == 256)
        {
            i = dxfDoc.getLayer(m_layer).getColorIndex();
        }
        else if (color == 0)
        { // applying property of Block
            i = parent.getCurrentColor();
        }
        else {
            i = color;
        }

        return DxfColors.indexToColorAtt(i);
    }

    /**
     * @return the Linetype of the entity.
     */
    public DxfLineType getLineType()
    {
        DxfLineType ret;
        if (m_linetype.compareToIgnoreCase("BYLAYER") == 0)
        {
            ret = dxfDoc.getLineType(dxfDoc.getLayer(m_layer).getLineTypeName());
        }
        else if (m_linetype.compareToIgnoreCase("BYBLOCK") == 0)
        {
            ret = parent.getCurrentLineType();
        }
        else {
            ret = dxfDoc.getLineType(m_linetype);
        }
        return ret;
    }

    /**
     * @return the Layer object of the entity.
     */
    public DxfLayer getLayer()
    {
        return dxfDoc.getLayer(m_layer);
    }

    void setHandle(String handle)
    {
        m_handle = handle;
    }

    /**
     * Sets the entity's parent handle property.
     *
     */
    void setParentHandle(String handle)
    {
        m_parentHandle = handle;
    }

    void setCurrentPropertyOverriding(PropertyOverriding pPropOver)
    {
        propOver = pPropOver;
    }

    /**
     * Setup the entity internal state. Does nothing by default.
     */
    void initialize() {};

    public boolean vectorize3D(GeometryContainer gc, Matrix ptransform)
    {
        return false;
    }

    /**
     * Call when instance a entity insertion inside a block.
     * @param   pParent  The block which this entity belongs to.
     */
    void setParentBlock(DxfBlock pParent)
    {
        parent = pParent;
    }

    /**
     * Parsing runs before registration, so the document sees a fully initialized entity.
     */
    DxfEntity(DxfDocument pdoc, PairContainer pc, String entityType)
    {
        dxfDoc = pdoc;
        parse(pc, entityType);
        pdoc.addEntityByRef(this);
    }

}//class
