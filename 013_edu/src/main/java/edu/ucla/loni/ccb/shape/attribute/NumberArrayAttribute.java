package edu.ucla.loni.ccb.shape.attribute;

/**
 * Builds each asX() array through getElement(), which each subclass must return as a Number.
 */
public abstract class NumberArrayAttribute extends Attribute implements INumberArrayAttribute
{
    /**
      @return a double []. 
      @see #size()
      @see Number 
   */
    public double [] asDouble()
   {
      // The cast to int assumes size() fits in an int; this holds for subclasses backed by Java
      // arrays.
      int count=(int) size();
      double [] asArray= new double[count];
         Number number;
         for (int i=0; i<count; i++)
         {
	    // Each element is fetched under its own call, so a set() running at the same time from
	    // another thread can change the size mid-loop.
	    number= (Number) getElement(i);
	    asArray[i]=number.doubleValue();
	 }
         return asArray;
   }

     /**
      @return a float []
      @see #size()
      @see Number 
   */
    public float [] asFloat()
   {
      int count=(int) size();
      float [] asArray= new float[count];
         Number number;
         for (int i=0; i<count; i++)
         {
	    number= (Number) getElement(i);
	    asArray[i]=number.floatValue();
	 }
         return asArray;
   }

     /**
      @return a long []
      @see #size()
      @see Number 
   */
    public long [] asLong()
   {
      int count=(int) size();
      long [] asArray= new long[count];
         Number number;
         for (int i=0; i<count; i++)
         {
	    number= (Number) getElement(i);
	    asArray[i]=number.longValue();
	 }
         return asArray;
   }

     /**
      @return an int []
      @see #size()
      @see Number 
   */
    public int [] asInt()
   {
      int count=(int) size();
      int [] asArray= new int[count];
         Number number;
         for (int i=0; i<count; i++)
         {
	    number= (Number) getElement(i);
	    // The intValue() conversion narrows longs, so a long 2^32 + 5 comes back as 5.
	    asArray[i]=number.intValue();
	 }
         return asArray;
   }

     /**
      @return a short []
      @see #size()
      @see Number 
   */
    public short [] asShort()
   {
      int count=(int) size();
      short [] asArray= new short[count];
	 Number number;
         for (int i=0; i<count; i++)
         {
	    number= (Number) getElement(i);
	    // The conversion truncates to 16 bits: an int 70000 becomes 4464.
	    asArray[i]=number.shortValue();
	 }
         return asArray;

   }

     /**
      @return a byte []
      @see #size()
      @see Number 
   */
    public byte [] asByte()
   {
      int count=(int) size();
      byte [] asArray= new byte[count];
	 Number number;
         for (int i=0; i<count; i++)
         {
	    number= (Number) getElement(i);
	    // The conversion keeps only the low 8 bits: 300 becomes 44, and 200 becomes -56.
	    asArray[i]=number.byteValue();
	 }
         return asArray;
   }
}
