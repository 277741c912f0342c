package edu.ucla.loni.ccb.shape.attribute;

/**
 * Long array attribute; all access to the backing array is synchronized on this instance.
 */
public class LongArrayAttribute extends NumberArrayAttribute {

   private long [] _values;


    public LongArrayAttribute(String id, long [] values) {
        _id=id;
        _values=values;
    }

    public synchronized long size() {
        return _values.length;
    }


    public synchronized Object getElement(long index)
      throws IllegalArgumentException
   {
      _isArrayIndex(index);
      // Only the upper bound is checked here; _isArrayIndex is relied on to reject negative
      // indices.
      if (index>=_values.length)
      {
         throw new IllegalArgumentException("Invalid Index: " + index);
      } 
      return new Long(_values[(int) index]);
   }

   /**
      @param index the index to set the value
      @param element the Number value to set
     @throws IllegalArgumentException if index negative or not less than size()
   */
   public synchronized void setElement(long index, Object element)
   throws IllegalArgumentException
   {
      _isArrayIndex(index);
      if (index >= _values.length)
      {
         throw new IllegalArgumentException("Invalid Index: " + index);
      }
      // Any Number is accepted and narrowed or widened through longValue(), so a Double 2.9 is
      // stored as 2.
      Number value = (Number) element;
      _values[(int) index]= value.longValue();
   }


    /**
     * A copy is returned, so the caller cannot change this attribute's data through it.
     */
    public synchronized Object get() 
      {
         // synch copy
         return _copyValues();
      }

   /** set value
      @param values the long [] value to assign to Attribute
   */
    public synchronized void set(Object values) {
       _values = (long [] ) values;
    }


    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        // The label says "IntArray" even though this class holds longs.
        buf.append("IntArray ID: "+_id+" |");
        for (int i=0; i<_values.length; i++) {
            buf.append(" " + _values[i]);
        }
        return buf.toString();
    }

   // utility methods follow

   /**
      @return copy of values Doesn't actually have to synchronize
   */
   protected long [] _copyValues()
   {
      // This must run under the instance lock, because set() can swap _values at any time.
      long [] copy= new long[_values.length];
      System.arraycopy(_values, 0, copy, 0, _values.length);
      return copy;
   }



}
