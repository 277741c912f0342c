package edu.ucla.loni.debabel.processors.scott.talairach;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.imageio.Utilities;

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

import javax.imageio.ImageTypeSpecifier;

public class TalairachImageReformatter extends Processor
{
   private static String DIRS =
      new StringBuffer()
      .append(Talairach.POSITIVE_X).append(", ")
      .append(Talairach.NEGATIVE_X).append(", ")
      .append(Talairach.POSITIVE_Y).append(", ")
      .append(Talairach.NEGATIVE_Y).append(", ")
      .append(Talairach.POSITIVE_Z).append(", ")
      .append(Talairach.NEGATIVE_Z)
      .toString();

   private static String DESC =
      "Reformats images in Talairach space.";

   private static String ROW_NAME = "Row Talairach Coordinate";
   private static String ROW_DESC = DIRS;

   private static String COL_NAME = "Column Talairach Coordinate";
   private static String COL_DESC = DIRS;

   private static String STACK_NAME = "Stack Talairach Coordinate";
   private static String STACK_DESC = DIRS;

   private static String ROW_STEP_NAME = "Row Spacing";
   private static String ROW_STEP_DESC =
      "Step size between adjacent voxels in the rows.";

   private static String COL_STEP_NAME = "Column Spacing";
   private static String COL_STEP_DESC =
      "Step size between adjacent voxels in the columns.";

   private static String STACK_STEP_NAME = "Stack Spacing";
   private static String STACK_STEP_DESC =
      "Step size between adjacent voxels in the stack.";

   private static String IMAGES_NAME = "Images";
   private static String IMAGES_DESC =
      "Images.";

   //### Cached class information
   static Class stringClass;
   static Class doubleClass;
   static Class bufferedImageArrayClass;

