package edu.ucla.loni.flow.xml;

//==============================================================================
/**
 * A class to handle a DTD Attribute definition.
 *
 *
 */
public class DtdAttribute {
    /** name of the Attribute */
    private String _name;

    /** type of the Attribute */
    private String _type;

    /** default value of the Attribute */
    private String _defaultValue;

    //--------------------------------------------------------------------------
    /**
     * Creates a new <code>DtdAttribute</code> which has default type of
     * "CDATA" and a required default value.
     *
     * @param name        the name of the Attribute
     */
    public DtdAttribute(String name) {
        // "#REQUIRED" is the DTD keyword for an attribute with no default that must appear on
        // every instance of the element.
        this(name, "CDATA", "#REQUIRED");
    }

    //--------------------------------------------------------------------------
    /**
     * Creates a new <code>DtdAttribute</code> which has a default type of
     * "CDATA".
     *
     * @param name        the name of the Attribute
     * @param defaultValue the default value for the Attribute
     */
    public DtdAttribute(String name, String defaultValue) {
        // The second argument fills the default slot unchanged; it is neither quoted nor checked
        // against the DTD keywords.
        this(name, "CDATA", defaultValue);
    }

    //--------------------------------------------------------------------------
    /**
     * Creates a new <code>DtdAttribute</code>.
     *
     * @param name         the name of the Attribute
     * @param type         the type of Attribute
     * @param defaultValue the default value for the Attribute
     */
    public DtdAttribute(String name,
                        String type,
                        String defaultValue) {
        _name = name;
         _type = type;
        _defaultValue = defaultValue;
    }

    //--------------------------------------------------------------------------
    public String getName() {
        return _name;
    }

    //--------------------------------------------------------------------------
    public String getType() {
        return _type;
    }

    //--------------------------------------------------------------------------
    public String getDefaultValue() {
        return _defaultValue;
    }

    //--------------------------------------------------------------------------
    /**
     * Test, if the given <code>Object</code> is equal to the current
     * Attribute. An <code>Object</code> is defined as equal to an Attribute, if
     * it's a DtdAttribute and the names of both Attributes are equal.
     *
     * @param object the <code>Object</code> to be tested
     * @return true, if the <code>Object</code> is equal to the Attribute
     */
    public boolean equals(Object object) {
        // Equality rests on the name alone; type and default value are ignored, so "id" as CDATA
        // equals "id" as ID. DtdElement.addAttribute relies on this to reject a second attribute
        // with the same name.
        if (object instanceof DtdAttribute) {
            DtdAttribute attribute = (DtdAttribute) object;
            if (attribute.getName().equals(getName()))
                return true;
        }
        return false;

    } // equals

 } // class DtdAttribute

//==============================================================================
