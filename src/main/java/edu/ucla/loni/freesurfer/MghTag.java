package edu.ucla.loni.freesurfer;

/**
 * Tag of an MGH volume footer: a tag code and its value.
 */
public class MghTag {
    private int _code;
    private String _value;

    public MghTag(int code, String value) {
        // Code and value become the TAG element's two attributes.
        _code = code;
        _value = value;
    }

    public int getCode() {
        return _code;
    }

    public String getValue() {
        return _value;
    }
}
