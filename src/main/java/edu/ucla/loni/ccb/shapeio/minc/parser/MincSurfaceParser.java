/*
 * Abstract base for MINC surface parsers that holds the parse state subclasses fill and turns
 * their MincSurface into a Shape. Both read methods call the subclass's readMincSurface, convert
 * the result, rethrow geometry conversion failures as IOException, and set progress to 100 only on
 * success.
 */
package edu.ucla.loni.ccb.shapeio.minc.parser;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapeParser;
import edu.ucla.loni.ccb.shapeio.minc.MincSurface;
import edu.ucla.loni.ccb.shapeio.minc.plugin.MincShapeConversions;

import java.io.IOException;

/**
 * Abstract base class for all Minc surface object parsers.
 */
public abstract class MincSurfaceParser extends ShapeParser {

    protected static String FILE_ERROR = "Invalid MINC Object file";
    protected MincSurface _surface = null;
    protected int _vertexCount;
    protected int _faceCount;
    /**
     * Vertex count of each face, indexed by face and sized to _faceCount by the subclass.
     */
    protected int[] _faceVertexCounts;
    protected boolean _verbose = false;
    /**
     * Remains -1 unless a subclass updates it, and it appears in parse error messages.
     */
    protected int _lineNumber = -1;

    public MincSurfaceParser(Object input) {
	_dataReader = ShapeIO.getDataReader(input);
    }

    public MincSurfaceParser() {}

    public Shape read() throws IOException {
  	Shape mincShape = null;
	try {
	    MincSurface mincSurface = readMincSurface();
	    mincShape = MincShapeConversions.toShape(mincSurface);
  	} catch (InappropriateGeometryException ige) {
	    throw 
		new IOException("Unable to translate Minc OBJ from input into a Shape."
		    + ige.getMessage());
	}
    	setProgress(100);	    
  	return mincShape;
    }

    public Shape readIrregularFaceSetShape() throws IOException {
  	Shape mincShape = null;
	try {
	    MincSurface mincSurface = readMincSurface();
	    mincShape = MincShapeConversions.toIrregularFaceSetShape(mincSurface);
  	} catch (InappropriateGeometryException ige) {
	    throw 
		new IOException("Unable to translate Minc OBJ from input into a Shape."
		    + ige.getMessage());
	}
    	setProgress(100);	    
  	return mincShape;
    }

    public abstract MincSurface readMincSurface() throws IOException;

    /**
     * Turns on console output in subclasses that check _verbose.
     */
    public void setVerbose(boolean enabled) {
    	_verbose = enabled;
    }
}
