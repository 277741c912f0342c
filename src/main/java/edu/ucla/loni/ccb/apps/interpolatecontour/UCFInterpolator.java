package edu.ucla.loni.ccb.apps.interpolatecontour;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntArrayAttribute;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.transformations.ContourCorrector;
import edu.ucla.loni.ccb.shape.geometry.transformations.Partition;
import edu.ucla.loni.ccb.shape.geometry.transformations.PolylineInterpolator;
import edu.ucla.loni.ccb.shape.geometry.util.GeometryUtility;
import edu.ucla.loni.ccb.shape.math.CalculationException;
import edu.ucla.loni.ccb.shape.math.SplineInterpolation;
import edu.ucla.loni.ccb.shape.math.util.MathUtility;
import edu.ucla.loni.ccb.shape.util.ShapeExamples;
import edu.ucla.loni.ccb.shape.util.ShapeUtility;
import edu.ucla.loni.ccb.shapeio.ucf.UcfIO;
import edu.ucla.loni.ccb.shapeio.ucf.UcfUtility;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Interpolates each contour of a UCF shape to a fixed number of points and can optionally resample
 * across levels, then writes the result to _output.
 */
public class UCFInterpolator extends ContourInterpolator{

    public UCFInterpolator(Shape shape)
    {
        super.setShape(shape);
    }

    /**
     * Creates the interpolated Ucf from the interpolator shape
     * with the specified parameters.
     */
    public void run()
    throws IOException, CalculationException,
    InappropriateGeometryException, IllegalArgumentException

    {
        Shape []contourPolylines = null;
        float[]levelNumbers      = null;


        // Check state
        checkState();

        if(_verbose)
        {
            System.out.println("Reading: " + _template);
        }

        // Get the data
        AttributeSet attrs             =  _interpolateShape.getAttributeSet();
        IntArrayAttribute startAttr    =  (IntArrayAttribute)attrs.getAttribute("startVertexIndices");
        IntArrayAttribute endAttr      =  (IntArrayAttribute)attrs.getAttribute("endVertexIndices");
        FloatArrayAttribute levAttr    =  (FloatArrayAttribute)attrs.getAttribute("levelNumbers");
        int[] starts                   =  (int[])startAttr.get();
        int[] ends                     =  (int[])endAttr.get();
        levelNumbers                   =  (float[])levAttr.get();

        try
        {
            contourPolylines = _interpolateUcfShape
            (_interpolateShape, starts, ends, _points, _order,
             _adjust);

        }
        catch(InappropriateGeometryException ige)
        {
            String msg = _errorMessage(ige.getMessage(), " Contours");
            throw new IllegalArgumentException(msg + "\n" + ige.getMessage());
        }
        catch(CalculationException ce)
        {
            // Calculation failures are turned into IllegalArgumentException, so callers see one
            // exception type for bad input.
            throw new IllegalArgumentException(" Template Ucf cannot be interpolated." + ce.getMessage());
        }


        // Level interpolation only runs when _levels is not -1; otherwise the per-contour result
        // is written with the template's own level numbers.
        if(_levels > -1)
        {
            IPointSet[] polylinePointSets        = null;


            if(_verbose)
            {
                System.out.println("Interpolating " + _levels + " levels...");
            }

            // Interpolating across levels needs at least two contours to fit a spline through.
            if(contourPolylines.length < 2)
            {
                throw new IllegalArgumentException(" Interpolation requires more than one level.");
            }

            polylinePointSets     = new IPointSet[contourPolylines.length];

            // Make array of levels along a contour.
            for(int i=0; i < contourPolylines.length; i++)
            {
                polylinePointSets[i] = contourPolylines[i].getVertices();
            }

            // Transpose to make array of contours along a level.
            polylinePointSets     = ShapeUtility.transposePointSetGrid(polylinePointSets);

            try
            {
                // Interpolate along each level
                polylinePointSets    = _interpolatePointSets(polylinePointSets, _levels,  _order, _adjust);
            }
            catch(InappropriateGeometryException ege)
            {
                String msg = _errorMessage(ege.getMessage(), " Levels");
                throw new IllegalArgumentException(msg + "\n" + ege.getMessage());
            }
            catch(CalculationException ce)
            {
                throw new IllegalArgumentException(" Template Ucf cannot be interpolated." + ce.getMessage());
            }

            // Transpose back to make contours along a level
            polylinePointSets     = ShapeUtility.transposePointSetGrid(polylinePointSets);

            // Make polylines out of these pointsets
            contourPolylines      = new Shape[polylinePointSets.length];
            for(int i= 0; i < contourPolylines.length; i++)
            {
                float[][] coords  = polylinePointSets[i].getPoints();
                Shape newPolyline = ShapeExamples.polyline(coords);
                // The per-vertex attributes produced by the level interpolation are moved onto the
                // rebuilt polyline so that _createInterpolatedUcf can concatenate them.
                newPolyline.getVertices().setAttributeSet(polylinePointSets[i].getAttributeSet());
                contourPolylines[i] = newPolyline;
            }

            // If the first and last level numbers are given, interpolate
            // the level numbers between them
            if(_firstLevelNum != null || _lastLevelNum != null)
            {
                // A single level bound cannot define a range, so both must be given together.
                if(_firstLevelNum == null || _lastLevelNum == null)
                {
                    throw new IllegalArgumentException("Both -firstLevelNum and -lastLevelNum numbers must be specified.");
                }

                if(_verbose)
                {
                    System.out.println("Interpolating level numbers from " + 
                                       _firstLevelNum +  " to " + _lastLevelNum);
                }

                // Only the two end values are kept; the spline below spreads them over _levels
                // numbers.
                levelNumbers        = new float[2];
                levelNumbers[0]     = _firstLevelNum;
                levelNumbers[1]     = _lastLevelNum;


            }
            // The level numbers are always resampled to _levels values so that there is one per
            // output contour.
            levelNumbers         = _interpolateLevelNumber(levelNumbers, _levels);


        }

        Shape interpolatedUcf     = _createInterpolatedUcf
        (_interpolateShape, levelNumbers, contourPolylines);

        // The ids are collected before _addComments runs, so only vertex attributes are written.
        String[] attributeIdToWrite = _getDataAttributeIDs(interpolatedUcf);

        // Add comments
        _addComments(interpolatedUcf);

        // write interpolated shape
        if(_verbose)
        {
            System.out.println("Writing file:" + get_output());
        }


        try
        {
            // IO and geometry errors during writing are also reported as IllegalArgumentException.
            DataWriter writer = DataReaderWriterFactory.getDataWriter(new File(_output));
            UcfIO.write(interpolatedUcf, writer, attributeIdToWrite);
        }
        catch(InappropriateGeometryException ige)
        {
            throw new IllegalArgumentException(" Interpolate Ucf cannot be written." + ige.getMessage());
        }
        catch(IOException ioe)
        {
            throw new IllegalArgumentException(" Interpolate Ucf cannot be written." + ioe.getMessage());
        }

    }


