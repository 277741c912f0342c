package edu.ucla.loni.Virtual3D;

import javax.vecmath.Point3d;
import javax.vecmath.Point3f;

class CoordAttr extends Attr
{
    /** new value for attr; initially same as initValue
     */
    Point3d   value;
    /** initial value for attr; used by reset()
    */
    Point3d   initValue;

    /** CoordAttr: Constructor that creates an attribute for use by
	Properties dialog box. Contains a Point3d. The initial state is
	set. The subsequent state may be reset to initial by reset().
	Subsequent state is set by set().
	@param label the label printed in dialog box.
	@param initValue the initial value this attribute is set to,
	   and this attribute's value is reset back to upon reset().
    */
    CoordAttr(String label, Point3d initValue)
    {
	super(label);
	this.value = new Point3d();
	this.initValue = new Point3d();
	// Copies into owned points, so later changes to the caller's point do not affect this
	// attribute.
	this.initValue.set(initValue);
	this.value.set(initValue);
    }

    /**
     * Expects the toString form "label (x, y, z)": text up to '(' is skipped, then comma separated
     * numbers up to ')'. A missing comma or ')' throws StringIndexOutOfBoundsException; a bad
     * number throws NumberFormatException.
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
	ind = s.indexOf(')');
	tempString = s.substring(0,ind);
	double z = Double.valueOf(tempString).doubleValue();

	Point3d p3d = new Point3d(x,y,z);
	set(p3d);
	return;
    }

    void set(Point3d v)
    {
	value.set(v);
    }

    void set(Point3f v)
    {
	value.set(v);
    }

    void reset()
    {
	value.set(initValue);
    }

    public String toString()
    {
	return name + " (" + numFormat.format(value.x) +
		", " + numFormat.format(value.y) +
		", " + numFormat.format(value.z) + ")";
    }

    Point3d getValue()
    {
	// Returns a copy so callers cannot change the stored value.
	return new Point3d(value);
    }

}
