package edu.ucla.loni.ccb.shape.attribute;

/**
 * Short array attribute; all access to the backing array is synchronized on this instance.
 */
public class ShortArrayAttribute extends NumberArrayAttribute {

   private short [] _values;


    /**
     * The array is stored as passed in, not copied.
     */
    public ShortArrayAttribute(String id, short [] values) {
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
      return new Short(_values[(int) index]);
   }

   /**
      @param index the index to set the value
      @param element the Short value to set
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
      // Only a Short is accepted; an Integer element fails this cast with a ClassCastException.
      Short value = (Short) element;
      _values[(int) index]= value.shortValue();
   }


    /**
     * A copy is returned, so changes to it do not affect this attribute.
     */
    public synchronized Object get() 
      {
         // synch copy
         return _copyValues();
      }

   /** set value
      @param values the short [] value to assign to Attribute
   */
    public synchronized void set(Object values) {
       // The array is stored without copying.
       _values = (short [] ) values;
    }

    /**
      @param index the index of the value requested
      @return value at the index given
      @throws IllegalArgumentException if index negative or not less than size()
   */
    public synchronized short getShort(int index) throws IllegalArgumentException{
        if (index<_values.length && index>=0) {
            return _values[index];
        } else { throw new IllegalArgumentException("Invalid Index: " + index);}
    }

    /**
      @param index the index to set the value
      @param value the value to set
      @throws IllegalArgumentException if index not less than size()
   */
    public synchronized void setShort(int index, short value) throws IllegalArgumentException{
        // Only the upper bound is checked; a negative index throws ArrayIndexOutOfBoundsException
        // instead.
        if (index>=_values.length) {
           throw new IllegalArgumentException("Invalid Index: " + index);
        } else _values[index]=value;
    }


    public synchronized String toString() 
    {
        StringBuffer buf = new StringBuffer();
        buf.append("ID: "+_id+" |");
        for (int i=0; i<_values.length; i++) {
            buf.append(" " + _values[i]);
        }
        return buf.toString();
    }

   // utility methods follow

   /**
      @return copy of values Doesn't actually have to synchronize
   */
   protected short [] _copyValues()
   {
      // This must run while holding the instance lock, because set() can replace _values.
      short [] copy= new short[_values.length];
      System.arraycopy(_values, 0, copy, 0, _values.length);
      return copy;
   }
}