    /**
     * Interpolates the UCF shape based on the set of parameters.
     * @param shape              Shape to interpolate
     * @param starts             array of starting indexes for each level.
     * @param ends               array of ending indexes for each level.
     * @param numPoints          number of output points per level.
     * @param splineDegree       spline order passed to the interpolator.
     * @param adjustCoordinates  value indicating what to do about
     *                           duplicate x or y values
     * @return                   the interpolated Ucf shapes at each level
     */
    private Shape[] _interpolateUcfShape(Shape shape, int[] starts, int[] ends,
    int numPoints, int splineDegree, int adjustCoordinates)
    throws CalculationException, InappropriateGeometryException
    {
        // Produces one result per entry in ends. starts must be at least as long as ends.
        Shape []   interpolatedContours   = new Shape[ends.length];

        if(_verbose)
        {
            System.out.println("Interpolating " + _points + " points...");
        }
        for(int i = 0; i < interpolatedContours.length; i++)
        {
            Shape thisContour          = Partition.polyline(shape, starts[i], ends[i]);

            // If contour has only one point, make it two points so that
            // it can be interpolated.
            if(thisContour.getVertices().size() == 1)
            {               
                // A contour with one vertex cannot be splined, so a second vertex is added close
                // to it and joined by edge 0-1.
                _duplicateSinglePoint(thisContour.getVertices());
                thisContour.getEdges().connect(0, 1);                
            }

            // Check X and Y Coordinates (1 = adjust, 2 = remove)
            if(adjustCoordinates == ADJUST_DUPLICATE_POINTS)
            {
                thisContour = _adjustPointCoordinates(thisContour);
            }
            else if(adjustCoordinates == REMOVE_DUPLICATE_POINTS)
            {
                thisContour = _removePointCoordinates(thisContour);
            }


            // Interpolate
            try
            {
                interpolatedContours[i] = PolylineInterpolator.InterpolateBySpline
                (thisContour, numPoints, splineDegree, _concurrent);
            }
            catch(InappropriateGeometryException ige)
            {
                // The exception is rethrown with the contour index so that the failing contour can
                // be found.
                throw new InappropriateGeometryException(" Error interpolating contour # " + i + ". " + ige.getMessage());
            }
            catch(CalculationException ce)
            {
                throw new CalculationException
                ("Interpolation error on contour #" + i, ce);
            }
            catch(IllegalArgumentException iae)
            {
                throw new IllegalArgumentException(" Error interpolating contour # " + i + " " + iae.getMessage());
            }

        }

        return interpolatedContours;

    }

