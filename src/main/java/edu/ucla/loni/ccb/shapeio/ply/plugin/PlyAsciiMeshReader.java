package edu.ucla.loni.ccb.shapeio.ply.plugin;

import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

/**
 * Reads a PLY mesh stored as text (see PlyMeshReader).
 */
public class PlyAsciiMeshReader extends PlyMeshReader
{
    public PlyAsciiMeshReader(ShapeReaderSpi originatingProvider)
    {
        super(originatingProvider);
    }

    /**
     * Returning true is the only thing that sets this reader apart from PlyBinaryMeshReader.
     */
    public boolean isAscii()
    {
        return true;
    }
}
