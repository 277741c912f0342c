package edu.ucla.loni.ccb.shapetools.colormap.impl;

/**
 * A control-point color map whose points keep their data values when the range changes: its
 * editor (AbsoluteControlPointScalarColorMapEditor) only lets the range grow around the points
 * instead of rescaling them.
 */
public class AbsoluteControlPointColorMap extends ControlPointColorMap {

    private static final long serialVersionUID = 1L;

    /**
     * Adds nothing to ControlPointColorMap; only the type differs.
     */
    public AbsoluteControlPointColorMap(String name) {
        super(name);
    }
}
