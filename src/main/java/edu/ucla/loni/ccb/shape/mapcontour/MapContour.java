/*
 * Projects a 3-D contour drawn on a surface shape onto the flat map of that surface, one contour
 * point at a time. Both shapes are read at construction. transformContour then finds the face
 * under each contour point and lays that face's vertices out on a tangent plane built from their
 * flat-map positions. It fits a TransformMap from the 3-D face to those 2-D positions and carries
 * the contour point through it and back onto the flat map. The new coordinates are written into
 * the contour shape's own point set, and that same contour object is returned with z set to 0.
 */
package edu.ucla.loni.ccb.shape.mapcontour;

import edu.ucla.loni.ccb.flatmap.SampleIndexMapFactory;
import edu.ucla.loni.ccb.flatmap.model.FlatMap;
import edu.ucla.loni.ccb.flatmap.model.FlatMapPoint;
import edu.ucla.loni.ccb.flatmap.model.RealVector;
import edu.ucla.loni.ccb.flatmap.model.SampleIndexMap;
import edu.ucla.loni.ccb.flatmap.model.TangentPlane;
import edu.ucla.loni.ccb.flatmap.ops.SampleIndexMapOperations;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.geometry.Point3D;
import edu.ucla.loni.ccb.shape.geometry.measurements.Distance;
import edu.ucla.loni.ccb.shape.geometry.measurements.EuclideanDistance;
import edu.ucla.loni.ccb.shape.geometry.util.PointOnSurface;
import edu.ucla.loni.ccb.shape.math.functions.exception.FunctionDimensionException;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsReader;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class MapContour
{
    private Shape   _originalShape;
    private Shape   _contour;
    /**
     * Chooses between the dual and the regular sample index map in transformContour; it stays
     * false unless the three-argument constructor sets it.
     */
    private boolean _isDual = false;

    public MapContour(String originalShapeFileName, String contourShapeFileName)
    throws IOException
    {
        _setUp(originalShapeFileName, contourShapeFileName, false);
    }

    public MapContour(String originalShapeFileName, String contourShapeFileName, boolean isDual)
    throws IOException
    {
        _setUp(originalShapeFileName, contourShapeFileName, isDual);
    }

    public Shape transformContour()
    throws InappropriateGeometryException, FunctionDimensionException
    {
        // Coordinates are stored by axis: row 0 holds every x, row 1 every y and row 2 every z.
        // The column count is therefore the number of contour points.
        float[][] contourPoints = _contour.getEdges().getPoints().getPoints();
        int       contourSize   = contourPoints[0].length;

        Point3D  [] contour = new Point3D[contourSize];
        
        for(int i = 0; i < contourSize; i++)
        {
            contour[i] = new Point3D(
                contourPoints[0][i],
                contourPoints[1][i],
                contourPoints[2][i]);
        }

        PointOnSurface surface = new PointOnSurface(_originalShape, contour);
        // The result holds one face index per contour point, and -1 marks a point that was not
        // placed on a face.
        int [] indices = surface.locate(0.05f);

        float[][] originalPoints = _originalShape.getEdges().getPoints().getPoints();
        IFaceSet  faces          = _originalShape.getFaces();
        IFaceSet  organizedFaces = null;

        // Uses the same axis-major layout as the input, with one column per contour point.
        float [][] newPoints= new float[3][contourSize];

        SampleIndexMap map;
        if(_isDual)
        {
            map = SampleIndexMapFactory.createDual();
        }
        else
        {
            map = SampleIndexMapFactory.create();
        }
        FlatMap fm = map.getSampling().getFlatMap();

        for(int i = 0; i < contourSize; i++)
        {
            int faceIndex = indices[i];
            // An unplaced point inside the contour takes the face of its two neighbours when both
            // name the same face. The first and last points have only one neighbour and go
            // straight to the nearest-face search. If both neighbours are -1 as well, faceIndex
            // stays -1 and the search below runs.
            if(faceIndex == -1)
            { 
                if(i != 0 && i != contourSize - 1)
                {
                    if(indices[i-1] == indices[i+1])
                    {
                        faceIndex = indices[i-1];
                    }
                }
                if(faceIndex == -1)
                {
                    faceIndex = _findNeatestFace(contour[i].getCoordinates());
                }
            }

            // faceIndex can still be -1 here only when the original shape has no faces, because
            // _findNeatestFace otherwise returns an index. Such points keep their 3-D coordinates.
            if(faceIndex != -1)
            {
                int   [] faceIndices = faces.getVertexIndices(faceIndex);
                int       size       = faceIndices.length;
                double[][] points1D1 = new double[size][3];
                double[][] points2D = new double[2][size];

                for(int j = 0; j < size; j++)
                {
                    points1D1[j][0] = originalPoints[0][ faceIndices[j] ];
                    points1D1[j][1] = originalPoints[1][ faceIndices[j] ];
                    points1D1[j][2] = originalPoints[2][ faceIndices[j] ];
                }

                List                fmp2D = new Vector();
                SampleIndexMapOperations.getFlatMapPoints(map, faceIndices, fmp2D);
                // The plane touches the flat-map point of the face's first vertex, so that vertex
                // maps to (0,0) and the others to their offsets from it. Each offset is taken from
                // whichever periodic copy of the flat map puts the vertex closest, which keeps a
                // face that straddles the map's edge contiguous.
                TangentPlane        tp    = new TangentPlane((FlatMapPoint) fmp2D.get(0));

                RealVector          rv2D  = new RealVector();

                int s = fmp2D.size();
                for(int j = 0; j < s; j++)
                {
                    tp.mapToTangentPlane((FlatMapPoint) fmp2D.get(j), rv2D);
                    points2D[ RealVector.X_INDEX ][j] = rv2D.getX();
                    points2D[ RealVector.Y_INDEX ][j] = rv2D.getY();
                }
                // The 2-D layout is lifted into 3-D with z = 0 so that it pairs vertex by vertex
                // with points1D1 as the target of the fit.
                double [][] points1D2 = new double[size][3];
                for(int j = 0; j < size; j++)
                {
                    points1D2[j][0] = points2D[0][j];
                    points1D2[j][1] = points2D[1][j];
                    points1D2[j][2] = 0;
                }

                TransformMap t = new TransformMap(points1D1, points1D2);

                float contourPoint1D[] = contour[i].getCoordinates();
                double contourPoint1DD[] = new double[3];
                contourPoint1DD[0] = contourPoint1D[0];
                contourPoint1DD[1] = contourPoint1D[1];
                contourPoint1DD[2] = contourPoint1D[2];

                // Only the first two coordinates of the transformed point are used. They are
                // tangent-plane offsets, which mapToFlatMap shifts back by the tangent point and
                // folds into the flat map.
                double contourPoint2DTemp[] = t.transformPoint(contourPoint1DD);
                RealVector contourPoint2D = new RealVector(contourPoint2DTemp[0], contourPoint2DTemp[1]);

                FlatMapPoint indexMapPoint = new FlatMapPoint(fm);
                tp.mapToFlatMap(contourPoint2D, indexMapPoint);

                newPoints[0][i] = (float) indexMapPoint.getX();
                newPoints[1][i] = (float) indexMapPoint.getY();
                newPoints[2][i] = 0;
            }
            else
            {
                float []pt = contour[i].getCoordinates();
                newPoints[0][i] = pt[0];
                newPoints[1][i] = pt[1];
                newPoints[2][i] = pt[2];
            }
        }

        // The contour's own point set receives the new coordinates, and the contour shape itself
        // is returned.
        IPointSet points = _contour.getEdges().getPoints();
        points.setPoints(newPoints);
        _contour.setVertices(points);
        return _contour;
    }

    private void _setUp(String originalShapeFileName, String contourShapeFileName, boolean isDual)
    throws IOException
    {
        _originalShape = _readShape(originalShapeFileName);
        _contour       = _readShape(contourShapeFileName);
        _isDual        = isDual;
    }

    /**
     * A read failure prints the file name and ends the JVM with status 1, so the IOException
     * declared by the constructors is never thrown from here.
     */
    private Shape _readShape(String fileName)
    throws IOException
    {
        Shape shape = null;
        try
        {
            shape = ShapeToolsReader.readShape(fileName);
        }
        catch (IOException ex)
        {
            System.out.println("Could not read shape from the file " + fileName);
            System.exit(1);
        }
        return shape;
    }

    /**
     * Picks the face whose vertices have the smallest mean Euclidean distance to the point; for
     * example, a triangle with vertex distances 1, 2 and 3 scores 2. Ties keep the earlier face,
     * and -1 is returned only when the shape has no faces.
     */
    private int _findNeatestFace(float [] contour)
    {
        IFaceSet   faces    = _originalShape.getFaces();
        float[][] vertices = _originalShape.getVertices().getPoints();

        int size = faces.size();

        Distance e = new EuclideanDistance();
        int index = -1;
        float minimumDistance = Float.MAX_VALUE;

        for(int i = 0; i < size; i++)
        {
            int [] faceIndices = faces.getVertexIndices(i);
            int sizeF = faceIndices.length;
            float distance = 0.0f;

            for(int j = 0; j < sizeF; j++)
            {
                float []a = { vertices[0][faceIndices[j]], vertices[1][faceIndices[j]], vertices[2][faceIndices[j]]};
                distance += e.distance(a, contour);
            }
            distance /= sizeF;

            // The first face seeds the minimum unconditionally, so a non-empty face set always
            // yields an index.
            if(i == 0)
            {
                index = 0;
                minimumDistance = distance;
            }
            else if (distance < minimumDistance)
            {
                index = i;
                minimumDistance = distance;
            }
        }
        return index;
    }
}
