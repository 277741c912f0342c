package edu.ucla.loni.ccb.flatmap.ops;

import edu.ucla.loni.ccb.flatmap.model.FlatMapPoint;
import edu.ucla.loni.ccb.flatmap.model.RealVector;
import edu.ucla.loni.ccb.flatmap.model.TangentPlane;

import java.util.Iterator;
import java.util.List;

/**
 * The supporting class for tangent plane operations.
 * @see TangentPlane
 */
public final class TangentPlaneOperations
{
    /** 
     * Maps the given list of flat map points to the tangent
     * plane. This is simple brute force. The input list will not be
     * changed. A reference to an empty list is required to hold the
     * output vectors. The actual computations will be delegated to 
     * {@link TangentPlane#mapToTangentPlane(FlatMapPoint, RealVector)}.
     *
     * @param   tp   the tangent plane
     * @param   src  the list of points to be mapped to the tangent plane
     * @param   dst  an empty list that will only include the resultant
     *               real vectors
     * @throws IllegalArgumentException if the output list is null or
     *         non-empty.
     */
    public static void mapToTangentPlane(TangentPlane tp, List<FlatMapPoint> src, List<RealVector> dst)
    {
        // The output list is required to be empty so that dst.get(i) matches the i-th source
        // point. src must not be null.
        if(dst == null || dst.size() !=0)
        {
            throw new IllegalArgumentException("The output argument must be a non-null empty list");
        }

        Iterator itr = src.iterator();
        while(itr.hasNext())
        {
            FlatMapPoint p  = (FlatMapPoint) itr.next();
            // A fresh vector is made for each point, because the list keeps the reference and
            // reusing one vector would leave every entry holding the last result.
            RealVector   v  = new RealVector();
            tp.mapToTangentPlane(p, v);

            dst.add(v);
        }
    }

    private TangentPlaneOperations()
    {
    }
}
