/*
 * Static helpers for vertex sets and closed vertex curves on a triangle mesh. They work through
 * the shape's face set, which gives the faces around a vertex and the vertices of each face.
 * cgalify swaps in a CGALFaceSet built from the same face vertex lists. edge_grow and edge_shrink
 * move a vertex set out or in by one ring of face neighbours. fill uses find_star to pick one
 * vertex on each side of a closed path, then floods from both in alternating breadth-first layers
 * and returns the side that runs out first; the other helpers clean repeated vertices from curves
 * or check that they are closed, and failures are raised as RuntimeException.
 */
package edu.ucla.loni.ccb.roidraw;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class RoiMeshOps {
	
	/* Common mesh operations */
    
	
    static final void cgalify(Shape shape) {
    	/// Force existing object to use CGAL facelist instead of default
    	if(!(shape.getFaces() instanceof CGALFaceSet)){
    		// Skipped when the faces are already a CGALFaceSet; otherwise each face's vertex
    		// indices are passed in face order to the new set.
    		RoiConstants.LOGGER.info("Computing CGAL Face Set for mesh");
    		long start = System.currentTimeMillis();
    		IFaceSet faces = shape.getFaces();
    		IPointSet pointSet = shape.getVertices();
    		int numFaces = faces.size();
    		int[][] faceVertices = new int[numFaces][];
    		for(int i = 0; i < numFaces; i++)
    			faceVertices[i] = faces.getVertexIndices(i);

    		CGALFaceSet fs = new CGALFaceSet(pointSet, faceVertices);
    		shape.setFaces(fs);
    		// Edges are reset from the new face set so they match its faces.
    		shape.setEdges(fs.getEdges());
    		RoiConstants.LOGGER.info(String.format("CGAL construction took %d ms.", System.currentTimeMillis() - start));
    	}
    }
    
    /**
     * Adds every vertex that shares a face with any member, changing the set in place; a set {v}
     * grows to v plus its one-ring.
     */
    static final void edge_grow(Shape shape, Set<Integer> vertices) {
		IFaceSet fs = shape.getFaces();

		// we cannot modify the set while iterating over it
		Set<Integer> add = new HashSet<Integer>();
		for(int idx : vertices) {                            
			for(int fidx : fs.getFaceIndices(idx)) {
				for(int vidx : fs.getVertexIndices(fidx)) {
					if(!vertices.contains(vidx))
						add.add(vidx);
				}
			}

		}      
		vertices.addAll(add);
	}
    
    /**
     * Membership is tested against the unshrunk set, because removals wait until the end, so one
     * call peels exactly one layer.
     */
    static final void edge_shrink(Shape shape, Set<Integer> vertices) {
		IFaceSet fs = shape.getFaces();

		// remove every vertex that has a neighbor outside the set
		Set<Integer> rem = new HashSet<Integer>();
		l1: for(int idx : vertices) {            
			for(int fidx : fs.getFaceIndices(idx)) {
				for(int vidx : fs.getVertexIndices(fidx)) {
					if(!vertices.contains(vidx)){
						rem.add(idx);
						// One outside neighbour is enough, so checking moves on to the next
						// vertex.
						continue l1;
					}
				}
			}
		}
		vertices.removeAll(rem);
	}
    
    /**
     * This method is designed for fail-throw operation. If the input path is not a valid closed
     * simple curve then the operation is undefined.
     * 
     * @param shape
     * @param input
     * @return the vertices of the path together with those of the region it encloses
     */
    static final Set<Integer> fill(Shape shape, List<Integer> input) {
    	// Works on a copy, so the caller's list is left as it was.
    	List<Integer> path = new LinkedList<Integer>();
		path.addAll(input);
		remove_duplicate_neighbors(path);
		
    	// After merging repeated neighbours, three or fewer vertices cannot enclose any interior
    	// vertex.
    	if(path.size() <= 3)
    		throw new RuntimeException("Path is a single triangle");
    	
    	IFaceSet faces = shape.getFaces();
    	
    	int len = path.size();
    	
    	Integer left = null;
    	Integer right = null;
    	List<Integer> star = new ArrayList<Integer>(10);
    	// Looks at each consecutive triple (pre, curr, next) with wraparound, and stops at the
    	// first curr whose neighbour ring has at least one vertex on each arc between pre and
    	// next.
    	for(int which = 0; which < path.size(); which++){
    		int pre = path.get(which);
    		int curr = path.get((which + 1) % len);
    		int next = path.get((which + 2) % len);
    		
    		if(pre == next || pre==curr || curr==next)
    			throw new RuntimeException("Bug, the previous, current and next curve points vertices are not distinct");
        		
    		find_star(faces, curr, star);

    		int pre_sidx = star.indexOf(pre);
    		int next_sidx = star.indexOf(next);

    		if(pre_sidx == -1 || next_sidx == -1)
    			throw new RuntimeException("Bug, the previous and next points do not lie in the star of the current vertex");

    		// A difference of 1, or of the ring size minus 1 across the wrap, means pre and next
    		// are adjacent in the ring, so one arc is empty. In the ring [a, b, c, d, e, f] with
    		// pre b and next e, the difference is 3, so left is c and right is f.
    		int diff = Math.abs(next_sidx - pre_sidx);

    		boolean can_split = false;
    		if(diff == 1) can_split = false;
    		else if(diff == star.size() - 1) can_split = false;
    		else can_split = true;
    		
    		if(can_split){
    			left = star.get((pre_sidx + 1) % star.size());
    			right = star.get((next_sidx + 1) % star.size());
    			break;
    		}
    	}
    	// No triple had a vertex on both sides of the path.
    	if(left == null || right == null) throw new RuntimeException("Path has no interior vertices");

    	// The two seeds must not share a face, so each search starts on its own side of the path.
    	for(int fidx : faces.getFaceIndices(left)){
    		for(int fvidx : faces.getVertexIndices(fidx)){
    			if(fvidx == right)
    				throw new RuntimeException("Bug, the left and right search vertices are neighbors.");
    		}
    	}
    	
    	/* At this point we know that the two vertices are safe to use as the starting points in the search */
    	boolean use_left = true;
    	
    	Set<Integer> left_vidx = new HashSet<Integer>();
    	Set<Integer> right_vidx = new HashSet<Integer>();
    	
    	List<Integer> left_search = new LinkedList<Integer>();
    	List<Integer> right_search = new LinkedList<Integer>();
    	List<Integer> current_search = new LinkedList<Integer>();
    	
    	left_search.add(left);
    	right_search.add(right);
    	left_vidx.add(left);
    	right_vidx.add(right);
    	
    	// mark the path vertices in the sets
    	for(int i : path){
    		left_vidx.add(i);
    		right_vidx.add(i);
    	}
     
    	// Each pass grows one side's frontier by one ring and then switches sides. The loop ends
    	// as soon as either frontier is empty, and that side's visited set, which includes the
    	// path, is returned as the enclosed region.
    	while(left_search.size() > 0 && right_search.size() > 0) {
    		List<Integer> next_search = use_left ? left_search : right_search;
    		
    		current_search.clear();
    		current_search.addAll(next_search);
    		// The searched side's list is emptied here and refilled with this pass's new vertices,
    		// which become its next frontier.
    		next_search.clear();
    		
    		Set<Integer> current_vidx = use_left ? left_vidx : right_vidx;

    		for(int vidx : current_search) {
    			for(int fidx : faces.getFaceIndices(vidx)) {
    				for(int fvidx : faces.getVertexIndices(fidx)){
    					if(vidx == fvidx) continue;

    					if( ! current_vidx.contains(fvidx)) {
    						current_vidx.add(fvidx);
    						next_search.add(fvidx);
    					}
    				}
    			}
    		}

    		use_left = ! use_left;
    	}

    	if(left_search.size() == 0) return left_vidx;
    	else return right_vidx;
    }
    
    /**
     * Builds the ordered ring of neighbours around idx by chaining, for each triangle at idx, the
     * two other vertices that follow it in the face's cyclic order. For example, opposite edges
     * (1,2), (2,3) and (3,1) give [1, 2], then [1, 2, 3], and (3,1) closes the ring.
     */
    static final void find_star(IFaceSet faces, int idx, List<Integer> star){
    	List<int[]> nfaces = new ArrayList<int[]>(10);
    	for(Integer fidx : faces.getFaceIndices(idx)) nfaces.add(faces.getVertexIndices(fidx));

		star.clear();
		for(int which = 0; which < nfaces.size(); which++) {
			int[] fvidx = nfaces.get(which);                                    
			int pos = -1;
			if (fvidx[0] == idx) {
				pos = 0;
			} else if (fvidx[1] == idx) {
				pos = 1;
			} else if (fvidx[2] == idx) {
				pos = 2;
			}

			if(pos == -1)
				throw new RuntimeException("Bug: a neighboring face of a vertex does not contain that vertex");

			int vb = fvidx[(pos + 1) % 3];
			int vc = fvidx[(pos + 2) % 3];

			// A face whose other two vertices coincide adds nothing to the ring and is dropped.
			if(vb == vc) {
				nfaces.remove(which);
				// Each time a face is used up, which is set to -1 so the scan restarts at the
				// front, because the list has shifted and the ring end has changed.
				which = -1;
				continue;
			}
			if (star.size() == 0) {
				star.add(vb); star.add(vc); nfaces.remove(which); which = -1;
			}
			else {
				int first_vtx = star.get(0);            
				int last_vtx = star.get(star.size() - 1); 
				if( (vb == last_vtx && vc == first_vtx) ||
						(vc == last_vtx && vb == first_vtx) ){
					nfaces.remove(which); which = -1;
				}
				else if(vb == last_vtx){
					star.add(vc); nfaces.remove(which); which = -1;
				}
				else if(vc == last_vtx) {
					star.add(vb); nfaces.remove(which); which = -1;
				}
			}
		}

		// Leftover faces mean the ring could not be chained from them.
		if(nfaces.size() > 0)
			throw new RuntimeException(String.format("Bug: the neighboring faces of vertex %d do not form a star.", idx));

    }
    
    /**
     * Removes consecutive duplicate vertices from the closed curve.
     * 
     * @param curve
     * @return true if the curve was changed
     */
    static final boolean remove_duplicate_neighbors(List<Integer> curve) {
    	// Each element is compared with the next one, and the last with the first. [4, 4, 7, 4]
    	// marks 0 and 3 and becomes [4, 7]; a one-element list becomes empty.
    	List<Integer> remove = new LinkedList<Integer>();
    	for(int i = 0; i < curve.size(); i++){
    		if(curve.get(i).equals(curve.get((i + 1) % curve.size())))
    			remove.add(i);
    	}
    	Collections.sort(remove);
    	Collections.reverse(remove);
    	
    	// Removing from the highest index down keeps the lower indices valid, and i unboxes to
    	// int, so List.remove removes by position, not by value.
    	for(int i : remove){
    		curve.remove(i);
    	}
    	return remove.size() > 0;
    }
    /**
     * Keeps the first occurrence of each value anywhere in the curve: [5, 6, 5, 5] becomes [5, 6].
     * The contains check records each index only once.
     */
    static final boolean remove_duplicates(List<Integer> curve) {
    	List<Integer> remove = new LinkedList<Integer>();
    	for(int i = 0; i < curve.size() - 1; i++){
    		for(int j = i+1; j< curve.size(); j++){
    			if( ! remove.contains(j) && curve.get(i).equals(curve.get(j)))
    				remove.add(j);
    		}
    	}
    	Collections.sort(remove);
    	Collections.reverse(remove);
    	
    	for(int i : remove){
    		curve.remove(i);
    	}
    	return remove.size() > 0;
    }

    static final boolean is_closed_path(Shape shape, List<Integer> curve) {
    	IFaceSet fs = shape.getFaces();

    	// Each vertex must share a face with the one before it, and the first is paired with the
    	// last; repeated neighbours are skipped and an empty curve counts as closed.
    	for(int i = 0; i < curve.size(); i++){
    		int    prev, curr;
    		prev = i == 0 ? curve.get(curve.size()-1) : curve.get(i-1);
    		curr = curve.get(i);
    		
    		if(prev == curr) continue;

    		boolean found = false;
    		for(int fidx : fs.getFaceIndices(prev)){
    			for(int vidx : fs.getVertexIndices(fidx)){
    				if(vidx == curr){
    					found = true;
    					break;
    				}
    			}
    			if(found) break;
    		}

    		if( ! found){
    			// On the first failure it logs the whole curve, the failing pair and every face
    			// vertex around the predecessor, then returns false.
    			RoiConstants.LOGGER.info(String.format("Curve was not closed"));
    			RoiConstants.LOGGER.info(String.format("Curve:"));

    			for(int j = 0; j < curve.size(); j++){
    				RoiConstants.LOGGER.info(String.format("element %d = %d", j, curve.get(j)));
    			}
    			RoiConstants.LOGGER.info(String.format("i = %d, a = %d, b = %d", i, prev, curr));

    			for(int fidx : fs.getFaceIndices(prev)){
    				for(int vidx : fs.getVertexIndices(fidx)){
    					RoiConstants.LOGGER.info(String.format("Neighbor face: %d, vertex: %d", fidx, vidx));
    				}
    			}

    			return false;
    		}
    	}

    	return true;
    }
      
}
