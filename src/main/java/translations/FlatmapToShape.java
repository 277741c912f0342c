package translations;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.Point3D;

/**
 * An abstract base class for all purpose flatmap transformations.
 * 
 * Assume that the dimensions of the input images are odd numbers.
 */
abstract class FlatmapToShape {
	
// Class Data
	
	/**
	 * The radius of the shape
	 */
	protected float _radius;
	
	/**
	 * The side length of the "square" pixel array
	 */
	protected int _pixelDimension;
	
	/**
	 * zCoord stores the third-dimension (z) coordinate for sampling the octahedron or sphere.
	 * If it is null, the z coordinate is calculated implicitly.
	 */
	protected float[][] _zCoord;
	
	/**
	 * Get Cartesian Coordinate (x, y, z) of pixel (x, y).
	 * The (x, y, z) is a point on the sphere or octahedron.
	 * 
	 * @param 	x	The x coordinate of pixel.
	 * @param 	y	The y coordinate of pixel.
	 * @return 	Cartesian Coordinate (x, y, z) of pixel (x, y).
	 */
	public abstract Point3D getCoordinate(int x, int y) throws IllegalArgumentException;
	
	/**
	 * Get z value of pixel (x, y).
	 * 
	 * @param 	x The x coordinate of pixel.
	 * @param 	y The y coordinate of pixel.
	 * @return 	The z value of the pixel
	 */
	public float getZ(int x, int y) throws IllegalArgumentException{
		if(!_pixelBoudaryCheck(x, y)) throw new IllegalArgumentException("Pixel pair (" + x + ", " + y + ") is out of boundary.");
		// When _zCoord is null, the z value is calculated implicitly from the coordinate.
		if(_zCoord == null) return getCoordinate(x, y).Z();
		return _zCoord[x][y];
	}
	
	/**
	 * Set z value of pixel (x, y).
	 * 
	 * @param 	x The x coordinate of pixel.
	 * @param 	y The y coordinate of pixel.
	 * @param 	z The z value of the pixel which will be set.
	 */
	public void setZ(int x, int y, float z) throws IllegalArgumentException{
		if(!_pixelBoudaryCheck(x, y)) throw new IllegalArgumentException("Pixel pair (" + x + ", " + y + ") is out of boundary.");
		// This writes into the caller's array when one was supplied. Without one, an array is made
		// first and filled with the computed z values, so the other pixels keep their z.
		if(_zCoord == null){
			float[][] zValues = new float[_pixelDimension][_pixelDimension];
			for(int i = 0; i < _pixelDimension; i++)
				for(int j = 0; j < _pixelDimension; j++)
					zValues[i][j] = getZ(i, j);
			_zCoord = zValues;
		}
		_zCoord[x][y] = z;
	}
	
	/**
	 * Get the instance of Shape class which has the shape of sphere or octahedron.
	 * 
	 * @return 	The instance of Shape
	 */
	public Shape getShape(){
		// Vertices are stored row by row, so pixel (i, j) is vertex i * dim + j.
		float[][] pointSet = new float[3][_pixelDimension * _pixelDimension];
		// One square is composed by two faces (triangles).
		// So, (_pixelDimension - 1) * (_pixelDimension - 1) is number of squares, and then * 2 (double) is number of faces.
		int[][] faces = new int[((_pixelDimension - 1) * (_pixelDimension - 1)) * 2][3];
		int index = 0;
		for(int i = 0; i < _pixelDimension; i++)
			for(int j = 0; j < _pixelDimension; j++){
				Point3D vertex = getCoordinate(i, j);
				pointSet[0][i * _pixelDimension + j] = vertex.X();
				pointSet[1][i * _pixelDimension + j] = vertex.Y();
				pointSet[2][i * _pixelDimension + j] = vertex.Z();
				if(i < _pixelDimension - 1 && j < _pixelDimension - 1){
					/** 
					 *	  (x, y)       (x, y+1) 
					 *         i * dim + j   i * dim + j + 1 
					 *           ----------
					 *    (x+1,y)      (x+1, y+1)
					 *(i+1) *dim + j   (i+1) * dim + j + 1 
					 */
					// Forms two triangles.
					if((i < (_pixelDimension - 1)/2 && j < (_pixelDimension - 1)/2) || (i >= (_pixelDimension - 1)/2 && j >= (_pixelDimension - 1)/2)){
						faces[index][0] = i *_pixelDimension + j;
						faces[index][1] = i *_pixelDimension + j + 1;
						faces[index++][2] = (i+1) * _pixelDimension + j;
						faces[index][0] = (i+1) * _pixelDimension + j;
						faces[index][1] = i *_pixelDimension + j + 1;
						faces[index++][2] = (i+1) * _pixelDimension + j + 1;
					}else{
						faces[index][0] = i *_pixelDimension + j;
						faces[index][1] = i *_pixelDimension + j + 1;
						faces[index++][2] = (i+1) * _pixelDimension + j + 1;
						faces[index][0] = i *_pixelDimension + j;
						faces[index][1] = (i+1) * _pixelDimension + j + 1;
						faces[index++][2] = (i+1) * _pixelDimension + j;
					}
				}
			}
		// Start generating the Shape instance.
		IrregularPointSet ps = new IrregularPointSet(pointSet);
		// The faces refer to vertices by their flat index in pointSet, so both must use the same i
		// * dim + j order.
		CGALFaceSet faceSet = new CGALFaceSet(ps, faces);
		Shape shape = new ShapeImpl();
		shape.setVertices(ps);
		shape.setEdges(faceSet.getEdges());
		shape.setFaces(faceSet);
		return shape;
	}
	
