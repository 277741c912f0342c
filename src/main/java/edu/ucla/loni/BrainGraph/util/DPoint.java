package edu.ucla.loni.BrainGraph.util;

/**
 * Plain mutable point with double coordinates; the fields are public and are read and written
 * directly.
 */
public class DPoint
{
    public double x, y;

    /**
     * Stores both values as given; nothing is checked or rounded.
     */
    public DPoint( double x_in, double y_in )
    {
        x   = x_in;
        y   = y_in;
    }
}
