/*
 * Keeps an ordered list of ROIs, a selection set, and two maps linking mesh vertex indices to
 * ROIs: labels gives the ROI holding each vertex and mapped_labels gives each ROI's vertex set.
 * The methods that change membership write both maps. Roi is an inner class, so its setters can
 * check the whole mapping for name, colour and label clashes. Selection indices and up and down
 * moves refer to positions in the list, which is also the table's row order.
 */
package edu.ucla.loni.ccb.roidraw;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RoiMapping {

    private List<Roi> rois = new LinkedList<Roi>();
    private Set<Roi> selection = new HashSet<Roi>();
    private Map<Integer, Roi> labels = new HashMap<Integer, Roi>();
    private Map<Roi, Set<Integer>> mapped_labels = new HashMap<Roi, Set<Integer>>();

    /**
     * Adds to the current selection without clearing it; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    void select(Set<Integer> idx) {
        for (int i : idx) {
            selection.add(rois.get(i));
        }
    }

    /**
     * Drops each selected ROI and every vertex entry it owns, then selects the last remaining ROI,
     * if any.
     */
    void remove() {
        for (Roi r : selection) {
            rois.remove(r);
            for (Integer i : mapped_labels.get(r)) {
                labels.remove(i);
            }
            mapped_labels.remove(r);
        }
        selection.clear();
        if (rois.size() > 0) {
            selection.add(rois.get(rois.size() - 1));
        }
    }

    int numRois() {
        return rois.size();
    }

    Roi getRoiIdx(int idx) {
        return rois.get(idx);
    }

    Set<Roi> getRois(){
    	return new HashSet<Roi>(rois);
    }

    Roi getVtxRoi(int vidx){
    	if(labels.containsKey(vidx))
    		return labels.get(vidx);
    	else
    		return null;
    }

    /**
     * Positions come from indexOf, and they follow the set's iteration order, not list order.
     */
    List<Integer> getSelIdx(){
    	List<Integer> out = new LinkedList<Integer>();
    	for(Roi r : selection)
    		out.add(rois.indexOf(r));

    	return out;
    }

    List<Roi> getSelRoi(){
    	List<Roi> out = new LinkedList<Roi>();
    	out.addAll(selection);

    	return out;
    }

    /**
     * Merges the selected ROIs into the one at the lowest list position; with selected positions
     * 1, 3 and 4, the ROI at 1 survives and takes the vertices of the other two.
     */
    void join() {
		if (selection.size() < 2){
			return;
		}
		// The survivor is chosen before any removal, since removing rows shifts the later
		// positions.
		Roi roi = rois.get(this.getMinSelIdx());
		selection.remove(roi);

		for (Roi r: selection){
			rois.remove(r);
			for (Integer i : mapped_labels.get(r)) {
				labels.remove(i);
				labels.put(i, roi);
				mapped_labels.get(roi).add(i);
			}
			mapped_labels.remove(r);
		}

		selection.clear();
		selection.add(roi);
    }

    int numSel() {
    	return selection.size();
    }

    /**
     * Returns -1 when nothing is selected.
     */
    private int getMinSelIdx() {
    	int min = -1;
    	for(Roi r : selection)
    		if(min == -1 || rois.indexOf(r) < min)
    			min = rois.indexOf(r);

    	return min;
    }

    private int getMaxSelIdx() {
    	int max = -1;
    	for(Roi r : selection)
    		if(max == -1 || rois.indexOf(r) > max)
    			max = rois.indexOf(r);

    	return max;
    }

    /**
     * Only the selected ROI at the highest position moves, and the selection shrinks to it; with
     * positions 2 and 5 selected, row 5 moves to 4.
     */
    void up() {
    	if(selection.size() > 0){
    		int idx = getMaxSelIdx();
    		if(idx > 0){
    			int nidx = idx - 1;

    			rois.add(nidx, rois.remove(idx));
    			selection.clear();
    			selection.add(rois.get(nidx));
    			RoiConstants.LOGGER.info("Moved selection up");
    		}
    	}
    }

    /**
     * Removing then inserting at idx + 1 swaps with the following row: for [a, b, c] and idx 0 the
     * list becomes [b, a, c].
     */
    void down() {
    	if(selection.size() > 0){
    		int idx = getMaxSelIdx();
    		if(idx < rois.size() - 1){
    			int nidx = idx + 1;

    			rois.add(nidx, rois.remove(idx));
    			selection.clear();
    			selection.add(rois.get(nidx));
    		}
    	}
    }

    /**
     * Refuses any clash with an existing name, colour or label, and also the background label,
     * which hasLabel counts as taken; the selection is left unchanged.
     */
    boolean add(String name, Color color, Integer label) {
    	if(this.hasName(name) || this.hasColor(color) || this.hasLabel(label))
    		return false;

    	Roi r = new Roi(name, color, label.intValue());
    	rois.add(r);
    	mapped_labels.put(r, new HashSet<Integer>());
    	return true;
    }

    /**
     * No clash check here; the new ROI owns no vertices yet and becomes the only selected ROI.
     */
    void add(Roi r){
    	rois.add(r);
    	mapped_labels.put(r, new HashSet<Integer>());
    	selection.clear();
    	selection.add(r);
    }

    /**
     * Smallest label above BACKGROUND_LABEL that no ROI holds. With BACKGROUND_LABEL b and rows
     * labelled b+1 then b+2, this gives b+3.
     */
    private int nextLabel() {
    	// For example, if labels b + 1 and b + 2 are taken, the loop stops at b + 3.
    	int n = RoiConstants.BACKGROUND_LABEL.intValue() + 1;

    	while (hasLabel(n))
    		n++;

    	return n;
    }

    private Color nextColor() {
    	// Index 0 of the default table is skipped: with two ROIs this picks DEFAULT_COLORS[3].
    	// Past the table end, a random hue and saturation at full brightness is used.
    	if (rois.size() + 1 < RoiConstants.DEFAULT_COLORS.length)
    		return RoiConstants.DEFAULT_COLORS[rois.size() + 1];

    	return new Color(Color.HSBtoRGB(RoiConstants.RANDOM.nextFloat(), RoiConstants.RANDOM.nextFloat(), 1f));
    }

    /**
     * Counts up from the first label above background until "roi " plus the number is unused.
     */
    private String nextName() {
    	int n = RoiConstants.BACKGROUND_LABEL.intValue() + 1;
    	String name = "roi " + n;

    	while (hasName(name))
    		name = "roi " + ++n;

    	return name;
    }

    /**
     * Builds the ROI only; it is not added to the mapping.
     */
    Roi nextRoi(){
    	return new Roi(nextName(), nextColor(), nextLabel());
    }

    /**
     * Creates and adds the next ROI, gives it the listed vertices, with duplicates collapsed,
     * points each of those vertices at it in labels, and selects it.
     */
    Roi add(List<Integer> idx) {
    	Roi r = nextRoi();
		rois.add(r);

		Set<Integer> val = new HashSet<Integer>();
		val.addAll(idx);
		mapped_labels.put(r, val);
		for (Integer i : val) {
			labels.put(i, r);
		}

		selection.clear();
		selection.add(r);
		selection.clear();
		selection.add(r);
		return r;
    }

    void add(Roi r, Set<Integer> idx) {
		rois.add(r);

		Set<Integer> val = new HashSet<Integer>();
		val.addAll(idx);
		mapped_labels.put(r, val);
		for (Integer i : val) {
			labels.put(i, r);
		}

		selection.clear();
		selection.add(r);
		selection.clear();
		selection.add(r);
    }

    /**
     * Makes idx the exact vertex set of r. For example, if r owns {1, 2, 3} and idx is {2, 3, 4},
     * then rem is {1} and add is {4}; vertex 1 is left with no owner and vertex 4 is moved to r.
     */
    void set(Roi r, Set<Integer> idx) {
		if (!rois.contains(r)) {
			add(r, idx);
		} else {
			Set<Integer> ridx = mapped_labels.get(r);

			Set<Integer> rem = new HashSet<Integer>(ridx);
			rem.removeAll(idx);
			Set<Integer> add = new HashSet<Integer>(idx);
			add.removeAll(ridx);

			for (Integer i : rem) {
				labels.remove(i);
			}

			ridx.removeAll(rem);

			for (Integer i : add) {
				// A vertex taken from another ROI is also removed from that ROI's set, so both
				// maps agree.
				if (labels.containsKey(i) && !labels.get(i).equals(r)) {
					mapped_labels.get(labels.get(i)).remove(i);
				}

				ridx.add(i);
				labels.put(i, r);
			}
		}
	}

	/**
	 * Returns a copy, so callers can change it without touching the mapping.
	 */
	Set<Integer> get(Roi r) {
		if (!rois.contains(r))
			throw new RuntimeException("Bug: the given ROI does not exist");
		Set<Integer> out = new HashSet<Integer>();
		out.addAll(mapped_labels.get(r));
		return out;
	}

    boolean hasName(String name){
    	for(Roi r : rois)
    		if(name.equals(r.name))
    			return true;
    	return false;
    }

    boolean hasColor(Color color){
    	for(Roi r : rois)
    		if(color.equals(r.color))
    			return true;
    	return false;
    }

    /**
     * The background label counts as taken, so no ROI can be given it.
     */
    boolean hasLabel(Integer label) {
    	for(Roi r : rois)
    		if(r.label.equals(label))
    			return true;
    	return label == RoiConstants.BACKGROUND_LABEL ? true : false;
    }


    class Roi {
        private String name;
        private Color color;
        private Integer label;

        boolean visible = true;

        Roi(String name, Color color, int label) {
            this.name = name;
            this.color = color;
            this.label = label;
        }

        String getName() {
            return name;
        }

        boolean setName(String name) {
            if (hasName(name)) {
                return false;
            }
            this.name = name;
            return true;
        }

        Color getColor() {
            return color;
        }

        boolean setColor(Color color) {
            if (hasColor(color)) {
                return false;
            }
            this.color = color;
            return true;
        }

        int getLabel() {
            return label;
        }

        boolean setLabel(Integer label) {
            if (hasLabel(label)) {
                return false;
            }
            this.label = label;
            return true;
        }

        @Override
        public int hashCode() {
            // Identity hash and equality keep a Roi findable in the selection set and
            // mapped_labels even after its name, colour or label changes.
            return super.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return obj == this;
        }

        @Override
        public String toString() {
            return String.format("[Roi name: %s label: %d R: %d G: %d B: %d", name, label, color.getRed(), color.getGreen(), color.getBlue());
        }

    }
}
