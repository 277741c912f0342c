package edu.ucla.loni.ccb.flatmap.model;

import edu.ucla.loni.ccb.flatmap.util.FlatMapUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents a tangent plane to a {@link FlatMap}. This
 * class provides methods to transfer points on a flat map
 * to the tangent plane and vice versa through linear
 * trasformations.
 */
public class TangentPlane
{
    private static final double ONE  = 1.0;
    private static final double HALF = ONE/2;

    private Point   _tangentPoint;
    private FlatMap _fm;

    /**
     * Creates a new TangentPlane at the given point.
     *
     * @param p the point at which the tangent plane is reated.
     */
    public TangentPlane(FlatMapPoint p)
    {
        _tangentPoint = new Point(p.getX(), p.getY());
        _fm = p.getFlatMap();
    }

    /**
     * Maps the given flat map point to the tangent plane. That is to
     * replicate the flat map in order to get a point on the tangent
     * plane that is as close as possible to the tangent point. After
     * computing the closest point through, the eight-neighbors of the
     * flat map along with the flat map itself, this point is transferred
     * to the tangent plane and then moved such that the coordinates are
     * relative to the tangent point.
     *
     * @param fmp the point on the flat map to be mapped to the
     *            tangent plane
     * @param vec the output point on the tangent plane
     */
    public void mapToTangentPlane(FlatMapPoint fmp, RealVector vec)
    {
        // The point must share this plane's flat map, because the candidate copies are built from
        // _fm's origin and size.
        if(!fmp.getFlatMap().equals(_fm))
        {
            throw new IllegalArgumentException("The given flat map point does not have the same flatmap as this tangent plane.");
        }

        Point  candidate = new Point     (0, 0);
        Period current   = new Period    (0, 0);

        // create the neighborhood
        List neighbors = createNeighborhood(_fm);

        // create a ZERO period
        _mapToPeriod(fmp, current, candidate);
        // compute the distance
        double min = _distance(_tangentPoint, candidate);

        // The unshifted period is the starting minimum, so a copy replaces it only when it is
        // strictly closer; ties keep the earlier period.
        Period minPeriod = current;

        // try out all the neighboors
        Iterator itr = neighbors.iterator();
        // The neighborhood includes (0,0), so the zero period is measured twice, which cannot
        // change the result.
        while(itr.hasNext()) 
        {
            current = (Period) itr.next();
            // get the point on the periodic copy of the flat map
            _mapToPeriod(fmp, current, candidate);
            // compute the distance
            double distance = _distance(_tangentPoint, candidate);
            // keep the point with minimum distance

            if(distance < min)
            {
                minPeriod = current;
                min       = distance;
            }
        }

        // now translate *minPoint* to make it relative to the tangent point
        Point p = new Point(0, 0);
        // The winning copy is recomputed here because candidate was overwritten by every later
        // neighbor in the loop.
        _mapToPeriod(fmp, minPeriod, p);
        vec.set(p.x - _tangentPoint.x, p.y - _tangentPoint.y);
    }

    /**
     * Maps a certain point on the tangent plane to the flat map.
     *
     * @param vec the point on the tangent plane to be mapped to the flat map
     * @param fmp the output point on the flat map
     */
    public void mapToFlatMap(RealVector vec, FlatMapPoint fmp)
    {
        // The output point's flat map is checked because _mapToFlatMap reads origin and size from
        // dst.
        if(!fmp.getFlatMap().equals(_fm))
        {
            throw new IllegalArgumentException("The given flat map point does not have the same flatmap as this tangent plane.");
        }

        _mapToFlatMap(new Point(vec.getX() + _tangentPoint.x,
                                vec.getY() + _tangentPoint.y),
                      fmp);
    }

    private static void _mapToPeriod(FlatMapPoint src, Period period, Point dst)
    {
        if(src == null || period == null || dst == null)
        {
            throw new IllegalArgumentException("The arguments cannot be null.");
        }

        FlatMap fm = src.getFlatMap();
        int    xp = period.xIndex,
               yp = period.yIndex;

        double deltaX = (src.getX()-fm.getOriginX()),
               deltaY = (src.getY()-fm.getOriginY());

        // In a copy whose period is not regular (as FlatMapUtil judges it), the map is mirrored in
        // both axes. The point is measured back from the far edge (xp+1)*size, so the offset is
        // subtracted instead of added.
        if(FlatMapUtil.isRegular(xp, yp))
        {
                   dst.x = fm.getOriginX() + xp*fm.getSizeX() + deltaX;
                   dst.y = fm.getOriginY() + yp*fm.getSizeY() + deltaY;
        }
        else
        {
                   dst.x = fm.getOriginX() + (xp+1)*fm.getSizeX() - deltaX;
                   dst.y = fm.getOriginY() + (yp+1)*fm.getSizeY() - deltaY;
        }
    }

