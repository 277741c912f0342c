package edu.ucla.loni.ccb.shapeio.ucf;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.AttributeLengthException;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.INumberArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntAttribute;
import edu.ucla.loni.ccb.shape.attribute.NumberArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.ObjectAttribute;
import edu.ucla.loni.ccb.shape.geometry.CoordinateDimensionArray;
import edu.ucla.loni.ccb.shape.geometry.Geometry;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.PolylineEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.Rectangular2DGridEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.measurements.Distance;
import edu.ucla.loni.ccb.shape.geometry.measurements.PointSetMeasurements;
import edu.ucla.loni.ccb.shape.geometry.util.ContourUtil;
import edu.ucla.loni.ccb.shape.geometry.util.GeometryUtility;
import edu.ucla.loni.ccb.shape.math.util.MathUtility;
import edu.ucla.loni.ccb.shape.util.ShapeExamples;
import edu.ucla.loni.ccb.shape.util.ShapeUtility;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.ShapeAsciiWriter;
import edu.ucla.loni.ccb.shapeio.util.nanoxml.NanoXMLUtil;
import edu.ucla.loni.ucf.Ucf;
import edu.ucla.loni.ucf.UcfContourSet;

import java.awt.image.DataBuffer;
import java.awt.image.DataBufferFloat;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLException;

/** Utilities for converting between Ucf objects and shapes, either as a surface Ucf or as Ucf contours.
 *  Loops of a level can be kept as separate levels or concatenated into one level. */
public class UcfUtility extends ContourUtil {
    /** The arrays of starting vertex positions and end vertex positions for each level */
    private int[] _starts, _ends;
    /** The level number of each level */
    private float[] _levelNumbers;
    /**
     * Shared by every instance and every caller. The three-argument ucfToShape overwrites it, so a
     * later two-argument call inherits whatever mode the last conversion used.
     */
    protected static boolean _concatenateLoops = false;

    /** Instantiate a UcfUtility using the given shape. The provided shape is validated to make sure that it is
     *  a UCF or a surface UCF.
     *
     * @param shape the shape that we want to have a UcfUtility around.
     * @throws InappropriateGeometryException if the provided shape is not a UCF or a surface UCF.
     */
    public UcfUtility(Shape shape) throws InappropriateGeometryException {
        // The base class runs before the type check, so any exception it throws comes ahead of the
        // UCF type test.
        super(shape);
        // All three UCF file types are accepted: plain, contour and surface.
        if (
                (!FileType.getType(shape).equalsIgnoreCase(FileType.LONI_UCF))
                        && (!FileType.getType(shape).equalsIgnoreCase(FileType.LONI_CONTOUR_UCF))
                        && (!FileType.getType(shape).equalsIgnoreCase(FileType.LONI_SURFACE_UCF))
                ) {
            throw new InappropriateGeometryException("This shape is not UCF file type.");
        }
        // The three attributes are cast without any presence check. Shapes that pass the type test
        // are expected to carry startVertexIndices, endVertexIndices and levelNumbers.
        AttributeSet attrs = shape.getAttributeSet();
        IntArrayAttribute startAttr = (IntArrayAttribute) attrs.getAttribute("startVertexIndices");
        IntArrayAttribute endAttr = (IntArrayAttribute) attrs.getAttribute("endVertexIndices");
        FloatArrayAttribute levAttr = (FloatArrayAttribute) attrs.getAttribute("levelNumbers");
        // These arrays are held as fields and are rewritten in place by removeDuplicatePoint.
        // Later calls on this instance therefore see the reduced vertex layout.
        _starts = (int[]) startAttr.get();
        _ends = (int[]) endAttr.get();
        _levelNumbers = (float[]) levAttr.get();
    }

    /**
     * Synchronized so that the flag is read and written under the class lock. The conversion
     * itself still reads the static field outside that lock.
     */
    public static synchronized void setConcatenateLoops(boolean concatenate) {
        _concatenateLoops = concatenate;
    }

    public static synchronized boolean getConcatenateLoops() {
        return _concatenateLoops;
    }


    /** Method for trimming off any vertices that are duplicate and next to each other at the same level loop.
     * @return a shape with duplicate vertices that are next to each other removed
     */
    public Shape removeDuplicatePoint() {
        // Falls back to the distance metric set on the base class.
        return removeDuplicatePoint(this._distanceMetric);
    }

    /**
     * Builds a new shape without the vertices that _listDuplicatePointIndex reports for each
     * contour. It rewrites _starts and _ends so they index into the compacted vertex array. Level
     * numbers are kept as they are.
     */
    public Shape removeDuplicatePoint(Distance distanceMetric){
        // Holds one set of in-contour indices per contour, in contour order. The lookup at line
        // 108 depends on that order matching _contourCoordiantes.
        ArrayList<HashSet<Integer>> duplicatedPointList = _listDuplicatePointIndex(distanceMetric);
        int numberOfContours = _contourCoordiantes.length;
        // The dimension is read from the first contour, so at least one contour must exist.
        int dimension = _contourCoordiantes[0].getDimensions();
        int originalPointSize = 0, sizeOfDuplicatePoints = 0;
        // The output size is the total vertex count minus every flagged index. For example,
        // contours of 5 and 4 points with 1 and 0 duplicates give 8 output vertices.
        for(int i = 0; i < numberOfContours; i++){
            HashSet<Integer> ptList = duplicatedPointList.get(i);
            sizeOfDuplicatePoints += ptList.size();
            originalPointSize += _contourCoordiantes[i].size();
        }

        float[][] coordinates = new float[dimension][originalPointSize - sizeOfDuplicatePoints];
        int vertexIndex = 0;
        for(int contourIndex = 0; contourIndex < numberOfContours; contourIndex++){
            int size = _contourCoordiantes[contourIndex].size();

            float[][] dimArray = _contourCoordiantes[contourIndex].getAsDimArray();
            HashSet<Integer> ptList = duplicatedPointList.get(contourIndex);
            // The start index is set when the first surviving vertex is written, not at the
            // contour's first raw index, because earlier vertices may have been dropped.
            boolean theFirstPointOnThisContour = true;
            for(int index = 0; index < size; index++){
                if(!ptList.contains(index)){
                    if(theFirstPointOnThisContour){
                        _starts[contourIndex] = vertexIndex;
                        theFirstPointOnThisContour = false;
                    }
                    for(int dim = 0; dim < dimension; dim++) {
                        coordinates[dim][vertexIndex] = dimArray[dim][index];
                    }
                    vertexIndex++;
                }
            }
            // The end index is inclusive: it is the last slot written for this contour. In the
            // example, contour 0 gets start 0 and end 3, and contour 1 gets start 4 and end 7.
            _ends[contourIndex] = vertexIndex - 1;

        }
        Shape newShape = new ShapeImpl();
        IPointSet pointSet = new IrregularPointSet(coordinates);
        newShape.setVertices(pointSet);
        // Writes the rewritten index arrays and the unchanged level numbers onto the new shape. No
        // edges or faces are rebuilt.
        _setUCFAttr(newShape, _starts, _ends, _levelNumbers);
        return newShape;


    }
    /**
     * Adds the three UCF level attributes under the exact names that the constructor and validate
     * look up.
     */
    private static Shape _setUCFAttr(Shape shape, int[] sAttr, int[] eAttr, float[] levelAttr) {
        AttributeSet shapeAttSet = shape.getAttributeSet();

        IntArrayAttribute startVertexAtt = new IntArrayAttribute("startVertexIndices", sAttr);
        shapeAttSet.addAttribute(startVertexAtt);

        IntArrayAttribute endVertexAtt = new IntArrayAttribute("endVertexIndices", eAttr);
        shapeAttSet.addAttribute(endVertexAtt);

        FloatArrayAttribute levelNumbersAtt = new FloatArrayAttribute("levelNumbers", levelAttr);
        shapeAttSet.addAttribute(levelNumbersAtt);

        return shape;
    }


    /** Convert a Ucf into either a contour Ucf, or a surface Ucf, depending on if a surface argument was passed
     *  to the method.
     * @param ucf The Ucf that you want to convert into a shape.
     * @param surface A boolean value; if true, we create a surface Ucf, otherwise if false, we create a contour Ucf.
     * @return The converted, merged shape.
     * @throws InappropriateGeometryException if a surface is requested and the levels have different numbers of vertices
     */

