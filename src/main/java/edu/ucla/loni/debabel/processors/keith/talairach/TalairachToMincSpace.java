/*
 * Maps three named MINC voxel dimensions to Talairach axis labels and absolute voxel spacings, as
 * a flow processor. The constructor registers typed input nodes and six output nodes, all keyed by
 * the string constants declared at the top. The inputs are three dimension names, a step and three
 * direction cosines for each of xspace, yspace and zspace, and an obliqueness cutoff in degrees.
 * generateOutputValues reads the inputs by those same keys and fills defaults. For each dimension
 * name it picks that dimension's step and cosines, classifies them against the cutoff into a
 * signed axis label, and writes one label and spacing pair per dimension.
 */
package edu.ucla.loni.debabel.processors.keith.talairach;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.RangeRestriction;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Vector;

/**
 * A processor to obtain the Talairach coordinates of the MINC directions.
 */
public class TalairachToMincSpace extends Processor {

  /**
   * Comma-separated list of the six axis labels; it serves as the description of each direction
   * output, so it shows which labels that output can carry.
   */
  private static String DIRS = Talairach.POSITIVE_X + ", " +
    Talairach.NEGATIVE_X + ", " + Talairach.POSITIVE_Y + ", " +
    Talairach.NEGATIVE_Y + ", " + Talairach.POSITIVE_Z + ", " +
    Talairach.NEGATIVE_Z;
  private static String DESC = "Determines the Talairach coordinates " +
                               "of the MINC voxel coordinates.";
  /**
   * Each *_NAME constant is both the name of a node built in the constructor and the key
   * generateOutputValues looks up or writes, so renaming one changes both at once.
   */
  private static String V1_NAME = "Row Name";
  private static String V1_DESC = "MINC name for the fastest varying " +
                                  "dimension.";
  private static String V2_NAME = "Column Name";
  private static String V2_DESC = "MINC name for the 2nd fastest varying " +
                                  "dimension.";
  private static String V3_NAME = "Stack Name";
  private static String V3_DESC = "MINC name for the 3nd fastest varying " +
                                  "dimension.";

  /**
   * Step names key the signed step inputs; the sign feeds the label reversal and is dropped from
   * the spacing outputs.
   */
  private static String XSPACE_STEP_NAME = "Xspace Step";
  private static String XSPACE_STEP_DESC = "Step size between adjacent " +
                                           "voxels in the xspace direction.";
  private static String XSPACE_X_NAME = "Xspace X Direction Cosine";
  private static String XSPACE_X_DESC = "Direction cosine along X.";
  private static String XSPACE_Y_NAME = "Xspace Y Direction Cosine";
  private static String XSPACE_Y_DESC = "Direction cosine along Y.";
  private static String XSPACE_Z_NAME = "Xspace Z Direction Cosine";
  private static String XSPACE_Z_DESC = "Direction cosine along Z.";

  private static String YSPACE_STEP_NAME = "Yspace Step";
  private static String YSPACE_STEP_DESC = "Step size between adjacent " +
                                           "voxels in the yspace direction.";
  private static String YSPACE_X_NAME = "Yspace X Direction Cosine";
  private static String YSPACE_X_DESC = "Direction cosine along X.";
  private static String YSPACE_Y_NAME = "Yspace Y Direction Cosine";
  private static String YSPACE_Y_DESC = "Direction cosine along Y.";
  private static String YSPACE_Z_NAME = "Yspace Z Direction Cosine";
  private static String YSPACE_Z_DESC = "Direction cosine along Z.";

  private static String ZSPACE_STEP_NAME = "Zspace Step";
  private static String ZSPACE_STEP_DESC = "Step size between adjacent " +
                                           "voxels in the zspace direction.";
  private static String ZSPACE_X_NAME = "Zspace X Direction Cosine";
  private static String ZSPACE_X_DESC = "Direction cosine along X.";
  private static String ZSPACE_Y_NAME = "Zspace Y Direction Cosine";
  private static String ZSPACE_Y_DESC = "Direction cosine along Y.";
  private static String ZSPACE_Z_NAME = "Zspace Z Direction Cosine";
  private static String ZSPACE_Z_DESC = "Direction cosine along Z.";

