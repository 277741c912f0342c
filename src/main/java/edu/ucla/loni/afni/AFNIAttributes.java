package edu.ucla.loni.afni;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Ordered collection of header attributes. Insertion order is kept, and the writer emits the
 * header in that order.
 */
public class AFNIAttributes {

    // Instance Variables -----------------------------------------------------

    private Vector _attributes;


    // Constructors -----------------------------------------------------------

    /**
     * Construct a new AFNIAttributes.
     */
    public AFNIAttributes ( ) {
        _attributes = new Vector( );
    }


    // Methods ----------------------------------------------------------------

    /**
     * Add an AFNI attribute.
     * 
     * @param  attribute  the AFNI attribute to add
     */
    public void addAttribute( AFNIAttribute attribute ) {
        // Duplicates are not rejected. getAttribute returns the first match, so later attributes
        // with the same name are never found by name.
        _attributes.addElement( attribute );
    }

    /**
     * Return the AFNI attribute with the specified name.
     * If no attributes matches the specified name, <code>null</code> is 
     * returned.
     * 
     * @param  name  name of the AFNI attribute to return
     */
    public AFNIAttribute getAttribute( String name ) {
        // Linear scan, so lookup cost grows with the number of attributes. A null name throws
        // NullPointerException on the first element, but only if there is one.
        Enumeration attributes = getAttributes();
        while ( attributes.hasMoreElements() ) {
            AFNIAttribute attribute = (AFNIAttribute) attributes.nextElement();
            if ( name.equals( attribute.getName() ) )
                return attribute;
        }
        return null;
    }

    /**
     * Return an enumeration of the attributes.
     * The elements in the enumeration are instances of 
     * <code>AFNIAttribute</code>.
     */
    public Enumeration getAttributes( ) {
        // This enumerates the live Vector. Attributes added while enumerating may or may not
        // appear.
        return _attributes.elements();
    }

}