    public static ShapeImpl ucfToShape(Ucf ucf, boolean surface) throws InappropriateGeometryException{
    	// Uses the loop mode last stored in the static flag.
    	return ucfToShape(ucf, surface, _concatenateLoops);
    }
    /**
     * Turns each Ucf contour set into one or more index ranges over a single 3-D point set.
     * Coordinates come from banks 0 to 2, and every further bank becomes a float data attribute on
     * the points.
     */
    public static ShapeImpl ucfToShape(Ucf ucf, boolean surface, boolean concatenateLoops) throws InappropriateGeometryException{

        // Stored globally before use. This both selects the mode for this call and changes the
        // default for later two-argument calls.
        setConcatenateLoops(concatenateLoops);

        /** Create a Ucf surface and return it*/
        ShapeImpl surfaceUcf = new ShapeImpl();

        // Counts the Ucf's own contour sets. After _assignLoops runs, the shape may end up with
        // more levels than this.
        int numUcfLevels = ucf.getLevels();

        /** The level number of each entry of levelLoops */
        Vector<Float> levelNumbersV= new Vector<Float>();
        /** This contains the levels and loops */


       DataBuffer[][] levelLoops = (DataBuffer[][]) null;


        /** Either keep all loops of a level together, or make each loop its own level */
        if(_concatenateLoops){
            // Concatenated mode produces one entry per Ucf level, each holding all of its loops.
            // Two loops of 4 and 5 vertices become one level of 9 vertices, with start 0 and end
            // 8.
            levelLoops = _assignLoopsConcatenate(ucf, numUcfLevels, levelNumbersV);
        }else {
            // Separate mode gives every loop its own level with the same level number repeated.
            // The same two loops become levels 0 to 3 and 4 to 8, both tagged with the original
            // level number.
            levelLoops = _assignLoops(ucf, numUcfLevels, levelNumbersV);
        }




        // The first pass only counts vertices so the coordinate arrays can be sized once. In
        // surface mode it also checks that every level matches level 0.
        int totalSurfacePoints = 0;
        int verticesInLevel0 = 0;
        int verticesInThisLevel = 0;
        for (int levelIndex=0; levelIndex < levelLoops.length; levelIndex++) {
            verticesInThisLevel = 0;
            for (int loopIndex=0; loopIndex < levelLoops[levelIndex].length; loopIndex++) {
                verticesInThisLevel += levelLoops[levelIndex][loopIndex].getSize();
            }
            // In surface mode level 0 sets the reference count and each later level must equal it.
            // In contour mode the reference is simply overwritten each level and never compared.
            if (surface && levelIndex > 0) {
                if (verticesInThisLevel != verticesInLevel0) {
                    throw new InappropriateGeometryException("Inconsistent number of surface vertices found at level "+levelIndex);
                }
            } else {
                verticesInLevel0 = verticesInThisLevel;
            }
            // In surface mode the total is levels times per-level count, for example 3 levels of
            // 20 give 60.
            totalSurfacePoints += verticesInThisLevel;
        }

        float[][] surfaceCoordinates = new float[3][totalSurfacePoints]; // 3 dimensional
        // Banks 0 to 2 are x, y and z, and any further banks are data values. The data dimension
        // count is taken from the first loop of the first level only, so at least one loop must
        // exist.
        int numDataDim = levelLoops[0][0].getNumBanks() - 3;
        float[][] dataValues = new float[numDataDim][totalSurfacePoints];
        Vector<Integer> levelStartIndicesV = new Vector<Integer>();
        Vector<Integer> levelEndIndicesV = new Vector<Integer>();
        int surfaceVertexIndex = 0;
        // The second pass copies vertices in level order, then loop order. Each level's start and
        // inclusive end indices are recorded around its copied block.
        for (int levelIndex=0; levelIndex < levelLoops.length; levelIndex++) {
            int levelVerticesCopied = 0;
            levelStartIndicesV.add(Integer.valueOf(surfaceVertexIndex));
            for (int loopIndex=0; loopIndex < levelLoops[levelIndex].length; loopIndex++) {
                int loopVertexCount = levelLoops[levelIndex][loopIndex].getSize();
                for (int loopVertexIndex=0; loopVertexIndex < loopVertexCount; loopVertexIndex++) {
                    for (int dimIndex = 0; dimIndex < 3; dimIndex++) {
                        surfaceCoordinates[dimIndex][surfaceVertexIndex] = levelLoops[levelIndex][loopIndex].getElemFloat(dimIndex, loopVertexIndex);
                    }
                    for (int dimIndex = 0; dimIndex < numDataDim; dimIndex++) {
                        dataValues[dimIndex][surfaceVertexIndex] = levelLoops[levelIndex][loopIndex].getElemFloat(dimIndex+3, loopVertexIndex);
                    }
                    levelVerticesCopied++;
                    surfaceVertexIndex++;
                }
            }
            // The end is the index of the level's last copied vertex. A level with no vertices
            // gets an end one below its start.
            levelEndIndicesV.add(Integer.valueOf(surfaceVertexIndex - 1));
        }
        IrregularPointSet points = new IrregularPointSet(new CoordinateDimensionArray(surfaceCoordinates));
        // The level count comes from the recorded ranges, not from numUcfLevels, because
        // separate-loop mode can produce more levels than the Ucf has.
        int numLevels = levelEndIndicesV.size();
        int[] levelEndIndices = new int[numLevels];
        int[] levelStartIndices = new int[numLevels];
        float[] levelNumbers = new float[numLevels];
        for (int i=0; i < numLevels; i++) {
            levelEndIndices[i] = levelEndIndicesV.get(i).intValue();
            levelStartIndices[i] = levelStartIndicesV.get(i).intValue();
            levelNumbers[i] = levelNumbersV.get(i).floatValue();
        }
        if (surface) {
            // The grid width is the per-level count left from the counting pass. In surface mode
            // every level was checked to equal it.
            createUcfSurfaceGrid(surfaceUcf, numLevels, levelNumbers, verticesInThisLevel, levelStartIndices, levelEndIndices, points);
        } else {
            createUcfLevelGrid(surfaceUcf, levelNumbers, levelStartIndices, levelEndIndices,  points);
        }
        // Data attributes are attached to the point set, not to the shape, so they stay aligned
        // with the vertex indices.
        AttributeSet attributes = points.getAttributeSet();
        for (int dimIndex=0; dimIndex < numDataDim; dimIndex++) {
            float[] values = dataValues[dimIndex];
            // The attribute name comes from the data comment whose index matches the bank. Without
            // one it falls back to the default id for that index, such as ucfData0.
            String name = UcfIO.getDataAttributeProperty(dimIndex, ucf.getComments(), "id");
            if (name == null) {
                name = UcfIO.getDefaultDataAttributeId(dimIndex);
            }
            FloatArrayAttribute dataAttribute = new FloatArrayAttribute(name, values);
            dataAttribute.setDescription(UcfIO.getDataAttributeProperty(dimIndex, ucf.getComments(), "comment"));
            attributes.addAttribute(dataAttribute);
        }
        // Copies the Ucf's width, height, x, y and z ranges and comments onto the shape. Level
        // attributes were already set by the grid builders.
        setUcfAttributes(surfaceUcf.getAttributeSet(), ucf);
        if (surface) {
            surfaceUcf.setId("Ucf Surface");
            // Tags the shape with a file type that the constructor's type check accepts.
            FileType.setType(surfaceUcf, FileType.LONI_SURFACE_UCF);
        } else {
            surfaceUcf.setId("Ucf Contours");
            FileType.setType(surfaceUcf, FileType.LONI_CONTOUR_UCF);
        }
        return surfaceUcf;
    }

    /* Converts a Ucf whose levels all have the same number of points into a quad grid surface Ucf;
     * any other shape is returned unchanged.
     */
    public static Shape toGridUcf (Shape shape) throws InappropriateGeometryException {
        // Non-grid shapes are returned as the same object, not a copy.
        Shape newShape = shape;
        boolean isQuadGrid = isQuadQrid(shape);
        if(isQuadGrid){
            // createSurface always returns a one-element list holding a clone.
            newShape = createSurface(shape).get(0);
        }
        return newShape;
    }

    /** Test whether given UCF is grid (each level has same number of points)
     @param ucfShape shape containing such points
     @return true if shape is grid, false otherwise          */

    public static boolean isQuadQrid(Shape ucfShape) {
        // A grid here means every level spans the same index distance. Level numbers and vertex
        // coordinates are not examined.
        boolean isGrid = true;
        AttributeSet attrSet = ucfShape.getAttributeSet();
        INumberArrayAttribute startAttr = (INumberArrayAttribute) attrSet.getAttribute("startVertexIndices");
        INumberArrayAttribute endAttr = (INumberArrayAttribute) attrSet.getAttribute("endVertexIndices");
        int[] starts = startAttr.asInt();
        int[] ends = endAttr.asInt();
        int numLevels = starts.length;
        // A shape with no levels, or whose start and end arrays differ in length, is never a grid.
        if(numLevels < 1 || ends.length !=numLevels) {
            isGrid = false;
            return isGrid;
        }
        // Comparing end minus start works the same as comparing counts, because both sides are off
        // by the same one. Ranges 0–9 and 10–19 both give 9.
        int levelOneLength = ends[0] - starts[0];
        for (int levelIndex =1; levelIndex < numLevels; levelIndex++) {
            int thisLevelLength=ends[levelIndex] - starts[levelIndex];
            if(thisLevelLength != levelOneLength) {
                isGrid = false;
                return isGrid;
            }
        }
        return isGrid;
    }

    /** Static method to create a Ucf from a shape (converts a Shape into a Ucf).
     * Loops that share a level number are written into the same contour set.
     * @param shape The shape that should be converted into a Ucf.
     * @param dataAttributes The list of data attributes that should be included in the converted Ucf.
     * @return The Ucf; a new Ucf is always created.
     * @throws InappropriateGeometryException If the shape's geometry cannot be converted.
     * @throws IllegalArgumentException If any of the required attributes (levelNumbers, startVertexIndices,
     *   endVertexIndices) cannot be found, or no levels are defined.
     */

