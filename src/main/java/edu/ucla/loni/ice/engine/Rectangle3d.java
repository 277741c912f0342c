/*
 * An integer axis-aligned box has a corner at (x, y, z) and extents width, height and length along
 * x, y and z. contains tests a point by taking the box's 2D slice through each of the point's
 * coordinates with getIntersectionWithX/Y/Z and asking java.awt.Rectangle whether the other two
 * coordinates fall inside. A slice is null when the coordinate lies outside the closed range from
 * the corner to corner plus extent.
 */
package edu.ucla.loni.ice.engine;

import java.awt.Rectangle;

public class Rectangle3d implements Cloneable
{
    public int x, y, z, width, height, length;
    
    public Rectangle3d(int x, int y, int z, int width, int height, int length)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        this.width = width;
        this.height = height;
        this.length = length;
    }
    
    public Rectangle3d(Point3d point, int width, int height, int length)
    {
        this(point.x, point.y, point.z, width, height, length);
    }
    
    public Rectangle3d(Point3d point, Dimension3d dim)
    {
        this(point.x, point.y, point.z, dim.width, dim.height, dim.length);
    }
    
    public Dimension3d getDimensions()
    {
        // A new object is built on every call, so changing it leaves this box unchanged.
        return new Dimension3d(this.width, this.height, this.length);
    }
    
    /**
     * Determines if a specified point lies within this rectangle.
     * @param x the x position
     * @param y the y position
     * @param z the z position
     * @return true if the point lies within this rectangle
     */
    public boolean contains(int x, int y, int z)
    {
        Rectangle r;
        // The X slice is laid out as (z, y), so the point is passed as (z, y); each later check
        // uses its own slice's axis order. Rectangle.contains excludes the far edge, so overall
        // each coordinate must lie in [origin, origin+extent). For example, with x = 0 and width =
        // 10, px = 10 passes the X range check but fails the Y slice's contains(10, z).
        r = this.getIntersectionWithX(x);
        if ( (r == null) || !r.contains(z, y) )
            return false;

        r = this.getIntersectionWithY(y);
        if ( (r == null) || !r.contains(x, z) )
            return false;

        r = this.getIntersectionWithZ(z);
        if ( (r == null) || !r.contains(x, y) )
            return false;

        return true;
    }
    
    public Rectangle getIntersectionWithX(int xLoc)
    {
        // The bound x + width is included, unlike Rectangle.contains.
        if ( xLoc < this.x || xLoc > this.x + this.width )
            return null;
        else
            return new Rectangle(this.z, this.y, this.length, this.height);
    }
    
    public Rectangle getIntersectionWithY(int yLoc)
    {
        if ( yLoc < this.y || yLoc > this.y + this.height )
            return null;
        else
            return new Rectangle(this.x, this.z, this.width, this.length);
    }
    
    public Rectangle getIntersectionWithZ(int zLoc)
    {
        if ( zLoc < this.z || zLoc > this.z + this.length )
            return null;
        else
            return new Rectangle(this.x, this.y, this.width, this.height);
    }
    
    public String toString()
    {
        return new StringBuffer()
        .append("[x = ").append(this.x)
        .append("; y = ").append(this.y)
        .append("; z = ").append(this.z)
        .append("; ").append("width = ").append(this.width)
        .append("; height = ").append(this.height)
        .append("; length = ").append(this.length)
        .append("]").toString();
    }
    
    /**
     * Every field is an int, so the new instance built here shares no state with this one.
     */
    public Object clone()
    {
        return new Rectangle3d(this.x, this.y, this.z, this.width, this.height, this.length);
    }
}
