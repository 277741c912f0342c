/*
 * Combines polygons whose nearest vertices are close into single outlines, joining closer pairs
 * first. merge holds one current polygon outside a queue and compares it with each queued one;
 * _merge splices any match into it. When nothing matches, the current polygon rotates to the back
 * of the queue. The allowed distance starts at zero and rises by one only after a full rotation
 * with no merge, and the search ends once it passes the threshold.
 */
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.PathIterator;
import java.util.Vector;

/** This class contains only static methods to merge related contours.
  */
public class ContourMerger {
    public static Polygon[] merge(Polygon[] polygons, double threshold){
        Polygon p1;
        Polygon p2;
        double distance = 0;
        
        if(polygons == null){
            throw new NullPointerException("No value found for the Polygon array.");
        }
        if(threshold < 0){
            throw new IllegalArgumentException("Threshold value must be non-negative.");
        }
        
        Vector polygonVector = new Vector();
        for(int i = 0; i < polygons.length; i++){
            polygonVector.add(polygons[i]);
        }
 
        if(polygonVector.size() <= 1){
            return polygons;
        }
        
        // The first polygon becomes current and is kept out of the vector, so it is never compared
        // with itself; f collects polygons set aside at the current distance.
        p1 = (Polygon)polygonVector.elementAt(0);
        polygonVector.remove(p1);
        Vector f = new Vector();
        
        // Example with threshold 2 and polygons A, B, C where only A and B have vertices 1 apart:
        // distance 0 rotates through A, B, C without a merge, distance 1 merges B into A,
        // distances 1 and 2 then find nothing more, and the result is [C, AB].
        while(distance <= threshold){
            Vector w = new Vector();
            for(int i = 0; i < polygonVector.size(); i++){
                p2 = (Polygon)polygonVector.elementAt(i);
                // p1 grows during this pass, so later polygons are tested against the merged
                // outline; matches are removed afterwards through w rather than inside the index
                // loop.
                if(_distanceBetween(p1, p2) <= distance){ 
                    p1 = _merge(p1, p2);
                    w.add(p2);
                }
            }
            polygonVector.removeAll(w);
            
            if(polygonVector.size() == 0){
                polygonVector.add(p1);
                break;
            }
            //if we have not found any matching polygons
            if(w.size() == 0){ 
                // Nothing joined p1, so it goes to the back and the front polygon becomes current.
                // Finding that polygon already in f means a full rotation ended without a merge,
                // so the distance rises; past the threshold the loop ends and the held-out p1 is
                // put back.
                Polygon previous = p1;
                p1 = (Polygon)polygonVector.elementAt(0);
                polygonVector.remove(p1);
                polygonVector.add(previous);
                f.add(previous);
                if(f.contains(p1)){
                    distance++;
                    f = new Vector();
                    if(distance > threshold){
                        polygonVector.add(p1);
                    }
                }
            }
        }
        
        Polygon[] returnPolygons = new Polygon[polygonVector.size()];
        for(int i = 0; i < polygonVector.size(); i++){
            returnPolygons[i] = (Polygon)polygonVector.elementAt(i);
        }
        
        return returnPolygons;
    }//end merge
    
    /**
     * Smallest Euclidean distance over every vertex pair, skipping close segments; it stays
     * positive infinity when either polygon has no vertices, so that pair never merges.
     */
    private static double _distanceBetween(Polygon p1, Polygon p2){
        PathIterator iterator1 = p1.getPathIterator(null);
        double distance = java.lang.Double.POSITIVE_INFINITY;
        
        while(!iterator1.isDone()){
            Point first = _getCurrentPoint(iterator1);
	
            if (first != null) {                
                PathIterator iterator2 = p2.getPathIterator(null);
		
                while(!iterator2.isDone()){
                    Point second = _getCurrentPoint(iterator2);
		
                    if(second != null){
                        double temp = _distanceBetween(first, second);
                        
                        if(temp < distance)
                            distance = temp;
                    }//if(second != null)
		
                    iterator2.next();
                }//while(!iterator2.isDone())
            }//if(first != null)
            iterator1.next();
        }//while(!iterator1.isDone())
	
        return distance;
    }
    
    private static String _print(Polygon p){
        String s = "";
        PathIterator iterator = p.getPathIterator(null);

        while(!iterator.isDone()){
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
    
    private static double _distanceBetween(Point p1, Point p2){
        int tempX = p2.x - p1.x;
        int tempY = p2.y - p1.y;
        return Math.sqrt((tempX * tempX) + (tempY * tempY));
    }
    
    private static Point _getCurrentPoint(PathIterator iterator){
	double[] values = new double[2];
	int type = iterator.currentSegment(values);
	
	if(type == PathIterator.SEG_CLOSE)
	    return null;
	else
	    return new Point((int)values[0], (int)values[1]);
    }
    
    /**
     * Links two outlines through their closest vertex pair, the first such pair found winning
     * ties. For example, p1 = a0,a1,a2 and p2 = b0,b1,b2 with a1 and b2 closest give
     * a0,a1,b2,b0,b1,b2,a1,a2. If either polygon has no segments, the other is returned unchanged.
     */
    private static Polygon _merge(Polygon p1, Polygon p2){
	double distance = java.lang.Double.POSITIVE_INFINITY;
	int elem1 = 0;
	int elem2 = 0;
	PathIterator iterator1 = p1.getPathIterator(null);
	PathIterator iterator2 = p2.getPathIterator(null);
        Polygon returnPolygon;
        
	if (iterator1.isDone()) {
            return p2;
        }
	if (iterator2.isDone()) {
            return p1;
        }
	
	//create vector f containing points in p1
        Vector f = new Vector();
	while(!iterator1.isDone()){
	    Point first = _getCurrentPoint(iterator1);
	    if((first != null))
                f.add(first);
	    iterator1.next();
	}
	//create vector s containing points in p2
        Vector s = new Vector();
	while(!iterator2.isDone()){
	    Point second = _getCurrentPoint(iterator2);
	    if((second != null))
                s.add(second);
	    iterator2.next();
	}
	
        //look for smallest distance     
	for(int i = 0; i < f.size(); i++){
	    Point temp1 = (Point)f.elementAt(i);
	    for(int j = 0; j < s.size(); j++){
		double temp = _distanceBetween(temp1, (Point)s.elementAt(j));
		if(temp < distance){
		    distance = temp;
		    elem1 = i;
		    elem2 = j;
		}
	    }
	}
        
        //build new bridged polygon
	returnPolygon = new Polygon();
	for(int i = 0; i < f.size(); i++){
	    Point temp1 = (Point)f.elementAt(i);
	    returnPolygon.addPoint(temp1.x, temp1.y);
	    if(i == elem1){
		temp1 = (Point)s.elementAt(elem2);
		if(!(((Point)f.elementAt(i)).equals(temp1)))
		    returnPolygon.addPoint(temp1.x, temp1.y);
		
		// Starts after elem2 and wraps modulo the size, stopping before elem2, so each other
		// vertex of p2 appears once.
		for(int k = (elem2 + 1)%(s.size()); k != elem2; k = (k + 1)%(s.size())){
                    temp1 = (Point)s.elementAt(k);
                    returnPolygon.addPoint(temp1.x, temp1.y);
		}
		
                temp1 = (Point)s.elementAt(elem2);
		if(!(((Point)f.elementAt(i)).equals(temp1)))
		    returnPolygon.addPoint(temp1.x, temp1.y);
                temp1 = (Point)f.elementAt(i);
		returnPolygon.addPoint(temp1.x, temp1.y);
	    }
	}
        
        return returnPolygon;
    }
}
