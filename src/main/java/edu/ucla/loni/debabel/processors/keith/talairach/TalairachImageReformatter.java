/*
 * Reorients a stack of 2-D image slices from one Talairach axis layout to another within a
 * processing flow. The constructor registers six orientation string inputs, three Double spacing
 * inputs and an image-array input, plus four outputs. generateOutputValues reads these inputs and,
 * when needed, rebuilds the stack with _reformat so that the old stack axis lies in the plane. It
 * then turns and mirrors each slice with _rotateAndFlip, and reverses slice order with
 * _reverseOrder where the requested stack direction differs. The working orientation strings and
 * spacings are rewritten after each step, so that later comparisons see the current layout.
 */
package edu.ucla.loni.debabel.processors.keith.talairach;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

public class TalairachImageReformatter extends Processor {
  
  /**
   * Comma-separated list of the six direction constants, shown as the description of every
   * orientation input so a user sees the accepted values.
   */
  private static String DIRS =
    Talairach.POSITIVE_X + ", " + Talairach.NEGATIVE_X + ", " +
    Talairach.POSITIVE_Y + ", " + Talairach.NEGATIVE_Y + ", " +
    Talairach.POSITIVE_Z + ", " + Talairach.NEGATIVE_Z;
  
  private static String DESC = "Reformats images in Talairach space.";
  
  private static String ROW_NAME = "Row Talairach Coordinate";
  private static String ROW_DESC = DIRS;
  
  private static String COL_NAME = "Column Talairach Coordinate";
  private static String COL_DESC = DIRS;
  
  private static String STACK_NAME = "Stack Talairach Coordinate";
  private static String STACK_DESC = DIRS;
  
  private static String ROW_STEP_NAME = "Row Spacing";
  private static String ROW_STEP_DESC = "Step size between adjacent voxels " +
                                        "in the rows.";
  
  private static String COL_STEP_NAME = "Column Spacing";
  private static String COL_STEP_DESC = "Step size between adjacent voxels " +
                                        "in the columns.";
  
  private static String STACK_STEP_NAME = "Stack Spacing";
  private static String STACK_STEP_DESC = "Step size between adjacent voxels " +
                                        "in the stack.";
  
  private static String IMAGES_NAME = "Images";
  private static String IMAGES_DESC = "Images.";
  
