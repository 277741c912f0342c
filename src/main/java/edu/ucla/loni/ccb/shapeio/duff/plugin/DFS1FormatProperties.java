package edu.ucla.loni.ccb.shapeio.duff.plugin;

import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

/**
 * Meta information about the DFS1 shape file format.
 */
public class DFS1FormatProperties extends FileFormatProperties
{
	/** Constructs the format properties of the DFS1 file type:
	 *  triangular faces are mandatory, vertex scalars are optional.
	 */
	public DFS1FormatProperties()
	{
		// Ties these properties to the DFS1 file type, the same type the DFS1 reader stamps on
		// every shape it builds.
		_shapeToolsfileType = FileType.DFS1;
		setMandatoryProperty("hasTriangularFaces", 1);
		setProperty("hasVertexScalars", 1);
	}
}
