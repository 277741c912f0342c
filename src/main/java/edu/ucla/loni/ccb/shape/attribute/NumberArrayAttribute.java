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
      int count=size();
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
      int count=size();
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
      int count=size();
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
      int count=size();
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
      int count=size();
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
      int count=size();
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

   /** Whether values may be stored in a narrower type than they come in. */
   protected boolean _allowNarrowingConversions = false;

   public void setAllowNarrowingConversions(boolean allow)
   {
      _allowNarrowingConversions = allow;
   }

   public boolean getAllowNarrowingConversions()
   {
      return _allowNarrowingConversions;
   }

   /** @return a number of a primitive (or Number) array */
   protected static Number _number(Object array, int i)
   {
      return (Number) java.lang.reflect.Array.get(array, i);
   }

   /** Converts a primitive (or Number) array to double []. */
   protected static double [] asDouble(Object array)
   {
      double [] a = new double[java.lang.reflect.Array.getLength(array)];
      for (int i=0; i<a.length; i++) a[i] = _number(array, i).doubleValue();
      return a;
   }

   /** Converts a primitive (or Number) array to float []. */
   protected static float [] asFloat(Object array)
   {
      float [] a = new float[java.lang.reflect.Array.getLength(array)];
      for (int i=0; i<a.length; i++) a[i] = _number(array, i).floatValue();
      return a;
   }

   /** Converts a primitive (or Number) array to long []. */
   protected static long [] asLong(Object array)
   {
      long [] a = new long[java.lang.reflect.Array.getLength(array)];
      for (int i=0; i<a.length; i++) a[i] = _number(array, i).longValue();
      return a;
   }

   /** Converts a primitive (or Number) array to int []. */
   protected static int [] asInt(Object array)
   {
      int [] a = new int[java.lang.reflect.Array.getLength(array)];
      for (int i=0; i<a.length; i++) a[i] = _number(array, i).intValue();
      return a;
   }

   /** Converts a primitive (or Number) array to short []. */
   protected static short [] asShort(Object array)
   {
      short [] a = new short[java.lang.reflect.Array.getLength(array)];
      for (int i=0; i<a.length; i++) a[i] = _number(array, i).shortValue();
      return a;
   }

   /** Converts a primitive (or Number) array to byte []. */
   protected static byte [] asByte(Object array)
   {
      byte [] a = new byte[java.lang.reflect.Array.getLength(array)];
      for (int i=0; i<a.length; i++) a[i] = _number(array, i).byteValue();
      return a;
   }

   /** @return element index as a Number */
   public Number asNumber(int index)
   {
      _isArrayIndex(index);
      return (Number) getElement(index);
   }

   public Number [] asNumber()
   {
      Number [] a = new Number[size()];
      for (int i=0; i<a.length; i++) a[i] = asNumber(i);
      return a;
   }

   public double asDouble(int index) { return asNumber(index).doubleValue(); }

   public float asFloat(int index) { return asNumber(index).floatValue(); }

   public long asLong(int index) { return asNumber(index).longValue(); }

   public int asInt(int index) { return asNumber(index).intValue(); }

   public short asShort(int index) { return asNumber(index).shortValue(); }

   public byte asByte(int index) { return asNumber(index).byteValue(); }

   /**
    * Copies the values of the array src into the array dest, which must have
    * the same length, converting each value to the element type of dest.
    * @throws IllegalArgumentException if src is no array of that length, or if
    *  the conversion narrows and narrowing conversions are not allowed
    */
   protected void _set(Object dest, Object src)
   {
      if (src == null || !src.getClass().isArray())
      {
         throw new IllegalArgumentException("set(Object) needs an array");
      }
      int n = java.lang.reflect.Array.getLength(dest);
      if (java.lang.reflect.Array.getLength(src) != n)
      {
         throw new IllegalArgumentException("set(Object) needs " + n + " values, got "
               + java.lang.reflect.Array.getLength(src));
      }
      Class to = dest.getClass().getComponentType();
      Class from = src.getClass().getComponentType();
      if (to == from)
      {
         System.arraycopy(src, 0, dest, 0, n);
         return;
      }
      if (!_allowNarrowingConversions && _rank(from) > _rank(to))
      {
         throw new IllegalArgumentException("Narrowing conversion from " + from + " to " + to
               + " is not allowed");
      }
      for (int i=0; i<n; i++)
      {
         Number v = _number(src, i);
         if (to == double.class) java.lang.reflect.Array.setDouble(dest, i, v.doubleValue());
         else if (to == float.class) java.lang.reflect.Array.setFloat(dest, i, v.floatValue());
         else if (to == long.class) java.lang.reflect.Array.setLong(dest, i, v.longValue());
         else if (to == int.class) java.lang.reflect.Array.setInt(dest, i, v.intValue());
         else if (to == short.class) java.lang.reflect.Array.setShort(dest, i, v.shortValue());
         else if (to == byte.class) java.lang.reflect.Array.setByte(dest, i, v.byteValue());
         else java.lang.reflect.Array.set(dest, i, v);
      }
   }

   /** Orders the number types by width; Number arrays count as widest. */
   private static int _rank(Class c)
   {
      if (c == byte.class || c == Byte.class) return 0;
      if (c == short.class || c == Short.class) return 1;
      if (c == int.class || c == Integer.class) return 2;
      if (c == long.class || c == Long.class) return 3;
      if (c == float.class || c == Float.class) return 4;
      if (c == double.class || c == Double.class) return 5;
      return 6;
   }

   /** Each element of a number array is one value. */
   public int elementSize(int index)
   {
      return 1;
   }
}
