package edu.ucla.loni.ccb.shapetools.colormap.impl;

import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;

import java.util.List;

/**
 * A color map built from control points per color component (RED, GREEN, BLUE, ALPHA).
 */
public interface IControlPointColorMap extends IColorMap {

    /**
     * type is a component index, as in ControlPointColorMap.RED through ALPHA, 0 to 3.
     */
    public List<ControlPoint> getControlPoints(int type);

    public void addControlPoint(int type, ControlPoint cp);
}