     public static Ucf shapeToUcf(Shape shape, String[] dataAttributes) throws InappropriateGeometryException, IllegalArgumentException {
        /** ensure that all Attributes are available */
        AttributeSet shapeAttrs = shape.getAttributeSet();
        // All three level attributes must exist before any work is done. Otherwise the lookups at
        // lines 394 to 397 would fail on a missing attribute.
        String levelNumberAttributeID = "levelNumbers";
        if (!shapeAttrs.hasAttribute(levelNumberAttributeID)) {
            throw new IllegalArgumentException("Required IAttribute  "+levelNumberAttributeID+" not found in shape "+shape.getId());
        }
        String startAttributeID = "startVertexIndices";
        if (!shapeAttrs.hasAttribute(startAttributeID)) {
            throw new IllegalArgumentException("Required IAttribute  "+startAttributeID+" not found in shape "+shape.getId());
        }
        String endAttributeID = "endVertexIndices";
        if (!shapeAttrs.hasAttribute(endAttributeID)) {
            throw new IllegalArgumentException("Required IAttribute  "+endAttributeID+" not found in shape "+shape.getId());
        }

        // Extrema are taken over the shape and all its descendants, so child-level vertices count
        // toward the bounds.
        ArrayList<Shape> family = ShapeUtility.flatten(shape);
        Shape[] shapeFamily = new Shape[family.size()];
        for(int i = 0; i < family.size(); i++){
            shapeFamily[i] = family.get(i);
        }

        float[][] extrema = ShapeUtility.getVertexExtrema(shapeFamily);
        // The fallback width and height are the x and y spans truncated to int. A span of 12.9
        // gives 12.
        int width = (int) (extrema[0][1] - extrema[0][0]);
        int height = (int) (extrema[1][1] - extrema[1][0]);

        // Stored width, height and range attributes override the computed values, so a shape read
        // from a Ucf writes back its original header.
        if(shapeAttrs.hasAttribute("width")) {
            IntAttribute iAttr = (IntAttribute) shapeAttrs.getAttribute("width");
            width = ((Integer) iAttr.get()).intValue();
        }
        if(shapeAttrs.hasAttribute("height")) {
            IntAttribute iAttr = (IntAttribute) shapeAttrs.getAttribute("height");
            height = ((Integer) iAttr.get()).intValue();
        }
        if(shapeAttrs.hasAttribute("xrange")) {
            float[] range = (float[]) ((FloatArrayAttribute) shapeAttrs.getAttribute("xrange")).get();
            extrema[0][0] = range[0];
            extrema[0][1] = range[1];
        }
        if(shapeAttrs.hasAttribute("yrange")) {
            float[] range = (float[]) ((FloatArrayAttribute) shapeAttrs.getAttribute("yrange")).get();
            extrema[1][0] = range[0];
            extrema[1][1] = range[1];
        }
        if(shapeAttrs.hasAttribute("zrange")) {
            float[] range = (float[]) ((FloatArrayAttribute) shapeAttrs.getAttribute("zrange")).get();
            extrema[2][0] = range[0];
            extrema[2][1] = range[1];
        }

        // The Ucf starts with zero levels. The real count is set at line 422, once loops sharing a
        // level number have been merged.
        Ucf ucf = new Ucf(width, height, 0,
                          extrema[0][0], extrema[0][1],
                          extrema[1][0], extrema[1][1],
                          extrema[2][0], extrema[2][1]);
        ucf.setFormatter(ShapeAsciiWriter.getFormat());

        StringBuffer comments = new StringBuffer();
        if (shapeAttrs.hasAttribute("comments")) {
            ObjectAttribute commentAttr = (ObjectAttribute) shapeAttrs.getAttribute("comments");
            // When the shape carries comments, that buffer object is edited directly from here on.
            comments = (StringBuffer) commentAttr.getElement();
        }
        // Old ShapeTools header lines are removed before a new dated header is inserted. Repeated
        // round trips therefore keep a single header line.
        _removeCreatedByShapeToolsComments(comments);
        comments.insert(0, "# Ucf created by ShapeTools(c) "+new Date()+System.getProperty("line.separator"));
        // Data comments are rewritten only when data attributes are exported. Their index order
        // then matches the bank order written below.
        if (dataAttributes != null && dataAttributes.length > 0) {
            _removeDataAttributeComments(comments);
            comments.append(getDataAttributeComments(dataAttributes, null));
        }
        ucf.setComments(comments);
        FloatArrayAttribute levelNumAttr = (FloatArrayAttribute) shape.getAttributeSet().getAttribute(levelNumberAttributeID);
        float[] shapeLevelNumbers = (float[]) levelNumAttr.get();
        int[] starts = _getIntAttribute(shape, startAttributeID);
        int[] ends = _getIntAttribute(shape, endAttributeID);
        // Checked before starts[0] and ends[0] are read, so an empty level list fails with a clear
        // message.
        if (shapeLevelNumbers.length == 0) {
            throw new IllegalArgumentException("Shape cannot be written as a UCF: no levels are defined.");
        }
        Vector<Float> levelNumbers = new Vector<Float>();
        Vector<Vector<int[]>> levelLoops = new Vector<Vector<int[]>>();
        // Only consecutive entries with equal level numbers are merged into one contour set. Level
        // numbers 1, 1, 2, 1 give three sets, 1, 2 and 1, not two.
        float prevLevelNumber = shapeLevelNumbers[0];
        levelNumbers.add(Float.valueOf(prevLevelNumber));
        Vector<int[]> thisLevelLoops = new Vector<int[]>();
        _addLevelLoop(thisLevelLoops, starts[0], ends[0]);
        levelLoops.add(thisLevelLoops);
        // Level numbers are compared with float equality, so values that differ only by rounding
        // count as different levels.
        if (shapeLevelNumbers.length > 1) {
            for (int lev=1; lev < shapeLevelNumbers.length; lev++) {
                float currentLevelNumber = shapeLevelNumbers[lev];
                if (currentLevelNumber == prevLevelNumber) {
                    _addLevelLoop(thisLevelLoops, starts[lev], ends[lev]);
                } else {
                    levelNumbers.add(Float.valueOf(currentLevelNumber));
                    thisLevelLoops = new Vector<int[]>();
                    _addLevelLoop(thisLevelLoops, starts[lev], ends[lev]);
                    levelLoops.add(thisLevelLoops);
                    prevLevelNumber = currentLevelNumber;
                }
            }
        }
        ucf.setLevels(levelNumbers.size());
        int numBanks = 3; // start with number of coordinate banks, add more for each data attribute
        // For a shape with children, each child becomes one set, indexed by the raw levelNumbers
        // entries. The merged grouping from above is not used, but the level count set at line 422
        // is.
        if (shape.hasChildren()) {

            // Each child shape is one level.
            // The children should already be in increasing level height order!
            Shape[] children = shape.getChildren();
            // For each level, build a float data buffer from the child's coordinates and data attributes
            // and add it as the only contour of that level's contour set.
            for (int levelIndex = 0; levelIndex < shapeLevelNumbers.length; levelIndex++) {
                // Each child must hold all requested data attributes on its own vertices.
                FloatArrayAttribute[] data = _getFloatArrayDataAttributes(children[levelIndex], dataAttributes);
                float[][] dataBanks = new float[numBanks+data.length][];
                float[][] coordinates = children[levelIndex].getVertices().getPoints();
                UcfContourSet contourSet = new UcfContourSet(shapeLevelNumbers[levelIndex]);
                for (int bank = 0; bank < 3; bank++) {
                    // Only the first three coordinate rows are used, so children must be at least
                    // 3-dimensional.
                    dataBanks[bank] = coordinates[bank];
                }
                for (int bank=3; bank < dataBanks.length; bank++) {
                    float[] dataAttrValues = (float[]) data[bank-3].get();
                    dataBanks[bank] = dataAttrValues;
                }
                // The buffer length is taken from the x bank. Data banks are expected to have the
                // same length.
                DataBufferFloat contour = new DataBufferFloat(dataBanks, dataBanks[0].length);
                contourSet.addElement(contour);
                ucf.addContourSet(contourSet);
            }
        } else {
            // For each level, cut every loop out of the shape's coordinates and data attributes,
            // build a float data buffer from it and add it to that level's contour set.
            FloatArrayAttribute[] data = _getFloatArrayDataAttributes(shape, dataAttributes);
            // Data attributes are looked up once and then sliced per loop by each loop's vertex
            // range.
            numBanks += data.length;
            float[][] dataBanks = new float[numBanks][];
            float[][] coordinates = shape.getVertices().getPoints();
            // levelCount and numLevelNumbers are not read again below.
            int levelCount = levelLoops.size();
            int numLevelNumbers = levelNumbers.size();
            for (int levelIndex=0; levelIndex < levelLoops.size(); levelIndex++) {
                UcfContourSet contourSet = new UcfContourSet(levelNumbers.get(levelIndex).floatValue());
                Vector<int[]> thisLevel = levelLoops.get(levelIndex);
                for (int loopIndex=0; loopIndex < thisLevel.size(); loopIndex++) {
                    int[] loopEndpoints = thisLevel.get(loopIndex);
                    // Endpoints are the inclusive start and end vertex indices recorded by
                    // _addLevelLoop.
                    int startIndex = loopEndpoints[0];
                    int endIndex = loopEndpoints[1];
                    for (int bank = 0; bank < 3; bank++) {
                        dataBanks[bank] = MathUtility.subset(coordinates[bank], startIndex, endIndex);
                    }
                    for (int bank=3; bank < numBanks; bank++) {
                        float[] dataAttrValues = (float[]) data[bank-3].get();
                        dataBanks[bank] = MathUtility.subset(dataAttrValues, startIndex, endIndex);
                    }
                    // Every loop is added to its level's set, so one Ucf level can hold several
                    // contours.
                    DataBufferFloat contour = new DataBufferFloat(dataBanks, dataBanks[0].length);
                    contourSet.addElement(contour);
                }
                ucf.addContourSet(contourSet);
            }
        }
        return ucf;
    }