  /**
   * Key of the cutoff input; its value, in degrees, reaches the classifier as zeroCutoff.
   */
  private static String ZERO_CUTOFF_NAME = "Obliqueness cutoff from zero " +
                                           "degrees.";
  private static String ZERO_CUTOFF_DESC = "Obliqueness cutoff in degrees.";

  private static String NINETY_CUTOFF_DESC = "Obliqueness cutoff in degrees.";

  /**
   * Each direction output (V*_T_NAME) is written together with the spacing output of the same
   * dimension in _setOutputValues.
   */
  private static String V1_T_NAME = "Row Talairach Coordinate";
  private static String V1_T_DESC = DIRS;
  private static String V1_STEP_NAME = "Row Spacing";
  private static String V1_STEP_DESC = "Step size between adjacent voxels " +
                                       "in the rows.";
  private static String V2_T_NAME = "Column Talairach Coordinate";
  private static String V2_T_DESC = DIRS;
  private static String V2_STEP_NAME = "Column Spacing";
  private static String V2_STEP_DESC = "Step size between adjacent voxels " +
                                       "in the columns.";
  private static String V3_T_NAME = "Stack Talairach Coordinate";
  private static String V3_T_DESC = DIRS;
  private static String V3_STEP_NAME = "Stack Spacing";
  private static String V3_STEP_DESC = "Step size between adjacent voxels " +
                                       "in the stack.";

