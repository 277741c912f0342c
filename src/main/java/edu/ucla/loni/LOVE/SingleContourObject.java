/*
 * Holds one contour as an ordered Vector of AttributePoint3D points, with a color and a name, and
 * offers edits, coordinate extraction and in-place geometric transforms. A separate number_points
 * count travels beside the Vector: the constructors and setPoints set it, removals decrement it,
 * and getNumberOfPoints resets it to the Vector's size. The coordinate getters and the invert and
 * flip methods walk only the first number_points elements, so that count must not exceed the
 * Vector's size when they run. reorderContourStartPoint and fixContourStarts_n_Steps use the
 * Vector's size instead, and write their results back into the existing point objects.
 */
package edu.ucla.loni.LOVE;

import java.awt.Color;
import java.util.Vector;

public class SingleContourObject
{	
	/**
	 * Count used by the coordinate getters and the invert methods; it can differ from
	 * pointArray.size() until getNumberOfPoints resyncs it.
	 */
	private int number_points;
	private Color contourColor = Color.white;
	private String contourName = "";
	private Vector pointArray;

	public SingleContourObject ()
	{
		pointArray = new Vector ();
	} 
	
	/**
	 * Copies references to the first _number_points elements of the given Vector, so the point
	 * objects are shared with the caller; a count larger than its size throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public SingleContourObject (Vector _pointArray, int _number_points)
	{
		number_points = _number_points;
		pointArray = new Vector ();
		for (int i = 0; i < number_points; ++ i)
			pointArray.addElement (_pointArray.elementAt (i)); 
	}

	public SingleContourObject(Vector _pointArray, int _number_points,Color color)
	{
		number_points = _number_points;
		pointArray = new Vector ();
		for (int i = 0; i < number_points; ++ i)
			pointArray.addElement (_pointArray.elementAt (i)); 
		contourColor = color;
	}

	/**
	 * Appends to whatever points are already held, and sets the count to _number_points rather
	 * than to the new total.
	 */
	public void setPoints (Vector _pointArray, int _number_points)
	{
		number_points = _number_points;
		for (int i = 0; i < number_points; ++ i)
			pointArray.addElement (_pointArray.elementAt (i));
	}
	public void setAllPoints (Vector _pointArray)
	{
		for (int i = 0; i < _pointArray.size(); i ++)
			pointArray.addElement(_pointArray.elementAt (i));
	}
	/**
	 * Inserts at index and shifts later points up one place; number_points is left unchanged.
	 */
	public void setOnePoint (AttributePoint3D _point, int index)
	{
		pointArray.insertElementAt (_point, index);

	}
	/**
	 * The count is clamped at zero, but removeElementAt still throws for an index outside the
	 * Vector.
	 */
	public void removeOnePoint (int index)
	{
		pointArray.removeElementAt(index);
		if (number_points>0)
			number_points --;
	}

	public void removeLastPoint ()
	{
		// Removes the element at number_points-1, which is the Vector's last element only while
		// the count matches its size.
		if (number_points>0)
		{
			pointArray.removeElementAt (number_points-1);
			number_points --;
		}

	}

	public void setNumberOfPoints (int _number_points)
	{
		number_points = _number_points;
	}

	public void setColor (Color color)
	{
		contourColor = color;
	}

	public void setContourName (String name)
	{
		contourName = name;
	}
	public Vector getPoints ()
	{
		return pointArray;
	}
	public int getNumberOfPoints ()
	{
		// Resyncs the cached count with the Vector before returning it.
		number_points = pointArray.size ();
		return number_points;
	}
	public Color getColor ()
	{
		return contourColor;
	}

	public AttributePoint3D getOnePoint (int index)
	{
		return (AttributePoint3D)pointArray.elementAt (index);
	}
	public float[] getXCoordinates_f ()
	{
		float[] temp = new float[number_points];
		for (int i = 0; i < number_points; ++ i)
			temp [i] = ((AttributePoint3D)(pointArray.elementAt (i))).getX ();
		return temp;
	}

