/*
 * Collects images across repeated runs of one processor instance and, on each run, outputs every
 * image received so far as a BufferedImage array ordered by its integer index. Each call to
 * generateOutputValues stores the current image in a TreeMap under the current index, then
 * rebuilds the whole array from the map's ascending keys. The map is the only state carried
 * between runs. reinitializeState, from the Stateful interface, discards it so that the next run
 * starts empty.
 */
package edu.ucla.loni.debabel.processors.vann;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.loop.Stateful;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.awt.image.BufferedImage;
import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.TreeMap;

public class BufferedImageSorter extends Processor implements Stateful {
    private static String DESC = "Sorts a set of buffered images.";

    private static String IMAGE_NAME = "image";
    private static String IMAGE_DESC = "Current image to be sorted.";

    private static String INDEX_NAME = "index";
    private static String INDEX_DESC = "Index of the current image.";

    private static String SORTED_IMAGES_NAME = "sorted images";
    private static String SORTED_IMAGES_DESC = "Array of sorted images";

    /**
     * Keys are Integer indices in natural ascending order and values are images; an image arriving
     * with an index already present replaces the earlier one, so the output length counts distinct
     * indices.
     */
    private TreeMap _map = new TreeMap();

    /**
     * Constructor
     *
     * @param name <code>String</code> defining this processor
     */
    public BufferedImageSorter(String name) {
        this(name, _getDefaultProperties());
    }

    /**
     * Constructor
     *
     * @param name <code>String</code> defining this processor
     * @param properties an array of <code>ProcessorProperty</code> 's defining
     * the properties of this processor
     */
    public BufferedImageSorter(String name, ProcessorProperty[] properties) {
        super(name, DESC);
        _addProperties(_getDefaultProperties(), properties);

        InputNode inputNode = null;
        OutputNode outputNode = null;

        String name1 = IMAGE_NAME;
        String description = IMAGE_DESC;
        Class type = bufferedImageClass == null ? (bufferedImageClass = 
                classForName("java.awt.image.BufferedImage"))
                : bufferedImageClass;
        inputNode = new InputNode(name1, description, type);
        _addInputNode(inputNode);

        String name2 = INDEX_NAME;
        String description2 = INDEX_DESC;
        Class type2 = integerClass == null ? (integerClass = 
                classForName("java.lang.Integer"))
                : integerClass;
        inputNode = new InputNode(name2, description2, type2);
        _addInputNode(inputNode);

        String name3 = SORTED_IMAGES_NAME;
        String description3 = SORTED_IMAGES_DESC;
            // output type is BufferedImage[]
        Class type3 = 
                Array.newInstance(bufferedImageClass == null ? 
                (bufferedImageClass = 
                classForName("java.awt.image.BufferedImage"))
                : bufferedImageClass, 0).getClass();
        // type3 comes from a zero-length array built only to obtain the array Class whose element
        // type is the cached BufferedImage class.
        outputNode = new OutputNode(name3, description3, type3);
        _addOutputNode(outputNode);
    }

    /**
     * Replaces the map with a new empty one, so images from earlier runs stop appearing in the
     * output.
     */
    public void reinitializeState() {
        _map = new TreeMap();
    }

    /**
     * Method which generates all of the values for the output nodes of this
     * processor based upon the current input and property values.
     *
     * @see edu.ucla.loni.flow.process.Processor#generateOutputValues()
     */
    public void generateOutputValues() throws ProcessingException {
        try {
            BufferedImage currentImage = (BufferedImage) 
                    _getInputValue(IMAGE_NAME, null);
            // 0 is given as the fallback index; if it is returned, every unindexed image lands on
            // key 0 and each one replaces the previous one.
            Integer currentIndex = (Integer) 
                    _getInputValue(INDEX_NAME, new Integer("0"));
            // Example: indices arriving as 3, 1, 2 give outputs of length 1, 2 and 3, the last
            // ordered 1, 2, 3; a null image is kept as a null array entry because TreeMap accepts
            // null values.
            _map.put(currentIndex, currentImage);

            Iterator iter = _map.keySet().iterator();
            BufferedImage[] sorted = new BufferedImage[_map.size()];
            // The keySet iterator walks keys in ascending order, so array position follows index
            // order rather than arrival order; the array is sized from the map, so both loop
            // conditions end together.
            for(int counter = 0; iter.hasNext() && counter < sorted.length; ++counter) 
                    {
                sorted[counter] = (BufferedImage) _map.get(iter.next());
            }
            
            _setOutputValue(SORTED_IMAGES_NAME, sorted);

        } catch(Exception ex) {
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
