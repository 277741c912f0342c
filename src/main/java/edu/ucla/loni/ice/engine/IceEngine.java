/*
 * Central engine kept as one shared instance, created by one of the initialize methods and fetched
 * with getEngine. It holds the working space size, a list of loaded image volumes and a
 * name-to-path table of main paths. Volumes and paths each have one active entry and a list of
 * listeners that are told of additions, removals, renames and activation. Static helpers read
 * volumes and their sizes and load or save boxes, networks and results through the io decoders and
 * encoders; most of them swallow failures as if the user had cancelled. Sampling walks boxes, then
 * network paths, then a grid of points, feeding each sample to a SampleListener that stops the run
 * by returning false, and training runs each chosen networker over its stored samples.
 */
package edu.ucla.loni.ice.engine;

import edu.ucla.loni.ice.engine.image.ImageVolume;
import edu.ucla.loni.ice.engine.image.PointTransformer;
import edu.ucla.loni.ice.engine.io.BoxXmlDecoder;
import edu.ucla.loni.ice.engine.io.BoxXmlEncoder;
import edu.ucla.loni.ice.engine.io.NetworkXmlDecoder;
import edu.ucla.loni.ice.engine.io.NetworkXmlEncoder;
import edu.ucla.loni.ice.engine.io.ResultsXmlEncoder;
import edu.ucla.loni.ice.engine.io.SampleReader;
import edu.ucla.loni.ice.engine.io.SampleWriter;
import edu.ucla.loni.ice.engine.io.SampleWriterListener;
import edu.ucla.loni.ice.engine.io.VolumeReader;
import edu.ucla.loni.ice.engine.io.VolumeReaderListener;
import edu.ucla.loni.ice.engine.io.xml.XmlErrorListener;
import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.AdvancerPath;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.ClassifierPath;
import edu.ucla.loni.ice.engine.network.Grid;
import edu.ucla.loni.ice.engine.network.MainPath;
import edu.ucla.loni.ice.engine.network.Networker;
import edu.ucla.loni.ice.engine.network.path.FixedPath;
import edu.ucla.loni.ice.engine.network.path.InOutPath;
import edu.ucla.loni.ice.engine.network.sample.AdvancedVolume;
import edu.ucla.loni.ice.engine.network.sample.ClassifiedVolume;
import edu.ucla.loni.ice.engine.network.sample.MainPathSampleManager;
import edu.ucla.loni.ice.engine.network.sample.SampleListener;
import edu.ucla.loni.ice.engine.network.train.MainPathTrainerManager;
import edu.ucla.loni.ice.engine.network.train.NetworkerTrainer;
import edu.ucla.loni.ice.engine.network.train.TrainerListener;

import java.awt.image.BufferedImage;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * All state lives on the single instance in _engine, so volume and path management must go through
 * getEngine, while the static image, box, export, sampling and training helpers work without an
 * engine.
 */
public class IceEngine {

    ///////////////
    // Singleton //
    ///////////////

    private static IceEngine _engine; // singleton

    /**
     * Size of the space every main path is defined in; addMainPaths rejects files whose first
     * network has any other size.
     */
    private Dimension3d _iceSpace;

    /**
     * Keeps its own clone of the dimensions so later changes to the caller's object are not seen
     * here, and starts with no volumes, paths or listeners.
     */
    private IceEngine(Dimension3d iceSpace) {
        _iceSpace = (Dimension3d) iceSpace.clone();
        _volumes = new Vector();
        _volumeListeners = new Vector();
        _namesToMainPaths = new Hashtable();
        _pathListeners = new Vector();
    }

    /**
     * Throws rather than returning null, so callers that may run before setup should test
     * isInitialized first.
     */
    public static IceEngine getEngine() {
        if (_engine == null) {
            String msg = "ICE Engine has not been initialized.";
            throw new IllegalStateException(msg);
        }
        return _engine;
    }

    public static boolean isInitialized() {
        return (_engine != null);
    }

    /**
     * Can succeed only once per run: a second call throws IllegalStateException even with equal
     * dimensions.
     */
    public static void initialize(Dimension3d iceSpace) {
        if (iceSpace == null) {
            throw new IllegalArgumentException("No dimensions specified.");
        }
        if (isInitialized()) {
            String msg = "ICE Engine is already initialized.";
            throw new IllegalStateException(msg);
        }
        _engine = new IceEngine(iceSpace);
    }

