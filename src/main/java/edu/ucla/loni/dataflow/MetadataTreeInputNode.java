package edu.ucla.loni.dataflow;

import java.lang.reflect.Constructor;

/**
 * An attribute of a MetadataTree.  A String given to a node of another value
 * type is converted through the String constructor of that type.
 */
public class MetadataTreeInputNode extends TreeInputNode
{
  public static final Class STRING_VALUE_TYPE = String.class;
  public static final Class BOOLEAN_VALUE_TYPE = Boolean.class;
  public static final Class INTEGER_VALUE_TYPE = Integer.class;
  public static final Class FLOAT_VALUE_TYPE = Float.class;
  public static final Class DOUBLE_VALUE_TYPE = Double.class;

  /** Value the node takes when the tree is emptied, or EMPTY_VALUE. */
  private Object _defaultValue = EMPTY_VALUE;

  public MetadataTreeInputNode(String name, String description, Class type)
  {
    super(name, description, type);
  }

  public MetadataTreeInputNode(String name, String description, String typeName)
    throws ClassNotFoundException
  {
    this(name, description, Class.forName(typeName));
  }

  public Object getDefaultValue()
  {
    return _defaultValue;
  }

  /** Sets the default value (converted to the value type); EMPTY_VALUE for none. */
  public void setDefaultValue(Object value)
  {
    // Converted here, so reset() later gives setValue an already typed value, which passes through
    // unchanged.
    _defaultValue = _convert(value);
  }

  public void setValue(Object value)
  {
    super.setValue(_convert(value));
  }

  public Object clone()
  {
    MetadataTreeInputNode node =
      new MetadataTreeInputNode(getName(), getDescription(), getType());
    node.setRestriction(getRestriction());
    // Copied as is, since it was converted when set; the current value is not copied.
    node._defaultValue = _defaultValue;
    return node;
  }

  private Object _convert(Object value)
  {
    // Only Strings are converted, and only for types other than String and Object; other values
    // pass through whatever their type.
    if (value instanceof String && getType() != String.class &&
        getType() != Object.class)
    {
      try {
        Constructor constructor =
          getType().getConstructor(new Class[] {String.class});
        // The text is trimmed first, so " 42 " becomes Integer 42; Boolean gives false for any
        // text but "true" in any case.
        return constructor.newInstance(new Object[] {((String)value).trim()});
      }
      catch (Exception e) {
        // A missing String constructor and unparsable text both end here, as an
        // IllegalArgumentException with the cause kept.
        String msg = "The value \"" + value + "\" of \"" + this +
          "\" is not a " + getType().getName() + ".";
        IllegalArgumentException ex = new IllegalArgumentException(msg);
        ex.initCause(e);
        throw ex;
      }
    }
    return value;
  }
}
