/*
 * Re-expresses one 3D point when the axes of an image are relabelled with Talairach direction
 * labels. The constructor registers string inputs for the current and the new direction label of
 * the row, column and stack axes. It also registers numeric inputs for the axis sizes and the
 * point, and three numeric outputs. generateOutputValues reads all inputs and gives up silently
 * when a label fails Talairach.isValid or a coordinate is missing. Otherwise it calls
 * _getTranslatedValue once per new axis, which finds the input axis sharing the new label's
 * Talairach variable and either copies its coordinate or mirrors it against that axis's size.
 */
package edu.ucla.loni.debabel.processors.scott.talairach;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

/**
 * <p>Transforms a 3D point in Talairach space.</p> 
 * <p>Parameters for Talairach transform are image specific. 
 * Affecting parameters are the image size along each direction 
 * and orientation (e.g. top to bottom, bottom to top, left to right,
 * right to left, front to back, and back to front)</p>
 * @see Talairach
 */
public class TalairachPointTransformer extends Processor {

  //************************************************************
  //
  //  Static Fields
  //
  //************************************************************

  private static String DIRS 
      = Talairach.POSITIVE_X + ", " + Talairach.NEGATIVE_X
        + ", " + Talairach.POSITIVE_Y + ", " + Talairach.NEGATIVE_Y
        + ", " + Talairach.POSITIVE_Z + ", " + Talairach.NEGATIVE_Z;
    
  /** description of the transformer */
  private static String DESC 
    = "Transforms a point in Talairach space.";

  /** image orientation of weigted slices */
  private static String ROW_NAME 
    = "Row Talairach Coordinate";
    
  /** image orientation of weigted slices */
  private static String ROW_DESC 
    = DIRS;

  /** image orientation of weigted slices */
  private static String COL_NAME 
    = "Column Talairach Coordinate";
    
  /** image orientation of weigted slices */
  private static String COL_DESC 
    = DIRS;

  /** image orientation of weigted slices */
  private static String STACK_NAME 
    = "Stack Talairach Coordinate";
    
  /** image orientation of weigted slices */
  private static String STACK_DESC 
    = DIRS;
    
  /** row size name */
  private static String ROW_SIZE_NAME = "Row Size";
    
  /** row size desc */
  private static String ROW_SIZE_DESC 
    = "Size of the images along the row direction.";

  /** column size name */
  private static String COL_SIZE_NAME = "Column Size";
    
  /** column size desc */
  private static String COL_SIZE_DESC 
    = "Size of the images along the column direction.";

  /** slice size name */
  private static String STK_SIZE_NAME = "Stack Size";
    
  /** slice size desc */
  private static String STK_SIZE_DESC 
    = "Size of the images along the stack direction.";

  /** x name */
  private static String X_NAME = "Row Coordinate";
    
  /** x desc */
  private static String X_DESC 
    = "Row coordinate of the point to transform.";

  /** y name */
  private static String Y_NAME = "Column Coordinate";
    
  /** y desc */
  private static String Y_DESC 
    = "Column coordinate of the point to transform.";

  /** z name */
  private static String Z_NAME = "Stack Coordinate";
    
  /** z desc */
  private static String Z_DESC 
    = "Stack coordinate of the point to transform.";

  /** new x coord. name */
  private static String NEW_X_NAME 
    = "New Row Coordinate";
    
  /** new x coord. desc */
  private static String NEW_X_DESC 
    = "New row coordinate of the transformed point.";

  /** new y coord. name */
  private static String NEW_Y_NAME 
    = "New Column Coordinate";
    
  /** new y coord. desc */
  private static String NEW_Y_DESC 
    = "New column coordinate of the transformed point.";

  /** new z coord. name */
  private static String NEW_Z_NAME 
    = "New Stack Coordinate";
    
  /** new z coord. desc */
  private static String NEW_Z_DESC 
    = "New stack coordinate of the transformed point.";

	//************************************************************
	//
	//  Static Fields
	//
	//************************************************************
  
  static Class stringClass;
  /**
   * Class objects for String and Double, resolved lazily on the first construction and then shared
   * by every instance; they type all input and output nodes.
   */
  static Class doubleClass;
  
