package edu.ucla.loni.Virtual3D;

class StringAttr extends Attr
{
    /** new value for attr; initially same as initValue
     */
    String value;
    /** initial value for attr; used by reset()
     */
    String initValue;

    /** StringAttr: Constructor that creates an attribute for use by
	Properties dialog box. Contains a String value. The initial state is
	set. The subsequent state may be reset to initial by reset().
	Subsequent state is set by set().
	@param label the label printed in dialog box.
	@param initValue the initial value this attribute is set to,
	   and this attribute's value is reset back to upon reset().
    */
    StringAttr(String label, String initValue)
    {
	super(label);
	this.value = initValue;
	this.initValue = initValue;
    }

    void set(String value)
    {
	if (value != null && value.startsWith(name + " "))
	    value = value.substring(name.length() + 1);
	this.value = value;
    }

    void reset()
    {
	this.value = initValue;
    }

    public String toString()
    {
	// Matches the label-then-value form that set(String) receives back from the dialog.
	return name + " " + value;
    }

    String getValue()
    {
	return value;
    }
}