    /**
     * Interpolates the provided level numbers from starting to ending values. 
     * @param levelNumbers    The values at each level
     * @param numLevels       the number of output spline values
     * @return                the interpolated level number values
     */
    float[] _interpolateLevelNumber(float[]levelNumbers, int numLevels)
    throws CalculationException, InappropriateGeometryException
    {
        float[][] interpolated = new float[1][];

        // 1 dimensional 
        float[]   abscissae    = new float[levelNumbers.length];
        for(int i = 0; i < levelNumbers.length; i++)
        {
            // Abscissae are the integer positions 0, 1, 2, ... of the given level numbers, so two
            // numbers sit at 0 and 1.
            abscissae[i]       = i;
        }

        //1 dimensional 
        float [][]ordinates    = {levelNumbers};
        float[]   newAbscissae = new float[numLevels];
        // Maps the output levels onto the range 0 to n-1 like the input abscissae; with two
        // level numbers and numLevels 5 delta is 0.25, giving 0, 0.25, 0.5, 0.75, 1. numLevels of 1
        // divides by zero, and the float result is Infinity, not an exception.
        float  delta           = (levelNumbers.length - 1.0f)/(numLevels - 1);
        for(int i =0; i < numLevels; i++)
        {
            newAbscissae[i]    = i * delta;            
        }

        // Spline type 1 is passed through to SplineInterpolation as it stands.
        int splineType         = 1;

        interpolated = (SplineInterpolation.InterpolateBySplines
        (abscissae, ordinates, newAbscissae, splineType));

        // Only one ordinate row was passed in, so only row 0 of the result is returned.
        return interpolated[0];

    }

