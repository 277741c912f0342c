package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

public final class DxfLayer
{
    private static final int LAYER_ON = 0;
    private static final int LAYER_OFF = 1;

    private String name;
    private int flags;
    private int color;
    private String linetype;
    private int state;

    public int getColorIndex()
    {
        return color;
    }

    public boolean isLayerOn()
    {
        if (state == LAYER_ON) {
            return true;
        }
        return false;
    }

    public void setLayerOn(boolean pOn)
    {
        state = pOn ? LAYER_ON : LAYER_OFF;
    }

    public String getName()
    {
       return name;
    }

    String getLineTypeName()
    {
       return linetype;
    }

    // Used only as artifact to store dummy information.
    protected DxfLayer() {}

    /*
     *  The layer name, layer flags, color and line type name.
     *  A negative color indicates that the layer is off.
     */
    DxfLayer(String pName, int pFlags, int pColor, String pLinetype)
    {
        if (pColor < 0)
        {
            state = LAYER_OFF;
        }
        else {
            state = LAYER_ON;
        }

        name = pName;
        flags = pFlags;
        color = Math.abs(pColor);
        linetype = pLinetype.toUpperCase();
    }
}// class
