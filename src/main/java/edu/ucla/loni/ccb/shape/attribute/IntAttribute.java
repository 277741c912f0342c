package edu.ucla.loni.ccb.shape.attribute;

/**
 * Represents an integer attribute.<br>
 * 
 */
public class IntAttribute extends NumberAttribute implements INumberAttribute {

    /**
     * An <code>Integer</code> representing the stored number.
     */
    private Integer _value;

    /**
     * Constructs an <code>IntAttribute</code> using the given id and value.
     *
     * @param id    the new attribute ID.
     * @param value the value in a new instance.
     */
    public IntAttribute(String id, Integer value) {
        _id = id;
        // A null value throws NullPointerException when it is unboxed here.
        _value = new Integer(value.intValue());
    }

    /**
     * {@inheritDoc}
     */
    public Object getElement() {
        return new Integer(_value.intValue());
    }

    /**
     * {@inheritDoc}
     */
    public void setElement(Object element) {
        isInteger(element);
        Integer intElement = (Integer) element;
        _value = new Integer(intElement.intValue());
    }

    /**
     * {@inheritDoc}
     */
    public Object get() {
        return new Integer(_value.intValue());
    }

    /**
     * {@inheritDoc}
     */
    public void set(Object value) {

        isInteger(value);
        // isInteger has already required an Integer, so intValue() never narrows; the result is
        // autoboxed.
        _value = ((Number) value).intValue();
    }

    /**
     * {@inheritDoc}
     */
    public Class getDataClass() {
        return _value.getClass();
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        return "ID: " + _id + _value;
    }

    /**
     * Ensure the supplied object is an integer.
     *
     * @param o the object to check.
     */
    protected void isInteger(Object o) {

        if (!(o instanceof Integer)) {
            throw new IllegalArgumentException(
                "Object " + o + " is not a Integer");
        }
    }
}
