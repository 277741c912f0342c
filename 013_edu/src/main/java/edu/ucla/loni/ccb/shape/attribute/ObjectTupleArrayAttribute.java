package edu.ucla.loni.ccb.shape.attribute;

/**
 * Holds tuples of arbitrary objects; none of its methods are synchronized.
 */
public class ObjectTupleArrayAttribute extends Attribute implements ITupleArrayAttribute
{

   private Object [] [] _values;


    public ObjectTupleArrayAttribute(String id, Object [][] values)
      {
      _id=id;
      _values=values;
    }

    public long size() {
        return _values.length;
    }


    public Object getElement(long index)
      throws IllegalArgumentException
   {  
      _isArrayIndex(index);
      if (index < _values.length && index >= 0)
      {
	 // The stored tuple array is returned by reference, not copied.
	 return _values[(int) index];
      }
      throw new IllegalArgumentException("Invalid Index: " + index);
   }


    public void setElement(long idx, Object element) throws IllegalArgumentException
    {
       _isArrayIndex(idx);
       if (idx < _values.length && idx >= 0)
       {
        // The element must be an Object[]; any other type fails with a ClassCastException.
        _values[(int)idx] = (Object []) element;
	return;
       }
       throw new IllegalArgumentException("Invalid Index: " + idx);
    }


    public Object get() 
      {
        // The live 2-D array is returned, not a copy.
        return _values;
    }

   /** set values
      @param values the Object [][] value to assign to Attribute
   */
    public void set(Object values) {
      _values =  (Object [] [] ) values;
    }

    /**
      @param index the index of the value requested
      @return value at the index given
      @throws IllegalArgumentException if index negative or not less than size()
   */
    public Object [] get(int index) throws IllegalArgumentException {
        if (index<_values.length && index>=0) {
            return _values[index];
        } else { throw new IllegalArgumentException("Invalid Index: " + index);}
    }

    /**
      @param index the index to set the value
      @param value the value to set
      @throws IllegalArgumentException if index not less than size()
   */
    public void set(int index, Object [] value) throws IllegalArgumentException{
        // Only the upper bound is checked; a negative index throws ArrayIndexOutOfBoundsException
        // instead.
        if (index>=_values.length) {
           throw new IllegalArgumentException("Invalid Index: " + index);
        } else _values[index]=value;
    }

   /**
      @return IArrayAttribute representing the nth dimension
   */
   public IArrayAttribute extract(String id, int n)
      throws AttributeLengthException
   {
      int numElements = _values.length;
      // Slice entries are references to the tuple elements themselves, not copies of those
      // objects.
      Object [] slice = new Object[numElements];
      _extractTupleSlice(id, n, slice);
      return new ObjectArrayAttribute(id, slice);
   }

      
   public String toString() 
   {
      StringBuffer buf = new StringBuffer();
      buf.append("ID: "+_id+" |");
        
      for (int i=0; i<_values.length; i++) {
	 Object [] tuple= _values[i];
	 buf.append(" [");
	 for (int j=0; j<tuple.length; j++)
	 {
	    // Each element is appended by its string form; a null element prints as "null".
	    buf.append(tuple[j]);
	    if (j < tuple.length -1 )
	    {
	       buf.append(",");
	    }
	 }
	 buf.append("] ");
      }
        
      return buf.toString();
   }


   protected void _extractTupleSlice(String id, int n, Object[] slice)
      throws AttributeLengthException
   {
      int numTuples = _values.length;
      int i = 0;
      try
      {
	 for (i=0; i<numTuples; i++)
	 {
	    // A negative n, or a tuple with fewer than n + 1 entries, throws here and is turned into
	    // an AttributeLengthException.
	    slice[i]=_values[i][n];
	 }
	 return;
      }
      catch(ArrayIndexOutOfBoundsException e)
      {
         throw new AttributeLengthException("Tuple to short at tuple #: " + i + " " + e.getMessage());
      }
   }
}
