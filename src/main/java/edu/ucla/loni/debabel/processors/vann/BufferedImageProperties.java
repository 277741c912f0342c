/*
 * Reads one BufferedImage from the "image" input and publishes two Integer outputs: the image's
 * type code from getType() and the bits per pixel reported by its color model. The constructor
 * registers one input node and two output nodes by name. generateOutputValues later reads and
 * writes those same nodes through the same name constants, so a constant and its node must stay in
 * step. The Class objects for node types are loaded once through classForName and cached in static
 * fields.
 */
package edu.ucla.loni.debabel.processors.vann;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.awt.image.BufferedImage;

public class BufferedImageProperties extends Processor {
    private static String DESC = "Sorts a set of buffered images.";
    private static String IMAGE_NAME = "image";
    private static String IMAGE_DESC = "Current image to be sorted.";

    private static String IMAGE_TYPE_NAME = "image type";
    private static String IMAGE_TYPE_DESC = "Type of buffered image";

    private static String BITS_PER_PIXEL_NAME = "bits per pixel";
    private static String BITS_PER_PIXEL_DESC = "Number of bits per pixel";

    /**
     * Constructor
     *
     * @param name <code>String</code> defining this processor
     */
    public BufferedImageProperties(String name) {
        // Delegates with the empty default property array, so this processor has no configurable
        // properties of its own.
        this(name, _getDefaultProperties());
    }

    /**
     * Constructor
     *
     * @param name <code>String</code> defining this processor
     * @param properties an array of <code>ProcessorProperty</code> 's defining
     * the properties of this processor
     */
    public BufferedImageProperties(String name, ProcessorProperty[] properties) {
        super(name, DESC);
        _addProperties(_getDefaultProperties(), properties);

        InputNode inputNode = null;
        OutputNode outputNode = null;

        String name1 = IMAGE_NAME;
        String description = IMAGE_DESC;
        // Loads the node's Class on first use and stores it in the static field; later
        // constructions reuse the cached value instead of calling classForName again.
        Class type = bufferedImageClass == null ? (bufferedImageClass = 
                classForName("java.awt.image.BufferedImage"))
                : bufferedImageClass;
        inputNode = new InputNode(name1, description, type);
        _addInputNode(inputNode);

        String name2 = IMAGE_TYPE_NAME;
        String description2 = IMAGE_TYPE_DESC;
        Class type2 = integerClass == null ? (integerClass = 
                classForName("java.lang.Integer"))
                : integerClass;
        outputNode = new OutputNode(name2, description2, type2);
        _addOutputNode(outputNode);

        String name3 = BITS_PER_PIXEL_NAME;
        String description3 = BITS_PER_PIXEL_DESC;
        // Reuses the Integer class cached just above for the type output, so no second lookup
        // happens.
        Class type3 = integerClass == null ? (integerClass = 
                classForName("java.lang.Integer"))
                : integerClass;
        outputNode = new OutputNode(name3, description3, type3);
        _addOutputNode(outputNode);
    }

    /**
     * Method which generates all of the values for the output nodes of this
     * processor based upon the current input and property values.
     *
     * @see edu.ucla.loni.flow.process.Processor#generateOutputValues()
     */
    public void generateOutputValues() throws ProcessingException {
        try {
            // Null is passed as the second argument, so if the input yields null, getType throws
            // NullPointerException, which the catch below wraps.
            BufferedImage currentImage = (BufferedImage) 
                    _getInputValue(IMAGE_NAME, null);
            // getType gives one of the BufferedImage TYPE_ constants and getPixelSize the bits per
            // pixel; a TYPE_INT_ARGB image gives 32 bits, a TYPE_BYTE_GRAY image 8.
            int type = currentImage.getType();
            int bits = currentImage.getColorModel().getPixelSize();
            _setOutputValue(IMAGE_TYPE_NAME, new Integer(type));
            _setOutputValue(BITS_PER_PIXEL_NAME, new Integer(bits));
        } catch(Exception ex) {
            // Any failure, including a bad cast or a null image, is printed and then rethrown as
            // ProcessingException carrying this processor's string form and the original cause.
            ex.printStackTrace();
            String message = "Unable to generate output values for \""+this+
                    "\".";
            throw new ProcessingException(message, ex);
        }
    }

    /**
     * Returns an array of the <code>ProcessorProperty</code> s for this
     * processor with sensible default values
     *
     * @return an array of <code>ProcessorProperty</code> 's
     */
    private static ProcessorProperty[] _getDefaultProperties() {
        return new ProcessorProperty[0];
    }

    /**
     * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so node
     * types can be resolved inside constructors without a throws clause.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    private static Class bufferedImageClass = null;
    private static Class integerClass = null;
}
