package edu.ucla.loni.ccb.shapeio.plugin;

import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;

/**
 * A ShapeReaderSpi described wholly by its constructor arguments: it makes
 * readers of the named class (which needs a constructor taking the
 * ShapeReaderSpi) and accepts every input of its input types. Having no
 * no-argument constructor, it is never taken for a plug-in of its own when
 * jars are scanned.
 */
public class ShapeReaderSpiImpl extends ShapeReaderSpi
{
    public ShapeReaderSpiImpl(String vendorName, String version, FileType fileType,
        String[] formatNames, String[] fileSuffixes, String[] mimeTypes,
        String readerClassName, Class[] inputTypes, String[] writerSpiNames,
        FileFormatProperties properties)
    {
        super(vendorName, version, fileType, formatNames, fileSuffixes, mimeTypes,
              readerClassName, inputTypes, writerSpiNames, properties);
    }

    public boolean canDecodeInput(Object input) throws IOException
    {
        // No content is read here; the decision is left wholly to _isAllowedInput.
        return _isAllowedInput(input);
    }

    public ShapeReader createReaderInstance()
    {
        try
        {
            // Class.forName uses the loader that defined this class. The reader class must be
            // visible to that loader, not only to a plugin jar's loader.
            return (ShapeReader) Class.forName(getPluginClassName())
                .getConstructor(new Class[] { ShapeReaderSpi.class })
                .newInstance(new Object[] { this });
        }
        catch (Exception e)
        {
            // Any reflective failure, including an exception thrown by the reader's constructor,
            // becomes an unchecked IllegalStateException with the cause kept.
            throw new IllegalStateException("Cannot create reader " + getPluginClassName()
                + ": " + e, e);
        }
    }

    public String getDescription(java.util.Locale locale)
    {
        // Uses only the first format name and ignores locale, so names {"OFF"} give "OFF reader".
        return getFormatNames()[0] + " reader";
    }
}
