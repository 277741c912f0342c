package edu.ucla.loni.LOVE;

/**
 * Base class for plugins used to determine the type (8bit, 16bit, etc)
 * of data contained in a file.
 */
public abstract class DecoderPlugin
{
    /**
     * Get the format name associated with this data input plugin.
     * 
     * @return format name
     */
    public abstract String getFormatName();

    /**
     * An object is passed to the plugin and it determines if it can handle it.
     * Usually we will pass a String that is the name of an input file but this
     * could be extended to arbitrary inputs.
     * 
     * @param input
     *            object passed to see if this decoder plugin knows how to handle it
     * @return true if the DecoderPlugin understands the argument, else false
     */
    public abstract boolean canDecode(Object input);

    /**
     * Create an instance of the Decoder.
     * 
     * @return a Decoder
     */
    public abstract Decoder createDecoder();
}
