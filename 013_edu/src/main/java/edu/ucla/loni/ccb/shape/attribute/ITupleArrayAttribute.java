package edu.ucla.loni.ccb.shape.attribute;

/**
 * An array attribute whose elements are tuples, each one held as a primitive or Object array of
 * its own.
 */
public interface ITupleArrayAttribute extends IArrayAttribute {
   /**
      @param index the index of the used to set the element
      @param element expected to be a &quot;value array&quot; holding one tuple.
   */
   public abstract void setElement(long index, Object element) throws IllegalArgumentException;
   /**
      Extract a slice (subarray) from a collection of tuples.  Note that data are copied
      so that subsequent changes to slice reference do not affect the original data.
      @param id the name of the slice (subarray)
      @param n the dimension to copy (0 .. tuple length -1)
      @return an ArrayAttribute representing the nth slice

      @exception AttributeLengthException if the Tuple has dimension less than n
   */
   public abstract IArrayAttribute extract(String id, int n) throws AttributeLengthException;

}