    /** Static method to create a Ucf from a shape (converts a Shape into a Ucf), one contour set per level entry.
     * @param shape The shape that should be converted into a Ucf.
     * @param dataAttributes The list of data attributes that should be included in the converted Ucf.
     * @return The Ucf; a new Ucf is always created.
     * @throws InappropriateGeometryException If the shape's geometry cannot be converted.
     * @throws IllegalArgumentException If any of the required attributes (levelNumbers, startVertexIndices,
     *   endVertexIndices) cannot be found.
     */
     public static Ucf shapeToUcfNoLoop(Shape shape, String[] dataAttributes) throws InappropriateGeometryException, IllegalArgumentException {
        /** ensure that all Attributes are available */
        AttributeSet shapeAttrs = shape.getAttributeSet();
        String levelNumberAttributeID = "levelNumbers";
        if (!shapeAttrs.hasAttribute(levelNumberAttributeID)) {
            throw new IllegalArgumentException("Required IAttribute  "+levelNumberAttributeID+" not found in shape "+shape.getId());
        }
        String startAttributeID = "startVertexIndices";
        if (!shapeAttrs.hasAttribute(startAttributeID)) {
            throw new IllegalArgumentException("Required IAttribute  "+startAttributeID+" not found in shape "+shape.getId());
        }
        String endAttributeID = "endVertexIndices";
        if (!shapeAttrs.hasAttribute(endAttributeID)) {
            throw new IllegalArgumentException("Required IAttribute  "+endAttributeID+" not found in shape "+shape.getId());
        }

        ArrayList<Shape> family = ShapeUtility.flatten(shape);
        Shape[] shapeFamily = new Shape[family.size()];
        for(int i = 0; i < family.size(); i++){
            shapeFamily[i] = family.get(i);
        }

        float[][] extrema = ShapeUtility.getVertexExtrema(shapeFamily);
        int width = (int) (extrema[0][1] - extrema[0][0]);
        int height = (int) (extrema[1][1] - extrema[1][0]);

        if (shapeAttrs.hasAttribute("width")) {
            IntAttribute iAttr = (IntAttribute) shapeAttrs.getAttribute("width");
            width = ((Integer) iAttr.get()).intValue();
        }
        if (shapeAttrs.hasAttribute("height")) {
            IntAttribute iAttr = (IntAttribute) shapeAttrs.getAttribute("height");
            height = ((Integer) iAttr.get()).intValue();
        }
        if (shapeAttrs.hasAttribute("xrange")) {
            float[] range = (float[]) ((FloatArrayAttribute) shapeAttrs.getAttribute("xrange")).get();
            extrema[0][0] = range[0];
            extrema[0][1] = range[1];
        }
        if (shapeAttrs.hasAttribute("yrange")) {
            float[] range = (float[]) ((FloatArrayAttribute) shapeAttrs.getAttribute("yrange")).get();
            extrema[1][0] = range[0];
            extrema[1][1] = range[1];
        }
        if (shapeAttrs.hasAttribute("zrange")) {
            float[] range = (float[]) ((FloatArrayAttribute) shapeAttrs.getAttribute("zrange")).get();
            extrema[2][0] = range[0];
            extrema[2][1] = range[1];
        }


        Ucf ucf = new Ucf(width, height, 0,
                          extrema[0][0], extrema[0][1],
                          extrema[1][0], extrema[1][1],
                          extrema[2][0], extrema[2][1]);
        ucf.setFormatter(ShapeAsciiWriter.getFormat());

        StringBuffer comments = new StringBuffer();
        if (shapeAttrs.hasAttribute("comments")) {
            ObjectAttribute commentAttr = (ObjectAttribute) shapeAttrs.getAttribute("comments");
            comments = (StringBuffer) commentAttr.getElement();
        }
        _removeCreatedByShapeToolsComments(comments);
        comments.insert(0, "# Ucf created by ShapeTools(c) " + new Date() + System.getProperty("line.separator"));
        if (dataAttributes != null && dataAttributes.length > 0) {
            _removeDataAttributeComments(comments);
            comments.append(getDataAttributeComments(dataAttributes, null));
        }
        ucf.setComments(comments);
        FloatArrayAttribute levelNumAttr = (FloatArrayAttribute) shape.getAttributeSet().getAttribute(levelNumberAttributeID);
        float[] levelNumbers = (float[]) levelNumAttr.get();
        // The level count is the raw number of entries, with no merging.
        ucf.setLevels(levelNumbers.length);
        int numBanks = 3; // start with number of coordinate banks, add more for each data attribute
        if (shape.hasChildren()) {

            // Each child shape is one level.
            // The children should already be in increasing level height order!
            Shape[] children = shape.getChildren();
            // For each level, build a float data buffer from the child's coordinates and data attributes
            // and add it as the only contour of that level's contour set.
            for (int levelIndex = 0; levelIndex < levelNumbers.length; levelIndex++) {
                // For a shape with children, this is the same per-child layout as in shapeToUcf.
                FloatArrayAttribute[] data = _getFloatArrayDataAttributes(children[levelIndex], dataAttributes);
                float[][] dataBanks = new float[numBanks+data.length][];
                float[][] coordinates = children[levelIndex].getVertices().getPoints();
                UcfContourSet contourSet = new UcfContourSet(levelNumbers[levelIndex]);
                for (int bank = 0; bank < 3; bank++) {
                    dataBanks[bank] = coordinates[bank];
                }
                for (int bank=3; bank < dataBanks.length; bank++) {
                    float[] dataAttrValues = (float[]) data[bank-3].get();
                    dataBanks[bank] = dataAttrValues;
                }
                DataBufferFloat contour = new DataBufferFloat(dataBanks, dataBanks[0].length);
                contourSet.addElement(contour);
                ucf.addContourSet(contourSet);
            }
        } else {
            // For each level, cut its vertex range out of the shape's coordinates and data attributes,
            // build a float data buffer from it and add it as that level's contour set.
            IntArrayAttribute startAttr = (IntArrayAttribute) shape.getAttributeSet().getAttribute(startAttributeID);
            int[] starts = (int[]) startAttr.get();
            IntArrayAttribute endAttr = (IntArrayAttribute) shape.getAttributeSet().getAttribute(endAttributeID);
            int[] ends = (int[]) endAttr.get();

            FloatArrayAttribute[] data = _getFloatArrayDataAttributes(shape, dataAttributes);
            numBanks += data.length;
            float[][] dataBanks = new float[numBanks][];
            float[][] coordinates = shape.getVertices().getPoints();
            for(int levelIndex =0; levelIndex < levelNumbers.length; levelIndex ++){
                // Each level is written as exactly one contour covering its inclusive start-to-end
                // range.
                int startIndex = starts[levelIndex];
                int endIndex = ends[levelIndex];
                UcfContourSet contourSet = new UcfContourSet(levelNumbers[levelIndex]);
                for (int bank = 0; bank < 3; bank++) {
                    dataBanks[bank] = MathUtility.subset(coordinates[bank], startIndex, endIndex);
                }
                for (int bank=3; bank < numBanks; bank++) {
                    float[] dataAttrValues = (float[]) data[bank-3].get();
                    dataBanks[bank] = MathUtility.subset(dataAttrValues, startIndex, endIndex);
                }
                DataBufferFloat contour = new DataBufferFloat(dataBanks, dataBanks[0].length);
                contourSet.addElement(contour);
                ucf.addContourSet(contourSet);

            }

        }
        return ucf;
    }


    /** Utility method to add a comment to the comments tagged "comments" that already exist in the shape. If no "comments"
     *  exists, the comments are created and the given comment is added to them.
     * @param shape The shape whose comments will be added to
     * @param comment The comment to be added.
     */
    public static void addComment(Shape shape, String comment) {
        // The "comments" attribute holds a StringBuffer. It is created empty when missing so that
        // later appends have a target.
        String id = "comments";
        AttributeSet attrSet = shape.getAttributeSet();
        ObjectAttribute commentAttr = null;
        if (attrSet.hasAttribute(id)) {
            commentAttr = (ObjectAttribute) attrSet.getAttribute(id);
        } else {
            commentAttr = new ObjectAttribute(id, new StringBuffer());
            attrSet.addAttribute(commentAttr);
        }
        StringBuffer commentBuffer = (StringBuffer) commentAttr.get();
        String nl = System.getProperty("line.separator");
        // Every added comment ends with the platform line separator. Comment-stripping helpers
        // split on that separator.
        commentBuffer.append(comment);
        commentBuffer.append(nl);
    }

