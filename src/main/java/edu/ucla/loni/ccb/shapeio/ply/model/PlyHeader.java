/*
 * Models a PLY header as its data mode plus one list of header lines, so that comments, obj_info
 * lines, element descriptions and the end marker keep the order in which they were added. The
 * typed getters filter that list into new lists on each call. toString rebuilds the header text
 * from the magic line, a format line chosen from the mode, and each item's own text.
 */
package edu.ucla.loni.ccb.shapeio.ply.model;

import edu.ucla.loni.ccb.shape.data.util.DataStreamType;

import java.util.ArrayList;

/**
 * The header of a PLY file: its data mode and, in file order, its comments,
 * obj_info lines, element descriptions and end of header.
 */
public class PlyHeader
{
    public static final String MAGIC = "ply";
    public static final String VERSION = "1.0";

    private DataStreamType _mode;
    /**
     * The typed add overloads are the only way to add items, so the list holds only the four
     * header line types.
     */
    private ArrayList<Object> _items = new ArrayList<Object>();

    public PlyHeader(DataStreamType mode)
    {
        _mode = mode;
    }

    public DataStreamType getMode() { return _mode; }

    public void add(PlyComment comment) { _items.add(comment); }
    public void add(PlyObjInfo info) { _items.add(info); }
    public void add(PlyElementDescription element) { _items.add(element); }
    public void add(PlyEndOfHeader end) { _items.add(end); }

    public ArrayList<PlyElementDescription> getHeaderElements()
    {
        ArrayList<PlyElementDescription> list = new ArrayList<PlyElementDescription>();
        for (Object o : _items)
        {
            if (o instanceof PlyElementDescription)
            {
                list.add((PlyElementDescription) o);
            }
        }
        return list;
    }

    public ArrayList<PlyComment> getHeaderComments()
    {
        ArrayList<PlyComment> list = new ArrayList<PlyComment>();
        for (Object o : _items)
        {
            if (o instanceof PlyComment)
            {
                list.add((PlyComment) o);
            }
        }
        return list;
    }

    public ArrayList<PlyObjInfo> getHeaderObjInfo()
    {
        ArrayList<PlyObjInfo> list = new ArrayList<PlyObjInfo>();
        for (Object o : _items)
        {
            if (o instanceof PlyObjInfo)
            {
                list.add((PlyObjInfo) o);
            }
        }
        return list;
    }

    /** @return the header text, each line ended by a newline */
    public String toString()
    {
        String format;
        // Any mode other than the two binary ones, null included, is written as ascii; e.g.
        // LITTLE_ENDIAN_BINARY gives "format binary_little_endian 1.0".
        if (_mode == DataStreamType.BIG_ENDIAN_BINARY)
        {
            format = "binary_big_endian";
        }
        else if (_mode == DataStreamType.LITTLE_ENDIAN_BINARY)
        {
            format = "binary_little_endian";
        }
        else
        {
            format = "ascii";
        }
        StringBuffer buf = new StringBuffer(MAGIC + PlyCommon.NL + "format " + format + " "
            + VERSION + PlyCommon.NL);
        for (Object o : _items)
        {
            // Each item is followed by a newline, and an element description's text already
            // includes its property lines.
            buf.append(o).append(PlyCommon.NL);
        }
        return buf.toString();
    }
}