	public float[] getYCoordinates_f ()
	{
		float[] temp = new float[number_points];
		for (int i = 0; i < number_points; ++ i)
			temp [i] = ((AttributePoint3D)(pointArray.elementAt (i))).getY ();
		return temp;
	}

	public float[] getZCoordinates_f ()
	{
		float[] temp = new float[number_points];
		for (int i = 0; i < number_points; ++ i)
			temp [i] = ((AttributePoint3D)(pointArray.elementAt (i))).getZ ();
		return temp;
	}

	/**
	 * Each value is truncated toward zero by the int cast, so 3.9 becomes 3 and -3.9 becomes -3.
	 */
	public int[] getXCoordinates ()
	{
		int[] temp = new int[number_points];
		for (int i = 0; i < number_points; ++ i)
			temp [i] = (int)((AttributePoint3D)(pointArray.elementAt (i))).getX ();
		return temp;
	}

	public int[] getYCoordinates ()
	{
		int[] temp = new int[number_points];
		for (int i = 0; i < number_points; ++ i)
			temp [i] = (int)((AttributePoint3D)(pointArray.elementAt (i))).getY ();
		return temp;
	}
	public int[] getZCoordinates ()
	{
		int[] temp = new int[number_points];
		for (int i = 0; i < number_points; ++ i)
			temp [i] = (int)((AttributePoint3D)(pointArray.elementAt (i))).getZ ();
		return temp;
	}

	public String getContourName ()
	{
		return contourName;
	}

	/**
	 * Returns false when the point at index-1 has the same X and Y after int truncation; Z is
	 * ignored. Example: (3.7, 2.1) against a stored (3.2, 2.9) gives 3,2 for both, so it counts as
	 * a repeat. Index 0 has no predecessor and is always accepted.
	 */
	public boolean pointNotRepeated (AttributePoint3D _point, int index)
	{
		if (index == 0)
			return true;
		if ((int)((AttributePoint3D)pointArray.elementAt(index-1)).getX() == (int)_point.getX()
			&& (int)((AttributePoint3D)pointArray.elementAt(index-1)).getY() == (int)_point.getY())
			return false;
		return true;
	}

	
	/**
	 * Mirrors each X across an axis of the given size, so x becomes height-1-x: with 256, a value
	 * of 10 becomes 245 and 245 becomes 10.
	 */
	void invertXcoord (int height)
	{
		for (int i = 0; i < number_points ; i ++)
			((AttributePoint3D)pointArray.elementAt(i)).setX (height - 1 -
			((AttributePoint3D)pointArray.elementAt(i)).getX());
	
	}

	void invertYcoord (int height)
	{
		// The mirrored value is truncated to int before it is stored.
		for (int i = 0; i < number_points ; i ++)
			((AttributePoint3D)pointArray.elementAt(i)).setY ( (int)(height - 1 -
			((AttributePoint3D)pointArray.elementAt(i)).getY()));
	
	}

	void invertYcoord_Step (int height, double step, double start)
	{
		for (int i = 0; i < number_points ; i ++)
			((AttributePoint3D)pointArray.elementAt(i)).setY (16 + (int)(((float)(height - 1 -
			 start ) - ((AttributePoint3D)pointArray.elementAt(i)).getY())));
	
	}

	void invertZcoord (int height)
	{
		for (int i = 0; i < number_points ; i ++)
			((AttributePoint3D)pointArray.elementAt(i)).setZ (height - 1 -
			((AttributePoint3D)pointArray.elementAt(i)).getZ());
	
	}

	/**
	 * Each axis is mirrored on its own against its own dimension; an axis whose flag is false is
	 * left untouched.
	 */
	void flipContour (int x_dim, boolean flip_x, int y_dim, boolean flip_y, int z_dim, boolean flip_z)
	{
		if (flip_x)
			invertXcoord (x_dim);
		if (flip_y)
			invertYcoord (y_dim);
		if (flip_z)
			invertZcoord (z_dim);
	
	}


