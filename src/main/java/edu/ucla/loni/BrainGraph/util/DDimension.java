/*
 * Mutable width and height pair held as doubles. The copy constructor and setTo(DDimension) copy
 * the values, so later changes to the source do not affect this instance.
 */
package edu.ucla.loni.BrainGraph.util;

public class DDimension
{
    public double width, height;

    public DDimension( double width_in, double height_in )
    {
        width   = width_in;
        height  = height_in;
    }

    public DDimension( DDimension init )
    {
        width   = init.width;
        height  = init.height;
    }

    public void setTo(double w, double h)
    {
        width   = w;
        height  = h;
    }

    public void setTo(DDimension from)
    {
        width   = from.width;
        height  = from.height;
    }

    /**
     * Both fields are compared with exact ==, so values that differ only by rounding are unequal,
     * and a null argument throws NullPointerException.
     */
    public boolean equals( DDimension other )
    {
        if( other.width == width && other.height == height )
            return true;
        return false;
    }
}
