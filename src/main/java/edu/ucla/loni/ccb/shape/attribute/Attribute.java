package edu.ucla.loni.ccb.shape.attribute;

/**
 * implementation of attribute stored in AttributeSet group
 */
public abstract class Attribute implements IAttribute {
    /**
     * Attribute part ID
     */
    protected String _id;
    /**
     * Attribute one string description
     */
    protected String _description;

    /**
     * Return this attribute ID
      * @return String  ID (name) of this attribute
    */
    public String getId(){
    	// Throws NullPointerException if no ID has been set, because the String copy constructor
    	// rejects null.
    	return new String(_id);
    }
    /**
     * Sets this attribute ID
     */
    public void setId(String id){
    	// A null id throws NullPointerException. Subclass constructors that assign _id directly
    	// skip this copy.
    	_id = new String(id);
    }
    
    /**
     * Returns this attribute description
      * @return String  description  of this attribute, or null if none is set
    */
    public String getDescription() { return (_description==null)? null : new String(_description); }

    /**
     * Sets this attribute description
     * @param description  Description of this attribute
     */
    public void setDescription (String description) {
    	_description = (description==null)? null : new String(description); 
    }
    
    
    /**
     * Verify that the index (long) is really an integer.
     *
     * @param index   Index to check
     * @throws IllegalArgumentException   Index is invalid.
     */
    protected void
    _isArrayIndex(long index) throws  IllegalArgumentException {
            // Accepts 0 through Integer.MAX_VALUE, so callers can cast the index to int without
            // wrapping. For example, 2147483648 is rejected rather than turning negative.
            if ( index < 0 ){
                throw new IllegalArgumentException("Array index ("
                    + index + ") must be > 0");
            }
            if ( index > Integer.MAX_VALUE ) {
                throw new IllegalArgumentException("Array index ("
                    + index + ") must be <=" + Integer.MAX_VALUE);
            }
    }

    /**
     * The older long-index form of IArrayAttribute.getElement, for the array
     * attributes (which all extend this class): the index is checked and
     * passed on to getElement(int).
     */
    public Object getElement(long index) throws IllegalArgumentException {
        _isArrayIndex(index);
        return ((IArrayAttribute) this).getElement((int) index);
    }

    /**
     * The older long-index form of IArrayAttribute.setElement: the index is
     * checked and passed on to setElement(int, Object).
     */
    public void setElement(long index, Object element) throws IllegalArgumentException {
        _isArrayIndex(index);
        ((IArrayAttribute) this).setElement((int) index, element);
    }
}
