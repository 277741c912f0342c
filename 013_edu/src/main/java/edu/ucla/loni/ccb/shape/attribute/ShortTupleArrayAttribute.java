package edu.ucla.loni.ccb.shape.attribute;

/**
 * Holds short tuples; none of its methods are synchronized.
 */
public class ShortTupleArrayAttribute extends Attribute implements ITupleArrayAttribute
{

   private short [] [] _values;


    public ShortTupleArrayAttribute(String id, short [][] values)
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
	 // The stored tuple is returned by reference, not copied.
	 return _values[(int) index];
      }
      throw new IllegalArgumentException("Invalid Index: " + index);
   }


    public void setElement(long idx, Object element) throws IllegalArgumentException
    {
       _isArrayIndex(idx);
       if (idx < _values.length && idx >= 0)
       {
        // Tuple lengths are not checked when a tuple is stored; a tuple that is too short is only
        // caught by extract().
        _values[(int)idx] = (short []) element;
	return;
       }
       throw new IllegalArgumentException("Invalid Index: " + idx);
    }


    public Object get() 
      {
        return _values;
    }

   /** set values
      @param values the short [][] value to assign to Attribute
   */
    public void set(Object values) {
      _values =  (short [] [] ) values;
    }

    /**
      @param index the index of the value requested
      @return value at the index given
      @throws IllegalArgumentException if index negative or not less than size()
   */
    public short [] getShort(int index) throws IllegalArgumentException {
        if (index<_values.length && index>=0) {
            return _values[index];
        } else { throw new IllegalArgumentException("Invalid Index: " + index);}
    }

    /**
      @param index the index to set the value
      @param value the value to set
      @throws IllegalArgumentException if index not less than size()
   */
    public void setShort(int index, short [] value) throws IllegalArgumentException{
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
      // One slice entry per tuple; tuples {5,6,7},{8,9,10} with n = 2 give {7,10}.
      short [] slice = new short[numElements];
      _extractTupleSlice(id, n, slice);
      return new ShortArrayAttribute(id, slice);
   }

      
   public String toString() 
   {
      StringBuffer buf = new StringBuffer();
      buf.append("ID: "+_id+" |");
        
      for (int i=0; i<_values.length; i++) {
	 short [] tuple= _values[i];
	 buf.append(" [");
	 for (int j=0; j<tuple.length; j++)
	 {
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


   protected void _extractTupleSlice(String id, int n, short[] slice)
      throws AttributeLengthException
   {
      int numTuples = _values.length;
      int i = 0;
      try
      {
	 for (i=0; i<numTuples; i++)
	 {
	    // A negative n, or a tuple with fewer than n + 1 entries, lands in the catch below.
	    slice[i]=_values[i][n];
	 }
	 return;
      }
      catch(ArrayIndexOutOfBoundsException e)
      {
         // i is the index of the first tuple that was too short; the partial slice is discarded.
         throw new AttributeLengthException("Tuple to short at tuple #: " + i + " " + e.getMessage());
      }
   }
}
