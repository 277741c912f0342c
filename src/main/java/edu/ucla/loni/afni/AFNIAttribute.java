package edu.ucla.loni.afni;

/**
 * Base of all header attributes. The name is fixed at construction and never null, so subclasses
 * and writers can use getName without a check.
 */
public abstract class AFNIAttribute {

    // Instance Variables -----------------------------------------------------

    private String _name;


    // Constructors -----------------------------------------------------------

    /**
     * Construct a new AFNIAttribute.
     *
     * @param  name  name ( AFNI attribute identifier )
     *
     * @exception NullPointerException  name is <code>null</code>
     */
    protected AFNIAttribute ( String name ) {
        // Reject null here so that name lookups and header output never see a null name.
        if ( name == null )
            throw new NullPointerException( "Name is null." );
        _name = name;
    }


    // Accessor Methods -------------------------------------------------------

    /**
     * Return the name of the attribute.
     * This is the AFNI attribute identifier we use.
     */
    public String getName ( ) {
        return _name;
    }


    // Methods ----------------------------------------------------------------

    /**
     * Return the number of scalars that constitute the data value of 
     * the attribute.
     */
    public abstract int getCount( );

}