    /**
     * This inverts _mapToPeriod. Floor finds the period, the fraction gives the offset inside it,
     * and non-regular periods are un-mirrored. For example, with origin 0, size 10 and x=-3:
     * delta=-0.3, nx=-1, fraction=0.7, scaled=7.
     */
    private static void _mapToFlatMap(Point src, FlatMapPoint dst)
    {
        if(src == null || dst == null)
        {
            throw new IllegalArgumentException("The arguments cannot be null.");
        }

        FlatMap fm = dst.getFlatMap();

        double x = src.x,
               y = src.y,
               deltaX, //< the relative horizontal shift
               deltaY; //< the relative vertical shift

        // take care of the -0.0
        x = FlatMapUtil.isZero(x) ? 0 : x;
        y = FlatMapUtil.isZero(y) ? 0 : y;

        // get the deltas with respect to the origin
        deltaX = x - fm.getOriginX();
        deltaY = y - fm.getOriginY();

        // get the relative deltas
        deltaX = (deltaX/fm.getSizeX());
        deltaY = (deltaY/fm.getSizeY());

        // get the actual period indices
        int nx = (int) Math.floor(deltaX),
            ny = (int) Math.floor(deltaY);

        // get the fractional parst of the delta's
        double fractionalDeltaX = deltaX - nx,
               fractionalDeltaY = deltaY - ny;

        // scale the fractional deltas
        double scaledDeltaX = fractionalDeltaX*fm.getSizeX(),
               scaledDeltaY = fractionalDeltaY*fm.getSizeY();

        // take care of shifting borderline points
        if(FlatMapUtil.isRegular(nx, ny))
        {
            // A point lying exactly on a period border belongs to two periods. In the stated half,
            // it is moved to the neighboring period, and the other axis's offset is mirrored to
            // match.
            if(FlatMapUtil.isZero(fractionalDeltaX) && fractionalDeltaY > HALF)
            {
                ny--;
                scaledDeltaX = (ONE - fractionalDeltaX)*fm.getSizeX();
            }

            // should we shift?
            if(FlatMapUtil.isZero(fractionalDeltaY) && fractionalDeltaX > HALF)
            {
                nx--;
                scaledDeltaY = (ONE - fractionalDeltaY)*fm.getSizeY();
            }
        }
        else
        {
            // In mirrored periods the test is flipped to < HALF, so border points are moved from
            // the opposite half.
            if(FlatMapUtil.isZero(fractionalDeltaX) && fractionalDeltaY < HALF)
            {
                ny--;
                scaledDeltaX = (ONE - fractionalDeltaX)*fm.getSizeX();
            }

            // should we shift?
            if(FlatMapUtil.isZero(fractionalDeltaY) && fractionalDeltaX < HALF)
            {
                nx--;
                scaledDeltaY = (ONE - fractionalDeltaY)*fm.getSizeY();
            }
        }

        double mappedX, mappedY;

        // is it reflected?
        if(FlatMapUtil.isRegular(nx, ny))
        {
            mappedX = scaledDeltaX;
            mappedY = scaledDeltaY;
        }
        else
        {
            mappedX = fm.getSizeX() - scaledDeltaX;
            mappedY = fm.getSizeY() - scaledDeltaY;
        }

        dst.set(fm.getOriginX() + mappedX,
                fm.getOriginY() + mappedY);
    }

    /**
     * There are nine periods with both indices in {-1,0,1}. Period's documentation only allows
     * indices in that range.
     */
    private static List createNeighborhood(FlatMap fm)
    {
        List neighbors = new LinkedList();

        // all periods with indices in {-1, 0, 1}, the zero period included
        for(int xn = -1; xn <= 1; xn++)
            for(int yn = -1; yn <= 1; yn++)
                 neighbors.add(new Period(xn, yn));

        return neighbors;
    }

    /**
     * This returns the squared distance. It is used only for comparison, so the square root is not
     * needed.
     */
    private static double _distance(Point p1, Point p2)
    {
        double dx = p1.x - p2.x;
        double dy = p1.y - p2.y;

        return dx*dx + dy*dy;
    }

    /**
     * Internal class that represents a flat map period through a
     * two-integer index pair. These integer indices act as an index in
     * the eight-neighborhood of the flat map. In other word, (xIndex,
     * yIndex) takes its value from the set S = {-1, 0, 1} (^2) as if it
     * was an element of <em>Z^2</em>. Therwfore, <code>xIndex < -1</code>
     * or <code>xIndex > 1</code> is not allowed.
     * @see TangentPlane.Point
     * @see FlatMap
     */
    private static class Period
    {
        /// the index in the horizontal direction
        int xIndex;
        /// the index in the vertical direction
        int yIndex;

        /**
         * Creates a new Period with the given horizontal and vertical
         * indices.
         */
        public Period(int xIdx, int yIdx)
        {
            xIndex = xIdx;
            yIndex = yIdx;
        }
    }

    /**
     * Internal class that represents a point in 2-D euclidean space
     * using <em>double</em> coordinates.
     * This class should not be confused with {@link java.awt.Point}.
     */
    private static class Point
    {
        double x;
        double y;

        public Point(double dx, double dy)
        {
            this.x = dx;
            this.y = dy;
        }
    }
}