  /**
   * Constructs a processor with the given name.
   */
  public TalairachToMincSpace(String name) {
    // DESC becomes the processor description passed to the superclass.
    super(name, DESC);

    // The set restriction lists exactly the three names that _getStepSpacing and
    // _getTalairachCoordinate recognise; one instance is shared by all three name inputs.
    String name2 = "MINC Dimension Restriction";
    String desc2 = "Allowed values are:  xspace, yspace, zspace";
    Vector options = new Vector(3);
    options.addElement("xspace");
    options.addElement("yspace");
    options.addElement("zspace");
    SetRestriction dimRestrict = new SetRestriction(name2, desc2, options);

    name2 = "Direction Cosine Restriction";
    desc2 = "Allows values between -1 and 1.";
    // Direction cosines are components of a unit vector, so each lies in [-1, 1]; one restriction
    // object is attached to all nine cosine inputs and none to the steps.
    RangeRestriction cosRestrict = new RangeRestriction(name2, desc2, -1.0, 1.0);

    // Fills the static stringClass cache on first use and reuses it afterwards; the same ternary
    // repeats before every node for both cached types.
    Class type = (stringClass == null) ? (stringClass =
      loadClass("java.lang.String")) : stringClass;
    // Row input: the dimension named here supplies the first direction and spacing outputs.
    InputNode inputNode = new InputNode(V1_NAME, V1_DESC, type);
    inputNode.setRestriction(dimRestrict);
    _addInputNode(inputNode);

    type = (stringClass == null) ? (stringClass =
      loadClass("java.lang.String")) : stringClass;
    inputNode = new InputNode(V2_NAME, V2_DESC, type);
    inputNode.setRestriction(dimRestrict);
    _addInputNode(inputNode);

    type = (stringClass == null) ? (stringClass =
      loadClass("java.lang.String")) : stringClass;
    inputNode = new InputNode(V3_NAME, V3_DESC, type);
    inputNode.setRestriction(dimRestrict);
    _addInputNode(inputNode);

    type = (doubleClass == null) ? (doubleClass =
      loadClass("java.lang.Double")) : doubleClass;
    // Steps carry no restriction, so a negative step is accepted; it later flips the axis label
    // and is made absolute in the spacing.
    inputNode = new InputNode(XSPACE_STEP_NAME, XSPACE_STEP_DESC, type);
    _addInputNode(inputNode);

    type = (doubleClass == null) ? (doubleClass =
      loadClass("java.lang.Double")) : doubleClass;
    inputNode = new InputNode(XSPACE_X_NAME, XSPACE_X_DESC, type);
    inputNode.setRestriction(cosRestrict);
    _addInputNode(inputNode);

    type = (doubleClass == null) ? (doubleClass =
      loadClass("java.lang.Double")) : doubleClass;
    inputNode = new InputNode(XSPACE_Y_NAME, XSPACE_Y_DESC, type);
    inputNode.setRestriction(cosRestrict);
    _addInputNode(inputNode);

    type = (doubleClass == null) ? (doubleClass =
      loadClass("java.lang.Double")) : doubleClass;
    inputNode = new InputNode(XSPACE_Z_NAME, XSPACE_Z_DESC, type);
    inputNode.setRestriction(cosRestrict);
    _addInputNode(inputNode);

    type = (doubleClass == null) ? (doubleClass =
      loadClass("java.lang.Double")) : doubleClass;
    inputNode = new InputNode(YSPACE_STEP_NAME, YSPACE_STEP_DESC, type);
    _addInputNode(inputNode);

    type = (doubleClass == null) ? (doubleClass =
      loadClass("java.lang.Double")) : doubleClass;
    inputNode = new InputNode(YSPACE_X_NAME, YSPACE_X_DESC, type);
    inputNode.setRestriction(cosRestrict);
    _addInputNode(inputNode);

    type = (doubleClass == null) ? (doubleClass =
      loadClass("java.lang.Double")) : doubleClass;
    inputNode = new InputNode(YSPACE_Y_NAME, YSPACE_Y_DESC, type);
    inputNode.setRestriction(cosRestrict);
    _addInputNode(inputNode);

    type = (doubleClass == null) ? (doubleClass =
      loadClass("java.lang.Double")) : doubleClass;
    inputNode = new InputNode(YSPACE_Z_NAME, YSPACE_Z_DESC, type);
    inputNode.setRestriction(cosRestrict);
    _addInputNode(inputNode);

    type = (doubleClass == null) ? (doubleClass =
      loadClass("java.lang.Double")) : doubleClass;
    inputNode = new InputNode(ZSPACE_STEP_NAME, ZSPACE_STEP_DESC, type);
    _addInputNode(inputNode);

    type = (doubleClass == null) ? (doubleClass =
      loadClass("java.lang.Double")) : doubleClass;
    inputNode = new InputNode(ZSPACE_X_NAME, ZSPACE_X_DESC, type);
    inputNode.setRestriction(cosRestrict);
    _addInputNode(inputNode);

    type = (doubleClass == null) ? (doubleClass =
      loadClass("java.lang.Double")) : doubleClass;
    inputNode = new InputNode(ZSPACE_Y_NAME, ZSPACE_Y_DESC, type);
    inputNode.setRestriction(cosRestrict);
    _addInputNode(inputNode);

    type = (doubleClass == null) ? (doubleClass =
      loadClass("java.lang.Double")) : doubleClass;
    inputNode = new InputNode(ZSPACE_Z_NAME, ZSPACE_Z_DESC, type);
    inputNode.setRestriction(cosRestrict);
    _addInputNode(inputNode);

    type = (doubleClass == null) ? (doubleClass =
      loadClass("java.lang.Double")) : doubleClass;
    name2 = "Direction Obliqueness cutoff";
    desc2 = "Allows values between 0 and 90.";
    // Keeping the cutoff within 0 to 90 degrees keeps both cos(cutoff) and cos(90 - cutoff) in [0,
    // 1], which the classifier's thresholds rely on.
    RangeRestriction obliqueRestrict = new RangeRestriction(name2, desc2,
      0.0, 90.0);
    inputNode = new InputNode(ZERO_CUTOFF_NAME, ZERO_CUTOFF_DESC, type);
    inputNode.setRestriction(obliqueRestrict);
    _addInputNode(inputNode);

    type = (stringClass == null) ? (stringClass =
      loadClass("java.lang.String")) : stringClass;
    // Direction outputs are Strings holding one label from DIRS or null; spacing outputs are
    // Doubles.
    OutputNode node = new OutputNode(V1_T_NAME, V1_T_DESC, type);
    _addOutputNode(node);

    type = (doubleClass == null) ? (doubleClass =
      loadClass("java.lang.Double")) : doubleClass;
    node = new OutputNode(V1_STEP_NAME, V1_STEP_DESC, type);
    _addOutputNode(node);

    type = (stringClass == null) ? (stringClass =
      loadClass("java.lang.String")) : stringClass;
    node = new OutputNode(V2_T_NAME, V2_T_DESC, type);
    _addOutputNode(node);

    type = (doubleClass == null) ? (doubleClass =
      loadClass("java.lang.Double")) : doubleClass;
    node = new OutputNode(V2_STEP_NAME, V2_STEP_DESC, type);
    _addOutputNode(node);

    type = (stringClass == null) ? (stringClass =
      loadClass("java.lang.String")) : stringClass;
    node = new OutputNode(V3_T_NAME, V3_T_DESC, type);
    _addOutputNode(node);

    type = (doubleClass == null) ? (doubleClass =
      loadClass("java.lang.Double")) : doubleClass;
    node = new OutputNode(V3_STEP_NAME, V3_STEP_DESC, type);
    _addOutputNode(node);

  }