  /**
   * Registers inputs and outputs by name; generateOutputValues looks them up with the same
   * strings, so a renamed node here must be renamed there too. The orientation inputs are the
   * current row, column and stack, then the requested ones with a "New " prefix.
   */
  public TalairachImageReformatter(String name) {
    super(name, DESC);
    InputNode inputNode;
    Class type;
    
    // Each Class object is fetched once and cached in a static field; later nodes reuse the cached
    // value.
    type = (stringClass == null)
         ? (stringClass = classForName("java.lang.String"))
         : stringClass;
    inputNode = new InputNode(ROW_NAME, ROW_DESC, type);
    _addInputNode(inputNode);
    
    type = (stringClass == null)
         ? (stringClass = classForName("java.lang.String"))
         : stringClass;
    inputNode = new InputNode(COL_NAME, COL_DESC, type);
    _addInputNode(inputNode);
    
    type = (stringClass == null)
         ? (stringClass = classForName("java.lang.String"))
         : stringClass;
    inputNode = new InputNode(STACK_NAME, STACK_DESC, type);
    _addInputNode(inputNode);
    
    type = (stringClass == null)
         ? (stringClass = classForName("java.lang.String"))
         : stringClass;
    inputNode = new InputNode("New " + ROW_NAME, ROW_DESC, type);
    _addInputNode(inputNode);
    
    type = (stringClass == null)
         ? (stringClass = classForName("java.lang.String"))
         : stringClass;
    inputNode = new InputNode("New " + COL_NAME, COL_DESC, type);
    _addInputNode(inputNode);
    
    type = (stringClass == null)
         ? (stringClass = classForName("java.lang.String"))
         : stringClass;
    inputNode = new InputNode("New " + STACK_NAME, STACK_DESC, type);
    _addInputNode(inputNode);
    
    type = (doubleClass == null)
         ? (doubleClass = classForName("java.lang.Double"))
         : doubleClass;
    inputNode = new InputNode(ROW_STEP_NAME, ROW_STEP_DESC, type);
    _addInputNode(inputNode);
    
    type = (doubleClass == null)
         ? (doubleClass = classForName("java.lang.Double"))
         : doubleClass;
    inputNode = new InputNode(COL_STEP_NAME, COL_STEP_DESC, type);
    _addInputNode(inputNode);

    type = (doubleClass == null)
         ? (doubleClass = classForName("java.lang.Double"))
         : doubleClass;
    inputNode = new InputNode(STACK_STEP_NAME, STACK_STEP_DESC, type);
    _addInputNode(inputNode);
    // The name is the JVM binary name for BufferedImage[], so this node carries a whole array of
    // slices.
    type = (bufferedImageArrayClass == null) ? (bufferedImageArrayClass =
      classForName("[Ljava.awt.image.BufferedImage;")) :
                          bufferedImageArrayClass;
    inputNode = new InputNode(IMAGES_NAME, IMAGES_DESC, type);
    _addInputNode(inputNode);
    
    OutputNode node;
    type = (doubleClass == null)
         ? (doubleClass = classForName("java.lang.Double"))
         : doubleClass;
    node = new OutputNode("New " + ROW_STEP_NAME, "New " + ROW_STEP_DESC, type);
    _addOutputNode(node);
    
    type = (doubleClass == null)
         ? (doubleClass = classForName("java.lang.Double"))
         : doubleClass;
    node = new OutputNode("New " + COL_STEP_NAME, "New " + COL_STEP_DESC, type);
    _addOutputNode(node);
    
    type = (doubleClass == null)
         ? (doubleClass = classForName("java.lang.Double"))
         : doubleClass;
    node = new OutputNode("New " + STACK_STEP_NAME, "New " + STACK_STEP_DESC,
                          type);
    _addOutputNode(node);
    
    type = bufferedImageArrayClass == null ? (bufferedImageArrayClass =
      classForName("[Ljava.awt.image.BufferedImage;")) :
        bufferedImageArrayClass;
    node = new OutputNode("New " + IMAGES_NAME, "New " + IMAGES_DESC, type);
    _addOutputNode(node);
  }
  