   public TalairachImageReformatter(
      String name)
   {
      super(name, DESC);

      // The Class objects are cached in static fields and loaded only the first time they are
      // needed.
      Class type = 
         (stringClass == null)
         ? (stringClass = classForName("java.lang.String"))
         : stringClass;

      InputNode inputNode;

      inputNode = new InputNode(ROW_NAME, ROW_DESC, type);
      _addInputNode(inputNode);

      type = 
         (stringClass == null)
         ? (stringClass = classForName("java.lang.String"))
         : stringClass;

      inputNode = new InputNode(COL_NAME, COL_DESC, type);
      _addInputNode(inputNode);

      type = 
         (stringClass == null)
         ? (stringClass = classForName("java.lang.String"))
         : stringClass;

      inputNode = new InputNode(STACK_NAME, STACK_DESC, type);
      _addInputNode(inputNode);

      type = 
         (stringClass == null)
         ? (stringClass = classForName("java.lang.String"))
         : stringClass;

      inputNode = 
         new InputNode(
            new StringBuffer().append("New ").append(ROW_NAME).toString(),
            ROW_DESC,
            type);

      _addInputNode(inputNode);

      type = 
         (stringClass == null)
         ? (stringClass = classForName("java.lang.String"))
         : stringClass;

      inputNode = 
         new InputNode(
            new StringBuffer().append("New ").append(COL_NAME).toString(),
            COL_DESC,
            type);

      _addInputNode(inputNode);
  
      type = 
         (stringClass == null)
         ? (stringClass = classForName("java.lang.String"))
         : stringClass;

      inputNode = 
         new InputNode(
            new StringBuffer().append("New ").append(STACK_NAME).toString(),
            STACK_DESC,
            type);

      _addInputNode(inputNode);

      type = 
         (doubleClass == null)
         ? (doubleClass = classForName("java.lang.Double"))
         : doubleClass;

      inputNode = new InputNode(ROW_STEP_NAME, ROW_STEP_DESC, type);
      _addInputNode(inputNode);

      type = 
         (doubleClass == null)
         ? (doubleClass = classForName("java.lang.Double"))
         : doubleClass;

      inputNode = new InputNode(COL_STEP_NAME, COL_STEP_DESC, type);
      _addInputNode(inputNode);

      type = 
         (doubleClass == null)
         ? (doubleClass = classForName("java.lang.Double"))
         : doubleClass;

      inputNode = new InputNode(STACK_STEP_NAME, STACK_STEP_DESC, type);
      _addInputNode(inputNode);

      // This is the JVM binary name for BufferedImage[], which Class.forName accepts for array
      // types.
      type =
         (bufferedImageArrayClass == null)
         ? (bufferedImageArrayClass = classForName("[Ljava.awt.image.BufferedImage;"))
         : bufferedImageArrayClass;

      inputNode = new InputNode(IMAGES_NAME, IMAGES_DESC, type);
      _addInputNode(inputNode);


      type = 
         (doubleClass == null)
         ? (doubleClass = classForName("java.lang.Double"))
         : doubleClass;

      // The output names are the input names with a "New " prefix, and generateOutputValues sets
      // them by those same strings.
      OutputNode node =
         new OutputNode(
            new StringBuffer()
               .append("New ")
               .append(ROW_STEP_NAME)
               .toString(),
            new StringBuffer()
               .append("New ")
               .append(ROW_STEP_DESC)
               .toString(),
            type);

      _addOutputNode(node);

      type = 
         (doubleClass == null)
         ? (doubleClass = classForName("java.lang.Double"))
         : doubleClass;

      node =
         new OutputNode(
            new StringBuffer()
               .append("New ")
               .append(COL_STEP_NAME)
               .toString(),
            new StringBuffer()
               .append("New ")
               .append(COL_STEP_DESC)
               .toString(),
            type);

      _addOutputNode(node);

      type = 
         (doubleClass == null)
         ? (doubleClass = classForName("java.lang.Double"))
         : doubleClass;

      node =
         new OutputNode(
            new StringBuffer()
               .append("New ")
               .append(STACK_STEP_NAME)
               .toString(),
            new StringBuffer()
               .append("New ")
               .append(STACK_STEP_DESC)
               .toString(),
            type);

      _addOutputNode(node);

      type =
         (bufferedImageArrayClass == null)
         ? (bufferedImageArrayClass = classForName("[Ljava.awt.image.BufferedImage;"))
         : bufferedImageArrayClass;

      node =
         new OutputNode(
            new StringBuffer()
               .append("New ")
               .append(IMAGES_NAME)
               .toString(),
            new StringBuffer()
               .append("New ")
               .append(IMAGES_DESC)
               .toString(),
            type);

      _addOutputNode(node);

   } // end TalairachImageReformatter

   /**
    * The properties are ignored, and the node setup matches the one-argument constructor.
    */
   public TalairachImageReformatter(String name, ProcessorProperty[] properties)
   {
     this(name);

   } // end TalairachImageReformatter

   //### Processor methods

