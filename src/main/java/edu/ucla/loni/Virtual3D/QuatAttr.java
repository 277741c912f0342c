package edu.ucla.loni.Virtual3D;

import javax.media.j3d.Transform3D;
import javax.vecmath.Quat4d;

class QuatAttr extends Attr
{
    /** new value for attr; initially same as initValue
     */
    Quat4d   value;
    /** initial value for attr; used by reset()
    */
    Quat4d   initValue;

    /** QuatAttr: Constructor that creates an attribute for use by
	Properties dialog box. Contains a Quat4d. The initial state is
	set. The subsequent state may be reset to initial by reset().
	Subsequent state is set by set().
	@param label the label printed in dialog box.
	@param initValue the initial value this attribute is set to,
	   and this attribute's value is reset back to upon reset().
    */
    QuatAttr(String label, Quat4d initValue)
    {
	super(label);
	this.value = new Quat4d();
	this.initValue = new Quat4d();
	// Copies into owned quaternions, so the caller's argument stays independent.
	this.initValue.set(initValue);
	this.value.set(initValue);
    }

    /**
     * Expects "label (x, y, z, w)". A missing separator throws StringIndexOutOfBoundsException; a
     * bad number throws NumberFormatException.
     */
    void set(String s)
    {
	int ind = s.indexOf('(');
	s = s.substring(ind+1);
	// get X
	ind = s.indexOf(',');
	String tempString = s.substring(0,ind);
	double x = Double.valueOf(tempString).doubleValue();
	s = s.substring(ind+1);
	// get Y
	ind = s.indexOf(',');
	tempString = s.substring(0,ind);
	double y = Double.valueOf(tempString).doubleValue();
	s = s.substring(ind+1);
	// get Z
	ind = s.indexOf(',');
	tempString = s.substring(0,ind);
	double z = Double.valueOf(tempString).doubleValue();
	s = s.substring(ind+1);
	// get W
	ind = s.indexOf(')');
	tempString = s.substring(0,ind);
	double w = Double.valueOf(tempString).doubleValue();

	Quat4d q4 = new Quat4d(x,y,z,w);
	set(q4);
	return;
    }

    void set(Quat4d v)
    {
	value.set(v);
    }

    void set(Transform3D tX)
    {
	// Writes the rotation of the transform into value in place.
	tX.get(value);
    }

    void reset()
    {
	value.set(initValue);
    }

    public String toString()
    {
	return name + " (" + numFormat.format(value.x) +
		", " + numFormat.format(value.y) +
		", " + numFormat.format(value.z) +
		", " + numFormat.format(value.w) + ")";
    }

    Quat4d getValue()
    {
	// Returns a copy so callers cannot change the stored value.
	return new Quat4d(value);
    }

}