  /**
   * Constructs a processor with the given name; the properties are ignored.
   */
  public TalairachToMincSpace(String name, ProcessorProperty[] properties) {
    // Delegates to the one-argument constructor, so the node set is the same whatever properties
    // are passed.
    this(name);
  }

  /**
   * Generates the output values for this processor.
   */
  public void generateOutputValues() throws ProcessingException {
    try {
      String v1Name = "";
      // A missing or non-String input leaves the name empty, which the check below treats as
      // invalid.
      Object value = _getInputValue(V1_NAME, "");
      if (value instanceof String) {
        v1Name = (String)value;
      }

      String v2Name = "";
      value = _getInputValue(V2_NAME, "");
      if (value instanceof String) {
        v2Name = (String)value;
      }

      String v3Name = "";
      value = _getInputValue(V3_NAME, "");
      if (value instanceof String) {
        v3Name = (String)value;
      }

      // Empty or repeated names clear all six outputs and return before any numeric input is read;
      // e.g. row "xspace", column "xspace", stack "zspace" gives six nulls.
      if (v1Name.equals("") || v2Name.equals("") || v3Name.equals("") ||
          v1Name.equals(v2Name) || v2Name.equals(v3Name) ||
          v1Name.equals(v3Name)) {
        _setOutputValues((String)null, (Double)null, (String)null,
          (Double)null, (String)null, (Double)null);
        return;
      }

      Double xspaceStep = null;
      // Each numeric input stays null when absent or not a Double; those nulls drive the
      // all-or-nothing defaults further down.
      value = _getInputValue(XSPACE_STEP_NAME, (Double)null);
      if (value instanceof Double) {
        xspaceStep = (Double)value;
      }

      Double xspaceX = null;
      value = _getInputValue(XSPACE_X_NAME, (Double)null);
      if (value instanceof Double) {
        xspaceX = (Double)value;
      }

      Double xspaceY = null;
      value = _getInputValue(XSPACE_Y_NAME, (Double)null);
      if (value instanceof Double) {
        xspaceY = (Double)value;
      }

      Double xspaceZ = null;
      value = _getInputValue(XSPACE_Z_NAME, (Double)null);
      if (value instanceof Double) {
        xspaceZ = (Double)value;
      }

      Double yspaceStep = null;
      value = _getInputValue(YSPACE_STEP_NAME, (Double)null);
      if (value instanceof Double) {
        yspaceStep = (Double)value;
      }

      Double yspaceX = null;
      value = _getInputValue(YSPACE_X_NAME, (Double)null);
      if (value instanceof Double) {
        yspaceX = (Double)value;
      }

      Double yspaceY = null;
      value = _getInputValue(YSPACE_Y_NAME, (Double)null);
      if (value instanceof Double) {
        yspaceY = (Double)value;
      }

      Double yspaceZ = null;
      value = _getInputValue(YSPACE_Z_NAME, (Double)null);
      if (value instanceof Double) {
        yspaceZ = (Double)value;
      }

      Double zspaceStep = null;
      value = _getInputValue(ZSPACE_STEP_NAME, (Double)null);
      if (value instanceof Double) {
        zspaceStep = (Double)value;
      }

      Double zspaceX = null;
      value = _getInputValue(ZSPACE_X_NAME, (Double)null);
      if (value instanceof Double) {
        zspaceX = (Double)value;
      }

      Double zspaceY = null;
      value = _getInputValue(ZSPACE_Y_NAME, (Double)null);
      if (value instanceof Double) {
        zspaceY = (Double)value;
      }

      Double zspaceZ = null;
      value = _getInputValue(ZSPACE_Z_NAME, (Double)null);
      if (value instanceof Double) {
        zspaceZ = (Double)value;
      }

      // Spacings are taken from the raw steps before the default of 1 is applied below, so with no
      // steps given the spacing outputs stay null while classification still uses step 1.
      Double v1Spacing = _getStepSpacing(v1Name, xspaceStep, yspaceStep,
        zspaceStep);
      Double v2Spacing = _getStepSpacing(v2Name, xspaceStep, yspaceStep,
        zspaceStep);
      Double v3Spacing = _getStepSpacing(v3Name, xspaceStep, yspaceStep,
        zspaceStep);

      // The identity orientation is substituted only when all nine cosines are absent; if only
      // some are given, a null cosine of a named dimension makes _getTalairachCoordinate throw a
      // NullPointerException, which the catch below wraps.
      if (xspaceX == null && xspaceY == null && xspaceZ == null &&
          yspaceX == null && yspaceY == null && yspaceZ == null &&
          zspaceX == null && zspaceY == null && zspaceZ == null) {
        xspaceX = new Double(1);
        xspaceY = new Double(0);
        xspaceZ = new Double(0);
        yspaceX = new Double(0);
        yspaceY = new Double(1);
        yspaceZ = new Double(0);
        zspaceX = new Double(0);
        zspaceY = new Double(0);
        zspaceZ = new Double(1);
      }
      // Steps follow the same all-or-nothing rule: partial input keeps its nulls, and a null step
      // of a named dimension fails in the same way.
      if (xspaceStep == null && yspaceStep == null && zspaceStep == null) {
        xspaceStep = new Double(1);
        yspaceStep = new Double(1);
        zspaceStep = new Double(1);
      }
      // The cutoff gets no default: a non-Double value fails this cast, and a null one fails when
      // it is unboxed in _getTalairachCoordinate; both end as a ProcessingException.
      Double zc = (Double)_getInputValue(ZERO_CUTOFF_NAME, (Double)null);

      // Each call receives every dimension's values and selects by name, so the three results do
      // not depend on one another.
      String v1Direction = _getTalairachCoordinate(v1Name, xspaceStep,
        xspaceX, xspaceY, xspaceZ, yspaceStep, yspaceX, yspaceY, yspaceZ,
        zspaceStep, zspaceX, zspaceY, zspaceZ, zc);
      String v2Direction = _getTalairachCoordinate(v2Name, xspaceStep,
        xspaceX, xspaceY, xspaceZ, yspaceStep, yspaceX, yspaceY, yspaceZ,
        zspaceStep, zspaceX, zspaceY, zspaceZ, zc);
      String v3Direction = _getTalairachCoordinate(v3Name, xspaceStep,
        xspaceX, xspaceY, xspaceZ, yspaceStep, yspaceX, yspaceY, yspaceZ,
        zspaceStep, zspaceX, zspaceY, zspaceZ, zc);

      _setOutputValues(v1Direction, v1Spacing, v2Direction, v2Spacing,
                       v3Direction, v3Spacing);
    } catch (Exception e) {
      // Every failure above, including casts and null unboxing, surfaces as a ProcessingException
      // whose message names this processor through its toString.
      String msg = "Unable to generate output values for \"" + this + "\".";
      throw new ProcessingException(msg, e);
    }
  }

