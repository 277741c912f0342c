/*
 * Reorients a stack of 2-D slices from one set of Talairach axis labels for row, column and stack
 * to another, and passes the voxel spacings along, permuted to match. generateOutputValues reads
 * six labels, three spacings and the image array. When the stack axis must move into the plane, it
 * first reslices the volume with _reformat. It then turns the remaining in-plane change into
 * quarter turns counted by _getRotations plus an optional mirror, and finally reverses the slice
 * order if the stack direction still differs. Label strings and spacings are swapped and
 * sign-reversed in step with each image operation, so later comparisons see the current
 * orientation; _rotateAndFlip routes short, int, float and double data through helpers that
 * reinterpret samples for the transform and back, relying on nearest-neighbour sampling to move
 * values without blending them.
 */
package edu.ucla.loni.debabel.processors.scott.talairach;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.imageio.Utilities;

import java.awt.color.ColorSpace;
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
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

import javax.imageio.ImageTypeSpecifier;

public class TalairachImageReformatter extends Processor {

  /**
   * Lists the six accepted direction labels and serves as the description of every orientation
   * input node.
   */
  private static String DIRS =
    Talairach.POSITIVE_X + ", " +
    Talairach.NEGATIVE_X + ", " +
    Talairach.POSITIVE_Y + ", " +
    Talairach.NEGATIVE_Y + ", " +
    Talairach.POSITIVE_Z + ", " +
    Talairach.NEGATIVE_Z;
  private static String DESC  = "Reformats images in Talairach space.";

  private static String ROW_NAME     = "Row Talairach Coordinate";
  private static String ROW_DESC     = DIRS;
  private static String COL_NAME     = "Column Talairach Coordinate";
  private static String COL_DESC     = DIRS;
  private static String STACK_NAME   = "Stack Talairach Coordinate";
  private static String STACK_DESC   = DIRS;

  private static String ROW_STEP_NAME   = "Row Spacing";
  private static String ROW_STEP_DESC   = "Step size between adjacent voxels in the rows.";
  private static String COL_STEP_NAME   = "Column Spacing";
  private static String COL_STEP_DESC   = "Step size between adjacent voxels in the columns.";
  private static String STACK_STEP_NAME = "Stack Spacing";
  private static String STACK_STEP_DESC = "Step size between adjacent voxels in the stack.";

  private static String IMAGES_NAME  = "Images";
  private static String IMAGES_DESC  = "Images.";

  /**
   * Class objects for the node types, looked up the first time the constructor needs them and
   * reused by all later instances.
   */
  static Class stringClass;
  static Class doubleClass;
  static Class bufferedImageArrayClass;

