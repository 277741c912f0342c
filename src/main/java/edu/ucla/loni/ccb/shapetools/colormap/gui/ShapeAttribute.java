/*
 * Describes one shape attribute: a name, a value range, a type code, an attached colour map and a
 * selection flag. The two-argument constructor leaves the type UNTYPED. getNullInstance returns
 * one shared attribute with no range. toString gives the shortened name, so lists and combo boxes
 * show that. Serializing succeeds only if the range and colour map held in it are themselves
 * serializable.
 */
package edu.ucla.loni.ccb.shapetools.colormap.gui;

import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;

import java.io.Serializable;

import org.apache.commons.lang.math.Range;

public class ShapeAttribute implements Serializable {

    public final static int MAX_NAME_LENGTH = 16;

    public static int UNTYPED = -1;
    public static int VERTEX__COLOR = 0;
    public static int VERTEX_SCALAR = 1;
    public static int VERTEX_TUPLE = 2;
    private static ShapeAttribute NULL_INSTANCE = new ShapeAttribute(
            "Null Attribute", null);;

    private String mName;
    private int _type = UNTYPED;
    private Range mRange;
    private IColorMap mColorMap;
    private boolean mSelected;

    public static ShapeAttribute getNullInstance() {
        return NULL_INSTANCE;
    }

    public ShapeAttribute(String name, Range range) {
        mName = name;
        mRange = range;
    }

    public ShapeAttribute(String name, Range range, int type) {
        mName = name;
        mRange = range;
        _type = type;
    }

    public String getShortName() {
        String s = mName;
        if (mName.length() > MAX_NAME_LENGTH) {
            // Example: a 20-character name becomes its first 13 characters plus "...", which is
            // exactly MAX_NAME_LENGTH, 16.
            s = mName.substring(0, MAX_NAME_LENGTH - 3) + "...";
        }
        return s;
    }

    public String getName() {
        return mName;
    }

    public Range getRange() {
        return mRange;
    }

    public int getType() {
        return _type;
    }

    public String toString() {
        return getShortName();
    }

    public IColorMap getColorMap() {
        return mColorMap;
    }

    public void setColorMap(IColorMap colormap) {
        mColorMap = colormap;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean b) {
        mSelected = b;
    }
}
