/*
 * Base for text readers. It keeps the provider that created it and an input object, checks each
 * new input against the provider's declared input types in setInput, and leaves reading to
 * getTextMetadata in subclasses.
 */
package edu.ucla.loni.textio;

import edu.ucla.loni.textio.spi.TextReaderSpi;

import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;

public abstract class TextReader
{
    protected TextReaderSpi _originatingProvider;
    protected Object _input;

    protected TextReader(TextReaderSpi spi)
    {
        _originatingProvider = spi;
    }

    public TextReaderSpi getOriginatingProvider()
    {
        return _originatingProvider;
    }

    public void setInput(Object input)
    {
        // Null input clears the input without a check, and with no provider any input is taken.
        // Otherwise the input must be an instance of at least one declared type, or the call
        // throws and the old input is kept.
        if(input != null && _originatingProvider != null)
        {
            Class inputTypes[] = _originatingProvider.getInputTypes();
            boolean isRightType = false;
            for(int i = 0; i < inputTypes.length; i++)
            {
                if(inputTypes[i].isInstance(input))
                {
                    isRightType = true;
                }
            }
            if(!isRightType)
            {
                throw new IllegalArgumentException("The Text Reader cannot decode the input source.");
            }
        }
        _input = input;
    }

    public Object getInput()
    {
        return _input;
    }

    public abstract IIOMetadata getTextMetadata() throws IOException;
}
