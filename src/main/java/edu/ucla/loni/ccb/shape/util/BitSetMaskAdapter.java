/*
 * Adapts a java.util.BitSet to Mask: bit i set means index i is marked, and every change goes
 * straight into the public bitset field.
 */
package edu.ucla.loni.ccb.shape.util;

import java.util.BitSet;

public class BitSetMaskAdapter implements Mask {
    public BitSet bitset;
    
    /**
     * This is the value size() returns, as given; the bitset's own length or capacity is never
     * consulted.
     */
    private int size;
    
    public BitSetMaskAdapter(int size, BitSet bitset) {
        this.size = size;
        this.bitset = bitset;
    }
    
    public boolean get(int i) throws IllegalArgumentException {
        return bitset.get(i);
    }
    
    public void set(int i) throws IllegalArgumentException {
        bitset.set(i, true);
    }
    
    public void release(int i) throws IllegalArgumentException {
        bitset.set(i, false);
    }
    
    public void reset() {
        bitset.clear();
    }
    
    public int size() {
        return size;
    }
}
