package edu.ucla.loni.ccb.dx;

/**
 * An OpenDX "class array" object: items of a number type (see DXFile), of
 * rank 0 (one value per item, data is a 1-D array) or rank 1 (shape values
 * per item, data is a 2-D array [items][shape]).
 */
public class DXArray extends DXObject
{
    protected int _type;

    /**
     * The constructor never sets this, so every array reports REAL.
     */
    protected int _category = DXFile.REAL;

    protected int _rank;

    protected int _shape;

    protected int _items;

    protected Object _data;

    /**
     * Arguments are stored as given; nothing checks data against type, rank, shape or items.
     */
    public DXArray(int type, int rank, int shape, int items, Object data)
    {
        _type = type;
        _rank = rank;
        _shape = shape;
        _items = items;
        _data = data;
    }

    public int getType()
    {
        return _type;
    }

    public int getCategory()
    {
        return _category;
    }

    public int getRank()
    {
        return _rank;
    }

    /** @return the number of values per item: 1 for a rank 0 array */
    public int getShape()
    {
        return (_rank == 0) ? 1 : _shape;
    }

    public int getItems()
    {
        return _items;
    }

    public Object getData()
    {
        return _data;
    }

    public void setData(Object data)
    {
        _data = data;
    }
}
