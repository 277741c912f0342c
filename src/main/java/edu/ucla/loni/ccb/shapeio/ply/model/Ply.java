package edu.ucla.loni.ccb.shapeio.ply.model;

import java.util.ArrayList;

/**
 * A PLY file: its header and the data of its elements.
 */
public class Ply
{
    private PlyHeader _header;
    private ArrayList<PlyElement> _elements;

    /**
     * Both values are kept by reference, so the caller's list and this object share changes.
     */
    public Ply(PlyHeader header, ArrayList<PlyElement> elements)
    {
        _header = header;
        _elements = elements;
    }

    public PlyHeader getHeader() { return _header; }

    public ArrayList<PlyElement> getElements() { return _elements; }
}
