/*
 * Splits one byte-backed BufferedImage, treated as a raw byte buffer, into a series of equally
 * sized images and publishes them as a BufferedImage array. The constructor registers six typed
 * input nodes and one array output node: image, skip bytes, width, height, swap flag, and a color
 * type limited to four names. Each Class lookup is cached in a static field on first use.
 * generateOutputValues reads those inputs and derives the bytes per pixel and an
 * ImageTypeSpecifier from the color type. It then walks the source bytes past the skipped header
 * one image-sized slice at a time, handing each slice to Utilities to fill a fresh raster.
 */
package edu.ucla.loni.debabel.processors.vann;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.imageio.ImageTypeSpecifier;

public class RawImageConverter extends Processor {

    private static String DESC = "Converts date elements to dicom format.";

    private static String BUFFERED_IMAGE_NAME = "Buffered image";
    private static String BUFFERED_IMAGE_DESC = "Input buffered image";

    private static String SKIP_BYTES_NAME = "Skip Bytes";
    private static String SKIP_BYTES_DESC = "Bytes in header to skip";

    private static String WIDTH_NAME = "Width";
    private static String WIDTH_DESC = "Width of the image";

    private static String HEIGHT_NAME = "Height";
    private static String HEIGHT_DESC = "Height of the image";

    private static String SWAPPED_NAME = "Swapped";
    private static String SWAPPED_DESC = "Boolean to indicate byte swapping";

    private static String COLOR_TYPE_NAME = "Color type";
    private static String COLOR_TYPE_DESC = "Color type of the image";

    private static String ARRAY_NAME = "BufferedImage array";
    private static String ARRAY_DESC = "Array of buffered images.";

    /**
     * Names accepted by the Color type input; generateOutputValues compares against them with
     * equals, so callers must pass these exact strings.
     */
    public static String BYTE_GRAYSCALE = "8-bit grayscale";
    public static String USHORT_GRAYSCALE = "16-bit grayscale";
    public static String RGB_INTERLEAVED = "RGB interleaved";
    public static String RGB_BANDED = "RGB banded";

    public RawImageConverter(String processorName) {
        this(processorName, _getDefaultProperties());
    }

    public RawImageConverter(String processorName,
                             ProcessorProperty[] properties) {
        super(processorName, DESC);

        // The default list passed here is empty, so any properties come only from the caller's
        // array.
        _addProperties(_getDefaultProperties(), properties);

        // Each type is looked up once and kept in a static field; later constructions reuse the
        // cached Class instead of calling Class.forName again.
        Class clazz = bufferedImageClass == null?
            bufferedImageClass = _class("java.awt.image.BufferedImage"):
            bufferedImageClass;
        InputNode inputNode = new InputNode(BUFFERED_IMAGE_NAME,
                                            BUFFERED_IMAGE_DESC, clazz);
        _addInputNode(inputNode);


        inputNode = new InputNode(SKIP_BYTES_NAME, SKIP_BYTES_DESC,
            integerClass == null?
                integerClass = _class("java.lang.Integer"): integerClass);
        _addInputNode(inputNode);

        inputNode = new InputNode(WIDTH_NAME, WIDTH_DESC,
            integerClass == null?
                integerClass = _class("java.lang.Integer"): integerClass);
        _addInputNode(inputNode);

        inputNode = new InputNode(HEIGHT_NAME, HEIGHT_DESC,
            integerClass == null?
                integerClass = _class("java.lang.Integer"): integerClass);
        _addInputNode(inputNode);


        inputNode = new InputNode(SWAPPED_NAME, SWAPPED_DESC,
            booleanClass == null?
                booleanClass = _class("java.lang.Boolean"): booleanClass);
        _addInputNode(inputNode);


        inputNode = new InputNode(COLOR_TYPE_NAME, COLOR_TYPE_DESC,
            stringClass == null?
                stringClass = _class("java.lang.String"): stringClass);

        // The color type input is limited to the four public names above through a SetRestriction.
        Vector allowables = new Vector();
        allowables.add(BYTE_GRAYSCALE);
        allowables.add(USHORT_GRAYSCALE);
        allowables.add(RGB_INTERLEAVED);
        allowables.add(RGB_BANDED);
        SetRestriction restriction =
            new SetRestriction("Allowable color types",
                               "Allowable color types for this processor",
                               allowables);
        inputNode.setRestriction(restriction);
        _addInputNode(inputNode);


        // A zero-length BufferedImage array is built only to obtain the BufferedImage[] class,
        // which types the output node.
        Object array = Array.newInstance(bufferedImageClass == null?
                                         bufferedImageClass = _class("java.awt.image.BufferedImage"):
                                         bufferedImageClass,
                                         0);
        clazz = array.getClass();
        OutputNode outputNode = new OutputNode(ARRAY_NAME, ARRAY_DESC, clazz);
        _addOutputNode(outputNode);
    }