  /**
   * Reads all inputs and transforms the slice stack only when every orientation is valid and
   * images are present. All four outputs are always set; otherwise the new images output is null
   * and the spacings pass through unchanged.
   */
  public void generateOutputValues() throws ProcessingException {
    try {
      
      String rowC = null;
      // An input that is missing or of another type is treated as null, which makes
      // Talairach.isValid fail or leaves the spacing null.
      Object value = this._getInputValue(ROW_NAME, null);
      if (value instanceof String)
        rowC = (String) value;

      String colC = null;
      value = this._getInputValue(COL_NAME, null);
      if (value instanceof String)
        colC = (String) value;

      String stackC = null;
      value = this._getInputValue(STACK_NAME, null);
      if (value instanceof String)
        stackC = (String) value;

      String newRowC = null;
      value = this._getInputValue("New " + ROW_NAME, null);
      if (value instanceof String)
        newRowC = (String) value;

      String newColC = null;
      value = this._getInputValue("New " + COL_NAME, null);
      if (value instanceof String)
        newColC = (String) value;

      String newStackC = null;
      value = this._getInputValue("New " + STACK_NAME, null);
      if (value instanceof String)
        newStackC = (String) value;

      Double rowSpacing = null;
      value = this._getInputValue(ROW_STEP_NAME, null);
      if (value instanceof Double)
        rowSpacing = (Double) value;

      Double colSpacing = null;
      value = this._getInputValue(COL_STEP_NAME, null);
      if (value instanceof Double)
        colSpacing = (Double) value;

      Double stackSpacing = null;
      value = this._getInputValue(STACK_STEP_NAME, null);
      if (value instanceof Double)
        stackSpacing = (Double) value;
      
      BufferedImage[] images = null;
      value = this._getInputValue(IMAGES_NAME, null);
      if (value instanceof BufferedImage[])
        images = (BufferedImage[]) value;

      BufferedImage[] newImages = null;
      if (Talairach.isValid(rowC) && Talairach.isValid(colC) &&
          Talairach.isValid(stackC) && Talairach.isValid(newRowC) &&
          Talairach.isValid(newColC) && Talairach.isValid(newStackC) &&
          images != null) {
        // newImages starts as the input array; each step replaces it with a new array, and rowC,
        // colC, stackC and the spacings are rewritten to describe the stack after that step.
        newImages = images;
        String tmp1, tmp2, tmp3, newRowVar, newColVar, newStackVar;
        Double tmp5, tmp6;
        newRowVar = Talairach.getVariable(newRowC);
        newColVar = Talairach.getVariable(newColC);
        newStackVar = Talairach.getVariable(newStackC);
        
        // A requested in-plane axis equal to the current stack axis means the slices must be
        // rebuilt across the stack before any in-plane turn can help.
        if (newRowVar.equals(Talairach.getVariable(stackC)) ||
            newColVar.equals(Talairach.getVariable(stackC))) {
          // When the requested stack axis is the current row axis, one quarter turn first moves
          // that axis to the column position. The row and column labels and spacings therefore
          // swap, and the new row direction is negated, as for rotation count 1 below.
          if (newStackVar.equals(Talairach.getVariable(rowC))) {
            newImages = _rotateAndFlip(newImages, 1, false);
            tmp1 = colC;
            colC = rowC;
            rowC = tmp1;
            rowC = Talairach.reverseSign(rowC);
            tmp6 = colSpacing;
            colSpacing = rowSpacing;
            rowSpacing = tmp6;
          }
            // Runs whenever the outer condition holds, not only after the turn above. Afterwards
            // the stack and column labels and spacings are exchanged and the new stack direction
            // is negated, recording the layout _reformat produced.
            newImages = _reformat(newImages);
            tmp3 = stackC;
            stackC = colC;
            colC = tmp3;
            stackC = Talairach.reverseSign(stackC);
            tmp5 = stackSpacing;
            stackSpacing = colSpacing;
            colSpacing = tmp5;
        }
        
        // With the stack settled, the remaining in-plane change is a whole number of quarter
        // turns, chosen from where the requested column axis lies now.
        int numberOfRots = _getRotations(rowC, colC, newColC);
        // An odd count swaps the in-plane axes, so labels and spacings swap. The sign updates
        // below then give the directions after the turn; for example, two turns negate both row
        // and column.
        if (numberOfRots % 2 == 1) {
          tmp2 = colC;
          colC = rowC;
          rowC = tmp2;
          tmp6 = colSpacing;
          colSpacing = rowSpacing;
          rowSpacing = tmp6;
        }
        if (numberOfRots == 1)
          rowC = Talairach.reverseSign(rowC);
        else if (numberOfRots == 2) {
          rowC = Talairach.reverseSign(rowC);
          colC = Talairach.reverseSign(colC);
        }
        else if (numberOfRots == 3)
          colC = Talairach.reverseSign(colC);

        boolean needsVflip = false;
        // If the rotated row label still differs from the requested one, the slices are also
        // mirrored.
        if (!newRowC.equals(rowC))
          needsVflip = true;

        newImages = _rotateAndFlip(newImages, numberOfRots, needsVflip);
        // In-plane turns leave the stack axis alone, so a mismatch here is handled by reversing
        // slice order.
        if (!newStackC.equals(stackC))
          newImages = _reverseOrder(newImages);
      }

      this._setOutputValue("New " + ROW_STEP_NAME, rowSpacing);
      this._setOutputValue("New " + COL_STEP_NAME, colSpacing);
      this._setOutputValue("New " + STACK_STEP_NAME, stackSpacing);
      this._setOutputValue("New " + IMAGES_NAME, newImages);

    } catch (Exception e) {
      String msg = "Unable to generate output values " +
                   "for \"" + this + "\".";
      throw new ProcessingException(msg, e);
    }
  }

