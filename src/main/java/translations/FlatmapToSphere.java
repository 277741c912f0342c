package translations;

import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.geometry.Point3D;
import edu.ucla.loni.ccb.shape.math.VectorMathDouble;

/**
 * An object of FlatmapToSphere can generate an instance of Shape class which has the shape of sphere.
 * 
 * Note: It is assumed that the dimensions of the input images are odd numbers.
 */
public class FlatmapToSphere extends FlatmapToShape{

	/**
	 * Default constructor.
	 */
	public FlatmapToSphere(){
		// 257 is odd, as every face and fold formula here requires.
		_radius = 1.0f;
		_pixelDimension = 257;
		_zCoord = null;
	}
	
	/**
	 * Constructor which requires the radius and pixel dimension for transforming the flatmap to the sphere.
	 * <code>pixelDimension</code> needs to be odd number.
	 * 
	 * @param 	radius			The radius of the sphere.
	 * @param 	pixelDimension	The determined pixel dimension which can not be even number.
	 */
	public FlatmapToSphere(float radius, int pixelDimension) throws IllegalArgumentException{	
		if(pixelDimension % 2 == 0)
			throw new IllegalArgumentException("Dimension of pixel must be odd number.");
		_pixelDimension = pixelDimension;
		_radius = radius;
		_zCoord = null; 
	}
	
	/**
	 * The constructor which requires the radius and {@link #_zCoord} for transforming the flatmap to an sphere.
	 * The pixel dimension will be decided by the dimension of <code>zValues</code>.
	 * 
	 * @param 	radius 	The radius of the sphere.
	 * @param 	zValues	The {@link #_zCoord}.
	 */
	public FlatmapToSphere(float radius, float[][] zValues) throws IllegalArgumentException{
		int length = zValues.length;
		// Only row 0 is compared with the row count, so a ragged array with a shorter later row
		// passes this check.
		if(length != zValues[0].length) throw new IllegalArgumentException("Row dimension of zValues array is diffrent from column dimension");
		_pixelDimension = length;
		if(_pixelDimension % 2 == 0) throw new IllegalArgumentException("Dimension of pixel must be odd number.");
		_radius = radius;
		_zCoord = zValues;
	}
	
	/**
	 * Get Cartesian Coordinate (x, y, z) of pixel (x, y).
	 * The (x, y, z) is a point on the sphere shape.
	 * 
	 * @param 	x	The x coordinate of pixel.
	 * @param 	y	The y coordinate of pixel.
	 * @return 	Cartesian Coordinate (x, y, z) of pixel (x, y).
	 */
	@Override
	public Point3D getCoordinate(int x, int y) throws IllegalArgumentException{	
		if(!_pixelBoudaryCheck(x, y)) throw new IllegalArgumentException("Pixel pair (" + x + ", " + y + ") is out of boundary.");
		double[] coords = _calCartesianCoord(x, y);
		// Stored z values replace the computed z, but x and y still come from the sphere mapping.
		if(_zCoord != null) coords[2] = _zCoord[x][y];
		return new Point3D((float)coords[0], (float)coords[1], (float)coords[2]);
	}
	
	/**
	 * Calculate colatitude (theta) for pixel (x, y).
	 * 
	 * @param 	x	The x coordinate of pixel.
	 * @param 	y	The y coordinate of pixel.
	 * @return 	The colatitude for pixel (x, y).
	 */
	private double _calColatitude(int x, int y) throws IllegalArgumentException{
		if(!_pixelBoudaryCheck(x, y)) throw new IllegalArgumentException("(" + x + " " + y + ") is out of boundary.");		
		// The center of one equator. 
		double center = _pixelDimension / 2;		
		// Theta is the Manhattan distance from the center, scaled so that dim - 1 steps span pi.
		// For dim = 257, the center gives 0, the midpoint of an edge gives 128 steps (pi/2), and a
		// corner gives 256 steps (pi).
		return Math.PI/(_pixelDimension -1 ) * (Math.abs(x - center) + Math.abs(y - center));
	}
	
	/**
	 * Calculate Cartesian coordinate (x, y, z) for pixel (x, y).
	 * 
	 * @param 	x	The x coordinate of pixel.
	 * @param 	y	The y coordinate of pixel.
	 * @return 	The Cartesian coordinate (x, y, z) for pixel (x, y).
	 */
	private double[] _calCartesianCoord(int x, int y) throws IllegalArgumentException{
		double[] result = _calSphericalCoord(x, y);
		double[] cartesian = new double[3];
		// This is the standard spherical-to-Cartesian formula, with theta measured from +z and
		// gamma as the azimuth in the xy plane.
		cartesian[0] = result[0] * Math.sin(result[1]) * Math.cos(result[2]);
		cartesian[1] = result[0] * Math.sin(result[1]) * Math.sin(result[2]);
		cartesian[2] = result[0] * Math.cos(result[1]);
		return cartesian;
	}
	
