package edu.ucla.loni.ccb.shape.geometry.util;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.util.IndexedValueElement;
import edu.ucla.loni.ccb.shape.util.MinBinaryHeap;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Class that computes the shortest distance or path using discrete geodesic 
 * computation (Dijkstra's algorithm on the edges of a mesh).
 */
public class LocalDijkstra {
	
    /**
     * Every entry starts at INFINITY in _init except the source, which is 0. Entries stay at
     * INFINITY for vertices the source cannot reach.
     */
    private double[] _dist;//Distance from the source to every vertex
    /**
     * _pre[v] is the vertex that v was last relaxed from. Following it from any vertex leads back
     * to the source. Unreached vertices and the source itself keep 0 from array creation.
     */
    private int[]    _pre; //Called the parent list in the geodesic distance computation 
    
    private IPointSet _point;
    
    private IEdgeSet _edge;
    
    private int _numOfVertices;
    
    /**
     * Stored as [vertex][axis] here, while IPointSet.getPoints() returns [axis][vertex]. _setUp
     * transposes between the two layouts.
     */
    private float[][] _coord;//Vertex coordinates, indexed [vertex][axis]
    
    private MinBinaryHeap _minHeap;
    /**
     * Adjacency list copied once in _setUp, so each settle step avoids asking the edge set for
     * neighbors again.
     */
    private ArrayList<Vector<Integer>> _neighbor;   
   
    /**
     * Holds the source of the last shortestDist run. getPath and buildPath reuse _dist and _pre
     * only while it equals the requested source.
     */
    private int _source = NEVER_INITIALIZED;
    /**
     * Stored into a double array, so it never overflows on addition. Any real path length compares
     * smaller than it.
     */
    private static float INFINITY = Float.MAX_VALUE; //Used on the distance list, keep this large number
    
    private static int NEVER_INITIALIZED = -1;
    
    /** State of each node; DISTANCE_FOUND once it is settled. */
    private byte[] _settled;//State of node
    
    /** The vertices that are yet to be settled. */
    private Vector<Integer> _unsettled;
    
    /**
     * Bytes default to 0, so every vertex starts unsettled after _init allocates a fresh array.
     */
    private static byte DISTANCE_FOUND = 1;
    public double[] getDist() { return _dist; }
    public int[] getPath() { return _pre; }
    
   
    /**
     * Primary constructor. This constructor inputs a Shape object.  This function
     * generates the vertex and edge list of the shape that can be accessed by 
     * shortestDist(int p_src) and getPath(int p_src, int p_dest).
     *
     * @param p_shape The Shape object.
     */
    public LocalDijkstra(Shape p_shape)
    {
    	_setUp(p_shape);
    }

    /**
     * Executes Dijkstra's algorithm on the given shape, stopping once p_dest
     * is reached, and returns the shortest path from p_source to p_dest.
     *
     * @param p_shape The Shape object.
     * @param p_source The source vertex (p_source).
     * @param p_dest The destination vertex.
     * @return Vector<Integer> of vertex indices from p_source to p_dest.
     */
    public static Vector<Integer> getPath(Shape p_shape, int p_source, int p_dest)
    {
    	CGALFaceSet faceSet = null;

        //--- See if we already have a CGALFaceSet Object, otherwise create one
        if (!(p_shape.getFaces() instanceof CGALFaceSet))
        {
            IFaceSet faces = p_shape.getFaces();
            IPointSet pointSet = p_shape.getVertices();

            int numFace = faces.size();
            int[][] faceVertices = new int[numFace][];
            for (int i = 0; i < numFace; i++)
                faceVertices[i] = faces.getVertexIndices(i);

            faceSet = new CGALFaceSet(pointSet, faceVertices);
        } else
        {
        	faceSet = (CGALFaceSet) p_shape.getFaces();
        }
    	
        // Local variables here shadow the instance fields, which keeps this static method
        // independent of any instance state.
        IEdgeSet     _edge;
        int _numOfVertices;
        MinBinaryHeap _minHeap;
        double[] _dist;//Distance from the source to every vertex
        _edge = faceSet.getEdges();
        IPointSet point = _edge.getPoints();
        _numOfVertices = point.size();
        
        _minHeap = new MinBinaryHeap(_numOfVertices);
        
        // This array is [axis][vertex], the opposite layout from the _coord field.
        float[][] coord = point.getPoints();
        _dist = new double[_numOfVertices];
        int[] _pre = new int[_numOfVertices];
        byte[] _settled = new byte[_numOfVertices];//State of node
        Vector<Integer> _unsettled = new Vector<Integer>();//The vertices that are yet to be settled
        
        
        for (int index = 0; index < _numOfVertices; index++)
	    {
	        _dist[index] = INFINITY;
	    }
			
		int source = p_source;
	
    	//Initialize Dijkstra's algorithm
		
        int s = source;
        _unsettled.add(new Integer(s));
        _dist[s] = 0;
        // The heap may hold several entries for one vertex, one per improvement. Stale entries are
        // still extracted later but are ignored once the vertex is settled.
        _minHeap.insert(new IndexedValueElement(s, new Float(0)));
        
        while (!_unsettled.isEmpty())
        {
            //--- Declare.
            int minIndex = -1;

            //--- Find the minimum distance (distance = cost) in minHeap.
            IndexedValueElement e = _minHeap.extractMin();
            minIndex = e.getIndex();
            
            // Stops as soon as the destination is the cheapest entry. Its distance and parent
            // chain are final at this point, and the rest of the mesh stays unexplored.
            if (minIndex == p_dest)
            	break;
            
            //Delete the element from minheap							
            _minHeap.deleteMin();
            
            //--- Change the state into "Settled"
            _settled[minIndex] = DISTANCE_FOUND;
            // Vector.remove(Object) drops only the first matching entry. Each improvement adds one
            // more copy, and the loop runs until all copies are gone.
            _unsettled.remove(new Integer(minIndex));

            int[] localNeighbor;
            localNeighbor = _edge.getConnectedPoints(minIndex);
            for (int index = 0; index < localNeighbor.length; index++)
              {
                if (_settled[localNeighbor[index]] != DISTANCE_FOUND)
                {
                	int neighbor = localNeighbor[index];
                	//--- The distance from the minIndex node to the neighbor node
                	double newDist =  _dist[minIndex] + Math.sqrt((coord[0][minIndex]-
                												  coord[0][neighbor])*
                												 (coord[0][minIndex]-	
                												  coord[0][neighbor])+
                												 (coord[1][minIndex]-
                		    									  coord[1][neighbor])*
                		    									 (coord[1][minIndex]-
                		    									  coord[1][neighbor])+
                		    									 (coord[2][minIndex]-
                		    									  coord[2][neighbor])*
                		    									 (coord[2][minIndex]-
                		    									  coord[2][neighbor]));
                					
                    // Strict comparison keeps the first parent found when two paths tie.
                    if (_dist[neighbor] > newDist) 
                    {
                    	_dist[neighbor] = newDist;
                    	_minHeap.insert(new IndexedValueElement(neighbor, new Float(newDist)));
                        _pre[neighbor] = minIndex;
                        _unsettled.add(new Integer(neighbor));
                    }
                }
             }//End for	
        }//End while
    		
		Vector<Integer> initialPath = new Vector<Integer>();
		
		int currentPt = p_dest;
        //Fill in the dijkstra path that is backwards in the parent list
        if (_dist[p_dest] == INFINITY)
            return initialPath;
        initialPath.add(new Integer(currentPt));
        // If p_dest equals the source, the path is that single vertex.
        while (source != currentPt)
        {
        	currentPt = _pre[currentPt];
        	initialPath.add(0, new Integer(currentPt));
        }
        
        return initialPath;
    }
    
    /**
     * Retrieves the shortest path from p_src to p_dest.
     *
     * @param p_src Source vertex
     * @param p_dest Destination vertex
     * @return path Vector<Integer> of ints describing the shortest path from
     * p_src to p_dest.
     */
    public Vector<Integer> getPath(int p_src, int p_dest) {
    	// Recomputes only when the source changes, so repeated queries from one source cost a
    	// single Dijkstra run.
    	if (_source == NEVER_INITIALIZED ||
    	    _source != p_src)
    	{	
    	    shortestDist(p_src);
    	}
        int[] dijPath = this.getPath();
        Vector<Integer> initialPath = new Vector<Integer>();
        
        int source = p_src;
        int currentPt = p_dest;
        //Fill in the dijkstra path that is backwards in dijkstraPath
        if (_dist[p_dest] == INFINITY)
            return initialPath;
        initialPath.add(new Integer(currentPt));
        while (source != currentPt)
        {
        	currentPt = dijPath[currentPt];
        	initialPath.add(0, new Integer(currentPt));
        }
        
        return initialPath;
    }

    /**
     * Performs Dijkstra's algorithm from p_src, computing the shortest
     * distance (stored in _dist) and the parent list (stored in _pre).
     *
     * @param p_src The source vertex.
     */
    public void shortestDist(int p_src)
    {
    	_init(p_src);
    	_source = p_src;
    	//Initialize Dijkstra's algorithm
		
        int s = p_src;
        // The source is already at distance 0 from _init. This adds it as the first heap entry and
        // the first unsettled vertex.
        _unsettled.add(new Integer(s));
        _dist[s] = 0;
        _minHeap.insert(new IndexedValueElement(s, new Float(0)));
        
        // Runs until every reachable vertex is settled, so _dist holds distances to all vertices,
        // not just one target.
        while (!_unsettled.isEmpty())
        {
            //--- Declare.
            int minIndex = -1;

            //--- Find the minimum distance (distance = cost) in minHeap.
            minIndex = _extractMinimum();
            
            // Marked settled at its first extraction. Later heap entries for this vertex are
            // skipped through the check in _relaxNeighbors.
            _settled[minIndex] = DISTANCE_FOUND;
            _unsettled.remove(new Integer(minIndex));
            
            _relaxNeighbors(minIndex);
        }//end while
    }
    
    /**
     * Builds a Shape containing the shortest path from p_src to p_dest.
     *
     * @param p_src Source vertex
     * @param p_dest Destination vertex
     * @return The path as a Shape.
     */
	public Shape buildPath(int p_src, int p_dest)
    {
    	if (_source == NEVER_INITIALIZED ||
        	    _source != p_src)
        	{	
        	    shortestDist(p_src);
        	}
    	
    	Shape sh = new ShapeImpl();
    	if (_dist[p_dest] == INFINITY)
    		return sh;
    	
    	// Always true after the check above, since shortestDist sets _source to p_src.
    	if(_source == p_src)
        {
        	    Vector<Integer> path = new Vector<Integer>();
        	    int source = p_src;
        	    int destination = p_dest;
        	    
        	    path.add(new Integer(destination));
	        	int pre;
	        	int index = destination;
	        	
	        	// Builds the list from destination to source, the reverse of getPath's order.
	        	while (index != source)
	        	{
	        		path.add(new Integer(_pre[index]));
	        		
	        		pre = _pre[index];
	        		index = pre;
	        	}
    	
	        	// IrregularPointSet takes coordinates as [axis][point], so the [vertex][axis] data
	        	// from _coord is transposed back.
	        	float[][] pts = new float[3][path.size()];
	        	// A single face whose vertices are the path points in order, numbered 0..n-1 into
	        	// pts.
	        	int[][] vert = new int[1][path.size()];
	        	for(int i = 0; i < path.size(); i++)
	        	{
	        		int indx = path.elementAt(i).intValue();
	        		vert[0][i] = i;
	        		pts[0][i] = _coord[indx][0];
	        		pts[1][i] = _coord[indx][1];
	        		pts[2][i] = _coord[indx][2];
	        	}
	        	IrregularPointSet pt = new IrregularPointSet(pts);
	        	CGALFaceSet pathFaceSet = new CGALFaceSet(pt, vert);
	        	
	        	sh.setVertices(pt);
	        	IEdgeSet newEdges;
	        	newEdges = pathFaceSet.getEdges();
	        	sh.setEdges(newEdges);
	            sh.setFaces(pathFaceSet);
    	}
    	return sh;
    }
    /*This is the consumer function that changes the state of the ith vertex of the graph to "Settled."
     * The shortest distances of its unsettled neighbors are updated accordingly
     */
    private void _relaxNeighbors(int p_minIndex)
    {
		Vector<Integer> neighbor = _neighbor.get(p_minIndex);   	
        for (int index = 0; index < neighbor.size(); index++)
        {
            // Neighbors that are already settled have their final distance and are never relaxed
            // again.
            if (_settled[neighbor.elementAt(index).intValue()] != DISTANCE_FOUND)
            {
            	int neighborIndex = neighbor.elementAt(index).intValue();
            	//--- The distance from the minIndex node to the neighbor node
            	double newDist =  _dist[p_minIndex] + _distance(p_minIndex, 
            													neighborIndex);
                if (_dist[neighborIndex] > newDist) 
                {
                	_dist[neighborIndex] = newDist;
                	// The key is narrowed to Float, so heap ordering uses float precision while
                	// _dist keeps the double value.
                	_minHeap.insert(new IndexedValueElement(neighborIndex, new Float(newDist)));
                    _pre[neighborIndex] = p_minIndex;
                    _unsettled.add(new Integer(neighborIndex));
                }
            }
         }//End for	
    }//End method
    
    private double _distance(int p1, int p2)
    {
    	// Euclidean length of the edge between the two vertices, for example (0,0,0) to (3,4,0)
    	// gives 5.
    	return Math.sqrt((_coord[p1][0]- _coord[p2][0])*
				 (_coord[p1][0]- _coord[p2][0])+
				 (_coord[p1][1]- _coord[p2][1])*
				 (_coord[p1][1]- _coord[p2][1])+
				 (_coord[p1][2]- _coord[p2][2])*
				 (_coord[p1][2]- _coord[p2][2]));
    }
    /*Method that returns the index with the minimum distance, and also deletes it  */
    private int _extractMinimum()
    {
    	int min;
   		IndexedValueElement e = _minHeap.extractMin();
   		min = e.getIndex();
   		
		//Delete the element from minheap							
		_minHeap.deleteMin();
    	
    	return min;
    }
    /*This is the init (produce) function that initialize the shortest distance list using a large value. One 
     * can change the value from Float.MAX_VALUE if an error occurs due to overflow   */
    private void _init(int p_src)
    {
    	// Fresh arrays on every call, so arrays previously returned by getDist or getPath keep
    	// their old results.
    	_dist = new double[_numOfVertices];
    	_pre = new int[_numOfVertices];
        _settled = new byte[_numOfVertices];//State of node
        _unsettled = new Vector<Integer>();
        for (int index = 0; index < _numOfVertices; index++)
	    {
	        _dist[index] = INFINITY;
	    }
			
		int source = p_src;
	    _dist[source] = 0;
    }
    /*The constructor as well as the init (produce) function that generates the vertex and edge list of the 
     * shape that can be accessed by other functions.  */
    private void _setUp(Shape p_shape)
    {
    	CGALFaceSet faceSet = null;

        //--- See if we already have a CGALFaceSet Object, otherwise create one
        if (!(p_shape.getFaces() instanceof CGALFaceSet))
        {
            IFaceSet faces = p_shape.getFaces();
            IPointSet pointSet = p_shape.getVertices();

            int numFace = faces.size();
            int[][] faceVertices = new int[numFace][];
            for (int i = 0; i < numFace; i++)
                faceVertices[i] = faces.getVertexIndices(i);

            faceSet = new CGALFaceSet(pointSet, faceVertices);
        } else
        {
        	faceSet = (CGALFaceSet) p_shape.getFaces();
        }
        _edge = faceSet.getEdges();
        _point = _edge.getPoints();
        _numOfVertices = _point.size();
        _minHeap = new MinBinaryHeap(_numOfVertices);
        float[][] coord = _point.getPoints();
        // Sized by the point array's length, while the loop below fills only _numOfVertices rows.
        _coord = new float[coord[0].length][3];
        _neighbor = new ArrayList<Vector<Integer>>();
        int[] neighbor;
        
        for (int index = 0; index < _numOfVertices; index++)
	    {
	        _coord[index][0] = coord[0][index];
	        _coord[index][1] = coord[1][index];
	        _coord[index][2] = coord[2][index];
	        
	        neighbor = _edge.getConnectedPoints(index);
	        Vector<Integer> neighborPoints = new Vector<Integer>();
	        for (int j = 0; j < neighbor.length; j++)
	        {
	        	neighborPoints.add(new Integer(neighbor[j]));
	        }
	        _neighbor.add(neighborPoints);
	    }
    	
    }
    
}