	/**
	 * The internal method for checking the boundary of pixel according to the {@link #_pixelDimension}.
	 * 
	 * @param 	x The x coordinate of pixel.
	 * @param 	y The y coordinate of pixel.
	 * @return	Is the pixel within the boundary
	 */
	protected boolean _pixelBoudaryCheck(int x, int y){
		boolean isWithinBoundary = false;
		// Both the lower and upper bounds are checked, and the upper bound is exclusive: valid
		// indices run from 0 to dim - 1.
		if( (x >= 0) && (x < _pixelDimension) && (y >= 0) && (y < _pixelDimension))
			isWithinBoundary = true;
		return isWithinBoundary;
	}
	
	/**
	 * The internal method for mapping the pixels in the area which can be "folded" to the related pixels in the area which can not be "folded".
	 * The result array has the size of two.
	 * 
	 * <pre>{@code
	 *          ________  
	 *         |\ 7  /  6|
	 *         |  \ /    |
	 *         | 0  + 1  |
	 *         |  / \ y  |
	 *        -|-/ 4 \ 5 |--x + (0, 0)
	 *         |/ _ _ _ \|
	 *         |         |
	 *          ---------
	 * }</pre>
	 * 
	 * @param 	x The x coordinate of pixel.
	 * @param 	y The y coordinate of pixel.
	 * @return An integer array. The index 0 of the array is for x's related value, and index 1 is for y.
	 */
	protected int[] _foldPixel(int x, int y) {
		/**
		 * The "folding" reflects the point (x, y) across the line y = s * x + b,
		 * where (s = 1) or (s = -1), b is constant.
		 * The followings are derived from these formulas.
		 * The folding steps are dependsed by the origional position of the point (x', y') .
		 */
		int faceIndex = _getOctahedronFaceIndex(x, y);
		int s = 1;
		int b = 0;
		int[] newPixel = null;
		if(faceIndex == 4){ // The point (x', y') is on the right upper part.
			s = 1;
			// Each branch sets up a reflection line y = s * x + b. Here b is half the dimension,
			// so for dim = 257, b = 128.
			b = (_pixelDimension - 1)/2;
		}else if(faceIndex == 5){ // The point (x', y') is on the right lower part.
			s = -1;
			b = (_pixelDimension - 1)/2;
		}else if(faceIndex == 6){ // The point (x', y') is on the left upper part.
			s = 1;
			b = -(_pixelDimension - 1)/2;
		}else if(faceIndex == 7){ // The point (x', y') is on the left lower part.
			s = -1;
			// For dim = 257, b = 128 + 256 = 384, which is the line y = -x + 384.
			b = (_pixelDimension - 1)/2 + (_pixelDimension - 1);
		}else
			// The point (x', y') should not move.
			newPixel = new int[] { x, y };
		
		if(newPixel == null){
			// The point (x', y') should move.
			int xold = (2 * s * y - (s * s -1) * x -2 * b * s) / (s * s + 1);
			// Dividing by s is exact, since s is 1 or -1.
			int yold = (s * y - xold + x)/s;
			newPixel = new int[]{xold, yold};
		}
		return newPixel;
	}
	
	/**
	 * Judge the pixel (x, y) belongs to which part of the octahedron.
	 * 
	 * @param 	x	The x coordinate of pixel.
	 * @param 	y	The y coordinate of pixel.
	 * @return 	Determine which face (1/8 parts) of the octaedron the pixel belonged to.
	 * @see 	FlatmapToOctahedron
	 */
	protected int _getOctahedronFaceIndex(int x, int y){
		int faceIndex = -1;
		int upBora = (_pixelDimension - 1)/2; // The UP boundary of the rough octahedron shape.
		int downBora = _pixelDimension - 1; // The DOWN boundary of the rough octahedron shape.
		// Faces are tested in a fixed order and the boundary inequalities decide ties. Pixels on a
		// diagonal go to the central faces 0 to 3 rather than to the folded faces.
		if( (y >= upBora) && (y <= downBora) && (x >= 0) && (x <= upBora) && (y - x <= upBora))
			faceIndex = 0;
		else if((y >= upBora) && (y <= downBora) && (x >= 0) && (x <= upBora) && (y - x > upBora))
			faceIndex = 4;
		else if((y >= 0) && (y < upBora) && (x >= 0) && (x <= upBora) && (y + x >= upBora))
			faceIndex = 1;
		else if((y >= 0) && (y < upBora) && (x >= 0) && (x <= upBora) && (y + x < upBora))
			faceIndex = 5;
		else if((y >= 0) && (y < upBora) && (x <= downBora) && (x > upBora) && (y - x >= -upBora))
			faceIndex = 2;
		else if((y >= 0) && (y < upBora) && (x <= downBora) && (x > upBora) && (y - x < -upBora))
			faceIndex = 6;
		else if((y >= upBora) && (y <= downBora) && (x > upBora) && (x <= downBora) && (y + x > downBora + upBora))
			faceIndex = 7;
		else if((y >= upBora) && (y <= downBora) && (x > upBora) && (x <= downBora) && (y + x <= downBora + upBora))
			faceIndex = 3;
		// -1 is returned only for pixels outside the dim x dim square.
		return faceIndex;
	}
	
	/**
	 * Easy and convenient method for adding attribute to Shape instance.
	 * 
	 * @param 	shape  	The shape which will be added Attribute.
	 * @param 	values 	The original float array values.
	 * @param 	name 	The name of the Attribute.
	 */
	protected void addAttrbute(Shape shape, float[] values, String name){
		shape.getVertices().getAttributeSet().addAttribute(new FloatArrayAttribute(name, values));
	}	
}
