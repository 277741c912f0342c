package edu.ucla.loni.ccb.shapeio.duff.plugin;

import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

/**
 * Meta information about the DFS2 shape file format.
 */
public class DFS2FormatProperties extends FileFormatProperties
{

	/** Constructs the format properties of the DFS2 file type:
	 *  triangular faces are mandatory; vertex normals, colors and
	 *  UV coordinates are tied to their attributes; vertex scalars
	 *  are optional.
	 */
	public DFS2FormatProperties()
	{
		_shapeToolsfileType = FileType.DFS2;
		setMandatoryProperty("hasTriangularFaces", 1);
		// Each of these properties is tied to the vertex attribute name the DFS2 reader stores:
		// "Normal", "Color" and "UV".
		setPropertyAttribute("hasVertexNormals", 1, 2, "Normal");
		setPropertyAttribute("hasVertexColors", 1, 2, "Color");
		setPropertyAttribute("hasVertexUVCoordinates", 1, 2, "UV");
		setProperty("hasVertexScalars", 1);		
	}

}
