package edu.ucla.loni.ccb.shape.attribute;

/**
 * Int array attribute; every method that touches the backing array is synchronized on this
 * instance.
 */
public class IntArrayAttribute extends NumberArrayAttribute {

   private int [] _values;


    /**
     * The array is stored as passed in, not copied, so later changes the caller makes to it show
     * through this attribute.
     */
    public IntArrayAttribute(String id, int [] values) {
        _id=id;
        _values=values;
    }

    public synchronized long size() {
        return _values.length;
    }


    public synchronized Object getElement(long index)
      throws IllegalArgumentException
   {
      // The upper bound is checked here, while the check on line 96 is relied on to reject
      // negative indices.
      _isArrayIndex(index);
      if (index>=_values.length)
      {
         throw new IllegalArgumentException("Invalid Index: " + index);
      } 
      // Each call boxes the value into a new Integer, which is what the Number casts in
      // NumberArrayAttribute rely on.
      return new Integer(_values[(int) index]);
   }

   /**
      @param index the index to set the value
      @param element the Integer value to set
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
      // Only an Integer is accepted; any other Number type fails this cast with a
      // ClassCastException.
      Integer value = (Integer) element;
      _values[(int) index]= value.intValue();
   }


    /**
     * The caller gets a copy, so changing the returned array leaves this attribute unchanged.
     */
    public synchronized Object get() 
      {
         // synch copy
         return _copyValues();
      }

   /** set value
      @param values the int [] value to assign to Attribute
   */
    public synchronized void set(Object values) {
       // The array is stored without copying, unlike get(), which hands back a copy.
       _values = (int [] ) values;
    }

    /**
      @param index the index of the value requested
      @return value at the index given
      @throws IllegalArgumentException if index negative or not less than size()
   */
    public synchronized int getInt(int index) throws IllegalArgumentException{
        if (index<_values.length && index>=0) {
            return _values[index];
        } else { throw new IllegalArgumentException("Invalid Index: " + index);}
    }

    /**
      @param index the index to set the value
      @param value the value to set
      @throws IllegalArgumentException if index not less than size()
   */
    public synchronized void setInt(int index, int value) throws IllegalArgumentException{
        // Only the upper bound is checked here; a negative index falls through to the array access
        // and throws ArrayIndexOutOfBoundsException.
        if (index>=_values.length) {
           throw new IllegalArgumentException("Invalid Index: " + index);
        } else _values[index]=value;
    }


    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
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
   protected int [] _copyValues()
   {
      // This is only consistent when called from a synchronized method, because _values can be
      // replaced by set().
      int [] copy= new int[_values.length];
      System.arraycopy(_values, 0, copy, 0, _values.length);
      return copy;
   }
}