    /**
     * Creates a Ucf out of an array of 2D float arrays, one contour per level.
     * @param values for each level a 2D float array. rows are x, y, z. columns are coordinates.
     * @return contours as an object containing all the data necessary for a UCF file.
     */
    public static Ucf createUcfShape(float[][][] values) {

        // Each values[i] is indexed [dimension][point]. All levels must have 3 rows because the
        // extrema below are read for x, y and z.
        IPointSet[] sets = new IPointSet[values.length];
        for (int setIndex =0; setIndex < values.length; setIndex++) {
            sets[setIndex] = new IrregularPointSet(new CoordinateDimensionArray(values[setIndex]));
        }
        float[][] extrema = null;
        try {
            // The extrema failure is rethrown as an unchecked exception, so callers do not have to
            // declare it.
            extrema = PointSetMeasurements.extrema(sets);
        } catch (InappropriateGeometryException ige) {
            throw new IllegalArgumentException("simple ucf contours must all have equal length. " + ige.getMessage());
        }

        // The absolute value keeps width and height from going negative. The result is truncated
        // to int.
        int width = (int) Math.abs(extrema[0][1] - extrema[0][0]);
        int height =(int) Math.abs(extrema[1][1] - extrema[1][0]);
        Ucf ucf = new Ucf( width, height, values.length,
                           extrema[0][0], extrema[0][1],
                           extrema[1][0], extrema[1][1],
                           extrema[2][0], extrema[2][1]);
        for (int levelIndex =0; levelIndex < values.length; levelIndex++) {
            float[][] coordinates = values[levelIndex];
            // Level numbers here are simply 0, 1, 2 and so on, not z values.
            UcfContourSet contourSet = new UcfContourSet(levelIndex);
            // The buffer length is the x row's length. Every row is used as a bank.
            DataBufferFloat contour = new DataBufferFloat(coordinates, coordinates[0].length);
            contourSet.addElement(contour);
            ucf.addContourSet(contourSet);
        }
        return ucf;
    }

    /** Create a Ucf from basic Ucf elements. Note that this method is different than the
     * createUcfShape(float[][][]) method in that it works with surfaces and results in a single point set.
     *
     * @param surface If true, create a surface ucf. Otherwise, create a contour ucf
     * @param width the width of the UCF
     * @param height the height of the UCF
     * @param levelNumbers an array of level numbers (z values) that correspond to each contour of the UCF.
     * @param levelCounts an array containing the number of points at each level
     * @param coords the coordinates of the ucf; rows are dimensions, columns are points
     * @param vertexData single defining Dimension. Can be null if none.
     * @return a Ucf Shape.
     * @throws AttributeLengthException if the vertexData length is different from the size of the point set
     * @throws InappropriateGeometryException if the level numbers array does not match the level counts array length,
     * or if the surface attribute is true and the number of points at each level is not equal.
     */
    public static Shape createUcfShape (boolean surface, int width, int height,
                                        float[] levelNumbers,
                                        int[] levelCounts, float[][] coords,
                                        float[] vertexData)
            throws InappropriateGeometryException, AttributeLengthException {
        // Wraps the raw coordinate rows in a point set and delegates.
        return createUcfShape(surface, width, height, levelNumbers, levelCounts,new IrregularPointSet(new CoordinateDimensionArray(coords)), vertexData);
    }

    /**
     * Level ranges are laid out back to back from the counts. Counts 3, 4 and 2 give starts 0, 3,
     * 7 and ends 2, 6, 8.
     */
    public static Shape createUcfShape (boolean surface, int width, int height,
                                        float[] levelNumbers,
                                        int[] levelCounts,
                                        IPointSet points, float[] vertexData)
            throws InappropriateGeometryException, AttributeLengthException {
        int numLevels = levelNumbers.length;
        if (levelCounts.length != numLevels) {
            throw new InappropriateGeometryException("Level length inconsistency between levels, starts and ends. levels length="+numLevels+" starts length="+levelCounts.length);
        }
        int[] levelStartIndices = new int[levelNumbers.length];
        int[] levelEndIndices = new int[levelNumbers.length];
        int totalCounts = 0;
        for (int i=0; i < levelCounts.length; i++) {
            levelStartIndices[i] = totalCounts;
            // The end index is inclusive. A count of zero gives an end one below the start.
            levelEndIndices[i] = totalCounts + levelCounts[i] - 1;
            totalCounts += levelCounts[i];
            // Every count is compared with the first, so in surface mode the first mismatch
            // reported is the first level that differs.
            if (surface && levelCounts[i] != levelCounts[0]) {
                throw new InappropriateGeometryException("All surface ucf level counts must be equal. count at level "+i+" = "+levelCounts[i]);
            }
        }
        // Checked before any geometry is built, so a wrong length leaves the point set untouched.
        if (vertexData != null) {
            if (vertexData.length != points.size()) {
                throw new AttributeLengthException("Incorrect number of vertex data values. have: "+vertexData.length+" expected:"+points.size());
            }
        }
        Shape shape = new ShapeImpl();
        if (surface) {
            // The grid height is the number of levels and the width is the shared per-level count.
            createUcfSurfaceGrid(shape, numLevels, levelNumbers, levelCounts[0], levelStartIndices, levelEndIndices, points);
        } else {
            createUcfLevelGrid(shape, levelNumbers, levelStartIndices, levelEndIndices, points);
        }
        // Replaces any existing attribute set on the points. Only the default data attribute is
        // re-added.
        AttributeSet pointSetAttr = new AttributeSet();
        points.setAttributeSet(pointSetAttr);
        if (vertexData != null) {
            FloatArrayAttribute vertexAttr = new FloatArrayAttribute(UcfIO.getDefaultDataAttributeId(), vertexData);
            pointSetAttr.addAttribute(vertexAttr);
        }
        IntAttribute widthAttribute = new IntAttribute("width", width);
        IntAttribute heightAttribute = new IntAttribute("height", height);
        // Ranges are measured from the actual points, unlike width and height, which come from the
        // caller.
        float[][] extrema = PointSetMeasurements.extrema(points);
        float[] xMinMax = {extrema[0][0], extrema[0][1]};
        float[] yMinMax = {extrema[1][0], extrema[1][1]};
        float[] zMinMax = {extrema[2][0], extrema[2][1]};
        FloatArrayAttribute xRangeAttr = new FloatArrayAttribute("xrange", xMinMax);
        FloatArrayAttribute yRangeAttr = new FloatArrayAttribute("yrange", yMinMax);
        FloatArrayAttribute zRangeAttr = new FloatArrayAttribute("zrange", zMinMax);
        AttributeSet attrs = shape.getAttributeSet();
        attrs.addAttribute(widthAttribute);
        attrs.addAttribute(heightAttribute);
        attrs.addAttribute(xRangeAttr);
        attrs.addAttribute(yRangeAttr);
        attrs.addAttribute(zRangeAttr);
        return shape;
    }

    /**
     * Updates existing range attributes in place, or adds new two-element ones when they are
     * missing.
     */
    public static void setRange(Shape shape, float xmin, float xmax, float ymin, float ymax, float zmin, float zmax) {

        AttributeSet attrSet = shape.getAttributeSet();
        FloatArrayAttribute rangeAttr = null;
        String attrID = "xrange";
        if(attrSet.hasAttribute(attrID)){
            rangeAttr = (FloatArrayAttribute)attrSet.getAttribute(attrID);
            rangeAttr.setFloat(0, xmin);
            rangeAttr.setFloat(1, xmax);
        } else {
            float[] range = {xmin, xmax};
            rangeAttr = new FloatArrayAttribute(attrID, range);
            attrSet.addAttribute(rangeAttr);
        }
        attrID = "yrange";
        if(attrSet.hasAttribute(attrID)){
            rangeAttr = (FloatArrayAttribute)attrSet.getAttribute(attrID);
            rangeAttr.setFloat(0, ymin);
            rangeAttr.setFloat(1, ymax);
        } else {
            float[] range = {ymin, ymax};
            rangeAttr = new FloatArrayAttribute(attrID, range);
            attrSet.addAttribute(rangeAttr);
        }
        attrID = "zrange";
        if(attrSet.hasAttribute(attrID)){
            rangeAttr = (FloatArrayAttribute)attrSet.getAttribute(attrID);
            rangeAttr.setFloat(0, zmin);
            rangeAttr.setFloat(1, zmax);
        } else {
            float[] range = {zmin, zmax};
            rangeAttr = new FloatArrayAttribute(attrID, range);
            attrSet.addAttribute(rangeAttr);

        }
    }

    /**
     * Returns {width, height}. Either value is 0 when its attribute is missing.
     */
    public static int[] getWidthHeight(Shape shape) {
        int[] hw = new int[2];
        hw[0] = 0;
        hw[1] = 0;
        AttributeSet attrSet = shape.getAttributeSet();
        IntAttribute widthAttr = (IntAttribute)attrSet.getAttribute("width");
        if(widthAttr != null){
            Integer w = (Integer)widthAttr.get();
            hw[0] = w.intValue();
        }
        IntAttribute heightAttr = (IntAttribute)attrSet.getAttribute("height");
        if(heightAttr != null){
            Integer h = (Integer)heightAttr.get();
            hw[1] = h.intValue();
        }
        return hw;
    }

    /**
     * Passing true replaces any existing width or height attribute.
     */
    public static void setWidthHeight(Shape shape, int width, int height) {

        AttributeSet attrSet = shape.getAttributeSet();

        IntAttribute widthAttr = new IntAttribute("width", width);
        IntAttribute heightAttr = new IntAttribute("height", height);

        attrSet.addAttribute(widthAttr, true);
        attrSet.addAttribute(heightAttr, true);

    }

