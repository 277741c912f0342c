package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.lang.reflect.Constructor;
import java.util.Vector;

/**
 * Converts a value to another primitive type (Boolean, Byte, Short, Integer,
 * Long, Float, Double or String).  Numbers are converted numerically (with
 * truncation to integral types); other values through their text.
 */
public class PrimitiveTypeConverter extends Processor {

  private static String DESC = "Converts a value to another primitive type.";

  private static String VALUE_NAME = "Value";
  private static String VALUE_DESC = "Value to convert.";

  private static String CONVERTED_NAME = "Converted Value";
  private static String CONVERTED_DESC = "Value of the chosen type.";

  private static String PROP_TYPE_NAME = "type";
  private static String PROP_TYPE_DESC = "Type to convert to.";

  /**
   * Constructs a <code>PrimitiveTypeConverter</code> that converts to String.
   *
   * @param name the name of the processor
   */
  public PrimitiveTypeConverter(String name) {
    this(name, _getDefaultProperties());
  }

  /**
   * Constructs a <code>PrimitiveTypeConverter</code> using a set of
   * properties.
   *
   * @param name the name of the processor
   * @param properties the type to convert to
   */
  public PrimitiveTypeConverter(String name, ProcessorProperty[] properties) {
    super(name, DESC);
    _addProperties(_getDefaultProperties(), properties);

    // The input accepts any object; only the output is typed, by the "type" property.
    Class type = (Class)_getPropertyValue(PROP_TYPE_NAME);
    _addInputNode(new InputNode(VALUE_NAME, VALUE_DESC, Object.class));
    _addOutputNode(new OutputNode(CONVERTED_NAME, CONVERTED_DESC, type));
  }

  /** Converts the input value; a missing or null value gives null. */
  public void generateOutputValues() throws ProcessingException {
    try {
      Object value = _getInputValue(VALUE_NAME, null);
      // The type is read again on each run.
      Class type = (Class)_getPropertyValue(PROP_TYPE_NAME);
      _setOutputValue(CONVERTED_NAME, (value == null) ? null : _convert(value, type));
    } catch (Exception e) {
      String message = "Unable to generate output values for \"" + this + "\".";
      throw new ProcessingException(message, e);
    }
  }

  /** Converts a non-null value to the type. */
  private static Object _convert(Object value, Class type) throws Exception {
    // A value already of the target type is returned as the same object.
    if (type.isInstance(value)) {
      return value;
    }
    // Any value becomes its toString text, e.g. Boolean.TRUE gives "true".
    if (type == String.class) {
      return value.toString();
    }
    if (value instanceof Number) {
      Number n = (Number)value;
      // Numbers narrow like Java casts: 300 to Byte gives 44, 3.9 to Integer gives 3, and a Double
      // too large for Long gives Long.MAX_VALUE.
      if (type == Byte.class)    return new Byte(n.byteValue());
      if (type == Short.class)   return new Short(n.shortValue());
      if (type == Integer.class) return new Integer(n.intValue());
      if (type == Long.class)    return new Long(n.longValue());
      if (type == Float.class)   return new Float(n.floatValue());
      if (type == Double.class)  return new Double(n.doubleValue());
      // Any nonzero number gives true, NaN included, since NaN != 0 holds.
      if (type == Boolean.class) return Boolean.valueOf(n.doubleValue() != 0);
    }
    if (value instanceof Boolean && Number.class.isAssignableFrom(type)) {
      // The number classes have no Boolean constructor, so true and false go through "1" and "0";
      // true to Double gives 1.0.
      value = ((Boolean)value).booleanValue() ? "1" : "0";
    }

    // Through the text: "12" becomes 12, "true" becomes Boolean.TRUE.
    Constructor constructor = type.getConstructor(new Class[] {String.class});
    // The text is trimmed, so " 12 " parses. A Boolean comes out true only for "true" in any case,
    // so "yes" gives false. Text that does not parse as a number throws, and generateOutputValues
    // wraps that error.
    return constructor.newInstance(new Object[] {value.toString().trim()});
  }

  /** Returns the default properties: conversion to String. */
  private static ProcessorProperty[] _getDefaultProperties() {
    Vector types = new Vector();
    types.add(Boolean.class);
    types.add(Byte.class);
    types.add(Short.class);
    types.add(Integer.class);
    types.add(Long.class);
    types.add(Float.class);
    types.add(Double.class);
    types.add(String.class);
    SetRestriction restriction = new SetRestriction("Primitive Types",
        "Types a value can be converted to.", types);
    // The default converts to String.
    return new ProcessorProperty[] {
      new ProcessorProperty(PROP_TYPE_NAME, PROP_TYPE_DESC, String.class,
                            restriction)
    };
  }
}
