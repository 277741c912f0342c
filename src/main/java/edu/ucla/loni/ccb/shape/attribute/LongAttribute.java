package edu.ucla.loni.ccb.shape.attribute;

/**
 * Represents a long attribute.
 * 
 * 
 */
public class LongAttribute extends NumberAttribute implements INumberAttribute {

    /**
     * Long object representing the underlying long.
     */
    private Long _value;

    /**
     * Constructs an <code>LongAttribute</code> using the given id and value.
     *
     * @param id    the new attribute ID.
     * @param value the value in a new instance.
     */
    public LongAttribute(String id, Long value) {
        _id = id;
        // A null value throws NullPointerException when it is unboxed here.
        _value = new Long(value.longValue());
    }

    /**
     * {@inheritDoc}
     */
    public Object getElement() {
        return new Long(_value.longValue());
    }

    /**
     * {@inheritDoc}
     */
    public void setElement(Object element) {
        isLong(element);
        Long longElement = (Long) element;
        // The cast after isLong cannot fail, and the long is autoboxed back into _value.
        _value = longElement.longValue();
    }

    /**
     * {@inheritDoc}
     */
    public Object get() {
        return new Long(_value.longValue());
    }

    /**
     * {@inheritDoc}
     */
    public void set(Object value) {
        isLong(value);
        // isLong has already required a Long, so longValue() never changes the value.
        _value = ((Number) value).longValue();
    }

    /**
     * {@inheritDoc}
     */
    public Class getDataClass() {
        // Always Long.class, because _value is never null after construction.
        return _value.getClass();
    }

    /**
     * @return the id and its string representation
     */
    public String toString() {
        return "ID: " + _id + _value;
    }

    /**
     * Ensure the supplied object is a Long.
     * 
     * @param o
     *            the object to check
     */
    protected void isLong(Object o) {

        if (!(o instanceof Long)) {
            throw new IllegalArgumentException(
                "Object " + o + " is not a Long");
        }
    }
}
