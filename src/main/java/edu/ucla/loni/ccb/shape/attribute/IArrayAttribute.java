package edu.ucla.loni.ccb.shape.attribute;

/**
 * Represents a general array or arrayed like collection of elements of the same
 * data type. An example such collection is a n-d array.
 * 
 */
public interface IArrayAttribute extends IAttribute {

    /**
     * Returns the number of elements in this attribute.
     * 
     * @return the array length.
     */
    int size();

    /**
     * A method to get an element via an integer offset.
     * 
     * @param index
     *            the index into the list of elements.
     * @return the element object. Must be handled by appropriate object.
     * @throws IllegalArgumentException
     *             if an invalid index is passed in.
     */
    Object getElement(int index) throws IllegalArgumentException;

    /**
     * Allows to replace an element in the array by where it's located.
     * 
     * It is up to the implementation of the interface to throw an
     * ArrayIndexOutOfBoundsException if the element doesn't fit with in the
     * structure of the array.
     * 
     * @param index
     *            the index into the list of elements.
     * @param element
     *            the element object. Should be hancled by appropriate object.
     * @throws IllegalArgumentException
     *             if an invalid index is passed in.
     */

    void setElement(int index, Object element) throws IllegalArgumentException;

    /** The element at a long index (the older form of getElement(int)). */
    Object getElement(long index) throws IllegalArgumentException;

    /** Sets the element at a long index (the older form of setElement(int, Object)). */
    void setElement(long index, Object element) throws IllegalArgumentException;

    /**
     * Gets the data contained in this attribute as the yielded data object. In
     * most cases this will be one dimensional array of a primitive type.
     * Otherwise it will be the objects held by the attribute.
     * 
     * @return The data object of this attribute.
     */

    Object getDataObject();

    /**
     * Retrieves the contents of this attribute into the user supplied object.
     * The user supplied object should be of fixed size. The size can be
     * determined by looking at the dataObject
     * 
     * @param dataObject
     *            the object for this method to fill in.
     * @throws IllegalArgumentException
     *             if the object is not the corrected type.
     */

    void get(Object dataObject) throws IllegalArgumentException;

    /**
     * Returns the size of a nested element. Element's in an arrays may not be
     * of the same length/size, this method can be called to get the size of a
     * particular element in the array.
     * 
     * @param index
     *            the element to check the size of.
     */
    int elementSize(int index);
}
