/*
 * Copies the elements of an Object[] input into a new array whose component type is named by the
 * "type" property, which defaults to java.lang.Object. The constructor resolves that name to fix
 * the output node's array type. generateOutputValues resolves the name again, allocates an array
 * of the input's length and stores each element through reflection.
 */
package edu.ucla.loni.debabel.processors.stdlib;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.lang.reflect.Array;

/**
 * Casts an object array into a different array type.
 */
public class ArrayCaster extends Processor {
  //************************************************************
  //
  //  Static Fields
  //
  //************************************************************
  
  /** description of the processor */
  private static String DESC = "Casts an Object array into a different array type.";

  /** untyped object name */
  private static String OBJECT_NAME = "Object[]";

  /** untyped object description */
  private static String OBJECT_DESC = "Object array to cast to another type.";

  /** casted array name */
  private static String CASTED_ARRAY_NAME = "Casted Object[]";

  /** casted array description */
  private static String CASTED_ARRAY_DESC = "Object array after casting.";

  /** type property name */
  private static String PROP_NAME = "type";
  
  /** type property desc */
  private static String PROP_DESC = "Type of Object the casted array holds.";
  
  //************************************************************
  //
  //  Static Fields
  //
  //************************************************************
  
  static Class objectClass;
  /**
   * Object and Object[] classes, resolved lazily and shared across instances; Object also supplies
   * the default property value.
   */
  static Class objectArrayClass;
  
  //************************************************************
  //
  //  Constructors
  //
  //************************************************************
  
  /** default constructor */
  public ArrayCaster(String name) {
    this(name, _getDefaultProperties());
  }

  /** constructor with properties */  
  public ArrayCaster(String name, 
                         ProcessorProperty[] properties) {
    super(name, DESC);
    Class cl=null;
    _addProperties(_getDefaultProperties(), properties);

    // The type name is resolved here so the output node can be typed; a name Class.forName cannot
    // load makes construction fail with IllegalArgumentException.
    String typeName = (String) _getPropertyValue(PROP_NAME);
    Class type =  null;
    if (objectClass == null) {
        objectClass = classForName("java.lang.Object" );
    }
    cl = objectClass;
    try {
      type = Class.forName(typeName);
    }
    catch(Exception e) {
      throw new IllegalArgumentException (e.getMessage());
    }
    
    if (objectArrayClass == null) {
        // "[Ljava.lang.Object;" is the JVM binary name of Object[], which types the input node.
        objectArrayClass = classForName("[Ljava.lang.Object;");
    }
      _addInputNode(new InputNode(OBJECT_NAME,OBJECT_DESC,objectArrayClass));
          
    // A zero-length array is created only to obtain the array class for the type, e.g. String[]
    // for "java.lang.String".
    Object casted = Array.newInstance(type, 0);
    Class castedClass = casted.getClass();
      _addOutputNode(new OutputNode(CASTED_ARRAY_NAME,CASTED_ARRAY_DESC,castedClass));	      
  }

  //************************************************************
  //
  //  Public Methods
  //
  //************************************************************
  
   public void generateOutputValues() throws ProcessingException  {
      try {
            // A missing input stays null and then fails at inputArray.length; that failure is
            // wrapped below.
            Object[] inputArray = (Object[]) _getInputValue(OBJECT_NAME, null);
            String className = (String) _getPropertyValue(PROP_NAME);
            Class type = Class.forName(className);

            Object castedArray = Array.newInstance(type, inputArray.length);
            for (int i = 0; i < inputArray.length; i++) {
                // Array.set throws IllegalArgumentException when an element is not an instance of
                // the target type, e.g. an Integer stored into a String[]; this aborts the copy
                // and is wrapped into a ProcessingException.
                Array.set(castedArray, i, inputArray[i]);
            }
            _setOutputValue(CASTED_ARRAY_NAME, castedArray);   

      } catch (Exception e) {
      String message = "Unable to generate output values for \"" + this
					+ "\".";
			throw new ProcessingException(message, e);
	}
  }
  
  //************************************************************
  //
  //  Private Static Methods
  //
  //************************************************************
  
  /** returns the default properties */
  private static ProcessorProperty[] _getDefaultProperties() {
    ProcessorProperty[] props = new ProcessorProperty[1];
    String name = PROP_NAME;
    String desc = PROP_DESC;
    String defaultValue;
     if (objectClass == null) {
        objectClass = classForName("java.lang.Object" );
    }
    
    // The default type is the name of java.lang.Object, so an unconfigured caster produces a plain
    // Object[] copy.
    defaultValue = objectClass.getName();
    ProcessorProperty prop = new ProcessorProperty(name, desc, defaultValue);
    props[0] = prop;
    
    return props;
  }
  /**
   * Turns the checked lookup failure into an unchecked NoClassDefFoundError.
   */
  static Class classForName(String className) {
	    try {
	      return Class.forName(className);
	    }
	    catch(ClassNotFoundException e) {
	      throw (new NoClassDefFoundError(e.getMessage()));
	    }
	  }
}
