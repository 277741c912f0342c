package edu.ucla.loni.ccb.shape.attribute;

/**
 * Holds int tuples; unlike IntArrayAttribute, none of its methods are synchronized.
 */
public class IntTupleArrayAttribute extends Attribute implements ITupleArrayAttribute
{

   private int [] [] _values;


    public IntTupleArrayAttribute(String id, int [][] values)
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
	 // The stored tuple array itself is returned, so writing to it changes this attribute.
	 return _values[(int) index];
      }
      throw new IllegalArgumentException("Invalid Index: " + index);
   }


    public void setElement(long idx, Object element) throws IllegalArgumentException
    {
       _isArrayIndex(idx);
       if (idx < _values.length && idx >= 0)
       {
        // The tuple's length is not checked, so tuples may differ in length; extract() only
        // catches this when it reaches a tuple that is too short.
        _values[(int)idx] = (int []) element;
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
      @param values the int [][] value to assign to Attribute
   */
    public void set(Object values) {
      _values =  (int [] [] ) values;
    }

    /**
      @param index the index of the value requested
      @return value at the index given
      @throws IllegalArgumentException if index negative or not less than size()
   */
    public int [] getInt(int index) throws IllegalArgumentException {
        if (index<_values.length && index>=0) {
            return _values[index];
        } else { throw new IllegalArgumentException("Invalid Index: " + index);}
    }

    /**
      @param index the index to set the value
      @param value the value to set
      @throws IllegalArgumentException if index not less than size()
   */
    public void setInt(int index, int [] value) throws IllegalArgumentException{
        // Only the upper bound is checked; a negative index throws ArrayIndexOutOfBoundsException
        // from the array store instead.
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
      // The slice gets one entry per tuple; with 3 tuples and n = 1 it holds the value at position
      // 1 of each tuple.
      int [] slice = new int[numElements];
      _extractTupleSlice(id, n, slice);
      return new IntArrayAttribute(id, slice);
   }

      
   public String toString() 
   {
      StringBuffer buf = new StringBuffer();
      buf.append("ID: "+_id+" |");
        
      for (int i=0; i<_values.length; i++) {
	 int [] tuple= _values[i];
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


   protected void _extractTupleSlice(String id, int n, int[] slice)
      throws AttributeLengthException
   {
      int numTuples = _values.length;
      int i = 0;
      try
      {
	 for (i=0; i<numTuples; i++)
	 {
	    // A negative n, or a tuple shorter than n + 1, throws here and is reported as an
	    // AttributeLengthException.
	    slice[i]=_values[i][n];
	 }
	 return;
      }
      catch(ArrayIndexOutOfBoundsException e)
      {
         // i names the first tuple that was too short; the entries already written into slice are
         // discarded.
         throw new AttributeLengthException("Tuple to short at tuple #: " + i + " " + e.getMessage());
      }
   }
}