  /**
   * Registers ten inputs (six orientation labels, three spacings, the image array) and four
   * outputs; generateOutputValues looks these up by the same names, so the "New " prefixes must
   * match exactly.
   */
  public TalairachImageReformatter(String name) {
    super(name, DESC);

    Class type = (stringClass == null) ?
      (stringClass = classForName("java.lang.String")) :
      stringClass;
    InputNode inputNode = new InputNode(ROW_NAME, ROW_DESC, type);
    _addInputNode(inputNode);

    type = (stringClass == null) ?
      (stringClass = classForName("java.lang.String")) :
      stringClass;
    inputNode = new InputNode(COL_NAME, COL_DESC, type);
    _addInputNode(inputNode);

    type = (stringClass == null) ?
      (stringClass = classForName("java.lang.String")) :
      stringClass;
    inputNode = new InputNode(STACK_NAME, STACK_DESC, type);
    _addInputNode(inputNode);

    type = (stringClass == null) ?
      (stringClass = classForName("java.lang.String")) :
      stringClass;
    inputNode = new InputNode("New "+ROW_NAME, ROW_DESC, type);
    _addInputNode(inputNode);

    type = (stringClass == null) ?
      (stringClass = classForName("java.lang.String")) :
      stringClass;
    inputNode = new InputNode("New "+COL_NAME, COL_DESC, type);
    _addInputNode(inputNode);

    type = (stringClass == null) ?
      (stringClass = classForName("java.lang.String")) :
      stringClass;
    inputNode = new InputNode("New "+STACK_NAME, STACK_DESC, type);
    _addInputNode(inputNode);

    type = (doubleClass == null) ?
      (doubleClass = classForName("java.lang.Double")) :
      doubleClass;
    inputNode = new InputNode(ROW_STEP_NAME, ROW_STEP_DESC, type);
    _addInputNode(inputNode);

    type = (doubleClass == null) ?
      (doubleClass = classForName("java.lang.Double")) :
      doubleClass;
    inputNode = new InputNode(COL_STEP_NAME, COL_STEP_DESC, type);
    _addInputNode(inputNode);

    type = (doubleClass == null) ?
      (doubleClass = classForName("java.lang.Double")) :
      doubleClass;
    inputNode = new InputNode(STACK_STEP_NAME, STACK_STEP_DESC, type);
    _addInputNode(inputNode);

    type = (bufferedImageArrayClass == null) ?
      (bufferedImageArrayClass = classForName("[Ljava.awt.image.BufferedImage;")) :
      bufferedImageArrayClass;
    inputNode = new InputNode(IMAGES_NAME, IMAGES_DESC, type);
    _addInputNode(inputNode);

    type = (doubleClass == null) ?
      (doubleClass = classForName("java.lang.Double")) :
      doubleClass;
    OutputNode node = new OutputNode("New "+ROW_STEP_NAME, "New "+ROW_STEP_DESC, type);
    _addOutputNode(node);

    type = (doubleClass == null) ?
      (doubleClass = classForName("java.lang.Double")) :
      doubleClass;
    node = new OutputNode("New "+COL_STEP_NAME, "New "+COL_STEP_DESC, type);
    _addOutputNode(node);

    type = (doubleClass == null) ?
      (doubleClass = classForName("java.lang.Double")) :
      doubleClass;
    node = new OutputNode("New "+STACK_STEP_NAME, "New "+STACK_STEP_DESC, type);
    _addOutputNode(node);

    type = (bufferedImageArrayClass == null) ?
      (bufferedImageArrayClass = classForName("[Ljava.awt.image.BufferedImage;")) :
      bufferedImageArrayClass;
    node = new OutputNode("New "+IMAGES_NAME, "New "+IMAGES_DESC, type);
    _addOutputNode(node);

  }

  public TalairachImageReformatter(String name, ProcessorProperty[] properties) {
    this(name);
  }

