package edu.ucla.loni.BrainGraph.util;

/**
 * Plain mutable rectangle with double corner and size; the fields are public and are read and
 * written directly.
 */
public class DRect
{
    public double x, y, width, height;

    /**
     * Stores the values as given; nothing checks that width and height are non-negative.
     */
    public DRect( double x_in, double y_in, double width_in, double height_in )
    {
        x       = x_in;
        y       = y_in;
        width   = width_in;
        height  = height_in;
    }
}
