package edu.ucla.loni.Virtual3D;

import javax.media.j3d.Transform3D;

class DoubleAttr extends Attr
{
    /** initial value for attr; used by reset()
     */
    double   initValue;
    /** new value for attr; initially same as initValue
     */
    double   value;

    /** DoubleAttr: Constructor that creates an attribute for use by
	Properties dialog box. Contains a double value. The initial state is
	set. The subsequent state may be reset to initial by reset().
	Subsequent state is set by set().
	@param label the label printed in dialog box.
	@param initValue the initial value this attribute is set to,
	   and this attribute's value is reset back to upon reset().
    */
    DoubleAttr(String label, double initValue)
    {
	super(label);
	this.initValue = initValue;
	this.value = initValue;
    }

    void set(String s)
    {
	// Throws NumberFormatException on text that is not a number; the value is then left unchanged.
	if (s.startsWith(name + " "))
	    s = s.substring(name.length() + 1);
	double d = Double.valueOf(s).doubleValue();
	set(d);
    }

    void set(double value)
    {
	this.value = value;
    }

    void set(Transform3D t)
    {
	// Takes the uniform scale factor of the transform.
	value = t.getScale();
    }

    void reset()
    {
	this.value = initValue;
    }

    public String toString()
    {
	return name + " " + numFormat.format(value);
    }

    double getValue()
    {
	return value;
    }
}