  /**
   * Reorients the images only when every label is valid and images are present; otherwise the
   * spacings are published as received and the image output is null.
   */
  public void generateOutputValues() throws ProcessingException {

    try {

      String rowC = (String)_getInputValue(ROW_NAME, null);
      String colC = (String)_getInputValue(COL_NAME, null);
      String stackC = (String)_getInputValue(STACK_NAME, null);

      String newRowC = (String)_getInputValue("New "+ROW_NAME, null);
      String newColC = (String)_getInputValue("New "+COL_NAME, null);
      String newStackC = (String)_getInputValue("New "+STACK_NAME, null);

      Double rowSpacing = (Double)_getInputValue(ROW_STEP_NAME, null);
      Double colSpacing = (Double)_getInputValue(COL_STEP_NAME, null);
      Double stackSpacing = (Double)_getInputValue(STACK_STEP_NAME, null);

      BufferedImage[] images = (BufferedImage[])_getInputValue(IMAGES_NAME, null);

      BufferedImage[] newImages = null;

      // Only the labels and the image array are checked here; a null spacing is just swapped along
      // and passed to the output.
      if (Talairach.isValid(rowC) && Talairach.isValid(colC) &&
          Talairach.isValid(stackC) &&
          Talairach.isValid(newRowC) && Talairach.isValid(newColC) &&
          Talairach.isValid(newStackC) && images != null) {

        // Each later step returns a new array, except that _rotateAndFlip hands back this same
        // array when there is nothing to turn or mirror.
        newImages = images;

        String newRowVar = Talairach.getVariable(newRowC);
        String newColVar = Talairach.getVariable(newColC);
        String newStackVar = Talairach.getVariable(newStackC);


        // Reformat when the new row or column is the current stack;
        // if the current row would become the new stack, the images
        // are rotated first.
        if (newRowVar.equals(Talairach.getVariable(stackC)) ||
            newColVar.equals(Talairach.getVariable(stackC))) {

          // _reformat makes the axis labelled colC the new stack, so when the row axis must become
          // the stack, a quarter turn first moves it into the column slot; that turn reverses the
          // axis now in the row slot, hence the reverseSign call.
          if (newStackVar.equals(Talairach.getVariable(rowC))) {
            newImages = _rotateAndFlip(newImages, 1, false);
            String temp = colC;
            colC = rowC;
            rowC = temp;
            rowC = Talairach.reverseSign(rowC);
            Double tempSpacing = colSpacing;
            colSpacing = rowSpacing;
            rowSpacing = tempSpacing;
          }
          // After reslicing, the old stack runs down the image height and the old column axis
          // becomes the stack; _reformat emits slices in reverse row order, so the stack label is
          // the old column label with reverseSign applied, and the spacings follow the same swap.
          newImages = _reformat(newImages);
          String temp = stackC;
          stackC = colC;
          colC = temp;
          stackC = Talairach.reverseSign(stackC);
          Double tempSpacing = stackSpacing;
          stackSpacing = colSpacing;
          colSpacing = tempSpacing;
        }

        // The turn count depends on where newColC's axis sits now, and the labels are then
        // rewritten to describe the turned images, so the mirror and stack checks below compare
        // like with like.
        int numberOfRots = _getRotations(rowC, colC, newColC);
        // An odd number of quarter turns exchanges the in-plane axes, so labels and spacings swap.
        if (numberOfRots%2 == 1) {
          String temp = colC;
          colC = rowC;
          rowC = temp;
          Double tempSpacing = colSpacing;
          colSpacing = rowSpacing;
          rowSpacing = tempSpacing;
        }

        // Each turn also reverses one axis: one turn reverses the axis now in the row slot, two
        // reverse both, three reverse the column slot. Example: rowC=R, colC=C and one turn give
        // rowC=reverseSign(C), colC=R.
        if (numberOfRots==1) {
          rowC = Talairach.reverseSign(rowC);
        }
        else if (numberOfRots==2) {
          rowC = Talairach.reverseSign(rowC);
          colC = Talairach.reverseSign(colC);
        }
        else if (numberOfRots==3) {
          colC = Talairach.reverseSign(colC);
        }

        // With the column label aligned by the turns, any remaining difference in the row label is
        // fixed by mirroring the turned image's horizontal axis.
        boolean needsVflip = false;
        if (!newRowC.equals(rowC)) {
          needsVflip = true;
        }
        newImages = _rotateAndFlip(newImages, numberOfRots, needsVflip);

        // Only the stack direction can still differ; reversing the array order flips it without
        // touching pixels.
        if (!newStackC.equals(stackC)) {
          newImages = _reverseOrder(newImages);
        }

      }

      _setOutputValue ("New "+ROW_STEP_NAME, rowSpacing);
      _setOutputValue ("New "+COL_STEP_NAME, colSpacing);
      _setOutputValue ("New "+STACK_STEP_NAME, stackSpacing);
      _setOutputValue ("New "+IMAGES_NAME, newImages);

    }
    catch (Exception e) {
      // Any failure, including a ClassCastException from a wrongly typed input, is printed and
      // rethrown wrapped with this processor's string form.
      String msg = "Unable to generate output values for \""+this+"\".";
      e.printStackTrace();
      throw new ProcessingException(msg, e);
    }

  }

