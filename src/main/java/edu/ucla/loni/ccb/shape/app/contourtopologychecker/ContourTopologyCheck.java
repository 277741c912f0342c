package edu.ucla.loni.ccb.shape.app.contourtopologychecker;

import edu.ucla.loni.ccb.applications.AppIOUtil;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.math.CalculationException;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsReader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * <p>Title: ContourTopologyCheck</p>
 *
 * <p>
 * Description:
 * This class performs a variety of sanity checks on a Shape object representing
 * a contour on an octahedral (flat) manifold. It makes sure the contour:
 * <ul>
 *  <li> Is not null, and
 *  <li> Does not cross the manifold boundaries, and
 *  <li> Has no vertex border violations, and
 *  <li> Stays within a maximum distance of its reference shape, if one is given
 * </ul>
 *
 * @see NullFileChecker
 * @see ContourFileChecker
 * @see FlatMapBorderChecker
 * @see MaxDistToReferenceShapeChecker
 */
public class ContourTopologyCheck {

  private File[] _shapes;
  private File[] _referenceShapes;
  private File _reportFile;
  private boolean _verbose;
  private boolean _overwrite = false;
  private int _borderWidth = 1;
  /**
   * With no reference shapes, these defaults go to the border checker unchanged.
   */
  private float _maxDistance = 0f;
  private float _minX = 0f;
  private float _maxX = 256f;
  private float _minY = 0f;
  private float _maxY = 256f;
  private Vector<String> _reportText = new Vector<String> ();
  private ReportTypeEnum _reportType = ReportTypeEnum.ALL;
  private String _nullFileNameText = null;
  private String _passedText;
  private String _failedText;
  private String _nullText;
  private String _delimiter;


  /**
   * This constructor can be used where no reference shapes are available.
   *
   * @param contourFiles File[] - the set of contour files to be checked
   * @param reportFile File - where to write the report
   * @param nullFileName String - not used
   * @param overwrite boolean- if true, overwrite the output file if it exists
   * @param verbose boolean - if true, print status messages
   * @param reportType ReportTypeEnum - what files to report
   * @param passedText String - string to be output if the test passed
   * @param failedText String - string to be output if test failed
   * @param delimiter String - the delimiter to be used
   */
  public ContourTopologyCheck(File[] contourFiles, File reportFile,
                              String nullFileName, boolean overwrite,
                              boolean verbose, ReportTypeEnum reportType,
                              String passedText, String failedText, String delimiter) {

    if (reportFile == null) {
      throw new IllegalArgumentException(
          "Output contour list` file must be specified.");
    }
    if (contourFiles == null) {
      throw new IllegalArgumentException("Input Shape files must be specified.");
    }
    this._shapes = contourFiles;
    this._overwrite = overwrite;
    this._verbose = verbose;
    this._reportType = reportType;
    this._reportFile = reportFile;
    this._passedText=passedText;
    this._failedText=failedText;
    this._delimiter=delimiter;
    _validate();
  }


  /**
   * Creates a check of contour files against their reference shapes.
   *
   * @param testFiles File[] - the set of contour files to be checked
   * @param referenceFiles File[] - the reference shape for each contour file
   * @param reportFile File - where to write the report
   * @param overwrite boolean - if true, overwrite the output file if it exists
   * @param verbose boolean - if true, print status messages
   */
  public ContourTopologyCheck(File[] testFiles, File[] referenceFiles,
                              String nullFileName, float maxDistance,
                              int borderWidth, File reportFile,
                              boolean overwrite, boolean verbose,
                              ReportTypeEnum reportType, float minX,
                              float maxX, float minY, float maxY,
                              String passedText, String failedText, String delimiter) {

    if (reportFile == null) {
      throw new IllegalArgumentException(
          "Output contour list` file must be specified.");
    }
    if (testFiles == null) {
      throw new IllegalArgumentException(
          "Input contour files must be specified.");
    }
    this._shapes = testFiles;
    this._referenceShapes = referenceFiles;
    this._maxDistance = maxDistance;
    this._overwrite = overwrite;
    this._verbose = verbose;
    this._reportType = reportType;
    this._reportFile = reportFile;
    this._minX = minX;
    this._maxX = maxX;
    this._minY = minY;
    this._maxY = maxY;
    this._passedText=passedText;
    this._failedText=failedText;
    // Always null, so NullFileChecker always gets no null-file text here.
    this._nullText=null;
    this._delimiter=delimiter;
    this._borderWidth = borderWidth;
    _validate();
  }


  public void writeResults() throws IOException {
    String newline=System.getProperty("line.separator");
    if (_verbose) {
      System.out.println("Writing results to file: " + _reportFile);
    }
    // Truncates any existing file; _validate has already refused an existing file unless overwrite
    // was set.
    PrintWriter writer = new PrintWriter(new BufferedOutputStream(new
        FileOutputStream(_reportFile)));
    for (int index = 0; index < _reportText.size(); index++) {
      String nextLine = _reportText.get(index);
      // Reporters return null for files they leave out, and those give no line.
      if(nextLine != null) {
        writer.write(nextLine);
        writer.write(newline);
      }
    }
    writer.close();
    if (_verbose) System.out.println("Results file closed.");
  }




