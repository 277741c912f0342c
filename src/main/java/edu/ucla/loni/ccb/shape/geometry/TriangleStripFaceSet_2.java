package edu.ucla.loni.ccb.shape.geometry;

import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shape.util.IntegerPair;

import java.util.ArrayList;
import java.util.Hashtable;

public class TriangleStripFaceSet_2 extends ShapeComponent
        implements IFaceSet {
    
    // triangle strip numbers are stored in this array list
    private ArrayList<ArrayList<Integer>> _triangleStrips = null;
    
    protected IEdgeSet     _edgeSet;
    protected IPointSet    _points;
    
    // total unique undirected edge numbers
    protected int _numUndirectedEdges = 0;
    
    // point -> list of indices of incident edges table
    private Hashtable<Integer,ArrayList<Integer>> _incidentEdgeTable = null;
    
    public static final String KEY_DELIMITER      = ".";
    public static final int    FACE_VERTEX_COUNT  = 3;
    
    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////////// CONSTRUCTORS  ///////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    /*-------------------------------------------------------------------------
    |  Method: TriangleStripFaceSet()
    |  Purpose: Initialize an empty triangle strip instance, setting its point
    |           set.
    |
    |  Input
    |  __________________________________________________________________
    | |     PARAMETER     |                   MEANING                    |
    |  ------------------------------------------------------------------
    | | pointSet : IPointSet      | - object matching the {@link IPointSet} |
    | |                           |   interface, the pointSet  for this     |
    | |                           |   instance                              |
    |  ------------------------------------------------------------------
    -------------------------------------------------------------------------*/
    public TriangleStripFaceSet_2(IPointSet pointSet) {
        // Both the strip list and the edge set are set up here. The incident edge table stays null
        // until updateStructure runs, so the vertex lookups cannot be used before a strip is
        // added.
        _points = pointSet;
        _triangleStrips = new ArrayList<ArrayList<Integer>>();
        
        _edgeSet = new TriangleStripEdgeSet(_points, this);
    }

    /*-------------------------------------------------------------------------
    |  Method: TriangleStripFaceSet()
    |
    |  Purpose: Construct a TriangleStripFaceSet with the given list of strips
    |           and pointset. The strip list is traversed to find all possible
    |           edges of all triangle strips
    |
    |  Input
    |  __________________________________________________________________
    | |  PARAMETER          |                 MEANING                    |
    |  ------------------------------------------------------------------
    | | triangleStrips : ArrayList<ArrayList<Integer>> | - the list of strips|
    | | pointSet : IPointSet        	         | - the object matching  |
    | |                                       |   the IPointSet interface  |
    | |                                       |   for this instance        |
    |  ------------------------------------------------------------------
    -------------------------------------------------------------------------*/
    public TriangleStripFaceSet_2(ArrayList<ArrayList<Integer>> triangleStrips,
                                                 IPointSet pointSet)
                                          throws InappropriateGeometryException {

        _points = pointSet;
        // The caller's list is stored as-is, not copied, so any later change the caller makes to
        // it goes into this face set without a rebuild.
        _triangleStrips = triangleStrips;
        int numOfStrips = numOfStrips();
        // check pointSet conflict with triangle strips
        for (int i = 0; i < numOfStrips; i++) {
            ArrayList<Integer> strip = triangleStrips.get(i);
            if (! _validateStrip(strip)) {
                throw new InappropriateGeometryException(i
                                                         + " th strip"
                                                         + " includes invalid vertex index.");
            }
        }
        // The connectivity is built after every strip has been checked, and before the edge set is
        // created over this instance. With no strips, toFaceTriples throws
        // IllegalArgumentException.
        updateStructure();
        _edgeSet = new TriangleStripEdgeSet(_points, this);
    }
    
    /*-------------------------------------------------------------------------
    |  Method: TriangleStripFaceSet()
    |
    |  Purpose: Construct a TriangleStripFaceSet with the given list of strips
    |           and pointset. The strip list is traversed to find all possible
    |           edges of all triangle strips
    |
    |  Input
    |  __________________________________________________________________
    | |  PARAMETER          |                 MEANING                    |
    |  ------------------------------------------------------------------
    | | triangleStrips : int[][]  | the list of strips                  |
    | | pointSet : IPointSet  | - the object matching the  IPointSet        |
    | |                       |   interface for this instance               |
    |  ------------------------------------------------------------------
    -------------------------------------------------------------------------*/
    public TriangleStripFaceSet_2(int[][]  triangleStrips,
                                  IPointSet pointSet)
                           throws InappropriateGeometryException {
        
        ArrayList<ArrayList<Integer>> strips = new ArrayList<ArrayList<Integer>>();
        int numOfStrips = triangleStrips.length;
        for (int i  = 0; i < numOfStrips; i++) {
            int numOfIndice = triangleStrips[i].length;
            ArrayList<Integer> indiceList = new ArrayList<Integer>(numOfIndice);
            for (int j = 0; j < numOfIndice; j++)
                indiceList.add(j, Integer.valueOf(triangleStrips[i][j]));
            strips.add(indiceList);
        }
        _points = pointSet;
        _triangleStrips = strips;
        // check pointSet conflict with triangle strips
        for (int i = 0; i < numOfStrips; i++) {
            ArrayList<Integer> strip = strips.get(i);
            if(!_validateStrip(strip))
                throw new InappropriateGeometryException(i
                                                        +" th strip includes invalid vertex index.");
        }
        // With zero strips, this throws IllegalArgumentException, just as the list constructor
        // does.
        updateStructure(); // init point connectivity matrix and edges
        _edgeSet = new TriangleStripEdgeSet(_points, this);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    ////////////////// TRIANGE STRIP RELATED OPERATIONS ///////////////////////
    ///////////////////////////////////////////////////////////////////////////

    /*-------------------------------------------------------------------------
    |  Method: numOfStrips()
    |
    |  Purpose: Return the number of strips
    |
    |  Returns: number of strips
    *-----------------------------------------------------------------------*/
    public synchronized int numOfStrips() {
        return _triangleStrips.size();
    }
    
    /*-------------------------------------------------------------------------
    |  Method: getStrip
    |
    |  Purpose: return the vertex indices of the strip as an array, if strip
    |           is empty return a 0 length array
    |
    |  Input steps for given vertices:
    |  __________________________________________________________________
    | |  PARAMETER   |                  MEANING                         |
    |  ------------------------------------------------------------------
    | |  int stripIndex       | - the strip index start with 0          |
    |  ------------------------------------------------------------------
    |
    |  Output (when successful):.
    |  _____________
    | |  strip      |
    | |_____________|
    | | V1 V2 V3 ...|
    | |_____________|
    *-----------------------------------------------------------------------*/
    public synchronized int[] getStrip(int stripIndex) 
                                     throws IllegalArgumentException{
        // The valid range runs from 0 to numOfStrips()-1.
        if(stripIndex < 0 || stripIndex >= numOfStrips()) 
            throw new IllegalArgumentException("Non exist strip index "+stripIndex);
        
        ArrayList<Integer> strip = _triangleStrips.get(stripIndex);
        int size = strip.size();
        // The strip is copied, so a change to the array does not affect the stored strip.
        int[] s = new int[size];
        for(int i = 0; i < size; i++){
            s[i] = strip.get(i).intValue();
        }
        return s;
    }
    
    /*-------------------------------------------------------------------------
    |  Method: addStrip
    |
    |  Purpose: Append a new strip to the list of existing strips. The given
    |           array holds indices into this.pointSet and all the indices
    |           form a single strip.
    |
    | Input (steps for given vertices):
    |  ________________________________________________________________
    | |     PARAMETER     |                   MEANING                  |
    |  ----------------------------------------------------------------
    | | triangleStrip: int[]      | the strip to add, in indices into |
    | |                           |  pointSet                         |
    | | update: boolean           | whether to rebuild the structure  |
    |  ----------------------------------------------------------------
    *-----------------------------------------------------------------------*/
    public void addStrip(int[] triangleStrip, boolean update) 
                                            throws InappropriateGeometryException {
        
        if(null == triangleStrip)
           throw new InappropriateGeometryException("The strip is null.");
        ArrayList<Integer> strip = new ArrayList<Integer>();
        int size = triangleStrip.length;
        for(int i = 0; i < size; i++){
            strip.add(triangleStrip[i]);
        }
        // whether all indice are inside point indice
        if(!_validateStrip(strip))
            throw new InappropriateGeometryException("The strip includes invalid vertex index.");
        
        _triangleStrips.add(strip);
        // If update is false, the incident table and undirected count go out of date until
        // updateStructure is called. This lets many strips be added with only one rebuild.
        if(update) updateStructure();
    }
    
    // Add strip and update structure
    public void addStrip(int[] triangleStrip) 
                                            throws InappropriateGeometryException {
        addStrip(triangleStrip,true);
    }
    
    public synchronized void addStrip(ArrayList<Integer> triangleStrip)
                                            throws InappropriateGeometryException {
        
        if(null == triangleStrip)
           throw new InappropriateGeometryException("The strip is null.");
        // whether all indice are inside point indice
        if(!_validateStrip(triangleStrip))
          throw new InappropriateGeometryException("The strip includes invalid vertex index.");
        
        // The caller's list is stored by reference, not copied.
        _triangleStrips.add(triangleStrip);
        updateStructure();
    }
    
    ///////////////////////////////////////////////////////////////////////////
    //////////////////////// INTERFACE METHOD IMPLEMENTATION///////////////////
    ///////////////////////////////////////////////////////////////////////////

    /*-------------------------------------------------------------------------
    |  Method: addFace
    |
    |  Purpose: unsupported operation in this implementation
    |
    | Input (steps for given vertices):
    | ________________________________________________________________
    ||     PARAMETER     |                   MEANING                  |
    | ----------------------------------------------------------------
    || edges: int[]       | the edges of this face                    |
    | ----------------------------------------------------------------
    *-----------------------------------------------------------------------*/
    public void addFace(int[] edges) { 
        throw new UnsupportedOperationException("Faces may not be added to a " +
                                "TriangleStripFaceSet as a list of edges.");
    }
    
    /*-------------------------------------------------------------------------
    |  Method: countFaces
    |
    |  Purpose: number of faces using the given edge; each directed edge
    |           belongs to exactly one face in this implementation
    |
    | Input (steps for given vertices):
    | ________________________________________________________________
    ||     PARAMETER     |                   MEANING                  |
    | ----------------------------------------------------------------
    || edgeIndex: int     | the index of the edge                     |
    | ----------------------------------------------------------------
    *-----------------------------------------------------------------------*/
    public int countFaces(int edgeIndex) {
        // Each directed edge index belongs to exactly one face.
        return 1;
    }
    
    /*-------------------------------------------------------------------------
    |  Method: getEdgeIndices
    |
    |  Purpose: Constructs an array of edge numbers that form a face
    |          specified by the given index
    |
    |  Input (steps for given vertices):
    |  __________________________________________________________________
    | |     PARAMETER     |                   MEANING                    |
    |  ------------------------------------------------------------------
    | |      int faceIndex   | - the index for a face in triangle strips|
    |  ------------------------------------------------------------------
    |
    |  Returns: the 3 element array filled with edges of the face specified 
    |           by face number
    *-----------------------------------------------------------------------*/
    public int[] getEdgeIndices(int faceIndex) throws IllegalArgumentException{
        
        int size = size();
        
        // Valid indices run from 0 to size()-1.
        if(faceIndex < 0 || faceIndex >= size)
           throw new IllegalArgumentException("Invalid face index "+faceIndex);
        // init it as 3 long array
        int[] edges = new int[FACE_VERTEX_COUNT];
        
        // each face index is multiplied by 3 to get edge index
        edges[0] = faceIndex * 3;
        // Face f owns edges 3f, 3f+1 and 3f+2. For example, face 2 has edges 6, 7 and 8.
        edges[1] = faceIndex * 3 + 1;
        edges[2] = faceIndex * 3 + 2;

        return edges;     
    }
    
    public IEdgeSet getEdges() {
        return _edgeSet;
    }
    
    public IPointSet getPoints() {
        return _points;
    }

    /*-------------------------------------------------------------------------
    |  Method: getFaceIndicesWithEdge
    |
    |  Purpose: Gives the array of face number(depending edge index)
    |
    |  Input (steps for given vertices):
    |  __________________________________________________________________
    | |     PARAMETER     |                   MEANING                    |
    |  ------------------------------------------------------------------
    | |      int edgeIndex   | - the index for an edge in triangle strips|
    |  ------------------------------------------------------------------
    |
    |  Returns: the 1 element array holding the face containing the edge
    |           specified by edge number
    *-----------------------------------------------------------------------*/   
    public int[] getFaceIndicesWithEdge(int edgeIndex) 
                                       throws IllegalArgumentException {
    
        int checkSize = _edgeSet.size();
        int size      = checkSize; // strip given may have broken

        if(checkSize < 0 || checkSize > size)
            throw new IllegalArgumentException("Invalid edge index "+edgeIndex);
        
        // each edge index is divided by 3 to get face index
        int[] face = new int[1];
        // This is the inverse of getEdgeIndices. For example, edge 7 belongs to face 2.
        face[0] = edgeIndex/3;
        
        return face;      
    }
    
    /*-------------------------------------------------------------------------
    |  Method: getVertexIndices()
    |
    |  Purpose: Get the array of indexes into the pointSet of the vertices of
    |           the face specified
    |
    |  Input
    |  __________________________________________________________________
    | |     PARAMETER     |                   MEANING                    |
    |  ------------------------------------------------------------------
    | |      int faceIndex  | - the (0-based) index of the face to get the|
    | |                     |   vertices for                              |
    |  ------------------------------------------------------------------
    |
    |  Returns: an array of size three in which indexes of the vertices of the 
    |           face specified
    *-----------------------------------------------------------------------*/

    public synchronized int[] getVertexIndices(int faceIndex) 
                                         throws IllegalArgumentException {
        if(faceIndex < 0 || faceIndex >= size()){
            throw new IllegalArgumentException("Invalid face index "+faceIndex);
        }
        int numOfStrips   = numOfStrips();
        
        int faceForThisStrip = 0;
        int facePreStrip = 0;
        int[] vertexIndices  = new int[3];
        for(int i = 0; i < numOfStrips; i++){
            // This loop turns the global face index into a position within one strip. For strips
            // of 5 and 4 vertices (3 and 2 faces), face 4 falls in strip 1 at position 1.
            facePreStrip = faceForThisStrip;
            faceForThisStrip += _numberOfFaceAtStrip(i);
            // A strip with two vertices adds zero to the running total.
            if(faceIndex+1 > faceForThisStrip) continue;
            
            int indexInStrip = faceIndex - facePreStrip;

            // Faces at odd positions within a strip are read with their first two vertices
            // swapped. This keeps the winding the same as the even faces. For a strip 0 1 2 3,
            // face 0 is (0,1,2) and face 1 is (2,1,3).
            if(indexInStrip%2 == 0){
                _copyEvenIndex(vertexIndices,_triangleStrips.get(i),indexInStrip);
            }else{
               _copyOddIndex(vertexIndices,_triangleStrips.get(i),indexInStrip);
            }
            break;                
        }
        return vertexIndices;
    }
    
    // for debugging
    public String info(){
        StringBuffer buf = new StringBuffer("Info("+this+") ");
        buf.append(" Size "+size());
        buf.append(" Number of strips "+ numOfStrips());
        buf.append("");
        return buf.toString();
    }
    

    /**
     * Sets the data structure to get the edges in this face.
     *
     * Note that setting the edges this way requires the edges and faces to be
     * consistent.
     *  @param edges     the data structure that is to be used to get the edges 
     *                   of this face
     */
    public void setEdges(IEdgeSet edges) {
        // Only a TriangleStripEdgeSet is accepted, because edge indices here are taken to follow
        // the i*3+j numbering of faces.
        if(!(edges instanceof TriangleStripEdgeSet)){
            throw new IllegalArgumentException("EdgeSet must be a TriangleStripEdgeSet");
        }
        _edgeSet = edges;
    }
    
    /**
     * Sets the current pointSet used for this triangle strip.
     *
     * @param vertices  The pointSet to set for this face
     *
     * This is used to set the data structure that the face uses to get the set of
     * vertices for the face.
     */
    public void setPoints(IPointSet vertices)
                   throws IllegalArgumentException {
        if(vertices == null)
            throw new IllegalArgumentException("IPointSet provided is null.");
        
        int size = numOfStrips();
        // The new point set is assigned before the check, so if the check fails, it stays in
        // place.
        _points = vertices;
        for(int i = 0; i < size; i++){
            if(!_validateStrip(_triangleStrips.get(i)))
               throw new IllegalArgumentException("New Pointset is not compatible with trianlge strips.");
        }
    }
    
    public int countUndirectedEdges() {
        return _numUndirectedEdges;
    }
    
    public int countEdges() {
        // Each face adds three directed edges, so shared sides are counted once from each face.
        return size()*3;
    }
    
    public int countEdges(int vertexIndex) 
                     throws IllegalArgumentException {
        // This counts the distinct neighbouring vertices in either direction, not the incident
        // directed edges.
        return getConnectedPoints(vertexIndex).length;
    }
    
    public synchronized int[] getEdgeVertices(int edgeIndex) {
        
        int checkSize = _edgeSet.size();
        int size      = checkSize; // strip given may have broken

        if(edgeIndex < 0 || edgeIndex >= size){
            throw new IllegalArgumentException("Invalid edge index "+edgeIndex);
        }

        // Edges belong to faces in blocks of three, so integer division gives the owning face.
        int faceIndex = edgeIndex/3;
        
        int stripSize = _triangleStrips.size();
        int sum = 0;
        int[] faceIndices = null;
        int[] vertexConnected = new int[2];
        int preSum = 0;
  
        for(int i = 0; i < stripSize; i++){
            ArrayList<Integer> strip = _triangleStrips.get(i);
            // This does the same running count of faces per strip as getVertexIndices. preSum
            // keeps the total from before the strip that holds the face.
            sum += (strip.size() - 2);
            faceIndices = new int[3];
            
            if(faceIndex >= sum){
                preSum = sum;
                continue;
            }
            
            int indexInStrip = faceIndex - preSum;

            if(indexInStrip%2 == 0){
                _copyEvenIndex(faceIndices,strip,indexInStrip);
            }else{
               _copyOddIndex(faceIndices,strip,indexInStrip);
            }
            
            // The position within the face picks the directed pair. For example, edge 7 is edge 1
            // of face 2 and runs from its second vertex to its third.
            int id = edgeIndex%3;

            vertexConnected[0] = faceIndices[id];
            
            // Edge 2 closes the triangle and runs back to vertex 0.
            if(id == 2)
                vertexConnected[1] = faceIndices[0];
            else
                vertexConnected[1] = faceIndices[id+1];
            
            break;
        }     
        
        return vertexConnected;
    }
    
    /** Get vertexes connected to specified vertex */
    public  int[] getConnectedPoints(int pointIndex){
        
        if(!validatePointIndex(pointIndex)){
            throw new IllegalArgumentException("Vertex index "+pointIndex+" is invalid.");
        }
        
        // A valid vertex that no strip uses has no entry here. In that case, the result is an
        // empty array, and countEdges gives 0.
        ArrayList<Integer> edgeIndices = _incidentEdgeTable.get(pointIndex);
        int size = (edgeIndices == null) ? 0 : edgeIndices.size();
        
        // get all vertices connected to this pointIndex, no dupes
        ArrayList<Integer> vertexConnected = new ArrayList<Integer>();
        for(int i = 0; i < size; i++){
            int edgeIndex = edgeIndices.get(i).intValue();

            int[] vertexIndices = getEdgeVertices(edgeIndex);
            for(int j = 0; j < 2; j++){

                // Both ends of every incident edge are looked at, and the queried vertex itself is
                // skipped. contains keeps each neighbour once, in the order it is first found.
                if(vertexIndices[j] == pointIndex) continue;
                if(vertexConnected.contains(vertexIndices[j])) continue;
                vertexConnected.add(vertexIndices[j]);
            }
        }
        
        int numOfVertex = vertexConnected.size();
        int[] vertexList = new int[numOfVertex];
        for(int i = 0; i < numOfVertex; i++){
            vertexList[i] = vertexConnected.get(i).intValue();
        }
        
        return vertexList;
    }
    
    public  int getEdge(int start,int end) 
                  throws IllegalArgumentException {
        
        if(!validatePointIndex(start)){
            throw new IllegalArgumentException("Start vertex index "+start+" is invalid.");
        }
        
        if(!validatePointIndex(end)){
            throw new IllegalArgumentException("End vertex index "+end+" is invalid.");
        }
        
        // start the vertex should be in the arraylist
        ArrayList<Integer> edgeList1 = _incidentEdgeTable.get(start);
        ArrayList<Integer> edgeList2 = _incidentEdgeTable.get(end);
        if (edgeList1 == null || edgeList2 == null) return -1;
        
        int size = edgeList2.size();
        int edgeIndex = -1;
        for(int i = 0; i < size; i++){
            
            int edgeNumber = edgeList2.get(i).intValue();
            // Only an edge listed under both vertices and starting at start is returned. The
            // direction matters, and the result is -1 when no such edge exists.
            if(!edgeList1.contains(edgeNumber) ||
                start != getEdgeVertices(edgeNumber)[0])
            continue;
            
            edgeIndex = edgeNumber;
            break;
        }
        
        return edgeIndex;
    }
    
    public  int[] getFaceIndices(int vertexIndex)
                  throws IllegalArgumentException {
        
        if(!validatePointIndex(vertexIndex)){
            throw new IllegalArgumentException("Vertex index "+vertexIndex+" is invalid.");
        }
        
        // A vertex that no strip uses has no entry, so the method returns null instead of an empty
        // array.
        ArrayList<Integer> edgeIndices = _incidentEdgeTable.get(vertexIndex);
        int[] faceList = null;
        
	if (edgeIndices != null) {
	    int size = edgeIndices.size();
	    // dupes may be in the edge list
	    ArrayList<Integer> faces = new ArrayList<Integer>();
	    for(int i = 0; i < size; i++){
		
		// One face can reach this vertex through two of its edges, which is why the face indices
		// are de-duplicated.
		int faceIndex = edgeIndices.get(i).intValue()/3;

		if(faces.contains(faceIndex)) continue;
		
		faces.add(faceIndex);
	    }
	    
	    size = faces.size();
	    faceList = new int[size];
	    for(int i = 0; i < size; i++){
		faceList[i] = faces.get(i).intValue();
	    }
	}
        
        return faceList;
    }
    
    public int[] getEdges(int pointIndex){
        
        if(!validatePointIndex(pointIndex)){
            throw new IllegalArgumentException("Vertex index "+pointIndex+" is invalid.");
        }
                
        int[] edgeList = null;

        // As in getFaceIndices, an unused vertex gives null.
        ArrayList<Integer> edgeIndices = _incidentEdgeTable.get(pointIndex);
	if (edgeIndices != null) {
	    int size = edgeIndices.size();
	    edgeList = new int[size];
	    for(int i = 0; i < size; i++){
		edgeList[i] = edgeIndices.get(i).intValue();
	    }
	}
        
        return edgeList;
    }
    
    public boolean areConnected(int start,int end) 
                          throws IllegalArgumentException {
        return areConnected(start,end,false);
    }
    
    public boolean areConnected(int index0,int index1,boolean directional) 
                          throws IllegalArgumentException {
        if(!validatePointIndex(index0)){
            throw new IllegalArgumentException("Vertex index "+index0+" is invalid.");
        }
        
        if(!validatePointIndex(index1)){
            throw new IllegalArgumentException("Vertex index "+index1+" is invalid.");
        }
        
        boolean areConnected = false;
        // If directional is false, the reverse edge is also tried when the first lookup finds
        // nothing.
        int edgeNumber = getEdge(index0,index1);
        if(edgeNumber >= 0){
            areConnected = true;
        }else if(directional == false){
            edgeNumber = getEdge(index1,index0);
            if(edgeNumber >= 0) areConnected = true;
        }
        
        return areConnected;
    }
    
    ///////////////////////////////////////////////////////////////////////////
    //////////////////////////// END OF IMPLEMENTATION ///////////////////////
    ///////////////////////////////////////////////////////////////////////////

    // get total number of faces in this strip set
    public synchronized int size(){
        // Each strip of n vertices adds n-2 triangles. For strips of 5 and 4 vertices, this gives
        // 3+2=5 faces.
        int numOfStrips = _triangleStrips.size();
        int numOfFaces  = 0;
        for(int i = 0; i < numOfStrips; i++){
            int vertexIndiceSize = _triangleStrips.get(i).size();
            int numOfTriangle = vertexIndiceSize - 2;
            numOfFaces += numOfTriangle;
        }
        return numOfFaces;
    }
    
    /** Check if given vertex index is within the pointSet length */
    public boolean validatePointIndex(int index){
        boolean valid = true;
        
        // The range runs from 0 up to but not including _points.size().
        if(index < 0 || index >= _points.size())
            valid = false;
            
        return valid;
    }
    
    /*-------------------------------------------------------------------------
    |  Method: toFaceTriples()
    |
    |  Purpose: Converts the triangle strips into separate faces containing
    |           the indice of the points in the general formatted point set.
    |
    |  Returns: Array of rows where each row represents a face
    |           and the columns have the indices for the points.
    *-----------------------------------------------------------------------*/

    public synchronized int[][] toFaceTriples() {
        
        if(_triangleStrips == null)
            throw new IllegalArgumentException("triangleStrip may not be null.");
        
        // An empty strip list is rejected here, so updateStructure can only run after at least one
        // strip exists.
        if(_triangleStrips.size() == 0)
            throw new IllegalArgumentException("triangleStrip must have more then 0 elements. .");
                                   
        int numOfFaces = size();
        int numOfStrips = numOfStrips();
        // Each row holds the three vertex indices of one face, in the same order used to number
        // the edges.
        int[][] finalStrips = new int[numOfFaces][FACE_VERTEX_COUNT];
        
        int faceIndex = 0;
        for(int startingStrip = 0; startingStrip < numOfStrips; startingStrip++){
            // get all vertex indice for a strip
            ArrayList<Integer> strip = _triangleStrips.get(startingStrip);
            int thisStripSize = strip.size();
            int faceCount = thisStripSize - 2; // each face has 3 vertices

            // the number of faces is the vertex indice count -2
            for(int j = 0; j < faceCount; j++) {
                // odd faces swap their first two vertices
                if(j%2 == 0) {
                    _copyEvenIndex(finalStrips[faceIndex],strip,j);
                } else {
                    _copyOddIndex(finalStrips[faceIndex],strip,j);
                }
                faceIndex++;
            }
        }
        return finalStrips;
    }
    
    /*-------------------------------------------------------------------------
    |  Method: _copyOddIndex()
    |
    |  Purpose: Converts the triple face with the odd index to form original 
    |           vertex indices with 3 long arrays specified, swapping the
    |           first two vertices
    |
    |  Input
    |  __________________________________________________________________
    | |     PARAMETER     |                  MEANING                     |
    |  ------------------------------------------------------------------
    | | int[]  	| the vertex indice to populate                       |
    | | strip     | contains a 3 long possible face of the strip,       |
    | |           |   must have indice j(startAt)+2 as the index of     |
    | |           |   the array                                         |
    | | startAt   | contains the index of the strip for the first vertex|
    |  ------------------------------------------------------------------
    *-----------------------------------------------------------------------*/
    private static void _copyOddIndex(int[] to,
                                      ArrayList<Integer> from,
                                      int startAt) {
        // The first two vertices are swapped compared with _copyEvenIndex, which flips the odd
        // triangle back to the strip's winding. The strip must have at least startAt+3 entries.
        to[0] = from.get(startAt+1).intValue();
        to[1] = from.get(startAt).intValue();
        to[2] = from.get(startAt+2).intValue();
    }
    
    /*-------------------------------------------------------------------------
    |  Method: _copyEvenIndex()
    |
    |  Purpose: Converts the triple face with the even index to form original 
    |           vertex indices with 3 long arrays specified
    |
    |  Input
    |  __________________________________________________________________
    | |     PARAMETER     |                  MEANING                     |
    |  ------------------------------------------------------------------
    | | int[]  	| the vertex indice to populate                       |
    | | strip     | contains a 3 long possible face of the strip        |
    | | startAt   | contains the index for the strip for the first vertex|
    |  ------------------------------------------------------------------
    *-----------------------------------------------------------------------*/
    private static void _copyEvenIndex(int[] to,
                                       ArrayList<Integer> from,
                                       int startAt) {
        // The vertices are copied in strip order. The strip must have at least startAt+3 entries.
        to[0] = from.get(startAt).intValue();
        to[1] = from.get(startAt+1).intValue();
        to[2] = from.get(startAt+2).intValue();
    }
    
    /*-------------------------------------------------------------------------
    |  Method: _numberOfFaceAtStrip()
    |
    | Purpose: calculate INTERNALLY ONLY number of faces at strip index wanted
    *-----------------------------------------------------------------------*/
    private synchronized int _numberOfFaceAtStrip(int index){
        
        ArrayList<Integer> strip = _triangleStrips.get(index);
        return strip.size() - 2;
    }
    
    private boolean _validateStrip(ArrayList<Integer> strip){
        
        int pointSize = _points.size();
        int size = strip.size();
        boolean isValid = size >= 2;
        
        for(int i = 0; i < size; i++){
            // A strip is valid only if every index lies within the current point set. A strip
            // with fewer than two vertices fails this check.
            if(strip.get(i).intValue() >= pointSize ||
               strip.get(i).intValue() < 0){
                isValid = false;
                break;
            }
        }
        
        return isValid;
    }

    /** This method updates point connectivity matrix and edge indices.
    *     Note: this method can be quite expensive in runtime.  As a general
    *       rule, it is the intent that this operation be called once within
    *       a method, and should not be called multiple times for the same
    *       Face / Face method call.  Keep in mind that this method is used by
    *       several of the 'add' or 'set' related methods.
    */
    public synchronized void updateStructure(){
        
        // point -> edge matrix
        _incidentEdgeTable = new Hashtable<Integer,ArrayList<Integer>>();
        
        // temporary use for possible undirectional edge calculation
        Hashtable<IntegerPair,Byte> edgeConnectivity = new Hashtable<IntegerPair,Byte>();
        
        // reset undirectional edge count
        _numUndirectedEdges = 0;

        // Faces come out in strip order, and face i owns the directed edges i*3, i*3+1 and i*3+2.
        // Every other lookup in this class relies on that numbering. This call throws if there are
        // no strips, so rebuilding an empty set fails.
        int[][] faceTriples = toFaceTriples();
        
        int size1 = faceTriples.length;
        for (int i = 0; i < size1; i++) {
            
            for (int j = 0; j < FACE_VERTEX_COUNT; j++) {
                
                // get the edge indices for the current face
                int stVertexIndex  = faceTriples[i][j];
                int endVertexIndex = 0;
                
                // get starting and ending vertex indexes for this edge
                if (j + 1 == FACE_VERTEX_COUNT) {
                    // The last edge wraps around and closes the triangle.
                    endVertexIndex = faceTriples[i][0];
                } else {
                    endVertexIndex = faceTriples[i][j+1];
                }
                
                // add to undirected edge list
                IntegerPair edge1 = new IntegerPair(stVertexIndex,endVertexIndex);
                IntegerPair edge2 = new IntegerPair(endVertexIndex,stVertexIndex);
                
                // add undirected count
                if (!edgeConnectivity.containsKey(edge2)) {
                    edgeConnectivity.put(edge1,(byte)0);
                    _numUndirectedEdges++;
                } else {
                    edgeConnectivity.remove(edge2);
                }
                
                // Edge j of face i runs from vertex j to vertex (j+1)%3. For example, face 4 with
                // j=2 is edge 14, which runs from the third vertex back to the first.
                int edgeIndex = i*3+j;

                // get point -> edge indices list
                if(_incidentEdgeTable.containsKey(stVertexIndex)){
                    
                    ArrayList<Integer> edgeIndices = 
                       _incidentEdgeTable.get(stVertexIndex);
                    // The contains check keeps one entry per edge per vertex, even in a degenerate
                    // face where the start and end vertex are the same.
                    if(!edgeIndices.contains(edgeIndex)){
                        edgeIndices.add(edgeIndex);
                        _incidentEdgeTable.put(stVertexIndex,edgeIndices);
                    }
                    
                }else {
                    
                    ArrayList<Integer> edgeIndices = 
                       new ArrayList<Integer>();
                    edgeIndices.add(edgeIndex);
                    _incidentEdgeTable.put(stVertexIndex,edgeIndices);
                }
                
                if(_incidentEdgeTable.containsKey(endVertexIndex)) {
                    ArrayList<Integer> edgeIndices = 
                       _incidentEdgeTable.get(endVertexIndex);
                    
                    if(!edgeIndices.contains(edgeIndex)){
                        edgeIndices.add(edgeIndex);
                        _incidentEdgeTable.put(endVertexIndex,edgeIndices);
                    }
                    
                }else{
                    ArrayList<Integer> edgeIndices = 
                       new ArrayList<Integer>();
                    edgeIndices.add(edgeIndex);
                    _incidentEdgeTable.put(endVertexIndex,edgeIndices);
                }
            }
        }
        
        edgeConnectivity = null;
    }

}