    /**
     * Creates Ucf from interpolated polylines
     * @param template           UCF template
     * @param levelNumbers       Interpolated level numbers
     * @param contourPolylines   an array of contour polylines to construct
     * @return                   a shape that represents a Ucf
     */
    private Shape _createInterpolatedUcf(Shape template, float[]levelNumbers, Shape[]contourPolylines)
    {
        // Make new lines
        int numLevels            = levelNumbers.length;
        int []starts             = new int[numLevels];
        int []ends               = new int[numLevels];
        int totalVertices        = 0;
        int numVerticesThisLevel = 0;


        for(int levNum = 0; levNum < numLevels; levNum ++)
        {
            // Each level takes a contiguous block of vertex indices, and ends is inclusive. For
            // levels of 3 and 4 vertices the starts are 0 and 3 and the ends are 2 and 6.
            numVerticesThisLevel = contourPolylines[levNum].getVertices().size();
            starts[levNum]       = totalVertices;
            ends[levNum]         = totalVertices + numVerticesThisLevel - 1;
            totalVertices        += numVerticesThisLevel;
        }


        // Fill up coordinates
        int numDimensions        = contourPolylines[0].getVertices().getPointDimensions();
        float[][]interpolatedCoords = new float[numDimensions][totalVertices];
        IrregularPointSet points = new IrregularPointSet(interpolatedCoords);
        int intCoordIndex        = 0;
        float []aPoint           = new float[numDimensions];

        for(int levNum = 0;  levNum < numLevels; levNum ++)
        {
            float [][]levelCoords    =  contourPolylines[levNum].getVertices().getPoints();

            for(int levCoordIndex = 0; levCoordIndex < levelCoords[0].length; levCoordIndex++)
            {
                for(int dim = 0; dim < numDimensions; dim++)
                {
                    aPoint[dim] = levelCoords[dim][levCoordIndex];
                }
                points.setPoint(intCoordIndex, aPoint);
                intCoordIndex ++;
            }

        }

        // Build up interpolated ucf
        ShapeImpl interpolatedUcf = new ShapeImpl();
        interpolatedUcf.setVertices(points);

        // Replace each level's attribute
        AttributeSet attrs             =  template.getAttributeSet();
        IntArrayAttribute startAttr    =  (IntArrayAttribute)attrs.getAttribute("startVertexIndices");
        IntArrayAttribute endAttr      =  (IntArrayAttribute)attrs.getAttribute("endVertexIndices");
        FloatArrayAttribute levAttr    =  (FloatArrayAttribute)attrs.getAttribute("levelNumbers");

        // Each attribute is removed before it is re-added under the same id, so the template's
        // values are replaced and not duplicated.
        attrs.removeAttribute(startAttr.getId());
        attrs.addAttribute(new IntArrayAttribute(startAttr.getId(), starts));
        attrs.removeAttribute(endAttr.getId());
        attrs.addAttribute(new IntArrayAttribute(endAttr.getId(), ends));
        attrs.removeAttribute(levAttr.getId());
        attrs.addAttribute(new FloatArrayAttribute(levAttr.getId(), levelNumbers));


        // The new shape shares the template's attribute set object, which was just modified, so
        // the template and the result now hold the same set.
        interpolatedUcf.setAttributeSet(attrs);

        // Replace each level's point set attribute.
        //Remove attribute set to avoid exception when setting
        // interpolated point set
        template.setAttributeSet(null);

        AttributeSet vertexAttrs         =  template.getVertices().getAttributeSet();
        Enumeration   attrEnum           = vertexAttrs.getIds();
        AttributeSet interpolatedVertexAttrs = new AttributeSet();
        while(attrEnum.hasMoreElements())
        {
            String id               = (String)attrEnum.nextElement();
            IAttribute attr         = vertexAttrs.getAttribute(id);
            if(attr instanceof IArrayAttribute)
            {
                // Array-valued vertex attributes are rebuilt by joining the per-contour values in
                // level order, which matches the order of the vertices. Other attributes are
                // copied across unchanged.
                interpolatedVertexAttrs.addAttribute(_concatenateArrayAttributes(id, contourPolylines));
            }
            else
            {
                interpolatedVertexAttrs.addAttribute(attr);
            }

        }
        points.setAttributeSet(interpolatedVertexAttrs);


        return interpolatedUcf;

    }



    /**
     * Returns an array attribute with each of the shape's attributes concatenated.
     * The attribute ids of all the shapes must be identical.
     * @param id             Attribute id.
     * @param shapes         Array of shapes used to construct concatenated
     *                       attribute.
     */
    private IArrayAttribute _concatenateArrayAttributes(String id, Shape []shapes)
    {
        int numValues                      = 0;
        AttributeSet attrSet               = null;

        // Find out number of attribute values
        for(int i = 0; i < shapes.length; i++)
        {
            attrSet  = shapes[i].getVertices().getAttributeSet();
            if(attrSet.hasAttribute(id))
            {
                IAttribute attr = attrSet.getAttribute(id);
                if(attr instanceof IArrayAttribute)
                {
                    numValues += ((IArrayAttribute)attr).size();
                }
            }
        }

        IArrayAttribute concatenatedArrayAttribute = null;
        // The attribute type is taken from the last shape's set, so that set must contain the id.
        IArrayAttribute attr                       = (IArrayAttribute)attrSet.getAttribute(id);
        // Only float arrays are supported. Any other array type throws IllegalArgumentException.
        if(attr instanceof FloatArrayAttribute)
        {
            int     valueIndex = 0;
            float[] values     = new float[numValues];
            AttributeSet thisAttrSet                = null;
            FloatArrayAttribute thisAttr            = null;
            float[] theseValues                     = null;
            for(int i = 0; i < shapes.length; i++)
            {
                thisAttrSet           = shapes[i].getVertices().getAttributeSet();
                // Every shape must hold this id as a FloatArrayAttribute, otherwise the cast or
                // get fails. The first loop, by contrast, skips shapes that lack it.
                thisAttr              = (FloatArrayAttribute)thisAttrSet.getAttribute(id);
                theseValues           = (float[])thisAttr.get();
                for(int j = 0; j < theseValues.length; j++)
                {
                    values[valueIndex] = theseValues[j];
                    valueIndex++;
                }
            }

            concatenatedArrayAttribute = new FloatArrayAttribute(id, values);
        }
        else
        {
            throw new IllegalArgumentException
            ("Array Concatenation failed: Unsupported type: " + attr.getClass().getName());
        }

        return concatenatedArrayAttribute;

    }

