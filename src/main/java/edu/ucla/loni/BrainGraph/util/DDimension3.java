/*
 * Mutable width, height and depth triple held as doubles. The copy constructor copies the values
 * rather than sharing the source object.
 */
package edu.ucla.loni.BrainGraph.util;

public class DDimension3
{
    public double width, height, depth;

    public DDimension3( double width_in, double height_in, double depth_in )
    {
        width   = width_in;
        height  = height_in;
        depth   = depth_in;
    }

    public DDimension3( DDimension3 init )
    {
        width   = init.width;
        height  = init.height;
        depth   = init.depth;
    }

    /**
     * Every field is compared with exact ==, and a null argument throws NullPointerException.
     */
    public boolean equals( DDimension3 other )
    {
        if( other.width == width && other.height == height &&
            other.depth == depth )
            return true;
        return false;
    }
}
