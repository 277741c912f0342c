package edu.ucla.loni.flow.process;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.Node;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A Module that computes the values of its OutputNodes from the values of
 * its InputNodes and its properties.  Subclasses add their nodes and
 * properties in their constructors and compute the outputs in
 * generateOutputValues().
 * <p>
 * Subclasses offer two constructors: <code>(String name)</code>, which uses
 * the default properties, and <code>(String name, ProcessorProperty[])
 * </code>, which overrides the defaults by name.  ProcessorFactory relies on
 * them.
 */
public abstract class Processor extends Module
{
  // ------------------------------------------------------ Member Variables

  /** The InputNodes of the Processor, in the order they were added. */
  private Vector _inputNodes;

  /** The OutputNodes of the Processor, in the order they were added. */
  private Vector _outputNodes;

  /** The properties of the Processor, in the order they were added. */
  private Vector _properties;

  // ----------------------------------------------------------- Constructor

  /**
   * Protected constructor for an abstract parent Processor.
   *
   * @param  name         a human-readable name for this Processor
   * @param  description  a human-readable description of this Processor
   */
  protected Processor( String name, String description )
  {
    super( name, description );

    _inputNodes = new Vector();
    _outputNodes = new Vector();
    _properties = new Vector();
  }

  // ------------------------------------------------------- Abstract Methods

  /**
   * Compute the values of the OutputNodes from the values of the InputNodes
   * and the properties.
   *
   * @exception  ProcessingException  if the values cannot be computed
   */
  public abstract void generateOutputValues() throws ProcessingException;

  // --------------------------------------------------------- Public Methods

  public Enumeration getInputNodes()
  {
    // The enumeration reads the Vector itself, not a copy, in the order the nodes were added.
    return _inputNodes.elements();
  }

  public Enumeration getOutputNodes()
  {
    return _outputNodes.elements();
  }

  /**
   * Get the properties of the Processor.
   *
   * @return the properties of the Processor
   */
  public ProcessorProperty[] getProperties()
  {
    ProcessorProperty[] properties =
      new ProcessorProperty[ _properties.size() ];
    // The array is new on each call, so callers cannot change the list; the ProcessorProperty
    // objects are shared.
    _properties.copyInto( properties );
    return properties;
  }

  // ------------------------------------------------------ Protected Methods

  /**
   * Add an InputNode to the Processor.
   *
   * @param  inputNode  the InputNode to add
   */
  protected void _addInputNode( InputNode inputNode )
  {
    // Names are not checked here; _findNode returns the first match, so a later Node with the same
    // name is never found by name.
    _inputNodes.addElement( inputNode );
  }

  /**
   * Add an OutputNode to the Processor.
   *
   * @param  outputNode  the OutputNode to add
   */
  protected void _addOutputNode( OutputNode outputNode )
  {
    _outputNodes.addElement( outputNode );
  }

  /**
   * Get the value of the named InputNode.
   *
   * @param  name          the name of the InputNode
   * @param  defaultValue  the value returned when the InputNode has no value
   * @return the value of the InputNode, or the default value if the
   *         InputNode holds Node.EMPTY_VALUE
   * @exception  IllegalArgumentException  if there is no such InputNode
   */
  protected Object _getInputValue( String name, Object defaultValue )
  {
    Node node = _findNode( _inputNodes, name );
    if( node == null )
    {
      String msg = "The Processor \"" + this + "\" has no Input Node \"" +
        name + "\".";
      throw new IllegalArgumentException( msg );
    }

    Object value = node.getValue();
    // This is an identity test against the sentinel, so a stored null is returned as null, not
    // replaced by the default.
    if( value == Node.EMPTY_VALUE )
    {
      return defaultValue;
    }

    return value;
  }

  /**
   * Set the value of the named OutputNode.
   *
   * @param  name   the name of the OutputNode
   * @param  value  the new value of the OutputNode
   * @exception  IllegalArgumentException  if there is no such OutputNode
   */
  protected void _setOutputValue( String name, Object value )
  {
    Node node = _findNode( _outputNodes, name );
    if( node == null )
    {
      String msg = "The Processor \"" + this + "\" has no Output Node \"" +
        name + "\".";
      throw new IllegalArgumentException( msg );
    }

    node.setValue( value );
  }

  /**
   * Add a property to the Processor.  A property with the same name is
   * replaced.
   *
   * @param  property  the property to add
   */
  protected void _addProperty( ProcessorProperty property )
  {
    // Replacing in place keeps the first position of that name, so getProperties keeps the order
    // of the first additions.
    for( int i = 0; i < _properties.size(); i++ )
    {
      ProcessorProperty p = (ProcessorProperty)_properties.elementAt(i);
      if( p.getName().equals(property.getName()) )
      {
        _properties.setElementAt( property, i );
        return;
      }
    }

    _properties.addElement( property );
  }

  /**
   * Add the default properties of the Processor, with the values of the
   * given properties of the same names.  Given properties that have no
   * default are ignored.
   *
   * @param  defaults    the default properties
   * @param  properties  the given properties; may be null
   * @exception  IllegalArgumentException  if a given value does not satisfy
   *             the Restriction of its default property
   */
  protected void _addProperties( ProcessorProperty[] defaults,
                                 ProcessorProperty[] properties )
  {
    // The result follows the defaults: given properties with no matching default name are dropped.
    for( int i = 0; i < defaults.length; i++ )
    {
      ProcessorProperty property = defaults[i];

      // A null array or null entries leave the defaults unchanged. The loop does not stop at a
      // match, so the last given property with a name wins.
      for( int j = 0; properties != null && j < properties.length; j++ )
      {
        if( properties[j] != null &&
            properties[j].getName().equals(property.getName()) )
        {
          // Only the value is taken from the given property; name, description and restriction
          // stay those of the default.
          property = new ProcessorProperty( property.getName(),
                                            property.getDescription(),
                                            properties[j].getValue(),
                                            property.getRestriction() );
        }
      }

      _addProperty( property );
    }
  }

  /**
   * Get the value of the named property.
   *
   * @param  name  the name of the property
   * @return the value of the property
   * @exception  IllegalArgumentException  if there is no such property
   */
  protected Object _getPropertyValue( String name )
  {
    // With no default value, a missing name is an error rather than a null.
    for( int i = 0; i < _properties.size(); i++ )
    {
      ProcessorProperty p = (ProcessorProperty)_properties.elementAt(i);
      if( p.getName().equals(name) )
      {
        return p.getValue();
      }
    }

    String msg = "The Processor \"" + this + "\" has no property \"" + name +
      "\".";
    throw new IllegalArgumentException( msg );
  }

  // -------------------------------------------------------- Private Methods

  /**
   * Find the Node with the given name.
   *
   * @param  nodes  the Nodes to search
   * @param  name   the name of the Node
   * @return the Node, or null if there is none with the name
   */
  private static Node _findNode( Vector nodes, String name )
  {
    // This is a linear scan where the first match wins; a null name matches nothing, so callers
    // throw IllegalArgumentException.
    for( int i = 0; i < nodes.size(); i++ )
    {
      Node node = (Node)nodes.elementAt(i);
      if( node.getName().equals(name) )
      {
        return node;
      }
    }

    return null;
  }
}
