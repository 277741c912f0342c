import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Vector;

/** This class contains only static methods to generate the contour of a given 
  * binary image.
  */

public class ContourMaker {
    private static final int ON_IMAGE = 1;
    
    private static final int NORTH = 0;
    private static final int SOUTH = 1;
    private static final int EAST = 2;
    private static final int WEST = 3;
    
    private static final Point LEFT = new Point(-1, 0);
    private static final Point RIGHT = new Point(1, 0);
    private static final Point UP = new Point(0, -1);
    private static final Point DOWN = new Point(0, 1);
    
    //pixel values for edges of image
    private static final int LEFT_EDGE = -1;
    private static final int RIGHT_EDGE = -2;
    private static final int BOTTOM_EDGE = -3;
    private static final int TOP_EDGE = -4;
    
    /**
     * Traces the outer boundary of the first on-pixel region found in row-major order. The trace
     * follows pixel corners, so the vertices lie on the grid lines between pixels. If reverse is
     * true, the vertex order is flipped. The image must contain a pixel whose sample equals
     * ON_IMAGE; otherwise first stays null and the loop below throws.
     */
    public static Polygon generateContour(BufferedImage image, boolean reverse){
        Vector points = new Vector();
        /* 
         * [first] is the starting point. [current] is the current point.
         * [last] is the last point. [d] is the last direction.
         */
        Point first = null;
        Point last = null;
        Point current = null;
        Point d = null;

        if(image == null){
            throw new NullPointerException("No value found for the buffered image.");
        }
        WritableRaster raster = image.getRaster();
        raster.getDataBuffer();
	int width = image.getWidth();
	int height = image.getHeight();
        int[] neighborhood;
        
	for (int i = 0; i < (height * width); i++){
	    // The first hit in row-major order is the top-left pixel of the region, so its top-left
	    // corner lies on the outer boundary and the trace can start by moving right along its top
	    // edge.
	    if (raster.getSample(i % width, i / width, 0) == ON_IMAGE){
		//first writable boundary pixel
                first = _toPoint(i, width);
                last = _toPoint(i, width);
                points.add(first);
                
                neighborhood = _getNeighborhood(i, width, height);
                
                //if the boundary is touching the right and bottom edges of the 
                //image at the same time...
                if(neighborhood[EAST] == RIGHT_EDGE && 
                    neighborhood[SOUTH] == BOTTOM_EDGE){
                    
                    Point moveRight = _move(first, RIGHT);
                    points.add(moveRight);
                    
                    Point moveDown = _move(moveRight, DOWN);
                    points.add(moveDown);
                    
                    Point moveLeft = _move(moveDown, LEFT);
                    points.add(moveLeft);
                    
                    current = _move(moveLeft, UP);
                    points.add(current);
                }
                
                //otherwise start by moving right
                else{
                    current = _move(first, RIGHT);
                    points.add(current);
                }
		
		break;//jump out of for loop
	    }
	}
        
        //until we have come back to the starting point
	while(!(first.equals(current))){
	    //the direction (x or y) the last point went
	    d = new Point(current.x - last.x, current.y - last.y);
	    
	    //updating the current point to the last point
            last = current;
            
            int p = 0;
	    
            //if the direction is right...
	    if(d.equals(RIGHT)){
		p = _getCase(last, d, image);
                
		if(p == 1){
                    current = _move(last, UP);
		}
		else if(p == 2){
		    current = _move(last, RIGHT);
		}
		else{
		    current = _move(last, DOWN);
                }
	    }
            //if the direction is left...
	    else if(d.equals(LEFT)){
                p = _getCase(last, d, image);
                
		if(p == 1){
                    current = _move(last, DOWN);
		}
		else if(p == 2){
                    current = _move(last, LEFT);
		}
		else{
                    current = _move(last, UP);
                }
	    }
            //if the direction is down...
            else if(d.equals(DOWN)){
                p = _getCase(last, d, image);
                
                if(p == 1){
                    current = _move(last, RIGHT);
                }
                else if(p == 2){
                    current = _move(last, DOWN);
                }
                else{
                    current = _move(last, LEFT);
                }
            }
            //if the direction is up...
            else if(d.equals(UP)){
                p = _getCase(last, d, image);
                
                if(p == 1){
                    current = _move(last, LEFT);
                }
                else if(p == 2){
                    current = _move(last, UP);
                }
                else{
                    current = _move(last, RIGHT);
                }
            }
            points.add(current);
        }//end while loop
        
        //contour has been detected. Now, we need to generate the contour
        int[] xPoints = new int[points.size() - 1];
        int[] yPoints = new int[points.size() - 1];

        if (reverse) {
            for (int j = 0; j < (points.size() - 1); j++) {
                // k runs from size-1 down to 1. The reversed list therefore starts with the
                // closing copy of the first point and leaves out the original first point.
                int k = (points.size() - 1) - j;

                xPoints[j] =  ((Point)points.elementAt(k)).x;
                yPoints[j] =  ((Point)points.elementAt(k)).y;
            }
        }
        else {
            for (int j = 0; j < (points.size() - 1); j++) {
                xPoints[j] =  ((Point)points.elementAt(j)).x;
                yPoints[j] =  ((Point)points.elementAt(j)).y;
            }
        }

        return new Polygon(xPoints, yPoints, points.size() - 1);
    }
    