	//************************************************************
	//
	//  Instance/Constructors
	//
	//************************************************************

  /** default constructor */
  public TalairachPointTransformer(String name) {
    super(name, DESC);

    // Resolve String only once; later instances reuse the cached static field.
    if (stringClass == null) {
      stringClass = classForName("java.lang.String");
    }
    // Current-axis labels are registered under these three names and new-axis labels under the
    // same names prefixed with "New "; generateOutputValues reads them back by exactly these
    // strings, so both places must change together.
    _addInputNode(
        new InputNode(ROW_NAME, ROW_DESC, stringClass));    
    _addInputNode(
        new InputNode(COL_NAME, COL_DESC, stringClass));    
    _addInputNode(
        new InputNode(STACK_NAME, STACK_DESC, stringClass));    
    _addInputNode(
        new InputNode("New " + ROW_NAME, ROW_DESC, stringClass));    
    _addInputNode(
        new InputNode("New " + COL_NAME, COL_DESC, stringClass));    
    _addInputNode(
        new InputNode("New " + STACK_NAME, STACK_DESC, stringClass));    
    
    if (doubleClass == null) {
      doubleClass = classForName("java.lang.Double");
    }
    // Axis extents used when a coordinate has to be mirrored; an unset size reads as 0 in
    // generateOutputValues.
    _addInputNode(
        new InputNode(ROW_SIZE_NAME, ROW_SIZE_DESC, doubleClass));    
    _addInputNode(
        new InputNode(COL_SIZE_NAME, COL_SIZE_DESC, doubleClass));    
    _addInputNode(
        new InputNode(STK_SIZE_NAME, STK_SIZE_DESC, doubleClass));    

    // Point coordinates, one per input axis, in row, column, stack order; they are paired with the
    // sizes and labels of the same position.
    _addInputNode(
        new InputNode(X_NAME, X_DESC, doubleClass));    
    _addInputNode(
        new InputNode(Y_NAME, Y_DESC, doubleClass));    
    _addInputNode(
        new InputNode(Z_NAME, Z_DESC, doubleClass));
    
    // Outputs hold the point re-expressed along the new row, column and stack axes respectively.
    _addOutputNode(
        new OutputNode(NEW_X_NAME, NEW_X_DESC, doubleClass));    
    _addOutputNode(
        new OutputNode(NEW_Y_NAME, NEW_Y_DESC, doubleClass));    
    _addOutputNode(
        new OutputNode(NEW_Z_NAME, NEW_Z_DESC, doubleClass));    
  }

  /** constructor with properties */
  public TalairachPointTransformer(String name, 
                               ProcessorProperty[] properties) {
    // The supplied properties are not used, so construction is the same as with the name alone.
    this(name);
  }

	//************************************************************
	//
	//  Public Methods
	//
	//************************************************************

