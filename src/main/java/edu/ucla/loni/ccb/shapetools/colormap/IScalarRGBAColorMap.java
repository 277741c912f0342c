package edu.ucla.loni.ccb.shapetools.colormap;

import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapException;

import java.awt.Color;

/**
 * A tuple color map whose color depends on one scalar: a tuple is reduced to the value that
 * getRGBA(float[]) uses.
 */
public interface IScalarRGBAColorMap extends ITupleColorMap {

    default Color getColor(float[] values) throws ColorMapException {
        float[] rgba = getRGBA(values);
        // Color's float constructor needs each component between 0 and 1, and getRGBA must give at
        // least four values.
        return new Color(rgba[0], rgba[1], rgba[2], rgba[3]);
    }

    default boolean isAlphaUsed() {
        return supportsAlpha();
    }
}