	/**
	 * Rotates the point order so that index new_start_index comes first while neighbour order is
	 * kept. With 4 points and a start of 2, the new order reads old points 2, 3, 0, 1.
	 */
	void reorderContourStartPoint (int new_start_index)
	{
		//select the new start index point for one of the existing points.
		//also, re-order the ascending order for other points while keeping right neighoring

		Vector pointArray_new = new Vector ();
		AttributePoint3D newPoint;
		int number_points = pointArray.size();

		// Builds copies first, because writing straight into pointArray would overwrite points
		// that later iterations still need to read.
		for (int i = 0; i < number_points; i ++)
		{
			newPoint = new AttributePoint3D();
			newPoint.setX (((AttributePoint3D)pointArray.elementAt((new_start_index + i) % number_points)).getX ());
			newPoint.setY (((AttributePoint3D)pointArray.elementAt((new_start_index + i) % number_points)).getY ());
			newPoint.setZ (((AttributePoint3D)pointArray.elementAt((new_start_index + i) % number_points)).getZ ());
			newPoint.setAttributes (((AttributePoint3D)pointArray.elementAt((new_start_index + i) % number_points)).getAttributes ());
			pointArray_new.addElement (newPoint);
		}

		// Copies the values back into the existing point objects rather than replacing the Vector,
		// so references held elsewhere see the reordered values.
		for (int i = 0; i < number_points; i ++)
		{
			((AttributePoint3D)pointArray.elementAt(i)).setX(((AttributePoint3D)pointArray_new.elementAt(i)).getX());
			((AttributePoint3D)pointArray.elementAt(i)).setY(((AttributePoint3D)pointArray_new.elementAt(i)).getY());
			((AttributePoint3D)pointArray.elementAt(i)).setZ(((AttributePoint3D)pointArray_new.elementAt(i)).getZ());
			((AttributePoint3D)pointArray.elementAt(i)).setAttributes(((AttributePoint3D)pointArray_new.elementAt(i)).getAttributes());
		}
	}

	/**
	 * Converts each coordinate to index space as (value - start) / step; with an X start of 10 and
	 * a step of 0.5, an X of 12.5 becomes 5. Attributes are carried over unchanged.
	 */
	void fixContourStarts_n_Steps (double x_step, double y_step, double z_step, double x_start, double y_start, double z_start)
	{
		//cast all the contour coordinates: subtract start points, and devide by step sizes

		Vector pointArray_new = new Vector ();
		AttributePoint3D newPoint;
		int number_points = pointArray.size();

		for (int i = 0; i < number_points; i ++)
		{
			newPoint = new AttributePoint3D();
			newPoint.setX ((((AttributePoint3D)pointArray.elementAt(i)).getX () - x_start)/x_step);
			newPoint.setY ((((AttributePoint3D)pointArray.elementAt(i)).getY () - y_start)/y_step);
			newPoint.setZ ((((AttributePoint3D)pointArray.elementAt(i)).getZ () - z_start)/z_step);
			newPoint.setAttributes (((AttributePoint3D)pointArray.elementAt(i)).getAttributes ());
			pointArray_new.addElement (newPoint);
		}

		for (int i = 0; i < number_points; i ++)
		{
			((AttributePoint3D)pointArray.elementAt(i)).setX(((AttributePoint3D)pointArray_new.elementAt(i)).getX());
			((AttributePoint3D)pointArray.elementAt(i)).setY(((AttributePoint3D)pointArray_new.elementAt(i)).getY());
			((AttributePoint3D)pointArray.elementAt(i)).setZ(((AttributePoint3D)pointArray_new.elementAt(i)).getZ());
			((AttributePoint3D)pointArray.elementAt(i)).setAttributes(((AttributePoint3D)pointArray_new.elementAt(i)).getAttributes());
		}
	}
}
