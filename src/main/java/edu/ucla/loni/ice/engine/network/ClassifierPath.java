package edu.ucla.loni.ice.engine.network;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.SampledVolume;
import edu.ucla.loni.ice.engine.VolumeManager;
import edu.ucla.loni.ice.engine.network.path.InOutPath;
import edu.ucla.loni.ice.engine.network.path.MultiPath;

/**
 *  Path that controls a classifier.
 */
public class ClassifierPath
        extends MultiPath
        implements GridListener, NetworkerListener {

    private Classifier _classifier;

    /**
     *  Construct a new ClassifierPath.
     *  @param classifier The classifier that computes this path.
     */
    public ClassifierPath(Classifier classifier) {
        // One sub path for each classification, so path index i matches classification index i.
        super(classifier.getNumberOfClassifications());
        _classifier = classifier;
        _classifier.getInputGrid().addGridListener(this);
        _classifier.addNetworkerListener(this);
    }

    /**
     *  Get the associated classifier.
     */
    public Classifier getClassifier() {
        return _classifier;
    }

    /**
     *  Get the classification id of the selected path.
     */
    public long getSelectedClassification() {
        // Selection is matched by identity in the path list; if nothing matches, 0 is returned.
        InOutPath selectedPath = getSelectedPath();
        for (int i = 0; i < _paths.size(); i++) {
            if (_paths.get(i) == selectedPath) {
                // This means we've found the selected index.
                return _classifier.getClassificationId(i);
            }
        }
        return 0;
    }

    /**
     *  Add a path together with a new classification.
     */
    public void addPath() {
        // The classification is added before the path so the two lists keep the same length and
        // order.
        _classifier.addClassification();
        super.addPath();
    }

    /**
     *  Remove a path together with its classification.
     */
    public boolean removePath(InOutPath path) {
        int index = -1;
        // The index is found before removal, because removing the path shifts the later indices.
        for (int i = 0; i < _paths.size(); i++) {
            if (_paths.get(i) == path) {
                // This means we've found the removal index.
                index = i;
            }
        }
        boolean pathIsRemoved = super.removePath(path);
        if (pathIsRemoved) {
            // The classification at the same index is removed only if the path was removed.
            _classifier.removeClassification(index);
            _pathHasChanged();
        }
        return pathIsRemoved;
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
     *  This also clears the associated classifier.
     */
    public void clear() {
        super.clear();
        _classifier.setCardinalId(-1);
    }

    /**
     *  Clone this path.
     *  A new classifier is created from cloned grids, the same ids and
     *  names, and the sub paths are cloned.
     */
    public Object clone() {
        NetworkerFactory factory = NetworkerFactory.getFactory();

        int size = _classifier.getNumberOfClassifications();
        long[] classificationIds = new long[size];
        for (int i = 0; i < size; i++) {
            classificationIds[i] = _classifier.getClassificationId(i);
        }
        Grid inputGrid = (Grid)_classifier.getInputGrid().clone();
        Grid sampleGrid = (Grid)_classifier.getSampleGrid().clone();
        long id = _classifier.getId();
        Classifier classifier =
                factory.createClassifier(inputGrid, sampleGrid, id, classificationIds);

        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            names[i] = _classifier.getClassificationName(i);
        }
        classifier.setClassificationNames(names);

        ClassifierPath path = new ClassifierPath(classifier);

        for (int i = 0; i < getNumberOfPaths(); i++) {
            // Sub paths are cloned in place at the same indices so they still match the
            // classification indices.
            path.setPath((InOutPath)getPath(i).clone(), i);
        }

        path.setSelectedPath(getSelectedPathIndex());
        path.getInputPath().setFixed(getInputPath());
        path.getOutputPath().setFixed(getOutputPath());

        return path;
    }

    /**
     *  Advance an input point along the path chosen by the classifier.
     */
    protected Point3d _inOutAdvance(Point3d inputPoint, VolumeManager imageVolume) {
        Grid inputGrid = _classifier.getInputGrid();
        SampledVolume sample = imageVolume.createSampledVolume(inputGrid, inputPoint);
        // The classifier chooses the sub path, and the base class then advances through the chosen
        // path.
        int index = _classifier.classifyPoint(sample);
        setSelectedPath(index);
        return super._inOutAdvance(inputPoint, imageVolume);
    }
}
