/*
 * Command-line tool that loads a trained network file into the engine, reads one image into the
 * engine's space, runs each trained main path over it and writes one result file per path. The
 * constructor does all the work, and main only builds an instance. Missing flags print usage and
 * return. Unreadable files and a results directory that cannot be created print a message and
 * return. An image read failure goes to readError, which ends the process. Flag values come from
 * EngineRunner's _getFlagArguments, which uses _isFlag here to tell where a flag's value list
 * stops.
 */
package edu.ucla.loni.ice.engine.util;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.IceEngine;
import edu.ucla.loni.ice.engine.VolumeManager;
import edu.ucla.loni.ice.engine.image.PointTransformer;
import edu.ucla.loni.ice.engine.network.MainPath;

import java.io.File;

/**
 * NetworkRunner runs a trained network.
 */
public class NetworkRunner
extends EngineRunner
{


  /**
   * _isFlag must name every one of these constants, or a flag would be taken as a value of the
   * flag before it.
   */
  public static String RUN_NETWORK = "-runNetwork";
  private static String IMAGE = "-image";
  private static String NETWORK = "-network";
  private static String RESULTS = "-results";
  private static String FULL_OUTPUT = "-fullOutput";


  /**
   * Constructs a NetworkRunner (and exports trained networks).
   * @param args
   * -runNetwork "required"
   * -image 'path of image' "required"
   * -network 'path of network' "required"
   * -results 'path of results directory' "required"
   * -fullOutput "optional"
   */
  public NetworkRunner(String args[])
  {
    // At least command line must request networks to be run.
    boolean hasRunFlag = false;
    // The run flag may appear at any position, and if it is absent nothing else is checked.
    for (int i = 0; i < args.length; ++i)
    {
      if (RUN_NETWORK.equals(args[ i ]) == true)
      {
        hasRunFlag = true;
      }
    }
    if (hasRunFlag == false)
    {
      _printCommandLineArgumentDescription();
      return;
    }


    // Verify that image exists.
    String[] imageFiles = _getFlagArguments(args, IMAGE);
    if (imageFiles.length == 0)
    {
      System.out.println("Specify image file with:  " + IMAGE);
      _printCommandLineArgumentDescription();
      return;
    }


    // Only the first value is used: "-image a.img b.img" reads a.img. If -image is given twice,
    // the last occurrence is the one read.
    File imageFile = new File(imageFiles[ 0 ]);
    boolean test = imageFile.canRead();
    if ((test == false) || (imageFile.isDirectory() == true))
    {
      System.out.println("Unable to read from " + imageFile);
      return;
    }


    // Verify that network exists.
    String[] networkFiles = _getFlagArguments(args, NETWORK);
    if (networkFiles.length == 0)
    {
      System.out.println("Specify network file with:  " + NETWORK);
      _printCommandLineArgumentDescription();
      return;
    }


    File networkFile = new File(networkFiles[ 0 ]);
    test = networkFile.canRead();
    if ((test == false) || (networkFile.isDirectory() == true))
    {
      System.out.println("Unable to read from " + networkFile);
      return;
    }


    // Verify result folder exists, creating it if needed.
    String[] resultDirs = _getFlagArguments(args, RESULTS);
    if (resultDirs.length == 0)
    {
      System.out.println("Specify results directory with:  " + RESULTS);
      _printCommandLineArgumentDescription();
      return;
    }


    File resultDir = new File(resultDirs[ 0 ]);
    // mkdirs is only tried when the path does not already exist, because the || short-circuits.
    test = ((resultDir.exists() == true) || (resultDir.mkdirs() == true));
    if (test == false)
    {
      System.out.println("Unable to create " + resultDir);
      return;
    }


    boolean writeFullOutput = false;
    // -fullOutput takes no value, so a plain scan for its presence is enough.
    for (int i = 0; i < args.length; ++i)
    {
      if (FULL_OUTPUT.equals(args[ i ]) == true)
      {
        writeFullOutput = true;
      }
    }


    // The engine must be initialized from the network file first, since the ice space passed to
    // the image reader comes from it.
    IceEngine.initialize(networkFile.getAbsolutePath(), this);
    IceEngine engine = IceEngine.getEngine();


    Dimension3d iceSpace = engine.getIceSpace();
    VolumeManager volumeManager = null;
    try
    {
      volumeManager =
        IceEngine.readImageVolume(imageFile.getAbsolutePath(), iceSpace, this);
    }
    catch (Exception exception)
    {
      // readError calls System.exit(1), so the path loop below never runs with a null
      // volumeManager.
      readError(exception);
    }


    // Run each path.
    String[] pathNames = engine.getPathNames();
    for (int i = 0; i < pathNames.length; ++i)
    {
      // If main path is untrained, skip it.
      MainPath mainPath = engine.getPath(pathNames[ i ]);
      // Untrained paths are reported and skipped, so no result file is written for them.
      if (mainPath.isTrained() == false)
      {
        String message =
          "Network \"" + pathNames[ i ] + "\" is untrained...skipping";
        System.out.println(message);
      }
      else
      {
        mainPath.advance(volumeManager);


        // Export output point.
        String localName = _hyphenate(pathNames[ i ]);
        // Every non-alphanumeric character becomes a hyphen, so the path "Left Brain" gives
        // "Left-Brain.txt", or "Left-Brain.xml" with -fullOutput.
        if (writeFullOutput == true)
        {
          localName = localName + ".xml";
        }
        else
        {
          localName = localName + ".txt";
        }
        File resultsFile = new File(resultDir, localName);
        String fileName = resultsFile.getAbsolutePath();


        if (writeFullOutput == true)
        {
          IceEngine.exportCompleteResults(fileName, mainPath, this);
        }
        else
        {
          // Only the plain point export takes the volume's point transformer; the full XML export
          // is given the path alone.
          PointTransformer pt = volumeManager.getPointTransformer();
          IceEngine.exportOutputPoint(fileName, mainPath, pt, this);
        }


        System.out.println("Wrote:  " + resultsFile.getAbsolutePath());
      }
    }


  }





  /**
   * Runs trained networks from command line.
   */
  public static void main(String[] args)
  {
    new NetworkRunner(args);
  }


  /**
   * Returns 'true' if the given argument (pathname) matches a known flag.
   */
  protected boolean _isFlag(String flagName)
  {
    // Only the five known flags return true. Any other token counts as a value, including an
    // unknown option that starts with a dash.
    if ((IMAGE.equals(flagName) == false) &&
        (NETWORK.equals(flagName) == false) &&
        (RESULTS.equals(flagName) == false) &&
        (FULL_OUTPUT.equals(flagName) == false) &&
        (RUN_NETWORK.equals(flagName) == false))
    {
      return (false);
    }


    return (true);
  }




  /**
   * Writes description of command line arguments.
   */
  private static void _printCommandLineArgumentDescription()
  {
    // Under "java -jar" the class path is the jar path, so the usage line shows the command as it
    // was started.
    String jarName = System.getProperty("java.class.path");


    StringBuffer buffer = new StringBuffer();
    buffer.append("\n\nRun trained networks:\n\n");
    buffer.append("Usage:  java -Xmx800m -jar " +
                  jarName + " " +
                  RUN_NETWORK + " " +
                  IMAGE + " <arg> " +
                  NETWORK + " <arg> " +
                  RESULTS + " <arg> " +
                  FULL_OUTPUT + "\n\n");
    String imageDesc = "Image file";
    String networkDesc = "Trained network file";
    String resultDesc = "Directory for result files";
    String fullDesc = "Use to write full output to result files";
    buffer.append("where:  java -> Java 1.4.2 or higher\n");
    buffer.append("        " + IMAGE + " -> " + imageDesc + "\n");
    buffer.append("        " + NETWORK + " -> " + networkDesc + "\n");
    buffer.append("        " + RESULTS + " -> " + resultDesc + "\n");
    buffer.append("        " + FULL_OUTPUT + " -> " + fullDesc + "\n");
    System.out.print(buffer.toString());
  }


}
