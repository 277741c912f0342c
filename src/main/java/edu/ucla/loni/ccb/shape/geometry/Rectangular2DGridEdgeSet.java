package edu.ucla.loni.ccb.shape.geometry;

/**
 * The edges of a rectangular grid of points laid out row by row: counts[0]
 * points per row (width) and counts[1] rows (height). Each point is joined to
 * the next point of its row and to the point below it in the next row.
 */
public class Rectangular2DGridEdgeSet extends IrregularEdgeSet
{
    public Rectangular2DGridEdgeSet(IPointSet points, int[] counts)
        throws InappropriateGeometryException
    {
        super(points);
        int width = counts[0];
        int height = counts[1];
        if (width * height != points.size())
        {
            throw new InappropriateGeometryException("A grid of " + width + " x " + height
                + " points does not fit " + points.size() + " points.");
        }
        for (int row = 0; row < height; row++)
        {
            for (int column = 0; column < width; column++)
            {
                // Points are numbered row by row. In a grid 4 wide, row 2, column 1 is point 9,
                // its right neighbour is 10 and the point below it is 13.
                int v = row * width + column;
                // The last column and the last row get no edge leading out of the grid.
                if (column < width - 1)
                {
                    addEdge(v, v + 1);
                }
                if (row < height - 1)
                {
                    addEdge(v, v + width);
                }
            }
        }
    }
}
