/*
 * Attribute and element names that the view encoder, decoder and DTD factory share, so an encoded
 * view decodes back to the same display name and bounds.
 */
package edu.ucla.loni.flow.view.xml;

/**
*   Names used in the XML encoding of flow element views.
**/
public interface FlowViewNames
{

    /**
     * Decoding parses these four bounds attributes as integers and throws a DecodingException if
     * any is missing or not a number.
     */
    public static final String RECTANGLE_X = "x";
    public static final String RECTANGLE_Y = "y";
    public static final String RECTANGLE_WIDTH = "width";
    public static final String RECTANGLE_HEIGHT = "height";
    public static final String FLOW_ELEMENT_DISPLAY_NAME = "displayName";
    public static final String PROCESSOR_INPUT_NODE = "inputNode";
    public static final String PROCESSOR_OUTPUT_NODE = "outputNode";
    public static final String LOOP_MODULE_COUNTER = "counter";

}
