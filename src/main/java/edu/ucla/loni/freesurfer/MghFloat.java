package edu.ucla.loni.freesurfer;

/**
 * Named float parameter of an MGH volume (e.g. "tr", "flipAngle").
 */
public class MghFloat {
    private String _name;
    private float _value;

    public MghFloat(String name, float value) {
        // The name becomes an attribute name of the ACQUISITION element.
        _name = name;
        _value = value;
    }

    public String getName() {
        return _name;
    }

    public float getValue() {
        return _value;
    }
}
