package edu.ucla.loni.flow.process;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Creates a Processor from the name of its class and the values of its
 * properties.  The class must have the constructors
 * <code>(String name)</code>, which gives the default properties, and
 * <code>(String name, ProcessorProperty[] properties)</code>.
 */
public class ProcessorFactory
{
  // ------------------------------------------------------ Member Variables

  /** The name of the Processor to create. */
  private String _name;

  /** The class name of the Processor to create. */
  private String _className;

  /** The property values that override the defaults, by property name. */
  private Hashtable _propertyValues;

  // ----------------------------------------------------------- Constructor

  /**
   * Create a new ProcessorFactory.
   *
   * @param  name       the name of the Processor to create
   * @param  className  the class name of the Processor to create
   */
  public ProcessorFactory( String name, String className )
  {
    _name = name;
    _className = className;
    _propertyValues = new Hashtable();
  }

  // --------------------------------------------------------- Public Methods

  /**
   * Set the value of a property of the Processor to create.
   *
   * @param  name   the name of the property
   * @param  value  the value of the property
   */
  public void setPropertyValue( String name, Object value )
  {
    // A later value for the same name replaces the earlier one. A null name or value makes
    // Hashtable throw NullPointerException.
    _propertyValues.put( name, value );
  }

  /**
   * Create the Processor.
   *
   * @return the new Processor
   * @exception  ClassNotFoundException  if the class cannot be found
   * @exception  NoSuchMethodException   if the class lacks a constructor
   * @exception  InstantiationException  if the class is abstract
   * @exception  IllegalAccessException  if a constructor is not public
   * @exception  InvocationTargetException  if a constructor fails
   */
  public Processor createProcessor()
    throws ClassNotFoundException, NoSuchMethodException,
           InstantiationException, IllegalAccessException,
           InvocationTargetException
  {
    Class processorClass = Class.forName( _className );

    // The default Processor gives the properties, their descriptions and
    // their Restrictions.
    Constructor constructor =
      processorClass.getConstructor( new Class[] {String.class} );
    // This instance is made only to read the default properties, descriptions and Restrictions. It
    // is then dropped.
    Processor processor =
      (Processor)constructor.newInstance( new Object[] {_name} );

    // The set values replace the default values; values of properties that
    // the default Processor lacks (their number may depend on another
    // property) are handed on as they are.
    Hashtable values = (Hashtable)_propertyValues.clone();
    // The Hashtable is a copy because entries are removed from it below. _propertyValues stays
    // whole, so createProcessor can be called again with the same values.
    Vector properties = new Vector();
    ProcessorProperty[] defaults = processor.getProperties();
    for( int i = 0; i < defaults.length; i++ )
    {
      String name = defaults[i].getName();
      if( values.containsKey(name) )
      {
        // Removing the name leaves in the copy only the names the default Processor lacks. The
        // kept Restriction is checked by the ProcessorProperty constructor, which throws an
        // unchecked IllegalArgumentException for a value that breaks it.
        properties.addElement( new ProcessorProperty( name,
          defaults[i].getDescription(), values.remove(name),
          defaults[i].getRestriction() ) );
      }
      else
      {
        properties.addElement( defaults[i] );
      }
    }
    Enumeration names = values.keys();
    while( names.hasMoreElements() )
    {
      String name = (String)names.nextElement();
      // These extra properties get an empty description and no Restriction, so any value passes.
      // Their order follows the Hashtable keys and is unspecified.
      properties.addElement( new ProcessorProperty(name, "", values.get(name)) );
    }
    ProcessorProperty[] array = new ProcessorProperty[ properties.size() ];
    properties.copyInto( array );

    constructor = processorClass.getConstructor(
      new Class[] {String.class, ProcessorProperty[].class} );
    // An exception thrown by this constructor arrives wrapped in an InvocationTargetException.
    return (Processor)constructor.newInstance( new Object[] {_name, array} );
  }
}