    // if given a single point- creates another point very close to it
    // so that it can become a polyline and then be interpolated.
    private void _duplicateSinglePoint(IPointSet pointSet)
    {
        float[][]points = pointSet.getPoints();

        int numDimensions = points.length;
        float[][]specialCase      =  new float[numDimensions][2];
        for(int dim =0 ; dim < numDimensions; dim++)
        {
            specialCase[dim][0]  = points[dim][0];
            // The second point is offset by 0.01% of each coordinate. A coordinate of 0 gives the
            // same value again, so a point at the origin is duplicated exactly.
            specialCase[dim][1]  = points[dim][0] + (points[dim][0] *.0001f);
        }

        pointSet.setPoints(specialCase);

        // Fix attribute sets
        AttributeSet attrs = pointSet.getAttributeSet();
        // Every array attribute must be a float array holding exactly one value. That value is
        // doubled to match the two vertices.
        Vector ids         = attrs.getIdsAsVector(IArrayAttribute.class);
        for(int i = 0; i < ids.size(); i++)
        {
            String id                   = (String)ids.elementAt(i);
            FloatArrayAttribute fAttr   = (FloatArrayAttribute)attrs.getAttribute(id);
            float[] values              = (float[])fAttr.get();
            // An attribute whose length differs from the single vertex cannot be mapped onto the
            // two new points.
            if(values.length != 1)
            {
                throw new IllegalArgumentException
                    ("Length mismatch in point set attribute " + id);
            }
            float[] newValues = new float[]{values[0], values[0]};
            FloatArrayAttribute newAttr = new FloatArrayAttribute(fAttr.getId(), newValues);
            attrs.removeAttribute(id);
            attrs.addAttribute(newAttr);

        }
            
    }


    // if given a single point- creates another point very close to it
    // so that it can become a polyline and then be interpolated.
    private float[][] _duplicateSinglePoint(float[][]singlePoint)
    {
        float[][]points = singlePoint;

        int numDimensions = points.length;
        float[][]specialCase      =  new float[numDimensions][2];
        for(int dim =0 ; dim < numDimensions; dim++)
        {
            specialCase[dim][0]  = points[dim][0];
            // This overload offsets by one part in a thousand, unlike the 0.0001 factor used in
            // the point-set overload.
            specialCase[dim][1]  = points[dim][0] + (points[dim][0]/1000.f);
        }

        return specialCase;
            
    }

    /**
     * Returns the ids of the attributes part of the interpolated
     * file.
     */
    private String[] _getDataAttributeIDs(Shape shape)
    {
        String[]ids        = null;
        int     index      = 0;

        AttributeSet attr = shape.getVertices().getAttributeSet();
        // Returns null, not an empty array, when the vertices carry no attributes.
        if(attr.size() > 0)
        {
            ids      =  new String[attr.size()];
            index    =  0;
            Enumeration   attrEnum = attr.getIds();
            while(attrEnum.hasMoreElements())
            {
                ids[index]         = (String)attrEnum.nextElement();
                index ++;
            }

        }
        return ids;

    }

    /**
     * Interpolates the array of pointSets. A pointSet is interpolated by
     * making it into a polyline.
     * @param pointSets          Pointsets to interpolate.
     * @param numPoints          Number of points for each interpolated point
     *                           set.
     * @param splineDegree       spline order passed to the interpolator.
     * @param adjustCoordinates  the policy in case of duplicate points
     */

