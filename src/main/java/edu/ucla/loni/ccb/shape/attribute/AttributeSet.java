package edu.ucla.loni.ccb.shape.attribute;

import edu.ucla.loni.ccb.shape.IShapeComponent;
import edu.ucla.loni.ccb.shape.util.VectorEnumerator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Manages a set of attributes keyed by their IDs. When a shape component
 * is associated, array attributes must match the component size.
 */
public class AttributeSet{
        /** stores the Attribute IDs and attribute objects*/
        private Hashtable<String, IAttribute> _attributes;
        /** Reference to ShapeComponent which this AttributeSet belongs to.   */
        private IShapeComponent _component;

        /**
         * Constructs an empty attribute set.
         */
        public AttributeSet(){
                // Hashtable rejects null keys and values, so every stored ID and attribute is
                // non-null.
                this._attributes = new Hashtable<String, IAttribute>();

        }

        /**
         * Constructs an empty attribute set of a given component.
         * @param component                 The component this set belongs to.
         */
        public AttributeSet(IShapeComponent component){
                this._attributes = new Hashtable<String, IAttribute>();
                setComponent(component);
        }

    /**
     * Set the shape component  with which this AttributeSet is associated.
     * It uses to check the length of the array attributes.
     * See description of addAttribute method.
     *
     * @param component  Shape component associates with  this AttributeSet
     */
        public void setComponent( IShapeComponent component ) {
                // Only attributes added after this call are checked against the new component's
                // size; ones already in the set are not rechecked. A null component turns the size
                // check off.
                this._component = component;
        }

    /**
     * Get the number of attributes associated with this component.
     * @return  int Indicates number of IAttribute objects
     */

    public int size(){
            return this._attributes.size();
    }
        
        
        /**
         * Return enumeration over attributeIds
         */
    public Enumeration getIds(){
    	 // The order is unspecified, and the enumeration reads the live table.
    	 return _attributes.keys();
	    }
    /**
     * Return iterator over attributeIds
     */
    public Iterator getIdIterator(){
         // The iterator is fail-fast. Adding or removing attributes while iterating throws
         // ConcurrentModificationException, unless the removal goes through the iterator itself.
         return _attributes.keySet().iterator();
    }
    

    /**
     * Return all the currently defined attributeIds in a vector.
         * @return Vector<String> Vector of currently defined attributes indices
     */
    public Vector<String> getIdsAsVector(){
        // Returns a snapshot, so later changes to the set do not affect the vector.
        Enumeration<String> allAttributes = _attributes.keys();
        Vector<String> attributeIds = new Vector();

        while (allAttributes.hasMoreElements()){
            String id = allAttributes.nextElement();
            attributeIds.add(id);
        }
        return attributeIds;
    }

    /**
     * Get IDs of attributes of a given type. If a class A is assignable from
     * class B, then any members of class B are members of class A.
     * @param desiredClass Class of attribute type desired.
     * @return Vector<String>  Vector of the attribute IDs with a class that is
     * the same as or a derived class of the desired class.
     * */
    public Vector<String> getIdsAsVector(Class desiredClass) {
        Enumeration<String> allAttributes = _attributes.keys();
        allAttributes.getClass();
        Vector<String> matchingAttributeIds = new Vector();

        while (allAttributes.hasMoreElements()){
            String id = allAttributes.nextElement();
            // The check uses the runtime class, so a supertype or interface selects all its
            // implementors. Object.class selects every ID.
            Class attrClass = _attributes.get(id).getClass();
            if (desiredClass.isAssignableFrom(attrClass )) {
                matchingAttributeIds.add(id);
            }
        }
        return matchingAttributeIds;
          
    }

    /**
     * Get IDs of attributes of a given type. If a class A is assignable from
     * class B, then any members of class B are members of class A.
     * @param desiredClass Class of attribute type desired.
     * @return Enumeration<String>  Enumeration of the attribute IDs with a class that is
     * the same as or a derived class of the desired class. If no attributes exist with the
     * desired class, then no Enumerations are
     * returned in the Enumeration; therefore, the test "hasMoreElements()" returns false.
     * */
    public Enumeration<String> getIds(Class desiredClass){
        Enumeration allAttributes = _attributes.keys();
        allAttributes.getClass();
        Vector<String> matchingAttributeIds = new Vector();

        while (allAttributes.hasMoreElements()){
            String id = (String) allAttributes.nextElement();
            Class attrClass = _attributes.get(id).getClass();
            if (desiredClass.isAssignableFrom(attrClass )) {
                matchingAttributeIds.add(id);
            }
        }
        // Matches are gathered into a local vector first, so later changes to the set do not alter
        // the result. With no matches, hasMoreElements is false at once.
        return new VectorEnumerator(matchingAttributeIds);
    }

