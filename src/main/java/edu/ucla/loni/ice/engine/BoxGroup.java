/*
 * Holds boxes with unique names and tells BoxListeners when they are added, changed or removed.
 * addBox stores a registered clone, so only that stored copy, reached through getBox, feeds later
 * changes back through propertiesHaveChanged. Listeners always receive copies rather than the
 * stored boxes.
 */
package edu.ucla.loni.ice.engine;

import java.util.Iterator;
import java.util.Vector;

public class BoxGroup
{
  private Vector _boxes;
  private Vector _boxListeners;

  public BoxGroup()
  {
    _boxListeners = new Vector();
    _boxes        = new Vector();
  }

  public void addBoxListener( BoxListener listener )
  {
    // Adding the same listener twice still gives it only one call per event.
    if ( !_boxListeners.contains( listener ) )
    {
      _boxListeners.add( listener );
    }
  }

  public void removeBoxListener( BoxListener listener )
  {
    _boxListeners.remove( listener );
  }

  public void propertiesHaveChanged( Box oldBox, Box newBox )
  {
    // Box does not override equals, so this matches only the stored instance itself, not an
    // equal-looking copy.
    if ( _boxes.contains( newBox ))
    {
      Iterator iter = _boxListeners.iterator();
      while ( iter.hasNext() )
      {
        BoxListener listener = ( BoxListener ) iter.next();
        listener.boxIsModified( oldBox, ( Box ) newBox.clone() );
      }
    }
  }

  public boolean isUniqueName( String boxName )
  {
    Iterator iter = _boxes.iterator();
    while( iter.hasNext() )
    {
      Box b = ( Box ) iter.next();
      if (b.getName().equals( boxName ) )
      {
        return false;
      }
    }
   
    return true;
  }

  public int getNumberOfBoxes()
  {
    return _boxes.size();
  }
  
  public Box getBox( int index )
  {
    // Returns the stored box itself, so calling its setters notifies listeners.
    return ( Box ) _boxes.get( index );
  }

  public void removeBox( int index )
  {
    // An index outside 0..size-1 makes Vector throw before any listener is called.
    Box box = ( Box ) _boxes.remove( index );

    Iterator iter = _boxListeners.iterator();
    while ( iter.hasNext() )
    {
      BoxListener listener = ( BoxListener ) iter.next();
      listener.boxIsRemoved( ( Box ) box.clone() );
    }
  }

  public boolean addBox( Box box )
  {
    if ( !isUniqueName( box.getName() ) )
    {
      return false;
    }

    // The caller's own box stays unregistered; its later changes do not reach this group.
    Box clonedBox = ( Box ) box.clone();
    clonedBox.register( this );
    _boxes.add( clonedBox );
 
    Iterator iter = _boxListeners.iterator();
    while ( iter.hasNext() )
    {
      BoxListener listener = ( BoxListener ) iter.next();
      listener.boxIsAdded( ( Box ) box.clone() );
    }

    return true;
  }
}
