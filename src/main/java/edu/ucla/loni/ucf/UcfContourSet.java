/*
 * Models one contour level as a float level number plus an ordered list of loops, each loop a
 * DataBuffer. It gives index access to the loops and two text forms: an XML-like dump and the
 * level header line used in UCF output.
 */
package edu.ucla.loni.ucf;

import java.awt.image.DataBuffer;
import java.text.NumberFormat;
import java.util.Vector;

public class UcfContourSet
{
    private float  levelNumber;
    /**
     * Package-visible Vector of DataBuffer loops, kept in insertion order.
     */
    Vector loops = null;

    /** Creates a new instance of UcfContourSet */
    public UcfContourSet(float levelNumber)
    {
        this.levelNumber = levelNumber;
        loops = new Vector();
    }

    /**
     * Buffers are appended in array order through addElement. A null array throws
     * NullPointerException when its length is read.
     */
    public UcfContourSet(float levelNumber, DataBuffer contours[])
    {
        this.levelNumber = levelNumber;
        loops = new Vector();
        int len = 0;
        for (int i = 0; i < contours.length; i++)
        {
            addElement(contours[i]);
        }
    }

    public void setLevelNumber(float levelNumber)
    {
        this.levelNumber = levelNumber;
    }

    public float getLevelNumber()
    {
        return this.levelNumber;
    }

    public int size()
    {
        return loops.size();
    }

    public Object elementAt(int loopindex)
    {
        // An index outside 0..size()-1 throws ArrayIndexOutOfBoundsException from the Vector.
        return loops.elementAt(loopindex);
    }

    public void addElement(DataBuffer dataBuffer)
    {
        loops.addElement(dataBuffer);
    }

    public String toString()
    {
        String result = "<contour_set>";
        result += "\n<level_number>" + levelNumber + "</level_number>";
        for (int i = 0; i < loops.size(); i++)
        {
            result += "\n  <loops>" + loops.elementAt(i) + "</loops>";
        }
        result += "\n</contour_set>";
        return result;
    }

    /**
     * The leading newline lets this text follow earlier output directly; level 2.5 gives "\n<level
     * number=>\n2.5".
     */
    public String toHeaderString()
    {
        StringBuffer header = new StringBuffer();
        header.append("\n" + Ucf.LEVEL_NUMBER + "\n");
        header.append(levelNumber);
        return header.toString();
    }

    /**
     * The same as toHeaderString, with the level number written by the given format (null: Java
     * string form).
     */
    public String toHeaderString(NumberFormat format)
    {
        if (format == null)
        {
            return toHeaderString();
        }
        // With a format given, only the number's text changes, and the tag and newlines match the
        // plain form.
        return "\n" + Ucf.LEVEL_NUMBER + "\n" + format.format(levelNumber);
    }
}
