package edu.ucla.loni.ccb.shape.attribute;

/**
 * An array attribute whose elements are numbers and can be converted, element by element, to any
 * primitive numeric array.
 */
public interface INumberArrayAttribute extends IArrayAttribute {
   /**
      @return a double []. 
      @see #size()
   */
   public double [] asDouble();
   /**
      @return a float []
      @see #size()
   */
   public float [] asFloat();
   /**
      @return a long []
      @see #size()
   */
   public long [] asLong();
   /**
      @return an int []
      @see #size()
   */
   public int [] asInt();
   /**
      @return a short []
      @see #size()
   */
   public short [] asShort();
   /**
      @return a byte []
      @see #size()
   */
   public byte [] asByte();
}
