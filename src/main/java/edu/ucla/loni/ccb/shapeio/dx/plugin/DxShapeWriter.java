package edu.ucla.loni.ccb.shapeio.dx.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.IOException;

/**
 * Writes a shape as an OpenDX native file: DxCommon turns it into a field,
 * DXFileWriter writes the field.
 */
public class DxShapeWriter extends ShapeWriter
{
    public DxShapeWriter(ShapeWriterSpi originatingProvider)
    {
        super(originatingProvider);
    }

    public boolean isAscii()
    {
        return true;
    }

    public void write(Shape shape) throws IOException
    {
        // The output is checked before progress starts, so no progress is reported without one.
        checkOutput();
        setProgress(0);
        DxCommon.write(shape, _dataWriter);
        // Flushing before reporting 100 pushes buffered text to the output first.
        _dataWriter.flush();
        setProgress(100);
    }
}