  /**
   * Applies numberOfRotations quarter turns (0 to 3, from _getRotations) plus an optional mirror
   * to every slice with one shared transform sized from the first slice, so all slices are
   * expected to share its width and height.
   */
  private BufferedImage[] _rotateAndFlip(BufferedImage[] images, int numberOfRotations,
                                         boolean needsVflip) {

    if (numberOfRotations==0 && !needsVflip) {
      return images;
    }

    if (images.length==0) {
      return images;
    }

    BufferedImage image = images[0];

    double pivotX = ((double)image.getWidth())/2.0;
    double pivotY = ((double)image.getHeight())/2.0;

    AffineTransform transform = new AffineTransform();

    // Moves to the destination center; odd turns swap width and height, so the offsets swap too,
    // putting the turned bounds at the origin. Example: a 256x128 slice turned once spans x
    // -64..64, y -128..128 about the pivot, and translating by (64,128) gives a 128-wide, 256-high
    // result.
    if (numberOfRotations%2 == 0) {
      transform.translate(pivotX, pivotY);
    }
    else {
      transform.translate(pivotY, pivotX);
    }

    // Concatenated before the rotation, so on a point it acts after the turn, reversing the
    // horizontal axis of the already-turned image about its center.
    if (needsVflip) {
      AffineTransform vFlip = new AffineTransform();
      vFlip.setToScale(-1.0, 1.0);
      transform.concatenate(vFlip);
    }

    // Applied to a point, the steps run in reverse order: move the source center to the origin,
    // rotate, mirror, then move to the destination center.
    double theta = Math.toRadians((double)(90*numberOfRotations));
    transform.rotate(theta);

    transform.translate(-1.0*pivotX, -1.0*pivotY);

    // Nearest-neighbour sampling copies each output sample from exactly one source sample, which
    // is what lets the helpers below carry raw bit patterns through pixel channels.
    AffineTransformOp transformOp =
      new AffineTransformOp(transform, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);

    // Only the first slice's buffer type is checked, so the chosen helper casts every slice to
    // that type.
    DataBuffer firstBuffer = image.getRaster().getDataBuffer();
    boolean isShortData = firstBuffer instanceof DataBufferShort;
    boolean isIntData = firstBuffer instanceof DataBufferInt;
    boolean isFloatData = firstBuffer instanceof DataBufferFloat;
    boolean isDoubleData = firstBuffer instanceof DataBufferDouble;

    if (isShortData) {
      return _transformShortImages(images, transformOp);
    }
    else if (isIntData) {
      return _transformIntImages(images, transformOp);
    }
    else if (isFloatData) {
      return _transformFloatImages(images, transformOp);
    }
    else if (isDoubleData) {
      return _transformDoubleImages(images, transformOp);
    }
    else {
      // Byte, unsigned short and other buffer types go straight through the operation, which
      // creates each destination image.
      BufferedImage[] newImages = new BufferedImage[images.length];
      for(int i=0; i<images.length; i++) {
        newImages[i] = transformOp.filter(images[i], null);
      }
      return newImages;
    }


  }

  /**
   * Views signed 16-bit samples as unsigned for the transform and back; nearest-neighbour copying
   * keeps each 16-bit pattern intact, so a sample of -1 travels as 0xFFFF and returns as -1.
   */
  private BufferedImage[] _transformShortImages(
    BufferedImage[] shortImages, AffineTransformOp operator) {
    BufferedImage[] newShortImages = new BufferedImage[shortImages.length];
    for(int i=0; i<shortImages.length; i++) {

      // Transform short image with DataBufferUShort
      DataBuffer dataBuffer = shortImages[i].getRaster().getDataBuffer();
      short[] data = ((DataBufferShort)dataBuffer).getData();
      int size = data.length;
      // The new buffer wraps the input's short array, and the raster layout assumes one band, rows
      // packed with stride equal to width, and band offset 0.
      DataBufferUShort uShortBuffer = new DataBufferUShort(data, size);
      int width = shortImages[i].getRaster().getWidth();
      int height = shortImages[i].getRaster().getHeight();
      WritableRaster uShortRaster = Raster.createInterleavedRaster(
        uShortBuffer, width, height, width, 1, new int[1], null);
      // filter allocates the destination raster, so the input slice is left unchanged.
      WritableRaster newRaster = operator.filter(uShortRaster, null);
      // Construct short image with DataBufferShort
      short[] newData = ((DataBufferUShort)newRaster.getDataBuffer()).getData();
      size = newData.length;
      DataBufferShort shortBuffer = new DataBufferShort(newData, size);
      int newWidth = newRaster.getWidth();
      int newHeight = newRaster.getHeight();
      // The output reuses the input's sample-model kind and color model, resized to the turned
      // dimensions, so it holds signed shorts again.
      SampleModel sm = shortImages[i].getRaster().getSampleModel();
      SampleModel newSm = sm.createCompatibleSampleModel(newWidth, newHeight);
      WritableRaster shortRaster = Raster.createWritableRaster(newSm, shortBuffer, null);
      newShortImages[i] =
        new BufferedImage(shortImages[i].getColorModel(), shortRaster, false, new Hashtable());
    }
    return newShortImages;
  }

