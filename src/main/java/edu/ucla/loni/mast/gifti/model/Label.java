package edu.ucla.loni.mast.gifti.model;

/**
 * An entry of a GIFTI label table: the key and its RGBA colour.
 */
public class Label {

    /** Value of a colour component (and key) that the file does not give. */
    public static final float DEFAULT_LABEL_COMPONENT_VALUE = 0f;

    private int _key;
    private float _red;
    private float _green;
    private float _blue;
    private float _alpha;

    /**
     * Components and key are stored as given; nothing here checks that the colour values lie in
     * any range.
     */
    public Label(int key, float red, float green, float blue, float alpha) {
        _key = key;
        _red = red;
        _green = green;
        _blue = blue;
        _alpha = alpha;
    }

    public int getKey() {
        return _key;
    }

    public float getRed() {
        return _red;
    }

    public float getGreen() {
        return _green;
    }

    public float getBlue() {
        return _blue;
    }

    public float getAlpha() {
        return _alpha;
    }
}
