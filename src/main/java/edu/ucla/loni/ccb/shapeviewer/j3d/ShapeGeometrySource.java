/*
 * Builds and maintains the Java 3D geometry for one shape read through the shape tools reader
 * plugins, drawing it as surfaces, wireframe, line strips or points. createCCBShape stores the
 * shape and analyzeShapeToolsShape records whether surface and contour vertices exist and whether
 * the edges are polylines. createGeometry then clears the J3DShape and adds GeometryFactory arrays
 * per draw mode, all built by reference on the inherited _vertexCoordinates, _vertexColors and
 * _vertexNormals arrays. Color and normal changes modify those shared arrays in place and then
 * either push them into the existing geometry or rebuild it.
 */
package edu.ucla.loni.ccb.shapeviewer.j3d;

import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.geometry.FaceSetVertexIterator;
import edu.ucla.loni.ccb.shape.geometry.IContourEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.PolylineEdgeSet;
import edu.ucla.loni.ccb.shape.util.IProgressNotifier;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.ShapePluginIO;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ShapeAttribute;
import edu.ucla.loni.ccb.shapeviewer.DrawMode;
import edu.ucla.loni.ccb.shapeviewer.GeometrySource;
import edu.ucla.loni.ccb.shapeviewer.LoadParameter;
import edu.ucla.loni.ccb.shapeviewer.NormalMode;
import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;
import edu.ucla.loni.ccb.shapeviewer.exceptions.AttributeColoringException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedGeometryArray;
import javax.media.j3d.LineStripArray;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.TriangleArray;
import javax.vecmath.Color4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import org.apache.log4j.Logger;

/**
 * Java 3D geometry source for one J3DShape; its three inner array classes remember the vertex
 * indices they were built from, so points and colors can be gathered per array vertex.
 */
public class ShapeGeometrySource extends GeometrySource
{
    
    
    /**
     * This class implements a LineStripArray whose indices can be queried.
     */
    protected class MyLineStripArray extends LineStripArray implements
            Indexable
    {
        
        /** list of indices */
        int[] mIndices;
        
        
        /**
         * One array vertex is allocated per index, so the strip counts must add up to
         * pIndices.length; the index array is stored as given.
         */
        public MyLineStripArray(int[] pIndices, int pVertexFormat, int[] pStripCounts)
        {
            super(pIndices.length, pVertexFormat, pStripCounts);
            mIndices = pIndices;
        }
        
        
        /**
         * Get the indices used (for this array, to create the geometry).
         */
        @Override
        public int[] getIndices()
        {
            return mIndices;
        }
        
        
        /**
         * Get the type of this array as a <code>GeometryInfo</code>
         * primitive constant.
         */
        @Override
        public int getType()
        {
            // createNormal passes this constant to GeometryInfo as the primitive type.
            return GeometryInfo.POLYGON_ARRAY;
        }
    }
    
    
    /**
     * This class implements a QuadArray whose indices can be queried.
     */
    protected class MyQuadArray extends QuadArray implements Indexable
    {
        
        /** list of indices */
        int[] mIndices;
        
        
        public MyQuadArray(int[] pIndices, int pVertexFormat)
        {
            // One vertex per index; a QuadArray needs a vertex count that is a multiple of four,
            // so pIndices must hold whole quads.
            super(pIndices.length, pVertexFormat);
            mIndices = pIndices;
        }
        
        
        /**
         * Get the indices used (for this array, to create the geometry).
         */
        @Override
        public int[] getIndices()
        {
            return mIndices;
        }
        
        
        /**
         * Get the type of this array as a <code>GeometryInfo</code>
         * primitive constant.
         */
        @Override
        public int getType()
        {
            return GeometryInfo.QUAD_ARRAY;
        }
        
    }
    
    
    /**
     * This class implements a TriangleArray whose indices can be queried.
     */
    protected class MyTriangleArray extends TriangleArray implements Indexable
    {
        
        /** list of indices */
        int[] mIndices;
        
        
        public MyTriangleArray(int[] pIndices, int pVertexFormat)
        {
            // One vertex per index; a TriangleArray needs a vertex count that is a multiple of
            // three, so pIndices must hold whole triangles.
            super(pIndices.length, pVertexFormat);
            
            mIndices = pIndices;
        }
        
        
        /**
         * Get the indices used (for this array, to create the geometry).
         */
        @Override
        public int[] getIndices()
        {
            return mIndices;
        }
        
        
        /**
         * Get the type of this array as a <code>GeometryInfo</code>
         * primitive constant.
         */
        @Override
        public int getType()
        {
            return GeometryInfo.TRIANGLE_ARRAY;
        }
        
    }
    
    
    /** logger */
    public static final Logger LOGGER = Logger.getLogger(ShapeViewerApplet.class);
    
