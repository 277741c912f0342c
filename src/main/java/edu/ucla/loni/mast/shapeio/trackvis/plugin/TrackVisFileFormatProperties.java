package edu.ucla.loni.mast.shapeio.trackvis.plugin;

import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

/**
 * FileFormat description for the TrackVis format. This object provides a
 * programmatic description of the TrackVis file format. The object contains
 * information about the file format, such as the file format name, description,
 * optional MIME type, and other common elements and data to describe the file
 * format. The FileFormatProperties themselves describe the specifics of
 * TrackVis files, while the TrackVisReaderSpi and related machinery perform
 * the file I/O. The format description can be serialized and optionally
 * integrated with a GUI file dialog component.
 */
public class TrackVisFileFormatProperties extends FileFormatProperties {
	/**
	 * This constructor builds a property description of the TrackVis file
	 * format.<br>
	 * This description has the property "hasVertexColors". Shapes can have a
	 * value for this property of either true or false, depending on whether or
	 * not the file format includes vertex color information for vertices in the
	 * shape.
	 */
	public TrackVisFileFormatProperties() {

		// Links this description to the file type registered under the same TrackVis id.
		_shapeToolsfileType = "TrackVis";

		// Declares the hasVertexColors attribute under the name vertexColors; the meaning of 1 and
		// 2 is set by FileFormatProperties.
		setPropertyAttribute("hasVertexColors", 1, 2, "vertexColors");
	}
}
