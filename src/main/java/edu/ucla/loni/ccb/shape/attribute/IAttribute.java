package edu.ucla.loni.ccb.shape.attribute;

/**
 * Represents an abstract attribute.
 * 
 * 
 */
public interface IAttribute {

    /**
     * Returns the id of the attribute.
     * 
     * @return the id.
     */
    public String getId();

    /**
     * Returns the class of the data held by this attribute.
     * 
     * @return the class of the contained data.
     */
    public Class getDataClass();

    /**
     * Sets the id of the attribute
     */

    public void setId(String id);

    /**
     * Returns the description of the attribute.
     * 
     * @return the description.
     */
    public String getDescription();

    /**
     * Sets the description of the attribute
     */
    public void setDescription(String description);

    /**
     * Returns the contents of the data object this attribute contains.
     * 
     * @return the data object which in the case of classes is an Object and in
     *         the case of a primitive is the primitive wrapped in a
     *         corresponding class.
     */
    public Object get();

    /**
     * Sets the contents of this data object to that passed in.
     * 
     * If the source object is not of the appropriate type the method is free
     * to either throw an IllegalArgumentException or just ignore the new value.
     * 
     * @param value
     *            the new value.
     */
    public void set(Object value);
}
