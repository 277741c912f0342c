package edu.ucla.loni.ccb.shapeio.plugin;

import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;
import edu.ucla.loni.ccb.shapetranslations.IShapeWriterPreparer;

/**
 * A ShapeWriterSpi described wholly by its constructor arguments: it makes
 * writers of the named class (which needs a constructor taking the
 * ShapeWriterSpi) and has no preparer. Having no no-argument constructor,
 * it is never taken for a plug-in of its own when jars are scanned.
 */
public class ShapeWriterSpiImpl extends ShapeWriterSpi
{
    public ShapeWriterSpiImpl(String vendorName, String version, FileType fileType,
        String[] formatNames, String[] fileSuffixes, String[] mimeTypes,
        String writerClassName, Class[] outputTypes, String[] readerSpiNames,
        FileFormatProperties properties)
    {
        super(vendorName, version, fileType, formatNames, fileSuffixes, mimeTypes,
              writerClassName, outputTypes, readerSpiNames, properties);
    }

    public IShapeWriterPreparer createPreparerInstance()
    {
        // Always null, so callers must cope with a writer that has no preparer.
        return null;
    }

    public ShapeWriter createWriterInstance()
    {
        try
        {
            // Class.forName uses the loader that defined this class. The writer class must be
            // visible to that loader, not only to a plugin jar's loader.
            return (ShapeWriter) Class.forName(getPluginClassName())
                .getConstructor(new Class[] { ShapeWriterSpi.class })
                .newInstance(new Object[] { this });
        }
        catch (Exception e)
        {
            // Any reflective failure, including an exception thrown by the writer's constructor,
            // becomes an unchecked IllegalStateException with the cause kept.
            throw new IllegalStateException("Cannot create writer " + getPluginClassName()
                + ": " + e, e);
        }
    }

    public String getDescription(java.util.Locale locale)
    {
        // Uses only the first format name and ignores locale, so names {"OFF"} give "OFF writer".
        return getFormatNames()[0] + " writer";
    }
}
