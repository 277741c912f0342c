/*
 * Runs the sampling mode from the command line, building training samples for the neural networks
 * of a network file from an image volume and a boxes file. The constructor checks the arguments
 * and loads the network, image and boxes into the shared IceEngine. For each main path it makes
 * one sample manager per box and calls generateSamples with this object as listener. The listener
 * callbacks file each sample into the manager of the box being sampled, tagged with the current
 * networker id, and the managers are then written to one timestamped samples file per path before
 * the paths are removed from the engine.
 */
package edu.ucla.loni.ice.engine.util;

import edu.ucla.loni.ice.engine.Box;
import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.IceEngine;
import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.SampledVolume;
import edu.ucla.loni.ice.engine.VolumeManager;
import edu.ucla.loni.ice.engine.io.SampleWriterListener;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.MainPath;
import edu.ucla.loni.ice.engine.network.Networker;
import edu.ucla.loni.ice.engine.network.sample.MainPathSampleManager;
import edu.ucla.loni.ice.engine.network.sample.SampleListener;

import java.io.File;

/**
 * This class implements the sampling mode of operating ICE.  Users can
 * create samples for training Neural Networks.
 */
public class SamplerRunner extends EngineRunner implements SampleListener,
  SampleWriterListener {

  /**
   * Use this mode flag to enable SamplerRunner
   */
  public static String SAMPLE_IMAGES = "-sampleImages";
  // command line arguments
  private static String IMAGE = "-image";
  private static String NETWORK = "-network";
  private static String BOXES = "-boxes";
  private static String SAMPLES = "-samples";
  private static String PREFIX = "-prefix";
  private static String CLASSIFY = "-classify";
  // samples to save
  private MainPathSampleManager[] _sampleManagers;
  // classifications
  private String[] _classifications;
  // current indexes
  private Networker[] _activeNetworkers;
  /**
   * Position in _sampleManagers of the box now being sampled; it is -1 before the first box of a
   * path and is advanced by the per-box startSampling callback.
   */
  private int _activeSampleManagerIndex;
  /**
   * Id of the networker now being sampled, set by the per-networker startSampling callback and
   * used as the key for every sample added until the next such call.
   */
  private long _activeNetworkId;

  /**
   * Creates SamplerRunner instance.  Users should invoke the main method
   * to create the runner.
   */
  public SamplerRunner(String[] arguments) {

    //check arguments
    boolean hasSampleFlag = false;
    // The mode flag may appear anywhere among the arguments; without it the constructor prints
    // usage and does nothing else.
    for (int i = 0; i < arguments.length; i++) {
      if (SAMPLE_IMAGES.equals(arguments[i])) {
        hasSampleFlag = true;
      }
    }
    if (!hasSampleFlag) {

      _printCommandLineArgumentDescription();
      return;
    }
    String[] imageFiles = _getFlagArguments(arguments, IMAGE);
    if (imageFiles.length == 0) {

      System.out.println("Specify image file with:  " + IMAGE);
      _printCommandLineArgumentDescription();
      return;
    }
    // Only the first value given after each flag is used.
    File imageFile = new File(imageFiles[0]);
    if (!imageFile.canRead() || imageFile.isDirectory()) {

      System.out.println("Unable to read from " + imageFile);
      return;
    }
    String[] networkFiles = _getFlagArguments(arguments, NETWORK);
    if (networkFiles.length == 0) {

      System.out.println("Specify network file with:  " + NETWORK);
      _printCommandLineArgumentDescription();
      return;
    }
    File networkFile = new File(networkFiles[0]);
    if (!networkFile.canRead() || networkFile.isDirectory()) {

      System.out.println("Unable to read from " + networkFile);
      return;
    }
    String[] boxesFiles = _getFlagArguments(arguments, BOXES);
    if (boxesFiles.length == 0) {

      System.out.println("Specify boxes file with:  " + BOXES);
      _printCommandLineArgumentDescription();
      return;
    }
    File boxesFile = new File(boxesFiles[0]);
    if (!boxesFile.canRead() || boxesFile.isDirectory()) {

      System.out.println("Unable to read from " + boxesFile);
      return;
    }
    String[] sampleDirs = _getFlagArguments(arguments, SAMPLES);
    if (sampleDirs.length == 0) {

      System.out.println("Specify samples directory with:  " + SAMPLES);
      _printCommandLineArgumentDescription();
      return;
    }
    File sampleDir = new File(sampleDirs[0]);
    // An existing path passes as is; otherwise the directory and any missing parents are created.
    if (!sampleDir.exists() && !sampleDir.mkdirs()) {

      System.out.println("Unable to create " + sampleDir);
      return;
    }
    // With no -prefix value the prefix stays empty and the file name gets no leading prefix part.
    String prefix = "";
    String[] prefixes = _getFlagArguments(arguments, PREFIX);
    if (prefixes.length > 0) {

      prefix = prefixes[0];
    }
    _classifications = _getFlagArguments(arguments, CLASSIFY);
    // ICE Engine 
    if (!IceEngine.isInitialized()) {

      IceEngine.initialize(networkFile.getAbsolutePath(), this);
    } else {

      IceEngine.getEngine().addMainPaths(networkFile.getAbsolutePath(), this);
    }
    IceEngine engine = IceEngine.getEngine();
    Dimension3d iceSpace = engine.getIceSpace();
    VolumeManager volumeManager = null;
    try {
      volumeManager = IceEngine.readImageVolume(imageFile.getAbsolutePath(),
        iceSpace, this);
    } catch (Exception ex) {
      readError(ex);
    }
    try {
      IceEngine.addBoxes(boxesFile.getAbsolutePath(), volumeManager, this);
    } catch (Exception ex) {
      readError(ex);
    }
    // The boxes and their names are copied in the same order, so box i and boxNames[i] describe
    // the same box when the samples are saved.
    Box[] boxes = new Box[volumeManager.getNumberOfBoxes()];
    String[] boxNames = new String[volumeManager.getNumberOfBoxes()];
    for (int i = 0; i < boxes.length; i++) {

      boxes[i] = volumeManager.getBox(i);
      boxNames[i] = volumeManager.getBox(i).getName();
    }
    String[] pathNames = engine.getPathNames();
    for (int i = 0; i < pathNames.length; i++) {

      MainPath mainPath = engine.getPath(pathNames[i]);
      // Replaced for each path, so getClassificationId only looks at the networkers of the path
      // being sampled.
      _activeNetworkers = Networker.getNetworkers(mainPath);
      // initialize sample managers
      _sampleManagers = new MainPathSampleManager[boxes.length];
      for (int j = 0; j < _sampleManagers.length; j++) {

        _sampleManagers[j] = new MainPathSampleManager(mainPath);
      }
      // Reset so that the first per-box startSampling call moves the index to 0, the first
      // manager.
      _activeSampleManagerIndex = -1;
      IceEngine.generateSamples(boxes, volumeManager, mainPath, this);
      // write samples
      String localName = "";
      if (!"".equals(prefix)) {

        localName += prefix + "_";
      }
      // For example, prefix "run" gives "run_" + hyphenated path name + "_" + current milliseconds
      // + ".samples"; the time part keeps files from repeated runs apart.
      localName += _hyphenate(pathNames[i]) + "_" + System.currentTimeMillis()
        + ".samples";
      File samplesFile = new File(sampleDir, localName);
      try {

        engine.saveSamples(samplesFile.getAbsolutePath(), boxNames,
          _sampleManagers, this);
      } catch (Exception ex) {
        readError(ex);
      }
      System.out.println("Wrote:  " + samplesFile.getAbsolutePath());
    }
    // remove paths from engine
    for (int i = 0; i < pathNames.length; i++) {

      engine.removePath(pathNames[i]);
    }
  }

  public static void main(String[] args) {

    new SamplerRunner(args);
  }

  // implementation of SampleListener
  public boolean startSampling(int numberOfBoxes) {

    return true;
  }

  public void startSampling(String boxName, int numberOfNetworkers) {

    // advance active sample manager
    _activeSampleManagerIndex++;
  }

  public void startSampling(String boxName, long networkerId,
    int numberOfSamples) {
    // save id
    _activeNetworkId = networkerId;
  }

  /**
   * Finds the active Classifier whose id matches networkerId, then walks its classifications in
   * order and returns the id of the first one whose name is also among the -classify values. For
   * example, with classifications "A" and "B" and -classify B, the id of classification index 1 is
   * returned. If no classifier matches, or none of its names were asked for, 0 is returned, which
   * the classification sample callback treats as a dummy and does not store.
   */
  public long getClassificationId(String boxName, long networkerId) {

    for (int i = 0; i < _activeNetworkers.length; i++) {

      if (_activeNetworkers[i] instanceof Classifier) {

        Classifier classifier = (Classifier) _activeNetworkers[i];
        if (classifier.getId() == networkerId) {

          int classNum = classifier.getNumberOfClassifications();
          for (int c1 = 0; c1 < classNum; c1++) {

            String c1Name = classifier.getClassificationName(c1);
            for (int c2 = 0; c2 < _classifications.length; c2++) {

              if (_classifications[c2].equals(c1Name)) {

                return classifier.getClassificationId(c1);
              }
            }
          }
        }
      }
    }
    return 0;
  }

  public boolean sample(SampledVolume sample, Point3d advancePoint, int index,
    int numberOfSamples) {

    // write progress
    if (index == 1) {

      System.out.print("Sampling Images");
    } else if (index == numberOfSamples) {

      System.out.println();
    } else {

      System.out.print(".");
    }
    // add sample
    _sampleManagers[_activeSampleManagerIndex].addSample(_activeNetworkId,
      sample, advancePoint);
    return true;
  }

  public boolean sample(SampledVolume sample, long classification, int index,
    int numberOfSamples) {

    // write progress
    if (index == 1) {

      System.out.print("Sampling Images");
    } else if (index == numberOfSamples) {

      System.out.println();
    } else {

      System.out.print(".");
    }
    // don't add dummy samples
    if (classification == 0) {

      return true;
    }
    // add sample
    _sampleManagers[_activeSampleManagerIndex].addSample(_activeNetworkId,
      sample, classification);
    return true;
  }

  /**
   * No per-box or per-networker cleanup is needed, since the managers are only read after
   * generateSamples returns.
   */
  public void doneSampling(String boxName, long networkerId) {

  }

  public void doneSampling(String boxName) {

  }

  public void doneSampling() {

  }

  public void cancelSampling() {

  }

  public void sampleError(Exception e) {

    readError(e);
  }

  // implementation of SampleWriterListener
  public void startSampleWriting(int numberOfBoxes) {

  }

  public void startSampleWriting(String boxName, int numberOfNetworkers) {

  }

  /**
   * Returns true for every sample and reports no write progress.
   */
  public boolean writeSample(String boxName, int networkerIndex,
    int sampleIndex, int numberOfSamples) {

    return true;
  }

  /**
   * Counts as a flag each of this runner's argument names and the mode flag.
   */
  protected boolean _isFlag(String arg) {

    if (IMAGE.equals(arg) || NETWORK.equals(arg) || BOXES.equals(arg)
      || SAMPLES.equals(arg) || PREFIX.equals(arg) || CLASSIFY.equals(arg)
      || SAMPLE_IMAGES.equals(arg)) {

      return true;
    }
    return false;
  }

  private static void _printCommandLineArgumentDescription() {

    // The class path stands in for the jar name in the printed usage line.
    String jarName = System.getProperty("java.class.path");
    StringBuffer buffer = new StringBuffer();
    buffer.append("\n\nCreate image volume samples:\n\n");
    buffer.append("Usage:  java -Xmx800m -jar " + jarName + " "
      + SAMPLE_IMAGES + " " + IMAGE + " <arg> " + NETWORK + " <arg> "
      + BOXES + " <arg> " + SAMPLES + " <arg> " + CLASSIFY + " <args> \n\n");

    String imageDesc = "Image file";
    String networkDesc = "Network file";
    String boxesDesc = "Boxes file";
    String samplesDesc = "Directory for sample files";
    String classifyDesc = "Classification types for neural networks";
    buffer.append("where:  java -> Java 1.4.2 or higher\n");
    buffer.append("        " + IMAGE + " -> " + imageDesc + "\n");
    buffer.append("        " + NETWORK + " -> " + networkDesc + "\n");
    buffer.append("        " + BOXES + " -> " + boxesDesc + "\n");
    buffer.append("        " + SAMPLES + " -> " + samplesDesc + "\n");
    buffer.append("        " + CLASSIFY + " -> " + classifyDesc + "\n");

    System.out.print(buffer.toString());
  }
}
