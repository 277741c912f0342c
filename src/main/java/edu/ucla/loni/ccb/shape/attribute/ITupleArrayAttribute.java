package edu.ucla.loni.ccb.shape.attribute;

/**
 * An attributed which is made up of an array which is made up of tuples of
 * elements. A tuple is an arrayed like collection of elements.
 * 
 * 
 */
public interface ITupleArrayAttribute extends IArrayAttribute {

    /**
     * Returns a single element of the tuple at this index.
     * 
     * @param index
     *            the index into the array of tuples.
     * @param tupleIndex
     *            the index into the tuple.
     * @return Object the handled appropriately object.
     * @throws IllegalArgumentException
     *             thrown if an index doesn't exist.
     */
    Object getElement(int index, int tupleIndex)
        throws IllegalArgumentException;

    /**
     * Returns the length of the specified tuple.
     * 
     * @param index the index into the tuple.
     * @return the length of the tuple.
     */
    int tupleSize(int index); 


    /**
     * Sets the locations in this tuple.
     * 
     * @param index
     *            the index into the attribute's array of tuples.
     * @param tuple
     *            the generic object that contains the appropriate element
     *            type.
     */
    void setElement(int index, Object tuple) throws IllegalArgumentException;

    /**
     * This method extracts a slice of this tuple as a simple array attribute.
     * This necessitates that the tuple's interator has the same number of
     * elements for every vertex and that index i can be extracted from all the
     * elements of the tuple list.
     * 
     * Extraction examples in the case of a location:
     *  
     * <pre>
     * <code>      
     *      index == 1 --> y values
     *      index == 2 --> z values</code>
     * </pre>
     * 
     * Doens't necessarily have to be limited to locations extraction could be
     * performed on any array whre similar constraints are in place.
     * 
     * @return the new attribute.
     * @throws AttributeLengthException
     *             in case any of the vectors are too short.
     */
    IArrayAttribute extract(String id, int index)
        throws AttributeLengthException;

}
