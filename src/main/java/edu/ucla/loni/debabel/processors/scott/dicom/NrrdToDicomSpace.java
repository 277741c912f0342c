package edu.ucla.loni.debabel.processors.scott.dicom;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.util.StringTokenizer;
import java.util.Vector;

public class NrrdToDicomSpace extends Processor
  {
  /* Processor constants. */
  private static String DESC = "Converts from NRRD space to DICOM space.";

  /* Input constants. */
  private static String SIZES_NAME = "sizes";
  private static String SIZES_DESC = "Image dimensions.";
  private static String KINDS_NAME = "kinds";
  private static String KINDS_DESC = "Axis labels.";
  private static String DIRS_NAME = "space directions";
  private static String DIRS_DESC = "Direction and spacing of each axis.";
  private static String SPACE_NAME = "space";
  private static String SPACE_DESC = "Space orientation.";
  private static String ORIGIN_NAME = "space origin";
  private static String ORIGIN_DESC = "Origin of the coordinate system.";

  /* Output constants. */
  private static String X_ROW_NAME = "Row Direction Cosine (X)";
  private static String X_ROW_DESC = "X coord of the row direction cosine.";
  private static String Y_ROW_NAME = "Row Direction Cosine (Y)";
  private static String Y_ROW_DESC = "Y coord of the row direction cosine.";
  private static String Z_ROW_NAME = "Row Direction Cosine (Z)";
  private static String Z_ROW_DESC = "Z coord of the row direction cosine.";

  private static String X_COL_NAME = "Column Direction Cosine (X)";
  private static String X_COL_DESC = "X coord of the column direction cosine.";
  private static String Y_COL_NAME = "Column Direction Cosine (Y)";
  private static String Y_COL_DESC = "Y coord of the column direction cosine.";
  private static String Z_COL_NAME = "Column Direction Cosine (Z)";
  private static String Z_COL_DESC = "Z coord of the column direction cosine.";

  private static String X_STK_NAME = "Stack Direction Cosine (X)";
  private static String X_STK_DESC = "X coord of the stack direction cosine.";
  private static String Y_STK_NAME = "Stack Direction Cosine (Y)";
  private static String Y_STK_DESC = "Y coord of the stack direction cosine.";
  private static String Z_STK_NAME = "Stack Direction Cosine (Z)";
  private static String Z_STK_DESC = "Z coord of the stack direction cosine.";

  private static String ROW_STEP_NAME = "Row Spacing";
  private static String ROW_STEP_DESC = "Step size between adjacent voxels in the row direction.";
  private static String COL_STEP_NAME = "Column Spacing";
  private static String COL_STEP_DESC = "Step size between adjacent voxels in the column direction.";
  private static String STK_STEP_NAME = "Stack Spacing";
  private static String STK_STEP_DESC = "Step size between adjacent voxels in the stack direction.";

  private static String ROW_START_NAME = "Row Start Location";
  private static String ROW_START_DESC = "Starting location along the row direction.";
  private static String COL_START_NAME = "Column Start Location";
  private static String COL_START_DESC = "Starting location along the column direction.";
  private static String STK_START_NAME = "Stack Start Location";
  private static String STK_START_DESC = "Starting location along the stack direction.";

  private static String WIDTH_NAME = "Image width";
  private static String WIDTH_DESC = "Width of the images.";
  private static String HEIGHT_NAME = "Image height";
  private static String HEIGHT_DESC = "Height of the images.";
  private static String NUM_IMAGES_NAME = "Image number per volume";
  private static String NUM_IMAGES_DESC = "Number of images in an image volume.";
  private static String NUM_VOLUMES_NAME = "Number of volumes";
  private static String NUM_VOLUMES_DESC = "Number of image volumes.";

  /**
   * Constructor.
   */
  public NrrdToDicomSpace(String name)
    {
    super(name, DESC);

    /* Inputs. */
    Class type = (stringClass == null) ?
      (stringClass=classForName("java.lang.String")) : stringClass;
    // Every input is a text value parsed by the helpers below.
    _addInputNode(new InputNode(SIZES_NAME, SIZES_DESC, type));
    _addInputNode(new InputNode(KINDS_NAME, KINDS_DESC, type));
    _addInputNode(new InputNode(DIRS_NAME, DIRS_DESC, type));
    _addInputNode(new InputNode(SPACE_NAME, SPACE_DESC, type));
    _addInputNode(new InputNode(ORIGIN_NAME, ORIGIN_DESC, type));

    /* Output nodes. */
    /* Row. */
    type=(doubleClass == null) ? (doubleClass=classForName("java.lang.Double")) : doubleClass;
    _addOutputNode(new OutputNode(ROW_START_NAME, ROW_START_DESC, type));
    _addOutputNode(new OutputNode(ROW_STEP_NAME, ROW_STEP_DESC, type));
    /* Direction cosines. */
    type=(doubleClass == null) ? (doubleClass=classForName("java.lang.Double")) : doubleClass;
    _addOutputNode(new OutputNode(X_ROW_NAME, X_ROW_DESC, type));
    _addOutputNode(new OutputNode(Y_ROW_NAME, Y_ROW_DESC, type));
    _addOutputNode(new OutputNode(Z_ROW_NAME, Z_ROW_DESC, type));

    /* Column. */
    type=(doubleClass == null) ? (doubleClass=classForName("java.lang.Double")) : doubleClass;
    _addOutputNode(new OutputNode(COL_START_NAME, COL_START_DESC, type));
    _addOutputNode(new OutputNode(COL_STEP_NAME, COL_STEP_DESC, type));
    /* Direction cosines. */
    type=(doubleClass == null) ? (doubleClass=classForName("java.lang.Double")) : doubleClass;
    _addOutputNode(new OutputNode(X_COL_NAME, X_COL_DESC, type));
    _addOutputNode(new OutputNode(Y_COL_NAME, Y_COL_DESC, type));
    _addOutputNode(new OutputNode(Z_COL_NAME, Z_COL_DESC, type));

    /* Stack. */
    type=(doubleClass == null) ? (doubleClass=classForName("java.lang.Double")) : doubleClass;
    _addOutputNode(new OutputNode(STK_START_NAME, STK_START_DESC, type));
    _addOutputNode(new OutputNode(STK_STEP_NAME, STK_STEP_DESC, type));
    /* Direction cosines. */
    type=(doubleClass == null) ? (doubleClass=classForName("java.lang.Double")) : doubleClass;
    _addOutputNode(new OutputNode(X_STK_NAME, X_STK_DESC, type));
    _addOutputNode(new OutputNode(Y_STK_NAME, Y_STK_DESC, type));
    _addOutputNode(new OutputNode(Z_STK_NAME, Z_STK_DESC, type));

    /* Sizes. */
    type=(integerClass == null) ? (integerClass=classForName("java.lang.Integer")) : integerClass;
    _addOutputNode(new OutputNode(WIDTH_NAME, WIDTH_DESC, type));
    _addOutputNode(new OutputNode(HEIGHT_NAME, HEIGHT_DESC, type));
    _addOutputNode(new OutputNode(NUM_IMAGES_NAME, NUM_IMAGES_DESC, type));
    _addOutputNode(new OutputNode(NUM_VOLUMES_NAME, NUM_VOLUMES_DESC, type));
    }

  /**
   * Constructor.
   */
  public NrrdToDicomSpace(String name, ProcessorProperty[] properties)
    {
    // The properties are ignored and the processor has no settings.
    this(name);
    }

  /**
   * Do processing.
   */
  public void generateOutputValues() throws ProcessingException
    {
    try
      {
      /* Get sizes and check if input information is available. */
      String value = (String)_getInputValue(SIZES_NAME, null);
      // Without sizes or kinds, no output is set at all.
      if (value == null) return;  // nothing to be done.

      /* Get sizes array. */
      int[] sizes = _getSizes(value);

      /* Check dimensionality. */
      if (sizes.length>4) throw new ProcessingException("Too many dimensions (>4)");

      /* Check kinds and check if input information is available. */
      value = (String)_getInputValue(KINDS_NAME, null);
      if (value == null) return;  // nothing to be done.

      /* Find out which dimension varies first. */
      boolean varyDomainFirst = _varyDomainFirst(value);

      /* Get sizes. */
      /* Image width is always fastest axis. */
      int imageWidth = sizes[1];
      // For four axes, sizes 256 256 60 3 with the non-domain axis last give width 256, height
      // 256, 60 images and 3 volumes. Sizes 3 256 256 60 with the non-domain axis first give the
      // same. Two or three axes are read in order whatever the kinds, and a single axis fails on
      // sizes[1].
      if (sizes.length <= 3) imageWidth = sizes[0];
      else if (varyDomainFirst) imageWidth = sizes[0];
      // Outputs are set as soon as they are computed, so a later failure leaves the earlier ones
      // in place.
      _setOutputValue(WIDTH_NAME, new Integer(imageWidth));

      /* Image height is always next fastest axis. */
      int imageHeight = (sizes.length <= 3) ? sizes[1] : sizes[2];
      if (varyDomainFirst) imageHeight = sizes[1];
      _setOutputValue(HEIGHT_NAME, new Integer(imageHeight));

      /* Number of images per volume. */
      int numPerVolume;
      // Two axes make a single image, and three axes make one volume.
      if (sizes.length == 2) numPerVolume = 1;
      else if (sizes.length == 3) numPerVolume = sizes[2];
      else if (varyDomainFirst) numPerVolume = sizes[2];
      else numPerVolume = sizes[3];
      _setOutputValue(NUM_IMAGES_NAME, new Integer(numPerVolume));

      /* Number of volumes. */
      int numVolumes = sizes[0];
      if (sizes.length == 2) numVolumes = 1;
      else if (sizes.length == 3) numVolumes = 1;
      else if (varyDomainFirst) numVolumes = sizes[3];
      _setOutputValue(NUM_VOLUMES_NAME, new Integer(numVolumes));

      /* Get origin. */
      value = (String)_getInputValue(ORIGIN_NAME, "(0,0,0)");
      // A missing origin defaults to zero. At least three coordinates are needed, and any extra
      // ones are ignored.
      double[] origin = _getOrigin(value);
      _setOutputValue(ROW_START_NAME, new Double(origin[0]));
      _setOutputValue(COL_START_NAME, new Double(origin[1]));
      _setOutputValue(STK_START_NAME, new Double(origin[2]));

      /* Get directions. */
      value = (String)_getInputValue(DIRS_NAME, null);
      // There is no default here, so a missing value or anything other than nine numbers ends in
      // the ProcessingException below.
      double[] d = _getDirections(value);

      /* Set spacing. */
      double rowSpacing = Math.sqrt(d[0]*d[0] + d[1]*d[1] + d[2]*d[2]);
      // Spacing is each vector's length, so (1,0.06,0.01) gives sqrt(1.0037), about 1.00185. It is
      // taken before the sign flips, which do not change lengths anyway.
      _setOutputValue(ROW_STEP_NAME, new Double(rowSpacing));
      double colSpacing = Math.sqrt(d[3]*d[3] + d[4]*d[4] + d[5]*d[5]);
      _setOutputValue(COL_STEP_NAME, new Double(colSpacing));
      double stkSpacing = Math.sqrt(d[6]*d[6] + d[7]*d[7] + d[8]*d[8]);
      _setOutputValue(STK_STEP_NAME, new Double(stkSpacing));

      /* Get space and convert directions. */
      String space = (String)_getInputValue(SPACE_NAME, null);
      // Without a space, sizes, origin and spacing are already set but no direction cosine is.
      if (space == null) return;  // nothing to be done.
      String ras = "right-anterior-superior";
      String las = "left-anterior-superior";
      String lps = "left-posterior-superior";
      // The target is LPS, the DICOM patient frame. RAS negates X and Y of every vector, LAS
      // negates only Y, LPS needs nothing, and anything else fails. Matching is by prefix, so a
      // longer name starting with one of these is accepted, and abbreviations must be upper case.
      if (space.startsWith(ras) || space.startsWith("RAS"))
        {
        /* Flip X and Y. */
        d[0] = -d[0]; d[1] = -d[1];
        d[3] = -d[3]; d[4] = -d[4];
        d[6] = -d[6]; d[7] = -d[7];
        }
      else if (space.startsWith(las) || space.startsWith("LAS"))
        {
        /* Flip Y only. */
        d[1] = -d[1];
        d[4] = -d[4];
        d[7] = -d[7];
        }
      else if (!(space.startsWith(lps) || space.startsWith("LPS")))
        {
        String msg = "Space not supported:  "+space;
        throw new ProcessingException(msg);
        }

      /* Set normalized direction cosines. */
      if (rowSpacing == 0) rowSpacing = 1.0;
      // Each vector is divided by its length to give a unit cosine, so (1,0.06,0.01) in LPS gives
      // about (0.99815, 0.05989, 0.00998). A zero length was set to 1 above, so a zero vector
      // yields zeros instead of NaN.
      _setOutputValue(X_ROW_NAME, new Double(d[0]/rowSpacing));
      _setOutputValue(Y_ROW_NAME, new Double(d[1]/rowSpacing));
      _setOutputValue(Z_ROW_NAME, new Double(d[2]/rowSpacing));
      if (colSpacing == 0) colSpacing = 1.0;
      _setOutputValue(X_COL_NAME, new Double(d[3]/colSpacing));
      _setOutputValue(Y_COL_NAME, new Double(d[4]/colSpacing));
      _setOutputValue(Z_COL_NAME, new Double(d[5]/colSpacing));
      if (stkSpacing == 0) stkSpacing = 1.0;
      _setOutputValue(X_STK_NAME, new Double(d[6]/stkSpacing));
      _setOutputValue(Y_STK_NAME, new Double(d[7]/stkSpacing));
      _setOutputValue(Z_STK_NAME, new Double(d[8]/stkSpacing));
      }
    catch(Exception e)
      {
      // Every failure, including parse errors and the checks above, is rewrapped with this
      // processor's string form.
      String msg = "Unable to generate output values for \""+this+"\".";
      throw new ProcessingException(msg, e);
      }
    }

  /**
   * Converts from string of directions into array of directions.  There
   * should always be 9 values (3 directions x 3 coordinates).  The
   * direction an axis points is given by an array of 3 numbers that indicate
   * the offset in index space between each sample point along that axis.
   * Axes without a direction are given as "none" and are skipped.
   * <p/>
   * For example:
   * <PRE>
   *             space directions: (1,0.06,0.01) (-0.06,1,0)
   *                               (-0.01,-0.0005, 1.4985)
   *                               none
   * </PRE>
   */
  private double[] _getDirections(String spaceDirections)
    {
    /* Parse directions. */
    String[] stringDirs = _parse(spaceDirections.replaceAll("none", " "), " (,)");

    /* Check array length. */
    if (stringDirs.length !=9)
      {
      // Exactly three vectors of three numbers are needed. Each none is blanked out before
      // parsing, so it leaves no tokens.
      String msg = stringDirs.length+"!=9 space directions";
      throw new IllegalArgumentException(msg);
      }

    /* Transform string array into double array. */
    double[] doubleDirs = new double[stringDirs.length];
    for (int i=0; i<doubleDirs.length; i++)
      {
      doubleDirs[i] = Double.parseDouble(stringDirs[i]);
      }

    return doubleDirs;
    }

  /**
   * Transforms string of origin into array of origins.
   */
  private double[] _getOrigin(String spaceOrigin)
    {
    /* Parse origin. */
    String[] stringCoords = _parse(spaceOrigin, " (,)");

    /* Transform string array into double array. */
    double[] doubleCoords = new double[stringCoords.length];
    // Spaces, parentheses and commas all separate values, so (0,0,0) gives three zeros.
    for (int i=0; i<doubleCoords.length; i++)
      {
      doubleCoords[i] = Double.parseDouble(stringCoords[i]);
      }

    return doubleCoords;
    }

  /**
   * Transforms string of sizes into array of sizes.
   */
  private int[] _getSizes(String sizes)
    {
    /* Parse sizes. */
    String[] stringSizes = _parse(sizes, " ");

    /* Transform string array into int array. */
    int[] intSizes = new int[stringSizes.length];
    // Sizes are separated by spaces only, and a non-integer token throws NumberFormatException.
    for (int i=0; i<intSizes.length; i++)
      {
      intSizes[i] = Integer.parseInt(stringSizes[i]);
      }

    return intSizes;
    }

  /**
   * Returns true if the domain axes vary fastest, false otherwise.
   */
  private boolean _varyDomainFirst(String kinds)
    {
    /* Parse array of types. */
    String[] types = _parse(kinds, " ");

    /* Check first entry. */
    if(_isDomain(types[0]))
      {
      // Domain first, thus all but the last axis must be domain.
      for (int i=0; i<(types.length-1); i++)
        {
        // All but the last axis must be domain, as in domain domain domain vector. The last axis
        // may be of any kind.
        if(!_isDomain(types[i]))
          throw new IllegalArgumentException("Unsupported: "+kinds);
        }
      return true;
      }
    else
      {
      // Non-domain first, thus the rest must be domain.
      for (int i=1; i<types.length; i++)
        {
        // Every axis after the first must be domain, as in vector domain domain domain.
        if(!_isDomain(types[i]))
          throw new IllegalArgumentException("Unsupported: "+kinds);
        }
      return false;
      }
    }

  /**
   * Returns true if the given kind is a domain axis.
   */
  private static boolean _isDomain(String kind)
    {
    // Only these three exact lower-case kinds count as domain axes.
    if ("domain".equals(kind)) return true;
    if ("space".equals(kind)) return true;
    if ("time".equals(kind)) return true;

    return false;
    }

  /**
   * Parses the given string into substring tokens.
   */
  private static String[] _parse(String s, String delim)
    {
    // An empty or delimiter-only string yields an empty array, and a null string throws
    // NullPointerException.
    StringTokenizer tokenizer = new StringTokenizer(s, delim);
    Vector substrings = new Vector();
    while(tokenizer.hasMoreTokens())
      {
      substrings.add(tokenizer.nextToken());
      }

    return (String[])substrings.toArray(new String[0]);
    }

  /* Cached class objects for the node types. */
  static Class stringClass;
  /**
   * These are filled on first use by the constructor and shared by all instances.
   */
  static Class doubleClass;
  static Class integerClass;

  /** Looks up a class by name. */
  static Class classForName(String className)
    {
    // A missing core class is reported as an error rather than a checked exception.
    try { return Class.forName(className); }
    catch(ClassNotFoundException e)
      { throw new NoClassDefFoundError(e.getMessage()); }
    }
  }