  /**
   * Checks each contour file and adds its report line to the report buffer.
   * If a reference shape exists, the contour is compared to it and the
   * reference shape is checked as well.
   */
  public void check() throws IOException, CalculationException {
    // One notes buffer is shared by every file and check, so notes pile up across the whole run.
    StringBuffer notes = new StringBuffer();
    ContourCheckReport reporter = ContourCheckReportFactory.
        getReporter(_reportType, _passedText, _failedText, _delimiter);
    FlatOctahedronChecker boundaryChecker = new FlatOctahedronChecker();
    // Reset for each file on the first call inside the loop.
    boolean passed=true;
    for (int fileIndex = 0; fileIndex < _shapes.length; fileIndex++) {
      int referenceShapeIndex = fileIndex;
      File contourFile = _shapes[fileIndex];
      // Check for null or manifold border crossings
      passed = _checkBorderAndManifold(contourFile, notes, boundaryChecker);

      // Reference shapes are matched to test files by the same index, so this array must be at
      // least as long as _shapes or indexing throws.
      if(_referenceShapes != null && _referenceShapes.length>0) {
      // check the distance of the contour to its reference shape
      Shape shape = ShapeToolsReader.readShape(contourFile);
      MaxDistToReferenceShapeChecker referenceShapeChecker = new
          MaxDistToReferenceShapeChecker(_referenceShapes[referenceShapeIndex],
                                         shape, _maxDistance, _verbose);
      // Non-short-circuit &= makes every check run and add its notes even after an earlier one has
      // failed.
      passed &= referenceShapeChecker.check(notes);

      // check the reference shapes for manifold crossing and null
      passed &= _checkBorderAndManifold(_referenceShapes[referenceShapeIndex],
                                  notes, boundaryChecker);

      }

      // generate output line and save to output buffer
      _reportText.add( reporter.reportLine(contourFile, Boolean.valueOf(passed)) );

    } // end for all files

  }

  /**
   * Runs the null, manifold and border-region checks on one file; each check runs even if an
   * earlier one fails.
   */
  public boolean _checkBorderAndManifold(File contourFile, StringBuffer notes,
                                       FlatOctahedronChecker boundaryChecker) throws IOException, CalculationException {
    boolean passed=true;

      // Throws IOException from ContourFileChecker if the file holds no contours, which stops the
      // whole check.
      Shape shape = ShapeToolsReader.readShape(contourFile);

      // check for null
      NullFileChecker nullChecker = new NullFileChecker(contourFile,
          _nullText);
      passed &= nullChecker.check(notes);

      // check for any violations of manifold boundary
      ContourFileChecker fileChecker = new ContourFileChecker(
          boundaryChecker,
          shape, _verbose);
      passed &= fileChecker.check(notes);

      // check for any points in the border region
      FlatMapBorderChecker borderChecker = new
          FlatMapBorderChecker(shape, _minX, _minY, _maxX, _maxY, _borderWidth);
      passed &= borderChecker.check(notes);

    return passed;
  }

  /**
   * Check all inputs for correctness & consistency.
   * @throws IllegalArgumentException if invalid input detected
   */
  private void _validate() throws IllegalArgumentException {
    boolean valid = true;
    StringBuffer msg = new StringBuffer();
    String nl = System.getProperty("line.separator");

    // An empty input array is rejected; null is caught earlier by the constructors.
    if (_shapes.length
        < 1) {
      valid = false;
      msg.append("No input shapes were found." + nl);
    }

    //check output file
    if (_reportFile.exists()) {
      if (_overwrite) {
        if (!_reportFile.canWrite()) {
          valid = false;
          msg.append("Cannot overwrite output report file: :" + _reportFile + nl);
        }
      }
      else {
        valid = false;
        msg.append("Output file " + _reportFile +
                   " already exists. To overwrite, use the "
                   + "-overwrite" + " command line argument." + nl);
      }
    }
    else {
      // file DNE -- does output location exist?
      File parentOfOutput = _reportFile.getParentFile();
      // A relative name with no parent directory gives a null parent, which skips this check.
      if (parentOfOutput != null && !parentOfOutput.canWrite()) {
        valid = false;
        msg.append("Cannot write output " + _reportFile + " "
                   + "    It's parent directory  "
                   + "(" + parentOfOutput +         ")"
                   + " prohibits writing" + nl);
      }
    }

    //check inputs
    for (int i = 0; i < _shapes.length; i++) {
      try {
        AppIOUtil.validateInputFile(_shapes[i]);
      }
      catch (IOException ioe) {
        valid = false;
        msg.append("Cannot read input file: " + _shapes[i] + nl);
      }
    }

    if (!valid) {
      throw new IllegalArgumentException(msg.toString() + nl);
    }
  }

}
