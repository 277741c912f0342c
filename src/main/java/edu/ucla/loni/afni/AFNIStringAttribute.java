package edu.ucla.loni.afni;

/**
 * Header attribute holding one string. The count is its length in characters.
 */
public class AFNIStringAttribute extends AFNIAttribute {

    // Instance Variables -----------------------------------------------------

    private String _value;


    // Constructors -----------------------------------------------------------

    /**
     * Construct a new AFNIStringAttribute.
     *
     * @param  name   name ( AFNI attribute identifier )
     * @param  value  data value
     *
     * @exception NullPointerException  name is <code>null</code>
     */
    public AFNIStringAttribute ( String name, String value ) {
        super( name );
        _value = value;
        // A null value is stored as an empty string, so getCount and getValue never deal with
        // null.
        if ( _value == null )
            _value = "";
    }


    // Methods ----------------------------------------------------------------

    public int getCount( ) {
        return _value.length();
    }

    /**
     * Return the data value.
     */
    public String getValue( ) {
        return _value;
    }

}
