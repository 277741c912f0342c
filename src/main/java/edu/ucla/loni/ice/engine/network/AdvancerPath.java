package edu.ucla.loni.ice.engine.network;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.SampledVolume;
import edu.ucla.loni.ice.engine.VolumeManager;
import edu.ucla.loni.ice.engine.network.path.InOutPath;

/**
 *  Path that controls an advancer.
 */
public class AdvancerPath
        extends InOutPath
        implements GridListener, NetworkerListener {

    /**
     * The path listens to this advancer and to its input grid, and clear and clone act on this
     * advancer too.
     */
    private Advancer _advancer;

    /**
     *  Construct a new AdvancerPath.
     *  @param advancer The advancer that computes this path.
     */
    public AdvancerPath(Advancer advancer) {
        // The check comes first so the listener registration below cannot fail halfway.
        if (advancer == null) {
            throw new NullPointerException("Null Advancer.");
        }
        _advancer = advancer;
        // Registering here means any grid or network change marks the path as changed.
        _advancer.getInputGrid().addGridListener(this);
        _advancer.addNetworkerListener(this);
    }

    /**
     *  Get the associated advancer.
     */
    public Advancer getAdvancer() {
        return _advancer;
    }

    /**
     *  A Grid has changed, so this path has changed.
     */
    public void gridIsModified(Grid grid) {
        _pathHasChanged();
    }

    /**
     *  A Networker has changed, so this path has changed.
     */
    public void networkerIsModified(Networker networker) {
        _pathHasChanged();
    }

    /**
     *  Clear this path.
     *  This also clears the associated advancer.
     */
    public void clear() {
        super.clear();
        // Sets the cardinal id of the shared advancer to -1 as part of clearing.
        _advancer.setCardinalId(-1);
    }

    /**
     *  Clone this path.
     *  A new advancer is created from cloned grids and the same id.
     */
    public Object clone() {
        NetworkerFactory factory = NetworkerFactory.getFactory();
        // The grids are cloned and the clones carry no listeners, so the new path registers its
        // own listeners on them.
        Grid inputGrid = (Grid)_advancer.getInputGrid().clone();
        Grid sampleGrid = (Grid)_advancer.getSampleGrid().clone();
        long id = _advancer.getId();
        // The id is kept, but the factory builds a new advancer, so the copy does not share this
        // advancer's state.
        Advancer advancer = factory.createAdvancer(inputGrid, sampleGrid, id);
        AdvancerPath path = new AdvancerPath(advancer);
        path.getInputPath().setFixed(getInputPath());
        path.getOutputPath().setFixed(getOutputPath());
        return path;
    }

    /**
     *  Advance an input point.
     */
    protected Point3d _inOutAdvance(Point3d inputPoint, VolumeManager imageVolume) {
        Grid inputGrid = _advancer.getInputGrid();
        // The sample is taken around the input point on the input grid before it is passed to the
        // advancer.
        SampledVolume sample = imageVolume.createSampledVolume(inputGrid, inputPoint);
        return _advancer.advancePoint(sample);
    }
}
