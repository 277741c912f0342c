package edu.ucla.loni.ccb.shape.attribute;

/**
 * Attribute holding a short array with an id. The array is stored and returned by reference, so
 * changes made through get(), set() or the caller's array are shared.
 */
public class ShortArrayAttribute extends Attribute implements IArrayAttribute {

   private short[] _values;

   public ShortArrayAttribute(String id, short[] values) {
      _id = id;
      _values = values;
   }

   public String getId() {
      return _id;
   }

   public void setId(String id) {
      this._id = id;
   }

   public long size() {
      return _values.length;
   }

   /**
    * <p> This method can get an element of our short array.
    * 
    * Essentially, this is a "factory" style method. It takes a long index and creates a short
    * object to return. (DataFormatsReaders can [rather inelegantly] call an Attribute object's array
    * fields by using this method)</p>
    * 
    * @param double_index
    * @return index'th Short
    * @throws IllegalArgumentException
    * @see IArrayAttribute
    */
   public Object getElement(long double_index) throws IllegalArgumentException {
      // The upper-bound check below comes before the int cast, so a long past the int range is
      // rejected rather than wrapped into a valid slot.
      _isArrayIndex(double_index);

      if (double_index >= _values.length) {
         throw new IllegalArgumentException("Invalid Index: " + double_index);
      }
      int int_index = (int) double_index;
      return new Short(_values[int_index]);
   }

   /**
    * <p> This method can set an element of our short array. It takes a long and a Short object, and
    * uses the long, which becomes an int, to index a slot in the array, which it then plugs the
    * short from the Object into. (DataFormatsReaders can [rather inelegantly] call an Attribute
    * object's array fields by using this method)</p>
    * 
    * @param double_index
    * @param element Should be cast-able into a Short type
    * @throws IllegalArgumentException
    * @see IArrayAttribute
    */
   public void setElement(long double_index, Object element) throws IllegalArgumentException {
      _isArrayIndex(double_index);

      if (double_index >= _values.length) {
         throw new IllegalArgumentException("Invalid Index: " + double_index);
      }
      int int_index = (int) double_index;

      // The element must be a Short. Any other type throws ClassCastException, and null throws
      // NullPointerException at shortValue().
      Short shortElement = (Short) element;
      _values[int_index] = shortElement.shortValue();
   }

   public Object get() {
      // Returns the live backing array, not a copy.
      return _values;
   }

   public void set(Object values) {
      // Anything that is not a short[] throws ClassCastException. The given array becomes the
      // backing store.
      _values = (short[]) ((short[]) values);
   }

   public short getShort(int index) throws IllegalArgumentException {
      if (index >= _values.length || index < 0) {
         throw new IllegalArgumentException("Invalid Index: " + index);
      }
      return _values[index];
   }

   public void setShort(int index, short value) throws IllegalArgumentException {
      if (index >= _values.length) {
         throw new IllegalArgumentException("Invalid Index: " + index);
      }
      _values[index] = value;
   }

   /**
    * Id "a" with values {1, 2} gives "ID: a | 1 2".
    */
   public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append("ID: " + _id + " |");
      for (int i = 0; i < _values.length; i++) {
         buf.append(" " + _values[i]);
      }
      return buf.toString();
   }
}
