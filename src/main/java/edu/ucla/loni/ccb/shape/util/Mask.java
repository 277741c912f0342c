package edu.ucla.loni.ccb.shape.util;

/**
 * A set of marked indices 0..size()-1 (e.g. selected vertices).
 */
public interface Mask
{
    /**
     * An index outside 0..size()-1 may raise IllegalArgumentException, as declared.
     */
    public boolean get(int i) throws IllegalArgumentException;

    public void set(int i) throws IllegalArgumentException;

    public void release(int i) throws IllegalArgumentException;

    /** Releases every index. */
    public void reset();

    public int size();
}