  /**
   * Views each 32-bit sample as one ARGB pixel so the operation moves all 32 bits together, then
   * copies the turned words into a fresh gray int image.
   */
  private BufferedImage[] _transformIntImages(
    BufferedImage[] intImages, AffineTransformOp operator) {

    BufferedImage[] newIntImages = new BufferedImage[intImages.length];
    // The masks cover all four bytes, so every bit of a sample belongs to some channel.
    int[] masks = new int[] {
      0x00ff0000,
      0x0000ff00,
      0x000000ff,
      0xff000000 };
    ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
    DirectColorModel dcm = new DirectColorModel(cs, 32,
                                                masks[0], masks[1], masks[2], masks[3],
                                                true, DataBuffer.TYPE_INT);
    // Created by the first filter call and reused for later slices; the copy into newIntImages
    // keeps the outputs from sharing it, and all slices are expected to turn to the same size.
    BufferedImage intImageT = null;

    for(int i=0; i<intImages.length; i++) {

      int width = intImages[i].getWidth();
      int height = intImages[i].getHeight();
      DataBuffer dataBuffer = intImages[i].getRaster().getDataBuffer();
      WritableRaster raster =
        WritableRaster.createPackedRaster(
          dataBuffer, width, height, width, masks, null);
      BufferedImage intImage =
        new BufferedImage(dcm, raster, false, new Hashtable());

      intImageT  = operator.filter(intImage, intImageT);

      dataBuffer = intImageT.getRaster().getDataBuffer();
      int[] intDataT = ((DataBufferInt)dataBuffer).getData();
      width = intImageT.getWidth();
      height = intImageT.getHeight();
      int type = DataBuffer.TYPE_INT;
      ImageTypeSpecifier spec = Utilities.getGrayImageType(type);
      newIntImages[i] = spec.createBufferedImage(width, height);
      dataBuffer = newIntImages[i].getRaster().getDataBuffer();

      int[] newIntData = ((DataBufferInt)dataBuffer).getData();
      // Copies width*height ints, one per pixel, from the turned buffer into the gray image's
      // buffer.
      System.arraycopy(intDataT, 0, newIntData, 0, width*height);
    }
    return newIntImages;
  }

  /**
   * Carries float samples through the transform by storing each float's bit pattern in one pixel
   * of a premultiplied ARGB scratch image sized from the first slice, turning it, and decoding the
   * moved bits into a new gray float image; it is reached only with a non-empty array.
   */
  private BufferedImage[] _transformFloatImages(
    BufferedImage[] floatImages, AffineTransformOp operator) {
    BufferedImage[] newFloatImages = new BufferedImage[floatImages.length];
    int width = floatImages[0].getWidth();
    int height = floatImages[0].getHeight();
    int type = BufferedImage.TYPE_INT_ARGB_PRE;
    // The scratch image and its array are reused for every slice, so no slice may hold more
    // samples than the first.
    BufferedImage intImage = new BufferedImage(width, height, type);
    DataBuffer dataBuffer = intImage.getRaster().getDataBuffer();
    int[] intData = ((DataBufferInt)dataBuffer).getData();

    BufferedImage intImageT = null;

    for (int j=0; j<floatImages.length; j++) {

      dataBuffer = floatImages[j].getRaster().getDataBuffer();
      float[] floatData  = ((DataBufferFloat)dataBuffer).getData();

      for (int i=0; i<floatData.length; i++) {
        // floatToIntBits maps every NaN to one canonical bit pattern before the bits are moved.
        intData[i] = Float.floatToIntBits(floatData[i]);
      }

      // The destination is created on the first call and overwritten for each later slice; its
      // contents are decoded into a new float image before the next pass.
      intImageT  = operator.filter(intImage, intImageT);

      dataBuffer = intImageT.getRaster().getDataBuffer();
      int[] intDataT = ((DataBufferInt)dataBuffer).getData();
      width = intImageT.getWidth();
      height = intImageT.getHeight();
      type = DataBuffer.TYPE_FLOAT;
      ImageTypeSpecifier spec = Utilities.getGrayImageType(type);
      newFloatImages[j] = spec.createBufferedImage(width, height);
      dataBuffer = newFloatImages[j].getRaster().getDataBuffer();
      float[] floatDataT  = ((DataBufferFloat)dataBuffer).getData();

      for (int i=0; i<intDataT.length; i++) {
        floatDataT[i] = Float.intBitsToFloat(intDataT[i]);
      }
    }

    return newFloatImages;
  }

