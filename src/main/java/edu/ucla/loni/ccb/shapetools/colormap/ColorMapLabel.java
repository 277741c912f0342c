package edu.ucla.loni.ccb.shapetools.colormap;

/**
 * The name under which a ColorMapManager holds a map; labels with the same name are equal.
 */
public class ColorMapLabel {

    private String _name;

    public ColorMapLabel(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ColorMapLabel)) {
            return false;
        }
        String other = ((ColorMapLabel) obj)._name;
        // Two labels with null names are equal, which matches hashCode giving 0 for null.
        return _name == null ? other == null : _name.equals(other);
    }

    public int hashCode() {
        return _name == null ? 0 : _name.hashCode();
    }

    public String toString() {
        // This is null when the label was made with a null name.
        return _name;
    }
}
