/*
 * A mutable width, height and length triple with value equality and copying, read by Box.setRect
 * to place a box around a center.
 */
package edu.ucla.loni.ice.engine;

public class Dimension3d implements Cloneable
{
  public int width;
  public int height;
  public int length;

  public Dimension3d( int width, int height, int length )
  {
    this.width  = width;
    this.height = height;
    this.length = length;
  }

  public String toString()
  {
    return "[width = " + width +
           "; height = " + height +
           "; length = " + length + "]";
  }

  public boolean equals( Object obj )
  {
    if ( obj instanceof Dimension3d )
    {
      Dimension3d that = ( Dimension3d ) obj;
      if ( width  == that.width && 
           height == that.height && 
           length == that.length )
      {
        return true;
      }
    }    
    // Any object that is not an equal-sized Dimension3d falls back to identity, which is false.
    return super.equals( obj );
  }
  
  public Object clone()
  {
    // Copies the three fields into a new object rather than calling Object.clone.
    return new Dimension3d( width, height, length );
  }
}
