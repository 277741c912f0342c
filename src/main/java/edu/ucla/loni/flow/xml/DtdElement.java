package edu.ucla.loni.flow.xml;

import java.util.ArrayList;
import java.util.Iterator;

//==============================================================================
/**
 * A class to handle a DTD Element definition.
 *
 *
 */
public class DtdElement {
    /** name of the Element */
    private String _name;

    /** more informative description of the Element */
    private String _description;

    /** categories or processors for the Element */
    private ArrayList _categories;

    /** Attributes of the Element */
    private ArrayList _attributes;

    //--------------------------------------------------------------------------
    /**
     * Creates a new <code>DtdElement</code>.
     *
     * @param name        the name of Element
     * @param description the description of Element
     */
    public DtdElement(String name, String description) {
        _name = name;
        _description = description;
        // Both lists start empty, so the getters never return null.
        _categories = new ArrayList();
        _attributes = new ArrayList();
    }

    //--------------------------------------------------------------------------
    public String getName() {
        return _name;
    }

    //--------------------------------------------------------------------------
    public String getDescription() {
        return _description;
    }

    //--------------------------------------------------------------------------
    public Iterator getCategories() {
        // The iterator runs over the live list, so calling remove() on it changes this element.
        return _categories.iterator();
    }

    //--------------------------------------------------------------------------
    public void addCategory(String category) {
        _categories.add(category);
    }

    //--------------------------------------------------------------------------
    public void prependCategory(String category) {
        // Inserts at index 0 and shifts the others back, so the most recently prepended category
        // is returned first.
        _categories.add(0, category);
    }

    //--------------------------------------------------------------------------
    public Iterator getAttributes() {
        return _attributes.iterator();
    }

    //--------------------------------------------------------------------------
    public boolean addAttribute(DtdAttribute attribute) {
        // prevent double entries
        if (!_attributes.contains(attribute))
            return _attributes.add(attribute);
        // Reached when an attribute with the same name is already present. The earlier attribute
        // is kept and the new one is dropped, because DtdAttribute equality compares names only.
        return false;
    }

}// class DtdElement

//==============================================================================
