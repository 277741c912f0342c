/*
 * Holds an int index paired with a mutable float value. Static helpers swap the contents of two
 * elements or pick the smaller value. Equality and hashing both depend on the index and the value
 * together, so changing either field through its setter changes how an element compares and
 * hashes.
 */
package edu.ucla.loni.ccb.shape.util;

public class IndexedFloatElement {

    private int _index;
    public float _value;

    public IndexedFloatElement(int id, float value) {
        _index = id;
        _value = value;
    }

    /**
     * Swaps both fields so each object takes the other's pair while the objects themselves stay
     * put, e.g. (2, 0.5) and (7, 1.5) become (7, 1.5) and (2, 0.5).
     */
    public static void interchange(IndexedFloatElement a, IndexedFloatElement b) {
        int tempIndex = a.getIndex();
        a.setIndex(b.getIndex());
        b.setIndex(tempIndex);

        float tempComp = a.getValue();
        a.setValue(b.getValue());
        b.setValue(tempComp);
    }

    /**
     * On a tie, a's value is returned.
     */
    public static float minValue(IndexedFloatElement a, IndexedFloatElement b) {
        if (a.getValue() <= b.getValue()) {
            return a.getValue();
        } else {
            return b.getValue();
        }
    }

    /**
     * @return the index
     */
    public int getIndex() {
        return _index;
    }

    /**
     * @param index the index to set
     */
    public void setIndex(int index) {
        _index = index;
    }

    /**
     * @return the value
     */
    public float getValue() {
        return _value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(float value) {
        _value = value;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 31 * hash + this.getIndex();
        // The value's exact bit pattern is folded in after the index.
        hash = 31 * hash + Float.floatToIntBits(this.getValue());
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        boolean isEqual = true;

        if (object == null) {
            isEqual = false;
        } else {
            IndexedFloatElement comparedObject = (IndexedFloatElement) object;
            if (this.getIndex() != comparedObject.getIndex()) {
                isEqual = false;
            }
            if (this.getValue() != comparedObject.getValue()) {
                isEqual = false;
            }
        }

        return isEqual;
    }

    @Override
    public String toString() {
        // The string is the index, a space, then the value, e.g. "3 0.25".
        StringBuilder buffer = new StringBuilder(String.valueOf(this.getIndex())).append(" ").append(this.getValue());
        return buffer.toString();
    }
}