   public void generateOutputValues()
      throws ProcessingException
   {
      try
      {
         // These lookup names must match the node names built in the constructor exactly,
         // including the "New " prefix.
         String rowC = (String) _getInputValue(ROW_NAME, null);
         String colC = (String) _getInputValue(COL_NAME, null);
         String stackC = (String) _getInputValue(STACK_NAME, null);
         String newRowC = (String) _getInputValue(new StringBuffer().append("New ").append(ROW_NAME).toString(), null);
         String newColC = (String) _getInputValue(new StringBuffer().append("New ").append(COL_NAME).toString(), null);
         String newStackC = (String) _getInputValue(new StringBuffer().append("New ").append(STACK_NAME).toString(), null);
         Double rowSpacing = (Double) _getInputValue(ROW_STEP_NAME, null);
         Double colSpacing = (Double) _getInputValue(COL_STEP_NAME, null);
         Double stackSpacing = (Double) _getInputValue(STACK_STEP_NAME, null);
         BufferedImage[] images =
            (BufferedImage[]) _getInputValue(IMAGES_NAME, null);

         BufferedImage[] newImages = null;
         //### Reformat the images.
         if
         (
            Talairach.isValid(rowC) &&
            Talairach.isValid(colC) &&
            Talairach.isValid(stackC) &&
            Talairach.isValid(newRowC) &&
            Talairach.isValid(newColC) &&
            Talairach.isValid(newStackC) &&
            images != null
         )
         {
            // From here on, the local coordinate and spacing variables track the stack's current
            // orientation as each step changes it, so the order of the steps matters.
            newImages = images;
            String newRowVar = Talairach.getVariable(newRowC);
            String newColVar = Talairach.getVariable(newColC);
            String newStackVar = Talairach.getVariable(newStackC);

            //### The new row or column lies along the old stack axis, so the
            //### images must be reformatted, swapping roles as necessary.
            if
            (
               newRowVar.equals(Talairach.getVariable(stackC)) ||
               newColVar.equals(Talairach.getVariable(stackC))
            )
            {
               // When the new stack axis is the old row axis, a quarter turn first moves the row
               // axis into the column position. That way the column reformat below slices along
               // the right axis.
               if (newStackVar.equals(Talairach.getVariable(rowC)))
               {
                  //### Swap the row and column roles.
                  newImages = _rotateAndFlip(newImages, 1, false);
                  String temp = colC;
                  colC = rowC;
                  rowC = temp;
                  // The sign of the row is reversed because a single quarter turn flips the
                  // direction of the axis it moves.
                  rowC = Talairach.reverseSign(rowC);
                  Double tempSpacing = colSpacing;
                  colSpacing = rowSpacing;
                  rowSpacing = tempSpacing;
               }
               // Reformatting turns old rows into slices, so the old column and stack roles are
               // exchanged below, with the new stack direction reversed.
               newImages = _reformat(newImages);

               //### Swap the column and stack roles.
               String temp = stackC;
               stackC = colC;
               colC = temp;
               stackC = Talairach.reverseSign(stackC);
               Double tempSpacing = stackSpacing;
               stackSpacing = colSpacing;
               colSpacing = tempSpacing;
            }

            //### Determine the number of quarter rotations needed.
            int numberOfRots = _getRotations(rowC, colC, newColC);

            //### If necessary, swap the row and column roles.
            if (numberOfRots % 2 == 1)
            {
               String temp = colC;
               colC = rowC;
               rowC = temp;
               Double tempSpacing = colSpacing;
               colSpacing = rowSpacing;
               rowSpacing = tempSpacing;
            }

            //### Update the row and column signs to match the rotation.
            if (numberOfRots == 1)
            {
               rowC = Talairach.reverseSign(rowC);
            }
            else if (numberOfRots == 2)
            {
               rowC = Talairach.reverseSign(rowC);
               colC = Talairach.reverseSign(colC);
            }
            else if (numberOfRots == 3)
            {
               colC = Talairach.reverseSign(colC);
            }

            //### Rows will not point in the same direction.
            boolean needsVflip = false;
            // The rotation has already aligned the axis, so any remaining mismatch is only a
            // direction, which is fixed by a flip.
            if (!newRowC.equals(rowC))
            {
               needsVflip = true;
            }

            //### Perform the rotation.
            newImages = _rotateAndFlip(newImages, numberOfRots, needsVflip);

            //### The new direction is not consistent with the old direction. Reverse
            //### the order of the images.
            if (!newStackC.equals(stackC))
            {
               newImages = _reverseOrder(newImages);
            }
         }

         //### Assign the output values.
         _setOutputValue(new StringBuffer().append("New ").append(ROW_STEP_NAME).toString(), rowSpacing);
         _setOutputValue(new StringBuffer().append("New ").append(COL_STEP_NAME).toString(), colSpacing);
         _setOutputValue(new StringBuffer().append("New ").append(STACK_STEP_NAME).toString(), stackSpacing);
         _setOutputValue(new StringBuffer().append("New ").append(IMAGES_NAME).toString(), newImages);
      }
      catch (Exception e)
      {
         String msg =
            new StringBuffer()
               .append("Unable to generate output values for \"")
               .append(this)
               .append("\".")
               .toString();

         throw new ProcessingException(msg, e);
      }

   } // end generateOutputValues()