    /**
     * Returns null both for a shape that fails UCF validation and for one without the default data
     * attribute.
     */
    public static float[] getDefaultAttributeValues(Shape shape) {
        float[] values = null;
        try {
            UcfIO.validate(shape);
        } catch (Exception e) {
            return values;
        }
        String id = UcfIO.getDefaultDataAttributeId();
        AttributeSet attrs = shape.getVertices().getAttributeSet();
        if (attrs.hasAttribute(id)) {
            FloatArrayAttribute defaultAttribute = (FloatArrayAttribute) attrs.getAttribute(id);
            values = (float[]) defaultAttribute.get();
        }
        return values;
    }

    /**
     * Any previous default attribute is removed first so the new values take its place.
     */
    public static void setDefaultAttributeValues(Shape shape, float[] values) throws IllegalArgumentException {
        String id = UcfIO.getDefaultDataAttributeId();
        FloatArrayAttribute defaultAttribute = new FloatArrayAttribute(id, values);
        AttributeSet attrs = shape.getVertices().getAttributeSet();
        if (attrs.hasAttribute(id)) {
            attrs.removeAttribute(id);
        }
        attrs.addAttribute(defaultAttribute);
    }

    /**
     * Reads the grid shape from the attributes. Height is the number of levels and width is the
     * point count divided by it, with integer truncation: 40 points over 4 levels gives 10.
     */
    public static List<Shape> createSurface(Shape shape) throws InappropriateGeometryException, IllegalArgumentException {
        IPointSet points = shape.getVertices();
        AttributeSet attrs = shape.getAttributeSet();
        FloatArrayAttribute levelAttr = (FloatArrayAttribute) attrs.getAttribute("levelNumbers");
        int[] counts = new int[2];
        counts[1] = levelAttr.size();    // height
        counts[0] = points.size()/counts[1]; // width
        ShapeImpl surface = null;
        try {
            // Grid geometry is built on a clone, but it uses the original's point set object.
            surface = (ShapeImpl) ShapeUtility.clone(shape);
        } catch (InstantiationException ie) {
            throw new IllegalArgumentException("unable to clone shape "+shape.getId()+" "+ie.getMessage());
        } catch (IllegalAccessException iae) {
            throw new IllegalArgumentException("unable to clone shape "+shape.getId()+" "+iae.getMessage());
        }
        IntArrayAttribute levelStartIndices = (IntArrayAttribute) attrs.getAttribute("startVertexIndices");
        IntArrayAttribute levelEndIndices = (IntArrayAttribute) attrs.getAttribute("endVertexIndices");
        createUcfSurfaceGrid(surface, counts[1], (float[]) levelAttr.get(), counts[0], (int[]) levelStartIndices.get(), (int[]) levelEndIndices.get(), points);
        ArrayList<Shape> list = new ArrayList<Shape>();
        list.add(surface);
        return list;
    }

    /**
     * Returns one [dimension][point] array per level range, in level order.
     */
    public static List getPointsAsContours(Shape shape) throws IllegalArgumentException {
        try {
            UcfIO.validate(shape);
        } catch (Exception e) {
            throw new IllegalArgumentException("Shape "+shape.getId()+" must be a Ucf");
        }
        AttributeSet attrs = shape.getAttributeSet();
        IntArrayAttribute starts = (IntArrayAttribute) attrs.getAttribute("startVertexIndices");
        int[] start = (int[]) starts.get();
        IntArrayAttribute ends = (IntArrayAttribute) attrs.getAttribute("endVertexIndices");
        int[] end = (int[]) ends.get();
        float[][] coords = shape.getVertices().getPoints();
        Vector contourCoordinateList = new Vector(start.length);
        for (int i=0; i < start.length; i++) {
            float[][] contourCoords = new float[coords.length][];
            for (int dim=0; dim < coords.length; dim++) {
                float[] coordsThisDim = MathUtility.subset(coords[dim], start[i], end[i]);
                // A one-point contour is stored as two identical points, so every returned contour
                // has at least two vertices.
                if (coordsThisDim.length == 1) { // single-point contours are doubled
                    float[] doubledCoords = new float[2];
                    doubledCoords[0] = coordsThisDim[0];
                    doubledCoords[1] = coordsThisDim[0];
                    coordsThisDim = doubledCoords;
                }
                contourCoords[dim] = coordsThisDim;
            }
            contourCoordinateList.add(i, contourCoords);
        }
        return new ArrayList(contourCoordinateList);
    }
    
    /**
     * Returns the indices of the vertices for each contour that makes up this shape. The shape is validated
     * first. NOTE: this method assumes that the shape is properly formed. If it is not, then this method may
     * return incorrect or corrupted values.
     * @param shape A ucf.
     * @return a list of the indices for every contour in the ucf.
     * @throws IllegalArgumentException if the shape is not a valid Ucf
     * @see UcfUtility#getPointsAsContours(Shape)
     */
    public static List<int[]> getPointsAsContourIndices(Shape shape) throws IllegalArgumentException {
        // Validates through this class's own validate, unlike the methods around it, which use
        // UcfIO.validate.
        try {
            UcfUtility.validate(shape);
        } catch (Exception e) {
            throw new IllegalArgumentException("Shape "+shape.getId()+" must be a Ucf");
        }

        AttributeSet attrs = shape.getAttributeSet();
        IntArrayAttribute starts = (IntArrayAttribute) attrs.getAttribute("startVertexIndices");
        int[] start = (int[]) starts.get();
        IntArrayAttribute ends = (IntArrayAttribute) attrs.getAttribute("endVertexIndices");
        int[] end = (int[]) ends.get();

        Vector<int[]> contourCoordinateIndicesList = new Vector<int[]>(start.length);
        for (int i=0; i < start.length; i++) {
            // Ranges are inclusive. Start 4 and end 7 give indices 4, 5, 6, 7.
            int numVerticesInContour = end[i] -  start[i] + 1;
            int[] contourVertexIndices = new int[numVerticesInContour];
            for(int j = 0; j < numVerticesInContour; j++){
                contourVertexIndices[j] = start[i] + j;
            }
            contourCoordinateIndicesList.add(i, contourVertexIndices);
        }
        return new ArrayList<int[]>(contourCoordinateIndicesList);
    }

    public static List getPointsAsContoursFromContourGroup(ShapeImpl shape) {
        try {
            UcfIO.validate(shape);
        } catch (Exception e) {
            throw new IllegalArgumentException("Shape "+shape.getId()+" must be a Ucf");
        }
        Shape[] contours = shape.getChildren();
        // A shape without children gives an empty list rather than failing.
        if(contours == null){
        	return new ArrayList();
        }
        Vector contourCoordinates = new Vector(contours.length);
        float[][] coords = (float[][]) null;
        for (int i=0; i < contours.length; i++) {
            coords = GeometryUtility.get3DCoordinates(contours[i]);
            contourCoordinates.add(i, coords);
        }
        return new ArrayList(contourCoordinates);
    }

    public static List getPointsAsContours(String fileName) throws IOException {
        Shape shape = UcfIO.read(fileName);
        return getPointsAsContours(shape);
    }

    /**
     * Concatenates every contour's points in file order into one 3-row array. Doubled single-point
     * contours count as two vertices.
     */
    public static float[][] readUcfCoordinates(String fileName) throws IOException {
        List contourCoordinates = getPointsAsContours(fileName);
        float[][] coords = (float[][]) null;
        int totalVertices = 0;
        for (int i=0; i < contourCoordinates.size(); i++) {
            coords = (float[][]) contourCoordinates.get(i);
            totalVertices += coords[0].length;
        }
        float[][] ucfVertices = new float[3][totalVertices];
        int setOffset = 0;
        for (int coordSet=0; coordSet < contourCoordinates.size(); coordSet++) {
            coords = (float[][]) contourCoordinates.get(coordSet);
            for (int i=0; i < coords[0].length; i++) {
                for (int j=0; j < coords.length; j++) {
                    // Rows beyond the third would overflow the 3-row target, so contours must be
                    // at most 3-dimensional.
                    ucfVertices[j][i + setOffset] = coords[j][i];
                }
            }
            setOffset += coords[0].length;
        }
        return ucfVertices;
    }

    /**
     * Builds a rectangular grid of quadrilateral faces over the points, width vertices per level
     * and height levels. Each level must hold exactly width consecutive points.
     */
    public static void createUcfSurfaceGrid(Shape surfaceUcf, int height, float[] levelNumbers, int width, int[] levelStartIndices, int[] levelEndIndices, IPointSet points)
            throws InappropriateGeometryException {
        int[] counts = new int[2];
        counts[0] = width;
        counts[1] = height;
        IEdgeSet edges = new Rectangular2DGridEdgeSet(points, counts);
        // Faces are 4-sided polygons, and width tells the builder the row length.
        IFaceSet faces = GeometryUtility.createPolygonSurfaceFaces(points, edges, 4, width);
        Geometry geometry = new Geometry(points, counts);
        surfaceUcf.setFaces(faces);
        surfaceUcf.setVertices(points);
        surfaceUcf.setEdges(edges);
        surfaceUcf.setGeometry(geometry);
        AttributeSet attributes = surfaceUcf.getAttributeSet();
        setUcfAttributes(attributes, levelNumbers, levelStartIndices, levelEndIndices);
    }

