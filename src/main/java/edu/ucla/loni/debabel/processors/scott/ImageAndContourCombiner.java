/*
 * Builds a gray-scale picture that overlays a contour on an image. The constructor declares two
 * inputs, a BufferedImage and a contour DataBuffer, and one output typed as a BufferedImage array.
 * The Class objects for these types are loaded once through classForName and cached in static
 * fields. generateOutputValues paints exactly-white source pixels mid-gray, then stamps each
 * contour point on top at a higher level. It publishes the result as a one-element array, or as an
 * empty array when either input is missing.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferUShort;

/**
 * Images and Contours are combined so that the white areas of the image
 * are shown in gray with the contour drawn over them, in a gray-scale image.
 */
public class ImageAndContourCombiner extends Processor
{
    private static String DESC = "Combines a contour with an image.";

    private static String IMAGE_NAME = "Image";
    private static String IMAGE_DESC = "Image to combine.";

    private static String CONTOUR_NAME = "Contour";
    private static String CONTOUR_DESC = "Contour to combine.";

    private static String COMBINED_NAME = "Image + Contour";
    private static String COMBINED_DESC =
        "Image containing the input image and contour.";

//////////////////////////////////////////////////////////////////////////////////////////////////////////
// Standard Constructors

public ImageAndContourCombiner(String name)
{
    super(name, DESC);
    _addInputNode(
        new InputNode(IMAGE_NAME, IMAGE_DESC,
                      bufferedImageClass == null ?
                      (bufferedImageClass =
                       classForName("java.awt.image.BufferedImage")) : bufferedImageClass));
    _addInputNode(
        new InputNode(CONTOUR_NAME, CONTOUR_DESC,
                      dataBufferClass == null ?
                      (dataBufferClass =
                       classForName("java.awt.image.DataBuffer")) : dataBufferClass));
    // The array class is named by its JVM descriptor form, which Class.forName accepts for array
    // types.
    _addOutputNode(
        new OutputNode(COMBINED_NAME, COMBINED_DESC,
                      (bufferedImageArrayClass == null ?
                      (bufferedImageArrayClass =
                       classForName("[Ljava.awt.image.BufferedImage;")) : bufferedImageArrayClass)));
}
    
public ImageAndContourCombiner(String name, ProcessorProperty[] properties)
{
    // The properties are ignored because this processor has nothing configurable.
    this(name);
}

///////////////////////////////////////////////////////////////////////////////////////////////////////
// Output Value Generation

public void generateOutputValues() throws ProcessingException
{
    try
    {
        BufferedImage image = (BufferedImage)_getInputValue(IMAGE_NAME, null);
        DataBuffer contour = (DataBuffer)_getInputValue(CONTOUR_NAME, null);

        // Make sure we actually got an input image and a contour ...

        BufferedImage[] output = new BufferedImage[0];

        if (image != null && contour != null)
        {
            // Create a gray-scale output image of the same size ...
         
            int width = image.getWidth();
            int height = image.getHeight();

            output = new BufferedImage[1];
            output[0] = new BufferedImage(width, height, BufferedImage.TYPE_USHORT_GRAY);

            // A TYPE_USHORT_GRAY image is backed by a DataBufferUShort, so writing into this array
            // changes the image's pixels directly. Pixels start at zero.
            short[] data = ((DataBufferUShort)output[0].getRaster().getDataBuffer()).getData();

            // Only an exact match with opaque white counts; near-white or translucent pixels stay
            // at zero.
            int rgb = Color.white.getRGB();

            for (int y=0; y<height; y++)
            {
                for (int x=0; x<width; x++)
                {
                    if (image.getRGB(x, y) == rgb)
                    {
                        // Make the white areas in the original image gray ...
                        data[y*width + x] = 128;
                    }
                }
            }
            
            // Contour points are drawn after the gray fill, so they override white areas where the
            // two overlap.
            for (int i=0; i<contour.getSize(); i++)
            {
                // Bank 0 holds x coordinates and bank 1 holds y coordinates, one point per
                // element. With row-major indexing, point (3, 2) in a 100-wide image lands at
                // 2*100 + 3 = 203. An index outside the array throws, which ends up in the
                // ProcessingException below.
                int x = contour.getElem(0, i);
                int y = contour.getElem(1, i);

                data[y*width + x] = 255;
            }
        }

        // Store everything in our array ...

        _setOutputValue(COMBINED_NAME, output);
    }
    catch (Exception e)
    {
        // Any failure is wrapped together with this processor's string form, including an input of
        // the wrong type failing its cast.
        throw new ProcessingException(
            "Unable to generate output values for \""+this+"\".", e);
    }
}

//////////////////////////////////////////////////////////////////////////////////////////////////////////
// Static Utilities
static Class classForName(String name)
{
    try {
        return Class.forName(name);
    }
    catch (ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
    }
}
/**
 * These are lazily filled caches for the node Class objects, shared by all instances.
 */
static Class bufferedImageClass;
static Class dataBufferClass;
static Class bufferedImageArrayClass;
}
