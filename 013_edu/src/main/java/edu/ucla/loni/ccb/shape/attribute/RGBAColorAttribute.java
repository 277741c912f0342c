package edu.ucla.loni.ccb.shape.attribute;

/**
 * Holds one float[4] color per element, with its components in R, G, B, A order.
 */
public class RGBAColorAttribute extends Attribute implements IArrayAttribute, IColorAttribute
{
    protected float[][] _values;

    public RGBAColorAttribute(String id, float[][] values)
    {
       // Only the first color is checked for 4 components; an empty outer array throws
       // ArrayIndexOutOfBoundsException here, and later colors are never checked.
       if (values[0].length !=4)
       {
          throw new IllegalArgumentException("Colors must have 4 components");
       }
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
	 // The stored color array is returned by reference, so writing to it changes this attribute.
	 return _values[(int) index];
      }
      throw new IllegalArgumentException("Invalid Index: " + index);
   }


    public void setElement(long idx, Object element) throws IllegalArgumentException
    {
       _isArrayIndex(idx);
       if (idx < _values.length && idx >= 0)
       {
        // The new color's length is not checked, so a color that is not 4 components long can be
        // stored this way.
        _values[(int)idx] = (float []) element;
	return;
       }
       throw new IllegalArgumentException("Invalid Index: " + idx);
    }


    public Object get() 
      {
        return _values;
    }

   /** set values
      @param values the float [][] value to assign to Attribute
   */
    public void set(Object values) {
      // The replacement array is not checked for 4 components per color.
      _values =  (float [] [] ) values;
    }

    /**
      @param index the index of the value requested
      @return value at the index given
      @throws IllegalArgumentException if index negative or not less than size()
   */
    public float [] getFloat(int index) throws IllegalArgumentException {
        if (index<_values.length && index>=0) {
            return _values[index];
        } else { throw new IllegalArgumentException("Invalid Index: " + index);}
    }

    /**
      @param index the index to set the value
      @param value the value to set
      @throws IllegalArgumentException if index not less than size()
   */
    public void setFloat(int index, float [] value) throws IllegalArgumentException{
        // Only the upper bound is checked; a negative index throws ArrayIndexOutOfBoundsException
        // instead.
        if (index>=_values.length) {
           throw new IllegalArgumentException("Invalid Index: " + index);
        } else _values[index]=value;
    }

    
   public String toString() 
   {
      StringBuffer buf = new StringBuffer();
      buf.append("ID: "+_id+" |");
        
      for (int i=0; i<_values.length; i++) {
	 float [] tuple= _values[i];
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

}