    /**
     * Sets the space from the first network in the file and registers every network under its
     * decoded name. If the file holds no networks, the error goes to errorListener and the engine
     * stays uninitialized; any other exception is only printed, so the caller must check
     * isInitialized afterwards.
     */
    public static void initialize(
            String fileName, XmlErrorListener errorListener) {
        if (isInitialized()) {
            String msg = "ICE Engine is already initialized.";
            throw new IllegalStateException(msg);
        }

        MainPath[] mainPaths;
        try {
            // read the file and create the main paths
            NetworkXmlDecoder decoder =
                    NetworkXmlDecoder.getDecoder(errorListener);
            mainPaths = decoder.readMainPaths(fileName);
            if (mainPaths.length == 0) {
                IllegalArgumentException iae = new IllegalArgumentException(
                        "No networks in file");
                errorListener.writeError(iae);
                return;
            }

            // initialize the engine with the main path's dimensions
            Dimension3d mpDims = mainPaths[0].getDimensions();
            // The engine exists from this point, so a failure while adding names below leaves it
            // initialized with only the paths added so far.
            _engine = new IceEngine(mpDims);

            // set the main path's names
            for (int i = 0; i < mainPaths.length; ++i) {
                String name = decoder.getName(mainPaths[i]);
                // addPath refuses a name or path already present and its false result is not
                // checked, so a repeated name in the file drops the later network here, unlike
                // addMainPaths, which renames it.
                _engine.addPath(name, mainPaths[i]);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    ////////////////////
    // Image Services //
    ////////////////////

    public static Dimension3d getDimensions(String fileName)
    throws IOException {
        // Reports the volume size in voxels, read from the file header by VolumeReader without
        // loading the images.
        VolumeReader reader = new VolumeReader(fileName);
        int width, height, length;
        width = reader.getWidth();
        height = reader.getHeight();
        length = reader.getLength();
        return new Dimension3d(width, height, length);
    }

    /**
     * Scales each voxel count by its spacing and rounds up, giving the extent in physical units.
     * Example: 10 voxels at 1.25 spacing give 12.5, stored as 13.
     */
    public static Dimension3d getActualDimensions(String fileName)
    throws IOException {
        VolumeReader reader = new VolumeReader(fileName);
        double xSpacing, ySpacing, zSpacing;
        xSpacing = reader.getWidthSpacing();
        ySpacing = reader.getHeightSpacing();
        zSpacing = reader.getLengthSpacing();
        // The reader is created a second time inside getDimensions to get the voxel counts that
        // are scaled below.
        Dimension3d dims = getDimensions(fileName);
        dims.width = (int) Math.ceil(dims.width * xSpacing);
        dims.height = (int) Math.ceil(dims.height * ySpacing);
        dims.length = (int) Math.ceil(dims.length * zSpacing);
        return dims;
    }

    /**
     * Returns the already loaded volume with this file name when the engine exists. Otherwise it
     * reads the images, builds an ImageVolume with the given dimensions and the file's spacing,
     * and wraps it in a VolumeManager named by the file. A new manager is not registered; the
     * caller must pass it to addVolume.
     */
    public static VolumeManager readImageVolume(
            String fileName, Dimension3d dimensions,
            VolumeReaderListener listener) throws IOException {
        if (isInitialized()) {
            VolumeManager volume = getEngine().getVolume(fileName);
            if (volume != null) {
                // The cached volume is returned as it is, and the dimensions argument is ignored
                // in this case.
                return volume; // volume is already read and loaded
            }
        }

        VolumeReader reader = new VolumeReader(fileName);
        reader.setListener(listener);
        BufferedImage[] images = reader.getVolume();
        // A null image array is how the reader reports that its listener cancelled, and this
        // method passes that on as null.
        if (images == null) {
            return null; // reading has been canceled
        }

        double xSpacing, ySpacing, zSpacing;
        xSpacing = reader.getWidthSpacing();
        ySpacing = reader.getHeightSpacing();
        zSpacing = reader.getLengthSpacing();

        ImageVolume imageVolume = new ImageVolume(
                images, dimensions, xSpacing, ySpacing, zSpacing);
        return new VolumeManager(fileName, imageVolume);
    }

    ////////////////
    // Box Saving //
    ////////////////

    public static void addBoxes(
            String fileName, VolumeManager volumeManager,
            XmlErrorListener errorListener) {
        // Boxes are decoded against the volume's own dimensions and appended to those already on
        // the manager; nothing is cleared first.
        try {
            BoxXmlDecoder decoder = new BoxXmlDecoder(errorListener);
            Dimension3d dim = volumeManager.getVolumeDimensions();
            Box[] boxes = decoder.readBoxes(dim, fileName);
            for (int i = 0; i < boxes.length; ++i) {
                volumeManager.addBox(boxes[i]);
            }
        }
        catch (IllegalStateException ise) {
            // An IllegalStateException is rethrown so the caller sees it, while any other failure
            // falls to the next handler and adds nothing further.
            throw ise;
        }
        catch (Exception e) {
            // as if the user clicked Cancel
        }
    }

    public static void saveBoxes(
            String fileName, VolumeManager volumeManager,
            XmlErrorListener errorListener) {
        // Copies every box of the manager in index order into an array and writes them with the
        // volume dimensions. Any exception is swallowed, so the caller gets no signal that the
        // file was not written.
        try {
            BoxXmlEncoder encoder = new BoxXmlEncoder(errorListener);
            Box[] boxes = new Box[volumeManager.getNumberOfBoxes()];
            for (int i = 0; i < boxes.length; ++i) {
                boxes[i] = volumeManager.getBox(i);
            }
            Dimension3d dim = volumeManager.getVolumeDimensions();
            encoder.writeBoxes(boxes, dim, fileName);
        }
        catch (Exception e) {
            // as if the user clicked Cancel
        }
    }

    //////////////////
    // Sample Saver //
    //////////////////

    public void readSamples(String fileName, SampleListener listener)
    throws IOException {
        // Samples are read in the engine's space; the reader reports them through listener instead
        // of returning them.
        SampleReader reader = new SampleReader(listener);
        reader.readSamples(fileName, getIceSpace());
    }

    /**
     * boxNames and sampleManagers are parallel arrays: the box at index i is written with
     * sampleManagers[i], so the second must be at least as long as the first. The header records
     * boxNames.length as the box count.
     */
    public void saveSamples(String fileName, String[] boxNames,
            MainPathSampleManager[] sampleManagers, SampleWriterListener lstnr)
    throws IOException {
        SampleWriter writer = new SampleWriter(lstnr);
        writer.openFile(fileName, getIceSpace(), boxNames.length);
        for (int i = 0; i < boxNames.length; ++i) {
            // A false return means the writer's listener cancelled; the file is still closed
            // before returning, and any later boxes are not written.
            if (!writer.writeSamples(boxNames[i], sampleManagers[i])) {
                writer.closeFile();
                return; // saving canceled!
            }
        }
        writer.closeFile();
    }

    ///////////////////
    // Data Handling //
    ///////////////////

    public Dimension3d getIceSpace() { return (Dimension3d) _iceSpace.clone(); }

    //////////////////////////////////////
    // Volume Management / Notification //
    //////////////////////////////////////

    private VolumeManager _activeVolume;
    /**
     * Loaded volumes in insertion order; getVolume keeps names unique by linear search.
     */
    private Vector _volumes;
    /**
     * Listeners notified of volume add, remove and activation; the add method keeps it free of
     * duplicates.
     */
    private Vector _volumeListeners;

    public void addVolumeListener(ActiveVolumeListener listener) {
        if (!_volumeListeners.contains(listener)) {
            _volumeListeners.add(listener);
        }
    }

    public void removeVolumeListener(ActiveVolumeListener listener) {
        _volumeListeners.remove(listener);
    }

    // Active Volume =======================================================

    public String getActiveVolume() {
        if (_activeVolume == null) {
            return null;
        }
        for (Iterator iter = _volumes.iterator(); iter.hasNext(); ) {
            if (iter.next() == _activeVolume) {
                return _activeVolume.getName();
            }
        }
        return null;
    }

    /**
     * Unknown names are ignored with no notice. A known name is made active and every listener is
     * told, even when that volume was already active.
     */
    public void setActiveVolume(String name) {
        VolumeManager volume = getVolume(name);
        if (volume == null) {
            return; // volume doesn't exist, can't set active
        }
        _activeVolume = volume;
        for (Iterator iter = _volumeListeners.iterator(); iter.hasNext(); ) {
            ActiveVolumeListener listener =
                    (ActiveVolumeListener) iter.next();
            listener.volumeIsActive(name);
        }
    }

    // Volume Management ===================================================

    public int getNumberOfVolumes() { return _volumes.size(); }

    /**
     * Names are returned sorted, not in insertion order, so an index into this array does not
     * match an index into _volumes.
     */
    public String[] getVolumeNames() {
        ArrayList names = new ArrayList();
        for (int i = 0; i < getNumberOfVolumes(); ++i) {
            VolumeManager volume = (VolumeManager) _volumes.get(i);
            names.add(volume.getName());
        }
        Collections.sort(names);
        return (String[]) names.toArray(new String[0]);
    }

    /**
     * Linear search by exact name with equals; a null name throws NullPointerException as soon as
     * at least one volume exists.
     */
    public VolumeManager getVolume(String name) {
        for (int i = 0; i < getNumberOfVolumes(); ++i) {
            VolumeManager volume = (VolumeManager) _volumes.get(i);
            if (volume.getName().equals(name)) {
                return volume;
            }
        }
        return null;
    }

    /**
     * For an unknown name getVolume yields null, the list is left as it is, and listeners are
     * still told the name was removed.
     */
    public void removeVolume(String name) {
        VolumeManager volume = getVolume(name);
        // Clearing the active volume first keeps getActiveVolume from pointing at a volume no
        // longer held.
        if (_activeVolume == volume) {
            _activeVolume = null;
        }
        _volumes.remove(volume);
        for (Iterator iter = _volumeListeners.iterator(); iter.hasNext(); ) {
            ActiveVolumeListener listener =
                    (ActiveVolumeListener) iter.next();
            listener.volumeIsRemoved(name);
        }
    }

    /**
     * Rejects a name already in use without notifying anyone; on success listeners learn the new
     * name but the volume is not made active.
     */
    public boolean addVolume(VolumeManager volume) {
        if (getVolume(volume.getName()) != null) {
            return false; // can't have two volumes with the same name
        }
        _volumes.add(volume);
        for (Iterator iter = _volumeListeners.iterator(); iter.hasNext(); ) {
            ActiveVolumeListener listener =
                    (ActiveVolumeListener) iter.next();
            listener.volumeIsAdded(volume.getName());
        }
        return true;
    }

    //////////////////////////////////
    // Path Management / Notification //
    //////////////////////////////////

    private MainPath _activeMainPath;
    /**
     * Maps each path name to its MainPath; addPath keeps both names and path objects unique.
     */
    private Hashtable _namesToMainPaths;
    /**
     * Listeners notified of path add, remove, rename and activation; duplicates are kept out on
     * add.
     */
    private Vector _pathListeners;

    /**
     * Loads networks into a running engine. Every network must share the engine space, checked by
     * comparing the first network's dimensions with _iceSpace. Names already taken get a numbered
     * suffix, and the file's first network becomes the active path. A size mismatch is rethrown;
     * other failures are swallowed.
     */
    public void addMainPaths(String fileName, XmlErrorListener errorListener) {
        MainPath[] mainPaths;
        try {
            // read the file and create the main paths
            NetworkXmlDecoder decoder =
                    NetworkXmlDecoder.getDecoder(errorListener);
            mainPaths = decoder.readMainPaths(fileName);

            // check the map size against the current space size
            if (mainPaths.length > 0) {
                Dimension3d mpDims = mainPaths[0].getDimensions();
                // Only the first network is compared, so the file is taken to hold networks of a
                // single size.
                if (!_iceSpace.equals(mpDims)) {
                    // not the same size, cannot add
                    String msg = "File contains networks defined in a differently-sized space.";
                    throw new IllegalStateException(msg);
                }
            }

            // set the main paths' names, add them to the engine
            for (int i = 0; i < mainPaths.length; ++i) {
                String name = decoder.getName(mainPaths[i]);

                // add the path to the loaded map
                int index = 1;
                String suffix = "";
                // Tries the plain name first and then a suffix starting at 2. Example: if "Net"
                // and "Net (2)" both exist, the loop tries "Net", then "Net (2)", and stores the
                // network as "Net (3)".
                while (!addPath(name + suffix, mainPaths[i])) {
                    ++index;
                    suffix = " (" + index + ")";
                }
            }
            // the first added path gets active status
            if (mainPaths.length > 0) {
                // The stored name of the first network may carry a suffix, so it is found by
                // comparing path objects across all names rather than using the decoded name.
                String[] pathNames = getPathNames();
                for (int i = 0; i < pathNames.length; ++i) {
                    if (getPath(pathNames[i]) == mainPaths[0]) {
                        setActivePath(pathNames[i]);
                    }
                }
            }
        }
        catch (IllegalStateException ise) {
            throw ise;
        }
        catch (Exception e) {
            // as if the user hit cancel
        }
    }

    /**
     * Writes the paths with their names at the same indexes; any failure is swallowed and nothing
     * is reported.
     */
    public static void saveMainPaths(String fileName, MainPath[] mainPaths,
            String[] mainNames, XmlErrorListener errorListener) {
        try {
            NetworkXmlEncoder encoder = NetworkXmlEncoder.getEncoder(
                    errorListener);
            encoder.writeMainPaths(mainPaths, mainNames, fileName);
        }
        catch (Exception e) {
            // as if the user hit Cancel
        }
    }

    /**
     * Writes the full results of one main path as XML; exceptions are swallowed like the other
     * exports.
     */
    public static void exportCompleteResults(String fileName,
            MainPath mainPath, XmlErrorListener errorListener) {
        try {
            ResultsXmlEncoder encoder = new ResultsXmlEncoder(errorListener);
            encoder.writeResults(mainPath, fileName);
        }
        catch (Exception e) {
            // as if the user hit cancel
        }
    }

    /**
     * Writes only the last output point of the path, converted to voxel space, as three numbers
     * separated by single spaces. Unlike the other exports, failures here are passed to
     * errorListener.
     */
    public static void exportOutputPoint(String fileName,
            MainPath mainPath, PointTransformer pointTransformer,
            XmlErrorListener errorListener) {
        try {
            Point3d outPt = mainPath.getOutputPath().getLastOutputPoint();

            // convert this point to voxel space
            outPt = pointTransformer.toVoxelSpace(outPt);

            // export just the output point
            FileWriter writer = new FileWriter(fileName);
            writer.write(outPt.x + " " + outPt.y + " " + outPt.z);
            writer.flush();
            writer.close();
        }
        catch (Exception e) {
            errorListener.writeError(e);
        }
    }

    // Active Path =========================================================

    public String getActivePath() {
        if (_activeMainPath == null) {
            return null;
        }
        // Finds the name by scanning keys and comparing path objects, so a path that was renamed
        // keeps its active status under the new name.
        for (Enumeration num = _namesToMainPaths.keys(); num.hasMoreElements(); ) {
            String name = (String) num.nextElement();
            if (_activeMainPath == getPath(name)) {
                return name;
            }
        }
        return null;
    }

    /**
     * Unknown names are ignored. Listeners are told only when the active path actually changes, so
     * setting the current one again does nothing.
     */
    public void setActivePath(String name) {
        MainPath path = getPath(name);
        if (path == null) {
            return; // path doesn't exist, can't set active
        }
        if (_activeMainPath == path) {
            return; // path is already active
        }
        _activeMainPath = path;
        for (Iterator iter = _pathListeners.iterator(); iter.hasNext(); ) {
            ActivePathListener listener =
                    (ActivePathListener) iter.next();
            listener.mainPathIsActive(name);
        }
    }

    // Path Management =====================================================

    public int getNumberOfPaths() { return _namesToMainPaths.size(); }

    /**
     * Hashtable keys have no order, so they are sorted to give callers a stable alphabetical list.
     */
    public String[] getPathNames() {
        ArrayList names = Collections.list(_namesToMainPaths.keys());
        Collections.sort(names); // these are strings
        return (String[]) names.toArray(new String[0]);
    }

    /**
     * A null name is checked here because Hashtable.get throws on a null key.
     */
    public MainPath getPath(String name) {
        if (name == null) {
            return null;
        }
        return (MainPath) _namesToMainPaths.get(name);
    }

    /**
     * For an unknown name nothing is removed, but listeners are still told of the removal. If no
     * path is active, getPath of an unknown name also returns null and the check leaves the active
     * path at null.
     */
    public void removePath(String name) {
        MainPath removedPath = getPath(name);
        if (_activeMainPath == removedPath) {
            _activeMainPath = null;
        }
        _namesToMainPaths.remove(name);
        for (Iterator iter = _pathListeners.iterator(); iter.hasNext(); ) {
            ActivePathListener listener =
                    (ActivePathListener) iter.next();
            listener.mainPathIsRemoved(name);
        }
    }

    /**
     * Returns false with no notice when the name or the path is already present; addMainPaths
     * depends on this false result to try suffixed names.
     */
    public boolean addPath(String name, MainPath path) {
        // can't have two paths with the same name
        if (_namesToMainPaths.containsKey(name)) {
            return false;
        }
        // can't have two of the same path, either
        if (_namesToMainPaths.containsValue(path)) {
            return false;
        }

        // passed all the checks, consider this a valid addition
        _namesToMainPaths.put(name, path);
        for (Iterator iter = _pathListeners.iterator(); iter.hasNext(); ) {
            ActivePathListener listener =
                    (ActivePathListener) iter.next();
            listener.mainPathIsAdded(name, path);
        }
        return true;
    }

    /**
     * Checking newName first means renaming a path to its current name returns false and changes
     * nothing.
     */
    public boolean renamePath(String name, String newName) {
        // no duplicate names
        if (_namesToMainPaths.containsKey(newName)) {
            return false;
        }

        // the main path doesn't exist.
        MainPath path = (MainPath) _namesToMainPaths.get(name);
        if (path == null) {
            return false;
        }

        // the main path exists, and the new name is unique.
        _namesToMainPaths.remove(name);
        _namesToMainPaths.put(newName, path);
        for (Iterator iter = _pathListeners.iterator(); iter.hasNext(); ) {
            ActivePathListener listener =
                    (ActivePathListener) iter.next();
            listener.mainPathIsRenamed(name, newName);
        }
        return true;
    }

    /**
     * Adding a listener twice has no effect because of the contains check.
     */
    public void addPathListener(ActivePathListener listener) {
        if (!_pathListeners.contains(listener)) {
            _pathListeners.add(listener);
        }
    }

    public void removePathListener(ActivePathListener listener) {
        _pathListeners.remove(listener);
    }

    /////////////////////
    // Sample Creation //
    /////////////////////

    public static void generateSamples(Box[] boxes, VolumeManager volumeManager,
            MainPath mainPath, SampleListener sampleListener) {
        try {
            // paths and grids are not validated here; any problem
            // surfaces as an error reported to the sample listener

            InOutPath[] paths = Networker.getNetworkerPaths(mainPath);

            // Only this first startSampling can cancel the run; the per-box and per-path calls
            // below ignore their results.
            if (!sampleListener.startSampling(boxes.length)) {
                return; // sampling canceled
            }
            for (int b = 0; b < boxes.length; ++b) {
                Point3d boxPt = boxes[b].getCenter();
                String boxName = boxes[b].getName();

                // Iterate over the network's paths
                sampleListener.startSampling(boxName, paths.length);
                for (int p = 0; p < paths.length; ++p) {
                    // The input path maps the box center to the point the grid is centered on for
                    // this network.
                    Point3d ctrPoint =
                        paths[p].getInputPath().fixPoint(boxPt);

                    // determine what we must sample
                    FixedPath outputPath = paths[p].getOutputPath();
                    // An output axis with a fixed value means the advance target follows the
                    // sample position on that axis; the others keep the box center.
                    boolean useSampleX = (outputPath.getFixedX() != null);
                    boolean useSampleY = (outputPath.getFixedY() != null);
                    boolean useSampleZ = (outputPath.getFixedZ() != null);

                    // get the network that is being sampled
                    Networker networker = null;
                    // A path that is neither an AdvancerPath nor a ClassifierPath leaves networker
                    // null, and the next call throws a NullPointerException that is reported
                    // through sampleError.
                    if (paths[p] instanceof AdvancerPath) {
                        networker = ((AdvancerPath) paths[p]).getAdvancer();
                    }
                    if (paths[p] instanceof ClassifierPath) {
                        ClassifierPath cPath = (ClassifierPath) paths[p];
                        networker = cPath.getClassifier();
                    }

                    // calculate how many samples to take
                    Grid sampleGrid = networker.getSampleGrid();
                    Dimension3d size = sampleGrid.getGridSize();
                    // The product of the three grid sizes, for example 3 by 3 by 1 gives 9, is the
                    // count passed to the listener for progress.
                    int numberOfSamples = size.width * size.height * size.length;
                    sampleListener.startSampling(
                            boxName, networker.getId(), numberOfSamples);

                    if (networker instanceof Advancer) {
                        Advancer advancer = (Advancer) networker;
                        // create the samples
                        if (!_createSamples(ctrPoint, volumeManager,
                                advancer, boxPt, sampleListener,
                                useSampleX, useSampleY, useSampleZ)) {
                            // A false return from the helper means the listener refused a sample;
                            // cancelSampling is sent and no done callbacks follow.
                            sampleListener.cancelSampling();
                            return; // sampling canceled, exit immediately
                        }
                    }
                    else if (networker instanceof Classifier) {
                        Classifier classifier = (Classifier) networker;

                        // by this time a classification ID must have
                        // been registered!
                        long classifyId = sampleListener.getClassificationId(
                                boxName, networker.getId());
                        if (classifyId == -1) {
                            throw new InternalError("No classification id");
                        }

                        // create the samples
                        if (!_createSamples(ctrPoint, volumeManager,
                                classifier, classifyId, sampleListener)) {
                            sampleListener.cancelSampling();
                            return; // sampling canceled, exit immediately
                        }
                    }

                    // sampling of this network is finished
                    sampleListener.doneSampling(boxName, networker.getId());
                }
                sampleListener.doneSampling(boxName);
            }
            sampleListener.doneSampling();
        }
        catch (Exception e) {
            sampleListener.sampleError(e);
        }
    }

    ///////////////////////
    // Network Training ///
    ///////////////////////

    public static void trainNetworkers(
            MainPathTrainerManager trainerManager, TrainerListener trainerListener) {
        // For each networker chosen by the manager, reads the cycle count, continue flag and
        // training level and trains it on the samples stored for it. The error is then recorded on
        // the networker from those same samples. A false from the trainer stops the whole run
        // after cancelTraining, and exceptions go to trainingError.
        try {
            MainPathSampleManager sampleManager =
                    trainerManager.getSampleManager();
            Networker[] networkers = trainerManager.getNetworkersToTrain();
            // Only this first startTraining can cancel; the per-networker call below ignores its
            // result.
            if (!trainerListener.startTraining(networkers.length)) {
                return; // training canceled, abort now
            }

            NetworkerTrainer trainer =
                    NetworkerTrainer.getTrainer(trainerListener);

            // we will train each of the networkers
            for (int i = 0; i < networkers.length; ++i) {
                // Cycle count and the continue flag are read again for each networker, so the
                // manager may give each one different values.
                int nCycles = trainerManager.getNumberOfCycles();
                boolean continueTraining =
                        trainerManager.continueTraining();
                trainerListener.startTraining(
                        networkers[i].getId(), nCycles);

                int trainLevel =
                        trainerManager.getTrainingLevel(networkers[i]);

                // Networkers of both kinds go through the instanceof tests; one that is neither is
                // still reported done without training.
                if (networkers[i] instanceof Advancer) {
                    Advancer advancer = (Advancer) networkers[i];
                    AdvancedVolume[] smpls =
                            sampleManager.getSamples(advancer);
                    if (!trainer.trainAdvancer(advancer, smpls, trainLevel,
                        nCycles, continueTraining)) {
                        trainerListener.cancelTraining();
                        return; // training canceled, abort now
                    }
                    // The error is computed only after training succeeds, on the same samples used
                    // to train.
                    advancer.setError(smpls);
                }

                if (networkers[i] instanceof Classifier) {
                    Classifier classifier = (Classifier) networkers[i];
                    ClassifiedVolume[] s = sampleManager.getSamples(classifier);
                    if (!trainer.trainClassifier(classifier, s, trainLevel,
                        nCycles, continueTraining)) {
                        trainerListener.cancelTraining();
                        return; // training canceled, abort now
                    }
                    classifier.setError(s);
                }

                trainerListener.doneTraining(networkers[i].getId());
            }
            trainerListener.doneTraining();
        }
        catch (Exception e) {
            trainerListener.trainingError(e);
        }
    }

    //////////////
    // HELPERS ///
    //////////////

    private static boolean _createSamples(Point3d ctrPoint,
            VolumeManager volumeManager, Advancer advancer,
            Point3d advancePoint, SampleListener sampleListener,
            boolean useSampleX, boolean useSampleY, boolean useSampleZ) {
        Grid inputGrid = advancer.getInputGrid();
        Grid sampleGrid = advancer.getSampleGrid();
        Dimension3d gridSize = sampleGrid.getGridSize();
        int numberOfSamples = gridSize.width * gridSize.height * gridSize.length;
        Dimension3d cellSize = sampleGrid.getGridCellSize();
        int c = 1; // for the ID number (gets incremented)
        // Offsets run from minus half to plus half of each size. For an odd width of 3, i takes
        // -1, 0 and 1, so x goes from one cell width left of the center to one cell width right of
        // it.
        for (int k = -gridSize.length / 2; k <= gridSize.length / 2; ++k) {
            for (int j = -gridSize.height / 2; j <= gridSize.height / 2; ++j) {
                for (int i = -gridSize.width / 2; i <= gridSize.width / 2; ++i) {
                    int x = ctrPoint.x + (i * cellSize.width);
                    int y = ctrPoint.y + (j * cellSize.height);
                    int z = ctrPoint.z + (k * cellSize.length);
                    Point3d pt = new Point3d(x, y, z);

                    // create the new advancedPoint at the location according
                    // to how the main path's output path works
                    Point3d advPoint = (Point3d) advancePoint.clone();
                    if (useSampleX) {
                        advPoint.x = x;
                    }
                    if (useSampleY) {
                        advPoint.y = y;
                    }
                    if (useSampleZ) {
                        advPoint.z = z;
                    }

                    // create the sample, send it over
                    SampledVolume sample = volumeManager.createSampledVolume(
                            inputGrid, pt);
                    if (!sampleListener.sample(
                        sample, advPoint, c, numberOfSamples)) {
                        return false; // sampling canceled
                    }
                    ++c;
                }
            }
        }
        return true;
    }

    /**
     * Same grid walk as the advancer version, but every sample carries one classification value
     * instead of a per-sample target point. Numbering starts at 1, and a false from the listener
     * ends the walk.
     */
    private static boolean _createSamples(Point3d ctrPoint,
            VolumeManager volumeManager, Classifier classifier,
            long classification, SampleListener sampleListener) {
        Grid inputGrid = classifier.getInputGrid();
        Grid sampleGrid = classifier.getSampleGrid();
        Dimension3d gridSize = sampleGrid.getGridSize();
        int numberOfSamples = gridSize.width * gridSize.height * gridSize.length;
        Dimension3d cellSize = sampleGrid.getGridCellSize();
        int c = 1; // for the ID number
        for (int k = -gridSize.length / 2; k <= gridSize.length / 2; ++k) {
            for (int j = -gridSize.height / 2; j <= gridSize.height / 2; ++j) {
                for (int i = -gridSize.width / 2; i <= gridSize.width / 2; ++i) {
                    int x = ctrPoint.x + (i * cellSize.width);
                    int y = ctrPoint.y + (j * cellSize.height);
                    int z = ctrPoint.z + (k * cellSize.length);
                    Point3d pt = new Point3d(x, y, z);

                    // create the sample, send it over
                    SampledVolume sample = volumeManager.createSampledVolume(
                            inputGrid, pt);
                    // The classification is the id the listener gave for this box and network, and
                    // it is the same for every sample in the grid.
                    if (!sampleListener.sample(
                        sample, classification, c, numberOfSamples)) {
                        return false; // sampling canceled
                    }
                    ++c;
                }
            }
        }
        return true;
    }
}
