/*
 * Tests each segment between consecutive contour points for crossing a boundary of the flat map.
 * For segment k it places points k and k+1 on the FlatMap and measures their straight flat
 * distance. It then maps both points onto a tangent plane built at the first point and measures
 * the distance there. The segment is flagged when the flat distance is the larger of the two, and
 * all segments feed one ContourCheckResult holding a pass flag and the indices of flagged
 * segments.
 */
package edu.ucla.loni.ccb.shape.app.contourtopologychecker;

import edu.ucla.loni.ccb.flatmap.deprecated.RealVector;
import edu.ucla.loni.ccb.flatmap.deprecated.TangentPlane;
import edu.ucla.loni.ccb.flatmap.deprecated.VectorMath;
import edu.ucla.loni.ccb.flatmap.model.FlatMap;
import edu.ucla.loni.ccb.flatmap.model.FlatMapPoint;
import edu.ucla.loni.ccb.shape.geometry.IPoint;

/**
 * Class that determines if line segments joining a sequence of vertices 
 * that were planar can lie on a spherical manifold when the octants of 
 * the sphere are flattened to a square.
 * 
 */



public class FlatOctahedronChecker implements ManifoldContourChecker {


    FlatMap _manifold;
    int _borderWidth = 1;
    public FlatOctahedronChecker()
    {
        _manifold = new FlatMap(0.0, 0.0, 256.0, 256.0);
    }

   
    public FlatOctahedronChecker(float minX, float minY, float maxX, float maxY)
    {
        _manifold = new FlatMap(minX, minY, maxX, maxY);
    }

   
    public ContourCheckResult check(IPoint[] points)
    {
        boolean allSegmentsOnManifold = true;
        StringBuffer boundaryCrossingNotes = new StringBuffer();
        // An empty or single-point array gives a segment count of -1 or 0, so the loop never runs
        // and the result passes.
        int numSegments = points.length -1;
        FlatMapPoint fmpA = new FlatMapPoint(_manifold);
        FlatMapPoint fmpB = new FlatMapPoint(_manifold);
        RealVector vecA = new RealVector();
        RealVector vecB = new RealVector();
        for(int segment = 0; segment < numSegments;segment++) {
            // Only the first two coordinates of each point are used.
            fmpA.set(points[segment].get(0), points[segment].get(1));
            fmpB.set(points[segment + 1].get(0), points[segment + 1].get(1));
            double dx = fmpA.getX() - fmpB.getX();
            double dy = fmpA.getY() - fmpB.getY();
            double coordDistance = Math.sqrt(dx * dx + dy * dy);

            TangentPlane tp = new TangentPlane(fmpA);

            tp.mapToTangentPlane(fmpA, vecA);
            tp.mapToTangentPlane(fmpB, vecB);
            double tiledDistance = VectorMath.distance(vecA, vecB);
            // a segment longer in the flat map than on the tangent plane crosses a boundary
            if (coordDistance < tiledDistance) {

            } else if(coordDistance > tiledDistance) {

                allSegmentsOnManifold = false;
                // Flagged indices are written as "k> ", so flagged segments 3 and 7 give "3> 7> ".
                // Equal distances, or a shorter flat distance, count as on the manifold.
                boundaryCrossingNotes.append(segment + "> ");
            }
        }
        return(new ContourCheckResult(allSegmentsOnManifold, boundaryCrossingNotes.toString()));
    }

    private ContourCheckResult _checkBorder(IPoint[] points)
    {
        int numPoints = points.length;
        for(int index = 0; index < numPoints;index++) {
            
        }
        return null;
    }


}
