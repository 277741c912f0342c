/*
 * Maps three direction vectors (row, column and stack), given as x, y and z components, into the
 * axis convention that getLongDescription prints. Each of the nine Double inputs feeds exactly one
 * of the nine Double outputs. The x and y components are negated, and the z components pass
 * through unchanged. The constructor registers the nodes under the name constants, and
 * generateOutputValues reads and writes them by those same constants. Renaming a constant
 * therefore renames the node and its lookup key together.
 */
package edu.ucla.loni.debabel.processors.keith.talairach;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

public class DicomToTalairachSpace extends Processor {

  /**
   * The _NAME strings serve as both the display names of the nodes and the keys that
   * generateOutputValues uses to read and write them. The _DESC strings are only descriptions
   * attached to the nodes.
   */
  private static String DESC = "Converts from DICOM space to MINC space.";
  private static String ROW_X_NAME = "Row x";
  private static String ROW_X_DESC = "Row axis directional vector x coordinate";
  private static String ROW_Y_NAME = "Row y";
  private static String ROW_Y_DESC = "Row axis directional vector y coordinate";
  private static String ROW_Z_NAME = "Row z";
  private static String ROW_Z_DESC = "Row axis directional vector z coordinate";
  private static String COL_X_NAME = "Col x";
  private static String COL_X_DESC = "Col axis directional vector x coordinate";
  private static String COL_Y_NAME = "Col y";
  private static String COL_Y_DESC = "Col axis directional vector y coordinate";
  private static String COL_Z_NAME = "Col z";
  private static String COL_Z_DESC = "Col axis directional vector z coordinate";
  private static String STACK_X_NAME = "Stack x";
  private static String STACK_X_DESC = "Stack axis directional vector x coordinate";
  private static String STACK_Y_NAME = "Stack y";
  private static String STACK_Y_DESC = "Stack axis directional vector y coordinate";
  private static String STACK_Z_NAME = "Stack z";
  private static String STACK_Z_DESC = "Stack axis directional vector z coordinate";

  /**
   * There is one output constant per input constant, and the Talairach prefix keeps output names
   * distinct from input names.
   */
  private static String T_ROW_X_NAME = "Talairach Row x";
  private static String T_ROW_X_DESC = "Row axis directional vector Talairach x coordinate";
  private static String T_ROW_Y_NAME = "Talairach Row y";
  private static String T_ROW_Y_DESC = "Row axis directional vector Talairach y coordinate";
  private static String T_ROW_Z_NAME = "Talairach Row z";
  private static String T_ROW_Z_DESC = "Row axis directional vector Talairach z coordinate";
  private static String T_COL_X_NAME = "Talairach Col x";
  private static String T_COL_X_DESC = "Col axis directional vector Talairach x coordinate";
  private static String T_COL_Y_NAME = "Talairach Col y";
  private static String T_COL_Y_DESC = "Col axis directional vector Talairach y coordinate";
  private static String T_COL_Z_NAME = "Talairach Col z";
  private static String T_COL_Z_DESC = "Col axis directional vector Talairach z coordinate";
  private static String T_STACK_X_NAME = "Talairach Stack x";
  private static String T_STACK_X_DESC = "Stack axis directional vector Talairach x coordinate";
  private static String T_STACK_Y_NAME = "Talairach Stack y";
  private static String T_STACK_Y_DESC = "Stack axis directional vector Talairach y coordinate";
  private static String T_STACK_Z_NAME = "Talairach Stack z";
  private static String T_STACK_Z_DESC = "Stack axis directional vector Talairach z coordinate";

  /**
   * Constructor. Simply fills the input and output nodes.
   *
   * @param name
   *   the name of this Processor.
   */
  public DicomToTalairachSpace(String name) {
    // Input nodes accept Double values with no range restriction, so the components are not
    // checked for unit length or any bounds.
    super(name, DESC);
    _addInputNode(new InputNode(ROW_X_NAME, ROW_X_DESC, Double.class));
    _addInputNode(new InputNode(ROW_Y_NAME, ROW_Y_DESC, Double.class));
    _addInputNode(new InputNode(ROW_Z_NAME, ROW_Z_DESC, Double.class));
    _addInputNode(new InputNode(COL_X_NAME, COL_X_DESC, Double.class));
    _addInputNode(new InputNode(COL_Y_NAME, COL_Y_DESC, Double.class));
    _addInputNode(new InputNode(COL_Z_NAME, COL_Z_DESC, Double.class));
    _addInputNode(new InputNode(STACK_X_NAME, STACK_X_DESC, Double.class));
    _addInputNode(new InputNode(STACK_Y_NAME, STACK_Y_DESC, Double.class));
    _addInputNode(new InputNode(STACK_Z_NAME, STACK_Z_DESC, Double.class));

    // Outputs are Doubles, so a missing input can be forwarded as null instead of a computed
    // number.
    _addOutputNode(new OutputNode(T_ROW_X_NAME, T_ROW_X_DESC, Double.class));
    _addOutputNode(new OutputNode(T_ROW_Y_NAME, T_ROW_Y_DESC, Double.class));
    _addOutputNode(new OutputNode(T_ROW_Z_NAME, T_ROW_Z_DESC, Double.class));
    _addOutputNode(new OutputNode(T_COL_X_NAME, T_COL_X_DESC, Double.class));
    _addOutputNode(new OutputNode(T_COL_Y_NAME, T_COL_Y_DESC, Double.class));
    _addOutputNode(new OutputNode(T_COL_Z_NAME, T_COL_Z_DESC, Double.class));
    _addOutputNode(new OutputNode(T_STACK_X_NAME, T_STACK_X_DESC, Double.class));
    _addOutputNode(new OutputNode(T_STACK_Y_NAME, T_STACK_Y_DESC, Double.class));
    _addOutputNode(new OutputNode(T_STACK_Z_NAME, T_STACK_Z_DESC, Double.class));
  }

