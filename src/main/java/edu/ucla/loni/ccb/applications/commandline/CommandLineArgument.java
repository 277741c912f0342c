package edu.ucla.loni.ccb.applications.commandline;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/**
 * CommandLineArguments represent a single logical argument.
 *
 * For example:
 * Param ID String: dirList
 * Short Param ID String =  -d
 * Type = Directory
 * Value = /path/to/base/outputdir/
 * NumParam =: 4
 * Param Flag String = -data
 *
 */
public class CommandLineArgument {

	public static final String REQUIRED_PROPERTY = "required";
	/**
	 * Property flag used to signal that this CommandLineArgument is used for data
	 * output.
	 */
	public static final String OUTPUT_PROPERTY = "output";

	protected String _id;
	/**
	 * Flag provides the option symbol that appears on the command line, like -h or
	 * -help
	 */
	protected String _argument = "";
	protected String _description = "";
	protected String _notes = "";
	protected Class  _type; // used in asserting value type
	protected Number _min; // used in testing range of a value.
	protected Number _max; // used in testing range of a value
	protected int _numParameters = 0;

	protected Object[] _values;
	protected HashMap _properties;

	/**
	 * Creates an instance of CommandLineArgument whose id and flag are both the
	 * given argument string.
	 *
	 * @param argumentString
	 * @param required
	 * @param numParameters
	 * @param description
	 * @param type
	 */
	public CommandLineArgument(String argumentString, Boolean required, int numParameters, String description,
			Class type) {
		if (argumentString == null) {
			throw new IllegalArgumentException("CommandLineArgument argumentString may not be null");
		} else if (argumentString == "") {
			throw new IllegalArgumentException("CommandLineArgument argumentString may not be empty");
		} else {
			_id = argumentString;
			// Unboxing a null Boolean here throws NullPointerException.
			if (required) {
				setProperty(REQUIRED_PROPERTY, true);
			}
			_argument = argumentString;
			_numParameters = numParameters;
			// The value array is sized at construction; a later setNumParam grows it when needed.
			_values = new Object[_numParameters];
			_description = description;
			_notes = null;
			_type = type;
			_min = null;
			_max = null;
		}
	}

	/**
	 * Creates an instance of CommandLineArgument whose id and flag are both the
	 * given argument string, with notes and an allowed value range.
	 *
	 * @param argumentString
	 * @param required
	 * @param numParameters
	 * @param description
	 * @param notes
	 * @param type
	 * @param min
	 * @param max
	 */
	public CommandLineArgument(String argumentString, Boolean required, int numParameters, String description,
			String notes, Class type, Number min, Number max) {
		if (argumentString == null) {
			throw new IllegalArgumentException("CommandLineArgument id may not be null");
		} else if (argumentString == "") {
			throw new IllegalArgumentException("CommandLineArgument argumentString may not be empty");
		} else {
			_id = argumentString;
			_argument = argumentString;
			if (required) {
				setProperty(REQUIRED_PROPERTY, true);
			}
			_numParameters = numParameters;
			_values = new Object[_numParameters];
			_description = description;
			_notes = notes;
			_type = type;
			_min = min;
			_max = max;
		}
	}

	public CommandLineArgument(String id, Boolean required, String argumentString, int numParameters,
			String description, Class type) {
		if (id == null) {
			throw new IllegalArgumentException("CommandLineArgument id may not be null");
		} else if (id == "") {
			throw new IllegalArgumentException("CommandLineArgument id may not be empty");
		} else {
			_id = id;
			if (required) {
				setProperty(REQUIRED_PROPERTY, true);
			}
			// A null flag leaves the default "", matching the null handling in the other
			// constructors.
			if (argumentString != null) {
				_argument = argumentString;
			}
			_numParameters = numParameters;
			_values = new Object[_numParameters];
			_description = description;
			_notes = null;
			_type = type;
			_min = null;
			_max = null;
		}
	}

	public CommandLineArgument(String id, Boolean required, Boolean isOutput, String argumentString, int numParameters,
			String description, Class type) {
		if (id == null) {
			throw new IllegalArgumentException("CommandLineArgument id may not be null");
		} else if (id == "") {
			throw new IllegalArgumentException("CommandLineArgument id may not be empty");
		} else {
			_id = id;
			if (required) {
				setProperty(REQUIRED_PROPERTY, true);
			}
			if (isOutput) {
				setProperty(OUTPUT_PROPERTY, true);
			}
			_argument = argumentString == null ? "" : argumentString;
			_numParameters = numParameters;
			_values = new Object[_numParameters];
			_description = description;
			_notes = null;
			_type = type;
			_min = null;
			_max = null;
		}
	}

	public CommandLineArgument(String id, Boolean required, String argumentString, int numParameters,
			String description, String notes, Class type, Number min, Number max) {
		if (id == null) {
			throw new IllegalArgumentException("CommandLineArgument id may not be null");
		} else if (id == "") {
			throw new IllegalArgumentException("CommandLineArgument id may not be empty");
		} else {
			_id = id;
			_argument = argumentString == null ? "" : argumentString;
			if (required) {
				setProperty(REQUIRED_PROPERTY, true);
			}
			_numParameters = numParameters;
			_values = new Object[_numParameters];
			_description = description;
			_notes = notes;
			_type = type;
			_min = min;
			_max = max;
		}
	}