    private static String _print(Polygon p) {
        String s = "";
        PathIterator iterator = p.getPathIterator(null);

        while(!iterator.isDone()) {
            double[] values = new double[2];
            int type = iterator.currentSegment(values);

            if (type != PathIterator.SEG_CLOSE) {
                Point cur = new Point((int)values[0], (int)values[1]);
                s = s + "(" + cur.x + "," + cur.y + ") ";
            }

            iterator.next();
        }
        return s;
    }
    
    /**
     * Turns a row-major index into a point of x = column and y = row. For example, width 4 and
     * index 9 give (1, 2).
     */
    private static Point _toPoint(int pixel, int width){
        if(pixel < 0){
            throw new IllegalArgumentException("Invalid argument. Pixel index must be " +
                "non negative.");
        }
        return new Point(pixel % width, pixel / width);
    }
    
    //converts a point to an int (index into the pixel array)
    private static int _toPixelIndex(Point p, int width, int height){
        int x;
        int y;
        
        if(p == null){
            throw new NullPointerException("Invalid argument. Point p must have " +
                "positive coordinates.");
        }
        x = p.x;
        y = p.y;
        
        if(x >= width)
            return RIGHT_EDGE;
        else if(x < 0)
            return LEFT_EDGE;
        else if(y < 0)
            return TOP_EDGE;
        else if(y * width + x >= width * height)
            return BOTTOM_EDGE;
        else
            return (y * width + x);
    }
    
    /**
     * This is the same neighbour layout as in ConnectedComponentDecomposer, except that each side
     * has its own negative edge code, so callers can tell which border was hit.
     */
    private static int[] _getNeighborhood(int pixel, int width, int height){
        int[] neighbors = new int[4];
        int row;
        int col;
        
        row = pixel / width;
        col = pixel % width;
        
        if(row - 1 >= 0){
            neighbors[NORTH] = ((row - 1) * width) + col;
        }
        else
            neighbors[NORTH] = TOP_EDGE;
        if(row + 1 < height){
            neighbors[SOUTH] = ((row + 1) * width) + col;
        }
        else
            neighbors[SOUTH] = BOTTOM_EDGE;
        if(col + 1 < width){
            neighbors[EAST] = (row * width) + (col + 1);
        }
        else
            neighbors[EAST] = RIGHT_EDGE;
        if(col - 1 >= 0){
            neighbors[WEST] = (row * width) + (col - 1);
        }
        else
            neighbors[WEST] = LEFT_EDGE;
        
        return neighbors;
    }
    
    private static Point _move(Point p, Point d){
        if(p == null)
            throw new NullPointerException("Cannot move a null p");
        if(d == null)
            throw new NullPointerException("Cannot move a null direction");
        
        return new Point(p.x + d.x, p.y + d.y);
    }
    
/**  Decides the next step of the trace from the four pixels around the given 
  * corner and the last direction; a pixel outside the image is background.
  * Returns 1 to turn left, 2 to go straight on and 3 to turn right, relative
  * to the last direction.
  */
    private static int _getCase(Point corner, Point dir, BufferedImage img){
        WritableRaster raster = img.getRaster();
        int width = img.getWidth();
        int height = img.getHeight();
        int s0 = _getSample(raster, corner.x, corner.y);
        int s1 = _getSample(raster, corner.x, corner.y - 1);
        int s2 = _getSample(raster, corner.x - 1, corner.y);
        int s3 = _getSample(raster, corner.x - 1, corner.y - 1);
        
        //the direction is right...
        if(dir.equals(RIGHT)){
            //the pixel is on the right edge of the image
            if(corner.x == width){
                return 3;
            }
            
            else if(s1 == ON_IMAGE && s0 == ON_IMAGE){
                return 1;
            }
            else if(s1 != ON_IMAGE && s0 == ON_IMAGE){
                return 2;
            }
            else
                return 3;
        }
        
        //the direction is left...
        else if(dir.equals(LEFT)){
            //the pixel is on the left edge of the image
            if(corner.x == 0){
                return 3;
            }
            else if(s3 == ON_IMAGE && s2 == ON_IMAGE){
                return 1;
            }
            else if(s3 == ON_IMAGE && s2 != ON_IMAGE){
                return 2;
            }
            else
                return 3;
        }
        
        //the direction is down...
        else if(dir.equals(DOWN)){
            //the pixel is on the bottom edge of the image
            if(corner.y == height){
                return 3;
            }
            else if(s0 == ON_IMAGE && s2 == ON_IMAGE){
                return 1;
            }
            else if(s0 != ON_IMAGE && s2 == ON_IMAGE){
                return 2;
            }
            else
                return 3;
        }
        
        //the direction is up...
        else if(dir.equals(UP)){
            //the pixel is on the top edge of the image
            if(corner.y == 0){
                return 3;
            }
            
            else if(s1 == ON_IMAGE && s3 == ON_IMAGE){
                return 1;
            }
            else if(s1 == ON_IMAGE && s3 != ON_IMAGE){
                return 2;
            }
            else
                return 3;
        }
        
        else{
            throw new IllegalArgumentException("Last direction was not standard.");
        }
    }//end _getCase

    private static int _getSample(WritableRaster raster, int x, int y){
        return raster.getBounds().contains(x, y) ? raster.getSample(x, y, 0) : 0;
    }
}
