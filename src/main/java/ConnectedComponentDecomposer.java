import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Vector;

/** This class contains only static methods to decompose a given binary image 
  * into its connected components.
  */

public class ConnectedComponentDecomposer {
    /**
     * Splits a binary image into 4-connected components and returns one image per component,
     * ordered by the row-major index of each component's first on-pixel. Any non-zero sample in
     * band 0 counts as on. An image with no on-pixels gives an empty array.
     */
    public static BufferedImage[] decompose(BufferedImage image){
        if(image == null){
            throw new NullPointerException("No value found for the buffered image.");
        }
 
        Vector images = new Vector();
        WritableRaster raster = image.getRaster();
        raster.getDataBuffer();
	int width = image.getWidth();
	int height = image.getHeight();
	// Pixels are walked as one row-major index, so pixel i sits at column i % width and row i /
	// width. For example, with width 5, index 12 is column 2, row 2.
	int length = width * height;
        
        //a marking array used to indicate which pixels are already visited
	boolean[] marked = new boolean[length];//all elements are false by default
	int onPixels = 0;
	
	for (int i = 0; i < length; i++){
	    
	    //a non-zero sample is a pixel on the image
	    if (raster.getSample(i % width, i / width, 0) != 0){
                onPixels++;
                
                //an on-pixel that has not been visited yet starts a new component
                if (!marked[i]){
                    marked[i] = true;
		
                    //creating a new image
                    BufferedImage component = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
                    WritableRaster componentRaster = component.getRaster();
                    componentRaster.getDataBuffer();
                    // The seed pixel is drawn here because the spread below only draws neighbours
                    // that are not yet marked, and the seed is already marked.
                    componentRaster.setSample(i % width, i / width, 0, 1);
                
                    //start spreading the image
                    spreadImage(i, raster, componentRaster, marked);
                    images.add(component);
                }
	    }
	}	

        BufferedImage[] returnImages = new BufferedImage[images.size()];
        for(int i = 0; i < images.size(); i++){
            returnImages[i] = (BufferedImage)images.elementAt(i);
	}      
        
	return returnImages;
    }
    
    /**
     * Flood fills outward from the seed through a FIFO queue of pixel indices until no unvisited
     * on-pixel neighbours remain. The marked array is shared with decompose, so later scans skip
     * every pixel already placed in a component.
     */
    private static void spreadImage(int pixel, WritableRaster raster, WritableRaster componentRaster, boolean[] marked){
        Vector nextConnectedPixels = _spreadImage(pixel, raster, componentRaster, marked);
        
        //marking the next queue of connected components...
        while (nextConnectedPixels.size() > 0){
            //removing the first element
            Integer temp = (Integer)nextConnectedPixels.elementAt(0);
            int p = temp.intValue();
            // remove(Object) drops the first equal Integer. Indices are never queued twice,
            // because a pixel is marked when it is queued, so this removes the head element.
            nextConnectedPixels.remove(temp);
            nextConnectedPixels.addAll(_spreadImage(p, raster, componentRaster, marked));
        }         
    }
    
    /**
     * Draws every unmarked on-pixel among the four neighbours into the component and returns those
     * indices for later expansion.
     */
    private static Vector _spreadImage(int pixel, WritableRaster raster, WritableRaster componentRaster, boolean[] marked){
        Vector connectedPixels = new Vector();
        int width = raster.getWidth();
        int height = raster.getHeight();        
        int[] neighbors = _getNeighborhood(pixel, width, height);
        
        for(int i = 0; i < neighbors.length; i++){
            //checking if the neighbor is in the range of positive values and within the image boundaries
            if (neighbors[i] >= 0 && neighbors[i] < width * height){
                //checking if the neighboring pixel is on the image and has not been marked
                if(raster.getSample(neighbors[i] % width, neighbors[i] / width, 0) != 0 && marked[neighbors[i]] == false){
                    componentRaster.setSample(neighbors[i] % width, neighbors[i] / width, 0, 1);
                    //marking the queue with this pixel's neighbors for later processing
                    connectedPixels.add(new Integer(neighbors[i])); 
                }
                // Off-pixel neighbours are marked as well, so they are not tested again. This is
                // harmless, because decompose only starts components on on-pixels.
                marked[neighbors[i]] = true;
            }
        }
        
        return connectedPixels;
    }
    
    /**
     * Returns the indices of the north, south, east and west neighbours in that order, or -1 where
     * the pixel lies on that edge of the image. The edge check matters for east and west, where
     * index arithmetic alone would wrap onto the next or previous row.
     */
    private static int[] _getNeighborhood(int pixel, int width, int height){
        int[] neighbors = new int[4];
        int row = pixel / width;
        int col = pixel % width;
        
        if(row - 1 >= 0){
            neighbors[0] = ((row - 1) * width) + col;//north of the pixel
        }
        else
            neighbors[0] = -1;//the pixel has no north neighbor
        if(row + 1 < height){
            neighbors[1] = ((row + 1) * width) + col;//south of the pixel
        }
        else
            neighbors[1] = -1;//the pixel has no south neighbor
        if(col + 1 < width){
            neighbors[2] = (row * width) + (col + 1);//east of the pixel
        }
        else
            neighbors[2] = -1;//the pixel has no east neighbor
        if(col - 1 >= 0){
            neighbors[3] = (row * width) + (col - 1);//west of the pixel
        }
        else
            neighbors[3] = -1;//the pixel has no west neighbor
        
        return neighbors;
    }
    
} //end ConnectedComponentDecomposer
