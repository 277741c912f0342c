package edu.ucla.loni.ccb.shapeio;

import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Base of the writers of text shape formats: writes lines, and formats
 * numbers the same way in every locale.
 */
public abstract class ShapeAsciiWriter extends ShapeWriter
{
    /**
     * The platform separator, so the same shape written on different systems ends its lines
     * differently.
     */
    protected String _newline = System.getProperty("line.separator");
    protected NumberFormat _formatter = getFormat();

    protected ShapeAsciiWriter(ShapeWriterSpi originatingProvider)
    {
        super(originatingProvider);
    }

    @Override
    public boolean isAscii()
    {
        return true;
    }

    /**
     * @return the number format of text shape files: '.' as decimal point, no
     *  grouping, up to 6 fraction digits
     */
    public static NumberFormat getFormat()
    {
        // Locale.US fixes '.' as the decimal point. For example, 1234.5678912 is written as
        // 1234.567891.
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(6);
        return format;
    }

    /** Writes the text as given: the writers end their lines with _newline themselves. */
    public void writeLine(String line) throws IOException
    {
        _dataWriter.write(line);
    }
}