  /**
   * A double needs 64 bits, so each one is split across two int scratch images, both pushed
   * through the same transform, and the halves are rejoined per pixel; the transform and size are
   * shared, so pixel i of both outputs comes from the same source sample.
   */
  private BufferedImage[] _transformDoubleImages(
    BufferedImage[] doubleImages, AffineTransformOp operator) {

    BufferedImage[] newDoubleImages = new BufferedImage[doubleImages.length];

    int width = doubleImages[0].getWidth();
    int height = doubleImages[0].getHeight();
    int type = BufferedImage.TYPE_INT_ARGB_PRE;
    BufferedImage intImage1 = new BufferedImage(width, height, type);
    BufferedImage intImage2 = new BufferedImage(width, height, type);
    DataBuffer dataBuffer1 = intImage1.getRaster().getDataBuffer();
    int[] intData1 = ((DataBufferInt)dataBuffer1).getData();
    DataBuffer dataBuffer2 = intImage2.getRaster().getDataBuffer();
    int[] intData2 = ((DataBufferInt)dataBuffer2).getData();
    BufferedImage intImageT1 = null;
    BufferedImage intImageT2 = null;

    for (int j=0; j<doubleImages.length; j++) {

      DataBuffer dataBuffer = doubleImages[j].getRaster().getDataBuffer();
      double[] doubleData  = ((DataBufferDouble)dataBuffer).getData();

      // Split each double into its low and high 32-bit words
      for (int i=0; i<doubleData.length; i++) {
        // Example: 1.0 has bits 0x3FF0000000000000, giving a low word of 0 and a high word of
        // 0x3FF00000.
        long bits = Double.doubleToLongBits(doubleData[i]);
        intData1[i] = (int)(bits & 0x00000000FFFFFFFFL);
        intData2[i] = (int)((bits>>32) & 0x00000000FFFFFFFFL);
      }

      intImageT1  = operator.filter(intImage1, intImageT1);
      intImageT2  = operator.filter(intImage2, intImageT2);

      dataBuffer1 = intImageT1.getRaster().getDataBuffer();
      int[] intDataT1 = ((DataBufferInt)dataBuffer1).getData();
      dataBuffer2 = intImageT2.getRaster().getDataBuffer();
      int[] intDataT2 = ((DataBufferInt)dataBuffer2).getData();
      width = intImageT1.getWidth();
      height = intImageT1.getHeight();
      type = DataBuffer.TYPE_DOUBLE;
      ImageTypeSpecifier spec = Utilities.getGrayImageType(type);
      newDoubleImages[j] = spec.createBufferedImage(width, height);
      dataBuffer = newDoubleImages[j].getRaster().getDataBuffer();
      double[] doubleDataT  = ((DataBufferDouble)dataBuffer).getData();

      for (int i=0; i<intDataT1.length; i++) {
        // The low word is masked to its unsigned value before the high word is shifted in; without
        // the mask, a negative low int would sign-extend and corrupt the upper 32 bits.
        long bits = (long)intDataT1[i] & 0x00000000FFFFFFFFL;
        bits += ((long)intDataT2[i] & 0x00000000FFFFFFFFL)<<32;
        doubleDataT[i] = Double.longBitsToDouble(bits);
      }
    }

    return newDoubleImages;
  }

  /**
   * Returns a new array in reverse order; the image objects themselves are shared, not copied.
   */
  private BufferedImage[] _reverseOrder(BufferedImage[] images) {
    BufferedImage[] newImages = new BufferedImage[images.length];
    for(int i=0; i<images.length; i++) {
      newImages[i] = images[images.length-i-1];
    }
    return newImages;
  }

  /**
   * Reslices the volume so that row i across all slices becomes new slice i, then reverses the
   * order. Example: 10 slices of 256x128 give 128 images of 256x10, and the first output is built
   * from row 127.
   */
  private BufferedImage[] _reformat(BufferedImage[] images) {
    if (images.length==0) {
      return images;
    }

    WritableRaster[] rasters = new WritableRaster[images.length];
    for (int i=0; i<images.length; i++) {
      rasters[i] = images[i].getRaster();
    }

    int height = images[0].getHeight();
    BufferedImage[] newImages = new BufferedImage[height];
    for(int i=0; i<height; i++) {
      WritableRaster reformattedRaster = _getReformattedRaster(rasters, i);
      // Every new image takes the first slice's color model, matching rasters that are created
      // compatible with the first slice's raster.
      newImages[i] =
        new BufferedImage(images[0].getColorModel(), reformattedRaster, false, new Hashtable());
    }

    newImages = _reverseOrder(newImages);

    return newImages;
  }

