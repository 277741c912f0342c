package edu.ucla.loni.ccb.shapeio.ply.plugin;

import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

/**
 * Reads a PLY mesh stored as binary (see PlyMeshReader).
 */
public class PlyBinaryMeshReader extends PlyMeshReader
{
    public PlyBinaryMeshReader(ShapeReaderSpi originatingProvider)
    {
        super(originatingProvider);
    }

    /**
     * Returning false is the only thing that sets this reader apart from PlyAsciiMeshReader.
     */
    public boolean isAscii()
    {
        return false;
    }
}