  /**
   * Returns the absolute step spacing of the named MINC dimension, or null
   * if it is unknown.
   */
  private Double _getStepSpacing(String name, Double xspaceStep,
                                 Double yspaceStep, Double zspaceStep) {
    // A name matching none of the three leaves null, which is returned unchanged.
    Double stepSpacing = null;
    if (name.equals("xspace")) {
      stepSpacing = xspaceStep;
    } else if (name.equals("yspace")) {
      stepSpacing = yspaceStep;
    } else if (name.equals("zspace")) {
      stepSpacing = zspaceStep;
    }
    if (stepSpacing != null) {
      // Only the magnitude is reported because the sign of the step is expressed through the
      // label; e.g. a step of -2.5 gives spacing 2.5.
      stepSpacing = new Double(Math.abs(stepSpacing.doubleValue()));
    }
    return stepSpacing;
  }

  /**
   * Returns the Talairach coordinate for the named MINC direction.
   */
  private String _getTalairachCoordinate(String name,
                                         Double xspaceStep, Double xspaceX,
                                         Double xspaceY, Double xspaceZ,
                                         Double yspaceStep, Double yspaceX,
                                         Double yspaceY, Double yspaceZ,
                                         Double zspaceStep, Double zspaceX,
                                         Double zspaceY, Double zspaceZ,
                                         Double zc) {
    // If the name matches none of the three, step and cosines stay 0; with a cutoff in 0..90 an
    // all-zero vector passes no alignment test and the result is null.
    double step = 0;
    double cosX = 0;
    double cosY = 0;
    double cosZ = 0;
    if (name.equals("xspace")) {
      step = xspaceStep.doubleValue();
      cosX = xspaceX.doubleValue();
      cosY = xspaceY.doubleValue();
      cosZ = xspaceZ.doubleValue();
    } else if (name.equals("yspace")) {
      step = yspaceStep.doubleValue();
      cosX = yspaceX.doubleValue();
      cosY = yspaceY.doubleValue();
      cosZ = yspaceZ.doubleValue();
    } else if (name.equals("zspace")) {
      step = zspaceStep.doubleValue();
      cosX = zspaceX.doubleValue();
      cosY = zspaceY.doubleValue();
      cosZ = zspaceZ.doubleValue();
    }
    // The cutoff is unboxed here, so a null zc throws at this point.
    return _getTalairachCoordinate(step, cosX, cosY, cosZ, zc.doubleValue());
  }

