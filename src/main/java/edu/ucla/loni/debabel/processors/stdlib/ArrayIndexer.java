/*
 * Reads one element out of an array input at an Integer index and writes it to the output. The
 * "type" property holds a Class, defaulting to String, that types both nodes. The constructor
 * builds the array input node for arrays of that class and the output node for the class itself. A
 * missing or non-array input, or a missing or negative index, yields a null output rather than an
 * error.
 */
package edu.ucla.loni.debabel.processors.stdlib;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.debabel.processors.scott.Utilities;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.lang.reflect.Array;

/**
 * Indexes an array and returns an element of it.
 */
public class ArrayIndexer extends Processor {

  //************************************************************
  //
  //  Static Fields
  //
  //************************************************************
  
  /** description of the processor */
  private static String DESC = "Indexes an element of an array.";

  /** untyped array name */
  private static String ARRAY_NAME = "Array";
  
  /** array description */
  private static String ARRAY_DESC = "Array of elements.";
  
  /** index name */
  private static String INDEX_NAME = "Array Index.";
  
  /** index description */
  private static String INDEX_DESC = "Index of the array element.";

  /** element name */
  private static String ELEMENT_NAME = "Indexed Array Element";

  /** element description */
  private static String ELEMENT_DESC = "Element that is indexed in the array.";

  /** type name */
  private static String PROP_NAME = "type";
  
  /** type description */
  private static String PROP_DESC = "Type of array to index.";
  
   //************************************************************
   //
   //  Static Fields
   //
   //************************************************************
   
   static Class integerClass;
   /**
    * Integer and String classes, resolved lazily and shared by all instances; String serves as the
    * default element type.
    */
   static Class stringClass;

  //************************************************************
  //
  //  Constructors
  //
  //************************************************************
  
  /** default constructor */
  public ArrayIndexer(String name) {
    this(name, _getDefaultProperties());
  }

  /** constructor with properties */  
  public ArrayIndexer(String name, 
                         ProcessorProperty[] properties) {
    super(name, DESC);
    Class cl=null;
    _addProperties(_getDefaultProperties(), properties);
    
    // The property value is a Class object itself, not a class name to be loaded.
    Class type = (Class) _getPropertyValue(PROP_NAME);

    // A zero-length array yields the array class for the element type, e.g. String[] for String.
    Object array = Array.newInstance(type, 0);
    Class arrayClass = array.getClass();
      _addInputNode(new InputNode(ARRAY_NAME,ARRAY_DESC,arrayClass));
      
    if (integerClass == null) {
        integerClass = classForName("java.lang.Integer");
    }
    cl = integerClass;
    _addInputNode(new InputNode(INDEX_NAME,INDEX_DESC,cl));
    
    _addOutputNode(new OutputNode(ELEMENT_NAME,ELEMENT_DESC,type));	      
  }

  //************************************************************
  //
  //  Public Methods
  //
  //************************************************************
  
   public void generateOutputValues() throws ProcessingException  {
      try {
            Object array = null;
            Object tmp =  _getInputValue(ARRAY_NAME, null);
            // Non-array values are ignored, so the output becomes null instead of Array.get
            // failing.
            if (tmp != null && tmp.getClass().isArray()) {
                array = tmp;
            }
            // An unset index reads as -1, which skips the lookup below.
            Integer indexObj = new Integer(-1);
            int index = ((Integer) _getInputValue(INDEX_NAME, indexObj)).intValue();
            Object output = null;
            if (array != null && index >= 0) {
                // An index past the end still throws ArrayIndexOutOfBoundsException from
                // Array.get, which is wrapped below: {"a","b"} at index 1 gives "b", and at index
                // 2 fails. Elements of primitive arrays come back boxed.
                output = Array.get(array, index);
            }
            _setOutputValue(ELEMENT_NAME, output);   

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
    Class defaultClass;
    if (stringClass == null) {
        stringClass = classForName("java.lang.String");
    }
     defaultClass = stringClass;
    ProcessorProperty prop;
     Restriction r;
    // The class restriction from Utilities is attached to the property, so accepted values follow
    // its rules.
    r = Utilities.getClassRestriction(); 
      prop = new ProcessorProperty(name, desc, defaultClass, r);
    props[0] = prop;
    
    return props;
  }
  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError so callers need no checked handling.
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
