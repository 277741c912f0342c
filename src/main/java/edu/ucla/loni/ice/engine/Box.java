/*
 * A named 3D box whose rectangle is normalized to odd, positive sizes so its center falls on a
 * whole voxel. A box registered with a BoxGroup reports every name, center or rectangle change
 * back to that group as an old snapshot paired with itself. Boxes that are not registered,
 * including fresh clones, report nothing.
 */
package edu.ucla.loni.ice.engine;

public class Box implements Cloneable
{
  private String    _name;
  private Rectangle3d _rect;
  private BoxGroup _group;

  public Box( String name )
  {
    this( name, null );
  }
  
  public Box( String name, Rectangle3d rect )
  {
    // _group is still null during construction, so neither setter sends a notice here.
    setName( name );
    setRect( rect );
  }
  
  public void register( BoxGroup group )
  {
    _group = group;
  }
  
  public String getName()
  {
    return _name;
  }
  
  public void setName( String name )
  {
    if ( name == null )
    {
      throw new IllegalArgumentException( "Null Box name" );
    }

    String oldName = getName();

    // If the group already holds this name, _name keeps its old value, but the notice below is
    // still sent.
    if ( _group == null || _group.isUniqueName( name ) )
    {
      _name = name;
    }
    _propertiesHaveChanged( oldName, getRect() );
  }
  
  //Logic is done in 0-based index, NOT 1-based index.
  public Point3d getCenter()
  {
    if ( _rect == null )
    {
      return null;
    }
    
    // Integer division, e.g. x=10, width=5 gives 10+2=12, the middle voxel of 10..14.
    int ctrX = _rect.x + _rect.width / 2;
    int ctrY = _rect.y + _rect.height / 2;
    int ctrZ = _rect.z + _rect.length / 2;
    return new Point3d( ctrX, ctrY, ctrZ );
  }
  
  public void setCenter( Point3d center )
  {
    if (_rect == null)
    {
      String msg = "Location and dimensions are null.";
      throw new IllegalStateException( msg );
    }

    // getRect returns a copy, so the fields changed below do not alter this snapshot.
    Rectangle3d oldRect = getRect();

    _rect.x = center.x - (_rect.width / 2);
    _rect.y = center.y - (_rect.height / 2);
    _rect.z = center.z - (_rect.length / 2);

    _propertiesHaveChanged( getName(), oldRect );
  }
  
  public Rectangle3d getRect()
  {
    if ( _rect == null )
    {
      return null;
    }
    return (Rectangle3d) _rect.clone();
  }
  
  //Logic is done in 0-based index, NOT 1-based index.
  public void setRect( Rectangle3d rect )
  {
    Rectangle3d oldRect = getRect();

    if ( rect == null )
    {
      _rect = null;
    }
    else
    {
      _rect = (Rectangle3d) rect.clone();
      
      //Make sure that the box has dimensions other than zero.
      if ( _rect.width <= 0 )
      {
        _rect.width  = 1;
      }
      if ( _rect.height <= 0 )
      {
        _rect.height = 1;
      }
      if ( _rect.length <= 0 )
      {
        _rect.length = 1;
      }
      
      //Make sure all box dimensions are odd to allow center to be integer
      if ( (_rect.width % 2) != 1 ) _rect.width    = _rect.width  + 1;
      if ( (_rect.height % 2) != 1 ) _rect.height = _rect.height + 1;
      if ( (_rect.length % 2) != 1 ) _rect.length   = _rect.length   + 1;
    }

    _propertiesHaveChanged( getName(), oldRect );
  }
  
  public void setRect( Point3d center, Dimension3d dim )
  {
    // Center 10 with width 4 gives x=8, and setRect then widens it to 5, so the box spans 8..12
    // and is still centered on 10.
    int x = center.x - (dim.width / 2);
    int y = center.y - (dim.height / 2);
    int z = center.z - (dim.length / 2);
    setRect( new Rectangle3d( x, y, z, dim.width, dim.height, dim.length ) );
  }
  
  /**
   * The copy is not registered with any group, so changes to it reach no listener.
   */
  public Object clone()
  {
    if (_rect == null)
    {
      return new Box( _name );
    }
    else
    {
      return new Box( _name, (Rectangle3d) _rect.clone() );
    }
  }

  private void _propertiesHaveChanged( String oldName, Rectangle3d oldRect )
  {
    if ( _group != null )
    {
      // The snapshot has no group, so building it sends no further notice.
      Box oldBox = new Box( oldName, oldRect );
      _group.propertiesHaveChanged( oldBox, this );
    }
  }
}