	/**
	 * Calculate Spherical coordinate (r, theta, gamma) for pixel (x, y).
	 * 
	 * @param 	x	The x coordinate of pixel.
	 * @param 	y	The y coordinate of pixel.
	 * @return 	The Spherical coordinate (r, theta, gamma) for pixel (x, y).
	 */
	private double[] _calSphericalCoord(int x, int y){
		/**
		If two points are on different latitude, the latitude of them is calculated on the following graph
		_ _ _ _ _ _ _ _  
		|     /|       |
		|    / |       |	   _ _ _ _ _ _ _ _
		|   /  |       |	  |		/		  |
		|  /   |       |	  |	   /		  |
		| /    |theta  |	  |	  /			  |
		|/_ _ _| _ _ _	  |	 /		gamma	  |
		|\ 	   |		  |	/_ _ _ _ _ _ _ _|
		| \	   |		  |	\	x,y		  |
		|  \   |		  |	 \			  |
		|   \  |		  |	  \			  |
		|    \ |		  |		\		  |
		 - - - - - - - -		 - - - - - - - -
		 
		If they are on the different longitude,
		the latitude of them is calculated on the graph like this:
		
		1. x', y'							4. x, y	
		  \|	   		  center			  _ _
		   \_ _  			 |			     |
		   |\|	   		 r|			     |
		   | \    			 |				\|
		  _|_ _\  _ _   _ _|_ _ _ _ _	  _ _/
		   |  \|    			\            /\
		   |   \    			 \		  /  \
		   |   |\	    		  \      /   _
		   |_ _| \  			   \	/   /
		   |\   \			    \  /   /
		   | \   \			     \/   /
		   |  \   \		      \  /
		   \   \   \		 	   \/
		 
		2.x', y'							3. x, y
			   			 |								
		    \		    r|	  x , y	  			|\
		   _ _\  _ _	 |	\ \	 	  _	  _  |	  \
		   |   \    		  \	\		     \  | 	 \
		   |    \	    		   \ \ 		   \ |	  \
		   |_ _ _\	   _ _ _ _ \_ \_ _ _ _ _ _ _\	
		   |    /				 	 		  /|
		   |   /		  		  			 / |
		   |  /	     						/  |
		    \/   		                   /   |
	
		Latitude is between PI/2 and PI: left part of the graph, like 1 and 2 in the graph.
		Latitude is between 0 and PI/2: right part of the graph, like 3 and 4 in the graph.
		So, gamma can be either from (PI - a) or (PI + a).
		Then I need another part pixel in order to make it clockwise comparing with (x, y)
		*/
		double radius, gamma = -1.0f, theta;
		theta = _calColatitude(x, y);
		radius = _radius;
		double center = _pixelDimension / 2;
		double[] originalPoint = new double[]{0, 0};
		// Gamma is measured from the +x direction, (center, 0), around the origin.
		double[] descendPoint = new double[]{center, 0};
		// Store the corner pixels of the square shape.
		// Let them sit still.
		int[][] cornerPixels = new int[][]{ {0, 0}, {_pixelDimension - 1, 0}, {0, _pixelDimension - 1}, {_pixelDimension - 1, _pixelDimension - 1} };
		int[] centerPixel = new int[] { _pixelDimension/2, _pixelDimension/2 };
		// Handle with the four corner pixel of the shape.
		for(int i = 0; i < cornerPixels.length; i++){
			if(x == cornerPixels[i][0] && y == cornerPixels[i][1]){
				gamma = 0.0f;
				break;
			}else if(x == centerPixel[0] && y == centerPixel[1]){
				gamma = 0.0f;
				break;
			}
		}
		// -1 works as a marker because a computed gamma is never negative.
		if(gamma == -1.0f){
			double[] pointCome = new double[2];
			int outStatus = _getOctahedronFaceIndex(x, y); 
			if(outStatus == 4 || outStatus == 5 || outStatus == 6 || outStatus == 7){
				// Folded pixels take the azimuth of their mirror pixel in the central diamond, the
				// same folding used by the octahedron.
				int[] nPixel = _foldPixel(x, y);
				pointCome[0] = nPixel[0] - center;
				pointCome[1] = nPixel[1] - center;
			}else{
				pointCome[0] = x - center;
				pointCome[1] = y - center;
			}
			// The angle returned lies in [0, pi]. Reflecting it for negative y extends gamma to
			// the full range [0, 2*pi).
			if(pointCome[1] >= 0)
				try {
					gamma = VectorMathDouble.vectorAngle(descendPoint, originalPoint, pointCome);
				} catch (InappropriateGeometryException e) {
					// If this exception occurs, only a message is printed and gamma stays at -1.
					System.err.println("Arguments provided to VectorMathDouble.vectorAngle(double[], double[], double[]) should" +
							" be carefully checked, and this error should never occur.");
				}
			else
				try {
					gamma = 2 * Math.PI - VectorMathDouble.vectorAngle(descendPoint, originalPoint, pointCome);
				} catch (InappropriateGeometryException e) {
					System.err.println("Arguments provided to VectorMathDouble.vectorAngle(double[], double[], double[]) should" +
							" be carefully checked, and this error should never occur.");
				}
		}
		
		double[] result = new double[3];
		result[0] = radius;
		result[1] = theta;
		result[2] = gamma;
		return result;
	}
}
