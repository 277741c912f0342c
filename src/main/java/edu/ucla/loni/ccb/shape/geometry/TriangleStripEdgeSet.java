package edu.ucla.loni.ccb.shape.geometry;

/**
 * Extension of ImmutableEdgeSet to provide edge operations for a faces set of
 * triangle strips.
 * 
 *
 */
public class TriangleStripEdgeSet extends ImmutableEdgeSet implements IEdgeSet {
	
	/**
	 * Every query is passed on to this face set, so this class holds no edge data of its own.
	 */
	protected TriangleStripFaceSet _triangleStripFaceSet;
	
	protected IPointSet _points;
	
	/**
	 * 
	 * @param points, may not be null
	 * @param faceSet under consideration. Must be a TriangleStripFaceSet, may
	 * not be null.
	 * @throws IllegalArgumentException
	 */
	public TriangleStripEdgeSet(IPointSet points, IFaceSet faceSet)
			throws IllegalArgumentException {

		if (points == null) {

			throw new IllegalArgumentException("PointSet may not be null");
		}

		if (faceSet == null) {

			throw new IllegalArgumentException("FaceSet may not be null");
		}

		// Checked before the cast below, so a wrong face set type gives IllegalArgumentException
		// instead of ClassCastException.
		if (!(faceSet instanceof TriangleStripFaceSet)) {

			throw new IllegalArgumentException(
					"FaceSet must be a TriangleStripFaceSet");
		}

		_points = points;
		_triangleStripFaceSet = (TriangleStripFaceSet) faceSet;
	}
	
	
	/**
	 * @return the point set that contributes vertices for this simplex set
	 */
	@Override
	public IPointSet getPoints() {
		
		// Read from the face set, which is also what setPoints updates, so this result follows
		// later setPoints calls.
		return _triangleStripFaceSet.getPoints();
	}
	
	/**
	 * This method returns the connected simplex for the given vertex index.
	 * @param pointIndex the point in question
	 * @return the array of connected points or null if none can be defined for
	 * the given index value
	 * @throws IllegalArgumentException if an invalid index is specified
	 */
	@Override
	public int[] getEdges(int pointIndex) throws IllegalArgumentException {
		
		// Null results and index checks come from the face set.
		return _triangleStripFaceSet.getEdges(pointIndex);
	}
	
	/**
	 * The count is whatever the face set reports from countEdges().
	 */
	public int size() {
		return _triangleStripFaceSet.countEdges();
	}


	@Override
	public synchronized boolean areConnected(int index1, int index2) 
			throws IllegalArgumentException {
		
		return _triangleStripFaceSet.areConnected(index1, index2);
	}


	public synchronized boolean areConnected(int index1, int index2,
			boolean directional) throws IllegalArgumentException {
		
		return _triangleStripFaceSet.areConnected(index1, index2, directional);
	}


	public synchronized int countUndirectedEdges() {

		return _triangleStripFaceSet.countUndirectedEdges();
	}
	
	/**
	 * Validate the specified vertex index
	 * 
	 * @param index
	 *            of the vertex to be validated
	 * @return true if the index is greater than or equal to zero and less than
	 *         the vertex count
	 */
	@Override
	public synchronized boolean validPointIndex(int index ) {
		
		return _triangleStripFaceSet.validatePointIndex(index);
	}


	public synchronized void setPoints(IPointSet vertices, boolean reset)
			throws IllegalArgumentException {

		_triangleStripFaceSet.setPoints(vertices);
	}


	/**
	 * Replaces the points on the shared face set, so every view of that face set sees the change.
	 */
	public synchronized void setPoints(IPointSet vertices)
			throws IllegalArgumentException {

		_triangleStripFaceSet.setPoints(vertices);
	}


	public synchronized int countEdges(int index) throws IllegalArgumentException {

		return _triangleStripFaceSet.countEdges(index);
	}


	public synchronized int[] getEdgeVertices(int index)
			throws IllegalArgumentException {

		return _triangleStripFaceSet.getEdgeVertices(index);
	}


	public synchronized int[] getConnectedPoints(int index)
			throws IllegalArgumentException {

		return _triangleStripFaceSet.getConnectedPoints(index);
	}


	public synchronized int getEdge(int start, int end)
			throws IllegalArgumentException {

		return _triangleStripFaceSet.getEdge(start, end);
	}


}
