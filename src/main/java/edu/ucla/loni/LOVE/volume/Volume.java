/*
 * Abstract base that holds a volume's file name, format name and Decoder for subclasses; it
 * declares no methods.
 */
package edu.ucla.loni.LOVE.volume;

import edu.ucla.loni.LOVE.Decoder;

public abstract class Volume
{
    protected String _fileName;
    protected String _formatName;
    protected Decoder _decoder;
}