    public static void createUcfLevelGrid(Shape surfaceUcf, float[] levelNumbers, int[] levelStartIndices, int[] levelEndIndices, IPointSet points) {
        // In contour mode each level becomes its own polyline from its start index to its end
        // index, with no faces.
        IEdgeSet edges = new PolylineEdgeSet(points, levelStartIndices, levelEndIndices);
        surfaceUcf.setVertices(points);
        surfaceUcf.setEdges(edges);
        AttributeSet attributes = surfaceUcf.getAttributeSet();
        setUcfAttributes(attributes, levelNumbers, levelStartIndices, levelEndIndices);
    }

    /**
     * Null arguments leave the matching attribute as it is. Non-null ones replace any existing
     * attribute with that name.
     */
    public static void setUcfAttributes(AttributeSet attributeSet, float[] levelNumbers, int[] startIndices, int[] endIndices) {
        if (levelNumbers != null) {
            FloatArrayAttribute levNum = new FloatArrayAttribute("levelNumbers", levelNumbers);
            attributeSet.addAttribute(levNum, true);  // replace it if it is already set
        }
        if (startIndices != null) {
            IntArrayAttribute startVertexIndices = new IntArrayAttribute("startVertexIndices", startIndices);
            attributeSet.addAttribute(startVertexIndices, true);
        }
        if (endIndices != null) {
            IntArrayAttribute endVertexIndices = new IntArrayAttribute("endVertexIndices", endIndices);
            attributeSet.addAttribute(endVertexIndices, true);
        }
    }

    /**
     * Uses the plain addAttribute, unlike the replacing form above. Comments are added only when
     * the Ucf has them.
     */
    public static void setUcfAttributes(AttributeSet ucfAttributes, Ucf ucf) {
        IntAttribute widthAttr = new IntAttribute("width", ucf.getWidth());
        IntAttribute heightAttr = new IntAttribute("height", ucf.getHeight());
        float[] xrange = new float[2];
        xrange[0] = ucf.getXmin();
        xrange[1] = ucf.getXmax();
        FloatArrayAttribute xrangeAttr = new FloatArrayAttribute("xrange", xrange);
        float[] yrange = new float[2];
        yrange[0] = ucf.getYmin();
        yrange[1] = ucf.getYmax();
        FloatArrayAttribute yrangeAttr = new FloatArrayAttribute("yrange", yrange);
        float[] zrange = new float[2];
        zrange[0] = ucf.getZmin();
        zrange[1] = ucf.getZmax();
        FloatArrayAttribute zrangeAttr = new FloatArrayAttribute("zrange", zrange);
        ucfAttributes.addAttribute(widthAttr);
        ucfAttributes.addAttribute(heightAttr);
        ucfAttributes.addAttribute(xrangeAttr);
        ucfAttributes.addAttribute(yrangeAttr);
        ucfAttributes.addAttribute(zrangeAttr);
        StringBuffer comments = ucf.getComments();
        if (comments != null) {
            ObjectAttribute commentAttribute = new ObjectAttribute("comments", comments);
            ucfAttributes.addAttribute(commentAttribute);
        }
    }

    /**
     * Collects every problem into one message before throwing. Missing level attributes stop the
     * check before any point-attribute sizes are examined.
     */
    public static void validate(Shape shape) {
        StringBuffer message = new StringBuffer();
        AttributeSet shapeAttr = shape.getAttributeSet();
        String[] requiredAttributeIds = {"startVertexIndices", "endVertexIndices", "levelNumbers"};
        for (int i=0; i < requiredAttributeIds.length; i++) {
            if (!shapeAttr.hasAttribute(requiredAttributeIds[i])) {
                message.append(" Cannot find required attribute:"+requiredAttributeIds[i]);
            }
        }
        if (message.length() > 0) {
            throw new IllegalArgumentException(message.toString());
        }
        IPointSet points = shape.getVertices();
        int numPoints = points.size();
        AttributeSet pointSetAttr = points.getAttributeSet();
        // Every array attribute on the points must have one entry per vertex.
        Enumeration dataArrays = pointSetAttr.getIds(IArrayAttribute.class);
        while(dataArrays.hasMoreElements()) {
            String id = (String) dataArrays.nextElement();
            IArrayAttribute attr = (IArrayAttribute) pointSetAttr.getAttribute(id);
            if (attr.size() != numPoints) {
                message.append(" attribute "+id+" has wrong size ("+attr.size()+")");
            }
        }
        if (message.length() > 0) {
            throw new IllegalArgumentException(message.toString());
        }
    }

    /**
     * True only when "<data", "index=" and "id=" appear in that order. The first occurrence of
     * each is used.
     */
    public static boolean isDataAttributeComment(String text) {
        boolean isComment = false;
        // is it a data comment ?
        String lookFor = "<data";
        int startTagPosition = text.indexOf(lookFor);
        if (startTagPosition > -1) {
            lookFor = "index=";
            int descriptionIndexPosition = text.indexOf(lookFor);
            if (descriptionIndexPosition > -1 && descriptionIndexPosition > startTagPosition) {
                lookFor = "id=";
                int idIndexPosition = text.indexOf(lookFor);
                if (idIndexPosition > -1 && idIndexPosition > descriptionIndexPosition) {
                    isComment = true;
                }
            }
        }
        return isComment;
    }

    /**
     * Produces one line per id, for example # <data index="0" id="depth"/>. The index is the array
     * position, which becomes the bank position minus 3.
     */
    public static String getDataAttributeComments(String[] dataAttributeIDs, String[] dataAttributeDescriptions) throws IllegalArgumentException {
        StringBuffer comment = new StringBuffer();
        if (dataAttributeDescriptions != null) {
            // The description array may be omitted, but when present it must pair one to one with
            // the ids.
            if (dataAttributeDescriptions.length != dataAttributeIDs.length) {
                throw new IllegalArgumentException("Number of attribute ids ("+dataAttributeIDs.length+") "+
                        "  must equal number of attribute descriptions "+
                        "("+dataAttributeDescriptions.length+")");
            }
        }
        for (int i=0; i < dataAttributeIDs.length; i++) {
            if (i > 0) {
                comment.append(System.getProperty("line.separator"));
            }
            comment.append("#");
            comment.append(" <data");
            comment.append(" index=");
            comment.append("\""+i+"\"");
            comment.append(" id=");
            comment.append("\""+dataAttributeIDs[i]+"\"");
            if (dataAttributeDescriptions != null) {
                String desc = dataAttributeDescriptions[i];
                // Descriptions containing #, quotes, tabs, line breaks or angle brackets are
                // dropped. Those characters would split the comment line or break the XML-like
                // tag.
                String forbiddenChars = "[#\"\t\n\r<>]+";
                Pattern forbidden = Pattern.compile(forbiddenChars);
                Matcher matcher = forbidden.matcher(desc);
                // descriptions with forbidden characters are left out
                if (!matcher.find()) {
                    comment.append(" comment=");
                    comment.append("\""+desc+"\"");
                }
            }
            comment.append("/>");
        }
        // Always ends with a line separator, so appended text starts on a new line.
        comment.append(System.getProperty("line.separator"));
        return comment.toString();
    }

    public static String getDataAttributeProperty(int index, StringBuffer comments, String xmlAttribute) {
        String attrValue=null;
        if (comments == null) {
            return null;
        }
        // StringTokenizer treats each character here as a separate delimiter. Lines are therefore
        // also split at every '#', and empty pieces are skipped.
        String tokens = System.getProperty("line.separator")+"#";
        StringTokenizer sToken = new StringTokenizer(comments.toString(), tokens);
        while(sToken.hasMoreElements()) {
            String comment = (String) sToken.nextElement();
            try {
                IXMLElement xml = NanoXMLUtil.parse(comment);
                if (!xml.getName().equals("data")) {
                    continue;
                }
                String tmp = xml.getAttribute("index", null);
                // A data tag without an index stops the search with null, even if a later tag
                // would match.
                if (tmp == null) {
                    return null;
                }
                int tagIndex = Integer.parseInt(tmp);
                if (tagIndex != index) {  // not the one that we are looking for
                    continue;
                }
                // Returns null when the matching tag lacks the requested attribute.
                attrValue = xml.getAttribute(xmlAttribute, null);
                return attrValue;
            } catch (XMLException xpe) {
                // not an XML comment; skip it
            }
        }
        return null;
    }