    /**
     * Return enumeration over Attributes
     */
    public Enumeration getElements(){
    	return _attributes.elements();
    }


    /**
     * Return IAttribute specified by attributeId
         * @param id   - the attribute which is required.
         * If attribute is not found this returns null
     */
    public IAttribute getAttribute(String id){
            // An unknown or null ID gives null rather than an exception.
            if(!hasAttribute(id)) return null;
            return _attributes.get(id);
    }


    /**
     * Return Attribute type specified by attributeId
         * @param id   - the attribute which is required.
         * If attribute is not found this returns null
     */
    public String getAttributeType(String id){
        if(!hasAttribute(id)) return null;

            Object attr = _attributes.get(id);

        // Returns the runtime class name, for example
        // edu.ucla.loni.ccb.shape.attribute.FloatAttribute.
        return attr.getClass().getName();
    }


    /**
     * returns indicator if requested Attribute is present in this attribute set
         * @param id    - ID of required attribute
     */
    public boolean hasAttribute(String id){
            boolean contains = false;
            // A null id reports false instead of reaching Hashtable.containsKey, which would throw
            // NullPointerException.
            if (this._attributes == null || id == null) {

            } else {
                contains = _attributes.containsKey(id);
            }
            return contains;
    }


    /**
     * Adds an attribute to this AttributeSet, possibly replacing an
     * existing one with the same id (if requested).
     *
     * If IAttribute is already present in the set and no replacement is
     * requested then throw IllegalArgumentException.
     *
    * @param attribute  - new attribute object of class implements  IAttribute.
    * @param replace    - whether an existing attribute with the same id is replaced.
    * @throws IllegalArgumentException
        * if the attribute with specified ID is already in this set,
     * if attribute is of ArrayAttribute subclass and attribute
     * and array sizes mismatch.
     */
        public void addAttribute(IAttribute attribute, boolean replace)
                throws IllegalArgumentException{
                // The old attribute is removed before the new one is validated, so if the size
                // check fails the ID is left with no attribute. Without replace, a duplicate ID
                // throws.
                if (replace) {
                        String id = attribute.getId();
                        if (hasAttribute(id)) {
                                removeAttribute(id);
                        }
                }
                addAttribute(attribute);
        }

        /**
         * Add the attribute to this AttributeSet. If there already is an
         * attribute with the assigned id, throw an exception.
         *
    * @param attribute  - new attribute object of class implements  IAttribute.
         * @throws IllegalArgumentException
      */
        public void addAttribute(IAttribute attribute) throws IllegalArgumentException{
                // A null attribute throws NullPointerException here. A null ID passes the
                // duplicate check, but Hashtable.put then throws NullPointerException.
                String id = attribute.getId();
                if(hasAttribute(id)){
                        throw new IllegalArgumentException(
                "AttributeSet already contains an IAttribute with id ="+id);
                }
                if ( _component != null ) {

                    Class<IArrayAttribute> arrayAttributeClass = IArrayAttribute.class;
                    Class attributeClass = attribute.getClass();
                    // Only attributes whose runtime class implements IArrayAttribute are
                    // length-checked. For example, a component of size 3 accepts a 3-element array
                    // and rejects a 4-element one.
                    if ( arrayAttributeClass.isAssignableFrom(attributeClass) ) {
                        IArrayAttribute arrayAttribute = (IArrayAttribute)attribute;
                        if ( _component.size() != arrayAttribute.size() ) {
                          throw new IllegalArgumentException(
                        		  "Array size mismatch. Found "+arrayAttribute.size()+" values. Expected: "
                                          + _component.size());
                        }
                    }
                }

                _attributes.put(id, attribute);
        }


        /**
         * removes the attribute having given id from the AttributeSet.
         *
    * @param id   - the  ID of attribute which is in this set.
         *
         * @throws IllegalArgumentException
     *  if no attribute with the given id is in this set.
      */
        public void removeAttribute(String id) throws IllegalArgumentException{
                // A null or unknown ID throws IllegalArgumentException, not NullPointerException.
                if (!hasAttribute(id)) {
                        throw new IllegalArgumentException(
                        "AttributeSet has no IAttribute with id ="+id);
                }

                _attributes.remove(id);

        }


        @Override
        public String toString(){
                // convert the Attribute IDs to a String that can be printed
                StringBuffer buf = new StringBuffer("Attributes: ");
                // Each ID is followed by a space, in unspecified order, as in "Attributes: a b ".
                // An empty set gives "Attributes: ".
                Vector<String> ids = getIdsAsVector();
                for(String s : ids)
                        buf.append(s+" ");
                return buf.toString();

        }

}
