/*
 * Base for text writers, built like TextReader. It keeps the originating provider and an output
 * object, checks outputs against the provider's declared output types, and leaves default metadata
 * and writing to subclasses.
 */
package edu.ucla.loni.textio;

import edu.ucla.loni.textio.spi.TextWriterSpi;

import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;

public abstract class TextWriter
{
    protected TextWriterSpi _originatingProvider;
    protected Object _output;

    protected TextWriter(TextWriterSpi spi)
    {
        _originatingProvider = spi;
    }

    public TextWriterSpi getOriginatingProvider()
    {
        return _originatingProvider;
    }

    public void setOutput(Object output)
    {
        // Null output or a missing provider skips the check. Otherwise an output matching none of
        // the declared types throws and leaves the previous output in place. Subclasses read
        // _output in write, so setOutput must come first.
        if(output != null && _originatingProvider != null)
        {
            Class outputTypes[] = _originatingProvider.getOutputTypes();
            boolean isRightType = false;
            for(int i = 0; i < outputTypes.length; i++)
            {
                if(outputTypes[i].isInstance(output))
                {
                    isRightType = true;
                }
            }
            if(!isRightType)
            {
                throw new IllegalArgumentException("The Text Writer cannot write to the output destination.");
            }
        }
        _output = output;
    }

    public Object getOutput()
    {
        return _output;
    }

    public abstract IIOMetadata getDefaultTextMetadata();

    public abstract void write(IIOMetadata metadata) throws IOException;
}