   //### TalairachImageReformatter methods

   private BufferedImage[] _rotateAndFlip(
      BufferedImage[] images,
      int numberOfRotations,
      boolean needsVflip)
   {
      // With no rotation and no flip the same array is returned, not a copy.
      if (numberOfRotations == 0 && !needsVflip) return images;
      // An empty array is returned as is, since images[0] is needed to size the transform.
      if (images.length == 0) return images;
 
      //### The images should all be the same size.
      BufferedImage image = images[0];

      //### Generate the affine transform.
      double pivotX = image.getWidth() / 2.;
      double pivotY = image.getHeight() / 2.;
      AffineTransform transform = new AffineTransform();
      if (numberOfRotations % 2 == 0)
      {
         transform.translate(pivotX, pivotY);
      }
      else
      {
         // For an odd number of quarter turns the output's width and height are swapped, so the
         // centre moves to (pivotY, pivotX). For example, a 100x50 image is rotated about (50,25),
         // and its centre lands at (25,50) in the 50x100 result, keeping every pixel at
         // non-negative coordinates.
         transform.translate(pivotY, pivotX);
      }

      //### Flip the image vertically.
      if (needsVflip)
      {
         AffineTransform vFlip = new AffineTransform();
         // Scaling x by -1 mirrors the image about the pivot. Because this is concatenated before
         // the rotation, it acts on the image before it is rotated.
         vFlip.setToScale(-1., 1);
         transform.concatenate(vFlip);
      }

      //### Rotate the image.
      double theta = Math.toRadians(90 * numberOfRotations);
      transform.rotate(theta);

      //### Return to the original location.
      transform.translate(-1 * pivotX, -1 * pivotY);

      AffineTransformOp transformOp =
         new AffineTransformOp(transform, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);

      //### Create a new set of images with the information.
      DataBuffer firstBuffer = image.getRaster().getDataBuffer();
      // Only the first image's buffer type is checked, so all images are treated as sharing one
      // data type.
      boolean isFloatData = firstBuffer instanceof DataBufferFloat;

      if (isFloatData)
      {
         return _transformFloatImages(images, transformOp);
      }

      BufferedImage[] newImages = new BufferedImage[images.length];

      for (int i = 0; i < images.length; i++)
      {
         newImages[i] = transformOp.filter(images[i], null);
      }
      return newImages;

   } // end _rotateAndFlip(BufferedImage[], int, boolean)

