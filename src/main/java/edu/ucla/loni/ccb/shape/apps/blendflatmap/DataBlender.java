package edu.ucla.loni.ccb.shape.apps.blendflatmap;

import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;

import java.io.IOException;

/**
 * abstract class of DataBlender. This is the public class of DataBlender.
 * Currently there are UIFDataBlender and RDDDataBlender as subclasses.
 */
public abstract class DataBlender {
    /** Dimension of the mesh. */
    protected int _dimension;
    /** Dimension of the coordinates. */
    protected int _coordinateDim;

    /**
     * Both flags default to false until the tool calls the setters after construction.
     */
    protected boolean _verbose = false;
    /**
     * Only the RDD path in BlendFlatmap sets this; subclasses decide whether it is honoured.
     */
    protected boolean _enableRotationMap = false;

    /**
     * Change verbosity as wanting.
     */
    public void setVerbose(boolean verbose) {
        _verbose = verbose;
    }

    /**
     * Set dimension of the mesh.
     */
    public void setDimension(int dim) {
        // Subclasses decide when these dimensions are set; the fields stay 0 until a setter is
        // called.
        _dimension = dim;
    }

    /**
     * Set coordinate dimension.
     */
    public void setCoordinateDim(int dim) {
	_coordinateDim = dim;
    }

    /**
     * Allow using rotation map.
     */
    public void setRotationMap(boolean enableRotationMap) {
        _enableRotationMap = enableRotationMap;
    }

    /**
     * Blend the primary and dual surface data into one and write the data to
     * the given output file.
     */
    public abstract void blend(String outputFile) throws
				InappropriateGeometryException, IOException;

}