  /**
   * Constructor.  Does the same thing as its overloaded counterpart.
   *
   * @param name
   *   the name of this Processor.
   * @param args
   *   optional arguments to the Processor.
   */
  public DicomToTalairachSpace(String name, ProcessorProperty[] args) {
    // The properties array is ignored, so this builds the same nine-in, nine-out node set as the
    // single-argument constructor.
    this(name);
  }

  /**
   * Returns a long description of this Processor.
   *
   * @return
   *   a long description of this Processor.
   */
  public String getLongDescription() {

    // The text gives the target axes as x toward the patient's right and y toward anterior, with z
    // superior; the x and y negation in generateOutputValues follows from this.
    StringBuffer buf = new StringBuffer();

    buf.append("TALAIRACH COORDINATES:\n");
    buf.append("\n");
    buf.append("The x-y-z coordinate system on a patient is defined so\n");
    buf.append("that the positive x axis points from the patient's left\n");
    buf.append("to right, the positive y axis points from posterior to\n");
    buf.append("anterior, and the positive z axis points from inferior to\n");
    buf.append("superior:\n");
    buf.append("\n");
    buf.append("    (*+*)            ^ Z\n");
    buf.append("     _|_             |\n");
    buf.append("      |            Y |\n");
    buf.append("     / \\      X < -- 0\n");

    return buf.toString();

  }

  /**
   * Calculates and sets the output values for the current input values.
   *
   * @throws ProcessingException
   *   if unable to generate output values
   */
  public void generateOutputValues() throws ProcessingException {

    try {

      // Each value is cast to Double, so a value of any other type throws ClassCastException,
      // which the catch below turns into a ProcessingException.
      Double rRowX = (Double)_getInputValue(ROW_X_NAME, null);
      Double rColX = (Double)_getInputValue(COL_X_NAME, null);
      Double rStackX = (Double)_getInputValue(STACK_X_NAME, null);
      Double rRowY = (Double)_getInputValue(ROW_Y_NAME, null);
      Double rColY = (Double)_getInputValue(COL_Y_NAME, null);
      Double rStackY = (Double)_getInputValue(STACK_Y_NAME, null);
      Double rRowZ = (Double)_getInputValue(ROW_Z_NAME, null);
      Double rColZ = (Double)_getInputValue(COL_Z_NAME, null);
      Double rStackZ = (Double)_getInputValue(STACK_Z_NAME, null);

      // Each x and y component is negated only when present; a null input stays null. For example,
      // a row vector (0.6, -0.8, 0.0) becomes (-0.6, 0.8, 0.0).
      Double tRowX = rRowX;
      if (rRowX != null) tRowX = new Double(-1.0*rRowX.doubleValue());
      Double tColX = rColX;
      if (rColX != null) tColX = new Double(-1.0*rColX.doubleValue());
      Double tStackX = rStackX;
      if (rStackX != null) tStackX = new Double(-1.0*rStackX.doubleValue());

      Double tRowY = rRowY;
      if (rRowY != null) tRowY = new Double(-1.0*rRowY.doubleValue());
      Double tColY = rColY;
      if (rColY != null) tColY = new Double(-1.0*rColY.doubleValue());
      Double tStackY = rStackY;
      if (rStackY != null) tStackY =
        new Double(-1.0*rStackY.doubleValue());

      // The z components keep their sign, and the same Double objects are forwarded, null
      // included.
      Double tRowZ = rRowZ;
      Double tColZ = rColZ;
      Double tStackZ = rStackZ;

      // All nine outputs are set on every run, so a missing input yields a null output instead of
      // leaving an old value in place.
      _setOutputValue(T_ROW_X_NAME, tRowX);
      _setOutputValue(T_COL_X_NAME, tColX);
      _setOutputValue(T_STACK_X_NAME, tStackX);
      _setOutputValue(T_ROW_Y_NAME, tRowY);
      _setOutputValue(T_COL_Y_NAME, tColY);
      _setOutputValue(T_STACK_Y_NAME, tStackY);
      _setOutputValue(T_ROW_Z_NAME, tRowZ);
      _setOutputValue(T_COL_Z_NAME, tColZ);
      _setOutputValue(T_STACK_Z_NAME, tStackZ);

    }
    catch (Exception e) {
      // Any failure while reading, converting or writing is reported as one ProcessingException
      // that names this processor and keeps the cause.
      throw new ProcessingException("Unable to generate output " +
        "values for \"" + this + "\".", e);
    }

  }

}
