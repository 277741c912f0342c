/*
 * Resamples every contour of a contour-structured shape to a fixed number of points by spline
 * interpolation, then writes the result as a polyline object file. When levels are requested, it
 * also builds new contours between the existing ones. run drives the flow: it reads each contour's
 * vertex range from the edge set, resamples each contour in _interpolateObjShape, and, if _levels
 * is set, transposes the contour grid so that matching points across contours form one point set,
 * interpolates those, and transposes back. Level numbers take a parallel path through a linear
 * spline, and _createInterpolatedObj packs all polylines into one point set with one polyline
 * range per level. Settings such as _points, _order, _adjust, _levels and _verbose are fields of
 * the superclass.
 */
package edu.ucla.loni.ccb.apps.interpolatecontour;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IArrayAttribute;
import edu.ucla.loni.ccb.shape.geometry.IContourEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.PolylineEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.transformations.ContourCorrector;
import edu.ucla.loni.ccb.shape.geometry.transformations.Partition;
import edu.ucla.loni.ccb.shape.geometry.transformations.PolylineInterpolator;
import edu.ucla.loni.ccb.shape.geometry.util.GeometryUtility;
import edu.ucla.loni.ccb.shape.math.CalculationException;
import edu.ucla.loni.ccb.shape.math.SplineInterpolation;
import edu.ucla.loni.ccb.shape.math.util.MathUtility;
import edu.ucla.loni.ccb.shape.util.ShapeExamples;
import edu.ucla.loni.ccb.shape.util.ShapeUtility;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class OBJInterpolator extends ContourInterpolator {
     public OBJInterpolator ( Shape shape ) {
	  super.setShape( shape );
     }

     /**
      * Runs the whole pipeline and writes _output. Geometry and calculation errors from either
      * interpolation pass are rethrown as IllegalArgumentException, with a message from
      * _errorMessage or a fixed prefix, so callers see one exception type for bad input.
      */
     public void run() throws IOException , CalculationException , InappropriateGeometryException , IllegalArgumentException {
        checkState();
        if (_verbose) System.out.println( "Reading: " + _template );
        // make sure the shape has contour information
        if (! (_interpolateShape.getEdges() instanceof IContourEdgeSet) ) {
            throw new InappropriateGeometryException("The shape does not have " +
                                                      "contour information.");
        }
        PolylineEdgeSet polylineEdgeSet = (PolylineEdgeSet) _interpolateShape.getEdges();
        // Each contour is a range of vertex indices in the shared vertex list, and the end index
        // is inclusive. By default each level number is simply the contour index, so three
        // contours get levels 0, 1 and 2.
        int numOfContour = polylineEdgeSet.numContours();
        int[] starts = new int[numOfContour];
        int[] ends = new int[numOfContour];
        float[] levelNumbers = new float[numOfContour];
        for (int i = 0; i < numOfContour; i++) {
            starts[i] = polylineEdgeSet.getStartOfContour(i);
            ends[i] = polylineEdgeSet.getEndOfContour(i);
            levelNumbers[i] = i;
        }
        Shape[] contourPolylines = null;
        // After this call every contour holds _points vertices, which gives the grid the regular
        // shape the transposition below relies on.
        try { contourPolylines = _interpolateObjShape(_interpolateShape, starts, ends, _points, _order, _adjust); }
        catch( InappropriateGeometryException ege )
        {
          String msg = _errorMessage(ege.getMessage(), " Contours");
          throw new IllegalArgumentException ( msg + "\n" + ege.getMessage() );
        }
        catch ( CalculationException ce )
        { throw new IllegalArgumentException( " Template Ucf cannot be interpolated." + ce.getMessage() ); }
        // A negative _levels skips level interpolation, so the resampled contours and their
        // index-based level numbers are written unchanged.
        if (_levels > -1) {
            if( _verbose) System.out.println( "Interpolating " + _levels + " levels..." );
            // A spline across levels needs at least two contours to interpolate between.
            if (contourPolylines.length < 2)
              throw new IllegalArgumentException(" Interpolation requires more than one level.");
            IPointSet[] polylinePointSets = new IPointSet[contourPolylines.length];
            for (int i = 0; i < contourPolylines.length; i++)
                polylinePointSets[i] = contourPolylines[i].getVertices();
            // Turns the contour-major grid into a point-major one. For example, 3 contours of 100
            // points become 100 point sets of 3 points. Each point set then traces one vertex
            // position through the levels.
            polylinePointSets = ShapeUtility.transposePointSetGrid(polylinePointSets);
            // _levels is passed as the point count here, so with _levels 10 each of the 100 sets
            // grows to 10 points. Transposing back then yields 10 contours of 100 points.
            try { polylinePointSets = _interpolatePointSets(polylinePointSets, _levels, _order, _adjust); }
            catch ( InappropriateGeometryException ege )
            {
               String msg = _errorMessage(ege.getMessage(), " Levels");
               throw new IllegalArgumentException ( msg + "\n" + ege.getMessage() );
            }
            catch ( CalculationException ce )
            { throw new IllegalArgumentException( " Template Ucf cannot be interpolated." + ce.getMessage() ); }
            polylinePointSets = ShapeUtility.transposePointSetGrid(polylinePointSets);
            contourPolylines = new Shape[polylinePointSets.length];
            for (int i = 0; i < contourPolylines.length; i++) {
                float[][] coords = polylinePointSets[i].getPoints();
                Shape newPolyline = ShapeExamples.polyline(coords);
                // Carries the per-vertex attributes of the interpolated point set onto the rebuilt
                // polyline.
                newPolyline.getVertices().setAttributeSet(polylinePointSets[i].getAttributeSet());
                contourPolylines[i] = newPolyline;
            }
            // Explicit first and last level numbers replace the per-contour numbers with a
            // two-entry array. The new levels are then spread linearly between those two values
            // alone, and giving only one of them is rejected.
            if (_firstLevelNum != null || _lastLevelNum != null) {
                if (_firstLevelNum != null && _lastLevelNum != null) {
                    if( _verbose) System.out.println( "Interpolating level numbers from " + _firstLevelNum + " to " + _lastLevelNum );
                } else
                    throw new IllegalArgumentException( "Both -firstLevelNum and -lastLevelNum numbers must be specified." );
                levelNumbers = new float[2];
                levelNumbers[0] = _firstLevelNum;
                levelNumbers[1] = _lastLevelNum;
            }
            levelNumbers = _interpolateLevelNumber(levelNumbers, _levels);
        }
        // _createInterpolatedObj moves the attribute set from _interpolateShape onto the new shape
        // and clears it on the template.
        Shape interpolatedObj = _createInterpolatedObj(_interpolateShape, levelNumbers, contourPolylines);
        if( _verbose)  System.out.println( "Writing file:" + get_output() );
        BufferedOutputStream bos = new BufferedOutputStream( new FileOutputStream(new File(_output)));
        // The stream is closed in the finally block, even when the write fails.
        try { ShapeToolsWriter.write(interpolatedObj, FileTypes.MINC_LINES_OBJ , bos); }
        finally { bos.close(); }
     }

     /**
      * Resamples contour i, taken from vertices starts[i] to ends[i] of shape, to numPoints
      * vertices with a spline of order splineOrder. Each error is rethrown as the same exception
      * type, with the failing contour's index added to the message.
      */
     private Shape[] _interpolateObjShape(Shape shape, int[] starts, int[] ends,
                                         int numPoints, int splineOrder, int adjust)
                              throws CalculationException , InappropriateGeometryException {
          Shape[]   interpolatedContours = new Shape[ends.length];
          if (_verbose) System.out.println( "Interpolating " + _points + " points..." );
          int i = 0;
          while ( i < interpolatedContours.length ){
               Shape thisContour = Partition.polyline(shape, starts[i], ends[i]);
               // a single-point contour is turned into a two-point segment
               if (thisContour.getVertices().size() == 1) {
                   // The point set now holds two vertices, so an edge between them is added to
                   // turn the contour into a segment that the spline can resample.
                   _duplicateSinglePoint(thisContour.getVertices());
                   thisContour.getEdges().connect(0, 1);
               }
               // Optional clean-up of repeated adjacent points before fitting: one mode adjusts
               // them through ContourCorrector, the other removes them along with their attribute
               // entries.
               if (adjust == ADJUST_DUPLICATE_POINTS) thisContour = _adjustPointCoordinates(thisContour);
               else if (adjust == REMOVE_DUPLICATE_POINTS) thisContour = _removePointCoordinates(thisContour);
               try{
                    interpolatedContours[i] = PolylineInterpolator.InterpolateBySpline( thisContour, numPoints, splineOrder, _concurrent );
                    // The index advances only after a successful fit, so the index in each error
                    // message names the contour that failed.
                    i++;
               } catch (InappropriateGeometryException ige ){
                    throw new InappropriateGeometryException( " Error interpolating contour # " + i + ". " + ige.getMessage() );
               } catch( CalculationException ce ){
                    throw new CalculationException( "Interpolation error on contour #" + i , ce );
               } 
               catch (IllegalArgumentException iae)
               {
                 throw new IllegalArgumentException (" Error interpolating contour # " + i + " " + iae.getMessage());
               }
          }
          return interpolatedContours;
     }

     /**
      * Fits a linear spline (order 1) through the level numbers placed at abscissae 0, 1, 2, and
      * so on. It then samples numLevels evenly spaced abscissae from the first to the last one.
      */
     private float[] _interpolateLevelNumber(float[] level_numbers, int numLevels ) throws CalculationException , InappropriateGeometryException {
          // The initial array is replaced by the spline result below.
          float[][] interpolated = new float[1][];
          float[] abscissae = new float[level_numbers.length];
          for (int i = 0; i < level_numbers.length; i++)
              abscissae[i] = i;
          // A single ordinate row, so the result of the spline call is read from row 0.
          float[][] ordinates = { level_numbers };
          float[] newAbscissae = new float[numLevels];
          // With two level numbers and numLevels 5, delta is 0.25, giving abscissae 0, 0.25, 0.5,
          // 0.75 and 1. For level numbers {10, 20} that yields 10, 12.5, 15, 17.5 and 20.
          float delta = (float)(level_numbers.length - 1) / (numLevels - 1);
          for (int i = 0; i < numLevels; i++)
              newAbscissae[i] = i * delta;
          int splineOrder = 1;
          interpolated = SplineInterpolation.InterpolateBySplines( abscissae, ordinates, newAbscissae, splineOrder );
          return interpolated[0];
     }

     /**
      * Concatenates the vertices of all level polylines into one point set and records each
      * level's inclusive index range. For example, levels of 100 vertices each get ranges 0–99,
      * 100–199 and so on. numLevels is taken from levelNumbers, so it must match the number of
      * contourPolylines.
      */
     private Shape _createInterpolatedObj(Shape template, float[] levelNumbers, Shape[] contourPolylines) {
          int numLevels = levelNumbers.length;
          int[] starts = new int[numLevels];
          int[] ends = new int[numLevels];
          int totalVertices = 0;
          int numVerticesThisLevel = 0;
          for (int levNum = 0; levNum < numLevels; levNum++) {
            numVerticesThisLevel = contourPolylines[levNum].getVertices().size();
            starts[levNum] = totalVertices;
            ends[levNum] = (totalVertices + numVerticesThisLevel) - 1;
            totalVertices += numVerticesThisLevel;
          }
          // The dimension count comes from the first polyline, and each level's coordinates are
          // read with that same count.
          int numDimensions = contourPolylines[0].getVertices().getPointDimensions();
          float[][] interpolatedCoords = new float[numDimensions][totalVertices];
          IrregularPointSet points = new IrregularPointSet(interpolatedCoords);
          int intCoordIndex = 0;
          float[] aPoint = new float[numDimensions];
          for (int levNum = 0; levNum < numLevels; levNum++) {
             float[][] levelCoords = contourPolylines[levNum].getVertices().getPoints();
             for (int levCoordIndex = 0; levCoordIndex < levelCoords[0].length; levCoordIndex++) {
               for (int dim = 0; dim < numDimensions; dim++)
                  aPoint[dim] = levelCoords[dim][levCoordIndex];
               // intCoordIndex runs through all levels in order, matching the start and end ranges
               // computed above.
               points.setPoint(intCoordIndex, aPoint);
               intCoordIndex++;
             }
          }
          ShapeImpl interpolatedObj = new ShapeImpl();
          interpolatedObj.setVertices(points);
          PolylineEdgeSet polyLineEdgeSet = new PolylineEdgeSet(points, starts, ends );
          interpolatedObj.setEdges(polyLineEdgeSet);
          // The attribute set moves from the template to the new shape, and the template keeps
          // none afterwards.
          AttributeSet attrs = template.getAttributeSet();
          interpolatedObj.setAttributeSet(attrs);
          template.setAttributeSet(null);
          return interpolatedObj;
     }

     /**
      * Expands a one-point set in place into two points, so that a spline can be fitted through
      * it.
      */
     private void _duplicateSinglePoint(IPointSet pointSet) {
          float[][] points = pointSet.getPoints();
          int numDimensions = points.length;
          float[][] specialCase = new float[numDimensions][2];
          // special case is the 1 point shape
          for (int dim = 0; dim < numDimensions; dim++) {
               specialCase[dim][0] = points[dim][0];
               // there is no 1st derivative for a single point
               specialCase[dim][1] = points[dim][0] + (.0001f * points[dim][0]);
          }
          pointSet.setPoints(specialCase);
          AttributeSet attrs = pointSet.getAttributeSet();
          // Each array attribute must have exactly one value, which is copied to both points so
          // that attribute lengths match the new vertex count. The cast assumes these are float
          // arrays.
          Vector ids = attrs.getIdsAsVector(IArrayAttribute.class);
          for (int i = 0; i < ids.size(); i++) {
              String id = (String)ids.elementAt(i);
              FloatArrayAttribute fAttr = (FloatArrayAttribute)attrs.getAttribute(id);
              float[] values = (float[])fAttr.get();
              if (values.length != 1) 
                  throw new IllegalArgumentException("Length mismatch in point set attribute " + id);
              float[] newValues = new float[2];
              newValues[0] = values[0];
              newValues[1] = values[0];
              FloatArrayAttribute newAttr = new FloatArrayAttribute(fAttr.getId(), newValues);
              attrs.removeAttribute(id);
              attrs.addAttribute(newAttr);
          }
     }

     /**
      * Treats each point set as an open polyline and resamples it to numPoints vertices. The
      * original point set's attributes are attached before fitting, so the fit can carry them
      * along.
      */
     private IPointSet[] _interpolatePointSets(IPointSet[] pointSets, int numPoints, int splineOrder, int adjust) throws InappropriateGeometryException , CalculationException {
          IPointSet[] interpolatedPointSets = new IPointSet[pointSets.length];
          for (int i = 0; i < pointSets.length; i++) {
               Shape polyline = ShapeExamples.polyline(pointSets[i].getPoints());
               if (adjust == ADJUST_DUPLICATE_POINTS) 
                   polyline = _adjustPointCoordinates(polyline);
               else if (adjust == REMOVE_DUPLICATE_POINTS) 
                   polyline = _removePointCoordinates(polyline);
               polyline.getVertices().setAttributeSet(pointSets[i].getAttributeSet());
               Shape interpolatedPolyline = PolylineInterpolator.InterpolateBySpline( polyline, numPoints, splineOrder, _concurrent );
               interpolatedPointSets[i] = interpolatedPolyline.getVertices();
          }
          return interpolatedPointSets;
     }
     
     /**
      * Delegates the adjustment of repeated adjacent coordinates to ContourCorrector.
      */
     private Shape _adjustPointCoordinates(Shape shape) throws InappropriateGeometryException{
          return ContourCorrector.adjustAdjacentDuplicateValues(shape);
     }

     /**
      * Drops vertices flagged as adjacent duplicates by GeometryUtility, along with their entries
      * in every per-vertex tuple attribute. The shape is modified in place and returned. For
      * example, 5 vertices with duplicate index {2} keep 4 vertices, and each attribute array
      * shrinks from 5 to 4 entries.
      */
     private Shape _removePointCoordinates(Shape shape){
          IPointSet points = shape.getVertices();
          int numDimensions = points.getPointDimensions();
          float[][] coords = points.getPoints();
          int[] duplicates = GeometryUtility.indexAdjacentDuplicateValues(coords);
          // With no duplicates, the shape is returned untouched.
          if (duplicates.length == 0) 
              return shape;
          int numKeepValues = points.size() - duplicates.length;
          float[][] newCoords = new float[numDimensions][numKeepValues];
          // for each coordinate dimension
          for (int dim = 0; dim < numDimensions; dim++) {
              newCoords[dim] = MathUtility.copyUnindexedValues(coords[dim], duplicates);
          }
          points.setPoints(newCoords);
          AttributeSet attrs = points.getAttributeSet();
          Vector arrayIds = attrs.getIdsAsVector(IArrayAttribute.class);
          for (int i = 0; i < arrayIds.size(); i++) {
              String id = (String)arrayIds.get(i);
              // Attribute arrays are indexed by vertex, so the same duplicate indices are skipped,
              // keeping the survivors in their original order.
              FloatTupleArrayAttribute attr = (FloatTupleArrayAttribute)attrs.getAttribute(id);
              float[][] attrValues = (float[][])attr.get();
              int newColorAttributeSize = attrValues.length - duplicates.length;
              float[][] newAttrValues = new float[newColorAttributeSize][];
              int vertexIndex = 0;
              for (int oldIndex = 0; oldIndex < attrValues.length; oldIndex++) {
                  if (!_isIndexed(oldIndex, duplicates))
                      newAttrValues[vertexIndex++] = attrValues[oldIndex];
              }
              attrs.removeAttribute(id);
              attr = new FloatTupleArrayAttribute(id, newAttrValues);
              attrs.addAttribute(attr);
          }
          return shape;
     }
     
     /**
      * Linear scan, so the calling loop costs vertices times duplicates.
      */
     private static boolean _isIndexed(int index, int[] indices) {
          for (int k = 0; k < indices.length; k++)
              if (indices[k] == index) return true;
          return false;
     }

     // builds a more specific error message
    private String _errorMessage(String errorText, String text) 
    {
      StringBuffer msg = new StringBuffer();
      msg.append(text + " cannot be interpolated. ");
      // Contours rejected as an unordered mesh get a hint pointing to the adjust and remove
      // options. Other errors get only the generic prefix.
      if (errorText.indexOf("Unordered mesh") > -1)
      {
        msg.append("Use -adjust or -remove");
        msg.append(" option to adjust , or remove, inadmissible points. ");
        msg.append("\n Use -verbose option for more details. ");
      }
      return msg.toString();
    }
     
}
