/*
 * Holds a 3D point as float coordinates plus an array of text attributes. Int and double inputs
 * are converted to float, so large ints and precise doubles can lose precision.
 */
package edu.ucla.loni.LOVE;

public class AttributePoint3D
{
    private float x;
    private float y;
    private float z;
    String[] attributes;

    /**
     * This constructor gives an empty attribute array rather than null.
     */
    public AttributePoint3D(){
       x=0;
       y=0;
       z=0;
       attributes = new String[0];
    }
    public AttributePoint3D(int _x, int _y, int _z, String[] _attributes){
	super();
	x=_x;
	y=_y;
	z=_z;
	// Reading _attributes.length makes a null argument throw NullPointerException. The assignment
	// below keeps the caller's array itself, so later changes to it show through getAttributes.
	attributes = new String[_attributes.length];
	attributes = _attributes;
    }

    public AttributePoint3D(float _x, float _y, float _z, String[] _attributes){
	super();
	x=_x;
	y=_y;
	z=_z;
	attributes = new String[_attributes.length];
	attributes = _attributes;
    }
    public AttributePoint3D(double _x, double _y, double _z, String[] _attributes){
	super();
	x=(float)_x;
	y=(float)_y;
	z=(float)_z;
	attributes = new String[_attributes.length];
	attributes = _attributes;
    }

    public void setX( int _x ){ x = _x; }
    public void setX( float _x ){ x = _x; }
    public void setX( double _x ){ x = (float)_x; }
    public void setY( int _y ){ y = _y; }
    public void setY( double _y ){ y = (float)_y; }
    public void setY( float _y ){ y = _y; }
    public void setZ( int _z ){ z = _z; }
    public void setZ( float _z ){ z = _z; }
    public void setZ( double _z ){ z = (float)_z; }
    public void setAttributes( String[] _attributes )
    { 
		attributes = new String[_attributes.length];
		attributes = _attributes;
    }
    public float getX(){ return(x); }
    public float getY(){ return(y); }
    public float getZ(){ return(z); }
    public String[] getAttributes(){ return(attributes); }
}
