package edu.ucla.loni.flow;

import java.util.Enumeration;

/**
 * This class represents the concept of a computational module within a
 * data flow graph.  It is a group of InputNode and OutputNode objects that
 * perform some action on the values contained by those objects.  A module
 * might perform a calculation, or it may simply display information, or it
 * might control some other object.
 */
public abstract class Module extends FlowElement
{
  // ------------------------------------------------------------ Constructor

  /**
   * Protected constructor for an abstract parent Module
   *
   * @param  name         a human-readable name for this Module
   * @param  description  a human-readable description of this Module
   */
  protected Module( String name, String description )
  {
    super( name, description );
  }

  // ------------------------------------------------------------- Abstract Methods

  /**
   * Get the InputNode objects associated with a Module.
   *
  * @return an Enumeration of all the InputNode objects associated with the
                      Module
   */
  public abstract Enumeration getInputNodes();

  /**
   * Get the OutputNode objects associated with a Module.
   *
  * @return an Enumeration of all the OutputNode objects associated with the
                      Module
   */
  public abstract Enumeration getOutputNodes();

  // ------------------------------------------------------------- Public Methods

  /**
   * Reset the Module so that it can be run again in a new Flow.
   */
  public void reset()
  {
    // Reset all the Nodes in the Module.
    try
    {
      // Nodes are reset to Node.EMPTY_VALUE, which InputNode lets past any Restriction, so a
      // restricted input still resets.
      Enumeration enu = getInputNodes();
      while( enu.hasMoreElements() )
      {
        Node node = (Node)enu.nextElement();
        node.setValue( Node.EMPTY_VALUE );
      }
  
      enu = getOutputNodes();
      while( enu.hasMoreElements() )
      {
        Node node = (Node)enu.nextElement();
        node.setValue( Node.EMPTY_VALUE );
      }
    }
    catch( Exception e )
    {
      // The first failing node stops the reset, so later nodes keep their old values. The cause is
      // kept with initCause and rethrown unchecked.
      String msg = "Unable to set the value of a Node in the Module \"" +
        this + "\".";
      IllegalArgumentException ex = new IllegalArgumentException(msg);
      ex.initCause(e);
      throw ex;
    }
  }

  /**
   * Test if two Module objects are the same, based on their names.
   *
   * @param  object  the other object to test for equality
   */
  public boolean equals( Object object )
  {
    if( object instanceof Module )
    {
      Module module = (Module)object;

      // Check that the two modules have the same name.
      if( module.getName().equals(getName()) )
      {
        return true;
      }
    }

    return false;
  }
}