	/**
	 * A flag takes no values and defaults to not required; its type is Boolean.
	 */
	public static CommandLineArgument getFlag(String id, String argument, String description) {
		return new CommandLineArgument(id, false, argument, 0, description, Boolean.class);
	}

	/**
	 * Convenience method for adding additional user-defined behavior to a
	 * CommandLine Argument.
	 *
	 * @param key
	 *            The key of the property being recorded.
	 * @param value
	 *            The summarized value/information that represents this property.
	 */
	public void setProperty(String key, Object value) {
		if (_properties == null) {
			_properties = new HashMap();
		}
		// Removing before putting has the same result as a plain put; the map holds at most one
		// value per key.
		if (_properties.containsKey(key)) {
			_properties.remove(key);
		}
		_properties.put(key, value);
	}

	public Object getProperty(String key) {
		Object property = null;
		if (_properties != null) {
			property = _properties.get(key);
		}
		return property;
	}

	public boolean hasProperty(String key) {
		boolean hasProperty = false;
		if (_properties != null) {
			hasProperty = _properties.containsKey(key);
		}
		return hasProperty;
	}

	public void setOutput(boolean isOutput) {
		if (isOutput) {
			setProperty(OUTPUT_PROPERTY, true);
		} else {
			setProperty(OUTPUT_PROPERTY, false);
		}
	}

	public boolean isOutput() {
		// Throws ClassCastException if the property was set to a non-Boolean through setProperty.
		Boolean output = (Boolean) getProperty(OUTPUT_PROPERTY);
		return output == null ? false : output;
	}

	public boolean isRequired() {
		Boolean required = (Boolean) getProperty(REQUIRED_PROPERTY);
		return required == null ? false : required;
	}

	/**
	 * @return true if this CommandLineArgument is properly constructed. False
	 * otherwise. Subclasses may override this method.
	 */
	public boolean isValid() {
		return true; // always valid in this class.
	}

	public void setValue(String value) {
		setValue(value, 0);
	}

	/**
	 * Convenience method for handling vectors of parameter values.
	 *
	 * This method relies on the instance variable values having been correctly set
	 * to rangecheck, affect type conversion, etc...
	 *
	 * @param values
	 *            Vector<String> that represents all of the parameters of this
	 *            argument. If there are fewer elements in the vector than this
	 *            argument expects an IllgalArgumentException is thrown. If
	 *            startIndex is less than zero an IllegalArgumentException will also
	 *            be thrown.
	 * @param startIndex
	 *            The index in which to start reading the parameters relevant to
	 *            this CommandLineArgumentParameter. The number of consecutive items
	 *            from the Vector<StringArgs> that will be applied to this
	 *            parameter is defined by _numParameters
	 * @return The number of parameters consumed by this method.
	 */
	public int parse(Vector<String> values, int startIndex) {
		if (startIndex < 0) {
			throw new IllegalArgumentException("Argument " + _id + " "
					+ "The startIndex of parse must be 0 , or larger");
		}
		// A null vector with zero expected values passes this check but then fails with
		// NullPointerException on the size call.
		if ((values == null) && (_numParameters > 0)) {
			throw new IllegalArgumentException("Argument " + _id + " Cannot parse a null values vector");
		}
		// The count is checked against the part of the vector after startIndex.
		if (values.size() - startIndex < _numParameters) {
			throw new IllegalArgumentException("Argument " + _id + "does not have enough values to parse.");
		} else {
			for (int i = 0; i < _numParameters; i++) {
				// Values are taken from consecutive positions starting at startIndex, into slots 0
				// to _numParameters - 1.
				setValue(values.get(i + startIndex), i);
			}
			return _numParameters;
		}
	}

