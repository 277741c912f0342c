package edu.ucla.loni.ccb.tablereader;

/**
 * This enum class shows the definition of standard tables.
 */
public enum TableFormats {
	
	/**
	 * The only format defined here.
	 */
	Standard_TABLE
}
