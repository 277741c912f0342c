package edu.ucla.loni.ice.engine.network;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.Rectangle3d;

import java.util.Iterator;
import java.util.Vector;

/**
 *  Describes the grid that will be used to sample points for a Networker.
 */
public class Grid implements Cloneable {

    private Dimension3d _gridSize;
    private Dimension3d _gridCellSize;
    private Vector _listeners;

    /**
     *  Construct a new Grid.
     */
    public Grid(Dimension3d gridSize, Dimension3d gridCellSize) {
        // The listener list must exist before the setters run, because they notify listeners.
        _listeners = new Vector();
        setGridSize(gridSize);
        setGridCellSize(gridCellSize);
    }

    /**
     *  Add a listener whose gridIsModified method will be called when grid
     * settings are changed.
     */
    public void addGridListener(GridListener listener) {
        // Adding the same listener twice has no effect, so it is notified only once per change.
        if (!_listeners.contains(listener)) {
            _listeners.add(listener);
        }
    }

    /**
     *  Remove a listener that is no longer to be notified of grid settings
     * changes.
     */
    public void removeGridListener(GridListener listener) {
        _listeners.remove(listener);
    }

    /**
     *  Get the center point of this Grid, where the origin is at offset (1, 1, 1).
     */
    public Point3d getRelativeCenter() {
        // Integer division then +1, for example 5 cells of width 3 give 15/2+1 = 8.
        int midX = _gridSize.width * _gridCellSize.width / 2 + 1;
        int midY = _gridSize.height * _gridCellSize.height / 2 + 1;
        int midZ = _gridSize.length * _gridCellSize.length / 2 + 1;
        return new Point3d(midX, midY, midZ);
    }

    /**
     *  Return a Rectangle3d covering this Grid, centered on a point.
     */
    public Rectangle3d getBounds(Point3d center) {
        int width = _gridSize.width * _gridCellSize.width;
        int height = _gridSize.height * _gridCellSize.height;
        int length = _gridSize.length * _gridCellSize.length;

        Point3d loc = (Point3d)center.clone();
        // Odd sizes put the centre on a voxel, for example width 15 starts 7 to the left.
        loc.x -= (width / 2);
        loc.y -= (height / 2);
        loc.z -= (length / 2);

        return new Rectangle3d(loc, width, height, length);
    }

    /**
     *  Get the grid size.
     */
    public Dimension3d getGridSize() {
        return (Dimension3d)_gridSize.clone();
    }

    /**
     *  Get the grid cell size.
     */
    public Dimension3d getGridCellSize() {
        return (Dimension3d)_gridCellSize.clone();
    }

    /**
     *  Set the grid size.
     */
    public void setGridSize(Dimension3d gridSize) {
        if (gridSize == null) {
            throw new NullPointerException("Null grid size");
        }
        gridSize= (Dimension3d)gridSize.clone();
        gridSize.width = _correctDimension(gridSize.width);
        gridSize.height = _correctDimension(gridSize.height);
        gridSize.length = _correctDimension(gridSize.length);
        // Equal sizes after correction change nothing and notify no one.
        if (gridSize.equals(_gridSize)) {
            return;
        }
        _gridSize = gridSize;
        _updateListeners();
    }

    /**
     *  Set the grid cell size.
     */
    public void setGridCellSize(Dimension3d gridCellSize) {
        if (gridCellSize == null) {
            throw new NullPointerException("Null grid cell size");
        }
        gridCellSize = (Dimension3d)gridCellSize.clone();
        gridCellSize.width = _correctDimension(gridCellSize.width);
        gridCellSize.height = _correctDimension(gridCellSize.height);
        gridCellSize.length = _correctDimension(gridCellSize.length);
        // Equal sizes after correction change nothing and notify no one.
        if (gridCellSize.equals(_gridCellSize)) {
            return;
        }
        _gridCellSize = gridCellSize;
        _updateListeners();
    }

    /**
     *  Copy the sizes into a new Grid; listeners are not copied.
     */
    public Object clone() {
        Dimension3d gridSize = (Dimension3d)_gridSize.clone();
        Dimension3d gridCellSize = (Dimension3d)_gridCellSize.clone();
        // A new Grid copies only the sizes; listeners are not copied.
        return new Grid(gridSize, gridCellSize);
    }

    /**
     *  Correct a dimension so that it is positive and odd.
     */
    private int _correctDimension(int dimension) {
        if (dimension <= 0) {
            return 1;
        } else if ((dimension % 2) != 1) {
            return dimension + 1;
        }
        return dimension;
    }

    /**
     *  Update the GridListeners when the Grid changes.
     */
    private void _updateListeners() {
        Iterator iter = _listeners.iterator();
        while (iter.hasNext()) {
            GridListener listener = (GridListener)iter.next();
            listener.gridIsModified(this);
        }
    }

}
