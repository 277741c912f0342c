package translations;

import edu.ucla.loni.ccb.shape.geometry.Point3D;

/**
 * An object of FlatmapToOctahedron can generate an instance of Shape class which has the shape of octahedron.
 * 
 *	Note: It is assumed that the dimensions of the input images are odd numbers.
 */
public class FlatmapToOctahedron extends FlatmapToShape{

	/**
	 * Default constructor.
	 */
	public FlatmapToOctahedron(){
		_radius           = 1.0f;
		// 257 is odd, which every face and fold formula here relies on: (257 - 1)/2 = 128 is a
		// whole pixel on the center row and column.
		_pixelDimension   = 257;
		_zCoord           = null;
	}
	
	/**
	 * Constructor which requires the radius and pixel dimension for transforming the flatmap to an octaedron.
	 * <code>pixelDimension</code> needs to be odd number.
	 * The <code>zCoord</code> is left unset, so the z coordinate is calculated implicitly.
	 * If the arrays have been filled by user, use the strongly declared constructor <code>{@link #FlatmapToOctahedron(float, float[][])}</code>, instead.
	 * 
	 * @param 	radius 			The "radius" of the octahedron.
	 * @param 	pixelDimension 	The determined pixel dimension which can not be even number.
	 */
	public FlatmapToOctahedron(float radius, int pixelDimension) throws IllegalArgumentException{
		// An even dimension has no center pixel, so (dim - 1)/2 would not land on a row of pixels
		// and the face boundaries would be off by half a pixel.
		if(pixelDimension % 2 == 0) throw new IllegalArgumentException("Dimension of pixel must be odd number.");
		_pixelDimension   = pixelDimension;
		_radius           = radius;
		
		_zCoord           = null;
	}
	
	/**
	 * The constructor which requires the radius and {@link #_zCoord} for transforming the flatmap to an octaedron.
	 * The pixel dimension will be decided by the dimension of <code>zValues</code>.
	 * 
	 * @param 	radius 	The "radius" of the octahedron.
	 * @param 	zValues	The {@link #_zCoord}.
	 */
	public FlatmapToOctahedron(float radius, float[][] zValues) throws IllegalArgumentException{
		int length = zValues.length;
		// Only row 0 is compared with the row count, so a ragged array with a shorter later row
		// passes this check and fails later with an index error.
		if(length != zValues[0].length) throw new IllegalArgumentException("Row dimension of zValues array is diffrent from column dimension");
		_pixelDimension = length;
		if(_pixelDimension % 2 == 0) throw new IllegalArgumentException("Dimension of pixel must be odd number.");
		_radius = radius;
		_zCoord = zValues;
	}
	
	/**
	 * Get Cartesian Coordinate (x, y, z) of pixel (x, y)
	 * The (x, y, z) is a point on the octahedron.
	 * 
	 * @param 	x	The x coordinate of pixel.
	 * @param 	y	The y coordinate of pixel.
	 * @return	The three dimension de-normalized Cartesian Coordinate.
	 * 			The Cartesian coordinate returned depends on the value of {@link #_zCoord}.
	 */
	@Override
	public Point3D getCoordinate(int x, int y) throws IllegalArgumentException{
		if(!_pixelBoudaryCheck(x, y)) throw new IllegalArgumentException("Pixel pair (" + x + ", " + y + ") is out of boundary.");
		float[] coords = _translateToCoord(x, y);
		// Stored z values replace the computed z, but x and y still come from the flattened
		// octahedron.
		if(_zCoord != null) coords[2] = _zCoord[x][y];
		return new Point3D(coords[0], coords[1], coords[2]);
	}
	
	/**
	 * Translate the (x, y) which is an pixel pair to (x, y, z) which is the Cartesian coordinate of point on the octahedron.
	 * 
	 * @param 	x	The x coordinate of pixel.
	 * @param 	y	The y coordinate of pixel.
	 * @return	A three dimensional float array in order to hold (x, y, z).
	 */
	private float[] _translateToCoord(int x, int y){
		float[] coords = new float[3];
		// In order to determined which part of the octahedron the pixel belongs to.
		int faceIndex = _getOctahedronFaceIndex(x, y); 
		if(faceIndex == 0 || faceIndex == 1 || faceIndex == 2 || faceIndex == 3){
			// Translate when the pixel belongs to the center part of the octahedron.
			coords[0] = _translateToOctahedron(x);
			coords[1] = _translateToOctahedron(y);
		}else{
			// Translate when the pixel belongs to the foldable areas (dashed area in the following figure) of the flatmap.
			/*
			 *          ________  
			 *         |\ 7  /  6|
			 *         |  \ /    |
			 *         | 0  + 1  |
			 *         |  / \ y  |
			 *        -|-/ 4 \ 5 |--x + (0, 0)
			 *         |/ _ _ _ \|
			 *         |         |
			 *          ---------
			 */	
			int[] foldedPixel = _foldPixel(x, y);
			// Faces 4 to 7 are first reflected into the diamond, so a folded pixel gets the same x
			// and y as its mirror, and its face index sets the sign of z.
			coords[0] = _translateToOctahedron(foldedPixel[0]);
			coords[1] = _translateToOctahedron(foldedPixel[1]);
		}
		// The face index of the unfolded pixel is passed on purpose, because it picks the upper or
		// lower half of the octahedron.
		coords[2] = _zCoord(faceIndex, coords[0], coords[1]);
		return coords;
	}
	
	/**
	 * Translate the value of x from 2D pixel space to 3D coordinate.
	 * 
	 * @param 	pixel	The x or y of pixel point.
	 * @return 	The coordinate value in three dimension Cartesian coordinate. 
	 */
	private float _translateToOctahedron(int pixel){
		float min = 0; // If this always be zero, that would be better to change "(pixel - min)" into "pixel".
		float max = _pixelDimension - 1;
		float newMin = - _radius;
		// This is a linear map from [0, dim - 1] onto [-radius, radius]. With dim = 257 and radius
		// 1, pixel 0 gives -1, pixel 128 gives 0 and pixel 256 gives 1.
		return newMin + (_radius - newMin) * (pixel - min) / (max - min);
	}
	
	/**
	 * Calculate the z coordinate of point on the octahedron.
	 * 
	 * @param 	faceIndex	In order to determined which part of the octahedron the pixel belongs to.
	 * @param 	x			The x coordinate of pixel.
	 * @param 	y			The y coordinate of pixel.
	 * @return	The z coordinate of pixel.
	 */
	private float _zCoord(int faceIndex, float x, float y){
		float z = 0;
		// Each face solves |x| + |y| + |z| = radius for z, with the signs fixed by that face's
		// octant. At (0, 0), faces 0 to 3 give z = radius and faces 4 to 7 give z = -radius.
		if ( faceIndex == 3 ) z = _radius - x - y;
		else if ( faceIndex == 7 ) z = - _radius + x + y;
		else if ( faceIndex == 0 ) z = _radius + x - y;
		else if ( faceIndex == 4 ) z = - _radius - x + y;
		else if( faceIndex == 1 ) z = _radius + x + y;
		else if( faceIndex == 5 ) z = - _radius - x - y;
		else if( faceIndex == 2 ) z = _radius - x + y;
		else if( faceIndex == 6 ) z = - _radius + x - y;
		// A face index of -1 falls through every branch and leaves z at 0.
		return z;
	}	
}
