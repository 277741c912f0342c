package edu.ucla.loni.ccb.shapeviewer.preferences;

/**
 * Description of a single preference, combining the key, type, and choices
 * in a single object.
 * 
 *  
 */
public class PreferenceDescription {

    /**
     * Initialize the preference description without group.
     */
    public PreferenceDescription(String key, String title, Class type,
            String notes, Object defaultValue, Object[] choices) {

        _key = key;// field key
        _title = title;// title of the field
        _type = type;
        // This constructor leaves the group null, and toString then prints "null" for it.
        _group = null;
        _defaultValue = defaultValue;
        // Null notes become "", so getNotes never returns null.
        _notes = (notes == null) ? "" : new String(notes);// notes to the field
        _choices = choices;// list of all possible choices
    }

    /**
     * Initialize the preference description with group.
     */
    public PreferenceDescription(String key, String title, Class type,
            String group,String notes, Object defaultValue, Object[] choices) {

        _key = key;// field key
        _title = title;// title of the field
        _type = type;
        _group = group;
        _defaultValue = defaultValue;
        _notes = (notes == null) ? "" : new String(notes);// notes to the field
        _choices = choices;// list of all possible choices
    }
    public String getKey() {
        return _key;
    }

    public String getNotes() {
        return _notes;
    }

    public String getTitle() {
        return _title;
    }

    public Class getType() {
        return _type;
    }

    public Object[] getChoices() {
        // The copy is a shallow clone: callers cannot change the stored array, but its elements
        // are shared.
        return (_choices == null) ? null : _choices.clone();
    }

    public Object getDefaultValue() {
        return _defaultValue;
    }
    public String getGroup() {
        return _group;
    }
    /**
     * A null bound leaves the current value unchanged. Double.MIN_VALUE is the smallest positive
     * double, so the default lower bound is just above zero.
     */
    public void setLegalRange(Double min, Double max) {
        // set the min and max value.
        if (min != null)
            _min = min.doubleValue();
        if (max != null)
            _max = max.doubleValue();
    }
    @Override
    public String toString() {
        return _key + "," + _type +", "+_group;
    }
    // /////////////////////////////////////////////////////////////////////////////
    // Fields
    // The code key for this property
    private String _key;
    // Title of the property
    private String _title;
    // Name of the preference group
    private String _group; 

    // java.lang.Class
    private Class _type;
    // notes for preference editor
    private String _notes;
    // default value of property
    private Object _defaultValue;
    // range of the value
    private double _min = Double.MIN_VALUE;
    private double _max = Double.MAX_VALUE;
    // choices if it can only take one from a list
    private Object[] _choices;

    
}