    public static final int FORMAT_CC = 13;
    
    public static final int FORMAT_CCN = 15;

    /**
     * Set by analyzeShapeToolsShape when the edges are a PolylineEdgeSet; drawLines then draws one
     * strip per polyline instead of using mContourList.
     */
    protected boolean _isContourShape;
    
    /**
     * <code>NormalMode</code> of the shape. See
     * {@link NormalMode normal mode constant}.
     */
    protected NormalMode _normalMode = NormalMode.NORMAL_OFF;
    
    /** stores the state of the current normals */
    private boolean _normalsAreReversed = false;
    
    
    /**
     * Constructor
     * 
     * @param shape
     *            The <code>J3DShape</code> backed by this object.
     */
    ShapeGeometrySource(J3DShape shape, InputStream input, LoadParameter p, IProgressNotifier progress)
        throws IOException
    {
        super(input, p, progress, shape);
    }
    
    
    ShapeGeometrySource(J3DShape shape, Shape ccbshape, IProgressNotifier progress)
    {
        super(ccbshape, progress, shape);
    }
    
    
    ShapeGeometrySource(J3DShape shape, Shape ccbshape, LoadParameter loadParameter)
    {
        super(ccbshape, loadParameter, shape);
    }

    /**
     * Called to notify source of new normal mode.
     * 
     * @param newNormalMode
     *            new normal mode {@link NormalMode#NORMAL_ON},
     *            {@link NormalMode#NORMAL_OFF},
     *            {@link NormalMode#NORMAL_FLIPPED}
     */
    // note this method flips the existing normals instead of recalculating them
    public synchronized void normalModeChanged(final NormalMode newNormalMode)
    {
        boolean rev = _normalsAreReversed;
        boolean redrawGeometry = false;
        // A request for the current mode does nothing.
        if (newNormalMode != _normalMode)
        {
            // Surfaces drawn with normals must be rebuilt without them, so switching to OFF always
            // redraws; _normalMode is then updated by drawSurfaces.
            if (newNormalMode == NormalMode.NORMAL_OFF)
            {
                redrawGeometry = true;
            }
            else
            {
                // Geometry drawn in OFF mode carries no normals, so they cannot be updated in
                // place and the surfaces are rebuilt instead.
                if (_normalMode == NormalMode.NORMAL_OFF)
                {
                    redrawGeometry = true;
                }

                if (newNormalMode == NormalMode.NORMAL_ON)
                {
                    if (_normalsAreReversed)
                    {
                        flipNormal();

                        // When a redraw follows, drawSurfaces reads the flipped array itself, so
                        // the in-place update is only needed for geometry that is kept.
                        if (!redrawGeometry)
                        {
                            updateGeometryNormals();
                        }

                        _normalsAreReversed = false;
                    }

                    _normalMode = NormalMode.NORMAL_ON;
                }
                else if (newNormalMode == NormalMode.NORMAL_FLIPPED)
                {
                    // Example: ON, then OFF, then FLIPPED; OFF leaves the array unflipped, so
                    // FLIPPED negates it here and, coming from OFF, redraws with the negated
                    // normals.
                    if (!_normalsAreReversed)
                    {
                        flipNormal();

                        if (!redrawGeometry)
                        {
                            updateGeometryNormals();
                        }

                        _normalsAreReversed = true;
                    }

                    _normalMode = NormalMode.NORMAL_FLIPPED;
                }
            }
            // Removes every geometry and draws surfaces only, with normals omitted when the new
            // mode is OFF.
            if (redrawGeometry)
            {
                mShapeJ3D.removeAllGeometries();
                drawSurfaces(newNormalMode);
            }
        }// end-if (newNormalMode != _normalMode)
    }
    
    
    @Override
    public final void rotationPointChanged()
    {
        // Moving the rotation point rebuilds all geometry from scratch.
        createGeometry();
    }// end-method: rotationPointChanged
    
    
    protected void _invertNormals()
    {
        // Each component is negated in a copy that is then written back into the same array, so
        // by-reference geometry sharing _vertexNormals keeps pointing at it and sees the new
        // values after updateData.
        float[] reversedCopy = _vertexNormals.clone();
        for (int i = 0; i < _vertexNormals.length; i++)
        {
            reversedCopy[i] *= -1;
        }
        System.arraycopy(reversedCopy, 0, _vertexNormals, 0,
                _vertexNormals.length);
    }// end-method: _invertNormals
    
    
    /**
     * Adds the first and last vertex of one line strip to the shape's start and end point
     * collections; indices must be non-empty.
     */
    protected void addLineEndpoints(J3DShape j3dShape, GeometryArray gma,
            int[] indices)
    {
        // Start and end points are rendered as extra geometries.
        Point3f firstPoint = new Point3f(), endPoint = new Point3f();

        // By-reference arrays are read through the shared coordinate array; for example indices
        // {4,9,2} give the start from coordinates[12..14] and the end from coordinates[6..8].
        if (GeometryFactory.isByReference(gma))
        {
            // assume indexed geometry

            firstPoint = getPoint3f(_vertexCoordinates, indices[0]);
            endPoint = getPoint3f(_vertexCoordinates, indices[indices.length - 1]);
        }
        else
        {
            // assume non-indexed geometry,
            // using coordinates in order in the array
            gma.getCoordinate(0, firstPoint);
            gma.getCoordinate(gma.getVertexCount() - 1, endPoint);
        }

        j3dShape.mStartPoints.addGeometry(firstPoint);
        j3dShape.mEndPoints.addGeometry(endPoint);
    }
    
    
    protected void analyzeShapeToolsShape()
    {
        // With no shape loaded the availability flags are left unchanged.
        Shape shape = getCCBShape();
        
        if (shape == null)
        {
            return;
        }
        
        IEdgeSet edges = shape.getEdges();
        IFaceSet faces = shape.getFaces();
        
        // A shape with no faces cannot be drawn as a surface.
        if (faces == null || faces.size() == 0)
        {
            // surface vertices are not available
            mSurfaceVertexNotAvailabe = true;
        }
        
        if (edges != null)
        {
            if (edges instanceof PolylineEdgeSet)
            {
                _isContourShape = true;
                String fType = FileType.getType(shape);
                
                 // For these three file types the face check above is overridden by whether the
                 // polylines can be stitched into a surface.
                 if (fType.equals(FileType.LONI_CONTOUR_UCF) ||
                     fType.equals(FileType.LONI_SURFACE_UCF) ||
                     fType.equals(FileType.LONI_UCF))
                 {
                    // check to see if we can render a surface
                     if (_canFormSurface((PolylineEdgeSet) edges))
                     {
                        mSurfaceVertexNotAvailabe = false;
                     }
                     else
                     {
                        mSurfaceVertexNotAvailabe = true;
                     }
                 }
            }
            else
            {
                _isContourShape = false;
            }

        
            // Only sets the flag; nothing in this class clears mContourVertexNotAvailable again.
            if (edges.size() == 0)
            {
                // contour vertices are not available
                mContourVertexNotAvailable = true;
            }
        }
        else
        {
            // contour vertices are not available
            mContourVertexNotAvailable = true;
        }
    }
    
    
    @Override
    protected void colorChanged()
    {
        // Pushes the current _vertexColors into every geometry already attached to the shape,
        // choosing the route by how each array stores its colors.
        Enumeration<Geometry> e = mShapeJ3D.getAllGeometries();
        while (e.hasMoreElements())
        {
            GeometryArray gma = (GeometryArray) e.nextElement();
        
            if (GeometryFactory.isByReference(gma))
            {
                // By-reference arrays get the color array through an updater passed to updateData.
                GeometryByReferenceColorUpdater updater =
                        new GeometryByReferenceColorUpdater(_vertexColors);
                gma.updateData(updater);
            }
            else
            {
                // Null entries are logged and skipped.
                if (gma == null)
                {
                    LOGGER.debug("Strange case: GeometryArray == null");
                    continue;
                }
            
                if (gma instanceof Indexable)
                {
                    // Indexable arrays hold one vertex per index, so colors are gathered per index
                    // before being copied in.
                    gma.setColors(0, XgetUsedColors(((Indexable) gma).getIndices()));
                }
                else
                {
                    gma.setColorRefFloat(_vertexColors);
                }
            }
        }
    }// end-method: colorChanged
    
    
    protected void colorChangedByReference()
    {
        // Points every attached geometry at the shared color array, so later in-place edits to
        // _vertexColors apply without copying.
        Enumeration allGeometries = mShapeJ3D.getAllGeometries();
        for (Enumeration<Geometry> e = allGeometries; e.hasMoreElements();)
        {
            GeometryArray gma = (GeometryArray) e.nextElement();
            if (gma == null)
            {
                LOGGER.debug("Strange case: GeometryArray == null");
                continue;
            }
            
            gma.setColorRefFloat(_vertexColors);
        }
    }// end-method: colorChangedByReference
    
    
    @Override
    protected void createCCBShape(InputStream input)
        throws IOException
    {
        // create a ShapeTools shape for this source to use
        DataReader dataReader = DataReaderWriterFactory.getDataReader(input);
        // The reader is the first one that claims the data, as the shape tools reader picks it.
        Iterator<ShapeReader> readers = ShapePluginIO.getShapeReaders(dataReader);
        if (!readers.hasNext())
        {
            throw new IOException("No shape reader for data source: " + dataReader.getInput());
        }
        ShapeReader reader = readers.next();
        reader.setInput(dataReader, false);
        reader.setProgressNotifier(_progress);
        setCCBShape(reader.getShape());
        // Must come after setCCBShape because the analysis reads the shape back through
        // getCCBShape.
        analyzeShapeToolsShape();
    }// end-method: createCCBShape
    
    
    @Override
    protected void createCCBShape(Shape shape)
    {
        setCCBShape(shape);
        analyzeShapeToolsShape();
    }
    
    
    protected final void createGeometry()
    {
        // An unsupported mode is stepped down (either surface mode to LINES, LINES to POINTS) and
        // drawmodeChanged re-enters this method with it; if both surface modes and LINES are
        // unsupported, two re-entries end at POINTS.
        if (!drawModeSupported(_drawMode))
        {
            if (_drawMode == DrawMode.SURFACE_FILL)
            {
                _drawMode = DrawMode.LINES;
            }
            else if (_drawMode == DrawMode.SURFACE)
            {
                _drawMode = DrawMode.LINES;
            }
            else if (_drawMode == DrawMode.LINES)
            {
                _drawMode = DrawMode.POINTS;
            }
            else if (_drawMode == DrawMode.POINTS)
            {
                LOGGER.error("Unable to render shape");
            }
            
            drawmodeChanged();
            return;
        }
        
        // clear all existing geometries
        mShapeJ3D.removeAllGeometries();
        
        // set the starting normal mode
        mShapeJ3D.setNormalMode(NormalMode.NORMAL_OFF, false);

        // Reset the normal mode of the geometry source
        _normalMode = NormalMode.NORMAL_OFF;
        // Reset the end points
        mShapeJ3D.setDrawEndPoint(false);
        // Reset the start points
        mShapeJ3D.setDrawStartPoint(false);

        // Wireframe and filled surfaces share the same triangle geometry and differ only in the
        // appearance's polygon mode.
        if (_drawMode == DrawMode.SURFACE)
        {
            mShapeJ3D.mAppearance.getPolygonAttributes().setPolygonMode(
                    PolygonAttributes.POLYGON_LINE);
            drawWiredSurface();
        }
        else if (_drawMode == DrawMode.SURFACE_FILL)
        {
            mShapeJ3D.mAppearance.getPolygonAttributes().setPolygonMode(
                    PolygonAttributes.POLYGON_FILL);
            drawSolidSurface();
        }
        else if (_drawMode == DrawMode.LINES)
        {
            drawLines();
        }
        else
        {
            drawPoints();
        }
        
        // Geometry was just created, so the current colors are pushed into it at the end.
        colorChanged();
        
    }// end-method: createGeometry

    
    protected Vector3f[] createNormal(Indexable ga)
    {
        // Gathers one point per index, lets GeometryInfo generate normals for the array's
        // primitive type and returns them.
        Point3f[] p = getUsedPoints(ga.getIndices());
        GeometryInfo gi = new GeometryInfo(ga.getType());
        gi.setCoordinates(p);
        (new NormalGenerator()).generateNormals(gi);
        
        gi.getGeometryArray();
        return gi.getNormals();
    }// end-method: createNormal
    
    
    @Override
    protected void drawLines()
    {
        // Contour shapes take their strips straight from the polylines; other shapes use the index
        // lists prepared by setUpContourVertex.
        if (_isContourShape)
        {
            drawPolylineEdgeSetLines();
        }
        else
        {
            // mStripCount, when present, must run parallel to mContourList, one strip count array
            // per index array.
            Iterator<int[]> stripIter = null;
            if (mStripCount != null)
            {
                stripIter = mStripCount.iterator();
            }

            for (Iterator<int[]> iter = mContourList.iterator(); iter.hasNext();)
            {

                // We take the set of all contours and create a geometry around
                // them
                int[] indices = iter.next();
                // Without strip counts each index list is drawn as a single strip covering all its
                // indices.
                int[] stripCounts = (stripIter != null) ? stripIter
                        .next() :
                    new int[]{indices.length};

                // Empty lists are skipped, so no zero-length array is built and addLineEndpoints
                // always has a first index.
                if (indices.length > 0 && stripCounts.length > 0)
                {
                    GeometryArray gma = GeometryFactory
                            .createByReferenceLineStripArray(
                                    _numVertices,
                                    _vertexCoordinates,
                                    _numVertices,
                                    _vertexColors, indices, stripCounts);

                    mShapeJ3D.addGeometry(gma);
                    addLineEndpoints(mShapeJ3D, gma, indices);
                }
            }
            // Endpoint visibility follows the viewer's current settings; the collections are
            // marked initialized after all strips are added.
            mShapeJ3D.mStartPoints.setVisible(ShapeViewerApplet.getViewer()
                        .isDrawStartPoint());
            mShapeJ3D.mEndPoints.setVisible(ShapeViewerApplet.getViewer()
                        .isDrawEndPoint());
            mShapeJ3D.mStartPoints.setInitialized(true);
            mShapeJ3D.mEndPoints.setInitialized(true);
        } // end-else-for
    }// end-method: drawLines
    
    
    /**
     * Notifies the <code>GeometrySource</code> to change the draw mode.
     */
    @Override
    protected void drawmodeChanged()
    {
        createGeometry();
    }
    
    
    /**
     * Creates geometry to represent points and adds to scene graph.
     */
    @Override
    protected final void drawPoints()
    {
        // One point geometry covers every vertex, using the shared coordinate and color arrays.
        GeometryArray geometry = GeometryFactory.createByReferencePoints(
                _vertexCoordinates, _vertexColors);
        mShapeJ3D.addGeometry(geometry);
    }// end-method: drawPoints
    
    
    protected void drawPolylineEdgeSetLines()
    {
        // The cast relies on analyzeShapeToolsShape having found a PolylineEdgeSet, which is the
        // case when drawLines sends control here.
        PolylineEdgeSet edges = (PolylineEdgeSet) getCCBShape().getEdges();
        
        int numPolylines = edges.numPolylines();
        
        for (int i = 0; i < numPolylines ; i++)
        {
            int[] indices = edges.getPolylineVertexIndices(i);
            // Each polyline becomes its own one-strip array, so each gets its own start and end
            // point.
            int[] stripCounts = {indices.length};
            
            GeometryArray gma = GeometryFactory.createByReferenceLineStripArray(
                    _numVertices,
                    _vertexCoordinates,
                    _numVertices, 
                    _vertexColors, 
                    indices, 
                    stripCounts);
            
            mShapeJ3D.addGeometry(gma);
            addLineEndpoints(mShapeJ3D, gma, indices);
        }
        mShapeJ3D.mStartPoints.setVisible(ShapeViewerApplet.getViewer()
                .isDrawStartPoint());
        mShapeJ3D.mEndPoints.setVisible(ShapeViewerApplet.getViewer()
                .isDrawEndPoint());
        mShapeJ3D.mStartPoints.setInitialized(true);
        mShapeJ3D.mEndPoints.setInitialized(true);
    }// end-method: drawPolylineEdgeSetLines
    
    
    @Override
    protected void drawSolidSurface()
    {
        // A filled surface is always lit, so it is drawn with normals on.
        drawSurfaces(NormalMode.NORMAL_ON);
    }
    
    
    protected void drawSurfaces(NormalMode normalmode)
    {
        
        // set the normal mode for the shape
        mShapeJ3D.setNormalMode(normalmode, false);
        
        // Each mSurfaceList entry is a flat triangle index list, every three indices one triangle,
        // turned into one filled surface array.
        for (Iterator<int[]> i = mSurfaceList.iterator(); i.hasNext();)
        {
            int[] indices = i.next();
            // In OFF mode the arrays are built without normals, which is why normalModeChanged
            // must redraw to bring normals back.
            float[] normalsToUse = ((normalmode == NormalMode.NORMAL_OFF) ?
                    null : _vertexNormals);
            
            GeometryArray tArray = GeometryFactory
                    .createByReferenceFilledSurface(
                            _numVertices, 
                            _vertexCoordinates,
                            _vertexColors, normalsToUse, indices);
            
            mShapeJ3D.addGeometry(tArray);
        }
        
        // Change normal mode to reflect what we just did
        _normalMode = normalmode;
    }// end-method: drawSurfaces
    
    
    @Override
    protected void drawWiredSurface()
    {
        // Passes the normals but records NORMAL_OFF, so a later switch to ON or FLIPPED in
        // normalModeChanged rebuilds the surfaces through drawSurfaces.
        for (Iterator<int[]> i = mSurfaceList.iterator(); i.hasNext();)
        {
            int[] indices = i.next();
            GeometryArray tArray = GeometryFactory
                    .createByReferenceFilledSurface(_numVertices,
                            _vertexCoordinates, _vertexColors, _vertexNormals,
                            indices);
            
            mShapeJ3D.addGeometry(tArray);
        }
        // Change normal mode to reflect what we just did
        _normalMode = NormalMode.NORMAL_OFF;
    }// end-method: drawWiredSurface
    
    
    /**
     * Surfaces here are stored as triangles only, after setUpSurfaceVertex triangulates every
     * face.
     */
    protected int getGeometryType()
    {
        return GeometryInfo.TRIANGLE_ARRAY;
    }
    
    
    /**
     * Coordinates are packed x,y,z per vertex, so vertex index 5 reads coordinates[15], [16] and
     * [17]; the index is not bounds-checked.
     */
    protected Point3f getPoint3f(float[] coordinates, int index)
    {
        Point3f point = new Point3f();
        index *= 3;
        point.x = coordinates[index++];
        point.y = coordinates[index++];
        point.z = coordinates[index];
        return point;
    }// end-method: getPoint3f
    
    
    /**
     * ps holds one row per axis: x in ps[0], y in ps[1], z in ps[2]; the point count comes from
     * ps[0].
     */
    protected Point3f[] getPoints(float[][] ps)
    {
        Point3f[] rv = new Point3f[ps[0].length];
        for (int i = 0; i < ps[0].length; i++)
        {
            rv[i] = new Point3f(ps[0][i], ps[1][i], ps[2][i]);
        }
        return rv;
    }// end-method: getPoints
    
    
    /**
     * One point per index, in index order; a repeated index yields a repeated point.
     */
    protected final Point3f[] getUsedPoints(int[] indices)
    {
        Point3f[] rv = new Point3f[indices.length];
        for (int i = 0; i < rv.length; i++)
        {
            rv[i] = getPoint3f(_vertexCoordinates, indices[i]);
        }
        return rv;
    }// end-method: getUsedPoints
    
    
    /**
     * Java 3D capabilities cannot be changed once geometry is live or compiled, so these must be
     * set before the array is attached; the color and normal write bits cover later color and
     * normal changes.
     */
    protected void setCapabilities(GeometryArray gma)
    {
        gma.setCapability(GeometryArray.ALLOW_COORDINATE_READ);
        gma.setCapability(GeometryArray.ALLOW_COUNT_READ);
        gma.setCapability(GeometryArray.ALLOW_FORMAT_READ);
        
        gma.setCapability(GeometryArray.ALLOW_COLOR_READ);
        gma.setCapability(GeometryArray.ALLOW_COLOR_WRITE);
        gma.setCapability(GeometryArray.ALLOW_NORMAL_READ);
        gma.setCapability(GeometryArray.ALLOW_NORMAL_WRITE);
        
        // allow intersection
        gma.setCapability(GeometryArray.ALLOW_INTERSECT);
        
        // The coordinate index read bit exists only for indexed arrays.
        if (gma instanceof IndexedGeometryArray)
        {
            gma.setCapability(IndexedGeometryArray.ALLOW_COORDINATE_INDEX_READ);
        }
    }// end-method: setCapabilities
    
    
    @Override
    protected void setUpContourVertex()
    {
        // Concatenates the vertex indices of every face into one list with one strip per face,
        // stored as the single entry of mContourList and mStripCount.
        IFaceSet faces = getCCBShape().getFaces();
        mContourList = new ArrayList<int[]>(1);
        mStripCount = new ArrayList<int[]>(1);
        // get the vertexIndices and the stripcounts
        FaceSetVertexIterator iter = new FaceSetVertexIterator(faces);
        // Sized by faces.size(), so the iterator must yield one index array per face; for faces
        // (0,1,2) and (2,3,4,5) this gives indices {0,1,2,2,3,4,5} and strip counts {3,4}.
        int[] stripCount = new int[faces.size()];
        
        ArrayList<int[]> tmp = new ArrayList<int[]>(faces.size());
        int length = 0;
        int i = 0;
        while (iter.hasNext())
        {
            int[] next = (int[]) iter.next();
            stripCount[i++] = next.length;
            tmp.add(next);
            length += next.length;
        }
        int[] indices = new int[length];
        i = 0;
        for (Iterator<int[]> iterator = tmp.iterator(); iterator.hasNext();)
        {
            int[] next = iterator.next();
            System.arraycopy(next, 0, indices, i, next.length);
            i += next.length;
        }
        mContourList.add(indices);
        mStripCount.add(stripCount);
    }
    
    
    @Override
    protected void setUpSurfaceVertex()
    {
        // Triangulate each face and store all the faces as one surface
        IFaceSet faces = getCCBShape().getFaces();
        mSurfaceList = new ArrayList<int[]>(1);
        FaceSetVertexIterator iter = new FaceSetVertexIterator(faces);
        
        ArrayList<int[]> tmp = new ArrayList<int[]>(faces.size());
        int length = 0;
        while (iter.hasNext())
        {
            int[] next = (int[]) iter.next();
            // Triangles are kept as they are; any other face is replaced by its triangulation, so
            // the combined list always splits into triples.
            if (next.length != (3))
            {
                next = triangluate(next);
            }
            tmp.add(next);
            length += next.length;
        }
        // All triangles are concatenated into one index array and stored as the only surface, so
        // drawSurfaces builds a single array for the whole shape.
        int[] indices = new int[length];
        int i = 0;
        for (Iterator iterator = tmp.iterator(); iterator.hasNext();)
        {
            int[] next = (int[]) iterator.next();
            System.arraycopy(next, 0, indices, i, next.length);
            i += next.length;
        }
        mSurfaceList.add(indices);
    }// end-method: setUpSurfaceVertex
    
    
    protected Number[] toFloats(float[] values, Number[] numbers)
    {
        int numValues = values.length;
        // The given array is reused only when its length matches; otherwise a new Float array is
        // allocated, e.g. three values with a two-element array yield a new Float[3].
        if (numbers == null || numbers.length != numValues)
        {
            numbers = new Float[numValues];
        }
        for (int i = 0; i < numValues; i++)
        {
            numbers[i] = Float.valueOf(values[i]);
        }
        return numbers;
    }// end-method: toFloats
    
    
    /**
     * Called when updating the vertex colors.
     * @throws IllegalArgumentException 
     */
    @Override
    protected void updateColors(ShapeAttribute att, IColorMap colorMap) throws IllegalArgumentException
    {
    	// The previous attribute is always deselected; a null att leaves the colors and
    	// mSelectedAtt unchanged.
    	if (mSelectedAtt != null)
    		mSelectedAtt.setSelected(false);
        if (att != null)
        {
        	// Without a value range or a color map the colors come straight from the named
        	// attribute, falling back to initializedColorFromAttributes when that fails; the
        	// attribute is recorded but not marked selected.
        	if (att.getRange() == null || colorMap == null)
        	{
        		createColorFromAttribute(att.getName());
        		LOGGER.debug("Created Color from " + att.getName() + (mColorInitialized ? " succeeded" : " failed"));
        		if (!mColorInitialized)
        			initializedColorFromAttributes();
        		mColor = J3DViewer.SHAPE_DEFAULT_COLOR;
        		mSelectedAtt = att;
        		return;
        	}
            mSelectedAtt = att;
        	mSelectedAtt.setSelected(true);
        	this._colorMap = colorMap;
            
            IAttribute attribute = getCCBShape().getVertices()
                    .getAttributeSet().getAttribute(att.getName());
            try
            {
            	LOGGER.debug("Mapping ShapeAttribute \"" + att.getName() + "\" into " + _numColors + " colors.");
            	// Maps the attribute into _numColors RGBA colors written into _vertexColors in
            	// place; a mapping failure is logged and the colors are left as the mapping left
            	// them.
            	IAttributeUtility.mapIAttributeTo4dColors(attribute, _colorMap, _numColors, _vertexColors);
			}
            catch(AttributeColoringException ace)
            {
            	LOGGER.error(ace.getMessage());
            }
        }
    }// end-method: updateColors
    
    
    protected void updateGeometryAndVertexColors()
    {
        // Coordinates are re-read from the vertices and one color per vertex is recomputed before
        // the rebuild, because createGeometry ends by pushing the current colors into the new
        // geometry.
        _vertexCoordinates = getVertexCoordinates(_shape.getVertices());
        _numColors = _numVertices;
        updateColors(mSelectedAtt, _colorMap);

        createGeometry();
    }
    
    
    protected void updateGeometryNormals()
    {
        // Copies the current _vertexNormals into every attached geometry through updateData,
        // keeping the geometry and avoiding a rebuild.
        GeometryByReferenceNormalUpdater updater =
                new GeometryByReferenceNormalUpdater(_vertexNormals);
        for (Enumeration<GeometryArray> e = mShapeJ3D.getAllGeometries(); e.hasMoreElements();)
        {
            GeometryArray ga = e.nextElement();
            ga.updateData(updater);
        }
    }
    
    
    /**
     * Reads four consecutive floats as r,g,b,a starting at the offset index itself, unscaled, so
     * index 2 reads coordinates[2] to coordinates[5].
     */
    protected Color4f XgetColor4f(float[] coordinates, int index)
    {
        Color4f color = new Color4f();
        int indexPlus_1 = index + 1;
        int indexPlus_2 = index + 2;
        int indexPlus_3 = index + 3;
        color.x = coordinates[index];
        color.y = coordinates[indexPlus_1];
        color.z = coordinates[indexPlus_2];
        color.w = coordinates[indexPlus_3];
        return color;
    }// end-method: XgetColor4f
    
    
    /**
     * One color per index, each index passed to XgetColor4f unchanged.
     */
    protected final Color4f[] XgetUsedColors(int[] indices)
    {
        Color4f[] rv = new Color4f[indices.length];
        for (int i = 0; i < rv.length; i++)
        {
            rv[i] = XgetColor4f(_vertexColors, indices[i]);
        }
        return rv;
    }// end-method: XgetUsedColors
    
    
    private boolean _canFormSurface(IContourEdgeSet edges)
    {
        // True only when there are at least two contours and all have as many vertices as the
        // first; for example 40, 40, 40 gives true, 40, 40, 39 stops at the third and gives false,
        // and a single contour gives false.
        boolean similiar = false;
        int numLines = edges.numContours();
        if (numLines > 1)
        {
            similiar = true;
            int[] vertices = edges.getContourVertexIndices(0);
            int numVerticesInContour = vertices.length;
            for (int i = 1; i < numLines; i++)
            {
                vertices = edges.getContourVertexIndices(i);
                if (vertices.length != numVerticesInContour)
                {
                    similiar = false;
                    return similiar;
                }
            }
        
        }
        return similiar;
    }
    
    
    private void flipNormal()
    {
        // With no normals this is a no-op, though normalModeChanged still records the new
        // orientation.
        if (_vertexNormals != null)
        {
            _invertNormals();
        }
    }
    
    
    private int[] triangluate(int[] indices)
    {
        // The polygon is given all coordinates plus one strip made of the face's indices; the
        // triangle indices are then read back as the face's replacement.
        GeometryInfo gi = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
        gi.setCoordinates(_vertexCoordinates);
        gi.setStripCounts(new int[] { indices.length });
        gi.setCoordinateIndices(indices);
        // building the indexed array triangulates the polygon
        gi.getIndexedGeometryArray();
        indices = gi.getCoordinateIndices();
        return indices;
    }
    
    /*
     * This class provides an interface to query for the list of indices used to
     * create the geometry in an indexed array.
     */
    protected interface Indexable
    {
        
        /**
         * The vertex indices the array was built from, one per array vertex.
         */
        int[] getIndices();
        
        
        /**
         * The GeometryInfo primitive constant used when generating normals for the array.
         */
        int getType();
    }
    
}