  /**
   * Builds a raster of width by slice count whose row i is row rowNumber of slice i; indexing each
   * backing array at rowNumber*width assumes one sample per pixel, rows packed with stride equal
   * to width, and no buffer offset.
   */
  private WritableRaster _getReformattedRaster(WritableRaster[] rasters,
                                               int rowNumber) {

    int width = rasters[0].getWidth();
    int height = rasters[0].getHeight();
    int size = rasters.length;

    // Being compatible with the first raster, the new buffer has the same data type, so
    // System.arraycopy between the backing arrays type-checks.
    WritableRaster reformattedRaster =
      rasters[0].createCompatibleWritableRaster(width, size);

    Object reformattedData = null;
    DataBuffer reformattedDataBuffer = reformattedRaster.getDataBuffer();
    if (reformattedDataBuffer instanceof DataBufferByte) {
      reformattedData = ((DataBufferByte)reformattedDataBuffer).getData();
    }
    else if (reformattedDataBuffer instanceof DataBufferDouble) {
      reformattedData = ((DataBufferDouble)reformattedDataBuffer).getData();
    }
    else if (reformattedDataBuffer instanceof DataBufferFloat) {
      reformattedData = ((DataBufferFloat)reformattedDataBuffer).getData();
    }
    else if (reformattedDataBuffer instanceof DataBufferInt) {
      reformattedData = ((DataBufferInt)reformattedDataBuffer).getData();
    }
    else if (reformattedDataBuffer instanceof DataBufferShort) {
      reformattedData = ((DataBufferShort)reformattedDataBuffer).getData();
    }
    else if (reformattedDataBuffer instanceof DataBufferUShort) {
      reformattedData = ((DataBufferUShort)reformattedDataBuffer).getData();
    }

    for (int i=0; i<size; i++) {
      Object data = null;
      DataBuffer dataBuffer = rasters[i].getDataBuffer();
      if (dataBuffer instanceof DataBufferByte) {
        data = ((DataBufferByte)dataBuffer).getData();
      }
      else if (dataBuffer instanceof DataBufferDouble) {
        data = ((DataBufferDouble)dataBuffer).getData();
      }
      else if (dataBuffer instanceof DataBufferFloat) {
        data = ((DataBufferFloat)dataBuffer).getData();
      }
      else if (dataBuffer instanceof DataBufferInt) {
        data = ((DataBufferInt)dataBuffer).getData();
      }
      else if (dataBuffer instanceof DataBufferShort) {
        data = ((DataBufferShort)dataBuffer).getData();
      }
      else if (dataBuffer instanceof DataBufferUShort) {
        data = ((DataBufferUShort)dataBuffer).getData();
      }
      // Example: width 256, rowNumber 3 and slice 2 copy source elements 768..1023 into
      // destination elements 512..767.
      System.arraycopy(data, rowNumber*width, reformattedData, i*width, width);
    }
    return reformattedRaster;
  }

  /**
   * Counts the quarter turns that bring the current column axis to colC2. When colC2 has the same
   * getVariable result as colC1, the count is 0 if their isPositive signs agree and 2 if not.
   * Otherwise colC2 is taken to lie on the row axis, giving 1 when its sign matches rowC1 and 3
   * when it does not.
   */
  private int _getRotations(String rowC1, String colC1, String colC2) {
    String colC2Var = Talairach.getVariable(colC2);
    if (colC2Var.equals(Talairach.getVariable(colC1))) {
      if (Talairach.isPositive(colC2) == Talairach.isPositive(colC1)) {
        return 0;
      }
      else {
        return 2;
      }
    }
    else {
      if (Talairach.isPositive(colC2) == Talairach.isPositive(rowC1)) {
        return 1;
      }
      else {
        return 3;
      }
    }
  }

  /**
   * Converts a failed lookup into NoClassDefFoundError, which is unchecked, so callers need no
   * catch block.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