  /**
   * Returns the Talairach coordinate for the given step and direction
   * cosines, or null if the direction is more oblique than the cutoff
   * allows.  A negative step reverses the direction.
   */
  private String _getTalairachCoordinate(double step,
                                         double cosX, double cosY, double cosZ,
                                         double zeroCutoff) {
    String direction = null;
    // coszc is the value a component must exceed to count as aligned with an axis, and cosnc the
    // magnitude the other two must stay below to count as near zero; for a 10 degree cutoff, coszc
    // = cos 10° ≈ 0.985 and cosnc = cos 80° ≈ 0.174. All tests are strict, so a cutoff of 0 makes
    // coszc 1, no cosine in [-1, 1] exceeds it, and every input, even the identity, returns null.
    double coszc = Math.cos(Math.toRadians(zeroCutoff));
    double cosnc = Math.cos(Math.toRadians(90.0 - zeroCutoff));
    // Trace with cutoff 10: (0.99, 0.1, 0.05) passes cosX > 0.985 with both others below 0.174,
    // giving POSITIVE_X; (0.9, 0.4, 0.1) fails every X test and returns null. X is tried first, so
    // if cosX is aligned but the others are not near zero the result is null without trying Y or
    // Z. Above 45 degrees the thresholds overlap, and this order decides; e.g. at 60 degrees (0.6,
    // 0.7, 0.3) gives POSITIVE_X.
    if (cosX > coszc) {
      if (Math.abs(cosY) < cosnc && Math.abs(cosZ) < cosnc) {
        direction = Talairach.POSITIVE_X;
      }
    } else if (Math.abs(cosX) < cosnc) {
      if (cosY > coszc) {
        if (Math.abs(cosZ) < cosnc) {
          direction = Talairach.POSITIVE_Y;
        }
      } else if (Math.abs(cosY) < cosnc)  {
        if (cosZ > coszc) {
          direction = Talairach.POSITIVE_Z;
        } else if (cosZ < -1 * coszc) {
          direction = Talairach.NEGATIVE_Z;
        }
      } else if (cosY < -1 * coszc && Math.abs(cosZ) < cosnc) {
        direction = Talairach.NEGATIVE_Y;
      }
    } else if (cosX < -1 * coszc && Math.abs(cosY) < cosnc &&
               Math.abs(cosZ) < cosnc) {
        direction = Talairach.NEGATIVE_X;
    }

    // A negative step reverses the labelled axis; e.g. cosines (0, 0, 1) with step -1 give
    // NEGATIVE_Z. A null label stays null whatever the step.
    if (direction != null && step < 0) {
      // Compared by reference; this matches because direction was assigned from these same
      // constants above.
      if (direction == Talairach.POSITIVE_X) {
        direction = Talairach.NEGATIVE_X;
      } else if (direction == Talairach.NEGATIVE_X) {
        direction = Talairach.POSITIVE_X;
      } else if (direction == Talairach.POSITIVE_Y) {
        direction = Talairach.NEGATIVE_Y;
      } else if (direction == Talairach.NEGATIVE_Y) {
        direction = Talairach.POSITIVE_Y;
      } else if (direction == Talairach.POSITIVE_Z) {
        direction = Talairach.NEGATIVE_Z;
      } else if (direction == Talairach.NEGATIVE_Z) {
        direction = Talairach.POSITIVE_Z;
      }
    }

    return direction;
  }

