package edu.ucla.loni.ccb.discretedata.models;

/**
 * An enumerated type for variables that can be either float or double in line
 * with IDataPoint.
 */

public enum DataPrecision {

	/**
	 * Values of this type are typically represented by float .
	 */
	FLOAT("Float", 'f'),
	/**
	 * Values of this type are typically represented by double .
	 */
	DOUBLE("Double", 'd');
	
	/**
	 * A character identifier of this data precision.
	 */
	private char _id;
	/**
	 * A String identifier for this data precision.
	 */
	private String _name;
	
	/**
	 * The default and only constructor for this object.
	 * 
	 * @param name A human-readable String that has the same name as the
	 * 			   enumeration value.
	 * @param id A single character that uniquely identifies this object.
	 */
	private DataPrecision(String name, char id) {
		_name = name;
		_id = id;
	}
	
	/**
	 * Returns a character identifier for this object.
	 */
	public char getId() {
		return _id;
	}
	
	/**
	 * Returns a name for this enumerated value.
	 */
	public String getName() {
		return _name;
	}
	
	/**
	 * Returns this object as a human-readable String.
	 */
	public String toString() {
		// Returns the display name, "Float" or "Double", not the constant name returned by name().
		return _name;
	}
	
	/**
	 * Returns a DataPrecision enumerated value identified by the given
	 * character.
	 * 
	 * @param id A character to identify the generated data precision.
	 */
	public static DataPrecision getMode(char id) {
		// Matches by the single-character id, so getMode(getId()) always returns the same
		// constant. Any other character, including an uppercase one, throws
		// IllegalArgumentException rather than returning null.
		if(id == FLOAT._id) {
			return FLOAT;
		} else if(id == DOUBLE._id) {
			return DOUBLE;
		} else {
			throw new IllegalArgumentException("Unrecognized id");
		}
	}
}
