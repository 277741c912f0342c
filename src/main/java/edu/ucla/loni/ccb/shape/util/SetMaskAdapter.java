/*
 * Adapts a Set of Integer to Mask: index i is marked while the set contains it, and every change
 * goes into the public set field.
 */
package edu.ucla.loni.ccb.shape.util;

import java.util.Set;

public class SetMaskAdapter implements Mask {
    public Set<Integer> set;
    
    private int size;
    
    public SetMaskAdapter(int size, Set<Integer> set) {
        this.size = size;
        this.set = set;
    }
    
    public boolean get(int i) throws IllegalArgumentException {
        return set.contains(i);
    }
    
    public void set(int i) throws IllegalArgumentException {
        set.add(i);
    }
    
    public void release(int i) throws IllegalArgumentException {
        // Set has no remove(int), so i is boxed and removed as a member value.
        set.remove(i);
    }
    
    public void reset() {
        set.clear();
    }
    
    public int size() {
        return size;
    }
}