  /**
   * Assigns the output values.
   */
  private void _setOutputValues(String v1Direction, Double v1Spacing,
                                String v2Direction, Double v2Spacing,
                                String v3Direction, Double v3Spacing) {
    // Each label is written with its dimension's spacing under the paired output keys, row first,
    // then column and stack.
    _setOutputValue(V1_T_NAME, v1Direction);
    _setOutputValue(V1_STEP_NAME, v1Spacing);
    _setOutputValue(V2_T_NAME, v2Direction);
    _setOutputValue(V2_STEP_NAME, v2Spacing);
    _setOutputValue(V3_T_NAME, v3Direction);
    _setOutputValue(V3_STEP_NAME, v3Spacing);
  }

  //**************************************************************************
  // Additional Fields and Methods
  //**************************************************************************

  /**
   * Cached class objects for String and Double.
   */
  static Class stringClass = null;
  /**
   * Static, so one cache is shared by every instance; each stays null until the constructor's
   * first ternary for that type calls loadClass.
   */
  static Class doubleClass = null;

  /**
   * Returns the <code>Class</code> object associated with the class or
   * interface with the given string name.
   *
   * @param className  the fully qualified name of the desired class
   *
   * @return  the <code>Class</code> object for the class with the
   *          specified name
   *
   * @exception  NoClassDefFoundError  if the class could not be found
   */
  static Class loadClass(String className) {
    try {
      // Class.forName resolves through the caller's class loader; the checked
      // ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError, so callers need
      // no throws clause.
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


}