    public void generateOutputValues() throws ProcessingException {
        try {
            BufferedImage image = (BufferedImage)
                _getInputValue(BUFFERED_IMAGE_NAME, null);
            Integer skipBytes = (Integer)
                _getInputValue(SKIP_BYTES_NAME, new Integer("0"));
            Integer height = (Integer)
                _getInputValue(HEIGHT_NAME, new Integer("0"));
            Integer width = (Integer)
                _getInputValue(WIDTH_NAME, new Integer("0"));
            Boolean swapped = (Boolean)
                _getInputValue(SWAPPED_NAME, new Boolean(false));
            String colorType = (String)
                _getInputValue(COLOR_TYPE_NAME, "8-bit grayscale");

            // The source image must be backed by a DataBufferByte; any other buffer type fails the
            // cast, and that exception is wrapped as a ProcessingException below. The whole
            // backing byte array is sliced, not just the visible pixels.
            DataBuffer buffer = image.getRaster().getDataBuffer();
            byte[] bytes = ((DataBufferByte) buffer).getData();
            int offset = skipBytes.intValue();
            int bytesPerPixel = 0;
            ImageTypeSpecifier imageTypeSpecifier = null;
            // Only the two grayscale names pick a gray type, of 8 or 16 bits; every other value,
            // including both RGB names, falls through to 3 bytes per pixel and an RGB type.
            if (colorType.equals(BYTE_GRAYSCALE)) {
                bytesPerPixel = 1;
                imageTypeSpecifier =
                    Utilities.getGrayImageType(width.intValue(),
                        height.intValue(), 8);
            } else if (colorType.equals(USHORT_GRAYSCALE)) {
                bytesPerPixel = 2;
                imageTypeSpecifier =
                    Utilities.getGrayImageType(width.intValue(),
                        height.intValue(), 16);
            } else {
                bytesPerPixel = 3;
                imageTypeSpecifier =
                    Utilities.getRgbImageType(width.intValue(),
                    height.intValue());
            }
            // Integer division drops trailing bytes that do not fill a whole image. Example: 256 x
            // 256 at 16-bit gives imageSize 131072; with 393316 bytes and skip 100, (393316 - 100)
            // / 131072 = 3 images. A zero width or height makes imageSize 0, and the division
            // throws ArithmeticException, which is wrapped below.
            int imageSize = height.intValue() * width.intValue()
                * bytesPerPixel;
            int imageCount = (bytes.length - offset) / imageSize;

            BufferedImage array[] = new BufferedImage[imageCount];

            for(int i=0; i<imageCount; i++) {
                // Each slice is copied into its own array, so every output image gets exactly
                // imageSize bytes starting at the current offset.
                byte[] newBytes = new byte[imageSize];
                System.arraycopy(bytes, offset, newBytes, 0, imageSize);

                BufferedImage bufferedImage =
                    imageTypeSpecifier.createBufferedImage(width.intValue(),
                                                           height.intValue());
                WritableRaster raster = bufferedImage.getRaster();

                // The per-image branch repeats the color type test above so the filler matches the
                // bytesPerPixel and specifier already chosen.
                if (colorType.equals(BYTE_GRAYSCALE)) {
                    array[i] = Utilities.getGrayByteImage(newBytes, raster);
                } else if (colorType.equals(USHORT_GRAYSCALE)) {
                    // Only this 16-bit path uses the Swapped input; the other arguments to
                    // getGrayUshortImage are fixed.
                    array[i] = Utilities.getGrayUshortImage(
                        newBytes, raster, 16, false, swapped.booleanValue(),
                        1.0, 0);
                } else if (colorType.equals(RGB_INTERLEAVED)) {
                    // RGB_INTERLEAVED passes true to getRgbImage; RGB_BANDED and any other value
                    // pass false.
                    array[i] = Utilities.getRgbImage(newBytes, raster, true);
                } else {
                    array[i] = Utilities.getRgbImage(newBytes, raster, false);
                }

                // Advancing by exactly imageSize keeps the slices back to back after the skipped
                // header.
                offset += imageSize;
            }
            _setOutputValue(ARRAY_NAME, array);
        } catch (Exception e) {
            // Any failure, including a null image or an input of the wrong type, is rethrown as a
            // ProcessingException that names this processor and keeps the cause.
            String string =
                "Unable to generate output values for \"" + this + "\".";
            throw new ProcessingException(string, e);
        }
    }

    /**
     * Returns an empty array, so this processor defines no configurable properties of its own.
     */
    private static ProcessorProperty[] _getDefaultProperties() {
        ProcessorProperty[] properties = new ProcessorProperty[0];
        return properties;
    }


    /**
     * Cached class lookups.
     */
    private static Class bufferedImageClass;
    /**
     * Like bufferedImageClass, these start null and are set by the constructor on first use;
     * nothing resets them.
     */
    private static Class integerClass;
    private static Class booleanClass;
    private static Class stringClass;

    /**
     * Looks up a class by name.
     */
    static Class _class(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // An unknown name surfaces as an unchecked NoClassDefFoundError carrying the original
            // message, so the inline lookups need no try block.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
