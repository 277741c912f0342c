package edu.ucla.loni.ccb.flatmap.deprecated;

import edu.ucla.loni.ccb.flatmap.model.FlatMap;
import edu.ucla.loni.ccb.flatmap.model.FlatMapPoint;
import edu.ucla.loni.ccb.flatmap.util.FlatMapUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * Maps points back and forth from a flatmap to the Euclidean plane.
 */
public class TangentPlane
{
    private static final double HALF = 0.5;
    private static final double ONE = 1.0;

    /*
     * private inner class for keeping track of a neighbor of
     * a period, relative to that period.
     */
    private static class Period
    {
        int i;
        int j;
        
        public Period(int i1, int j1) {
            i = i1;
            j = j1;
        }
        
    }
    
    /*
     * private inner class for keeping track of a real point.
     */
    private static class Point
    {
        double x;
        double y;
        
        public Point(double x1, double y1) {
            x = x1;
            y = y1;
        }
    }
    
    private Point _tangentPoint;
    private FlatMap _fm;
    
    /**
     * Mapping of points back and forth from flatmap to the tangent plane.
     */
    public TangentPlane(final FlatMapPoint tangentPoint) {
        // The tangent point is kept in plain map coordinates, origin offset included, and vectors
        // are measured from it.
        _tangentPoint = new Point(tangentPoint.getX(), tangentPoint.getY());
        _fm = tangentPoint.getFlatMap();
    }
    
    public void mapToTangentPlane(final FlatMapPoint point, 
            final RealVector vector) {
        if(!point.getFlatMap().equals(_fm)) {
            throw new IllegalArgumentException("The given flat map point does " +
            "not have the same flatmap as this tangent plane.");
        }
        
        // Start with the base period as the closest neighbor.
        Point closestPoint = new Point(0, 0);;
        final Period closestPeriod = new Period(0,0);
        
        // Create the neighborhood.
        final List<Period> neighborhood = createNeighborhood(_fm);
        // The base period (0,0) is measured first, so ties elsewhere keep the base period because
        // the comparison below is a strict less-than.
        _mapToPeriod(point, closestPeriod, closestPoint);
        double minDistance = _distance(_tangentPoint, closestPoint);
        
        Point tmpPoint;
        // The 3x3 neighborhood includes (0,0) again, so the base period is evaluated twice, which
        // is harmless.
        for(final Period period: neighborhood) {
            tmpPoint = new Point(0,0);
            
            // Map the point to the new neighbor period.
            _mapToPeriod(point, period, tmpPoint);
            
            // Calculate the distance to the new neighbor.
            final double distance = _distance(_tangentPoint, tmpPoint);
            if(distance < minDistance) {
                minDistance = distance;
                closestPoint = tmpPoint;
            }
        }
        
        // The result is the offset from the tangent point to the nearest periodic copy of the
        // point.
        vector.set(closestPoint.x - _tangentPoint.x, closestPoint.y - _tangentPoint.y);
    }
    
    public void mapToFlatMap(final RealVector vector, final FlatMapPoint point) {
        if(!point.getFlatMap().equals(_fm)) {
            throw new IllegalArgumentException("The given flat map point does " +
            "not have the same flatmap as this tangent plane.");
        }
        
        // The vector is made absolute again by adding the tangent point before folding it back
        // into the map.
        _mapToFlatMap(new Point(vector.getX() + _tangentPoint.x, vector.getY() + _tangentPoint.y), point);
    }
    
    /**
     * Maps a point to a specified period, the result of which will be in an xy plane.
     * equivalent to the FlatMap X and Y axes, and described by real coordinates
     * x, y.  Note: It is assumed that x,y coordinates will be non-negative.
     * 
     * @param point
     * @param period
     * @param newPoint
     */
    private static void _mapToPeriod(final FlatMapPoint point, 
            final Period period, final Point newPoint) {
        if(point == null || period == null || newPoint == null) {
            throw new IllegalArgumentException("The arguments cannot be null.");
        }
        
        FlatMap fm = point.getFlatMap();
        final int i = period.i;
        final int j = period.j;
        final double x = point.getX() - fm.getOriginX();
        final double y = point.getY() - fm.getOriginY();
        
        // For regular periods the cell is a translated copy, while the others are mirrored on both
        // axes by measuring from the far edge (i+1) and (j+1).
        if(FlatMapUtil.isRegular(i, j)) {
            newPoint.x = fm.getOriginX() + i * fm.getSizeX() + x;
            newPoint.y = fm.getOriginY() + j * fm.getSizeY() + y;
        } else {
            // For example, with size 256, period (1,0) and x = 10, the result is origin + 2*256 -
            // 10 = origin + 502.
            newPoint.x = fm.getOriginX() + ((i+1) * fm.getSizeX() - x);
            newPoint.y = fm.getOriginY() + ((j+1) * fm.getSizeY() - y);
        }
    }

