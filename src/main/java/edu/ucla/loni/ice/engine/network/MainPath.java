package edu.ucla.loni.ice.engine.network;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.VolumeManager;
import edu.ucla.loni.ice.engine.network.path.FixedPathGroup;
import edu.ucla.loni.ice.engine.network.path.InOutPath;

/**
 *  The dominant path of a graph.  The MainPath can advance itself, and
 * will also let its central offshoot path advance the point once it
 * advances.
 */
public class MainPath extends InOutPath {

    private Dimension3d _dimensions;
    private InOutPath _centralPath;
    private FixedPathGroup _inputGroup;

    /**
     *  Construct a new MainPath with no central offshoot path.
     *  The MainPath is fixed at the center of the dimensions.
     */
    public MainPath(Dimension3d dimensions) {
        this(dimensions, null);
    }

    /**
     *  Construct a new MainPath with a specified central offshoot path,
     * fixed at the center of the dimensions.
     */
    public MainPath(Dimension3d dimensions, InOutPath centralPath) {
        // The fixed point is the integer middle, for example a width of 256 gives 128.
        this(dimensions, centralPath,
                dimensions.width / 2,
                dimensions.height / 2,
                dimensions.length / 2);
    }

    /**
     *  Construct a new MainPath with a specified central offshoot path.
     */
    public MainPath(Dimension3d dimensions, InOutPath centralPath,
            int fixedX, int fixedY, int fixedZ) {
        super(fixedX, fixedY, fixedZ);
        _dimensions = (Dimension3d)dimensions.clone();
        setCentralPath(centralPath);
    }

    /**
     *  Get the dimensions of the MainPath.  Any VolumeManager advanced
     * through must have the same dimensions.
     */
    public Dimension3d getDimensions() {
        return (Dimension3d)_dimensions.clone();
    }

    /**
     *  Has this path and all included Networkers been trained?
     */
    public boolean isTrained() {
        Networker[] networkers = Networker.getNetworkers(this);
        for (int i = 0; i < networkers.length; i++) {
            if (!networkers[i].isTrained()) {
                return false;
            }
        }
        // A path with no networkers at all counts as not trained.
        return (networkers.length > 0);
    }

    /**
     *  Get the central offshoot path.
     */
    public InOutPath getCentralPath() {
        return _centralPath;
    }

    /**
     *  Set the central offshoot path.
     */
    public void setCentralPath(InOutPath centralPath) {
        _centralPath = centralPath;
        // Any old group is ungrouped first, so the previous central path is no longer tied to this
        // path's input.
        if (_inputGroup != null) {
            _inputGroup.ungroup();
            _inputGroup = null;
        }
        if (_centralPath != null) {
            // Ties this path's fixed input point to the input point of the central path.
            _inputGroup = new FixedPathGroup(getInputPath(),
                    _centralPath.getInputPath());
        }
        _pathHasChanged();
    }

    /**
     *  Advance the MainPath in the volume.
     *  @param imageVolume The volume to search.  This can be null.
     *  @return The advanced Point3d.
     */
    public Point3d advance(VolumeManager imageVolume) {
        // Advancing always starts from the origin.
        return advance(new Point3d(0, 0, 0), imageVolume);
    }

    /**
     *  Clear this path and the central offshoot path.
     */
    public void clear() {
        super.clear();
        if (_centralPath != null) {
            _centralPath.clear();
        }
    }

    /**
     *  Clone this path and the central offshoot path.
     */
    public Object clone() {
        InOutPath copiedCentralPath = (getCentralPath() == null)
                ? null : (InOutPath)getCentralPath().clone();
        // The constructor with two arguments fixes the input at the centre, so the fixed points
        // are copied over afterwards.
        MainPath mainPath = new MainPath(_dimensions, copiedCentralPath);
        mainPath.getInputPath().setFixed(getInputPath());
        mainPath.getOutputPath().setFixed(getOutputPath());
        return mainPath;
    }

    /**
     *  Advance the MainPath in the volume, and then also have the
     * central offshoot path advance the point.
     */
    protected Point3d _advance(Point3d inputPoint, VolumeManager imageVolume) {
        // A null volume returns the input point unchanged; a volume of different dimensions is
        // rejected.
        if (imageVolume == null) {
            // Then there is no volume to search!  This is ALLOWED.
            return inputPoint;
        } else if (!_dimensions.equals(imageVolume.getVolumeDimensions())) {
            // Otherwise the MainPath and volume have unequal sizes.
            // No good.
            throw new IllegalArgumentException("Unequal volume dimensions.");
        }
        return super._advance(inputPoint, imageVolume);
    }

    /**
     *  The MainPath has advanced, now try to advance the offshoot.
     */
    protected Point3d _inOutAdvance(Point3d inputPoint, VolumeManager imageVolume) {
        if (_centralPath != null) {
            // The central path continues from the point this path produced.
            return _centralPath.advance(inputPoint, imageVolume);
        } else {
            return inputPoint;
        }
    }
}