    /** finds the talairach points */
  public void generateOutputValues() throws ProcessingException {
    // Any failure in the body, including an input of the wrong type failing its cast, is wrapped
    // into a ProcessingException naming this processor.
    try {
      // get input
      String rowDir 
          = (String) _getInputValue(ROW_NAME, null);
      String colDir 
          = (String) _getInputValue(COL_NAME, null);
      String stkDir 
          = (String) _getInputValue(STACK_NAME, null);      

      String newRowDir 
          = (String) _getInputValue("New " + ROW_NAME, null);
      String newColDir 
          = (String) _getInputValue("New " + COL_NAME, null);
      String newStkDir 
          = (String) _getInputValue("New " + STACK_NAME, null);      
            
      // Sizes default to 0 when unset, so a mirrored coordinate then becomes its negation: size 0
      // and value 40 give 0 - 40 = -40.
      Double rowSize 
        = (Double) _getInputValue(ROW_SIZE_NAME, new Double(0));
      Double colSize 
        = (Double) _getInputValue(COL_SIZE_NAME, new Double(0));
      Double stkSize 
        = (Double) _getInputValue(STK_SIZE_NAME, new Double(0));
      
      // Coordinates have no default; a missing one stops processing in the check below.
      Double x = (Double) _getInputValue(X_NAME, null);
      Double y = (Double) _getInputValue(Y_NAME, null);
      Double z = (Double) _getInputValue(Z_NAME, null);
      
      // All six labels must be recognised and all three coordinates present before any translation
      // is attempted.
      if (!Talairach.isValid(rowDir) ||
          !Talairach.isValid(colDir) ||
          !Talairach.isValid(stkDir) ||
          !Talairach.isValid(newRowDir) ||
          !Talairach.isValid(newColDir) ||
          !Talairach.isValid(newStkDir) ||
          x == null ||
          y == null ||
          z == null) {
        // Returning here leaves the outputs unset rather than reporting an error.
        return;
      }
      
      double rowSizeValue = rowSize.doubleValue();
      double colSizeValue = colSize.doubleValue();
      double stkSizeValue = stkSize.doubleValue();
      double xValue = x.doubleValue();
      double yValue = y.doubleValue();
      double zValue = z.doubleValue();
      

      // Each new axis is resolved independently against the same three input axes, so two new
      // labels sharing one variable would both draw from the same input coordinate.
      double newX 
          = _getTranslatedValue(newRowDir, 
                                rowDir, rowSizeValue, xValue, 
                                colDir, colSizeValue, yValue, 
                                stkDir, stkSizeValue, zValue);
      double newY 
          = _getTranslatedValue(newColDir, 
                                rowDir, rowSizeValue, xValue, 
                                colDir, colSizeValue, yValue, 
                                stkDir, stkSizeValue, zValue);
      double newZ 
          = _getTranslatedValue(newStkDir, 
                                rowDir, rowSizeValue, xValue, 
                                colDir, colSizeValue, yValue, 
                                stkDir, stkSizeValue, zValue);
      
      // Outputs are written only after all three translations have completed.
      _setOutputValue(NEW_X_NAME, new Double(newX));    
      _setOutputValue(NEW_Y_NAME, new Double(newY));    
      _setOutputValue(NEW_Z_NAME, new Double(newZ));    
    } catch (Exception e) {
      String message = "Unable to generate output values for \"" + this 
          + "\".";
      throw new ProcessingException(message, e);
    }
  }

	//************************************************************
	//
	//  Private Methods
	//
	//************************************************************

  /** returns the translated value based on the current value */
  private double _getTranslatedValue(String dir, 
                                     String rowDir, 
                                     double rowSize, 
                                     double x, 
                                     String colDir, 
                                     double colSize, 
                                     double y, 
                                     String stkDir, 
                                     double stkSize, 
                                     double z) {
    // dirVar is the Talairach variable of the requested new label; the input axis whose label
    // yields an equal variable supplies the coordinate and size.
    String dirVar = Talairach.getVariable(dir);
    // Start from the row axis, which also stays the choice when neither the column nor the stack
    // label matches.
    String currentDir = rowDir;
    double currentSize = rowSize;
    double currentValue = x;
    
    if (dirVar.equals(Talairach.getVariable(colDir))) {
      currentDir = colDir;
      currentSize = colSize;
      currentValue = y;
    }
    // This check runs after the column check, so when both match, the stack axis wins.
    if (dirVar.equals(Talairach.getVariable(stkDir))) {
      currentDir = stkDir;
      currentSize = stkSize;
      currentValue = z;
    }
    
    // Same variable but a different label means the axis runs the other way, so the coordinate is
    // mirrored: size 256 and value 100 give 256 - 100 = 156, while an identical label keeps 100.
    if (!(dir.equals(currentDir))) {
      return (currentSize - currentValue);
    }
    else {
      return currentValue;
    }
  }
  
  //*****************************************************************
	//
	//  Helper Functions
	//
	//*****************************************************************
	  
  static Class classForName(String className) {
	    try {
	      // Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError so
	      // the constructor need not declare it.
	      return Class.forName(className);
	    }
	    catch(ClassNotFoundException e) {
	      throw (new NoClassDefFoundError(e.getMessage()));
	    }
	  }
}