   private BufferedImage[] _transformFloatImages(
      BufferedImage[] floatImages,
      AffineTransformOp operator)
   {
      //### Transform float data by storing its bits unscaled in an int image,
      //### transforming that image, and converting the result back to floats.

      BufferedImage[] newFloatImages = new BufferedImage[floatImages.length];

      // Only the first image's size is used. The int buffer is filled from each float array by
      // index, so every image must have the same width and height, with one float per pixel.
      int width = floatImages[0].getWidth();
      int height = floatImages[0].getHeight();
      int type = BufferedImage.TYPE_INT_ARGB_PRE;
      //### Make an int image.
      BufferedImage intImage = new BufferedImage(width, height, type);
      DataBuffer dataBuffer = intImage.getRaster().getDataBuffer();
      int[] intData = ((DataBufferInt) dataBuffer).getData();

      BufferedImage intImageT = null;
      for (int j = 0; j < floatImages.length; j++)
      {
         dataBuffer = floatImages[j].getRaster().getDataBuffer();
         //  Assume 32 bit float
         float[] floatData = ((DataBufferFloat) dataBuffer).getData();

         for (int i = 0; i < floatData.length; i++)
         {
            // The raw IEEE bits of each float go into the int pixels unchanged. Nearest-neighbour
            // filtering then only moves whole pixels, so every value comes back bit for bit, which
            // interpolation would not do.
            intData[i] = Float.floatToIntBits(floatData[i]);
         }
         //### Use the transform operator to rotate the image.
         intImageT = operator.filter(intImage, intImageT);
         //### Copy the image back into a float image.
         dataBuffer = intImageT.getRaster().getDataBuffer();
         int[] intDataT = ((DataBufferInt) dataBuffer).getData();

         // Width and height come from the transformed image because an odd number of quarter turns
         // swaps them. For example, 100x50 becomes 50x100.
         width = intImageT.getWidth();
         height = intImageT.getHeight();
         type = DataBuffer.TYPE_FLOAT;
         ImageTypeSpecifier spec = Utilities.getGrayImageType(type);
         newFloatImages[j] = spec.createBufferedImage(width, height);
         dataBuffer = newFloatImages[j].getRaster().getDataBuffer();
         float[] floatDataT = ((DataBufferFloat) dataBuffer).getData();

         for (int i = 0; i < intDataT.length; i++)
         {
            floatDataT[i] = Float.intBitsToFloat(intDataT[i]);
         }
      }
      return newFloatImages;

   } // end _transformFloatImages(BufferedImage[], AffineTransformOp)

   /**
    * Returns a new array with the order reversed. The images themselves are shared, not copied.
    */
   private BufferedImage[] _reverseOrder(BufferedImage[] images)
   {
      BufferedImage[] newImages = new BufferedImage[images.length];
      for (int i = 0; i < images.length; i++)
      {
         newImages[i] = images[images.length - i - 1];
      }
      return newImages;

   } // end _reverseOrder(BufferedImage[])

   /**
    * Resamples the stack so that each old row becomes a new image. For N images of size W x H, the
    * result is H images of size W x N. The old stack axis becomes the new column direction.
    */
   private BufferedImage[] _reformat(BufferedImage[] images)
   {
      // An empty stack is returned unchanged because images[0] supplies the sizes.
      if (images.length == 0) return images;

      // Collect the same row from each image into a new image.

      // First get all the rasters (i.e. backing data buffers) for the
      // (BufferedImage) images.
      WritableRaster[] rasters = new WritableRaster[images.length];
      for (int i = 0; i < images.length; i++)
      {
         rasters[i] = images[i].getRaster();
      }

      //### There are as many output images as rows.
      int height = images[0].getHeight();
      // There is one output image per row of the first image, so every image must share that
      // height.
      BufferedImage[] newImages = new BufferedImage[height];
      for (int i = 0; i < height; i++)
      {
         //### Get the data.
         WritableRaster reformattedRaster = _getReformattedRaster(rasters, i);
         //### Place it in an image.
         newImages[i] =
            new BufferedImage(
               images[0].getColorModel(),
               reformattedRaster,
               false,
               new Hashtable());
      }

      //### Reverse the order of the new images.
      newImages = _reverseOrder(newImages);
      return newImages;

   } // end _reformat(BufferedImage[])

