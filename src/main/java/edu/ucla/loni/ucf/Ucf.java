package edu.ucla.loni.ucf;

import java.awt.image.DataBuffer;
import java.text.NumberFormat;
import java.util.Vector;

/**
 * UCF is a text-based format for recording the contours of a
 * scalar field. UCF consists of a header, followed by sets of contour loop data. Each set
 * of contours corresponds to a constant value of the scalar field, referred to as the
 * <em>level number</em> of the contour set.<br>
 * <br>
 * The header starts with one or more ASCII text lines, the first of which must always be
 * the "&lt;width=&gt;" tag. The next line consists of the integer width of the rectangular
 * grid for which the scalar field is defined. Following another ASCII text line consisting
 * of "&lt;height=&gt;" is the integer height of the rectangular grid for which the scalar
 * field is defined. The next line consists of the ASCII text "&lt;xrange=&gt;". The
 * fourth line consists of two floating-point numbers, representing the minimum and maximum
 * x-coordinate values represented in the grid. The next line consists of the ASCII text
 * "&lt;yrange=&gt;". The sixth line consists of two floating-point numbers representing
 * the minimum maximum y-coordinate values represented in the grid. The next line consists
 * of the ASCII text "&lt;zrange=&gt;". The eighth line consists of two floating-point
 * numbers representing the minimum maximum z-coordinate values represented in the grid.
 * The last line of the header then consists of the ASCII text "&lt;levels&gt;" followed on
 * its own line by the integer count of the number of sets of contours specified in the UCF
 * file.<br>
 * <br>
 * Each contour set then starts with a line of ASCII text consisting of "&lt;level
 * number=&gt;" followed by a floating point number indicating the level number of the
 * contour set. Following this on the next line is ASCII text consisting of "&lt;point_num=&gt;"
 * followed by an integer indicating the number of points that compise the first
 * contour loop for this level number, followed on each subsequent line by the
 * coordinates for each point that comprise the contour loop. Immediately following the
 * last point of a given contour loop is the "&lt;point_num=&gt;" ASCII text for the next
 * contour loop, with this pattern repeated until there are no more contour loops remaining
 * to be written for the given level number. At this point, a line containing only the
 * ASCII text "&lt;end of level&gt;" separates the given level number's contour loops from
 * any subsequent level numbers, a new contour set at this point starting with "&lt;level
 * number=&gt;" followed by the next value for level number. After all the contours sets
 * have been written, an ASCII text line contain only the "&lt;end&gt;" text is then
 * written to indicate the end of the UCF file.
 */
public class Ucf
{

    /**
     * Each tag is written on a line of its own, and the tag's value follows on the next line.
     */
    public static final String WIDTH        = "<width=>";
    public static final String HEIGHT       = "<height=>";
    public static final String XRANGE       = "<xrange=>";
    public static final String YRANGE       = "<yrange=>";
    public static final String ZRANGE       = "<zrange=>";
    public static final String LEVELS       = "<levels>";
    public static final String LEVEL_NUMBER = "<level number=>";
    public static final String POINT_NUMBER = "<point_num=>";
    public static final String CONTOUR_DATA = "<contour_data=>";
    public static final String END_OF_LEVEL = "<end of level>";
    public static final String END          = "<end>";
    public static final String COMMENT      = "#";
    /**
     * Two values on one line, such as a range's minimum and maximum, are separated by a single
     * space.
     */
    public static final String DELIMITER    = " ";
    /**
     * This value is not final and is shared by every instance, so assigning it affects all users
     * of the class.
     */
    public static int              TUPLE_SIZE   = 3;

    protected int                  width        = 0;
    protected int                  height       = 0;
    protected int                  levels       = 0;
    protected float                xmin         = 0F;
    protected float                ymin         = 0F;
    protected float                zmin         = 0F;
    protected float                xmax         = 0F;
    protected float                ymax         = 0F;
    protected float                zmax         = 0F;
    /**
     * Holds UcfContourSet entries in the order added. Index i is contour set i.
     */
    protected Vector               _contours    = null;
    /**
     * The comment lines of the file, one per line, each ended by a newline. Null until a comment
     * is added or set.
     */
    protected StringBuffer         _comments    = null;
    /**
     * Formats the range values of the header; null writes them in Java string form.
     */
    protected NumberFormat         _formatter   = null;

    /** Creates a new instance of Ucf */
    public Ucf()
    {
        _contours = new Vector();
 
    }

    /**
     * The levels count is taken as given while no sets are stored yet, so lookups below that count
     * fail until sets are added. addContourSet then resets levels to the stored count.
     */
    public Ucf(int width, int height, int levels, float xmin,
            float xmax, float ymin, float ymax,
            float zmin, float zmax)
    {
        this.width = width;
        this.height = height;
        this.levels = levels;
        this.xmin = xmin;
        this.xmax = xmax;
        this.ymin = ymin;
        this.ymax = ymax;
        this.zmin = zmin;
        this.zmax = zmax;
        _contours = new Vector();

    }

    /**
     * Returns width
     */
    public int getWidth()
    {
        return width;
    }

    /**
     * Sets width
     */
    public void setWidth(int width)
    {
        this.width = width;
    }

    /**
     * Returns height
     */
    public int getHeight()
    {
        return height;
    }

