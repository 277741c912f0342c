package edu.ucla.loni.ccb.shape.attribute;

/**
 * An attribute holding an indexed sequence of elements; valid indices run from 0 to size() - 1.
 */
public interface IArrayAttribute extends IAttribute {
   /** the length of the array */
   public abstract long size();
   /**
      @param index the index of the element requested
      @return the element at the index specified
   */
   public abstract Object getElement(long index) throws IllegalArgumentException;

   /**
      @param index the index of the element to set
      @param element the element value to set
   */
   public abstract void setElement(long index, Object element) throws IllegalArgumentException;
}