    private IPointSet[] _interpolatePointSets(IPointSet[]pointSets,
    int numPoints, int splineDegree, int adjustCoordinates)
    throws InappropriateGeometryException, CalculationException
    {
        IPointSet[] interpolatedPointSets   = new IPointSet[pointSets.length];
        for(int i =0; i < pointSets.length; i++)
        {
            // The polyline is built from coordinates only. In mode 2 the source attributes are
            // attached before duplicates are removed, so they are trimmed along with the vertices.
            Shape polyline = ShapeExamples.polyline(pointSets[i].getPoints());
            if(adjustCoordinates == ADJUST_DUPLICATE_POINTS)
            {
                polyline = _adjustPointCoordinates(polyline);
            }
            else if(adjustCoordinates == REMOVE_DUPLICATE_POINTS)
            {
                polyline.getVertices().setAttributeSet(pointSets[i].getAttributeSet());
                polyline = _removePointCoordinates(polyline);
            }

            polyline.getVertices().setAttributeSet(pointSets[i].getAttributeSet());
            Shape interpolatedPolyline  = PolylineInterpolator.InterpolateBySpline
            (polyline, numPoints,
             splineDegree,
             _concurrent);
            interpolatedPointSets[i] = interpolatedPolyline.getVertices();
        }

        return interpolatedPointSets;

    }

    // Adjusts the, x, y coordinates using ContourCorrector
    // to negate the effect of duplicate points
    private Shape _adjustPointCoordinates(Shape shape)
    throws InappropriateGeometryException
    {
        return ContourCorrector.adjustAdjacentDuplicateValues(shape);

    }

    // Removes duplicate x, y coordinates from polyline.
    // the polyline is passed by reference and modified.
    private Shape _removePointCoordinates(Shape shape)
    {
        // Get coordinate to look for duplicates
        IPointSet points = shape.getVertices();

        int  numDimensions = points.getPointDimensions();

        float [][]coords        = points.getPoints();

        // The indices returned here are used both for the coordinates and for every array
        // attribute, so the attributes stay aligned with the vertices.
        int [] duplicates       = GeometryUtility.indexAdjacentDuplicateValues(coords);
        if(duplicates.length == 0)
        {
            return shape;
        }
        // The number kept is the vertex count minus the duplicates; 10 vertices with 3 duplicates
        // leave 7.
        int numKeepValues       = points.size() - duplicates.length;

        // Remove duplicates from coordinates
        float[][]newCoords      = new float[numDimensions][numKeepValues];
        for(int dim = 0; dim < numDimensions; dim++)
        {
            newCoords[dim]      = MathUtility.copyUnindexedValues(coords[dim], duplicates);
        }

        // Replace old coordinates with new ones
        points.setPoints(newCoords);
        // Remove duplicates from attributes

        AttributeSet attrs                    =  points.getAttributeSet();
        Vector       arrayIds                 =  attrs.getIdsAsVector(IArrayAttribute.class);
        String       id                       =  null;
        FloatArrayAttribute attr              =  null;
        for(int i = 0; i < arrayIds.size(); i++)
        {
            id                    = (String)arrayIds.get(i);
            // All array attributes must be FloatArrayAttribute, otherwise the cast fails.
            attr                  = (FloatArrayAttribute)attrs.getAttribute(id);
            float[] attrValues    = (float[])attr.get();
            float[]newAttrValues  = MathUtility.copyUnindexedValues(attrValues, duplicates);
            attrs.removeAttribute(id);
            attr                  = new FloatArrayAttribute(id, newAttrValues);
            attrs.addAttribute(attr);
        }

        return shape;

    }

    private String _errorMessage(String errorText, String text)
    {
        StringBuffer msg = new StringBuffer();
        msg.append(text + " cannot be interpolated. ");
        // The extra hint about -adjust and -remove is added only when the error text contains
        // "Unordered mesh".
        if(errorText.indexOf("Unordered mesh") > -1)
        {
            msg.append("Use -adjust or -remove");
            msg.append(" option to adjust , or remove, inadmissible points. ");
            msg.append("\n Use -verbose option for more details. ");
        }

        return msg.toString();

    }

    private void _addComments(Shape shape)
    {
        StringBuffer comment =new StringBuffer("# InterpolateUcf ");
        comment.append(" points=" + _points);
        // The levels count is recorded only when level interpolation was requested.
        if(_levels != -1)
        {
            comment.append(" levels=" + _levels);
        }
        comment.append(" order=" + _order);
        UcfUtility.addComment(shape, comment.toString());

    }


}