   private WritableRaster _getReformattedRaster(
      WritableRaster[] rasters,
      int rowNumber)
   {
      //### Get the size of the flipped image.
      int width = rasters[0].getWidth();
      rasters[0].getHeight();
      int size = rasters.length;

      //### Allocate an appropriate Raster to hold the 2D image data. Since we're
      //### going to copy data from another raster, createCompatibleWritableRaster()
      //### provides a raster whose SampleModel and Data Buffer know about the data
      //### type, e.g. the number of bands, and data size.
      WritableRaster reformattedRaster =
         rasters[0].createCompatibleWritableRaster(width, size);

      //### Since we're going to insert all the data from the rows,
      // we need to get at the data buffer before updating it.
      DataBuffer reformattedDataBuffer = reformattedRaster.getDataBuffer();

      // The arraycopy below needs a primitive array of the same kind on both sides. If the buffer
      // type matches none of these branches, the array stays null.
      Object reformattedData = null;
      if (reformattedDataBuffer instanceof DataBufferByte)
      {
         reformattedData = ((DataBufferByte) reformattedDataBuffer).getData();
      }
      else if (reformattedDataBuffer instanceof DataBufferDouble)
      {
         reformattedData = ((DataBufferDouble) reformattedDataBuffer).getData();
      }
      else if (reformattedDataBuffer instanceof DataBufferFloat)
      {
         reformattedData = ((DataBufferFloat) reformattedDataBuffer).getData();
      }
      else if (reformattedDataBuffer instanceof DataBufferInt)
      {
         reformattedData = ((DataBufferInt) reformattedDataBuffer).getData();
      }
      else if (reformattedDataBuffer instanceof DataBufferShort)
      {
         reformattedData = ((DataBufferShort) reformattedDataBuffer).getData();
      }
      else if (reformattedDataBuffer instanceof DataBufferUShort)
      {
         reformattedData = ((DataBufferUShort) reformattedDataBuffer).getData();
      }

      for (int i = 0; i < size; i++)
      {
         // Since we're going to blast in all the data from the rows,
         // we need to get at the data buffer before updating it.
         Object data = null;
         DataBuffer dataBuffer = rasters[i].getDataBuffer();
         if (dataBuffer instanceof DataBufferByte)
         {
            data = ((DataBufferByte) dataBuffer).getData();
         }
         else if (dataBuffer instanceof DataBufferDouble)
         {
            data = ((DataBufferDouble) dataBuffer).getData();
         }
         else if (dataBuffer instanceof DataBufferFloat)
         {
            data = ((DataBufferFloat) dataBuffer).getData();
         }
         else if (dataBuffer instanceof DataBufferInt)
         {
            data = ((DataBufferInt) dataBuffer).getData();
         }
         else if (dataBuffer instanceof DataBufferShort)
         {
            data = ((DataBufferShort) dataBuffer).getData();
         }
         else if (dataBuffer instanceof DataBufferUShort)
         {
            data = ((DataBufferUShort) dataBuffer).getData();
         }

         // This copies one row of slice i into row i of the new raster. The source offset is
         // rowNumber * width, so with width 256 and row 3 the copy starts at element 768. It
         // assumes one sample per pixel, a zero buffer offset and a scanline stride equal to
         // width.
         System.arraycopy(
            data,
            rowNumber * width,
            reformattedData,
            i * width,
            width);
      }

      return reformattedRaster;

   } // end _getReformattedRaster(WritableRaster[], int)

   /**
    * Returns the number of quarter turns (0 to 3) that bring the old column axis onto the new one.
    * The same axis with the same sign gives 0, and with the opposite sign gives 2. A perpendicular
    * axis gives 1 when the new column has the sign of the old row, and 3 otherwise.
    */
   private int _getRotations(String rowC1, String colC1, String colC2)
   {
      //### There are a total of four rotations.
      //### Find the variable that the new column corresponds to.
      String colC2Var = Talairach.getVariable(colC2);

      //### The new column is parallel to the original column.
      if (colC2Var.equals(Talairach.getVariable(colC1)))
      {
         //### The column and new column share the same sign.
         if (Talairach.isPositive(colC2) ==
             Talairach.isPositive(colC1))
         {
            return 0;
         }
         //### They must be parallel but on opposite sides.
         return 2;
      }

      //### The new column is perpendicular to the original column.
      if (Talairach.isPositive(colC2) ==
          Talairach.isPositive(rowC1))
      {
         // The row axis and the new axis are the same sign.
         return 1;
      }

      return 3;

   } // end _getRotations(String, String, String)

   //### Utility methods

   static Class classForName(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         // A missing core class is turned into an Error, so callers need not handle a checked
         // exception.
         throw new NoClassDefFoundError(e.getMessage());
      }

   } // end classForName(String)

} // end class TalairachImageReformatter
