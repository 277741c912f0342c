/*
 * Element and attribute names for the XML form of a Joone network; interface fields are implicitly
 * public static final constants.
 */
package edu.ucla.loni.ice.engine.joone;

public interface JooneXmlNames
{
	String JOONE							= "joone";
	String NEURAL							= "neural";
	String SIGMOID							= "sigmoid";
	String LINEAR							= "linear";
	String NEURONS							= "neurons";
	String SYNAPSE							= "synapse";
	String SYNAPSE_INPUTS					= "inputs";
	String SYNAPSE_OUTPUTS					= "outputs";
	String MATRIX							= "matrix";
	String MATRIX_ROWS						= "rows";
	/**
	 * columns is the count attribute, while column names each cell element.
	 */
	String MATRIX_COLS						= "columns";
	String MATRIX_ROW						= "row";
	String MATRIX_COL						= "column";
	String MATRIX_VALUE						= "value";
}
