/*
 * Holds the labels of a table in the order they are added; duplicates are kept, and both the
 * iterator and size reflect every add.
 */
package edu.ucla.loni.mast.gifti.model;

import java.util.Iterator;
import java.util.Vector;

/**
 * The labels of a GIFTI LabelTable element.
 */
public class LabelTable {

    private Vector<Label> _labels = new Vector<Label>();

    public void add(Label label) {
        _labels.add(label);
    }

    public Iterator<Label> getLabelIterator() {
        return _labels.iterator();
    }

    public int size() {
        return _labels.size();
    }
}