    /**
     * Sets height
     */
    public void setHeight(int height)
    {
        this.height = height;
    }

    public int getLevels()
    {
        return levels;
    }

    /**
     * Sets levels
     */
    public void setLevels(int levels)
    {
        // This changes the count used for index checks without adding or removing stored sets.
        this.levels = levels;
    }

    public float getXmin()
    {
        return xmin;
    }

    public float getYmin()
    {
        return ymin;
    }

    public float getZmin()
    {
        return zmin;
    }

    public float getXmax()
    {
        return xmax;
    }

    public float getYmax()
    {
        return ymax;
    }

    public float getZmax()
    {
        return zmax;
    }

    public void setXmax(float xmax)
    {
        this.xmax = xmax;
    }

    public void setYmax(float ymax)
    {
        this.ymax = ymax;
    }

    public void setZmax(float zmax)
    {
        this.zmax = zmax;
    }

    public void setXmin(float xmin)
    {
        this.xmin = xmin;
    }

    public void setYmin(float ymin)
    {
        this.ymin = ymin;
    }

    public void setZmin(float zmin)
    {
        this.zmin = zmin;
    }
    
    /**
     * The number of contour sets is the same value as the level count.
     */
    public int getNumberOfContourSets()
    {
        return levels;
    }

    /**
     * Returns one entry per contour set in stored order. For example, sets added with 0.5 and 1.5
     * give {0.5, 1.5}. With levels at 0 the array is empty.
     */
    public float[] getLevelNumbers()
    {
        float ul[] = new float[levels];
        UcfContourSet ucfContourSet = null;
        for (int i = 0; i < levels; i++)
        {
            ucfContourSet = getUcfContourSet(i);
            ul[i] = ucfContourSet.getLevelNumber();
        }

        return ul;
    }

    public int getNumberOfContours(int setIndex)
    {
        UcfContourSet contourSet = getUcfContourSet(setIndex);
        return contourSet.size();
    }
    
    /**
     * Valid indexes run from 0 to levels - 1. Anything else raises IndexOutOfBoundsException.
     */
    public UcfContourSet getUcfContourSet(int setIndex)
    {
        UcfContourSet ucfContourSet = null;
        UcfContourSet rucfContourSet = null;
        if (setIndex >= levels || setIndex < 0)
        { throw new IndexOutOfBoundsException("SetIndex out of bounds in " +
                "getContour[" + setIndex + "/" + levels); }
        else
        {
             rucfContourSet = 
                     (UcfContourSet) _contours.elementAt(setIndex);
        }
        return rucfContourSet;
    }

    /**
     * Returns loop loopIndex of set setIndex. A loop index out of range throws from the underlying
     * Vector.
     */
    public DataBuffer getContour(int setIndex, int loopIndex)
    {
        UcfContourSet ucfContourSet = null;
        DataBuffer db = null;
        if (setIndex > levels || setIndex < 0)
        { throw new IndexOutOfBoundsException("SetIndex out of bounds in " +
                "getContour[" + setIndex + "/" + levels); }
        else
        {
            ucfContourSet = getUcfContourSet(setIndex);
            db = (DataBuffer) ucfContourSet.elementAt(loopIndex);
        }
        return db;
    }

    @Override
    public String toString()
    {
        // Only the header is returned, not the contour data.
        return toHeaderString();
    }

    /**
     * Example output for width 256, height 128 and 2 levels:
     * "<width=>\n256\n<height=>\n128\n<xrange=>\n0.0 1.0\n" and so on, ending "<levels>\n2". There
     * is no trailing newline. Floats use Java string conversion, so 1 is written as "1.0".
     */
    public String toHeaderString()
    {
        StringBuffer header = new StringBuffer(WIDTH + "\n" + width + "\n");
        header.append(HEIGHT + "\n" + height + "\n");
        header.append(XRANGE + "\n" +
                _format(xmin) + DELIMITER + _format(xmax) + "\n");
        header.append(YRANGE + "\n" +
                _format(ymin) + DELIMITER + _format(ymax) + "\n");
        header.append(ZRANGE + "\n" +
                _format(zmin) + DELIMITER + _format(zmax) + "\n");
        header.append(LEVELS + "\n" + levels);
        return header.toString();
    }
    
    /**
     * Adding a set keeps levels equal to the number of stored sets and replaces any count set
     * earlier.
     */
    public void addContourSet(UcfContourSet ucfContourSet)
    {
        _contours.addElement(ucfContourSet);
        levels = _contours.size();
    }

    /**
     * Appends one comment line (the text after the "#" of the file). A newline ends it.
     */
    public void addComment(String comment)
    {
        if (_comments == null)
        {
            _comments = new StringBuffer();
        }
        _comments.append(comment);
        _comments.append("\n");
    }

    /**
     * Returns the comment lines, or null when there are none.
     */
    public StringBuffer getComments()
    {
        return _comments;
    }

    public void setComments(StringBuffer comments)
    {
        _comments = comments;
    }

    /**
     * Sets the number format of the header's range values.
     */
    public void setFormatter(NumberFormat formatter)
    {
        _formatter = formatter;
    }

    private String _format(float value)
    {
        return (_formatter == null) ? String.valueOf(value) : _formatter.format(value);
    }
}
