package edu.ucla.loni.afni;

import java.util.Vector;

/**
 * Header attribute holding any number of float values, kept in insertion order.
 */
public class AFNIFloatAttribute extends AFNIAttribute {

    // Instance Variables -----------------------------------------------------

    private Vector _values;


    // Constructors -----------------------------------------------------------

    /**
     * Construct a new AFNIFloatAttribute.
     *
     * @param  name  name ( AFNI attribute identifier )
     *
     * @exception NullPointerException  name is <code>null</code>
     */
    public AFNIFloatAttribute ( String name ) {
        super( name );
        _values = new Vector( );
    }


    // Methods ----------------------------------------------------------------

    public int getCount( ) {
        return _values.size();
    }

    /** 
     * Add the specified <code>float</code> value as one of the data values.
     * 
     * @param  value  the float value to add
     */
    public void addValue( float value ) {
        // Values are boxed so they can sit in the Vector; getValue unboxes them again.
        _values.addElement( new Float( value ) );
    }

    /**
     * Return the data value at the specified index.
     * 
     * @param  index  index of the <code>float</code> data value 
     */
    public float getValue( int index ) {
        // Index equal to size or above fails here. A negative index fails inside Vector.elementAt,
        // also with ArrayIndexOutOfBoundsException.
        if ( index >= _values.size() ) {
            throw new ArrayIndexOutOfBoundsException( 
                "No value at index "+index+"." );
        }
        return ((Float)_values.elementAt( index )).floatValue();
    }

}