  /**
   * Lazily filled caches of the node types, shared by all instances.
   */
  static Class stringClass;
  static Class doubleClass;
  static Class bufferedImageArrayClass;
  
  /**
   * The properties are ignored; the processor is built the same way as with a name alone.
   */
  public TalairachImageReformatter(String name, ProcessorProperty[] properties) {
    this(name);
  }
  
  // rotates all the images in increments of 90 degrees
  // then, if needsVFlip is true, also flips vertically
  private BufferedImage[] _rotateAndFlip(BufferedImage[] images,
                                         int numberOfRotations,
                                         boolean needsVflip) {
    
    // Returning the input array itself means no copies are made when nothing changes.
    if (numberOfRotations == 0 && !needsVflip)
      return images;
    
    if (images.length == 0)
      return images;
    
    BufferedImage image = images[0];
    
    // pivot is center of image
    double pivotX = ((double) image.getWidth()) / 2.0;
    double pivotY = ((double) image.getHeight()) / 2.0;
    
    AffineTransform transform = new AffineTransform();
    
    // Rotating a w-by-h slice by an odd number of quarter turns yields an h-by-w result, so the
    // shift back must use the swapped half sizes. For a 256-wide, 128-high slice and one turn,
    // centering gives x in [-128,128] and y in [-64,64]. Rotation maps these to x in [-64,64] and
    // y in [-128,128], and adding (64,128) lands them in [0,128] by [0,256].
    if (numberOfRotations % 2 == 0)
      transform.translate(pivotX, pivotY);
    else // no idea why this is needed
      transform.translate(pivotY, pivotX);
    
    // Concatenated before the rotation, so in point terms the scale applies after rotating: the
    // rotated x coordinate is negated about the center.
    if (needsVflip) {
      AffineTransform vFlip = new AffineTransform();
      vFlip.setToScale(-1.0, 1.0);
      transform.concatenate(vFlip);
    }
    
    double theta = Math.toRadians(90 * numberOfRotations);
    transform.rotate(theta);
    
    // Applied first to each point; it moves the slice center to the origin so the rotation turns
    // about the center.
    transform.translate(-1.0 * pivotX, -1.0 * pivotY);
    
    // Nearest neighbour keeps the original voxel values, since quarter turns land exactly on pixel
    // positions.
    AffineTransformOp transformOperator = new AffineTransformOp(transform,
                                               AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
    
    BufferedImage[] newImages = new BufferedImage[images.length];
    // Every slice uses the transform built from the first slice's size, so all slices are expected
    // to share width and height. A null destination makes filter allocate a new image.
    for (int i = 0; i < images.length; i++)
      newImages[i] = transformOperator.filter(images[i], null);
    
    return newImages;
  }
  
  /**
   * Returns a new array holding the same image objects in reverse order, e.g. [a, b, c] becomes
   * [c, b, a]; the input array is left as is.
   */
  private BufferedImage[] _reverseOrder(BufferedImage[] images) {
    BufferedImage[] newImages = new BufferedImage[images.length];
    for (int i = 0; i < images.length; i++)
      newImages[i] = images[images.length - i - 1];
    
    return newImages;
  }
  
  /**
   * Rebuilds the stack along the row axis: new image i holds row i of every input slice, with
   * slice j becoming its row j. Each new image is as wide as the input and as tall as the slice
   * count, so ten 64-by-32 slices give 32 images of 64 by 10. The first slice's color model is
   * reused, and the result is reversed so the first output comes from the last row.
   */
  private BufferedImage[] _reformat(BufferedImage[] images) {
    
    if (images.length == 0)
      return images;
    
    WritableRaster[] rasters = new WritableRaster[images.length];
    for (int i = 0; i < images.length; i++) {
      rasters[i] = images[i].getRaster();
    }
    int height = images[0].getHeight();
    
    BufferedImage[] newImages = new BufferedImage[height];
    for (int i = 0; i < height; i++) {
      WritableRaster reformattedRaster = _getReformattedRaster(rasters, i);
      newImages[i] = new BufferedImage(images[0].getColorModel(),
                     reformattedRaster, false, new Hashtable());
    }
    
    newImages = _reverseOrder(newImages);
    return newImages;
  }

  /**
   * Builds a width-by-slice-count raster whose row i is row rowNumber of slice i, copying raw data
   * arrays directly.
   */
  private WritableRaster _getReformattedRaster(WritableRaster[] rasters,
                                               int rowNumber) {

    int width = rasters[0].getWidth();
    rasters[0].getHeight();
    int size = rasters.length;
    
    // A compatible raster has the same sample layout as the input, so the data arrays share
    // element type and arraycopy can move elements without conversion.
    WritableRaster reformattedRaster =
                    rasters[0].createCompatibleWritableRaster(width, size);
    
    Object reformattedData = null;
    DataBuffer reformattedDataBuffer = reformattedRaster.getDataBuffer();
    if (reformattedDataBuffer instanceof DataBufferByte)
      reformattedData = ((DataBufferByte) reformattedDataBuffer).getData();
    else if (reformattedDataBuffer instanceof DataBufferDouble)
      reformattedData = ((DataBufferDouble) reformattedDataBuffer).getData();
    else if (reformattedDataBuffer instanceof DataBufferFloat)
      reformattedData = ((DataBufferFloat) reformattedDataBuffer).getData();
    else if (reformattedDataBuffer instanceof DataBufferInt)
      reformattedData = ((DataBufferInt) reformattedDataBuffer).getData();
    else if (reformattedDataBuffer instanceof DataBufferShort)
      reformattedData = ((DataBufferShort) reformattedDataBuffer).getData();
    else if (reformattedDataBuffer instanceof DataBufferUShort)
      reformattedData = ((DataBufferUShort) reformattedDataBuffer).getData();
    
    // The source offset rowNumber * width assumes bank 0 stores one element per pixel, with rows
    // packed back to back from index zero. With that layout, row 5 of a 64-wide slice starts at
    // 320 and lands at i * 64 in the output.
    for (int i = 0; i < size; i++) {
      
      Object data = null;
      DataBuffer dataBuffer = rasters[i].getDataBuffer();
      
      // Buffer types outside this list leave data null, and the copy below then fails.
      if (dataBuffer instanceof DataBufferByte)
        data = ((DataBufferByte) dataBuffer).getData();
      else if (dataBuffer instanceof DataBufferDouble)
        data = ((DataBufferDouble) dataBuffer).getData();
      else if (dataBuffer instanceof DataBufferFloat)
        data = ((DataBufferFloat) dataBuffer).getData();
      else if (dataBuffer instanceof DataBufferInt)
        data = ((DataBufferInt) dataBuffer).getData();
      else if (dataBuffer instanceof DataBufferShort)
        data = ((DataBufferShort) dataBuffer).getData();
      else if (dataBuffer instanceof DataBufferUShort)
        data = ((DataBufferUShort) dataBuffer).getData();
      
      System.arraycopy(data, rowNumber * width, reformattedData, i * width,
                       width);
    }
    
    return reformattedRaster;
  }
  
  /**
   * Counts the quarter turns that map the current column direction onto the requested one. On the
   * same axis it returns 0 if the signs match, else 2. Otherwise the requested column is taken to
   * lie on the current row axis, giving 1 if its sign matches the row's, else 3, matching how
   * generateOutputValues updates the labels for each count.
   */
  private int _getRotations(String rowC1, String colC1, String colC2) {
    String colC2Var = Talairach.getVariable(colC2);
    if (colC2Var.equals(Talairach.getVariable(colC1))) {
      if (Talairach.isPositive(colC2) == Talairach.isPositive(colC1))
        return 0;
      else
        return 2;
    }
    else {
      if (Talairach.isPositive(colC2) == Talairach.isPositive(rowC1))
        return 1;
      else
        return 3;
    }
  }
  
  /**
   * Looks up a class by name; a missing class is rethrown as a
   * NoClassDefFoundError.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  } 
}