    /**
     * Maps a given Euclidean point to the same location in the flatmap.
     * 
     * @param point
     * @param newPoint
     */
    private static void _mapToFlatMap(final Point point, 
            final FlatMapPoint newPoint) {        
        if(point == null || newPoint == null) {
            throw new IllegalArgumentException("The arguments cannot be null.");
        }
        
        FlatMap fm = newPoint.getFlatMap();
        
        // Near-zero inputs are snapped to 0 so that floor below does not land in cell -1 because
        // of rounding noise.
        final double xTmp = FlatMapUtil.isZero(point.x) ? 0 : point.x;
        final double yTmp = FlatMapUtil.isZero(point.y) ? 0 : point.y;
        final double x = xTmp - fm.getOriginX();
        final double y = yTmp - fm.getOriginY();
        
        double xResult = 0;
        double yResult = 0;
        
        // Normalize coordinates.
        final double xNorm = x/fm.getSizeX();
        final double yNorm = y/fm.getSizeY();
        
        // i and j are the periodic cell indices, and xLocal and yLocal are the fractional position
        // in [0,1) inside that cell.
        final int i = (int) Math.floor(xNorm);
        final int j = (int) Math.floor(yNorm);
        final double xLocal = xNorm - i;
        final double yLocal = yNorm - j;
        
        // Create the default resulting coordinates.
        double xNew = xLocal * fm.getSizeX();
        double yNew = yLocal * fm.getSizeY();

        // First make sure that x and y are within valid range.
        if(FlatMapUtil.isRegular(i, j)) {
            // On a cell edge the point lies on the boundary of two cells, and the half threshold
            // picks which side owns it, with the comparison reversed for mirrored cells.
            if(FlatMapUtil.isZero(xLocal) && yLocal > HALF) {
                // This means that x belongs to the next cell.
                xNew = fm.getSizeX() * (ONE - xLocal);
                yResult = yResult - ONE;
            }
            if(FlatMapUtil.isZero(yLocal) && xLocal > HALF) {
                // This means that y belongs to the next cell.
                yNew = fm.getSizeY() * (ONE - yLocal);
                xResult = xResult - ONE;
            }
        } else {
            if(FlatMapUtil.isZero(xLocal) && yLocal < HALF) {
                // This means that x belongs to the next cell.
                xNew = fm.getSizeX() * (ONE - xLocal);
                yResult = yResult - ONE;
            }
            if(FlatMapUtil.isZero(yLocal) && xLocal < HALF) {
                // This means that y belongs to the next cell.
                yNew = fm.getSizeY() * (ONE - yLocal);
                xResult = xResult - ONE;
            }
        }
        
        /*
         * Adjust the coordinate for singular values if appropriate.  
         * Use the new coordinate if it was adjusted in the
         * last step.
         */
        if(FlatMapUtil.isRegular((int) Math.floor(xNorm + xResult), 
                                 (int) Math.floor(yNorm + yResult))) {
            xResult = xNew;
            yResult = yNew;
        } else {
            // Landing in a mirrored cell reflects the local position back across the cell.
            xResult = fm.getSizeX() - xNew;
            yResult = fm.getSizeY() - yNew;
        }
        
        // Set the point.
        newPoint.set(fm.getOriginX() + xResult, fm.getOriginY() + yResult);
    }
    
    
    /**
     * The neighborhood is every period offset in {-1,0,1} squared, nine entries including (0,0),
     * and fm is not used.
     */
    private static List<Period> createNeighborhood(final FlatMap fm) {
        final List<Period> neighborhood = new LinkedList<Period>();
        
        for(int i = -1; i <= 1; i++) {
            for(int j = -1; j <= 1; j++) {
                neighborhood.add(new Period(i, j));
            }            
        }
        
        return neighborhood;
    }
    
    private static double _distance(final Point a, final Point b) {
        final double x = a.x - b.x;
        final double y = a.y - b.y;
        
        // This is the squared distance, which is enough for comparing distances because the square
        // root preserves order.
        return x*x + y*y;
    }
}