    /** Convert a Ucf into a hierarchical contour group.
     *
     * A hierarchical contour group contains a parent shape, and each of the parent shape's children is an isosurface
     * contour at a different height.
     *
     * @param ucf The Ucf to convert to a hierarchical contour group.
     * @return The hierarchical contour group, as a ShapeImpl object.
     */
    public static ShapeImpl ucfToContourGroup(Ucf ucf) {
        ShapeImpl contourGroup = new ShapeImpl();
        int ucfLevels = ucf.getLevels();
        float[] levelNumbers = ucf.getLevelNumbers();
        for (int levelIndex=0; levelIndex < ucfLevels; levelIndex++) {
            int numContours = ucf.getNumberOfContours(levelIndex);
            DataBuffer[] loops = new DataBuffer[numContours];
            int totalVertices = 0;
            for (int loop=0; loop < numContours; loop++) {
                loops[loop] = ucf.getContour(levelIndex, loop);
                totalVertices += loops[loop].getSize();
                // All loops of a level must have the same number of banks, because they fill
                // shared coordinate and data arrays.
                if (loops[0].getNumBanks() != loops[loop].getNumBanks()) {
                    throw new IllegalArgumentException("Contour loop Dimensionality mismatch at level "+levelIndex+" loop "+loop);
                }
            }
            int numDataDim = loops[0].getNumBanks() - 3;
            float[][] coordinates = new float[3][totalVertices];
            float[][] dataValues = new float[numDataDim][totalVertices];
            // Loops of 4 and 5 vertices fill positions 0 to 3, then 4 to 8.
            int loopOffset = 0; // position of the current loop's first vertex in the level arrays
            for (int loop=0; loop < numContours; loop++) {
                for (int dimIndex = 0; dimIndex < 3; dimIndex++) {
                    for (int vertexIndex = 0; vertexIndex < loops[loop].getSize(); vertexIndex++) {
                        coordinates[dimIndex][loopOffset + vertexIndex] = loops[loop].getElemFloat(dimIndex, vertexIndex);
                    }
                }
                for (int dimIndex = 0; dimIndex < numDataDim; dimIndex++) {
                    for (int vertexIndex = 0; vertexIndex < loops[loop].getSize(); vertexIndex++) {
                        dataValues[dimIndex][loopOffset + vertexIndex] = loops[loop].getElemFloat(dimIndex+3, vertexIndex);
                    }
                }
                loopOffset += loops[loop].getSize();
            }
            // The whole level, all loops joined end to end, becomes a single polyline child.
            Shape contour = ShapeExamples.polyline(coordinates);
            // The child's id is the level number as text, for example "2.5".
            Float idFloat = new Float(levelNumbers[levelIndex]);
            contour.setId(idFloat.toString());
            AttributeSet contourAttributes = new AttributeSet();
            for (int dimIndex=0; dimIndex < numDataDim; dimIndex++) {
                // Data names are always the defaults. Data comments in the Ucf are not consulted
                // here.
                String attributeName = UcfUtility.getDefaultDataAttributeId(dimIndex);
                FloatArrayAttribute dataAttribute = new FloatArrayAttribute(attributeName, dataValues[dimIndex]);
                contourAttributes.addAttribute(dataAttribute);
            }
            contour.getVertices().setAttributeSet(contourAttributes);
            contourGroup.addChild(contour);
        }
        AttributeSet attributes = contourGroup.getAttributeSet();
        // Only levelNumbers is set. Start and end indices are left unset because each level is a
        // separate child.
        setUcfAttributes(attributes, levelNumbers, null, null);
        setUcfAttributes(contourGroup.getAttributeSet(), ucf);
        contourGroup.setId("Imported Ucf");
        return  contourGroup;
    }

    /**
     * Produces ids such as ucfData0 and ucfData1, by bank position minus 3.
     */
    public static String getDefaultDataAttributeId(int n) {
        return "ucfData"+n;
    }

    /*
    * This method creates a DataBuffer array of arrays with all loops of a level kept together in that level.
    * */
    private static DataBuffer[][] _assignLoopsConcatenate(Ucf ucf, int numLevels, Vector<Float> levelNumbers){
        DataBuffer[][] levelLoops = new DataBuffer[numLevels][];

        float[] ucfLevels = ucf.getLevelNumbers();

        for(int levelIndex = 0; levelIndex < numLevels; levelIndex++){
            // Adds exactly one level number per Ucf level, in step with levelLoops.
            levelNumbers.add(ucfLevels[levelIndex]);
            int numContours = ucf.getNumberOfContours(levelIndex);
            levelLoops[levelIndex] = new DataBuffer[numContours];
            for (int loop=0; loop < numContours; loop++) {
                levelLoops[levelIndex][loop] = ucf.getContour(levelIndex, loop);
            }
        }
        return levelLoops;
    }

    /*
    * This method creates a DataBuffer array of arrays without concatenating the loops together;
    * every loop becomes its own level.
    * */
    private static DataBuffer[][] _assignLoops(Ucf ucf, int numLevels, Vector<Float> levelNumbers) {

        Vector<DataBuffer> contourLevels = new Vector<DataBuffer>();
        float[] ucfLevels = ucf.getLevelNumbers();
        for (int levelIndex=0; levelIndex < numLevels; levelIndex++) {

            int numContours = ucf.getNumberOfContours(levelIndex);

            for (int loop=0; loop < numContours; loop++) {
                contourLevels.add(ucf.getContour(levelIndex, loop));
                // One level number is added per loop, keeping levelNumbers the same length as the
                // returned outer array.
                levelNumbers.add(ucfLevels[levelIndex]);
            }
        }
        DataBuffer[][] levelLoops = new DataBuffer[contourLevels.size()][];

        int ctrLevelIndex = 0;
        for(int i = 0; i < contourLevels.size(); i++){
            // Each loop is wrapped as a level holding a single loop.
            levelLoops[i] = new DataBuffer[1];
            levelLoops[i][0] = contourLevels.get(ctrLevelIndex);
          ctrLevelIndex++;
        }
        return levelLoops;
    }


    /**
     * Returns the float data attributes from the vertices of the shape that are specified by its associated name in the
     * parameter dataAttributes.
     *
     * NOTE: the array must be the same size as the shape; IT IS UP TO THE CLIENT THAT POSSESSES THIS METHOD TO VERIFY
     * THAT THE MAPPING OF THE ATTRIBUTE TO THE VERTICES OF THE SHAPE IS CORRECT
     * @param shape The shape whose vertices possess data attributes.
     * @param dataAttributes The array of strings that are the names of the data attributes that will be returned.
     * @return an array of float array attributes, that are the data attributes corresponding to the names passed in.
     * @throws IllegalArgumentException if any of the data attributes does not exist inside of the shape's attribute set,
     * or is not a number array attribute.
     */
     private static FloatArrayAttribute[] _getFloatArrayDataAttributes(Shape shape, String[] dataAttributes) throws IllegalArgumentException {
        AttributeSet shapeAttrs = shape.getVertices().getAttributeSet();
        FloatArrayAttribute[] data = null;
        if (dataAttributes == null) {
            data = new FloatArrayAttribute[0];
        } else {
            data = new FloatArrayAttribute[dataAttributes.length];
            // All names are checked before any conversion, so a missing name fails before any
            // attribute has been altered.
            for (int attrIndex=0; attrIndex < dataAttributes.length; attrIndex++) {
                if (!shapeAttrs.hasAttribute(dataAttributes[attrIndex])) {
                    throw new IllegalArgumentException("Data IAttribute  \""+dataAttributes[attrIndex]+"\" not found in shape "+shape.getId());
                }
            }
            int attrIndex = 0;
            while(attrIndex < dataAttributes.length) {
                try {
                    String attributeID = dataAttributes[attrIndex];
                    NumberArrayAttribute attr = (NumberArrayAttribute) shapeAttrs.getAttribute(attributeID);
                    // Take the number array's values as float[] and make a FloatArrayAttribute of them.
                    attr.setAllowNarrowingConversions(true);
                    data[attrIndex] = new FloatArrayAttribute(attributeID, attr.asFloat());
                    attrIndex++;
                } catch (ClassCastException cce) {
                    throw new IllegalArgumentException("Data IAttribute  \""+dataAttributes[attrIndex]+"\" not a FloatArrayAttribute in shape "+shape.getId());
                }
            }
        }
        return data;
    }

    /** Removes the comments that were supplied by ShapeTools from a StringBuffer containing comments. */
    private static void _removeCreatedByShapeToolsComments(StringBuffer comments) {
        StringBuffer tmp = new StringBuffer();
        String lineToken = System.getProperty("line.separator");
        StringTokenizer sTok = new StringTokenizer(comments.toString(), lineToken);
        while(sTok.hasMoreElements()) {
            String line =sTok.nextToken();
            // A line is treated as a ShapeTools header when it contains this phrase, wherever it
            // appears in the line.
            if (line.indexOf(" Ucf created by ShapeTools(c) ") == -1 ) {
                tmp.append(line + lineToken);
            }
        }
        // Cleared and refilled rather than replaced, so the caller's buffer object holds the
        // result.
        comments.delete(0, comments.length());
        comments.append(tmp.toString());
    }

    /** Removes the comments that are used to describe data attributes from a StringBuffer containing comments. */
    private static void _removeDataAttributeComments(StringBuffer comments) {
        StringBuffer tmp = new StringBuffer();
        String lineToken = System.getProperty("line.separator");
        StringTokenizer sTok = new StringTokenizer(comments.toString(), lineToken);
        while(sTok.hasMoreElements()) {
            String line =sTok.nextToken();
            if (!UcfUtility.isDataAttributeComment(line)) {
                tmp.append(line + lineToken);
            }
        }
        comments.delete(0, comments.length());
        comments.append(tmp.toString());
    }

    private static int[] _getIntAttribute(Shape shape, String id) {
        IntArrayAttribute attr = (IntArrayAttribute) shape.getAttributeSet().getAttribute(id);
        return (int[]) attr.get();
    }

    private static void _addLevelLoop(Vector<int[]> loopVector, int startVertex, int endVertex) {
        // Stores the inclusive start and end vertex indices of one loop.
        int[] endpoints = {startVertex, endVertex};
        loopVector.add(endpoints);
    }
}