	/**
	 * Sets the value of this Argument given a String representation of this
	 * argument. Also includes ability to specify which parameter slot is being
	 * filled when the <code>which</code> parameter is used.
	 *
	 * @param value
	 *            a String representation of the object to be set to the value of
	 *            this Argument/Parameter.
	 * @param which
	 *            index (starting at 0) which indicates which parameter slot to fill
	 *            with the given value String.
	 */
	public void setValue(String value, int which) {
		Object parameterValue = null;
		boolean rangeOk = true;
		if (_type == String.class) {
			parameterValue = value;
		} else if (_type == Byte.class) {
			// Numeric conversions throw NumberFormatException on unparsable text, and
			// NullPointerException or NumberFormatException on null input.
			parameterValue = new Byte(value);
			rangeOk = _inRange((Number) parameterValue, _min, _max);
		} else if (_type == Short.class) {
			parameterValue = new Short(value);
			rangeOk = _inRange((Number) parameterValue, _min, _max);
		} else if (_type == Integer.class) {
			parameterValue = new Integer(value);
			rangeOk = _inRange((Number) parameterValue, _min, _max);
		} else if (_type == Long.class) {
			parameterValue = new Long(value);
			rangeOk = _inRange((Number) parameterValue, _min, _max);
		} else if (_type == Float.class) {
			parameterValue = new Float(value);
			rangeOk = _inRange((Number) parameterValue, _min, _max);
		} else if (_type == Double.class) {
			parameterValue = new Double(value);
			rangeOk = _inRange((Number) parameterValue, _min, _max);
		} else if (_type == BigDecimal.class) {
			parameterValue = new BigDecimal(value);
			rangeOk = _inRange((Number) parameterValue, _min, _max);
		} else if (_type == BigInteger.class) {
			parameterValue = new BigInteger(value);
			rangeOk = _inRange((Number) parameterValue, _min, _max);
		} else if (_type == Boolean.class) {
			// Any text other than "true", ignoring case, becomes false.
			parameterValue = new Boolean(value);
		} else if (_type == File.class) {
			parameterValue = new File(value);
		} else if (_type == Directory.class) {
			parameterValue = new Directory(value);
		} else {
			throw new IllegalArgumentException("Unsupported value type:" + _type);
		}
		// The value is stored only when it passes the range check; on failure the slot keeps its
		// previous value.
		if (!rangeOk) {
			throw new IllegalArgumentException("Allowewd Range Error: Parameter value of '" + value
					+ "' not in allowed range of " + "[" + _min + "," + _max + "]");
		}
		// Throws ArrayIndexOutOfBoundsException when which is outside the value array.
		_values[which] = parameterValue;
	}

	public Object getValue() {
		// With zero parameters, as for flags, the array is empty and this throws
		// ArrayIndexOutOfBoundsException.
		return _values[0];
	}

	public Object getValue(int which) {
		// Negative indexes pass this check and fail on the array access instead.
		if (which > (_numParameters - 1)) {
			throw new IllegalArgumentException("Parameter index must be less than " + _numParameters);
		} else {
			return _values[which];
		}
	}

	public String getStringValue() {
		return getStringValue(0);
	}

	public String getStringValue(int which) {
		return _values[which] == null ? null : _values[which].toString();
	}

	public String getId() {
		return _id;
	}

	public void setId(String id) {
		_id = id;
	}

	public String getArgument() {
		return _argument;
	}

	public void setArgument(String argument) {
		_argument = argument == null ? "" : argument;
	}

	/***************************************************************************
	 * @return the number of parameters this argument is to contain.
	 */
	public int getNumParam() {
		return _numParameters;
	}

	public void setNumParam(int numParam) {
		// Changes how many values parse consumes, growing the value array when needed.
		_numParameters = numParam;
		if (_values != null && numParam > _values.length) {
			_values = Arrays.copyOf(_values, numParam);
		}
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String _description) {
		this._description = _description;
	}

	public String getNotes() {
		String note = "";
		if (_notes != null) {
			note = _notes;
		}
		return note;
	}

	public void setNotes(String notes) {
		_notes = notes;
	}

	public java.lang.Number getMax() {
		return _max;
	}

	public void setMax(java.lang.Number max) {
		this._max = max;
	}

	public java.lang.Number getMin() {
		return _min;
	}

	public void setMin(java.lang.Number min) {
		this._min = min;
	}

	public Object getType() {
		return _type;
	}

	public void setType(Class type) {
		this._type = type;
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		// A null id or flag is left out rather than printed as "null".
		s.append((_id == null) ? "" : "ID=" + _id);
		s.append((_argument == null) ? "" : " Flag=\"" + _argument + "\"");
		s.append((_type == null) ? "" : " Type=\"" + _type.getCanonicalName() + "\"");
		s.append(" NumParam=\"" + _numParameters + "\"");
		return s.toString();
	}

	/**
	 * A null min or max leaves that side unbounded; both bounds are inclusive.
	 */
	private boolean _inRange(Number number, Number min, Number max) {
		if (number instanceof BigDecimal) {
			if (min != null) {
				// Big values are compared exactly, and min and max must then be of the same class,
				// or the cast throws ClassCastException.
				int minComparison = ((BigDecimal) number).compareTo((BigDecimal) min);
				if (minComparison < 0) {
					return false;
				}
			}
			if (max != null) {
				int maxComparison = ((BigDecimal) number).compareTo((BigDecimal) max);
				if (maxComparison > 0) {
					return false;
				}
			}
		} else if (number instanceof BigInteger) {
			if (min != null) {
				int minComparison = ((BigInteger) number).compareTo((BigInteger) min);
				if (minComparison < 0) {
					return false;
				}
			}
			if (max != null) {
				int maxComparison = ((BigInteger) number).compareTo((BigInteger) max);
				if (maxComparison > 0) {
					return false;
				}
			}
		} else {
			// Other types are compared as doubles, so longs above 2^53 can round, e.g.
			// 9007199254740993 compares equal to 9007199254740992.
			double dValue = number.doubleValue();
			if (min != null) {
				double dMinValue = min.doubleValue();
				if (dValue < dMinValue) {
					return false;
				}
			}
			if (max != null) {
				double dMaxValue = max.doubleValue();
				if (dValue > dMaxValue) {
					return false;
				}
			}
		}
		return true;
	}
}
